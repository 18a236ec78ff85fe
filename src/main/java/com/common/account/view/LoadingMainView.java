/*
 * A loading screen that keeps its base layout except for making the luLayout view transparent, so
 * whatever lies behind it shows through. The adapter goes to LoginViewBinder.
 */
package com.common.account.view;

import loginview.LoginViewBinder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.account.adapter.AbstractLoginAdapter;

public class LoadingMainView extends com.common.account.base.BaseLoadingMainView {

    public LoadingMainView(@NonNull Context context,String tag) {
		super(context,tag);
    }

    @Override
    protected void styleListLayout(View container, View luLayout, ViewGroup listView) {
        luLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginViewBinder.bindAdapter(this, adapter);
    }
}
