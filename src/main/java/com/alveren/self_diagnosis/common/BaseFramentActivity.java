package com.alveren.self_diagnosis.common;

import android.support.v4.app.FragmentActivity;

/**
 * 使用Fragment的Activity基类
 */
public class BaseFramentActivity extends FragmentActivity {
}
