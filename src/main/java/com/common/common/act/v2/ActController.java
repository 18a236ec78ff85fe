/*
 * Process-wide holder, created eagerly, for whether the page flow's wait timeout is switched off.
 */
package com.common.common.act.v2;

/**
 * 页面流程控制：是否关闭等待超时（默认不关闭）。
 */
public class ActController {
    private static final ActController instance = new ActController();
    /**
     * Starts at false, so the timeout stays enabled unless the flag is set.
     */
    private boolean timeoutDisabled;

    public static ActController getInstance() {
        return instance;
    }

    public boolean isTimeoutDisabled() {
        return timeoutDisabled;
    }
}
