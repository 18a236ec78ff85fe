/*
 * Supplies fixed answers and direct event delivery for the GameCallbackHelper hooks. Each query
 * method returns a constant without asking anything: 0, or true for isEnabled. Except for
 * onStateChanged, each event method packs its arguments into a small map under a numeric string
 * key and passes it to dispatchCallback. dispatchCallback hands the map to the topmost
 * GameActivity synchronously on the calling thread, or drops it when no such activity is tracked.
 */
package app.callback2;

import com.common.common.UserAppHelper;
import com.common.common.utils.ActivityTracker;
import com.common.game.GameActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultCallback extends GameCallbackHelper {

    @Override
    public int queryCode(int code, String msg) {
        // Stub answer: 0 for any code and message, with nothing logged or dispatched.
        return 0;
    }

    @Override
    public void onStateChanged(int i) {
        // Forwards to the base class's onVideoResult with a fixed second argument of 1.
        onVideoResult(i, 1);
    }

    @Override
    public void onMessage(String message) {
        log("startNewOrderCallback(23), orderId:" + message);

        HashMap<String, Object> parameter = new HashMap<>(2);
        parameter.put("orderId", message);

        dispatchCallback("23", parameter);
    }

    @Override
    public void onResultReported(String message, int code, String result) {
        log("payFailedCallback(25), orderId:" + message + ",erroMsg:" + result);

        HashMap<String, Object> parameter = new HashMap<>(4);
        parameter.put("orderId", message);
        // A code of -1 means there is no error code, so the entry is left out and the map holds
        // only orderId and msg.
        if (-1 != code) {
            parameter.put("errorCode", code);
        }
        parameter.put("msg", result);

        dispatchCallback("25", parameter);
    }

    @Override
    public void onServerError(String message, String result) {
        log("platSucceedCallback(24), orderId:" + message + ",json:" + result);

        HashMap<String, Object> parameter = new HashMap<>(4);
        parameter.put("orderId", message);
        parameter.put("json", result);

        dispatchCallback("24", parameter);
    }

    @Override
    public void onReset() {
        log("好评回调了");
        // There is no payload, so key 84 is sent with a null map, passed unchanged to
        // commonCallbackByMap.
        dispatchCallback("84", null);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public int queryStatus(int number) {
        return 0;
    }

    @Override
    public int getTotalUserGold() {
        return 0;
    }

    @Override
    protected void dispatchCallback(String key, HashMap<String, Object> parameter) {
        // The activity is looked up on each dispatch, not cached, so the event reaches whichever
        // GameActivity is on top at this moment. Delivery runs on the caller's thread.
        GameActivity callback = ActivityTracker.getInstance(UserAppHelper.getApplication()).getTopActivity(GameActivity.class);
        if (null != callback) {
            callback.commonCallbackByMap(key, parameter);
        }
    }

    @Override
    protected void dispatchListCallback(String key, List<Map<String, String>> parameter) {
        GameActivity callback = ActivityTracker.getInstance(UserAppHelper.getApplication()).getTopActivity(GameActivity.class);
        if (null != callback) {
            callback.commonCallbackByList(key, parameter);
        }
    }
}
