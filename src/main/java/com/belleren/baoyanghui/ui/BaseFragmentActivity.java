package com.belleren.baoyanghui.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the list screens that host fragments (the bottom bar HomeBottomFragment):
 * FindStoreActivity, FindTechnicianActivity, SeekCouponActivity, ...
 */
public class BaseFragmentActivity extends FragmentActivity {
}
