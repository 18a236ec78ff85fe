/*
 * No-argument notice for when the first consent result is available.
 */
package com.common.route.privacy;

/**
 * 欧盟用户首次同意结果回调
 */
public interface UmpResultListener {
    void onResult();
}
