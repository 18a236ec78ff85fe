/*
 * Runs Facebook login first. login opens the Facebook dialog, and the Activity must pass
 * onActivityResult through doActivityResult so the CallbackManager can fire. On success the
 * Facebook user id and access token go to requestLogin as openId and credential; cancel and error
 * use the base class's cancel and failure paths.
 */
package com.common.account.adapter;

import android.content.Intent;

import com.common.account.utils.AccountUtils;
import com.common.account.utils.LoginFormat;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.HashMap;

/**
 * Facebook 登录：先由 Facebook SDK 登录，再用其 userId 和 token 登录服务器。
 */
public class FacebookLoginAdapter extends AbstractLoginAdapter {
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public FacebookLoginAdapter() {
        super(LoginFormat.FB);
        // Registered on the shared LoginManager in the constructor, so each new adapter installs
        // its own callback.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", loginFormat.getType());
                params.put("subType", loginFormat.getSubType());
                params.put("openId", result.getAccessToken().getUserId());
                requestLogin(params, result.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                log("Facebook 登录取消");
                onLoginCancelled();
            }

            @Override
            public void onError(FacebookException error) {
                log("Facebook 登录失败 " + error.getMessage());
                // Facebook errors carry no server code, so an empty code is passed.
                onLoginFailed("", error.getMessage());
            }
        });
    }

    @Override
    public void login(String openId, String unionPassword) {
        // The arguments are ignored; the account comes from the Facebook callback above.
        LoginManager.getInstance().logInWithReadPermissions(AccountUtils.getTopActivity(), Collections.singletonList("public_profile"));
    }

    @Override
    public void doActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
