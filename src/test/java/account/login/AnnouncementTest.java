/*
 * Tests announcement picture downloads into the game's external files folder. The first test runs
 * the manager's first-scene hook against the started servers and waits until two release pictures
 * are written. It then checks one picture's header and that a test-only notice was not saved. The
 * second test serves a chunked reply that is cut off mid-body from a local socket, and expects
 * loadImage to fail with code "-1" and leave no file behind.
 */
package account.login;

import com.common.game.GameActivity;
import com.common.game.GameTestBase;
import com.weltaria.third.manager.AnnouncementManagerImp;

import org.junit.Test;

import announcement.AnnouncementNetUtil;
import announcement.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import server.Servers;

import static org.junit.Assert.assertEquals;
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
        // length() is 0 for a missing file as well as an empty one, so this waits until both
        // downloads have content.
        Servers.awaitMain(() -> maintenance.length() > 0 && event.length() > 0);
        assertTrue(new String(Files.readAllBytes(maintenance.toPath())).startsWith("P3\n2 2\n255\n"));
        assertFalse(new File(game.getExternalFilesDir(null), "test-notice.png").exists());
    }

    @Test
    public void aPictureCutOffMidwayIsNotKept() throws Exception {
        GameActivity game = startGame();
        // Port 0 picks a free port, and a backlog of 1 is enough for the single expected
        // connection; loopback keeps it on the device.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    // The second chunk announces five bytes but only three follow before the
                    // socket closes, and no closing zero-length chunk is sent, so the body ends
                    // early.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3\r\nP3\n\r\n5\r\n2 2".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            // A one-element array lets the anonymous callback write a result that the test thread
            // polls: null means no answer yet, and "none" marks an unexpected success.
            String[] failure = new String[1];
            AnnouncementNetUtil.loadImage(game, "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/cut.png", "cut",
                    new ResultCallback<String>() {
                        @Override
                        public void onFailed(String code, String msg) {
                            failure[0] = code;
                        }

                        @Override
                        public void onSuccess(String data) {
                            failure[0] = "none";
                        }
                    });
            Servers.awaitMain(() -> failure[0] != null);
            assertEquals("-1", failure[0]);
            assertFalse(new File(game.getExternalFilesDir(null), "cut.png").exists());
        }
    }
}
