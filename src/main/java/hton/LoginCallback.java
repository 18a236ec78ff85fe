/*
 * Adapts the three generic ServerCallback outcomes to login-specific abstract methods. Subclasses
 * implement only offLine, onFail and onSuccess, and the tag argument is dropped in every case.
 */
package hton;

import com.common.account.bean.LoginResultBean;
import com.google.gson.Gson;

import callback.ServerCallback;

import org.json.JSONObject;

/**
 * 登录服务器回调：把服务器应答转成 {@link LoginResultBean}。
 */
public abstract class LoginCallback implements ServerCallback {

    public abstract void offLine();

    public abstract void onFail(String msg, String code);

    public abstract void onSuccess(LoginResultBean showBean);

    @Override
    public void serverSuccess(JSONObject json, String tag) {
        // Uses a new Gson for each reply; fields missing from the JSON stay at their default
        // values.
        onSuccess(new Gson().fromJson(json.toString(), LoginResultBean.class));
    }

    @Override
    public void userOffLine(String tag) {
        offLine();
    }

    @Override
    public void serverFail(String msg, String code, String tag) {
        onFail(msg, code);
    }
}
