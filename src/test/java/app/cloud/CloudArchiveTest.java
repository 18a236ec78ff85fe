package app.cloud;

import com.common.game.GameActivity;
import com.common.game.GameTestBase;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The game's cloud archive calls reach the archive server and their results come back as 49, 50 and 51. */
public class CloudArchiveTest extends GameTestBase {

    private static String shown(GameActivity game) {
        return game.getGameGLSurfaceView().getText().toString();
    }

    private static void waitFor(GameActivity game, String text) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 seconds, and runs the main looper each round so
        // posted callbacks reach the view; on failure the assert prints the whole view text.
        for (int i = 0; i < 200 && !shown(game).contains(text); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(shown(game), shown(game).contains(text));
    }

    @Test
    public void uploadPullAndDelete() throws Exception {
        GameActivity game = startGame();
        GameActivity.uploadCloudArchive("slot1", "level=3&gold=10");
        waitFor(game, "\n49 {");
        assertTrue(shown(game).contains("upload cloud archive success"));

        GameActivity.pullCloudArchive("slot1");
        waitFor(game, "\n50 {");
        // The slot was just uploaded, so the pull must carry data and its message must not say the
        // data is empty.
        assertTrue(shown(game), shown(game).contains("msg=get cloud archive success, ") && !shown(game).contains("data empty"));

        GameActivity.deleteCloudArchive("slot1");
        waitFor(game, "\n51 {");
        assertTrue(shown(game).contains("delete cloud archive success"));
    }

    @Test
    public void pullOfNothingStoredIsEmptySuccess() throws Exception {
        GameActivity game = startGame();
        GameActivity.pullCloudArchive("never-saved");
        waitFor(game, "\n50 {");
        assertTrue(shown(game).contains("get cloud archive success,data empty"));
        assertTrue(shown(game).contains("code=1"));
    }
}
