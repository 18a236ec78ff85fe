/*
 * Sends events through Analytics.reportEvent and reads what reached FirebaseAnalytics to check
 * StatisticFilter's rules. These cover sampling of UI and behaviour events by the user's stored
 * ratio against online ratios, per-game start counts, and which events become the last event.
 */
package app.statistic;

import android.os.Bundle;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.GameTestBase;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The event filter's rules as events pass the statistics facade. */
public class StatisticFilterTest extends GameTestBase {

    /**
     * Collects every bundle of that name in send order, so tests can check each of several sends.
     */
    private List<Bundle> sent(String name) {
        List<Bundle> found = new ArrayList<>();
        for (Map.Entry<String, Bundle> e : FirebaseAnalytics.getInstance(app()).events) {
            if (e.getKey().equals(name)) {
                found.add(e.getValue());
            }
        }
        return found;
    }

    private static HashMap<String, Object> game(String name) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("game_name", name);
        return p;
    }

    @Test
    public void uiAndBehaviourEventsAreSampledByTheUsersRatio() throws Exception {
        // With a user ratio of 40 and no online ratios loaded, both kinds are dropped. Once the
        // ratios load, a UI ratio of 40 lets ui_open through and a behaviour ratio of 39 blocks
        // game_behavior. So an event passes only when its online ratio reaches the user's value.
        SharedPreferencesUtil.getInstance().setInt(app(), "app_user_ratio", 40);
        Analytics.reportEvent("ui_open", game("castle"));
        Analytics.reportEvent("game_behavior", game("castle"));
        assertEquals(0, sent("ui_open").size());
        assertEquals(0, sent("game_behavior").size());

        onlineParamsLoaded(Map.of("UIAndElementRatio", "40", "GameBehaviorRatio", "39"));
        Analytics.reportEvent("ui_open", game("castle"));
        Analytics.reportEvent("game_behavior", game("castle"));
        assertEquals(1, sent("ui_open").size());
        assertEquals(0, sent("game_behavior").size());
    }

    @Test
    public void startsAreCountedPerGameAndGamingReadsTheCount() {
        // Counts are kept per game name: castle's starts give 1 then 2, and maze starts at 1.
        // gaming for castle reports castle's count of 2, and getGameName stays maze, so gaming
        // does not change the game name.
        Analytics.reportEvent("start", game("castle"));
        Analytics.reportEvent("start", game("castle"));
        Analytics.reportEvent("start", game("maze"));
        Analytics.reportEvent("gaming", game("castle"));
        List<Bundle> starts = sent("start");
        assertEquals(1, starts.get(0).getInt("total_count"));
        assertEquals(2, starts.get(1).getInt("total_count"));
        assertEquals(1, starts.get(2).getInt("total_count"));
        assertEquals(2, sent("gaming").get(0).getInt("total_count"));
        assertEquals("maze", StatisticFilter.getInstance().getGameName());
    }

    @Test
    public void onlyFlaggedNonAppEventsBecomeTheLastEvent() throws Exception {
        // Only events sent with flag 1 are kept, and app_open and app_run are not kept. So
        // shop_open stays ahead of both app_open and the unflagged bag_open.
        Analytics.reportEvent("shop_open", game("castle"), 1);
        Analytics.reportEvent("app_open", game("castle"), 1);
        Analytics.reportEvent("bag_open", game("castle"));
        assertEquals("shop_open", StatisticFilter.getInstance().getLastEvent());
        assertEquals("castle", StatisticFilter.getInstance().getLastEventProperties().get("game_name"));

        // events the online filter names are not kept; the filter is read again at app_run
        onlineParamsLoaded(Map.of("last_event_filter", "bag_open, map_open"));
        Analytics.reportEvent("app_run", game("castle"), 1);
        Analytics.reportEvent("map_open", game("castle"), 1);
        assertEquals("shop_open", StatisticFilter.getInstance().getLastEvent());
        Analytics.reportEvent("quest_open", game("castle"), 1);
        assertEquals("quest_open", StatisticFilter.getInstance().getLastEvent());
    }
}
