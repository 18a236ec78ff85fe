// Stand-in for the ironSource SDK: the view of a demand-only banner. Once loaded it reports shown
// when attached to a window and clicked when tapped.
package com.ironsource.mediationsdk.demandOnly;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;

public class ISDemandOnlyBannerLayout extends FrameLayout {
    private ISDemandOnlyBannerListener listener;
    private String loadedInstanceId;

    public ISDemandOnlyBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(v -> {
            if (loadedInstanceId != null && listener != null) {
                listener.onBannerAdClicked(loadedInstanceId);
            }
        });
    }

    public void setBannerDemandOnlyListener(ISDemandOnlyBannerListener listener) {
        this.listener = listener;
    }

    public ISDemandOnlyBannerListener getBannerDemandOnlyListener() {
        return listener;
    }

    public void setLoadedInstanceId(String instanceId) {
        loadedInstanceId = instanceId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadedInstanceId != null && listener != null) {
            listener.onBannerAdShown(loadedInstanceId);
        }
    }
}
