/*
 * Checks how SDK results reach the game view. Without a set app type the helper is a
 * GameCallbackBridge, which queues each callback and renders it as "key {params}" only after the
 * main looper runs. Its query methods return defaults and still log their key with null. A list
 * callback is delivered even after the activity is paused and stopped. After the instance is
 * cleared and the type set to SDK, a DefaultCallback shows callbacks at once.
 */
package app.callback2;

import com.common.common.AppType;
import com.common.common.UserAppHelper;
import com.common.game.GameActivity;
import com.common.game.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SDK results reach the game (GameActivity.commonCallbackByMap/List) as key and parameters. */
public class CallbackTest extends GameTestBase {

    private static String shown(GameActivity game) {
        return game.getGameGLSurfaceView().getText().toString();
    }

    @Test
    public void bridgeQueuesCallbackOnGameView() {
        GameActivity game = startGame();
        GameCallbackHelper helper = GameCallbackHelper.getInstance();
        assertTrue(helper instanceof GameCallbackBridge);

        helper.onServerLoginUploadDataResult(1, "save");
        // Checked before idle(): nothing appears until the queued post runs.
        assertFalse(shown(game).contains("9 {"));
        idle();
        assertTrue(shown(game).contains("\n9 {") && shown(game).contains("code=1") && shown(game).contains("key=save"));

        assertEquals(0, helper.getTotalUserGold());
        // getTotalUserGold returns 0 and still writes a "103 null" line.
        assertTrue(shown(game).contains("\n103 null"));
    }

    @Test
    public void listCallbackAndBackground() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        HashMap<String, String> order = new HashMap<>();
        order.put("orderId", "o1");
        GameCallbackHelper.getInstance().onStartRestoreStaticResult(Collections.singletonList(order));
        controller.pause().stop();
        idle();
        assertTrue(shown(game).contains("[{orderId=o1}]"));
        assertTrue(shown(game).contains("\n88 null"));
    }

    @Test
    public void otherAppTypeUsesDefaultCallback() {
        GameActivity game = startGame();
        // Clears the static instance so that getInstance builds a new helper for the app type set
        // next, instead of returning the bridge.
        setInstance(null);
        UserAppHelper.setAppType(AppType.SDK);
        GameCallbackHelper helper = GameCallbackHelper.getInstance();
        assertTrue(helper instanceof DefaultCallback);

        helper.onMessage("o2");
        // No idle() here: the DefaultCallback line appears before the call returns.
        assertTrue(shown(game).contains("\n23 {orderId=o2}"));
        assertTrue(helper.isEnabled());
        assertEquals(0, helper.queryCode(1, "m"));
        helper.onStateChanged(3);
        assertTrue(shown(game).contains("\n67 {") && shown(game).contains("videoFlag=3") && shown(game).contains("result=1"));
    }

    private static void setInstance(GameCallbackHelper helper) {
        GameCallbackHelper.instance = helper;
    }
}
