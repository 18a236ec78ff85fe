/*
 * Receives a failed consent-info update for one requestConsentInfo call and keeps that call's
 * helper, timeout handler, start time, consent info, context and delegate. It cancels the timeout,
 * hands the timing report to a FailureReportTask on the background runner, and completes the
 * delegate unless the timeout already did.
 */
package app.privacy;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.common.common.workmanager.BackgroundTaskRunner;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

class UpdateFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    final UmpHelper helper;
    final Handler handler;
    final long startMs;
    final ConsentInformation consentInfo;
    final Context context;
    final NewGDPRDelegate delegate;

    UpdateFailureListener(UmpHelper helper, Handler handler, long startMs, ConsentInformation consentInfo, Context context, NewGDPRDelegate delegate) {
        this.helper = helper;
        this.handler = handler;
        this.startMs = startMs;
        this.consentInfo = consentInfo;
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public void onConsentInfoUpdateFailure(@NonNull FormError formError) {
        helper.logMessage("onConsentInfoUpdateFailure ");
        // Removes every pending message of this request's handler, which cancels its 3-second
        // timeout.
        handler.removeCallbacksAndMessages(null);
        // Elapsed wall-clock milliseconds; for example, a start of 1000 and a current time of 2600
        // give 1600.0.
        final double duration = System.currentTimeMillis() - startMs;
        BackgroundTaskRunner.submit((new FailureReportTask(this, "UmpHelper", duration)));
        if (!helper.timedOut) {
            // Reports failure with codes 0 and 0, so the delegate can tell it apart only by the
            // message text.
            delegate.onComplete(0, 0, "onConsentInfoUpdateFailure");
        }
    }
}
