/*
 * Runs the login flow for an Android app. login() checks the app and login configuration, then
 * takes one of three paths: it returns a tourist user at once, hands off to PayManagerHelper's
 * third-party login, or shows a selection dialog whose buttons start a channel through doLogin.
 * doLogin launches an activity that carries the channel's config as Gson JSON, and doFinish later
 * takes that channel's outcome: it either parses the user JSON in getLoginFromServer or reports a
 * failure. Callbacks wait in loginDelegateList until deleveryDelegate calls each one once and
 * clears the list. The single selectDialog also serves as the progress and result view, and user
 * records are kept encrypted in shared preferences under "login_user_info" and
 * "login_user_info_current".
 */
package com.tallara.dbtlogin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.AppConfig;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.helper.PayManagerHelper;
import com.weltaria.common.login.AppInfoBean;
import com.weltaria.common.login.LoginResultCallback;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.login.UserInfoCallback;
import com.weltaria.common.policy.PolicyHelper;
import com.weltaria.common.utils.CryptoUtil;
import com.weltaria.common.utils.DeviceIdUtils;
import com.weltaria.common.utils.LogUtils;
import com.weltaria.common.utils.NumberUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.ToastUtil;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 登录辅助类，可用Google、QQ、WX、Facebook、Game Service、Line登录
 */
@Keep
public class DBTLoginUtil {
    /**
     * Gates both logD and logE, so setting it to false silences error messages as well as debug
     * ones.
     */
    public static boolean DEBUG = true;
    private static String LOG_TAG = "DBTLogin";
    /**
     * Holds the single object returned by getInstance; volatile so a thread reading it sees a
     * fully published instance.
     */
    private static volatile DBTLoginUtil instance = null;
    private static int REQUEST_CODE_LOGIN = 1020;

    /**
     * Assigned only by login(). showLoginResult and getLocalUserId read it, so a flow started only
     * through loginSpecify or reLoginThirdSDK shows no result panel until login() has run once.
     */
    private Activity activity;
    /**
     * Key passed to CryptoUtil for both encrypting and decrypting the stored user records.
     * Changing it means existing records no longer decrypt to the same text, and the getters fall
     * back only when decrypting or parsing throws.
     */
    private final String PASSWORD = "PLACEHOLDER_KEY_";//用户信息加密和解密密码
    private AppInfoBean appInfoBean;
    /**
     * doLogin reads each channel's config from this object, so login or loginSpecify must set it
     * before any channel is started.
     */
    private LoginResultCallback loginConfigBean;//登录参数
    private UserInfoCallback loginDelegate;//登录结果委托
    /**
     * Pending callbacks, created lazily by addLoginDelegate. deleveryDelegate gives every entry
     * the same outcome and then empties the list, so each login attempt must register its callback
     * again.
     */
    private List<UserInfoCallback> loginDelegateList;//登录结果委托列表
    /**
     * Replaced each time showLoginDialog runs. showProgress, stopProgress and showLoginResult
     * return early while it is null.
     */
    private Dialog selectDialog;//选择登录对话框（还用于正在登录进度条，登录结果对话框）
    /**
     * Static and package-visible. doLogin sets it. getLoginFromServer reads it to choose the user
     * type and the statistics label, and onActivityResult and the account-switch path read it to
     * reach the channel implementation. An empty value means no channel has been started yet.
     */
    static String curChannel = "";//当前登录渠道
    /**
     * Only generateTourist assigns this field. setLocalUserInfo and coverUserInfo serialize
     * whatever it holds, not the user from a channel login.
     */
    private static UserInfo currentUserInfo;//当前登录用户信息
    /**
     * A full-screen view that reLoginThirdSDK adds over the activity content for forced logins. It
     * swallows every touch until removeInterruptView takes it off after a success.
     */
    private View interruptView = null;//强制登录时拦截点击事件
    /**
     * Static, so it applies to every later result. When false, showLoginResult skips the result
     * panel and only dismisses the dialog.
     */
    private static boolean showResult = true;

    /**
     * Private so that callers obtain the shared object through getInstance.
     */
    private DBTLoginUtil() {
    }

    /**
     * Appends without checking for duplicates, so a callback added twice is called twice by
     * deleveryDelegate; reLoginThirdSDK checks contains() before calling this.
     */
    private void addLoginDelegate(UserInfoCallback loginDelegate){
        if (loginDelegateList == null)
            loginDelegateList = new ArrayList<>();
        loginDelegateList.add(loginDelegate);
    }

    //登录结果委托
    final void deleveryDelegate(boolean isSuccessed, int code, String msg, UserInfo userInfo) {
        // Does nothing when no callback is pending. A success that arrives with a null userInfo
        // calls none of the callbacks but still clears the list.
        if (loginDelegateList != null && loginDelegateList.size() > 0) {
            for (UserInfoCallback loginDelegate:loginDelegateList) {
                if (isSuccessed && userInfo != null) {
                    loginDelegate.onLoginSuccess(userInfo);
                } else if (!isSuccessed) {
                    loginDelegate.onLoginFailed(code, msg);
                }
            }
            // Clearing here ensures no callback hears about a later attempt it did not register
            // for.
            loginDelegateList.clear();
        }
    }

    /**
     * Dismisses the dialog only while it is showing. The object stays in selectDialog, so later
     * progress and result calls still find its views.
     */
    private void dismissDialog() {
        logD("dismissDialog");
        if (selectDialog != null && selectDialog.isShowing()) {
            selectDialog.dismiss();
        }
    }

    /**
     * The retry-or-exit alert built by LoginFailureHandler. It is kept here so reLoginThirdSDK and
     * a later failure can dismiss the earlier alert before a new one appears.
     */
    AlertDialog dialog;

