// Stand-in for the Mintegral SDK: the AdChoices mark of a native ad, a small grey square (16dp a
// side, or less where its parent has less room).
package com.mbridge.msdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.mbridge.msdk.out.Campaign;

public class MBAdChoice extends View {
    public MBAdChoice(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setCampaign(Campaign campaign) {
        setContentDescription(campaign == null ? null : "AdChoices " + campaign.getAppName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }
}
