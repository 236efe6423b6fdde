package com.quarinia.jingling100.home;

import android.support.v4.app.FragmentActivity;

/**
 * 含Fragment的界面基类
 */
public class BaseFragmentActivity extends FragmentActivity {
}
