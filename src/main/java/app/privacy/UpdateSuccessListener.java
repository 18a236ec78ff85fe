/*
 * Receives a successful consent-info update for one requestConsentInfo call and keeps that call's
 * state. It cancels the timeout, queues a SuccessReportTask with the elapsed time, then asks UMP
 * to load and show the consent form if required. FormDismissedListener completes the delegate
 * afterwards.
 */
package app.privacy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.common.common.workmanager.BackgroundTaskRunner;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

class UpdateSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    final UmpHelper helper;
    final Handler handler;
    final long startMs;
    final ConsentInformation consentInfo;
    final Context context;
    final NewGDPRDelegate delegate;

    UpdateSuccessListener(UmpHelper helper, Handler handler, long startMs, ConsentInformation consentInfo, Context context, NewGDPRDelegate delegate) {
        this.helper = helper;
        this.handler = handler;
        this.startMs = startMs;
        this.consentInfo = consentInfo;
        this.context = context;
        this.delegate = delegate;
    }


    @Override
    public void onConsentInfoUpdateSuccess() {
        helper.logMessage("onConsentInfoUpdateSuccess ");
        // Cancels the pending timeout so that the form path, not the timer, completes the
        // delegate.
        handler.removeCallbacksAndMessages(null);
        final double duration = System.currentTimeMillis() - startMs;
        BackgroundTaskRunner.submit(new SuccessReportTask(this, "UmpHelper", duration));
        // The cast holds because requestConsentInfo creates this listener only for an Activity
        // context. The delegate is completed only when the form flow ends, not here.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired((Activity) context, new FormDismissedListener(this));
    }


}
