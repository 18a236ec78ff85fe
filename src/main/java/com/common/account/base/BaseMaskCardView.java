package com.common.account.base;

import loginview.LoginView;
import loginview.LoginViewBinder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.resource.ResourceUtils;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.common.utils.CommonUtil;

import logincore.LoginCallback;

/**
 * @desc: (遮盖层上的卡片弹框：遮盖层、右上角关闭按钮、移除；内容由子类在 show() 中添加)
 */
public abstract class BaseMaskCardView extends RelativeLayout implements LoginView {

    /**
     * Set through setCallback. When it is null, close still dismisses but no callback fires.
     */
    private LoginCallback listener;

    /**
     * Every addMaskLayout call replaces this field. dismiss() removes only the mask held here
     * last.
     */
    private RelativeLayout maskLayout;

    /**
     * The tag is stored as the view tag. Nothing is built until show().
     */
    public BaseMaskCardView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    /**
     * 添加遮盖层
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void addMaskLayout(Activity activity) {
        maskLayout = new RelativeLayout(activity);
        maskLayout.setBackgroundColor(Color.argb(0xa0, 0x00, 0x00, 0x00));
        // Consuming every touch keeps taps from reaching the activity underneath. The card, added
        // after the mask, stays on top and interactive.
        maskLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true; //截断事件
            }
        });
        // addContentView puts views into the content FrameLayout, hence FrameLayout params.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(maskLayout, layoutParams);
    }

    public void bind() {
        LoginViewBinder.bind(this);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter abstractLoginAdapter) {
        LoginViewBinder.bindAdapter(this, abstractLoginAdapter);
    }

    @Override
    public void show(String tag) {
        show();
    }

    public abstract void show();

    /**
     * Debug output of the subclass; none by default.
     */
    protected void log(String s) {
    }

    /**
     * 隐藏，移除当前界面和遮盖层
     */
    protected void dismiss() {
        // Both removals are null-checked, so repeated calls, or a call before show(), do nothing.
        log(" view 移除");
        ViewGroup parent = ((ViewGroup) this.getParent());
        if (parent != null) {
            parent.removeView(BaseMaskCardView.this);
        }
        if (maskLayout != null) {
            ViewGroup parentMask = ((ViewGroup) maskLayout.getParent());
            if (parentMask != null) {
                parentMask.removeView(maskLayout);
            }
        }
    }

    /**
     * Close and cancel: notifies onDisMiss first, then removes the card and mask.
     */
    protected void notifyDismissAndRemove() {
        if (listener != null) {
            listener.onDisMiss();
        }
        dismiss();
    }

    /**
     * 添加一个layout 用于弹窗右上角叉图标的点击
     */
    protected void addCloseButton(Activity activity) {
        // The wrapper takes the click. The 20dp icon with its 20dp margins makes it about 60 by 40
        // dp, a larger tap area than the icon.
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams mCloseButtonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCloseButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCloseButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(relativeLayout, mCloseButtonLayoutParams);
        ImageView mCloseButton = new ImageView(activity);
        // Not clickable, so taps on the icon reach the wrapper's listener.
        mCloseButton.setClickable(false);
        mCloseButton.setFocusable(false);
        mCloseButton.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_closebtn"));
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgLayoutParams.width = CommonUtil.dpToPx(activity, 20);
        imgLayoutParams.height = CommonUtil.dpToPx(activity, 20);
        imgLayoutParams.setMargins(CommonUtil.dpToPx(activity, 20), CommonUtil.dpToPx(activity, 20), CommonUtil.dpToPx(activity, 20), 0);
        imgLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        styleCloseButton(mCloseButton, imgLayoutParams);

        relativeLayout.addView(mCloseButton, imgLayoutParams);

        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 关闭");
                notifyDismissAndRemove();
            }
        });
    }

    /**
     * Runs after the defaults are set and before the icon is added, so it can override any value.
     */
    protected void styleCloseButton(ImageView closeIcon, RelativeLayout.LayoutParams imgLayoutParams) {
    }

    public boolean isCancelable() {
        // Never cancelable. The dialog closes only through its own buttons.
        return false;
    }

    @Override
    public void setCallback(LoginCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isDisplayed() {
        return getParent() != null;
    }

    @Override
    public void restore() {
    }

}
