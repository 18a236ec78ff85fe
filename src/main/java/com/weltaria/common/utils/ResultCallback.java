package com.weltaria.common.utils;

/**
 * 异步结果回调（旧版）：SensitiveWordProvider 的检查结果
 *
 * @param <T> 结果类型
 */
public interface ResultCallback<T> {
}
