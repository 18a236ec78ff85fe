/*
 * Covers an activity with a transparent full-size view that swallows every touch and reports each
 * finger lift as a request to close the ad. addFullScreenView and removeFullScreenView share the
 * single fullScreenView field, so at most one cover exists per instance.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 全屏遮罩: a clear full-screen view over the activity while a full-screen ad shows; a touch on it
 * closes the ad.
 */
public class FullScreenViewUtil {

    public interface TouchCloseListener {
        void onTouchCloseAd();
    }

    private final Context context;
    private View fullScreenView;

    public FullScreenViewUtil(Context context) {
        this.context = context;
    }

    public void addFullScreenView(final TouchCloseListener listener) {
        // Only an Activity can host the cover, and a second call while one is present does
        // nothing.
        if (!(context instanceof Activity) || fullScreenView != null) {
            return;
        }
        fullScreenView = new View(context);
        fullScreenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    listener.onTouchCloseAd();
                }
                // Returning true consumes the whole gesture, so views underneath get no touches.
                return true;
            }
        });
        ((Activity) context).addContentView(fullScreenView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeFullScreenView() {
        if (fullScreenView != null && fullScreenView.getParent() instanceof ViewGroup) {
            ((ViewGroup) fullScreenView.getParent()).removeView(fullScreenView);
        }
        fullScreenView = null;
    }
}
