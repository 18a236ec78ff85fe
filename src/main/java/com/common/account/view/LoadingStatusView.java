/*
 * A small login-in-progress indicator. show calls showRequestingView, which adds a dimmed,
 * touch-blocking overlay and a centered 100 dp rounded box to the current Activity, with a 60 dp
 * image spinning endlessly inside. The overlay and the rotation animator are kept in fields, so
 * finish can cancel the animation, empty the box and detach both the box and the overlay. restore,
 * setCallback and setLoginAdapter hand off to LoginViewBinder.
 */
package com.common.account.view;

import loginview.LoginView;
import loginview.LoginViewBinder;
import logincore.LoginCallback;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.utils.AccountUtils;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import app.resource.ResourceUtils;

public class LoadingStatusView extends RelativeLayout implements LoginView {

    /**
     * The tag lets LoginViewManager find this view again through findViewWithTag on the decor
     * view.
     */
    public LoadingStatusView(Context context, String tag) {
        super(context);
        setPadding(0,0,0,0);
        setTag(tag);
    }


    private void logStatus(String msg) {
        AccountUtils.logDebug(" StatusView " + " ---"+msg);
    }

    /**
     * The overlay placed behind the box, kept so a later show or finish can detach it.
     */
    private RelativeLayout overlayLayout;
    /**
     * The endless rotation on the image. It is cancelled and cleared when the view is removed.
     */
    private ObjectAnimator logAnim;


    @SuppressLint("ClickableViewAccessibility")
    private void addOverlay(Activity activity) {
        // Any overlay left from an earlier show is detached before a new one is made, so repeated
        // shows do not stack dim layers.
        if (overlayLayout != null && overlayLayout.getParent() != null) {
            ViewGroup parentView = (ViewGroup) overlayLayout.getParent();
            parentView.removeView(overlayLayout);
        }
        overlayLayout = new RelativeLayout(activity);
        overlayLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));

        overlayLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true; //拦截点击事件
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Added before the box in showRequestingView, so the box is drawn above the overlay.
        activity.addContentView(overlayLayout, params);
    }

    /**
     * Cancels the animator first, so it stops driving a view about to be detached. It then clears
     * the children, leaves the parent and drops the overlay. Each step checks for null or a
     * missing parent, so a second call finds nothing left to remove.
     */
    private void removeFromParent() {
        logStatus(" 移除小状态窗");
        if (logAnim != null) {
            logAnim.cancel();
            logAnim = null;
        }
        removeAllViews();

        ViewGroup parentView = (ViewGroup) getParent();
        if (null != parentView) {
            parentView.removeView(this);
        }

        if (null != overlayLayout) {
            ViewGroup parent = (ViewGroup) overlayLayout.getParent();
            if (null != parent) {
                parent.removeView(overlayLayout);
            }
        }

    }


    /**
     * The layoutParams string is not used; every show builds the view through showRequestingView.
     */
    @Override
    public void show(String layoutParams) {
        showRequestingView();
    }

    @Override
    public void restore() {
        LoginViewBinder.restoreView(this);
    }

    @Override
    public boolean isDisplayed() {
        // Always false, so LoginViewManager.restoreViews calls restore on every instance of this
        // view it finds.
        return false;
    }

    @Override
    public void finish() {
        logStatus(" finish");
        removeFromParent();
    }

    @Override
    public void setCallback(LoginCallback callback) {
        LoginViewBinder.bindCallback(this, callback);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginViewBinder.bindAdapter(this, adapter);
    }

    public LoadingStatusView showRequestingView() {
        logStatus(" showRequestingView 展示登录小状态窗");
        // The current context must be an Activity for this cast. A null or finishing Activity
        // returns this view without adding anything.
        Activity currentContext = (Activity) UserAppHelper.getInstance().getCurrentContext();
        if(null == currentContext) return this;
        if(currentContext.isFinishing()) return this;

        addOverlay(currentContext);

        //外框
        setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_white"));
        FrameLayout.LayoutParams rootParam = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rootParam.width = CommonUtil.dpToPx(currentContext,100);
        rootParam.height = CommonUtil.dpToPx(currentContext,100);
        rootParam.gravity = Gravity.CENTER;
        currentContext.addContentView(this, rootParam);

        ImageView logView = new ImageView(currentContext);
        int refidss = 10006;
        logView.setId(refidss);
        logView.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_logging"));
        LayoutParams logParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centered in the 100 dp box, the 60 dp image leaves a 20 dp margin on each side.
        logParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        logParams.width = CommonUtil.dpToPx(currentContext,60);
        logParams.height = CommonUtil.dpToPx(currentContext,60);
        addView(logView, logParams);

        // Turns from 0 to 360 degrees every 2000 ms and repeats until removeFromParent cancels it.
        logAnim = ObjectAnimator.ofFloat(logView, "rotation", 0f, 360f);
        logAnim.setDuration(2000);
        logAnim.setRepeatCount(ObjectAnimator.INFINITE);
        logAnim.start();

        return this;
    }
}
