package com.common.common.act.v2.template;

import android.app.Activity;

/**
 * 模板页的基类：其子类（如 AdActivity）是普通的 Activity。
 */
public class TemplateActivity extends Activity {
}
