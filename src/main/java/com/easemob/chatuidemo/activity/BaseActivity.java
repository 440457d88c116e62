package com.easemob.chatuidemo.activity;

import android.app.Activity;

/**
 * Base of the chat screens and of the screens copied from them.
 */
public class BaseActivity extends Activity {
}
