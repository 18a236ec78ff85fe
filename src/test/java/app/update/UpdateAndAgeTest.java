/*
 * Checks the force-update dialog and the age dialog. The force-update dialog opens when online
 * params loaded after GameActivity starts ask for it, and the age dialog is reached through
 * ProviderRegistry and AgeChecker. Dialog buttons are pressed by their index in the dialog's own
 * layout. Results are read from the started store intent, from the ages list (each age with its
 * jump flag), and from the age value kept in shared preferences.
 */
package app.update;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.GameActivity;
import com.common.game.GameTestBase;
import com.common.route.age.AgeProvider;
import com.common.route.age.ShowAgeCallBack;
import com.common.route.upgrade.ForceUpdateProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import provider.ProviderRegistry;
import ui.AgeDialog;
import ui.ForceUpdateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Force update when the online params arrive, from GameActivity's start; the age dialog through the registry. */
public class UpdateAndAgeTest extends GameTestBase {

    private final List<String> ages = new ArrayList<>();
    private final ShowAgeCallBack callBack = (age, jump) -> ages.add(age + " " + jump);

    /** The dialog's button at index i of its built-in layout (0 is its text). */
    private static void click(Dialog dialog, int i) {
        // Takes the first child of the content frame as the layout root, so the index counts that
        // root's children in order. idle then lets the click's posted work run.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(i).performClick();
        idle();
    }

    @Test
    public void forceUpdateShownWhenParamsArriveAndItsButtonOpensTheStore() throws Exception {
        GameActivity game = startGame();
        ForceUpdateProvider forceUpdate = ProviderRegistry.getInstance().getProvider(ForceUpdateProvider.class);
        assertFalse(forceUpdate.isShowing());
        onlineParamsLoaded(Map.of("ForceUpgrade", "1", "UpgradeAppID", "com.example.newgame"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ForceUpdateDialog);
        assertTrue(forceUpdate.isShowing());

        // Button 1 opens the store page named by UpgradeAppID with a view intent.
        click(dialog, 1);
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.newgame", store.getDataString());
    }

    @Test
    public void onlyForceUpgradeOneShowsAndWithoutAppIdTheGamesOwnPageOpens() throws Exception {
        GameActivity game = startGame();
        ForceUpdateProvider forceUpdate = ProviderRegistry.getInstance().getProvider(ForceUpdateProvider.class);
        // ForceUpgrade 0 shows nothing. With 1 but no UpgradeAppID, the store link falls back to
        // the game's own package, and dismissing the dialog, not only pressing its button, opens
        // that link.
        onlineParamsLoaded(Map.of("ForceUpgrade", "0", "UpgradeAppID", "com.example.newgame"));
        assertFalse(forceUpdate.isShowing());

        onlineParamsLoaded(Map.of("ForceUpgrade", "1"));
        forceUpdate.startCheck(game);
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals("market://details?id=" + game.getPackageName(), shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void ageChoiceIsStoredAndReturned() throws Exception {
        GameActivity game = startGame();
        onlineParamsLoaded(Map.of("age_control", "1"));
        AgeProvider age = ProviderRegistry.getInstance().getProvider(AgeProvider.class);
        List<Boolean> options = new ArrayList<>();
        age.setAgeOptionListener(options::add);
        age.showAge(game, "1", callBack);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgeDialog);

        // Button 2 answers with age value 2: the callback gets 2 with jump true, the option
        // listener gets true, and 2 is stored under IS_AGE_ABOVE_13.
        click(dialog, 2);
        assertEquals(List.of("2 true"), ages);
        assertEquals(List.of(true), options);
        assertEquals("2", SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", ""));
        assertEquals("2", age.getAgeValue());

        age.showAge(game, "1", callBack); // answered: not asked again
        assertEquals(List.of("2 true", "2 false"), ages);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void ageIsAskedForTheConfiguredKeyUntilAnsweredAndAgainAfterTheRetryInterval() throws Exception {
        GameActivity game = startGame();
        onlineParamsLoaded(Map.of("age_control", "1", "adult_retry_interval", "1"));
        AgeChecker checker = new AgeChecker();
        // With key "2" no dialog is due, and the callback gets 0 false at once.
        checker.showAge(game, "2", callBack);
        assertEquals(List.of("0 false"), ages);
        checker.showAge(game, "2", null); // not due: a null callback passes, as on the dialog path

        checker.showAge(game, "1", callBack);
        idle();
        // A dismissed dialog stores 4, which counts as unanswered, so the next showAge with key 1
        // opens the dialog again.
        ShadowDialog.getLatestDialog().dismiss(); // closed without an answer
        idle();
        assertEquals("4", SharedPreferencesUtil.getInstance().getString("IS_AGE_ABOVE_13", ""));
        ShadowDialog.reset();
        checker.showAge(game, "1", callBack);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgeDialog);

        SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", "2"); // below 13, no child retry interval
        // Two days is past the one-day adult_retry_interval, yet a stored 2 gets 2 false and no
        // dialog, because that answer has no retry interval.
        SharedPreferencesUtil.getInstance().setLong("show_dialog_time", System.currentTimeMillis() - 2 * 86400000L);
        new AgeChecker().showAge(game, "1", callBack);
        assertEquals("2 false", ages.get(ages.size() - 1));

        // A stored 1 with the same two-day-old time is due again under the one-day interval, so a
        // fresh checker opens the dialog.
        SharedPreferencesUtil.getInstance().setString("IS_AGE_ABOVE_13", "1"); // above 13, asked again after a day
        ShadowDialog.reset();
        new AgeChecker().showAge(game, "1", callBack);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgeDialog);
    }
}
