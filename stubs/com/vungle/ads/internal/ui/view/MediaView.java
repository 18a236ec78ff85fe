// Stand-in for the Vungle Ads SDK's native media view: a plain coloured view.
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
    }
}
