/*
 * Builds a one-row banner for a native ad inside the caller's layout or a new one. The row holds a
 * media box, an icon slot, title and description, an ad-choices box and an action label, each
 * tagged with an id generated for this instance. render lays the row out and then fills the media
 * box according to the render type. It reports to RenderListener either at once or, for a fetched
 * image, later on the main thread. The id getters let an ad SDK find the template's views after
 * render.
 */
package com.jh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.biddingkit.utils.ThreadPoolUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 原生横幅: a native ad drawn as a banner from a code-built template (media, icon, title,
 * description, ad choices, action). Render type 0 shows the image at the media URL, 1 the given
 * media view, 2 leaves the media box to the SDK, which binds its views by the template's ids.
 */
public class NativeBannerView extends RelativeLayout {

    public interface RenderListener {
        void onRenderSuccess(NativeBannerView nativeBannerView);

        void onRenderFail(String msg);
    }

    public static class Builder {
        /**
         * Read once per render call; values other than 0 and 1 leave the media box empty.
         */
        private int renderType;
        private ViewGroup nativeAdLayout;
        private String title;
        private String desc;
        private String ctaText;
        private String mediaUrl;
        private TextView titleView;
        private TextView descView;
        private TextView actionView;
        private View mediaView;
        private View adOptionsView;
        private int mediaLayoutType;
        /**
         * Both are in pixels; zero or less falls back to the defaults in render.
         */
        private int mediaW;
        private int mediaH;
        private int fixType;
        /**
         * Used only when mediaW is not set: the width becomes the height times ratio.
         */
        private float ratio;
        private int bannerType;

        public Builder setRenderType(int renderType) { this.renderType = renderType; return this; }

        public Builder setNativeAdLayout(ViewGroup nativeAdLayout) { this.nativeAdLayout = nativeAdLayout; return this; }

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setDesc(String desc) { this.desc = desc; return this; }

        public Builder setCtaText(String ctaText) { this.ctaText = ctaText; return this; }

        public Builder setMediaUrl(String mediaUrl) { this.mediaUrl = mediaUrl; return this; }

        public Builder setTitleView(TextView titleView) { this.titleView = titleView; return this; }

        public Builder setDescView(TextView descView) { this.descView = descView; return this; }

        public Builder setActionView(TextView actionView) { this.actionView = actionView; return this; }

        public Builder setMediaView(View mediaView) { this.mediaView = mediaView; return this; }

        public Builder setAdOptionsView(View adOptionsView) { this.adOptionsView = adOptionsView; return this; }

        /** How the media box sits; kept for the layout. */
        public Builder setMediaLayoutType(int mediaLayoutType) { this.mediaLayoutType = mediaLayoutType; return this; }

        public Builder setMediaW(int mediaW) { this.mediaW = mediaW; return this; }

        public Builder setMediaH(int mediaH) { this.mediaH = mediaH; return this; }

        public Builder setFixType(int fixType) { this.fixType = fixType; return this; }

        /** Width to height of the media. */
        public Builder setRatio(float ratio) { this.ratio = ratio; return this; }

        public Builder setBannerType(int bannerType) { this.bannerType = bannerType; return this; }

        public View getMediaView() {
            return mediaView;
        }

        public NativeBannerView build(Context context) {
            return new NativeBannerView(context, this);
        }
    }

    private final Builder builder;
    /**
     * View.generateViewId gives each instance its own ids, so several banners on screen do not
     * share them.
     */
    private final int mediaViewResId = View.generateViewId();
    private final int titleResId = View.generateViewId();
    private final int descResId = View.generateViewId();
    private final int iconViewResId = View.generateViewId();
    private final int adchoiceViewResId = View.generateViewId();
    private final int actionResId = View.generateViewId();
    private FrameLayout mediaBox;

