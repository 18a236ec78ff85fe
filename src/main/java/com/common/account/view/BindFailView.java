/*
 * A bind-failure view that takes all of its layout from its base class and only routes the login
 * adapter to LoginViewBinder.bindAdapter.
 */
package com.common.account.view;

import loginview.LoginViewBinder;

import android.content.Context;

import com.common.account.adapter.AbstractLoginAdapter;

public class BindFailView extends com.common.account.base.BaseBindFailView {

    public BindFailView(Context context, String tag) {
		super(context, tag);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginViewBinder.bindAdapter(this, adapter);
    }
    
}
