/*
 * Builds a modal login status panel in code and attaches it to the current activity. The panel
 * shows a spinning loading icon, a success icon or a failure icon, each with a label. show maps a
 * state string to one of these three screens. Each screen first calls showInActivity, which tears
 * down any earlier panel and mask, adds a translucent mask that swallows touches, then adds this
 * view centered at 360x230 dp. The callback from setCallback gets onDisMiss at most once per
 * setting, either when the failure close area is tapped or 800 ms after success, and is then
 * cleared. Empty protected hooks let subclasses change each child's layout params before it is
 * added.
 */
package com.common.account.base;

import loginview.LoginView;
import loginview.LoginViewBinder;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.utils.AccountUtils;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;

import app.resource.ResourceUtils;

import logincore.LoginCallback;

public class BaseLoginStatusView extends RelativeLayout implements LoginView {

    /**
     * Cleared right after onDisMiss fires, so a second close tap or a late success runnable cannot
     * notify it again.
     */
    private LoginCallback listener;
    /**
     * Full-screen overlay added beside this panel; kept so the next show or removeSelf can detach
     * it.
     */
    private RelativeLayout maskView;
    /**
     * Set only by showLoading; held so removeSelf can cancel the infinite rotation, which would
     * otherwise keep running after its icon is detached.
     */
    private ObjectAnimator loadingAnimator;

    public BaseLoginStatusView(Context context, String tag) {
        super(context);
        setPadding(0, 0, 0, 0);
        setTag(tag);
    }

