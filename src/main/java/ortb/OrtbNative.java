/*
 * Parsing fills the title, description, call-to-action, media and link fields plus two tracker
 * lists, which the getters and the display and click handlers read later. Tracker URLs are sent on
 * a new background thread through BurlReporter with a 5-second timeout. Impressions fire at most
 * once per instance, while clicks fire on every tap.
 */
package ortb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import report.BurlReporter;

/**
 * An OpenRTB native ad read from the adm of an S2S bid (a native response, with or without its
 * "native" wrapper). Setting the load listener parses it on the main looper: it loads when it has a
 * title. The registered views fire the impression trackers once the ad is on screen, and a tap on a
 * click view fires the click trackers and opens the link.
 */
public class OrtbNative {
    /**
     * OpenRTB native data asset types: 2 is the description and 12 the call-to-action text; other
     * types are ignored.
     */
    private static final int DATA_DESC = 2;
    private static final int DATA_CTA_TEXT = 12;

    private final String json;
    private final Context context;
    private final List<String> impTrackers = new ArrayList<>();
    private final List<String> clickTrackers = new ArrayList<>();
    private String title;
    private String desc;
    private String ctaText;
    private String mediaUrl;
    private String linkUrl;
    private boolean displayed;
    private AdInteractionListener interactionListener;

    public OrtbNative(String json, Context context) {
        this.json = json;
        this.context = context;
    }

    public void setInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setLoadListener(AdLoadListener listener) {
        // Parsing is posted to the main looper, so the listener always runs on the main thread and
        // never inside this call.
        new Handler(Looper.getMainLooper()).post(() -> {
            // A response that parses but has no title text fails, for example one with only an img
            // asset.
            if (parse() && !TextUtils.isEmpty(title)) {
                listener.onAdLoad();
            } else {
                listener.onAdFail();
            }
        });
    }

    private boolean parse() {
        try {
            JSONObject root = new JSONObject(json);
            // Accepts both {"native":{...}} and the bare native object.
            JSONObject nativeAd = root.optJSONObject("native") != null ? root.getJSONObject("native") : root;
            JSONArray assets = nativeAd.optJSONArray("assets");
            // Missing assets end the loop at once. The title is checked first, so an asset holding
            // both title and img counts as a title only.
            for (int i = 0; assets != null && i < assets.length(); i++) {
                JSONObject asset = assets.getJSONObject(i);
                if (asset.has("title")) {
                    title = asset.getJSONObject("title").optString("text");
                } else if (asset.has("img") && mediaUrl == null) {
                    mediaUrl = asset.getJSONObject("img").optString("url");
                } else if (asset.has("data")) {
                    JSONObject data = asset.getJSONObject("data");
                    // The data type falls back to the asset id when data has no type, so an asset
                    // with id 2 and no type is read as the description.
                    int type = data.optInt("type", asset.optInt("id"));
                    if (type == DATA_DESC) {
                        desc = data.optString("value");
                    } else if (type == DATA_CTA_TEXT) {
                        ctaText = data.optString("value");
                    }
                }
            }
            JSONObject link = nativeAd.optJSONObject("link");
            if (link != null) {
                linkUrl = link.optString("url");
                readUrls(link.optJSONArray("clicktrackers"), clickTrackers);
            }
            readUrls(nativeAd.optJSONArray("imptrackers"), impTrackers);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void readUrls(JSONArray array, List<String> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(array.optString(i));
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void registerView(List<View> clickViews, View adView) {
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(v -> onClick());
            }
        }
        // Fires at once if the view is already attached. The listener catches a later attach, and
        // the displayed flag stops a second report on re-attach.
        if (adView.isAttachedToWindow()) {
            onDisplay();
        }
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onDisplay();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void onDisplay() {
        if (displayed) {
            return;
        }
        displayed = true;
        fire(impTrackers);
        if (interactionListener != null) {
            interactionListener.onDisplay();
        }
    }

    private void onClick() {
        fire(clickTrackers);
        if (interactionListener != null) {
            interactionListener.onClick();
        }
        if (!TextUtils.isEmpty(linkUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
            // The context may not be an Activity, so a new task is needed to start the viewer.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // No browser: the click stays reported.
            }
        }
    }

    private static void fire(List<String> urls) {
        if (urls.isEmpty()) {
            return;
        }
        // Each batch gets its own thread, which keeps network calls off the caller's thread; the
        // URLs in a batch are sent one after another.
        new Thread(() -> {
            for (String url : urls) {
                BurlReporter.report(url, 5000);
            }
        }).start();
    }
}
