/*
 * Checks that with UATT support on, the request UserApp schedules at start-up ends without a
 * result. After 15 s of main-looper time and a short real wait for background work, no callback
 * has fired, the stored config is empty and the per-version total count in shared preferences is
 * still 0.
 */
package app.ellevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.common.UserAppHelper;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.GameTestBase;

import app.util.AppVersionUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UattTest extends GameTestBase {

    @Test
    public void uattRequestEndsAtTheBlankSignAndTheGameIsNotTold() throws Exception {
        List<String> results = new ArrayList<>();
        UattFacade.setSupportUatt(true);
        UattFacade.registerCallback(results::add);
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS); // UserApp started it; the first request is due
        Thread.sleep(1000);
        idle();
        assertTrue(results.isEmpty());
        assertEquals("", UattFacade.getUattConfig());
        assertEquals(0, SharedPreferencesUtil.getInstance().getInt(UserAppHelper.getApplication(), "uatt_total_count" + AppVersionUtil.getVersionName(UserAppHelper.getApplication()), 0));
    }
}
