/*
 * Checks the UMP consent flow through a started GameActivity, with the consent information's
 * fields set before start to choose the path. Reports show up as text on the game's surface view,
 * and Servers.awaitMain waits until an expected report appears. Also covers privacy options
 * requested by the game, a timeout when the consent update is slower than the request allows, and
 * the exit dialog the back key opens, counted through ExitRecorder.
 */
package app.privacy;

import android.app.Dialog;
import android.os.Looper;

import app.consent.ConsentHelper;
import app.dialog.ExitDialog;

import com.common.game.GameActivity;
import com.common.game.GameTestBase;
import com.common.game.R;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** UMP consent requested from GameActivity's start, with its timeout; privacy options from the game; the exit dialog on back. */
public class ConsentAndExitTest extends GameTestBase {

    private ConsentInformation ump() {
        return UserMessagingPlatform.getConsentInformation(app());
    }

    private static String shown(GameActivity game) {
        return game.getGameGLSurfaceView().getText().toString();
    }

    @Test
    public void consentIsRequestedAtStartAndReportedToTheGame() {
        GameActivity game = startGame();
        Servers.awaitMain(() -> shown(game).contains("91 {result=false}"));
        assertTrue(shown(game), shown(game).contains("96 {requestType=0, msg=onConsentFormDismissed, code=0}"));
        assertFalse(ConsentHelper.isInEea());
    }

    @Test
    public void eeaUserWhoRefusesIsRecorded() {
        // These must be set before startGame, because the consent request runs at start and reads
        // them. Answer "0" then records a refusal.
        ConsentInformation info = ump();
        info.consentRequired = true;
        info.formAvailable = true;
        info.formAnswer = "0";
        GameActivity game = startGame();
        Servers.awaitMain(() -> shown(game).contains("91 {result=true}"));
        assertTrue(ConsentHelper.isInEea());
        assertTrue(ConsentHelper.isTcfEnabled());
        assertFalse(ConsentHelper.hasDataUsageConsent(game));
    }

    @Test
    public void privacyOptionsFromTheGameReportTheFormsAnswerOrItsError() {
        GameActivity game = startGame();
        GameActivity.showPrivacyOptions(2, "settings");
        Servers.awaitMain(() -> shown(game).contains("96 {requestType=2, msg=Privacy options form is not available, code=3}"));

        // The first request fails because no form is available. Making one available with answer
        // "0" lets the second request complete and leaves no data-usage consent.
        ump().formAvailable = true;
        ump().formAnswer = "0";
        GameActivity.showPrivacyOptions(2, "settings");
        Servers.awaitMain(() -> shown(game).contains("96 {requestType=2, msg=onConsentFormDismissed, code=0}"));
        assertFalse(ConsentHelper.hasDataUsageConsent(game));
    }

    @Test
    public void slowConsentTimesOutOnceAndTheNextRequestCompletes() {
        ump().updateDelayMillis = 5000;
        GameActivity game = startGame();
        // With a 5 s update delay, 3 s of looper time is enough to hit the timeout. Another 3 s
        // lets the late update finish without any form-dismissed report reaching the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown(game), shown(game).contains("msg=Timeout"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(shown(game), shown(game).contains("onConsentFormDismissed"));

        ump().updateDelayMillis = 0;
        List<String> results = new ArrayList<>();
        // With the delay cleared, a fresh request completes normally, so the earlier timeout does
        // not block later requests.
        UmpHelper.getInstance().requestConsent(game, (form, code, msg) -> results.add(msg));
        idle();
        assertEquals("onConsentFormDismissed", results.get(0));
    }

    @Test
    public void backKeyAsksBeforeExiting() {
        // ExitRecorder.exits is static, so it is reset before counting.
        ExitRecorder.exits = 0;
        GameActivity game = startGame();
        game.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        assertTrue(dialog.isShowing());
        // Choosing no closes the dialog without exiting. A second back press then shows a new
        // dialog whose yes button exits once.
        dialog.findViewById(R.id.com_exit_submitno_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, ExitRecorder.exits);

        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.com_exit_submityes_btn).performClick();
        assertEquals(1, ExitRecorder.exits);
    }
}
