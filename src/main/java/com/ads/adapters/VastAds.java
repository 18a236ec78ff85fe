/*
 * Parses a VAST document held as a string and plays its first video creative, reporting load and
 * playback through two listener interfaces. Loading parses on a new thread while a timeout waits
 * on the main looper, and whichever finishes first decides the single load answer. Showing builds
 * the dialog, VideoView and close button on the main thread, starts playback and sends the
 * impression URLs from a background thread. Parse results in the ad's fields are written by the
 * worker thread and read by show only after the load answer.
 */
package com.ads.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jh.utils.LogUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import Vixn.AdCreativeListNode;
import Vixn.AdCreativeNode;
import report.BurlReporter;

/**
 * VAST video ads of the S2S adapters: the adm of a bid is a VAST document, read with the Vixn
 * nodes, and played full screen.
 */
public class VastAds {

    /**
     * Playback events of a shown ad; all of them are called on the main thread.
     */
    public interface VastVideoAdListener {
        void onShowError();

        void onDisplay();

        void onClose();

        void onComplete();

        void onClick();

        void onReward();
    }

    /**
     * Load outcome; at most one of the two methods is called per ad.
     */
    public interface VastAdLoadListener {
        void onAdLoad();

        void onAdFail();
    }

    /**
     * One VAST ad. load() reads the document off the main thread and answers on the main looper,
     * loaded when a creative has a video media file, failed otherwise or after the timeout. show()
     * plays it in a full-screen dialog: displayed (impression URLs fired), then completed and
     * rewarded when the video ends; a tap on the video is a click that opens the ClickThrough, and
     * the close button closes it.
     */
    public static class VastRewardVideoAd {
        private final Context context;
        private final String xml;
        private final int adzType;
        private final int platId;
        /**
         * Main-looper handler that carries the timeout, the load answer and the whole show.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Filled by parse on the worker thread and fired once per show.
         */
        private final List<String> impressionUrls = new ArrayList<>();
        private VastVideoAdListener adListener;
        private String mediaFileUrl;
        private String clickThroughUrl;
        /**
         * Set by the first load answer; any later answer, from the timeout or from the parse, is
         * ignored.
         */
        private boolean answered;
        /**
         * True from a successful load answer until show or destroy clears it.
         */
        private boolean loaded;
        private Dialog dialog;

        public VastRewardVideoAd(Context context, String xml, int adzType, int platId) {
            this.context = context;
            this.xml = xml;
            this.adzType = adzType;
            this.platId = platId;
        }

        private void log(String msg) {
            LogUtils.LogDByDebug(platId + "------VastAds " + adzType + " " + msg);
        }

        public void setAdListener(VastVideoAdListener listener) {
            adListener = listener;
        }

        /**
         * The timeout and the parse result race, and both reach answer on the main thread. For
         * example, with timeoutMs 3000 and a parse taking 5 seconds, onAdFail fires at 3 s; the
         * later parse result is then ignored, and loaded stays false even if a media URL was
         * found.
         */
        public void load(VastAdLoadListener listener, int timeoutMs) {
            Runnable timeout = () -> answer(listener, false);
            handler.postDelayed(timeout, timeoutMs);
            new Thread(() -> {
                boolean ok = parse();
                handler.post(() -> {
                    // Removing the pending timeout stops it running after a parse that finished in
                    // time.
                    handler.removeCallbacks(timeout);
                    answer(listener, ok);
                });
            }).start();
        }

        /**
         * Runs only on the main looper. The answered flag makes the listener hear one answer at
         * most.
         */
        private void answer(VastAdLoadListener listener, boolean ok) {
            if (answered) {
                return;
            }
            answered = true;
            loaded = ok;
            log("load " + ok + " media " + mediaFileUrl);
            if (ok) {
                listener.onAdLoad();
            } else {
                listener.onAdFail();
            }
        }

