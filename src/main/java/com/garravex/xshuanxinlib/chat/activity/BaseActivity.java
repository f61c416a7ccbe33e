package com.garravex.xshuanxinlib.chat.activity;

import android.support.v4.app.FragmentActivity;

/**
 * The chat library's screens, which the older app's screens extend.
 */
public class BaseActivity extends FragmentActivity {
}
