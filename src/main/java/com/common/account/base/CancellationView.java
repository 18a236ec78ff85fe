/*
 * Shows an account-cancellation prompt as a centred card over a dimmed, touch-blocking mask. Both
 * are added directly to the current activity's content view. showCancellationView builds the card
 * from top to bottom. It passes each child and its layout params through an empty protected style
 * hook before adding the child. The continue action stays disabled until a 15-second
 * CountDownTimer finishes, and it also requires the policy checkbox to be ticked; it then opens a
 * second check view through LoginViewManager. Each exit path in the card runs removeSelf, which
 * detaches the card and the mask and stops the timer; results reach the host through the
 * ConfirmDialogListener passed to setCallback.
 */
package com.common.account.base;

import loginview.LoginView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resource.ResourceUtils;

import com.common.account.utils.AccountUtils;
import com.common.account.view.LoginViewManager;
import com.common.common.AppFlags;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;

import logincallback.ConfirmDialogListener;
import logincore.LoginCallback;

/**
 * Declares no abstract methods of its own. Subclasses customise it by overriding the style hooks,
 * adaptSize, getXySpanUpdateColor and addPolicyText.
 */
public abstract class CancellationView extends LinearLayout implements LoginView {
    /**
     * Receives onConfirm and onDisMiss from the close controls and from the check view. It may
     * stay null, and every use checks for that.
     */
    private ConfirmDialogListener callback;

    private CheckBox policyCheckBox;

    private CountDownTimer countDownTimer;

    /**
     * Seconds left in the countdown. onTick decrements it before showing it, so the first label
     * reads "(14)s". onFinish sets it back to 15 so the next start again runs 15 seconds.
     */
    private int countdown = 15;

    private TextView continueText;

    private RelativeLayout maskLayout;

    /**
     * When true, onTick returns before touching the label, so a tick that arrives after removal
     * leaves the restored text alone.
     */
    private boolean cancelled = false;

    /**
     * Holds the view opened by showCheckDialog so that finish can close it too; null until the
     * user proceeds past this card.
     */
    private LoginView checkView;

    /**
     * The given tag becomes this view's tag. Padding is zeroed so the child margins alone set the
     * spacing inside the rounded background.
     */
    public CancellationView(Context context, String timerTag) {
        super(context);

        setPadding(0, 0, 0, 0);
        setOrientation(LinearLayout.VERTICAL);
        setTag(timerTag);
    }

    /**
     * Style hooks: each runs after the defaults are applied and just before its view is added, so
     * an override can restyle the view or change the params object in place; the base versions do
     * nothing.
     */
    protected void styleContinue(TextView textView, LinearLayout.LayoutParams buttonParams) {}

    protected void styleCheckBox(CheckBox checkBox, LayoutParams layoutParams) {}

    protected void styleNoticeDown(TextView titleDownView, LayoutParams titleDownParams) {}

    protected void styleCloseIcon(ImageView imageView, RelativeLayout.LayoutParams layoutParams) {}

    protected void stylePolicyText(TextView textView, LayoutParams plolicyParams) {}

    protected void styleMainTitle(TextView titleView, LayoutParams titleParams) {}

    protected void styleContainer(View view, FrameLayout.LayoutParams params) {}

    protected void styleCloseButton(Button closeButton, LayoutParams closeButtonParams) {}

    protected void styleAgreementText(TextView xyText, LayoutParams loParams) {}

    protected void styleNotice(TextView noticeView, LayoutParams noticeParams) {}

    protected void styleScroll(ScrollView scrollView, LayoutParams scrollParams) {}

    protected void styleSubTitle(TextView subTitleView, LayoutParams subTitleParams) {}

    /**
     * Returns the value unchanged in portrait and halved otherwise, using integer division: 20
     * becomes 10, 8 becomes 4, and an odd 5 would become 2. The current context is cast to
     * Activity, so it must be one. Only vertical margins in showCancellationView pass through
     * here.
     */
    protected int adaptSize(int size) {
        Activity activity = (Activity) UserAppHelper.getInstance().getCurrentContext();
        if (AppFlags.isPortrait(activity)) {
            return size;
        }
        return size/2;
    }

    /**
     * Colour of the clickable middle part of the agreement line. It is parsed with
     * Color.parseColor on every draw, so an override must return a string that method accepts.
     */
    protected String getXySpanUpdateColor() {
        return "#FF2787F5";
    }

