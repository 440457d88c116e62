// Stand-in for the Umeng share SDK's WXCallbackActivity (com.umeng.socialize.weixin.view): a plain Activity base for the WeChat entry screen.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
