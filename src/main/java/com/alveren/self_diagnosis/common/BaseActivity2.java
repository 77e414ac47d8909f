package com.alveren.self_diagnosis.common;

import android.app.Activity;

/**
 * 不带标题栏处理的Activity基类，页面自己处理返回键
 */
public class BaseActivity2 extends Activity {
}
