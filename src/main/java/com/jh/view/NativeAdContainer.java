/*
 * Lays a native ad's views out in a white column, with the image on top and then a row of icon,
 * title, description and action. That column goes into the caller's layout, which is wrapped with
 * a close button in a frame, and the frame is placed in a root view at the position and size the
 * game allows. The builder collects the views and build hands them to the container. render does
 * the layout and reports through NativeAdRenderListener, and destory takes the frame back out.
 * render must run on the UI thread, since it adds views.
 */
package com.jh.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生自渲染广告容器: lays the ad's views (image, icon, title, description, action) out in its
 * layout, places it in the root view within the size the game allows and adds a close button.
 */
public class NativeAdContainer {

    /** Delay before a delayed close button appears, in ms. */
    private static final int CLOSE_BUTTON_DELAY = 1000;

    /** Where and how large the game lets the native ad be, in pixels. */
    public static class AdLimitSize {
        /**
         * Pixels in the root view's coordinates: left and top become the frame's margins, width
         * and height its exact size.
         */
        public final int left;
        public final int top;
        public final int width;
        public final int height;

        public AdLimitSize(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "AdLimitSize[" + left + "," + top + " " + width + "x" + height + "]";
        }
    }

    public interface NativeAdRenderListener {
        void onRenderSuccess(NativeAdContainerBuilder builder);

        void onRenderFailure();

        /** The user closed the ad. */
        void close();
    }

    public static class NativeAdContainerBuilder {
        private ViewGroup nativeAdLayout;
        /**
         * Combined with ALIGN_PARENT_TOP in render, the default puts the close button in the
         * top-right corner.
         */
        private int closeButtonLocation = RelativeLayout.ALIGN_PARENT_RIGHT;
        private View imageView;
        private View iconView;
        private TextView titleView;
        private TextView descView;
        private TextView actionView;
        /**
         * When true, the close button is added one second after render rather than at once.
         */
        private boolean delayAddCloseButton;

        public NativeAdContainerBuilder setNativeAdLayout(ViewGroup nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        /** A RelativeLayout rule (for example ALIGN_PARENT_LEFT) placing the close button. */
        public NativeAdContainerBuilder setCloseButtonLocation(int closeButtonLocation) {
            this.closeButtonLocation = closeButtonLocation;
            return this;
        }

        public NativeAdContainerBuilder setImageView(View imageView) {
            this.imageView = imageView;
            return this;
        }

        public NativeAdContainerBuilder setIconView(View iconView) {
            this.iconView = iconView;
            return this;
        }

        public NativeAdContainerBuilder setTitleView(TextView titleView) {
            this.titleView = titleView;
            return this;
        }

        public NativeAdContainerBuilder setDescView(TextView descView) {
            this.descView = descView;
            return this;
        }

        public NativeAdContainerBuilder setActionView(TextView actionView) {
            this.actionView = actionView;
            return this;
        }

        public NativeAdContainerBuilder setDelayAddCloseButton(boolean delayAddCloseButton) {
            this.delayAddCloseButton = delayAddCloseButton;
            return this;
        }

        public ViewGroup getNativeAdLayout() {
            return nativeAdLayout;
        }

        /** The views that open the ad when clicked. */
        public List<View> getClickView() {
            // Only non-null views are returned, in the order image, icon, title, description,
            // action; with none set the list is empty.
            List<View> views = new ArrayList<>();
            for (View v : new View[]{imageView, iconView, titleView, descView, actionView}) {
                if (v != null) {
                    views.add(v);
                }
            }
            return views;
        }

        public NativeAdContainer build() {
            return new NativeAdContainer(this);
        }
    }

    public final NativeAdContainerBuilder builder;
    private RelativeLayout frame;

    private NativeAdContainer(NativeAdContainerBuilder builder) {
        this.builder = builder;
    }

    public void render(Activity activity, AdLimitSize limit, final NativeAdRenderListener listener, ViewGroup root) {
        // Nothing is built unless the activity, root, ad layout and title view exist and the
        // allowed area has a positive width and height. The listener must not be null, since both
        // outcomes call it.
        if (activity == null || root == null || builder.nativeAdLayout == null || builder.titleView == null
                || limit == null || limit.width <= 0 || limit.height <= 0) {
            listener.onRenderFailure();
            return;
        }
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        // Height 0 with weight 1 lets the image take all the column height the row leaves over.
        LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        if (builder.imageView != null) {
            column.addView(builder.imageView, fill);
        }
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        if (builder.iconView != null) {
            // The icon is a square a fifth of the allowed height: a 500-pixel-high area gives a
            // 100 by 100 icon.
            row.addView(builder.iconView, new LinearLayout.LayoutParams(limit.height / 5, limit.height / 5));
        }
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        builder.titleView.setTextColor(Color.BLACK);
        texts.addView(builder.titleView);
        if (builder.descView != null) {
            builder.descView.setTextColor(Color.DKGRAY);
            texts.addView(builder.descView);
        }
        // Width 0 with weight 1 makes the text block fill the row between icon and action.
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (builder.actionView != null) {
            builder.actionView.setTextColor(Color.WHITE);
            builder.actionView.setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
            builder.actionView.setPadding(16, 8, 16, 8);
            row.addView(builder.actionView);
        }
        column.addView(row);
        // The ad layout receives the column and then goes into the frame, so it must have no
        // parent beforehand or addView throws.
        builder.nativeAdLayout.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        frame = new RelativeLayout(activity);
        frame.addView(builder.nativeAdLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView closeButton = new TextView(activity);
        closeButton.setText("X");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(Color.DKGRAY);
        closeButton.setPadding(12, 4, 12, 4);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.close();
            }
        });
        final RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(builder.closeButtonLocation);
        if (builder.delayAddCloseButton) {
            frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After destory the field is null, so a close button still pending is not
                    // added.
                    if (frame != null) {
                        frame.addView(closeButton, closeParams);
                    }
                }
            }, CLOSE_BUTTON_DELAY);
        } else {
            frame.addView(closeButton, closeParams);
        }

        // For an area AdLimitSize[20,40 600x300] the frame is 600 by 300 pixels, 20 from the left
        // and 40 from the top of the root.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(limit.width, limit.height);
        params.leftMargin = limit.left;
        params.topMargin = limit.top;
        root.addView(frame, params);
        // Success is reported once the frame is attached, even when the close button is still
        // pending.
        listener.onRenderSuccess(builder);
    }

    /** Takes the ad out of the root view. */
    public void destory() {
        // Clearing the field also stops a pending delayed close button from being added.
        if (frame != null && frame.getParent() instanceof ViewGroup) {
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
        frame = null;
    }
}
