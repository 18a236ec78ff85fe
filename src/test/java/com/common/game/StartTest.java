/*
 * Runs one Robolectric test on top of GameTestBase. It first checks the state that application
 * start leaves in the SDK's static helpers and the launch counter. It then starts the game
 * activity and checks that the helpers, the activity tracker and the game view all reflect it.
 */
package com.common.game;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.ActivityTracker;
import com.common.common.utils.AppLaunchDay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The program's start: UserApp from the manifest, SDK init, then the launcher GameActivity. */
public class StartTest extends GameTestBase {

    @Test
    public void userAppAndGameActivityStart() {
        UserApp app = app();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertSame(app, UserAppHelper.getApplication());
        assertTrue(UserAppHelper.isInitialized());
        assertEquals("C_GAME_APP", UserApp.getAppType());
        // Exactly one launch is expected, so the start that ran for this test's application must
        // count once and only once.
        assertEquals(1, AppLaunchDay.getInstance().getLaunchCount());

        GameActivity game = startGame();
        assertSame(game, UserAppHelper.getInstance().getCurrentContext());
        assertSame(game, ActivityTracker.getInstance(app).getTopActivity());
        // Only the beginning of the view's text is fixed; the rest varies and is printed below for
        // reading.
        assertTrue(game.getGameGLSurfaceView().getText().toString().startsWith("Game\n87 null"));
        System.out.println("Started " + app.getClass().getSuperclass().getSimpleName() + " and "
                + game.getClass().getSimpleName() + " showing \"" + game.getGameGLSurfaceView().getText() + "\"");
    }
}
