/*
 * Creates a WebView with JavaScript on and scrollbars off for HTML ad markup, and reports to a
 * listener. The first finished page load fires onViewShow once per WebView. A navigation the user
 * starts with a gesture fires onViewClick and opens the URL outside the view instead of loading
 * it. loadHtml loads the markup with no base URL.
 */
package webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Builds the WebView that renders an HTML ad (adm): the first finished page counts as shown, and a
 * link the user opens counts as a click and goes to the browser.
 */
public class WebViewHelper {

    public interface WebViewListener {
        void onViewClick();

        void onViewShow();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static WebView createWebView(Context context, WebViewListener listener) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            // Kept per client, so later onPageFinished calls on the same WebView do not count as
            // further shows.
            private boolean shown;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!shown) {
                    shown = true;
                    listener.onViewShow();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Navigations without a user gesture, such as script-driven loads, return false
                // and load inside the WebView with no click reported.
                if (!request.hasGesture()) {
                    return false;
                }
                listener.onViewClick();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                // Needed because the context may not be an Activity, and starting an activity from
                // any other context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    // No browser: the click stays reported.
                }
                // true stops the WebView from loading the URL itself, even when the intent could
                // not be started.
                return true;
            }
        });
        return webView;
    }

    public static void loadHtml(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