    private void startCountdown() {
        // Without the continue view there is nothing to unlock, so no timer is created.
        if (continueText == null) return;

        // The timer runs countdown * 1000 ms with one tick per 1000 ms, which is 15000 ms for the
        // default. continueText stays unclickable until onFinish.
        cancelled = false;
        // 禁用指定 TextView
        continueText.setClickable(false);
        // 创建并启动 CountDownTimer
        countDownTimer = new CountDownTimer(countdown * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // 每秒更新倒计时文本
                if (cancelled) return;
                // Decrements before display, so each label shows the seconds still to wait after
                // this tick.
                countdown--;
                if (continueText != null) {
                    continueText.setText(AccountUtils.getInstance().getStringResource("jh_zx_continue") + "(" + countdown + ")s");
                    continueText.setTextColor(Color.GRAY);
                }
            }

            // removeSelf also calls this directly, so the label, the clickability and the count
            // reset even when time has not run out.
            public void onFinish() {
                // 倒计时结束后重新启用 TextView
                if (continueText != null) {
                    continueText.setClickable(true);
                    continueText.setText(AccountUtils.getInstance().getStringResource("jh_zx_continue"));
                    countdown = 15;
                }
            }
        }.start();
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Builds the whole card on each call. When there is no current activity, or it is finishing,
     * nothing is added and no timer starts.
     */
    public void showCancellationView() {
        log(" showCancellationView 注销主页面 view");
        Activity ac = (Activity) UserAppHelper.getInstance().getCurrentContext();
        if (ac == null || ac.isFinishing()) {
            return;
        }

        // The mask is added before the card, so the card sits above it in the content FrameLayout
        // while the mask covers the rest of the screen.
        addMask(ac);

        Button button;
        setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = CommonUtil.dpToPx(ac, 360);
        // Caps the card at 360dp, or at 20 px less than the screen width if that is smaller. For
        // example, at density 3 on a 1080 px wide screen, min(1080, 1060) gives 1060 px.
        containerParams.width = Math.min(width, CommonUtil.getScreenWidth(ac) - 20);
        containerParams.gravity = Gravity.CENTER;
        // The hook runs before addContentView, so changes it makes to the params take effect in
        // the first layout.
        styleContainer(this, containerParams);
        ac.addContentView(this, containerParams);

        // The close control becomes the card's first child, so it sits above the title at the top
        // right.
        addCloseButton(ac);

        TextView titleView = new TextView(ac);
        titleView.setText(AccountUtils.getInstance().getStringResource("jh_zx_policy"));
        titleView.setId(100013);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_20"));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, 0, CommonUtil.dpToPx(ac, 10), 0);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        styleMainTitle(titleView, titleParams);
        addView(titleView, titleParams);

        TextView noticeView = new TextView(ac);
        noticeView.setText(AccountUtils.getInstance().getStringResource("jh_zx_policy_notice"));
        noticeView.setId(100010);
        noticeView.setTextColor(Color.parseColor("#FF3875F6"));
        noticeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_18"));
        noticeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams noticeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin of 20dp is fixed, while the top margin goes through adaptSize and is
        // halved outside portrait.
        noticeParams.setMargins(CommonUtil.dpToPx(ac, 20), CommonUtil.dpToPx(ac, adaptSize(20)), CommonUtil.dpToPx(ac, 10), 0);
        styleNotice(noticeView, noticeParams);
        addView(noticeView, noticeParams);

        ScrollView scrollView = new ScrollView(ac);
        scrollView.setId(100015);
        scrollView.setPadding(0, 0, 0, 0);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scrollParams.width = CommonUtil.dpToPx(ac, 320);
        scrollParams.setMargins(CommonUtil.dpToPx(ac, 20), CommonUtil.dpToPx(ac, adaptSize(16)), CommonUtil.dpToPx(ac, 20), 0);
        styleScroll(scrollView, scrollParams);
        addView(scrollView, scrollParams);

        // A ScrollView holds a single direct child, so the subtitle, the policy text and the lower
        // notice are stacked in this vertical layout instead.
        LinearLayout linearLayout = new LinearLayout(ac);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER_HORIZONTAL;
        scrollParams.weight = 1;
        scrollView.addView(linearLayout, linearParams);

        TextView subTitleView = new TextView(ac);
        subTitleView.setText(AccountUtils.getInstance().getStringResource("jh_zx_policy_bz"));
        subTitleView.setId(100014);
        subTitleView.setTextColor(Color.BLACK);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_16"));
        subTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams subTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subTitleParams.setMargins(0, CommonUtil.dpToPx(ac, adaptSize(10)), CommonUtil.dpToPx(ac, 10), 0);
        styleSubTitle(subTitleView, subTitleParams);
        linearLayout.addView(subTitleView, subTitleParams);

        // Runs between the subtitle and the lower notice, so an override of addPolicyText decides
        // what appears in that slot of the scrollable area.
        addPolicyText(ac, linearLayout);

        TextView titleDownView = new TextView(ac);
        titleDownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_14"));
        titleDownView.setBackgroundColor(Color.WHITE);
        titleDownView.setText(AccountUtils.getInstance().getStringResource("jh_zx_policy_notice_down"));
        titleDownView.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams titleDownParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleDownParams.setMargins(0, CommonUtil.dpToPx(ac, 10), 0, 0);
        styleNoticeDown(titleDownView, titleDownParams);
        linearLayout.addView(titleDownView, titleDownParams);

        LinearLayout linearLayout1 = new LinearLayout(ac);
        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams checkViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkViewParams.setMargins(CommonUtil.dpToPx(ac, 20), CommonUtil.dpToPx(ac, adaptSize(20)), CommonUtil.dpToPx(ac, 20), 0);
        // The checkbox row is added to the card rather than to the scroll content, so it stays in
        // view while the policy text scrolls.
        addView(linearLayout1, checkViewParams);

        policyCheckBox = new CheckBox(ac);
        int checkboxRes = ResourceUtils.getIdByName("drawable", "login_checkbox_selector");
        // Removing the button drawable hides the default box, leaving the 18dp selector background
        // as the only sign of the checked state.
        policyCheckBox.setButtonDrawable(null);
        policyCheckBox.setBackgroundResource(checkboxRes);
        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBoxParams.gravity = Gravity.CENTER_VERTICAL;
        checkBoxParams.width = CommonUtil.dpToPx(ac, 18);
        checkBoxParams.height = CommonUtil.dpToPx(ac, 18);
        checkBoxParams.setMargins(CommonUtil.dpToPx(ac, 10), 0, CommonUtil.dpToPx(ac, 6), 0);
        styleCheckBox(policyCheckBox, checkBoxParams);
        linearLayout1.addView(policyCheckBox, checkBoxParams);

        TextView xyText = new TextView(ac);
        xyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_14"));
        xyText.setText(AccountUtils.getInstance().getStringResource("jh_zx_policy_xy1"));
        xyText.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams loParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loParams.gravity = Gravity.CENTER_VERTICAL;
        styleAgreementText(xyText, loParams);
        linearLayout1.addView(xyText, loParams);

        SpannableString contentSpan = new SpannableString(AccountUtils.getInstance().getStringResource("jh_zx_policy_xy2"));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Tapping the link only logs the full text of the agreement line; it opens
                // nothing.
                TextView textView = (TextView) widget;
                log(textView.getText().toString());
            }

            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(getXySpanUpdateColor()));
            }
        };
        // The span covers the whole second string. Its exclusive flags keep the text appended
        // after it from taking the link style.
        contentSpan.setSpan(clickableSpan, 0, contentSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        xyText.setMovementMethod(LinkMovementMethod.getInstance());
        xyText.append(contentSpan);
        xyText.append(new SpannableString(AccountUtils.getInstance().getStringResource("jh_zx_policy_xy3") + ""));

        button = new Button(ac);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_blue"));
        // Closing reports onDisMiss to the host, if one is set, before the card and the mask are
        // removed, matching the top-right close control.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 点击取消");
                if (callback != null) {
                    callback.onDisMiss();
                }
                removeSelf();
            }
        });
        button.setText(AccountUtils.getInstance().getStringResource("jh_zx_close"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_button"));
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButtonParams.width = CommonUtil.dpToPx(ac, 300);
        closeButtonParams.height = CommonUtil.dpToPx(ac, 50);
        closeButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
        closeButtonParams.setMargins(0, CommonUtil.dpToPx(ac, adaptSize(20)), 0, 0);
        styleCloseButton(button, closeButtonParams);
        addView(button, closeButtonParams);

        continueText = new TextView(ac);
        continueText.setId(100017);
        continueText.setBackgroundColor(Color.WHITE);
        // A tick in the checkbox opens the check view and removes this card without notifying the
        // callback, because the check view's listener forwards the final result. An unticked box
        // shows a toast and keeps the card up.
        continueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 点击继续");
                if (policyCheckBox.isChecked()) {
                    showCheckDialog();
                    removeSelf();
                } else {
                    AccountUtils.getInstance().showToastDirect(AccountUtils.getInstance().getStringResource("jh_zx_policy_gx"));
                }
            }
        });
        continueText.setText(AccountUtils.getInstance().getStringResource("jh_zx_continue"));
        continueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_button"));
        continueText.setGravity(Gravity.CENTER);
        // setOnClickListener above makes the view clickable, so it is disabled again here until
        // the countdown ends.
        continueText.setClickable(false);
        continueText.setTextColor(Color.parseColor("#FF898989"));
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonParams.height = CommonUtil.dpToPx(ac, 46);
        buttonParams.setMargins(0, CommonUtil.dpToPx(ac, adaptSize(8)), 0, CommonUtil.dpToPx(ac, adaptSize(8)));
        styleContinue(continueText, buttonParams);
        addView(continueText, buttonParams);
        // Started last, after continueText exists, because startCountdown does nothing while that
        // field is null.
        startCountdown();
    }

    /**
     * Builds one grey block with two numbered items, laid out as "1." plus the first string, a
     * blank line, then "2." plus the second string. Its padding is in raw pixels rather than dp.
     */
    protected void addPolicyText(Activity ac, LinearLayout linearLayout) {
        TextView policyView = new TextView(ac);
        policyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_16"));
        policyView.setBackgroundColor(Color.parseColor("#F5FAFE"));
        policyView.setText("1." + AccountUtils.getInstance().getStringResource("jh_zx_policy_check") + "\n"
                + "\n" + "2." + AccountUtils.getInstance().getStringResource("jh_zx_policy_down") + "\n");
        policyView.setTextColor(Color.GRAY);
        policyView.setPadding(20, 25, 10, 20);
        LinearLayout.LayoutParams plolicyParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        plolicyParams.setMargins(0, CommonUtil.dpToPx(ac, 10), 0, 0);
        stylePolicyText(policyView, plolicyParams);
        linearLayout.addView(policyView, plolicyParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity ac) {
        // 蒙层，拦截所有触摸事件
        maskLayout = new RelativeLayout(ac);
        // Alpha 160 out of 255 gives black at roughly 63% opacity behind the card.
        maskLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so views under the mask receive none while
                // the prompt is shown.
                return true;
            }
        });

        FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ac.addContentView(maskLayout, fparams);
    }

    private void addCloseButton(Activity ac) {
        RelativeLayout closei = new RelativeLayout(ac);

        LinearLayout.LayoutParams closeImageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeImageParams.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(closei, closeImageParams);

        ImageView closeImage = new ImageView(ac);
        closeImage.setClickable(false);
        closeImage.setFocusable(false);
        closeImage.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_closebtn"));

        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.width = CommonUtil.dpToPx(ac, 20);
        closeParams.height = CommonUtil.dpToPx(ac, 20);
        closeParams.setMargins(CommonUtil.dpToPx(ac, 20), CommonUtil.dpToPx(ac, 20), CommonUtil.dpToPx(ac, 20), 0);
        closeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        styleCloseIcon(closeImage, closeParams);
        closei.addView(closeImage, closeParams);

        closei.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                log(" 关闭");
                if (callback != null) {
                    callback.onDisMiss();
                }
                removeSelf();
            }
        });
    }


    public LoginView showCheckDialog() {
        // The returned view is kept in checkView so that finish can also close the check step. Its
        // listener forwards only onConfirm and onDisMiss to this card's callback.
        checkView = LoginViewManager.getInstance().showViewWithCallback("Cancellation_Check_tag", "", new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onDisMiss() {
                if (callback != null) {
                    callback.onDisMiss();
                }
            }

            // Left empty, so this event never reaches the host callback.
            @Override
            public void onNoUiMiss() {

            }
        });

        return null;
    }

    private void log(String msg) {
        AccountUtils.logDebug("CancellationMainView ---"+msg);
    }

    /**
     * Each step checks for a missing parent or a null field. Calling this again after removal
     * therefore only repeats the timer reset.
     */
    private void removeSelf() {
        log(" 移除 view");
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }

        if (maskLayout != null) {
            ViewGroup gp = (ViewGroup) maskLayout.getParent();
            if (gp != null) {
                gp.removeView(maskLayout);
            }
        }

        if (countDownTimer != null) {
            // onFinish runs first to restore the continue label and reset the count to 15; cancel
            // then stops any further callbacks.
            countDownTimer.onFinish();
            countDownTimer.cancel();
            // Set only when a timer exists; startCountdown clears it for the next countdown.
            cancelled = true;
        }
    }

    @Override
    public void show(String tag) {
        // The tag is ignored; each call builds and attaches a new card and mask.
        showCancellationView();
    }

    @Override
    public void finish() {
        log("finish");
        removeSelf();

        // Also closes the check view if the user had already moved on to it.
        if (checkView != null) {
            checkView.finish();
        }
    }

    @Override
    public void setCallback(LoginCallback callback) {
        // The cast requires the argument to implement ConfirmDialogListener, otherwise a
        // ClassCastException is thrown; null passes through and leaves callbacks off.
        this.callback = (ConfirmDialogListener) callback;
    }

    @Override
    public boolean isDisplayed() {
        // True only while the card is attached, since removeSelf detaches it from its parent.
        return getParent() != null;
    }

    @Override
    public void restore() {
    }
}
