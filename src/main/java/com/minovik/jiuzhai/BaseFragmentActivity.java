package com.minovik.jiuzhai;

import android.support.v4.app.FragmentActivity;

/**
 * 含有Fragment的页面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {
}
