// Stand-in for the Umeng share SDK's RequestType (com.umeng.socialize.bean).
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
