/*
 * Called when the age prompt ends, with the age string and the jump flag.
 */
package com.common.route.age;

/**
 * 年龄确认结束回调
 */
public interface ShowAgeCallBack {
    void ageFinish(String age, Boolean jump);
}