    private NativeBannerView(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    /** Builds the template; for render type 0 the image is fetched first. */
    public void render(final RenderListener listener) {
        ViewGroup layout = builder.nativeAdLayout != null ? builder.nativeAdLayout : new RelativeLayout(getContext());
        Context context = getContext();
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.WHITE);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in pixels. With density 2, no mediaH and ratio 1.5 the box is 112 high and 168
        // wide, and with no ratio either it is 200 wide.
        int height = builder.mediaH > 0 ? builder.mediaH : (int) (56 * density);
        int width = builder.mediaW > 0 ? builder.mediaW
                : builder.ratio > 0 ? (int) (height * builder.ratio) : (int) (100 * density);

        mediaBox = new FrameLayout(context);
        mediaBox.setId(mediaViewResId);
        row.addView(mediaBox, new LinearLayout.LayoutParams(width, height));
        ImageView icon = new ImageView(context);
        icon.setId(iconViewResId);
        // The icon has zero size here; it holds iconViewResId so the id can be looked up.
        row.addView(icon, new LinearLayout.LayoutParams(0, 0));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
        // The helper reuses a given view or makes one, so title and description exist even when
        // the builder has neither.
        TextView title = text(builder.titleView, builder.title, titleResId, Color.BLACK);
        texts.addView(title);
        texts.addView(text(builder.descView, builder.desc, descResId, Color.DKGRAY));
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        FrameLayout adChoices = new FrameLayout(context);
        adChoices.setId(adchoiceViewResId);
        // When no options view was given, the ad-choices box stays empty but is still present and
        // tagged.
        if (builder.adOptionsView != null) {
            adChoices.addView(builder.adOptionsView);
        }
        row.addView(adChoices);
        TextView action = text(builder.actionView, builder.ctaText, actionResId, Color.WHITE);
        action.setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
        action.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        row.addView(action);

        // The row is as tall as the media box.
        layout.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // A layout already attached elsewhere is not moved into this view; only a detached one is
        // added.
        if (layout.getParent() == null) {
            addView(layout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (builder.renderType == 1) {
            // Type 1 fails without a media view, and by then the row has already been added to the
            // layout.
            if (builder.mediaView == null) {
                listener.onRenderFail("no media view");
                return;
            }
            // A view can have only one parent, so it is detached first; addView would otherwise
            // throw.
            if (builder.mediaView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.mediaView.getParent()).removeView(builder.mediaView);
            }
            mediaBox.addView(builder.mediaView);
        } else if (builder.renderType == 0 && !TextUtils.isEmpty(builder.mediaUrl)) {
            loadImage(builder.mediaUrl, listener);
            return;
        }
        // Reached for type 1 after the media view is placed, and for the other types when no image
        // is fetched.
        listener.onRenderSuccess(this);
    }

    private TextView text(TextView given, String value, int id, int color) {
        TextView view = given != null ? given : new TextView(getContext());
        // A given view is detached from its old parent before it goes into the new row.
        if (given != null && given.getParent() instanceof ViewGroup) {
            ((ViewGroup) given.getParent()).removeView(given);
        }
        // A null value keeps whatever text the given view already had.
        if (value != null) {
            view.setText(value);
        }
        view.setId(id);
        view.setTextColor(color);
        return view;
    }

    private void loadImage(final String url, final RenderListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadPoolUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Runs off the main thread; connect and read each time out after 5000 ms.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    // Any failure, from a bad URL to a timeout, ends as a null bitmap, the same as
                    // undecodable data.
                    bitmap = null;
                }
                final Bitmap image = bitmap;
                // Views may only be changed on the main thread, so the result is handed back
                // through the main looper.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (image == null) {
                            // The failure message carries the URL, and the row stays in place with
                            // an empty media box.
                            listener.onRenderFail("image load failed " + url);
                            return;
                        }
                        ImageView imageView = new ImageView(getContext());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageBitmap(image);
                        // The decoded image fills the media box, cropped to its size.
                        mediaBox.addView(imageView);
                        listener.onRenderSuccess(NativeBannerView.this);
                    }
                });
            }
        });
    }

    /**
     * Each getter returns an id fixed at construction, valid before and after render.
     */
    public int getMediaViewResId() { return mediaViewResId; }

    public int getTitleResId() { return titleResId; }

    public int getDescResId() { return descResId; }

    public int getIconViewResId() { return iconViewResId; }

    public int getAdchoiceViewResId() { return adchoiceViewResId; }

    public int getActionResId() { return actionResId; }
}
