package account.login;

import com.common.game.GameActivity;
import com.common.game.GameTestBase;
import com.weltaria.third.manager.AnnouncementManagerImp;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import server.Servers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The host starts the announcement manager after the game's first scene: announcements and their pictures. */
public class AnnouncementTest extends GameTestBase {

    @Test
    public void releaseAnnouncementsArriveWithTheirPictures() throws Exception {
        Servers.start();
        GameActivity game = startGame();
        new AnnouncementManagerImp().initInGameFirstSceneLoadEnd(game);
        File maintenance = new File(game.getExternalFilesDir(null), "maintenance.png");
        File event = new File(game.getExternalFilesDir(null), "new-event.png");
        Servers.awaitMain(() -> maintenance.length() > 0 && event.length() > 0);
        assertTrue(new String(Files.readAllBytes(maintenance.toPath())).startsWith("P3\n2 2\n255\n"));
        assertFalse(new File(game.getExternalFilesDir(null), "test-notice.png").exists());
    }
}
