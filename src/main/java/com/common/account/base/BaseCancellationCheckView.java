package com.common.account.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resource.ResourceUtils;

import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.account.utils.AccountUtils;

import logincallback.ConfirmDialogListener;
import logincore.LoginCallback;

/**
 * @desc: (注销确认界面)
 */
public abstract class BaseCancellationCheckView extends BaseMaskCardView {

    /**
     * Subclasses must supply every style hook; this base builds the layout and wires the clicks.
     * The listener is set only through setListener. When it is null, cancel and close still
     * dismiss, but confirm does nothing.
     */
    private ConfirmDialogListener listener;

    /**
     * The tag is stored as the view tag. Nothing is built until show().
     */
    public BaseCancellationCheckView(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 注销验证界面
     */
    @Override
    public void show() {
        log(" showCancellationCheckView 注销确认页面");
        // The current context must be an Activity. Any other context fails at this cast, before
        // the null check. A null or finishing activity shows nothing.
        Activity activity = (Activity) UserAppHelper.getInstance().getCurrentContext();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        addMaskLayout(activity);
        setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only this hook sizes and places the card. Left unchanged, the card wraps its children at
        // the top start of the content area.
        styleContainer(this, layoutParams);
        activity.addContentView(this, layoutParams);

        //----------------------------添加关闭按钮---------------------------------------------------

        addCloseButton(activity);


        TextView titleText = new TextView(activity);
        titleText.setText(AccountUtils.getInstance().getStringResource("jh_zx_check_title"));
        titleText.setTextColor(Color.parseColor("#515359"));
        // The one-argument setTextSize takes sp, the same unit as the two-argument calls below.
        titleText.setTextSize(AccountUtils.getInstance().getDimenPixels("jh_text_22"));//PC单位sp
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, CommonUtil.dpToPx(activity, 28), 0, 0);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        styleTitleText(titleText, titleParams);
        addView(titleText, titleParams);


        // No rule ties this text to the title. The 72dp top margin alone clears the title, which
        // starts at 28dp.
        TextView noticeText = new TextView(activity);
        noticeText.setText(AccountUtils.getInstance().getStringResource("jh_zx_check_notice"));
        // The rule on descText refers to 100014. Ids here must stay distinct among this card's
        // children.
        noticeText.setId(100014);
        noticeText.setTextColor(Color.parseColor("#3875F6"));
        noticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);//PC单位sp
        RelativeLayout.LayoutParams noticeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noticeParams.setMargins(CommonUtil.dpToPx(activity, 20), CommonUtil.dpToPx(activity, 72), CommonUtil.dpToPx(activity, 20), 0);
        styleNoticeText(noticeText, noticeParams);
        addView(noticeText, noticeParams);

        TextView descText = new TextView(activity);
        descText.setText(AccountUtils.getInstance().getStringResource("jh_zx_check_desc"));
        descText.setId(100022);
        descText.setTextColor(Color.parseColor("#4c4e55"));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);//PC单位sp
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.BELOW, noticeText.getId());
        descParams.setMargins(CommonUtil.dpToPx(activity, 20), CommonUtil.dpToPx(activity, 27), CommonUtil.dpToPx(activity, 20), 0);
        styleDescText(descText, descParams);

        addView(descText, descParams);

        Button cancelBtn = new Button(activity);

        cancelBtn.setPadding(0, 0, 0, 0);
        cancelBtn.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_gray"));
        // Cancel behaves like close: it notifies onDisMiss first, then removes the card and mask.
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 取消");
                notifyDismissAndRemove();
            }
        });
        cancelBtn.setText(AccountUtils.getInstance().getStringResource("jh_zx_check_can"));
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_button"));//PC单位sp
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextColor(Color.parseColor("#3875F6"));
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.width = CommonUtil.dpToPx(activity, 138);
        cancelParams.height = CommonUtil.dpToPx(activity, 45);
        // The two 138dp buttons share one row with 20dp outer margins. The card must be at least
        // 316dp wide or they overlap.
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cancelParams.setMargins(CommonUtil.dpToPx(activity, 20), 0, 0, CommonUtil.dpToPx(activity, 28));
        styleCancelButton(cancelBtn, cancelParams);
        addView(cancelBtn, cancelParams);


        Button confirmBtn = new Button(activity);
        confirmBtn.setPadding(0, 0, 0, 0);
        confirmBtn.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_blue"));
        // Confirm only notifies the listener. The card stays until finish(), cancel or close
        // removes it.
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
        confirmParams.setMargins(0, 0, CommonUtil.dpToPx(activity, 20), CommonUtil.dpToPx(activity, 28));
        styleConfirmButton(confirmBtn, confirmParams);
        addView(confirmBtn, confirmParams);

    }

    @Override
    protected void log(String s) {
        AccountUtils.logDebug("CancellationCheckView ---" + s);
    }

    /**
     * Every style hook runs after the defaults are set and before the view is added, so it can
     * override any value.
     */
    protected abstract void styleDescText(TextView descText, RelativeLayout.LayoutParams descParams);

    protected abstract void styleCancelButton(Button cancelBtn, RelativeLayout.LayoutParams cancelParams);

    protected abstract void styleNoticeText(TextView noticeText, RelativeLayout.LayoutParams noticeParams);

    protected abstract void styleContainer(View container, FrameLayout.LayoutParams layoutParams);

    /**
     * Converts with the constructor's context, so style hooks can size views without the Activity.
     */
    protected int dpToPx(int dp) {
        return CommonUtil.dpToPx(getContext(), dp);
    }

    protected abstract void styleConfirmButton(Button confirmBtn, RelativeLayout.LayoutParams confirmParams);

    protected abstract void styleTitleText(TextView titleText, RelativeLayout.LayoutParams titleParams);

    protected abstract void styleCloseButton(ImageView closeIcon, RelativeLayout.LayoutParams imgLayoutParams);

    /**
     * Removes the card and mask without calling the listener.
     */
    @Override
    public void finish() {
        log(" finish");
        dismiss();
    }

    @Override
    public void setCallback(LoginCallback listener) {
        // A LoginCallback that is not a ConfirmDialogListener throws ClassCastException here.
        this.listener = (ConfirmDialogListener) listener;
        super.setCallback(listener);
    }

}
