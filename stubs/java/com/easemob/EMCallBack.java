// Stand-in for the Easemob chat SDK's EMCallBack (result callback of asynchronous SDK calls such as login).
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
