// Stand-in for the Umeng share SDK's SocializeConfig (com.umeng.socialize.bean): holds the WeChat share targets added by UMWXHandler.addToSocialSDK().
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class SocializeConfig {

    private static final SocializeConfig CONFIG = new SocializeConfig();

    private UMWXHandler friendHandler;
    private UMWXHandler circleHandler;

    public static SocializeConfig getSocializeConfig() {
        return CONFIG;
    }

    /** A later handler of the same kind (friends or moments) replaces the earlier one. */
    public void addHandler(UMWXHandler handler) {
        if (handler.isToCircle()) {
            circleHandler = handler;
        } else {
            friendHandler = handler;
        }
    }

    /** The handler whose target url and title go with the share: the friends one, else the moments one. */
    public UMWXHandler getWXHandler() {
        return friendHandler != null ? friendHandler : circleHandler;
    }

    /** No single sign-on is done here, so there is never a handler for a request code. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
