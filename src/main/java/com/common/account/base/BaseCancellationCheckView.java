/*
 * Shows a modal account-cancellation confirmation dialog built entirely in code, with subclasses
 * supplying the styling through abstract hooks. show() finds the current activity, adds a dimming
 * mask that takes every touch, then attaches this view and builds the close area, title, notice,
 * description, cancel and confirm buttons. Button events go to a ConfirmDialogListener set through
 * setCallback. The close area and cancel button notify the listener and then call dismiss(), which
 * removes both this view and the mask. Confirm only notifies, and the dialog stays up until
 * finish() is called.
 */
package com.common.account.base;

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

import logincallback.ConfirmDialogListener;
import logincore.LoginCallback;

/**
 * @desc: (注销确认界面)
 */
public abstract class BaseCancellationCheckView extends RelativeLayout implements LoginView {

    /**
     * Set only through setCallback and null-checked before each use, so the buttons still work
     * when no listener is set.
     */
    private ConfirmDialogListener listener;

    /**
     * Zero padding means the child margins set in show() alone decide where the content sits.
     */
    public BaseCancellationCheckView(Context context, String tag) {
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
        // Added to the content frame before the dialog itself, so it lies above the activity's own
        // views and below the dialog.
        maskLayout = new RelativeLayout(activity);
        // Alpha 0xa0 is 160 of 255, so this is about 63% opaque black.
        maskLayout.setBackgroundColor(Color.argb(0xa0, 0x00, 0x00, 0x00));
        // Consuming every touch keeps taps from reaching the views behind the dialog while it is
        // shown.
        maskLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true; //截断事件
            }
        });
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
        // The tag argument is ignored, so every tag shows the same dialog.
        show();
    }

    /**
     * 注销验证界面
     */
    public void show() {
        log(" showCancellationCheckView 注销确认页面");
        // The dialog attaches to whatever context UserAppHelper reports as current; a context that
        // is not an Activity throws ClassCastException at this cast.
        Activity activity = (Activity) UserAppHelper.getInstance().getCurrentContext();
        // With no live activity nothing is added, not even the mask, and isDisplayed() stays
        // false.
        if (null == activity || activity.isFinishing()) {
            return;
        }
        // Precondition: call only while not displayed, because adding a view that already has a
        // parent throws IllegalStateException.
        addMaskLayout(activity);
        setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The params are still wrap-content here, so styleContainer must set the size and gravity
        // before the view is attached on the next line.
        styleContainer(this, layoutParams);
        activity.addContentView(this, layoutParams);

        //----------------------------添加关闭按钮---------------------------------------------------

        addCloseButton(activity);


        TextView titleText = new TextView(activity);
        titleText.setText(AccountUtils.getInstance().getStringResource("jh_zx_check_title"));
        titleText.setTextColor(Color.parseColor("#515359"));
        titleText.setTextSize(AccountUtils.getInstance().getDimenPixels("jh_text_22"));//PC单位sp
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title sits 28dp from the top, centred horizontally.
        titleParams.setMargins(0, CommonUtil.dpToPx(activity, 28), 0, 0);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        styleTitleText(titleText, titleParams);
        addView(titleText, titleParams);


        TextView noticeText = new TextView(activity);
        noticeText.setText(AccountUtils.getInstance().getStringResource("jh_zx_check_notice"));
        // The id is needed because descText is placed BELOW this view by id.
        noticeText.setId(100014);
        noticeText.setTextColor(Color.parseColor("#3875F6"));
        noticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);//PC单位sp
        RelativeLayout.LayoutParams noticeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The notice is placed by a fixed 72dp top margin, not relative to the title, which leaves
        // 44dp (72 − 28) for the title above it.
        noticeParams.setMargins(CommonUtil.dpToPx(activity, 20), CommonUtil.dpToPx(activity, 72), CommonUtil.dpToPx(activity, 20), 0);
        styleNoticeText(noticeText, noticeParams);
        addView(noticeText, noticeParams);

        TextView descText = new TextView(activity);
        descText.setText(AccountUtils.getInstance().getStringResource("jh_zx_check_desc"));
        descText.setId(100022);
        descText.setTextColor(Color.parseColor("#4c4e55"));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);//PC单位sp
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses the id set on noticeText, so the description follows 27dp below the notice.
        descParams.addRule(RelativeLayout.BELOW, noticeText.getId());
        descParams.setMargins(CommonUtil.dpToPx(activity, 20), CommonUtil.dpToPx(activity, 27), CommonUtil.dpToPx(activity, 20), 0);
        styleDescText(descText, descParams);

        addView(descText, descParams);

        Button cancelBtn = new Button(activity);

        cancelBtn.setPadding(0, 0, 0, 0);
        cancelBtn.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_gray"));
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies the listener first and only then removes the dialog and mask, so the
                // listener runs while the view is still attached.
                log(" 取消");
                if (listener != null) {
                    listener.onDisMiss();
                }
                dismiss();
            }
        });
        cancelBtn.setText(AccountUtils.getInstance().getStringResource("jh_zx_check_can"));
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_button"));//PC单位sp
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextColor(Color.parseColor("#3875F6"));
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both buttons are 138dp by 45dp, and with 20dp outer margins they need a container at
        // least 316dp wide (20 + 138 + 138 + 20) to sit side by side.
        cancelParams.width = CommonUtil.dpToPx(activity, 138);
        cancelParams.height = CommonUtil.dpToPx(activity, 45);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cancelParams.setMargins(CommonUtil.dpToPx(activity, 20), 0, 0, CommonUtil.dpToPx(activity, 28));
        styleCancelButton(cancelBtn, cancelParams);
        addView(cancelBtn, cancelParams);


        Button confirmBtn = new Button(activity);
        confirmBtn.setPadding(0, 0, 0, 0);
        confirmBtn.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_blue"));
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike cancel, confirm does not dismiss; the dialog stays until finish() is
                // called.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        confirmBtn.setText(AccountUtils.getInstance().getStringResource("jh_zx_check_conf"));
        confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_button"));//PC单位sp
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmParams.width = CommonUtil.dpToPx(activity, 138);
        confirmParams.height = CommonUtil.dpToPx(activity, 45);
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Mirrors the cancel button: pinned bottom-right with the same 20dp side margin and 28dp
        // bottom margin.
        confirmParams.setMargins(0, 0, CommonUtil.dpToPx(activity, 20), CommonUtil.dpToPx(activity, 28));
        styleConfirmButton(confirmBtn, confirmParams);
        addView(confirmBtn, confirmParams);

    }

    private void log(String s) {
        // The fixed prefix lets this dialog's lines be picked out in the debug log.
        AccountUtils.logDebug("CancellationCheckView ---" + s);
    }

    /**
     * 隐藏，移除当前界面和遮盖层
     */
    private void dismiss() {
        log(" view 移除");
        // Both removals check for a parent first, so a second call, or a call before show(), does
        // nothing.
        ViewGroup parent = ((ViewGroup) this.getParent());
        if (parent != null) {
            parent.removeView(BaseCancellationCheckView.this);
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
    private void addCloseButton(Activity activity) {
        // The wrapper, not the icon, receives clicks; its size is the icon plus margins, giving a
        // tap area of about 60dp by 40dp (20 + 20 + 20 wide, 20 + 20 tall) in the top-right
        // corner.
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
        // The hook runs before addView, so the subclass can still change the icon's params.
        styleCloseButton(mCloseButton, imgLayoutParams);

        relativeLayout.addView(mCloseButton, imgLayoutParams);

        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 关闭");
                if (listener != null) {
                    listener.onDisMiss();
                }
                dismiss();
            }
        });
    }

    /**
     * Each styling hook is called once per show() with a freshly built child and its params, after
     * the defaults are set and before the child is added.
     */
    protected abstract void styleDescText(TextView descText, RelativeLayout.LayoutParams descParams);

    protected abstract void styleCancelButton(Button cancelBtn, RelativeLayout.LayoutParams cancelParams);

    protected abstract void styleNoticeText(TextView noticeText, RelativeLayout.LayoutParams noticeParams);

    protected abstract void styleContainer(View container, FrameLayout.LayoutParams layoutParams);

    /**
     * Converts with the context given to the constructor, not the activity found in show().
     */
    protected int dpToPx(int dp) {
        return CommonUtil.dpToPx(getContext(), dp);
    }

    protected abstract void styleConfirmButton(Button confirmBtn, RelativeLayout.LayoutParams confirmParams);

    protected abstract void styleTitleText(TextView titleText, RelativeLayout.LayoutParams titleParams);

    protected abstract void styleCloseButton(ImageView closeIcon, RelativeLayout.LayoutParams imgLayoutParams);

    public boolean isCancelable() {
        return false;
    }

    @Override
    public void finish() {
        // Lets the owner close the dialog, for example after onConfirm, without the listener being
        // called.
        log(" finish");
        dismiss();
    }

    @Override
    public void setCallback(LoginCallback listener) {
        // A LoginCallback that is not a ConfirmDialogListener throws ClassCastException here.
        this.listener = (ConfirmDialogListener) listener;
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
