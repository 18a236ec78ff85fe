/*
 * A cancellation-check dialog that changes the base class's views only through its container. The
 * title, notice, description, cancel, confirm and close style hooks are overridden with empty
 * bodies, so none of them touches its view or layout params here. The container hook sets a fixed
 * centered box. The adapter is handed to LoginViewBinder.
 */
package com.common.account.view;

import loginview.LoginViewBinder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.account.adapter.AbstractLoginAdapter;

public class CancellationCheckView extends com.common.account.base.BaseCancellationCheckView {

    public CancellationCheckView(Context context, String tag) {
        super(context,tag);
    }

    @Override
    protected void styleTitleText(TextView title, RelativeLayout.LayoutParams layoutParams) {

    }

    @Override
    protected void styleNoticeText(TextView notice, RelativeLayout.LayoutParams layoutParams) {

    }

    @Override
    protected void styleDescText(TextView desc, RelativeLayout.LayoutParams descParams) {

    }
    @Override
    protected void styleCancelButton(Button cancel, RelativeLayout.LayoutParams layoutParams) {

    }

    @Override
    protected void styleConfirmButton(Button ok, RelativeLayout.LayoutParams layoutParams) {

    }

    @Override
    protected void styleCloseButton(ImageView closeBtn, RelativeLayout.LayoutParams layoutParams) {

    }

    /**
     * Sizes are given in dp and converted by dpToPx. Gravity CENTER places the 340 by 305 dp box
     * in the middle of its FrameLayout parent.
     */
    @Override
    protected void styleContainer(View linearLayout, FrameLayout.LayoutParams layoutParams) {
        layoutParams.width = dpToPx(340);
        layoutParams.height = dpToPx(305);
        layoutParams.gravity = Gravity.CENTER;
    }

    @Override
    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        LoginViewBinder.bindAdapter(this, adapter);
    }

}
