/*
 * A FrameLayout for login panels that does two jobs. First, its constructor adds a dimmed,
 * full-screen overlay to the current Activity; the overlay swallows touches and hides the
 * keyboard. Second, once bindKeyboardListener is given a panel view, an ObjectAnimator slides that
 * panel up when the keyboard covers the window and back down when it closes. bindKeyboardListener
 * sets decorView, visibleFrame and keyboardListener, which adjustForKeyboard reads later.
 * dismissOverlay removes the overlay and, if a watcher was bound, unregisters it.
 */
package com.common.account.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.common.common.AppFlags;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.game.KeyboardStatusWatcher;

/**
 * 继承至 FrameLayout
 * 功能：1 用来监听键盘弹出事件 移动指定 View 的位置
 * 2 创建触摸蒙层 点击时隐藏键盘
 */
public class KeyboardAwareOverlayView extends FrameLayout {
    private int navigationBarHeight = 0;
    /**
     * The last translationY target in pixels. A nonzero value tells adjustForKeyboard there is a
     * shift to undo once nothing is covered.
     */
    private int keyboardOffset;
    private View decorView;
    private Rect visibleFrame;
    /**
     * Captured when the listener is bound. If layout has not happened yet it is 0, and
     * adjustForKeyboard reads it again on first use.
     */
    private int decorHeight;
    private KeyboardStatusWatcher keyboardListener;
    private ObjectAnimator translationAnimator;
    private FrameLayout touchOverlay;
    /**
     * The overlay is looked up by this tag in the decor view, so each Activity window gets at most
     * one overlay.
     */
    private String touchTag = "LOGIN_NO_TOUCH_TAG";
    /**
     * Fixed from the orientation at construction. The top-child visibility rule in
     * bindKeyboardListener applies only when this is true.
     */
    private boolean visibilityGuardEnabled;

    public KeyboardAwareOverlayView(@NonNull Context context) {
        super(context);
        getNavigationBarHeight();
        addTouchOverlay();
        visibilityGuardEnabled = isPortrait();
    }

    /**
     * Returning true consumes every touch, so views beneath the overlay never receive it, while
     * AppFlags hides the keyboard.
     */
    private boolean onOverlayTouch(View view, MotionEvent motionEvent) {
        AppFlags.hideKeyboard(this);
        return true;
    }

    private void getNavigationBarHeight() {
        Resources resources = getResources();
        // The platform dimension is looked up by name. If the resource is missing the id is 0 and
        // the height falls back to 0.
        int resourcesId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        navigationBarHeight = resourcesId > 0 ? resources.getDimensionPixelSize(resourcesId) : 0;
    }

    /**
     * Requires bindKeyboardListener to have run, since decorView and visibleFrame are set there.
     * The covered height is decorHeight minus the visible frame's bottom. Example: a 2000 px decor
     * with the frame bottom at 1200 gives 800. The target assumes v is centered, so a 600 px tall
     * view ends at 1000 + 300 = 1300. needTo is then 1200 - 1300 - 15 = -115, moving v 115 px up
     * and leaving a 15 px gap above the keyboard.
     */
    private void adjustForKeyboard(View v) {
        if (decorHeight == 0) decorHeight = decorView.getHeight();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        // 计算出被键盘遮挡的高度
        int heightDifference = decorHeight - visibleFrame.bottom;
        if (heightDifference > 0) {
            // 创建一个Rect对象，用于存储View的可见区域
            Rect visibleRect = new Rect();
            // 获取View的可见区域
            v.getLocalVisibleRect(visibleRect);
            // 计算出居中的View底部在屏幕上的位置
            int centerY = decorHeight / 2 + v.getHeight() / 2;
            int needTo = visibleFrame.bottom - centerY - 15;
            keyboardOffset = needTo;
            // The animator is created once and reused; later calls change only the end value.
            // Because only one value is given, each run starts from the view's current
            // translation.
            if (translationAnimator == null) {
                translationAnimator = ObjectAnimator.ofFloat(v, "translationY", keyboardOffset);
                translationAnimator.setDuration(200);
            } else {
                translationAnimator.setFloatValues(keyboardOffset);
            }
            translationAnimator.start();
        } else {
            // When nothing is covered, a previously nonzero offset is animated back to
            // translationY 0. If no shift ever happened, nothing runs.
            if (keyboardOffset != 0) {
                if (translationAnimator != null) {
                    translationAnimator.setFloatValues(0);
                    translationAnimator.start();
                }
            }
        }
    }

