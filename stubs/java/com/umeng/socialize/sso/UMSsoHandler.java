// Stand-in for the Umeng share SDK's UMSsoHandler (com.umeng.socialize.sso): single sign-on result hook (never handed out here).
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