    //启动登录渠道入口
    private void doLogin(Activity context, String channel) {
        // Starts one channel: it records the key, switches the dialog into progress mode, sends
        // start events, then launches an activity with the channel's config as JSON. The outcome
        // arrives later through doFinish.
        logD("doLogin---channel:" + channel);
        // Must be set before the activity starts, because getLoginFromServer and onActivityResult
        // read curChannel when the result comes back.
        curChannel = channel;

        // Has no effect when no selection dialog exists, for example when loginSpecify is the
        // first call.
        showProgress(context);

        try {
            logD("解析登录渠道:" + curChannel);
            StatisticUtils.onEvent("DBTJHLogin", curChannel + "_start");
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", curChannel);
            StatisticUtils.onNewEvent("dbt_jh_login_start",params);
            // "wx" is launched by component name built from the app's own package. For example,
            // package com.example.game gives com.example.game.wxapi.WXEntryActivity, and if that
            // class is not declared, startActivity throws the ActivityNotFoundException caught
            // below.
            if (DBTLoginChannelConfig.WX.name.equals(curChannel)) {
                String packageName = context.getPackageName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context, packageName + ".wxapi.WXEntryActivity"));
                // The extra key must match the one the receiving activity reads. The value is
                // whatever getChannelConfig returns for the current key, serialized by Gson.
                intent.putExtra("com.tallara.dbtlogin.DBTLoginActivity.LOGIN", new Gson().toJson(loginConfigBean.getChannelConfig(curChannel)));
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(context, intent);
            } else {
                Intent intent = new Intent(context, DBTLoginActivity.class);
                intent.putExtra("com.tallara.dbtlogin.DBTLoginActivity.LOGIN", new Gson().toJson(loginConfigBean.getChannelConfig(curChannel)));
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(context, intent);
            }
        } catch (ActivityNotFoundException e) {
            // If the activity is missing, the error is logged and the attempt is reported as
            // failed.
            e.printStackTrace();
            logE("请检查AndroidManifest.xml中是否注册了 包名.wxapi.WXEntryActivity的类");
            // Pending callbacks receive code 0 and the exception message, and then the dialog
            // turns into the failure result.
            deleveryDelegate(false, 0, e.getMessage(), null);
            showLoginFail();
        }
    }

    /**
     * Builds and saves a tourist whose id is the device id, a dash, and a random double in
     * [100000, 1000000). For example, Math.random() = 0.5 gives (4.5 + 1) * 100000 = 550000.0, so
     * the id ends in "-550000.0".
     */
    private UserInfo generateTourist(Context context) {
        logD("generateTourist");

        UserInfo userInfo = new UserInfo();
        userInfo.userId = DeviceIdUtils.getDeviceId(false) + "-" + (Math.random() * 9 + 1) * 100000;
        userInfo.nickName = "游客";
        userInfo.userName = "游客";
        userInfo.type = UserInfo.UserType.TOURIST;
        // The field must be assigned before setLocalUserInfo runs, because that method serializes
        // currentUserInfo rather than a parameter.
        currentUserInfo = userInfo;
        setLocalUserInfo(context);

        return userInfo;
    }

    /**
     * Creates a new channel object on each call by reflection, from the class name mapped to the
     * key. newInstance yields null when the class cannot be built, so a caller that invokes a
     * method on the result then throws NullPointerException.
     */
    public static DBTLoginChannel getCurChannelImp(String curChannel) {
        logD("getCurChannelImp---channelKey:" + curChannel);
        return (DBTLoginChannel) newInstance(DBTLoginChannelConfig.getClassByKey(curChannel));
    }

    public static DBTLoginUtil getInstance() {
        // Creates the object on the first call; once the field is set, every later call returns
        // that same object.
        if (instance == null) {
            synchronized (DBTLoginUtil.class) {
                instance = new DBTLoginUtil();
            }
        }
        return instance;
    }

    /**
     * Reads the stored local user through getUserInfo. On the first call with nothing stored, that
     * saves a new tourist, so later calls return the same id while the record stays in place.
     */
    private String getLocalUserId() {
        logD("getLocalUserId");

        UserInfo userInfo = getUserInfo(activity);

        return userInfo.userId;
    }

    /**
     * 从SDK获取登录信息
     */
    final void getLoginFromServer(String userInfo) {
        // Turns the user JSON from a channel or from the third-party login into a UserInfo, sets
        // its type from curChannel, sends the success events, stores it as the current user,
        // notifies the callbacks, and shows the success result.
        logD("getLoginFromServer---userInfo:" + userInfo);

        // Whatever type the JSON holds is overwritten by the switch below.
        UserInfo uInfo = new Gson().fromJson(userInfo, UserInfo.class);

        // Maps the channel key to a user type; for example, "wx" gives WECHAT. Any key not listed,
        // including the empty one left when no doLogin has run, gives SDK.
        switch (curChannel) {
            case "qq":
                uInfo.type = UserInfo.UserType.QQ;
                break;
            case "wx":
                uInfo.type = UserInfo.UserType.WECHAT;
                break;
            case "google":
                uInfo.type = UserInfo.UserType.GOOGLE;
                break;
            case "facebook":
                uInfo.type = UserInfo.UserType.FACEBOOK;
                break;
            case "line":
                uInfo.type = UserInfo.UserType.LINE;
                break;
            case "google_game_service":
                uInfo.type = UserInfo.UserType.GOOGLE_GAME_SERVICE;
                break;
            default:
                uInfo.type = UserInfo.UserType.SDK;
                break;
        }

        // A third-party relogin with no earlier doLogin arrives here with curChannel empty, so its
        // user is typed SDK and no success event is sent.
        if (!curChannel.isEmpty()) {
            StatisticUtils.onEvent("DBTJHLogin", curChannel + "_success");
            HashMap<String, Object> params = new HashMap<>();
            params.put("name", curChannel);
            StatisticUtils.onNewEvent("dbt_jh_login_success",params);
        }

        logD("getLoginFromServer---beforeSuccess---uInfo.type:" + uInfo.type);
        // Writes only the "current" key. The local key keeps the tourist, so getUserInfo still
        // returns the tourist after a channel login while getCurrentUserInfo returns this user.
        setCurrentUserInfo(uInfo);
        deleveryDelegate(true, 0, "", uInfo);

        // The success panel appears only if login() has set activity and a selection dialog
        // exists.
        showLoginSuccess();
    }

    public static void logD(String message) {
        if (DEBUG) {
            Log.d(LOG_TAG, message);
        }
    }

    /**
     * Package-visible so channel classes can log errors; like logD, it prints nothing while DEBUG
     * is false.
     */
    static void logE(String message) {
        if (DEBUG) {
            Log.e(LOG_TAG, message);
        }
    }

    /**
     * Every failure is caught, logged and turned into a null return: an unknown class, a null
     * name, no public no-arg constructor, or a constructor that throws.
     */
    private static Object newInstance(String cName) {
        Object obj = null;
        try {
            obj = Class.forName(cName).getConstructor().newInstance();
        } catch (Exception e) {
            logE("newInstance error:" + e.getMessage());
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Serializes the given user to JSON, encrypts it with PASSWORD, and stores it under the key
     * that getCurrentUserInfo reads first.
     */
    private void setCurrentUserInfo(UserInfo userInfo) {
        logD("setCurrentUserInfo");

        String objString = userInfo != null ? new Gson().toJson(userInfo) : "";
        String jointJiemi = CryptoUtil.encrypt(objString, PASSWORD, "0000000000000000");
        SharedPreferencesUtil.getInstance().setString("login_user_info_current", jointJiemi);
    }

    /**
     * Same encoding as setCurrentUserInfo, but for the currentUserInfo field and the key that
     * getUserInfo reads. The context argument is not used.
     */
    private void setLocalUserInfo(Context context) {
        logD("setLocalUserInfo");

        String objString = currentUserInfo != null ? new Gson().toJson(currentUserInfo) : "";
        String jointJiemi = CryptoUtil.encrypt(objString, PASSWORD, "0000000000000000");
        SharedPreferencesUtil.getInstance().setString("login_user_info", jointJiemi);
    }

    /**
     * Takes effect for the next call to showLoginResult, whichever path triggers it.
     */
    public static void setShowResult(boolean showResult) {
        DBTLoginUtil.showResult = showResult;
    }

    //显示选择登录对话框
    private void showLoginDialog(final Context context, final int uiType, String appLoginType, final UserInfoCallback loginCallback) {
        // Builds a new selection dialog from layout and ids looked up by name, shows only the
        // channels whose digit appears in appLoginType, wires the agreement checkbox, channel
        // buttons, close button and policy links, then shows it. The callback is registered first,
        // so a cancel or a channel result reaches it.
        logD("showLoginDialog");

        addLoginDelegate(loginCallback);

        // A one-element array so the anonymous listeners can update the agreement flag. Every
        // login button checks it before starting a channel.
        final boolean[] iseye = {false};

        // The previous dialog is dismissed before the field is replaced, so its listeners stop
        // receiving clicks.
        if (selectDialog != null) {
            selectDialog.dismiss();
        }

        // Resources are looked up by name in the host app's package, so the host must ship each of
        // these names. A missing name gives id 0, and the findViewById calls below then return
        // null.
        int dialogStyle = context.getResources().getIdentifier("dbtlogin_dialog_style", "style", context.getPackageName());
        selectDialog = new Dialog(context, dialogStyle);
        selectDialog.setCancelable(false);
        selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int dialogLayout = context.getResources().getIdentifier("layout_dbtlogin_selector", "layout", context.getPackageName());
        selectDialog.setContentView(dialogLayout);
        Window window = selectDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        window.getAttributes();
        View decorView = window.getDecorView();
        // The second call replaces the flags set by the first. The final state hides the
        // navigation and status bars in sticky immersive mode.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        int u_id = context.getResources().getIdentifier("dbtlogin_tourist", "id", context.getPackageName());

        int qq_id = context.getResources().getIdentifier("dbtlogin_qq", "id", context.getPackageName());
        int wechat_id = context.getResources().getIdentifier("dbtlogin_wechat", "id", context.getPackageName());
        int facebook_id = context.getResources().getIdentifier("dbtlogin_facebook", "id", context.getPackageName());
        int google_id = context.getResources().getIdentifier("dbtlogin_google", "id", context.getPackageName());
        int line_id = context.getResources().getIdentifier("dbtlogin_line", "id", context.getPackageName());

        int gap_qq_id = context.getResources().getIdentifier("gap_qq", "id", context.getPackageName());
        int gap_wechat_id = context.getResources().getIdentifier("gap_wechat", "id", context.getPackageName());
        int gap_facebook_id = context.getResources().getIdentifier("gap_facebook", "id", context.getPackageName());
        int gap_google_id = context.getResources().getIdentifier("gap_google", "id", context.getPackageName());
        int gap_line_id = context.getResources().getIdentifier("gap_line", "id", context.getPackageName());

        int qq_view_id = context.getResources().getIdentifier("dbtlogin_qq_view", "id", context.getPackageName());
        int wechat_view_id = context.getResources().getIdentifier("dbtlogin_wechat_view", "id", context.getPackageName());
        int facebook_view_id = context.getResources().getIdentifier("dbtlogin_facebook_view", "id", context.getPackageName());
        int google_view_id = context.getResources().getIdentifier("dbtlogin_google_view", "id", context.getPackageName());
        int line_view_id = context.getResources().getIdentifier("dbtlogin_line_view", "id", context.getPackageName());

        int title_id = context.getResources().getIdentifier("dbtlogin_title", "id", context.getPackageName());
        int close_id = context.getResources().getIdentifier("dbtlogin_close", "id", context.getPackageName());

        //同意协议
        int checkbox_iv_id = context.getResources().getIdentifier("dbtlogin_checkbox_iv", "id", context.getPackageName());
        int yszc_tv_id = context.getResources().getIdentifier("dbtlogin_yszc_tv", "id", context.getPackageName());
        int yhxy_tv_id = context.getResources().getIdentifier("dbtlogin_yhxy_tv", "id", context.getPackageName());
        int agreemant_id = context.getResources().getIdentifier("dbtlogin_agreement", "id", context.getPackageName());
        int agree_view_id = context.getResources().getIdentifier("dbtlogin_agree_view", "id", context.getPackageName());

        int fast_login_id = context.getResources().getIdentifier("dtblogin_fast_login", "string", context.getPackageName());
        int exchange_account_id = context.getResources().getIdentifier("dtblogin_exchange_account", "string", context.getPackageName());
        int login_toast_cancel_id = context.getResources().getIdentifier("com_login_cancel", "string", context.getPackageName());
        int login_toast_agree_id = context.getResources().getIdentifier("com_login_agree", "string", context.getPackageName());

        // An AppLocation of 1 hides the agreement row and, further down, pre-checks the box, so
        // the channel buttons work without the user tapping it.
        boolean hasApproveLocation = AppConfig.getInt("AppLocation", 0) == 1;
        // AppLocation为1时隐藏协议
        boolean isHideXieyiButton = hasApproveLocation;
        if (isHideXieyiButton) {
            selectDialog.findViewById(agreemant_id).setVisibility(View.GONE);
        }else {
            selectDialog.findViewById(agreemant_id).setVisibility(View.VISIBLE);
        }

        // 游客登录
        if (appLoginType.contains("0")) {
            // Digits are matched anywhere in the string. For example, "0347" shows the tourist,
            // QQ, WeChat and Google entries and hides Line and Facebook.
            selectDialog.findViewById(u_id).setVisibility(View.VISIBLE);
        } else {
            selectDialog.findViewById(u_id).setVisibility(View.GONE);
        }
        // QQ
        if (appLoginType.contains("3")) {
            // Each channel has a button, a gap view and a clickable row, and all three are toggled
            // together. The click listener is attached to the row.
            selectDialog.findViewById(qq_id).setVisibility(View.VISIBLE);
            selectDialog.findViewById(gap_qq_id).setVisibility(View.VISIBLE);
            selectDialog.findViewById(qq_view_id).setVisibility(View.VISIBLE);
        } else {
            selectDialog.findViewById(qq_id).setVisibility(View.GONE);
            selectDialog.findViewById(gap_qq_id).setVisibility(View.GONE);
            selectDialog.findViewById(qq_view_id).setVisibility(View.GONE);
        }
        //微信
        if (appLoginType.contains("4")) {
            selectDialog.findViewById(wechat_id).setVisibility(View.VISIBLE);
            selectDialog.findViewById(gap_wechat_id).setVisibility(View.VISIBLE);
            selectDialog.findViewById(wechat_view_id).setVisibility(View.VISIBLE);
        } else {
            selectDialog.findViewById(wechat_id).setVisibility(View.GONE);
            selectDialog.findViewById(gap_wechat_id).setVisibility(View.GONE);
            selectDialog.findViewById(wechat_view_id).setVisibility(View.GONE);
        }
        //Facebook
        if (appLoginType.contains("6")) {
            selectDialog.findViewById(facebook_id).setVisibility(View.VISIBLE);
            selectDialog.findViewById(gap_facebook_id).setVisibility(View.VISIBLE);
            selectDialog.findViewById(facebook_view_id).setVisibility(View.VISIBLE);
        } else {
            selectDialog.findViewById(facebook_id).setVisibility(View.GONE);
            selectDialog.findViewById(gap_facebook_id).setVisibility(View.GONE);
            selectDialog.findViewById(facebook_view_id).setVisibility(View.GONE);
        }
        //Line
        if (appLoginType.contains("5")) {
            selectDialog.findViewById(line_id).setVisibility(View.VISIBLE);
            selectDialog.findViewById(gap_line_id).setVisibility(View.VISIBLE);
            selectDialog.findViewById(line_view_id).setVisibility(View.VISIBLE);
        } else {
            selectDialog.findViewById(line_id).setVisibility(View.GONE);
            selectDialog.findViewById(gap_line_id).setVisibility(View.GONE);
            selectDialog.findViewById(line_view_id).setVisibility(View.GONE);
        }
        //Google
        if (appLoginType.contains("7")) {
            selectDialog.findViewById(google_id).setVisibility(View.VISIBLE);
            selectDialog.findViewById(gap_google_id).setVisibility(View.VISIBLE);
            selectDialog.findViewById(google_view_id).setVisibility(View.VISIBLE);
        } else {
            selectDialog.findViewById(google_id).setVisibility(View.GONE);
            selectDialog.findViewById(gap_google_id).setVisibility(View.GONE);
            selectDialog.findViewById(google_view_id).setVisibility(View.GONE);
        }

        // uiType 0 is the account-switch style: the title changes, the tourist entry goes
        // INVISIBLE so its space is kept, and the channel used last is logged out. Any exception
        // from that logout, including a null implementation, is swallowed.
        if (uiType == 0) {
            ((TextView) selectDialog.findViewById(title_id)).setText(context.getString(exchange_account_id));
            selectDialog.findViewById(u_id).setVisibility(View.INVISIBLE);
            try {
                if(!curChannel.equals("")){
                    getCurChannelImp(curChannel).logout((Activity) context);
                }
            }catch (Exception e){

            }

        }


        // When the agreement row is hidden, the box starts checked. Otherwise it starts unchecked,
        // because iseye begins false.
        CheckBox view = selectDialog.findViewById(checkbox_iv_id);
        if (isHideXieyiButton) {
            view.setChecked(true);
            iseye[0] = true;
        } else {
            view.setChecked(iseye[0]);
        }
        //记录是否同意协议
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    iseye[0] = true;
                } else {
                    iseye[0] = false;
                }
            }
        });

        // Tapping the agreement row flips the checkbox, and the listener above then updates iseye.
        selectDialog.findViewById(agree_view_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logD("onClick");

                view.setChecked(!iseye[0]);
            }
        });


        // The dialog is not cancelable, so this button is the only way to dismiss the selection.
        // Pending callbacks get failure code 0 with the localized cancel text, then the dialog
        // shows the failure result, or closes if showResult is false.
        selectDialog.findViewById(close_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticUtils.onEvent("DBTJHLogin", "dlg_cancel");
                StatisticUtils.onNewEvent("dbt_jh_login_dlg_cancle");
                // 取消操作
                deleveryDelegate(false, 0, context.getString(login_toast_cancel_id), null);
                showLoginFail();

                selectDialog.findViewById(agreemant_id).setVisibility(View.INVISIBLE);
                selectDialog.findViewById(u_id).setVisibility(View.GONE);
            }
        });

        // If the agreement is checked, hides the agreement and tourist rows and starts the
        // channel, which turns the same dialog into a progress view. Otherwise it only shows a
        // toast asking the user to agree. The other channel rows below follow the same pattern.
        selectDialog.findViewById(qq_view_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iseye[0]) {
                    selectDialog.findViewById(agreemant_id).setVisibility(View.INVISIBLE);
                    selectDialog.findViewById(u_id).setVisibility(View.GONE);
                    doLogin((Activity) context, "qq");
                } else {
                    ToastUtil.getInstance().showToast(context, context.getString(login_toast_agree_id));
                }

            }
        });

        selectDialog.findViewById(wechat_view_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iseye[0]) {
                    selectDialog.findViewById(agreemant_id).setVisibility(View.INVISIBLE);
                    selectDialog.findViewById(u_id).setVisibility(View.GONE);
                    doLogin((Activity) context, "wx");
                } else {
                    ToastUtil.getInstance().showToast(context, context.getString(login_toast_agree_id));
                }

            }
        });

        selectDialog.findViewById(facebook_view_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iseye[0]) {
                    selectDialog.findViewById(agreemant_id).setVisibility(View.INVISIBLE);
                    selectDialog.findViewById(u_id).setVisibility(View.GONE);
                    doLogin((Activity) context, "facebook");
                } else {
                    ToastUtil.getInstance().showToast(context, context.getString(login_toast_agree_id));
                }

            }
        });

        selectDialog.findViewById(google_view_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iseye[0]) {
                    selectDialog.findViewById(agreemant_id).setVisibility(View.INVISIBLE);
                    selectDialog.findViewById(u_id).setVisibility(View.GONE);
                    doLogin((Activity) context, "google");
                } else {
                    ToastUtil.getInstance().showToast(context, context.getString(login_toast_agree_id));
                }

            }
        });

        selectDialog.findViewById(line_view_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iseye[0]) {
                    selectDialog.findViewById(agreemant_id).setVisibility(View.INVISIBLE);
                    selectDialog.findViewById(u_id).setVisibility(View.GONE);
                    doLogin((Activity) context, "line");
                } else {
                    ToastUtil.getInstance().showToast(context, context.getString(login_toast_agree_id));
                }
            }
        });

        // Tourist login bypasses doLogin and deleveryDelegate. It dismisses the dialog with no
        // result panel, reuses the stored local id, and calls only this method's callback;
        // curChannel is left unchanged.
        selectDialog.findViewById(u_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iseye[0]) {
                    selectDialog.findViewById(agreemant_id).setVisibility(View.INVISIBLE);
                    selectDialog.findViewById(u_id).setVisibility(View.GONE);
                    StatisticUtils.onEvent("DBTJHLogin", "tourist_start");
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("name", "tourist");
                    StatisticUtils.onNewEvent("dbt_jh_login_start",params);
                    selectDialog.dismiss();

                    UserInfo userInfo = new UserInfo();
                    userInfo.userId = getLocalUserId();
                    userInfo.nickName = "游客";
                    userInfo.userName = "游客";
                    userInfo.type = UserInfo.UserType.TOURIST;

                    if(loginCallback != null) {
                        // The list is non-null here because addLoginDelegate ran at the top of
                        // showLoginDialog. Removing the callback stops it from also receiving a
                        // later outcome, but other pending callbacks stay registered.
                        loginDelegateList.remove(loginCallback);
                        loginCallback.onLoginSuccess(userInfo);
                    }

                    StatisticUtils.onEvent("DBTJHLogin", "tourist_success");
                    HashMap<String, Object> params2 = new HashMap<>();
                    params2.put("name", "tourist");
                    StatisticUtils.onNewEvent("dbt_jh_login_success",params2);

                } else {
                    ToastUtil.getInstance().showToast(context, context.getString(login_toast_agree_id));
                }
            }
        });
        // The terms and privacy links need the context to be an Activity; the cast throws
        // otherwise.
        selectDialog.findViewById(yhxy_tv_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicyHelper.gotoTermsServiceStatic((Activity) context);
            }
        });
        selectDialog.findViewById(yszc_tv_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PolicyHelper.gotoPrivacyPolicyStatic((Activity) context);
            }
        });

        // Shown only after every listener is attached, so no tap can reach an unwired view.
        selectDialog.show();
        StatisticUtils.onEvent("DBTJHLogin", "dlg_show");
        StatisticUtils.onNewEvent("dbt_jh_login_dlg_show");
    }

    private void showLoginFail(){
        showLoginResult(false);
    }

    //登录结果提示，然后关闭对话框
    private void showLoginResult(boolean isSuccess){
        // Uses the activity field, not a parameter, and returns without doing anything when
        // login() has not run or no dialog exists. Progress is stopped before the result is shown.
        Context context = activity;
        if(context == null)
            return;
        if(selectDialog == null)
            return;

        stopProgress(context);

        if(!showResult){
            dismissDialog();
            return;
        }

        // The result panel's views and its success and failure images and texts are all looked up
        // by name in the host package.
        int result_ll = context.getResources().getIdentifier("dbtlogin_result_ll", "id", context.getPackageName());
        int result_iv = context.getResources().getIdentifier("dbtlogin_result_iv", "id", context.getPackageName());
        int result_tv = context.getResources().getIdentifier("dbtlogin_result_tv", "id", context.getPackageName());
        int confirm_id = context.getResources().getIdentifier("dbtlogin_confirm", "id", context.getPackageName());

        int result_success = context.getResources().getIdentifier("dbtlogin_result_success", "drawable", context.getPackageName());
        int result_fail = context.getResources().getIdentifier("dbtlogin_result_fail", "drawable", context.getPackageName());

        int result_success_string = context.getResources().getIdentifier("dbtlogin_result_success", "string", context.getPackageName());
        int result_fail_string = context.getResources().getIdentifier("dbtlogin_result_fail", "string", context.getPackageName());

        // After this point the dialog stays open showing the result until the confirm button is
        // tapped.
        selectDialog.findViewById(result_ll).setVisibility(View.VISIBLE);
        if(isSuccess){
            ((ImageView)selectDialog.findViewById(result_iv)).setImageResource(result_success);
            ((TextView)selectDialog.findViewById(result_tv)).setText(result_success_string);
        }else {
            ((ImageView)selectDialog.findViewById(result_iv)).setImageResource(result_fail);
            ((TextView)selectDialog.findViewById(result_tv)).setText(result_fail_string);
        }
        ((ImageView)selectDialog.findViewById(result_iv)).setVisibility(View.VISIBLE);
        ((TextView)selectDialog.findViewById(result_tv)).setVisibility(View.VISIBLE);

        selectDialog.findViewById(confirm_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    private void showLoginSuccess(){
        showLoginResult(true);
    }

    /**
     * Hides the close button so the user cannot cancel mid-login, shows the progress layout, and
     * calls scheduleNext on the progress view. stopProgress later calls stop on that same view.
     */
    private void showProgress(Context context) {
        if(selectDialog == null)
            return;

        int progress_ll = context.getResources().getIdentifier("dbtlogin_progress_ll", "id", context.getPackageName());
        int progress_id = context.getResources().getIdentifier("dbtlogin_progress", "id", context.getPackageName());
        int close_id = context.getResources().getIdentifier("dbtlogin_close", "id", context.getPackageName());

        selectDialog.findViewById(close_id).setVisibility(View.GONE);
        selectDialog.findViewById(progress_ll).setVisibility(View.VISIBLE);

        ((DBTLoginProgressView)selectDialog.findViewById(progress_id)).scheduleNext();
    }

    /**
     * Tolerates a layout without the progress view: it returns when the dialog is null and skips
     * stop() when the view is missing.
     */
    private void stopProgress(Context context){
        if(selectDialog == null)
            return;

        int progress_id = context.getResources().getIdentifier("dbtlogin_progress", "id", context.getPackageName());
        DBTLoginProgressView progress = selectDialog.findViewById(progress_id);

        if(progress != null)
            progress.stop();
    }

    //isCover为"01"时覆盖本地用户信息
    public void coverUserInfo(Activity context, String isCover){
        // Writes only when isCover is exactly "01", and does nothing for any other value. It
        // stores the currentUserInfo field, which only generateTourist sets, under the local key;
        // the context argument is not used.
        logD("coverUserInfo");

        if(isCover.equals("01")){
            setLocalUserInfo(context);
        }
    }

    //登录渠道登录完成
    public void doFinish(String result, String msg) {
        // For "success", msg is the user JSON passed to getLoginFromServer. "cancel" and "fail"
        // send their own events, and any other result sends none but still fails the pending
        // callbacks with msg as the message.
        logD("doFinish");

        if (result.equals("success")) {
            getLoginFromServer(msg);
        } else {
            if ("cancel".equals(result)) {
                StatisticUtils.onEvent("DBTJHLogin", curChannel + "_cancel");
                HashMap<String, Object> params = new HashMap<>();
                params.put("name", curChannel);
                StatisticUtils.onNewEvent("dbt_jh_login_cancle",params);
            } else if ("fail".equals(result)) {
                StatisticUtils.onEvent("DBTJHLogin", curChannel + "_failed");
                HashMap<String, Object> params = new HashMap<>();
                params.put("name", curChannel);
                params.put("error_msg",msg);
                StatisticUtils.onNewEvent("dbt_jh_login_failed",params);
            }

            deleveryDelegate(false, 0, msg, null);
            showLoginFail();
        }
    }

    //根据配置强制重新登录
    public void forceLogin(Activity activity){
        // Reads the online parameter "dbt_force_login" and passes the "DBTForceLogin" ad constant
        // (default 0) to NumberUtils.parseInt as the fallback. Only the value 1 starts a forced
        // relogin, whose callback just logs the outcome.
        LogUtils.log(LOG_TAG,"forceLogin");

        String dbtForceLoginOnlineCofing = BaseActivityHelper.getOnlineConfigParams(UserAppHelper.getInstance().getMainAct(), "dbt_force_login");
        int dbtForceLogin = NumberUtils.parseInt(dbtForceLoginOnlineCofing, AdsContantReader.getAdsContantValueInt("DBTForceLogin", 0));

        LogUtils.log(LOG_TAG, "dbtForceLogin:" + dbtForceLogin);

        if (dbtForceLogin == 1){
            reLoginThirdSDK(activity, true, new UserInfoCallback() {
                @Override
                public void onLoginSuccess(UserInfo userInfo) {
                    LogUtils.log(LOG_TAG, "onLoginSuccess---userInfo:" + userInfo);
                }

                @Override
                public void onLoginFailed(int resultCode, String result) {
                    LogUtils.log(LOG_TAG, "onLoginFailed---code:" + resultCode + ",msg:" + result);
                }
            });
        }
    }

    /**
     * Returns the user saved by the last channel or third-party login if one is stored; otherwise
     * it returns the local user, usually the tourist.
     */
    public UserInfo getCurrentUserInfo(Context context) {
        logD("getCurrentUserInfo");

        UserInfo userInfo;

        // An empty or undecryptable value falls back to the local user from getUserInfo, which
        // creates a tourist only when none is stored. The current key stays empty.
        String objString = SharedPreferencesUtil.getInstance().getString("login_user_info_current", "");
        if (!objString.equals("")) {
            try {
                String jiemi = CryptoUtil.decrypt(objString, PASSWORD, "0000000000000000");
                userInfo = new Gson().fromJson(jiemi, UserInfo.class);
            } catch (Exception e) {
                userInfo = getUserInfo(context);
            }
        } else {
            userInfo = getUserInfo(context);
        }

        return userInfo;
    }

    /**
     * An empty or undecryptable local record is replaced by a new tourist, which is saved, so a
     * fresh install gets its persistent tourist id on the first call.
     */
    public UserInfo getUserInfo(Context context) {
        logD("getUserInfo");

        UserInfo userInfo;

        String objString = SharedPreferencesUtil.getInstance().getString("login_user_info", "");
        if (!objString.equals("")) {
            try {
                String jiemi = CryptoUtil.decrypt(objString, PASSWORD, "0000000000000000");
                userInfo = new Gson().fromJson(jiemi, UserInfo.class);
            } catch (Exception e) {
                userInfo = generateTourist(context);
            }
        } else {
            userInfo = generateTourist(context);
        }

        return userInfo;
    }

    /**
     * Only writes a debug log line.
     */
    public void initInApplication(Context context) {
        logD("initInApplication");
    }

    /**
     * 需要登录的地方调用
     *
     * @param context
     * @param uiType       界面样式
     * @param appInfo      接入信息
     * @param loginConfig  登录配置
     * @param loginCallback 登录回调
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void login(Activity context, int uiType, AppInfoBean appInfo, LoginResultCallback loginConfig, UserInfoCallback loginCallback) {
        // Validates in order: a null context is logged and ignored; a null appInfo or loginConfig,
        // or an empty dbtId, shows a toast and returns. These early returns never call
        // loginCallback.
        logD("login");

        if (context == null) {
            logE("login context is null");
            return;
        }
        // Set before the remaining checks, so even a rejected call updates the activity that
        // showLoginResult later uses.
        this.activity = context;
        if (appInfo == null || loginConfig == null) {
            ToastUtil.getInstance().showToast(context, "参数为null,请找开发检查");
            return;
        }

        if (appInfo.getDbtId().equals("")) {
            ToastUtil.getInstance().showToast(context, "dbtId为空,请找开发检查");
            return;
        }

        // "0" means tourist only, "2" means the third-party login through PayManagerHelper, and
        // any other value opens the selection dialog with one digit per channel.
        String appLoginType = loginConfig.getLoginType();
        // This block only warns: the toast appears, but login continues afterwards either way.
        if (!(appLoginType.equals("2") || appLoginType.equals("0"))) {
            try {
                String facebookId="", facebookProtocol="";
                if(appLoginType.contains("6")) {
                    facebookId = context.getString(context.getResources().getIdentifier("facebook_app_id", "string", context.getPackageName()));
                    facebookProtocol = context.getString(context.getResources().getIdentifier("fb_login_protocol_scheme", "string",context.getPackageName()));
                }
                // The toast shows only when every option is unusable: an empty QQ app id, an empty
                // WeChat id or secret, a Facebook id or scheme that is missing or "1", no "5" or
                // "7" in the type, and no SDK config. A null QQ or WeChat config makes the first
                // group false, so no warning is shown.
                if (
                        (loginConfig.getQqConfig() != null && loginConfig.getQqConfig().getAppId().equals("") &&
                        loginConfig.getWxConfig() != null && (loginConfig.getWxConfig().getAppId().equals("") || loginConfig.getWxConfig().getAppSecret().equals(""))) &&
                        (TextUtils.isEmpty(facebookId) || "1".equals(facebookId) || TextUtils.isEmpty(facebookProtocol) || "1".equals(facebookProtocol)) &&
                        (!appLoginType.contains("5")) &&
                        (!appLoginType.contains("7")) &&
                        (loginConfig.getSdkConfig() == null)
                ) {
                    ToastUtil.getInstance().showToast(context, "登录参数配置错误");
                }
            } catch (Exception e) {
                ToastUtil.getInstance().showToast(context, "登录参数配置错误");
            }
        }

        logD("uiType:" + uiType);
        logD("appInfoBean:" + appInfo.toString());
        logD("appLoginType:" + appLoginType);

        this.loginConfigBean = loginConfig;
        this.loginDelegate = loginCallback;
        this.appInfoBean = appInfo;

        // The tourist path calls the callback directly, without the pending list, a dialog or any
        // statistics events.
        if ("0".equals(appLoginType)) {
            UserInfo userInfo = new UserInfo();
            userInfo.userId = getLocalUserId();
            userInfo.nickName = "游客";
            userInfo.userName = "游客";
            userInfo.type = UserInfo.UserType.TOURIST;

            if(loginCallback != null) {
                loginCallback.onLoginSuccess(userInfo);
            }
        } else if ("2".equals(appLoginType)) {
            int marketType = PayManagerHelper.getInstance().getMarketType();
            boolean isMiReLogin = false;
            // Only market type 7 makes a relogin failure show the retry-or-exit alert and block
            // touches. For any other market, a failure goes straight to the pending callbacks.
            if (marketType == 7) {
                isMiReLogin = true;
            }

            logD("marketType:" + marketType + ",forceLogin:" + isMiReLogin);
            reLoginThirdSDK(context, isMiReLogin, loginCallback);
        }
        else {
            showLoginDialog(context, uiType, appLoginType, loginCallback);
        }
    }

    //点击特定按钮登录
    //107：facebook登录 111：Google Game Service登录 其他：google登录
    public void loginSpecify(Activity context, int loginType, AppInfoBean appInfo, LoginResultCallback loginConfig, UserInfoCallback loginCallback){
        // Skips login()'s validation and does not set activity, so no result panel appears unless
        // login() ran earlier. 107 maps to "facebook", 111 to "google_game_service", and any other
        // value to "google".
        logD("loginSpecify---loginType:" + loginType);

        this.loginConfigBean = loginConfig;
        this.loginDelegate = loginCallback;
        this.appInfoBean = appInfo;

        // Registered so that the outcome from doFinish reaches this callback through
        // deleveryDelegate.
        addLoginDelegate(loginCallback);

        // This local variable shadows the static curChannel; the static field is set only inside
        // doLogin.
        String curChannel = "google";

        switch (loginType) {
            case 107:
                curChannel = "facebook";
                break;
            case 111:
                curChannel = "google_game_service";
                break;
        }

        doLogin(context, curChannel);
    }

    /**
     * Forwards every result, with no filter on requestCode, to a newly created object for the
     * current channel. It does nothing before any channel has started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logD("DBTLoginUtil---onActivityResult---requestCode:" + requestCode + ",resultCode:" + resultCode);

        if(!curChannel.equals("")){
            getCurChannelImp(curChannel).onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * 某个第三方SDK重新登录
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void reLoginThirdSDK(final Activity activity, final boolean forceLogin, final UserInfoCallback callback) {
        // Starts PayManagerHelper's third-party login with a LoginFailureHandler. When forceLogin
        // is true, it first blocks touches on the activity and arms the retry dialog for failures.
        logD("reLoginThirdSDK");

        // The contains() check keeps a retry from registering the same callback twice, since
        // deleveryDelegate would otherwise call it twice.
        if (loginDelegateList == null || !loginDelegateList.contains(callback)) {
            addLoginDelegate(callback);
        }

        // Created only once. A retry while the view is still attached reuses it, and returning
        // true from onTouch consumes every touch aimed at the content below.
        if (interruptView == null && forceLogin) {
            interruptView = new View(activity);
            interruptView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            activity.addContentView(interruptView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // Closes an alert left over from an earlier failure before the new attempt starts.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // 重登
        PayManagerHelper.getInstance().thirdUserLogin(new LoginFailureHandler(forceLogin, activity, callback));
    }

    /**
     * Detaches the blocking view if it has a parent and clears the field, so the next forced login
     * creates a new one. It does nothing when there is no view.
     */
    public void removeInterruptView(){
        if(interruptView != null){
            ViewGroup parent = (ViewGroup) interruptView.getParent();
            if (parent != null) {
                parent.removeView(interruptView);
            }
            interruptView = null;
        }
    }

    /**
     * Receives the third-party login outcome. On success it goes through getLoginFromServer like a
     * channel login. On failure it either fails the pending callbacks or, when retryable, shows a
     * non-cancelable alert offering retry or exit.
     */
    private class LoginFailureHandler implements UserInfoCallback {
        private boolean retryable = false;
        private Activity activity;
        private UserInfoCallback callback;

        LoginFailureHandler(boolean retryable, Activity activity, UserInfoCallback callback) {
            this.retryable = retryable;
            this.activity = activity;
            this.callback = callback;
        }

        /**
         * Shows the failure message as a toast and then ends the app. The exit is posted with
         * delay 0, so it runs on the next turn of the main looper, after this click has returned.
         */
        private class ExitAppClickListener implements DialogInterface.OnClickListener {
            private String message;
            private class ExitAppRunnable implements Runnable {
                @Override
                public void run() {
                    activity.finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
            ExitAppClickListener(String message){
                this.message = message;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToastUtil.getInstance().showToast(activity, message);
                // new Handler() uses the looper of the thread running the click, which is the main
                // thread for dialog buttons.
                new Handler().postDelayed(new ExitAppRunnable(), 0);

            }
        }

        /**
         * Retries with forceLogin true. reLoginThirdSDK does not re-add a callback that is still
         * pending, and it reuses the existing blocking view.
         */
        private class RetryLoginClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                reLoginThirdSDK(activity, true, callback);
            }
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            logD("onLoginSuccess");

            // Unblocks the screen before the result is processed, so the user can tap the result
            // panel.
            removeInterruptView();
            // The user is serialized to JSON only to be parsed again, so its type is then set from
            // curChannel like any channel login.
            getLoginFromServer(new Gson().toJson(userInfo));
        }

        @Override
        public void onLoginFailed(int resultCode, String result) {
            logD("onLoginFailed");

            // Only one alert is kept in the shared dialog field, so the old one is closed before a
            // replacement is built.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            if (!retryable) {
                // Pending callbacks get code 0 whatever resultCode was, with the third-party
                // message passed through.
                deleveryDelegate(false, 0, result, null);
            } else {
                // The alert's title, hint, button texts and exit message are looked up by name in
                // the host package.
                int title_id = activity.getResources().getIdentifier("login_title", "string", activity.getPackageName());
                final String title = activity.getString(title_id);
                int hint_id = activity.getResources().getIdentifier("login_hint", "string", activity.getPackageName());
                final String hint = activity.getString(hint_id);
                int again_id = activity.getResources().getIdentifier("login_again", "string", activity.getPackageName());
                final String again = activity.getString(again_id);
                int exit_app_id = activity.getResources().getIdentifier("exit_app", "string", activity.getPackageName());
                final String exit_app = activity.getString(exit_app_id);
                int login_failed_hint_id = activity.getResources().getIdentifier("login_failed_hint", "string", activity.getPackageName());
                final String login_failed_hint = activity.getString(login_failed_hint_id);
                AlertDialog.Builder builder;
                // On API 21 and later, the builder uses the Material light alert theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(activity);
                }
                builder.setTitle(title)
                        .setMessage(hint)
                        .setPositiveButton(again, new RetryLoginClickListener())
                        .setNegativeButton(exit_app, new ExitAppClickListener(login_failed_hint));
                // Not cancelable, so the user must choose retry or exit. Pending callbacks receive
                // nothing in this branch until a retry finishes.
                builder.setCancelable(false);

                // Stored in the outer field so a later attempt or failure can dismiss it.
                dialog = builder.create();
                dialog.show();
            }

        }
    }

    /**
     * Logs a debug line through Logger, then starts the activity. A null intent is ignored without
     * starting anything.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V"); if (intent == null) {
            return;
        }
activity.startActivity(intent);
    }

}
