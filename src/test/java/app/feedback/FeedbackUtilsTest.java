/*
 * Exercises the feedback helpers on a started game: device info is written into a JSON object, and
 * a file is copied into the feedback cache and then removed by clearing the cache.
 */
package app.feedback;

import com.common.game.GameActivity;
import com.common.game.GameTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The feedback helpers: device info for a report, and the image cache copied and cleared. */
public class FeedbackUtilsTest extends GameTestBase {

    @Test
    public void deviceInfoWithoutImageSupport() throws Exception {
        startGame();
        JSONObject info = new JSONObject();
        FeedbackUtils.fillDeviceInfo(info, app());
        assertEquals("com.common.game", info.getString("pkgid"));
        assertEquals("en", info.getString("lang"));
        assertEquals("2", info.getString("feedsupport"));
        assertEquals("", info.getString("fileNames"));
        assertFalse(info.has("styletype"));
    }

    @Test
    public void imageCopiedIntoCacheAndCleared() throws Exception {
        GameActivity game = startGame();
        File image = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        File copy = new File(FeedbackUtils.copyToFeedbackCache(image.getAbsolutePath(), 0, game));
        // The index passed in becomes the copy's name suffix, so index 0 gives a name ending in
        // _0.jpg, and the three written bytes come through unchanged.
        assertTrue(copy.getName().endsWith("_0.jpg") && copy.length() == 3);
        // A directory path is not a copyable file, so the copy returns an empty string instead of
        // a path.
        assertEquals("", FeedbackUtils.copyToFeedbackCache(game.getFilesDir().getAbsolutePath(), 1, game));
        FeedbackUtils.clearFeedbackCache(game);
        assertFalse(copy.exists());
    }
}
