/*
 * Background task run after a failed consent-info request. It reports the elapsed time as a
 * failure, saves the consent state and updates the tracker's EU flag.
 */
package app.privacy;

import com.common.common.workmanager.BackgroundTask;
import com.common.game.GameTracker;

class FailureReportTask extends BackgroundTask {
    final UpdateFailureListener owner;

    final double duration;

    FailureReportTask(UpdateFailureListener owner, String taskId, double duration) {
        super(taskId);
        this.owner = owner;
        this.duration = duration;
    }

    @Override
    protected void execute() {
        owner.helper.reportRequestDuration(duration, false);
        // Form availability is passed as the EU argument, and caller code 0 makes saveConsentState
        // skip the result report and the result listener.
        owner.helper.saveConsentState(owner.consentInfo.isConsentFormAvailable(), owner.context, 0);
        GameTracker.setLocationInEur(owner.helper.isLocationInEur(owner.context));
    }
}