    /**
     * 添加触摸蒙层 点击时隐藏键盘
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addTouchOverlay() {
        // Casts UserAppHelper's current context to Activity, so that context must be an Activity.
        // A null or finishing Activity gets no overlay.
        Activity currentContext = (Activity) UserAppHelper.getInstance().getCurrentContext();
        if (null == currentContext) return;
        if (currentContext.isFinishing()) return;
        // 已存在蒙层时不重复添加
        if (currentContext.getWindow().getDecorView().findViewWithTag(touchTag) != null)  return;
        touchOverlay = new FrameLayout(currentContext);
        touchOverlay.setTag(touchTag);
        // An alpha of 160 out of 255 dims the screen with roughly 63% black.
        touchOverlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
        touchOverlay.setOnTouchListener((view, motionEvent) -> onOverlayTouch(view, motionEvent));
        FrameLayout.LayoutParams params = new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // addContentView stacks the overlay on top of the Activity's existing content, not inside
        // this view.
        currentContext.addContentView(touchOverlay, params);
    }

    protected int getScreenOrientation() {
        // Without a context, the orientation defaults to portrait.
        return getContext() == null ? Configuration.ORIENTATION_PORTRAIT
                : getContext().getResources().getConfiguration().orientation;
    }

    public int dpToPx(float dp) {
        return CommonUtil.dpToPx(getContext(), dp);
    }


    /**
     * Does nothing unless this view's context is an Activity. Both show and hide events call
     * adjustForKeyboard, which decides the direction from the visible frame, not from the event.
     * Each call registers a new watcher and a new global layout listener.
     */
    public void bindKeyboardListener(View v) {
        if (getContext() instanceof Activity) {
            decorView = ((Activity) getContext()).getWindow().getDecorView();
            decorHeight = decorView.getHeight();
            visibleFrame = new Rect();
            keyboardListener = new KeyboardStatusWatcher((Activity) getContext());
            keyboardListener.register();
            keyboardListener.setOnKeyboardStatusChangeListener(new KeyboardStatusWatcher.OnKeyboardStatusChangeListener() {
                @Override
                public void onKeyboardShow(int keyboardHeight) {
                    adjustForKeyboard(v);
                }
                @Override
                public void onKeyboardHide(int keyboardHeight) {
                    adjustForKeyboard(v);
                }
            });
            ViewTreeObserver viewTreeObserver = getRootView().getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 仅当 v 是父布局中最上层的子 View 时才显示
                    if (!visibilityGuardEnabled) return;
                    ViewParent parent = v.getParent();
                    if (null == parent) return;
                    // The last child of a ViewGroup is drawn on top, so any panel added after v
                    // keeps v invisible until v is last again. The parent must be a ViewGroup for
                    // the cast.
                    int childCount = ((ViewGroup) v.getParent()).getChildCount();
                    View childAt = ((ViewGroup) v.getParent()).getChildAt(childCount - 1);
                    if (childAt != v) {
                        v.setVisibility(View.INVISIBLE);
                        return;
                    }
                    v.setVisibility(View.VISIBLE);
                }

            });

        }
    }

    /**
     * The overlay is removed whether or not a watcher exists. The adjust and unregister steps run
     * only if bindKeyboardListener has set keyboardListener.
     */
    public void dismissOverlay() {
        if (touchOverlay != null) {
            ViewGroup parent = (ViewGroup) touchOverlay.getParent();
            if (parent != null) parent.removeView(touchOverlay);
        }
        if (keyboardListener == null) return;
        adjustForKeyboard(KeyboardAwareOverlayView.this);
        keyboardListener.unregister();
    }

    public boolean isPortrait() {
        return getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }
}
