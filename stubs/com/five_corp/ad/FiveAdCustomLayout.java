// Stand-in for the FiveAd (LINE Ads) SDK (an AAR): a banner view for one slot. Once loaded it reports its impression
// when attached to a window, a click when tapped and its removal when detached.
package com.five_corp.ad;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class FiveAdCustomLayout extends FrameLayout implements FiveAdInterface {
    private final String slotId;
    private FiveAdLoadListener loadListener;
    private FiveAdCustomLayoutEventListener eventListener;
    private boolean loaded;

    public FiveAdCustomLayout(Context context, String slotId, int width) {
        super(context);
        this.slotId = slotId;
        setMinimumWidth(width);
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(v -> {
            if (loaded && eventListener != null) {
                eventListener.onClick(this);
            }
        });
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    public void enableSound(boolean enable) {
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void setEventListener(FiveAdCustomLayoutEventListener listener) {
        eventListener = listener;
    }

    public void loadAdAsync() {
        FiveAdLoader.load(this, loadListener, () -> loaded = true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && eventListener != null) {
            eventListener.onImpression(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loaded && eventListener != null) {
            eventListener.onRemove(this);
        }
    }
}
