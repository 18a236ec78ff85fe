/*
 * Single-method listener that receives the age choice as a Boolean jump flag.
 */
package com.common.route.age;

/**
 * 年龄确认选择结果
 */
public interface AgeOptionListener {
    void onResult(Boolean jump);
}