        /**
         * Runs on the worker thread and fills impressionUrls, mediaFileUrl and clickThroughUrl as
         * side effects. A null or empty xml fails without parsing.
         */
        private boolean parse() {
            if (TextUtils.isEmpty(xml)) {
                return false;
            }
            try {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(new StringReader(xml));
                // Every Impression element anywhere in the document is collected. Each Creatives
                // element is handed to AdCreativeListNode, which reads on from the same parser.
                while (p.next() != XmlPullParser.END_DOCUMENT) {
                    if (p.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("Impression".equals(p.getName())) {
                        String url = p.nextText().trim();
                        if (!url.isEmpty()) {
                            impressionUrls.add(url);
                        }
                    } else if ("Creatives".equals(p.getName())) {
                        for (AdCreativeNode creative : new AdCreativeListNode(p).getCreatives()) {
                            // Only the first creative with a non-empty media file URL is kept,
                            // across all Creatives elements. Its click-through URL is taken from
                            // that same creative.
                            if (mediaFileUrl == null && !TextUtils.isEmpty(creative.getMediaFileUrl())) {
                                mediaFileUrl = creative.getMediaFileUrl();
                                clickThroughUrl = creative.getClickThroughUrl();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A parse error fails the whole load, even if a media URL was found before it.
                log("parse error " + e);
                return false;
            }
            // Success needs a video URL; impressions alone do not count.
            return mediaFileUrl != null;
        }

        public boolean isLoaded() {
            return loaded;
        }

        /**
         * The work is posted to the main looper, so show may be called from any thread. With no
         * listener set, nothing happens and no error is reported.
         */
        public void show() {
            handler.post(() -> {
                if (adListener == null) {
                    return;
                }
                // Showing needs a successful load and a live Activity context, because the Dialog
                // is built on it.
                if (!loaded || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    adListener.onShowError();
                    return;
                }
                // Clearing loaded first makes each load good for one show; a second show call
                // reports onShowError.
                loaded = false;
                dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                FrameLayout layout = new FrameLayout(context);
                layout.setBackgroundColor(Color.BLACK);
                VideoView videoView = new VideoView(context);
                // The reward is granted only when playback reaches its end; closing earlier gives
                // onClose without onReward.
                videoView.setOnCompletionListener(mp -> {
                    adListener.onComplete();
                    adListener.onReward();
                });
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the completion listener, with its reward, is not called.
                videoView.setOnErrorListener((mp, what, extra) -> {
                    adListener.onShowError();
                    return true;
                });
                videoView.setOnClickListener(v -> onClick());
                layout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                TextView close = new TextView(context);
                close.setText("X");
                close.setTextColor(Color.WHITE);
                close.setTextSize(24);
                close.setPadding(24, 24, 24, 24);
                // Dismissing fires the dismiss listener, so each close tap ends in onClose,
                // including one after a playback error.
                close.setOnClickListener(v -> dialog.dismiss());
                layout.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
                dialog.setContentView(layout);
                // onClose is tied to dismissal, so it also fires when destroy dismisses a showing
                // dialog.
                dialog.setOnDismissListener(d -> adListener.onClose());
                dialog.show();
                videoView.setVideoURI(Uri.parse(mediaFileUrl));
                videoView.start();
                // onDisplay is reported as soon as playback is started, not when the first frame
                // renders.
                adListener.onDisplay();
                fire(impressionUrls);
            });
        }

        /**
         * The click is reported even without a click-through URL. If no activity can open the URL,
         * that is only logged.
         */
        private void onClick() {
            adListener.onClick();
            if (!TextUtils.isEmpty(clickThroughUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    log("no browser for " + clickThroughUrl);
                }
            }
        }

        /**
         * Each URL is reported in order on one new thread, with 5000 as the second argument to
         * BurlReporter.report. An empty list starts no thread.
         */
        private static void fire(List<String> urls) {
            if (!urls.isEmpty()) {
                new Thread(() -> {
                    for (String url : urls) {
                        BurlReporter.report(url, 5000);
                    }
                }).start();
            }
        }

        /**
         * Makes the ad unshowable and dismisses an open dialog, which also triggers onClose
         * through the dismiss listener.
         */
        public void destroy() {
            loaded = false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
