/*
 * Connects the GameCallbackHelper hooks to the topmost GameActivity through numeric string keys.
 * Query methods call callCommonByMap synchronously and convert its string reply with
 * parseIntResult or parseBooleanResult, so a missing activity or an unreadable reply becomes 0 or
 * false. Event methods build a parameter map and go through dispatchCallback, which queues
 * delivery on the activity's GL surface view instead of running it on the caller's thread. Three
 * order outcomes share key 32 and are told apart only by their type entry.
 */
package app.callback2;

import com.common.common.UserAppHelper;
import com.common.common.utils.ActivityTracker;
import com.common.game.GameActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCallbackBridge extends GameCallbackHelper {

    @Override
    public int queryCode(int code, String msg) {
        log("launcherMiniGameCallback(99)---code:" + code + ",msg:" + msg);

        HashMap<String, Object> parameter = new HashMap<>(4);
        parameter.put("code", code);
        parameter.put("msg", msg);

        // This runs synchronously on the caller's thread, unlike event dispatch, and the reply
        // string is the only way a result comes back.
        String beforeResult = callCommonByMap("99", parameter);
        int result = parseIntResult(beforeResult);
        log("launcherMiniGameCallback(99)---result:" + result);
        return result;
    }

    @Override
    public void onStateChanged(int state) {
        log("afterVideoFailed(75)---videoFlag:" + state);

        HashMap<String, Object> parameter = new HashMap<>(2);
        parameter.put("videoFlag", state);

        dispatchCallback("75", parameter);
    }

    @Override
    public void onMessage(String message) {
        log("startNewOrderCallback(buyProductCallBack 32), orderId:" + message);

        HashMap<String, Object> parameter = new HashMap<>(4);
        // On the shared key 32, type 2 marks this case. onResultReported sends 4 and onServerError
        // sends 3, so the receiver must branch on type.
        parameter.put("type", 2);
        parameter.put("orderID", message);
        // An empty errorMsg is still included, so all three key-32 maps carry type, orderID and
        // errorMsg.
        parameter.put("errorMsg", "");

        dispatchCallback("32", parameter);
    }

    @Override
    public void onResultReported(String message, int code, String result) {
        log("payFailedCallback(buyProductCallBack 32)---orderId:" + message + ",errorMsg:" + result);

        HashMap<String, Object> parameter = new HashMap<>(4);
        parameter.put("type", 4);
        parameter.put("orderID", message);
        // A code of -1 means there is no code, and errorCode is then omitted from the map.
        if (-1 != code) {
            parameter.put("errorCode", code);
        }
        parameter.put("errorMsg", result);

        dispatchCallback("32", parameter);
    }

    @Override
    public void onServerError(String message, String result) {
        log("platSucceedCallback(buyProductCallBack 32)---orderId:" + message + ",json:" + result);

        HashMap<String, Object> parameter = new HashMap<>(4);
        parameter.put("type", 3);
        parameter.put("orderID", message);
        // The server's result text travels under errorMsg here, not under a separate json entry.
        parameter.put("errorMsg", result);

        dispatchCallback("32", parameter);
    }

    @Override
    public void onReset() {
        log("afterComment(85)");
        // Key 85 is dispatched with a null map, since the event carries no data.
        dispatchCallback("85", null);
    }

    @Override
    public boolean isEnabled() {
        log("isInstallVersion(101)");

        // Key 101 takes no parameters. Because only a reply of exactly "1" counts as true, the
        // empty reply returned when no activity is on top gives false.
        String beforeResult = callCommonByMap("101", null);
        boolean result = parseBooleanResult(beforeResult);
        log("isInstallVersion(101)---result:" + result);
        return result;
    }

    @Override
    public int getVersion() {
        log("getGameID(105)");

        String beforeResult = callCommonByMap("105", null);
        int result = parseIntResult(beforeResult);
        log("getGameID(105)---result:" + result);
        return result;
    }

    @Override
    public int queryStatus(int status) {
        log("changeUserGold(104)---number:" + status);

        HashMap<String, Object> parameter = new HashMap<>(2);
        // The argument is sent under the entry number, and the reply is parsed as an int. For
        // example, a reply "250" returns 250 and a reply "abc" returns 0.
        parameter.put("number", status);

        String beforeResult = callCommonByMap("104", parameter);
        int result = parseIntResult(beforeResult);
        log("changeUserGold(104)---result:" + result);
        return result;
    }

    @Override
    public int getTotalUserGold() {
        log("getTotalUserGold(103)");

        String beforeResult = callCommonByMap("103", null);
        int result = parseIntResult(beforeResult);
        log("getTotalUserGold(103)---result:" + result);
        return result;
    }

    /**
     * The event is queued through the GL surface view's queueEvent instead of being called
     * directly. If there is no current activity or no view, the event is dropped.
     */
    @Override
    protected void dispatchCallback(String key, HashMap<String, Object> parameter) {
        GameActivity callback = ActivityTracker.getInstance(UserAppHelper.getApplication()).getTopActivity(GameActivity.class);
        if (null != callback) {
            if (null != callback.getGameGLSurfaceView()) {
                // The lambda captures the activity found now, so the queued event still goes to it
                // even if another activity comes to the top before the GL thread runs it.
                callback.getGameGLSurfaceView().queueEvent(() -> {
                    callMapCallback(callback, key, parameter);
                });
            }
        }
    }

    @Override
    protected void dispatchListCallback(String key, List<Map<String, String>> parameter) {
        GameActivity callback = ActivityTracker.getInstance(UserAppHelper.getApplication()).getTopActivity(GameActivity.class);
        if (null != callback) {
            if (null != callback.getGameGLSurfaceView()) {
                callback.getGameGLSurfaceView().queueEvent(() -> {
                    callListCallback(callback, key, parameter);
                });
            }
        }
    }

    /**
     * These static helpers are what the queued lambdas run on the GL thread.
     */
    private static void callMapCallback(GameActivity callback, String key, HashMap parameter) {
        callback.commonCallbackByMap(key, parameter);
    }

    private static void callListCallback(GameActivity callback, String key, List parameter) {
        callback.commonCallbackByList(key, parameter);
    }

    private boolean parseBooleanResult(String beforeResult) {
        log("getBooleanResult---before:" + beforeResult);

        // The check is "1".equals, so null, "", "0" and "true" all give false.
        boolean result = "1".equals(beforeResult);
        log("getBooleanResult---result:" + result);
        return result;
    }

    /**
     * 0 is the fallback when the reply is not a decimal integer. Integer.parseInt throws
     * NumberFormatException for null as well, so a null reply also gives 0.
     */
    private int parseIntResult(String beforeResult) {
        int result = 0;
        try {
            result = Integer.parseInt(beforeResult);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return result;
    }

    private String callCommonByMap(String key, HashMap<String, Object> parameter) {
        GameActivity callback = ActivityTracker.getInstance(UserAppHelper.getApplication()).getTopActivity(GameActivity.class);
        if (null != callback) {
            return callback.commonCallbackByMap(key, parameter);
        }

        // With no GameActivity on top, the empty string comes back. parseIntResult turns it into 0
        // and parseBooleanResult into false.
        return "";
    }
}
