/*
 * Shows a phone or email login page as a full-screen overlay on the top activity, chosen by the
 * tag given at construction. A centered card holds a close icon, a title, one account field and a
 * login button. The button passes the trimmed input as openId to LoginProcessor.loginInternal with
 * an empty third argument and the adapter's game callback. The adapter must be set before the tap
 * for a login to start. finish removes the overlay and detaches the view, and the close icon also
 * calls the callback's onDisMiss.
 */
package com.common.account.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.login.LoginProcessor;
import app.resource.ResourceUtils;
import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.utils.AccountUtils;
import com.common.account.utils.LoginFormat;

import loginview.LoginView;
import logincore.LoginCallback;

/**
 * 手机号或邮箱登录页：输入账号后用所设的登录适配器登录。
 */
public class LoginPageView extends KeyboardAwareOverlayView implements LoginView {
    /**
     * Fixed at construction; the title, hint, input type and login type sent all depend on it.
     */
    private final boolean phone;
    private AbstractLoginAdapter adapter;
    private LoginCallback callback;

    public LoginPageView(Activity activity, String tag) {
        super(activity);
        setTag(tag);
        // Any other tag, null included, selects email mode.
        phone = "phone_login_tag".equals(tag);
    }

    @Override
    public void show(String layoutParams) {
        // The argument is ignored. With no top activity, nothing is shown and no views are built.
        Activity activity = AccountUtils.getTopActivity();
        if (activity == null) return;
        // A view that already has a parent cannot be added again, so show must not run while the
        // page is displayed.
        activity.addContentView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_white"));
        card.setPadding(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(20));
        // The card is 340dp wide with its height following the content, centered in the overlay.
        LayoutParams cardParams = new LayoutParams(dpToPx(340), ViewGroup.LayoutParams.WRAP_CONTENT);
        cardParams.gravity = Gravity.CENTER;
        addView(card, cardParams);

        ImageView close = new ImageView(activity);
        close.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_closebtn"));
        // The overlay is removed before the callback runs; a null callback just closes.
        close.setOnClickListener(v -> {
            finish();
            if (callback != null) callback.onDisMiss();
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(dpToPx(20), dpToPx(20));
        closeParams.gravity = Gravity.END;
        card.addView(close, closeParams);

        TextView title = new TextView(activity);
        title.setText(AccountUtils.getInstance().getStringResource(phone ? "jh_login_phone" : "jh_login_email"));
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_18"));
        title.setGravity(Gravity.CENTER);
        card.addView(title);

        EditText account = new EditText(activity);
        // An email variation carries no class alone, so it is combined with TYPE_CLASS_TEXT. Phone
        // mode uses the phone class.
        account.setInputType(phone ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        account.setHint(AccountUtils.getInstance().getStringResource(phone ? "jh_login_phone_hint" : "jh_login_email_hint"));
        card.addView(account, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(46)));

        Button login = new Button(activity);
        login.setText(AccountUtils.getInstance().getStringResource("jh_login"));
        login.setTextColor(Color.WHITE);
        login.setBackgroundResource(ResourceUtils.getIdByName("drawable", "login_shape_round_bg_blue"));
        login.setOnClickListener(v -> {
            // Trimming makes whitespace-only input count as empty. With no adapter or empty input,
            // the tap does nothing and shows no message.
            String openId = account.getText().toString().trim();
            if (adapter != null && !TextUtils.isEmpty(openId)) {
                // The page stays open; closing after login is left to other code.
                LoginProcessor.getInstance().loginInternal((phone ? LoginFormat.PHONE : LoginFormat.EMAIL).getLoginType(), openId, "", adapter.getGameCallback());
            }
        });
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(46));
        loginParams.setMargins(0, dpToPx(12), 0, 0);
        card.addView(login, loginParams);

        // Runs after the card has all of its children.
        bindKeyboardListener(card);
    }

    @Override
    public void finish() {
        // The overlay is dismissed first; the removal is skipped when the view is already
        // detached.
        dismissOverlay();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
    }

    @Override
    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isDisplayed() {
        // Displayed means attached to a parent, so it is true after show until finish.
        return getParent() != null;
    }

    @Override
    public void restore() {
    }

    /**
     * Read only when the login button is tapped, so it can be set before or after show.
     */
    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        this.adapter = adapter;
    }
}
