/*
 * Generic one-method callback that hands a single result value of type T back to the caller.
 */
package com.common.pay;

/**
 * 数据回调
 */
public interface ResultCallback<T> {
    void result(T data);
}