    /**
     * The click listener is on the top-right wrapper, not the icon; the icon is left non-clickable
     * and non-focusable so touches on it reach the wrapper.
     */
    private void addCloseButton(final Activity activity) {
        RelativeLayout rlTopRight = new RelativeLayout(activity);
        LayoutParams paramTopRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramTopRight.addRule(ALIGN_PARENT_RIGHT);
        paramTopRight.addRule(ALIGN_PARENT_TOP);
        addView(rlTopRight, paramTopRight);

        ImageView close = new ImageView(activity);
        close.setClickable(false);
        close.setFocusable(false);
        close.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_closebtn"));
        LayoutParams paramClose = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramClose.width = CommonUtil.dpToPx(activity, 20);
        paramClose.height = CommonUtil.dpToPx(activity, 20);
        // The 20 dp left, top and right margins count toward the wrap_content wrapper, so the tap
        // area is about 60 dp wide by 40 dp tall around a 20 dp icon.
        paramClose.setMargins(CommonUtil.dpToPx(activity, 20), CommonUtil.dpToPx(activity, 20), CommonUtil.dpToPx(activity, 20), 0);
        paramClose.addRule(CENTER_IN_PARENT);
        // The hook runs before addView, so any change a subclass makes to the params takes effect.
        onLayoutCloseIcon(close, paramClose);
        rlTopRight.addView(close, paramClose);

        rlTopRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDisMiss();
                    listener = null;
                }
                // Runs whether or not a callback was set, so tapping close always removes the
                // panel and mask.
                removeSelf();
            }
        });
    }

    private void log(String msg) {
        AccountUtils.logDebug("LoginStatusView" + " ---" + msg);
    }

    /**
     * Precondition for every screen: removeSelf drops the previous screen's children, so going
     * from loading to success does not stack both sets. The mask is added before the panel so the
     * panel sits above it in the content frame.
     */
    private void showInActivity(Activity activity) {
        removeSelf();

        addMask(activity);

        setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = CommonUtil.dpToPx(activity, 360);
        params.height = CommonUtil.dpToPx(activity, 230);
        params.gravity = Gravity.CENTER;
        // The subclass may change size or gravity here, before the panel is attached.
        onLayoutContainer(BaseLoginStatusView.this, params);
        activity.addContentView(BaseLoginStatusView.this, params);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addMask(Activity activity) {
        // Detaches any previous mask before a new one replaces the reference, so its old parent
        // does not keep it.
        if (maskView != null) {
            ViewGroup oldParent = (ViewGroup) maskView.getParent();
            if (oldParent != null) {
                oldParent.removeView(maskView);
            }
        }

        maskView = new RelativeLayout(activity);
        // Alpha 160 of 255 gives black at about 63% opacity.
        maskView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so views under the mask receive none while
                // the panel is up.
                return true;
            }
        });
        // 添加透明黑色背景,防止控件外层被点击
        FrameLayout.LayoutParams masklp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        activity.addContentView(maskView, masklp);
    }

    /**
     * Each step checks for null, so it can run when the panel, the mask or the animator is already
     * gone. Removing the children lets the same instance be filled again by the next show.
     */
    private void removeSelf() {
        // Cancelled before the views are removed, so the rotation stops rather than keep animating
        // a detached icon.
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        removeAllViews();

        ViewGroup oldParent = (ViewGroup) getParent();
        if (oldParent != null) {
            oldParent.removeView(this);
        }

        if (maskView != null) {
            ViewGroup oldParent2 = (ViewGroup) maskView.getParent();
            if (oldParent2 != null) {
                oldParent2.removeView(maskView);
            }
        }
    }

    /**
     * equals is called on the literal, so a null state falls through to loading, as does any value
     * other than "1" or "2".
     */
    @Override
    public void show(String state) {
        // state : 1~成功, 2~失败, 其他~进行中
        if ("1".equals(state)) {
            showSuccess();
        } else if ("2".equals(state)) {
            showFailure();
        } else {
            showLoading();
        }
    }

    public void showLoading() {
        log(" 展示登录中 view ...");

        // A null context passes the cast and is caught below; a context that is not an Activity
        // throws ClassCastException here.
        Activity activity = (Activity) UserAppHelper.getInstance().getCurrentContext();
        // With no live activity nothing is shown and the callback is left as it is.
        if (activity == null || activity.isFinishing()) return;

        showInActivity(activity);

        ImageView logging = new ImageView(activity);
        // The fixed id lets the label use a BELOW rule. Only one screen's children exist at a
        // time, so the ids 10006, 10007 and 10008 do not collide.
        logging.setId(10006);
        logging.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_logging"));
        LayoutParams icon = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon.addRule(CENTER_IN_PARENT);
        icon.width = CommonUtil.dpToPx(activity, 60);
        icon.height = CommonUtil.dpToPx(activity, 60);
        onLayoutLoadingIcon(logging, icon);
        addView(logging, icon);
        // One full turn every 2000 ms, repeated until removeSelf cancels it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(logging, "rotation", 0F, 360F);
        animator.setDuration(2000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
        loadingAnimator = animator;

        TextView loginLabel = new TextView(activity);
        loginLabel.setText(AccountUtils.getInstance().getStringResource("jh_login_connecting"));
        loginLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        loginLabel.setTextColor(Color.parseColor("#333333"));
        LayoutParams checkState = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkState.addRule(CENTER_HORIZONTAL);
        checkState.addRule(BELOW, logging.getId());
        checkState.setMargins(0, CommonUtil.dpToPx(activity, 20), 0, 0);
        addView(loginLabel, checkState);
    }

    /**
     * The only screen with a close control. It stays up until that control is tapped or finish is
     * called.
     */
    public void showFailure() {
        log(" 展示失败 view ...");

        Activity activity = (Activity) UserAppHelper.getInstance().getCurrentContext();
        if (activity == null || activity.isFinishing()) return;

        showInActivity(activity);
        addCloseButton(activity);

        ImageView fail = new ImageView(activity);
        fail.setId(10008);
        fail.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_fail"));
        LayoutParams icon = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon.addRule(CENTER_IN_PARENT);
        icon.setMargins(0, 0, CommonUtil.dpToPx(activity, 20), 0);
        icon.width = CommonUtil.dpToPx(activity, 60);
        icon.height = CommonUtil.dpToPx(activity, 60);
        onLayoutFailIcon(fail, icon);
        addView(fail, icon);

        TextView failLabel = new TextView(activity);
        failLabel.setText(AccountUtils.getInstance().getStringResource("jh_dl_login_fail"));
        failLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        failLabel.setTextColor(Color.parseColor("#333333"));
        LayoutParams checkState = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkState.addRule(CENTER_HORIZONTAL);
        checkState.addRule(BELOW, fail.getId());
        checkState.setMargins(0, CommonUtil.dpToPx(activity, 20), 0, 0);
        onLayoutFailText(failLabel, checkState);
        addView(failLabel, checkState);
    }

    public void showSuccess() {
        log(" 展示登录成功 view ...");

        Activity activity = (Activity) UserAppHelper.getInstance().getCurrentContext();
        if (activity == null || activity.isFinishing()) return;

        showInActivity(activity);

        ImageView success = new ImageView(activity);
        success.setId(10007);
        success.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_success"));
        LayoutParams icon = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon.addRule(CENTER_IN_PARENT);
        icon.setMargins(0, 0, CommonUtil.dpToPx(activity, 20), 0);
        icon.width = CommonUtil.dpToPx(activity, 60);
        icon.height = CommonUtil.dpToPx(activity, 60);
        onLayoutSuccessIcon(success, icon);
        addView(success, icon);

        TextView loginSucLabel = new TextView(activity);
        loginSucLabel.setText(AccountUtils.getInstance().getStringResource("jh_login_suc"));
        loginSucLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        loginSucLabel.setTextColor(Color.parseColor("#333333"));
        LayoutParams checkState = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkState.addRule(CENTER_HORIZONTAL);
        checkState.addRule(BELOW, success.getId());
        checkState.setMargins(0, CommonUtil.dpToPx(activity, 20), 0, 0);
        onLayoutSuccessText(loginSucLabel, checkState);
        addView(loginSucLabel, checkState);

        // The Handler uses the calling thread's looper. The runnable is not cancelled by finish or
        // a later show, so after 800 ms it removes whatever this view is then showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDisMiss();
                    listener = null;
                }
                removeSelf();
            }
        }, 800);
    }

    public void bindView() {
        LoginViewBinder.bind(this);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginViewBinder.setAdapter(this, adapter);
    }

    @Override
    public void finish() {
        log(" finish");
        removeSelf();
    }

    public boolean isCancelable() {
        // Always false: the view offers no cancel path of its own.
        return false;
    }

    @Override
    public void setCallback(LoginCallback listener) {
        // Replaces any earlier callback, which then gets no notification.
        this.listener = listener;
    }

    @Override
    public boolean isDisplayed() {
        // Becomes false once removeSelf detaches the panel from its parent.
        return getParent() != null;
    }

    @Override
    public void restore() {
    }

    // Hooks for subclasses to adjust layout before views are added
    protected void onLayoutContainer(View view, FrameLayout.LayoutParams layout) {

    }

    /**
     * Each hook gets the defaults already set and runs just before addView, so whatever it writes
     * replaces them.
     */
    protected void onLayoutLoadingIcon(ImageView img, LayoutParams layout) {

    }

    protected void onLayoutSuccessIcon(ImageView img, LayoutParams layout) {

    }

    /**
     * Called only from showFailure. The failure and success text hooks follow the same pattern.
     */
    protected void onLayoutFailIcon(ImageView img, LayoutParams layout) {

    }

    protected void onLayoutFailText(TextView text, LayoutParams layout) {

    }

    protected void onLayoutSuccessText(TextView text, LayoutParams layout) {

    }

    /**
     * Called only from addCloseButton, so only the failure screen reaches it.
     */
    protected void onLayoutCloseIcon(ImageView img, LayoutParams layout) {

    }
}
