/*
 * Age service contract: read the stored age value, register a choice listener, and show the age
 * prompt for a control key.
 */
package com.common.route.age;

import android.app.Activity;

/**
 * 年龄确认服务接口
 */
public interface AgeProvider {
    String getAgeValue();

    void setAgeOptionListener(AgeOptionListener optionListener);

    void showAge(Activity activity, String controlKey, ShowAgeCallBack callBack);
}
