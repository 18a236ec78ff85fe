/*
 * Registers itself as a global layout listener on the Activity's decor view. On each layout pass
 * it measures how much of the window bottom is covered, and it calls the listener only when that
 * keyboard height changes.
 */
package com.common.game;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的显示和隐藏：按 Activity 可见区域的高度变化判断。
 */
public class KeyboardStatusWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View decorView;
    private OnKeyboardStatusChangeListener listener;
    private int keyboardHeight;

    public KeyboardStatusWatcher(Activity activity) {
        decorView = activity.getWindow().getDecorView();
    }

    public void register() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void unregister() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        // Example: a decor height of 2400 and a visible bottom of 1500 give 900, which is at or
        // above the 600 threshold, so onKeyboardShow(900) fires; a bottom of 2280 gives 120, which
        // is treated as 0.
        int height = Math.max(0, decorView.getHeight() - visible.bottom);
        // 遮挡不足窗口高度四分之一的是导航栏，不是键盘
        if (height < decorView.getHeight() / 4) {
            height = 0;
        }
        // keyboardHeight is not updated while no listener is set, so the first layout after one is
        // set still reports the current state.
        if (height == keyboardHeight || listener == null) {
            return;
        }
        keyboardHeight = height;
        if (height > 0) {
            listener.onKeyboardShow(height);
        } else {
            listener.onKeyboardHide(height);
        }
    }

    public interface OnKeyboardStatusChangeListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide(int keyboardHeight);
    }
}
