/*
 * Shows a modal re-login dialog built in code, with protected no-op hooks that subclasses may
 * override to restyle each part. show() finds the current activity, adds a dimming mask that takes
 * every touch, and attaches this view at a capped, centred size. It then adds a close area, a top
 * image, two texts chained below that image by id, and a re-login button pinned to the bottom.
 * Button events go to a RandomUtils listener set through setCallback. Re-login calls
 * onOffsiteLogin and close calls onDisMiss; both then remove this view and the mask through
 * dismiss().
 */
package com.common.account.view;

import loginview.LoginView;
import loginview.LoginViewBinder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resource.ResourceUtils;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.account.utils.AccountUtils;

import logincallback.RandomUtils;
import logincore.LoginCallback;

/**
 * @desc: (重新登录界面)
 */
public class LoginOffsiteView extends RelativeLayout implements LoginView {

    /**
     * Set only through setCallback and null-checked before each use.
     */
    private RandomUtils listener;

    public LoginOffsiteView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }


    /**
     * Created anew by each show() and removed by dismiss(); null until the first show().
     */
    private RelativeLayout maskLayout;
    /**
     * 添加遮盖层
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addMaskLayout(Activity activity) {
        maskLayout = new RelativeLayout(activity);
        // Alpha 0xa0 is 160 of 255, so this is about 63% opaque black.
        maskLayout.setBackgroundColor(Color.argb(0xa0, 0x00, 0x00, 0x00));
        // Consuming every touch keeps taps from reaching the views behind the dialog.
        maskLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true; //截断事件
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added before the dialog, so it lies below the dialog and above the activity's own views.
        activity.addContentView(maskLayout, layoutParams);
    }

    public void bind() {
        LoginViewBinder.bind(this);
    }

    /**
     * 重新登录界面
     */
    public void show() {
        // A current context that is not an Activity throws ClassCastException at this cast.
        Activity activity = (Activity) UserAppHelper.getInstance().getCurrentContext();
        // With no live activity nothing is added, not even the mask, and isDisplayed() stays
        // false.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        addMaskLayout(activity);
        setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width is capped at 370dp and kept 20 raw pixels under the screen width; at density 3 on
        // a 1080px screen, 370dp is 1110px, so the width becomes 1060px.
        layoutParams.width = Math.min(CommonUtil.dpToPx(activity, 370), CommonUtil.getScreenWidth(activity) - 20);
        // Fixed 330dp height, centred in the content frame.
        layoutParams.height = CommonUtil.dpToPx(activity, 330);
        layoutParams.gravity = Gravity.CENTER;
        // styleContainer runs after these defaults, so a subclass can override any of them.
        styleContainer(this, layoutParams);
        activity.addContentView(this, layoutParams);

        //----------------------------添加关闭按钮---------------------------------------------------

        addCloseButton(activity);

        ImageView imagePoint = new ImageView(activity);
        // The ids let the later children chain with BELOW rules: the text below the image, and the
        // notice below the text.
        imagePoint.setId(10009);
        imagePoint.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_notice_blue"));
        RelativeLayout.LayoutParams pointParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pointParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The image sits 48dp from the top, centred horizontally.
        pointParams.setMargins(0, CommonUtil.dpToPx(activity, 48), 0, 0);
        styleTopImage(imagePoint, pointParams);
        addView(imagePoint, pointParams);


        TextView loginOtherText = new TextView(activity);
        loginOtherText.setId(10010);
        loginOtherText.setText(AccountUtils.getInstance().getStringResource("jh_login_other"));
        loginOtherText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_16"));
        loginOtherText.setTextColor(Color.parseColor("#54545a"));
        RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherParams.addRule(RelativeLayout.BELOW, imagePoint.getId());
        otherParams.setMargins(CommonUtil.dpToPx(activity, 40), CommonUtil.dpToPx(activity, 14), CommonUtil.dpToPx(activity, 40), 0);
        styleLoginOtherText(loginOtherText, otherParams);
        addView(loginOtherText, otherParams);

        TextView loginOtherNotice = new TextView(activity);
        loginOtherNotice.setId(10011);
        // Centre gravity centres each line of a multi-line notice within the view.
        loginOtherNotice.setGravity(Gravity.CENTER);
        loginOtherNotice.setText(AccountUtils.getInstance().getStringResource("jh_login_other_notice"));
        loginOtherNotice.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_16"));
        loginOtherNotice.setTextColor(Color.parseColor("#909190"));
        RelativeLayout.LayoutParams noticeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeParams.addRule(RelativeLayout.BELOW, loginOtherText.getId());
        noticeParams.setMargins(CommonUtil.dpToPx(activity, 20), CommonUtil.dpToPx(activity, 14), CommonUtil.dpToPx(activity, 20), 0);
        styleOtherNoticeText(loginOtherNotice, noticeParams);
        addView(loginOtherNotice, noticeParams);


        Button reLoginBtn = new Button(activity);
        reLoginBtn.setPadding(0, 0, 0, 0);
        reLoginBtn.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_blue"));
        reLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies first and then removes the dialog and mask, so the listener runs while
                // the view is still attached.
                if (listener != null) {
                    listener.onOffsiteLogin();
                }
                dismiss();
            }
        });
        reLoginBtn.setText(AccountUtils.getInstance().getStringResource("jh_re_login"));
        reLoginBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_button"));
        reLoginBtn.setGravity(Gravity.CENTER);
        reLoginBtn.setTextColor(Color.WHITE);
        reLoginBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        RelativeLayout.LayoutParams reLoginParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button is 322dp wide; in a full 370dp container this leaves 24dp on each side.
        reLoginParams.width = CommonUtil.dpToPx(activity, 322);
        reLoginParams.height = CommonUtil.dpToPx(activity, 46);
        reLoginParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        reLoginParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        reLoginParams.setMargins(0, 0, 0, CommonUtil.dpToPx(activity, 23));
        styleReLoginButton(reLoginBtn, reLoginParams);
        addView(reLoginBtn, reLoginParams);
    }



    /**
     * The style hooks do nothing by default; each gets a freshly built child and its params before
     * the child is added.
     */
    protected void styleOtherNoticeText(TextView noticeText, RelativeLayout.LayoutParams reLoginParams) {
    }

    protected void styleTopImage(ImageView imagePoint, RelativeLayout.LayoutParams pointParams) {
    }

    /**
     * Declared with TextView, which also accepts the Button passed in by show().
     */
    protected void styleReLoginButton(TextView reLoginBtn, RelativeLayout.LayoutParams reLoginParams) {

    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter abstractLoginAdapter) {
        LoginViewBinder.bindAdapter(this, abstractLoginAdapter);
    }

    @Override
    public void show(String tag) {
        show();
    }

    /**
     * 隐藏，移除当前界面和遮盖层
     */
    private void dismiss() {
        // Both removals check for a parent first, so a second call, or a call before show(), does
        // nothing.
        ViewGroup parent = ((ViewGroup) this.getParent());
        if (parent != null) {
            parent.removeView(LoginOffsiteView.this);
        }
        if (maskLayout != null) {
            ViewGroup parentMask = ((ViewGroup) maskLayout.getParent());
            if (parentMask != null) {
                parentMask.removeView(maskLayout);
            }
        }
    }

    /**
     * 添加一个layout 用于弹窗右上角叉图标的点击
     */
    protected void addCloseButton(Activity activity) {
        // Protected, so a subclass can replace the close area; the wrapper's tap area is about
        // 60dp by 40dp (icon plus margins) in the top-right corner.
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams mCloseButtonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mCloseButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCloseButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(relativeLayout, mCloseButtonLayoutParams);
        ImageView mCloseButton = new ImageView(activity);
        // Keeping the icon non-clickable lets taps fall through to the wrapper's listener.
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
                if (listener != null) {
                    listener.onDisMiss();
                }
                dismiss();
            }
        });
    }

    protected void styleLoginOtherText(TextView loginOtherText, RelativeLayout.LayoutParams otherParams) {
    }

    protected void styleCloseButton(ImageView closeIcon, RelativeLayout.LayoutParams imgLayoutParams) {
    }

    protected void styleContainer(View container, FrameLayout.LayoutParams layoutParams) {
    }

    public boolean isCancelable() {
        return false;
    }

    @Override
    public void finish() {

    }

    @Override
    public void setCallback(LoginCallback listener) {
        // A LoginCallback that is not a RandomUtils throws ClassCastException here.
        this.listener = (RandomUtils) listener;
    }

    @Override
    public boolean isDisplayed() {
        // True from the moment show() attaches the view until dismiss() removes it.
        return getParent() != null;
    }

    @Override
    public void restore() {
    }

}
