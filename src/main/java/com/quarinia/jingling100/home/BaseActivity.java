package com.quarinia.jingling100.home;

import android.app.Activity;

/**
 * 界面基类
 */
public class BaseActivity extends Activity {
}
