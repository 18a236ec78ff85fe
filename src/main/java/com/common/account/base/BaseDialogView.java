/*
 * Puts a centered card over a dimming mask directly into the top activity's content view, and lets
 * subclasses fill a vertical content column. show builds the mask, card, column and close icon,
 * then calls buildContent. addText and addButton append rows to content, so they work only after
 * show has created it. finish detaches the card and mask, and restore empties the column and calls
 * buildContent again on the same card.
 */
package com.common.account.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resource.ResourceUtils;

import com.common.account.utils.AccountUtils;
import com.common.common.utils.CommonUtil;

import loginview.LoginView;
import logincore.LoginCallback;

/**
 * 居中的账号弹框：遮罩层、白色卡片、右上角关闭按钮，内容由子类按行添加。
 */
public abstract class BaseDialogView extends RelativeLayout implements LoginView {
    /**
     * Set through setCallback. Subclasses check its type before calling listener-specific methods.
     */
    protected LoginCallback callback;
    /**
     * Null until show runs. BaseLoadingMainView briefly points it at a nested list.
     */
    protected LinearLayout content;
    private RelativeLayout maskLayout;

    public BaseDialogView(Context context, String tag) {
        super(context);
        setTag(tag);
    }

    /**
     * 向 content 添加弹框内容。
     */
    protected abstract void buildContent(Activity activity);

    @Override
    public void show(String layoutParams) {
        Activity activity = AccountUtils.getTopActivity();
        // Without a top activity, show returns before creating anything.
        if (activity == null) return;
        maskLayout = new RelativeLayout(activity);
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        // 拦截遮罩层下的点击
        maskLayout.setClickable(true);
        // The mask is added before the card, so the card draws above it and still receives
        // touches.
        activity.addContentView(maskLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_white"));
        // The width is the smaller of 340dp and the screen width minus 20 pixels. At density 3 on
        // a 1080-pixel screen, 1020 vs 1060 gives 1020. At density 2 on 720 pixels, 680 vs 700
        // gives 680.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.min(CommonUtil.dpToPx(activity, 340), CommonUtil.getScreenWidth(activity) - 20), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        activity.addContentView(this, params);

        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = CommonUtil.dpToPx(activity, 20);
        content.setPadding(padding, padding, padding, padding);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView close = new ImageView(activity);
        close.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_closebtn"));
        close.setOnClickListener(v -> onClose());
        LayoutParams closeParams = new LayoutParams(CommonUtil.dpToPx(activity, 20), CommonUtil.dpToPx(activity, 20));
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, padding, padding, 0);
        // Added after content, so in this RelativeLayout the icon draws on top of the column's
        // top-right corner.
        addView(close, closeParams);

        // Runs last, once content exists and is attached, because addText and addButton write into
        // it.
        buildContent(activity);
    }

    /**
     * 关闭按钮：通知监听后关闭。
     */
    protected void onClose() {
        // The card is removed before onDisMiss fires, so the listener sees it already gone.
        finish();
        if (callback != null) {
            callback.onDisMiss();
        }
    }

    protected TextView addText(String text, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_16"));
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each row carries its own top margin, 10dp for text and 12dp for buttons, inside the
        // column's 20dp padding.
        params.setMargins(0, CommonUtil.dpToPx(getContext(), 10), 0, 0);
        content.addView(textView, params);
        return textView;
    }

    protected Button addButton(String text, String backgroundName, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_button"));
        button.setBackgroundResource(ResourceUtils.getIdByName("drawable", backgroundName));
        button.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(getContext(), 46));
        params.setMargins(0, CommonUtil.dpToPx(getContext(), 12), 0, 0);
        content.addView(button, params);
        return button;
    }

    protected String text(String name) {
        return AccountUtils.getInstance().getStringResource(name);
    }

    @Override
    public void finish() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        // Both parents are null-checked, so calling finish before show, or calling it twice, does
        // nothing.
        if (maskLayout != null && maskLayout.getParent() != null) {
            ((ViewGroup) maskLayout.getParent()).removeView(maskLayout);
        }
    }

    @Override
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * 内容在 restore 时按最新数据重建。
     */
    @Override
    public boolean isDisplayed() {
        return false;
    }

    @Override
    public void restore() {
        Activity activity = AccountUtils.getTopActivity();
        if (content == null || activity == null) return;
        // Old rows are cleared first. Otherwise buildContent would append a second set below the
        // first.
        content.removeAllViews();
        buildContent(activity);
    }
}
