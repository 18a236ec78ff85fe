/*
 * Unchecked exception that carries only a message, so throwing it needs no throws clause.
 */
package com.common.common.utils;

/**
 * SDK 运行时错误
 */
public class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String message) {
        super(message);
    }
}
