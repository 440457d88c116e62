// Stand-in for the xUtils 2 library class HttpException: a failed request (network error or HTTP status of 300 and up).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
