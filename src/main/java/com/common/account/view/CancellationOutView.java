/*
 * A cancellation-out view that customizes the base CancellationView only in its policy text. It
 * loads the "jh_zx_policy_down" string resource through AccountUtils, removes the padding and lets
 * the text wrap its width. The adapter goes to LoginViewBinder.
 */
package com.common.account.view;

import loginview.LoginViewBinder;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.account.base.CancellationView;
import com.common.account.utils.AccountUtils;

public class CancellationOutView extends CancellationView {

    @Override
    protected String getXySpanUpdateColor() {
        return "";
    }

    public CancellationOutView(Context context,String tag) {
        super(context,tag);
    }

    @Override
    protected void stylePolicyText(TextView policy, LinearLayout.LayoutParams descParams) {
        policy.setBackgroundColor(Color.parseColor(""));
        policy.setText(AccountUtils.getInstance().getStringResource("jh_zx_policy_down"));
        policy.setPadding(0, 0, 0, 0);
        // WRAP_CONTENT replaces whatever width the base class set, so the policy line takes only
        // the space its text needs.
        descParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginViewBinder.bindAdapter(this, adapter);
    }
}
