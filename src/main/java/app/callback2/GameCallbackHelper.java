/*
 * Turns native-side events into numbered callbacks for a game. Each public on... method logs its
 * arguments, packs them into a HashMap under fixed string keys, and passes that map with a numeric
 * type string such as "11" or "67" to the abstract dispatchCallback; list results go whole to
 * dispatchListCallback. getInstance lazily builds one shared instance, choosing GameCallbackBridge
 * for the C_GAME_APP type and DefaultCallback otherwise, and it refreshes the static appType on
 * every call. That static appType is shared state: log uses it as a prefix, and onGameLoginResult
 * reads it to decide whether a -1 login code becomes 0. Some events pass null and some an empty
 * map instead of parameters, so dispatch implementations receive both.
 */
package app.callback2;

import com.common.common.AppLifecycleObserver;
import com.common.common.AppType;
import com.common.common.UserApp;
import com.common.common.utils.AppLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏回调辅助类
 */
public abstract class GameCallbackHelper implements AppLifecycleObserver {

    /**
     * 单例
     */
    protected static volatile GameCallbackHelper instance;

    /**
     * 日志标签
     */
    private static String logTag = "COM-GameCallbackHelper";

    /**
     * Stays "Undefined" until getInstance first runs. Being static, it is one value shared by
     * every instance, and each later getInstance call overwrites it with whatever
     * UserApp.getAppType() returns.
     */
    private static String appType = "Undefined";

    /**
     * 构造方法
     */
    protected GameCallbackHelper() {
    }

    /**
     * 取得单例
     *
     * @return 回调辅助类
     */
    public static GameCallbackHelper getInstance() {

        // 取得APP类型
        appType = UserApp.getAppType();

        // 创建实例
        if (null == instance) {

            // Locking on the class object serialises creation, so two threads racing past the
            // first null check cannot both construct an instance.
            synchronized (GameCallbackHelper.class) {

                // Checked again under the lock because another thread may have assigned instance
                // between the outer check and this point; without this check a second object would
                // replace the first.
                if (null == instance) {

                    // 游戏APP
                    if (AppType.C_GAME_APP.equals(appType)) {

                        // Only an app type equal to C_GAME_APP gets this subclass. The choice is
                        // made once: a later change in UserApp.getAppType() updates appType and
                        // the log prefix but never swaps the instance.
                        instance = new GameCallbackBridge();

                    } else {  // 默认的

                        // Any app type not equal to C_GAME_APP ends up here, including the U3D
                        // game type and the "Undefined" default.
                        instance = new DefaultCallback();
                    }
                }
            }
        }

        // 返回单例
        return instance;
    }

    /**
     * Left abstract, so the subclass chosen in getInstance decides what a message does; the base
     * class gives it no logging or dispatch.
     */
    public abstract void onMessage(final String msg);

    /**
     * Another subclass hook; its code is a String, unlike the int codes most result methods in
     * this class forward.
     */
    public abstract void onServerError(final String code, final String message);

    /**
     * 日志输出
     *
     * @param msg 消息内容
     */
    protected void log(final String msg) {

        // Prefixes every message with the current static appType and a space, so an app type X and
        // a message m are logged as "X m", using whatever value the most recent getInstance call
        // stored.
        AppLogger.log(logTag, appType + " " + msg);
    }

    //########################################## C,I ##########################################

    /**
     * (11)游戏登入回调
     *
     * @param code     登陆结果码
     * @param userInfo 登陆成功后的用户信息json字符串
     */
    public void onGameLoginResult(final int code, final String userInfo) {

        // 日志输出
        log("loginCallback(11) 游戏登入回调, code:" + code + ",userInfo:" + userInfo);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // 非U3D游戏时 -1 转为 0
        params.put("code", !AppType.U3D_GAME_APP.equals(appType) && code == -1 ? 0 : code);
        // userInfo goes through unchanged. Only the code entry just above is adjusted: for any app
        // type other than U3D_GAME_APP a code of -1 is sent as 0 (-1 becomes 0, 1 stays 1), while
        // a U3D game receives -1 as is.
        params.put("userInfo", userInfo);

        // 回调到游戏
        dispatchCallback("11", params);
    }

    /**
     * (20)未上传实名信息的用户，是否需要调用实名信息上传界面的回调 （已过时）
     */
    @Deprecated
    public void onNeedCertificationResult(final int result) {

        // 日志输出
        log("needCertificationCallback(20)---result:" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // The value travels under the generic key "result", the same key that callbacks 21 and 22
        // use, so only the type string "20" identifies it.
        params.put("result", result);

        // 回调到游戏
        dispatchCallback("20", params);
    }

    /**
     * (10)获取服务器登录数据回调
     *
     * @param code  结果码
     * @param key   用户自定义key
     * @param value 用户保存的数据
     */
    public void onServerLoginGetDataResult(final int code, final String key, final String value) {

        // 日志输出
        log("serverLoginGetDataCallBack(10)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // The int code is boxed to Integer. Several callbacks share the code/key layout, so the
        // type string, not the key names, tells the dispatcher which event this is.
        params.put("code", code);
        // key and value are stored as received, including null, since HashMap accepts null values.
        params.put("key", key);
        params.put("value", value);

        // 回调到游戏
        dispatchCallback("10", params);
    }

    /**
     * (12) APP登入监听
     *
     * @param code     登陆结果码
     * @param userInfo 登陆成功后的用户信息json字符串
     */
    public void onLoginAppServerResult(final int code, final String userInfo) {

        // 日志输出
        log("loginAppServerCallback(12), code:" + code + ",userInfo:" + userInfo);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Same code/userInfo pair as callback 11 but with no -1 to 0 conversion, so the raw code
        // reaches the game whatever the app type.
        params.put("code", code);
        params.put("userInfo", userInfo);

        // 回调到游戏
        dispatchCallback("12", params);
    }

    /**
     * Implemented by the subclass picked in getInstance; the base class supplies no default.
     */
    public abstract int getVersion();

    /**
     * (15)游戏主动获取用户账号删除状态监听
     *
     * @param code   查询结果码
     * @param status 账号注销状态码
     * @param param  参数
     */
    public void onCancelAccountStatusResult(final int code, final int status, final String param) {

        // 日志输出
        log("getCancelAccountStatusCallback(15)---code:" + code
                + ",status:" + status + ",result:" + param);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("status", status);
        // The param argument is stored under "result", not "param". Callback 16 below uses the
        // same three keys, so receivers tell them apart only by the type "15" versus "16".
        params.put("result", param);

        // 回调到游戏
        dispatchCallback("15", params);
    }

    /**
     * (16)游戏账号注销监听
     *
     * @param code   注销结果码
     * @param status 账号注销状态码
     * @param param  参数
     */
    public void onCancelAccountResult(final int code, final int status, final String param) {

        // 日志输出
        log("cancelAccountCallback(16)---code:" + code
                + ",status:" + status + ",result:" + param);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("status", status);
        // Same key layout as callback 15, including param placed under "result".
        params.put("result", param);

        // 回调到游戏
        dispatchCallback("16", params);
    }

    /**
     * (17)获取用户信息回调
     */
    public void onLoginUserInfoResult(final String info) {

        // 日志输出
        log("loginGetUserInfoCallback(17)---userInfo:" + info);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // The info argument is published as "userInfo", matching the key used by callbacks 11, 12
        // and 38.
        params.put("userInfo", info);

        // 回调到游戏
        dispatchCallback("17", params);
    }

    /**
     * (21)实名认证结果回调
     */
    public void onCertificationResult(final int isAdult) {

        // 日志输出
        log("certificationCallback(21)---result:" + isAdult);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // isAdult is sent under "result" as the raw int; the method does not turn it into a
        // boolean.
        params.put("result", isAdult);

        // 回调到游戏
        dispatchCallback("21", params);
    }

    /**
     * (22)用户实名状态查询
     */
    public void onCheckCertificationResult(final int result) {

        // 日志输出
        log("checkCertificationedCallback(22)---result:" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // Shares the single "result" key layout with callbacks 20 and 21; only the type string
        // separates them.
        params.put("result", result);

        // 回调到游戏
        dispatchCallback("22", params);
    }

    //########################################## D,G ##########################################

    /**
     * (26)恢复购买回调接口
     *
     * @param list map类型数据列表
     */
    public void onStartRestoreStaticResult(final List<Map<String, String>> list) {

        // 日志输出
        log("startRestoreStaticCallback(26)");

        // 回调到游戏
        dispatchListCallback("26", list);
    }

    /**
     * (27)失败订单列表回调接口
     *
     * @param list map类型数据列表
     */
    public void onFailedOrdersByPlatResult(final List<Map<String, String>> list) {

        // 日志输出
        log("getFailedOrdersByPlatCallback(27)");

        // 回调到游戏
        dispatchListCallback("27", list);
    }

    /**
     * (28)本地订单列表回调接口
     *
     * @param list map类型数据列表
     */
    public void onFixOrdersByPlatResult(final List<Map<String, String>> list) {

        // 日志输出
        log("getFixOrdersByPlatCallback(28)");

        // 回调到游戏
        dispatchListCallback("28", list);
    }

    /**
     * (29)内购订阅接口
     *
     * @param productId   商品ID
     * @param status      状态
     * @param expiresDate 过期时间
     */
    public void onSubscriptionResult(final String productId, final int status, final String expiresDate) {

        // 日志输出
        log("getSubscriptionResultCallBack(29), pProductID:" + productId
                + ",iStatue:" + status + ",expiresDate:" + expiresDate);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // The keys keep the spellings "pProductID" and "iStatue". These keys are the only field
        // names the map carries, so changing either changes what dispatchCallback receives.
        params.put("pProductID", productId);
        params.put("iStatue", status);
        // expiresDate is passed on as a String, with no parsing or validation here.
        params.put("expiresDate", expiresDate);

        // 回调到游戏
        dispatchCallback("29", params);
    }

    /**
     * (30)以平台获商品列表回调接口
     *
     * @param list map类型数据列表
     */
    public void onRefundProductResult(final List<Map<String, String>> list) {

        // 日志输出
        log("getRefundProductCallback(30)");

        // 回调到游戏
        dispatchListCallback("30", list);
    }

    /**
     * (31)以平台获道具配送列表回调接口
     *
     * @param list map类型数据列表
     */
    public void onQryGivenGiftResult(final List<Map<String, String>> list) {

        // 日志输出
        log("getQryGivenGiftCallback(31)");

        // 回调到游戏
        dispatchListCallback("31", list);
    }

    /**
     * (33)订单平台回调服务器回调
     *
     * @param ordrID        订单id
     * @param ordrStatus    订单状态
     * @param resMsg        回调服务器返回信息
     * @param platOrderID   平台订单id
     * @param finishDate    完成时间
     * @param billingResult 收据信息
     */
    public void trackPlatPayResult(final String ordrID, final String ordrStatus, final String resMsg,
                                   final String platOrderID, final long finishDate, final String billingResult) {

        // 日志输出
        log("trackPlatPayResultToServer(33)" +
                "---ordrID:" + ordrID +
                ",orderStatus:" + ordrStatus +
                ",resMsg:" + resMsg +
                ",platOrderID:" + platOrderID +
                ",finishDate:" + finishDate +
                ",receipt:" + billingResult);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(8);
        // Six entries go into a map sized 8. The logged label orderStatus differs from the map key
        // ordrStatus, so anything reading the map must match on the key, not the log text.
        params.put("ordrID", ordrID);
        params.put("ordrStatus", ordrStatus);
        params.put("resMsg", resMsg);
        params.put("platOrderID", platOrderID);
        // finishDate is a primitive long, boxed to Long; it is the only numeric value in this
        // payload.
        params.put("finishDate", finishDate);
        // billingResult is published under "receipt", the same label the log line uses.
        params.put("receipt", billingResult);

        // 回调到游戏
        dispatchCallback("33", params);
    }

    /**
     * (117)三方支付成功回调
     *
     * @param orderId  订单ID
     * @param errorMsg 错误信息
     */
    public void onExternalPurchaseSuccess(final String orderId, final String errorMsg) {

        // 日志输出
        log("onExternalPurchaseSuccessCallBack(117)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // orderId is published as "orderID" with a capital D, unlike the ordrID key of callback
        // 33.
        params.put("orderID", orderId);
        // Although the method is a success callback, it still forwards errorMsg as given, null
        // included.
        params.put("errorMsg", errorMsg);

        // 回调到游戏
        dispatchCallback("117", params);
    }

    /**
     * (34)查询排行榜回调
     *
     * @param code   返回码
     * @param result 排行榜结果
     */
    public void onRanklistQueryRankResult(final int code, final String result) {

        // 日志输出
        log("ranklistQueryRankCallback(34), code:" + code + ",result:" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Callbacks 34 to 37 share this code/result shape, so only the type string tells them
        // apart.
        params.put("code", code);
        params.put("result", result);

        // 回调到游戏
        dispatchCallback("34", params);
    }

    /**
     * (35)上报排行榜数据回调
     *
     * @param code   返回码
     * @param result 排行榜结果
     */
    public void onRanklistAddRankData(final int code, final String result) {

        // 日志输出
        log("ranklistAddRankDataCallback(35), code:" + code + ",result:" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        // result is a plain String; any structure inside it is left for the receiver to parse.
        params.put("result", result);

        // 回调到游戏
        dispatchCallback("35", params);
    }

    /**
     * (36)查询排行榜中用户数据回调
     *
     * @param code   返回码
     * @param result 排行榜用户结果
     */
    public void onRanklistQueryUserRankList(final int code, final String result) {

        // 日志输出
        log("ranklistQueryUserRankListCallback(36), code:" + code + ",result:" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("result", result);

        // 回调到游戏
        dispatchCallback("36", params);
    }

    /**
     * (37)查询排行榜列表回调
     *
     * @param code   返回码
     * @param result 排行榜列表结果
     */
    public void onRanklistQueryRank(final int code, final String result) {

        // 日志输出
        log("ranklistQueryRankListCallback(37), code:" + code + ",result:" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Same two keys as callbacks 34 to 36.
        params.put("code", code);
        params.put("result", result);

        // 回调到游戏
        dispatchCallback("37", params);
    }

    /**
     * (38)游戏服务获取用户信息回调
     *
     * @param code     返回码
     * @param userInfo 用户信息
     */
    public void onGameServiceUserInfoResult(final int code, final String userInfo) {

        // 日志输出
        log("gameServiceGetUserInfoCallback(38)---code:" + code + ",userInfo:" + userInfo);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Callback 38 uses "userInfo" rather than "result" for its second key.
        params.put("code", code);
        params.put("userInfo", userInfo);

        // 回调到游戏
        dispatchCallback("38", params);
    }

    //########################################## M,P ##########################################

    //########################################## Q,T ##########################################

    //########################################## U,Z ##########################################

    /**
     * 回调到游戏的通用方法
     *
     * @param callbackType 回调类型
     * @param params       回调参数
     */
    protected abstract void dispatchCallback(final String callbackType, final HashMap<String, Object> params);

    /**
     * 以列表为参数回调到游戏
     *
     * @param callbackType 回调类型
     * @param list         回调数据列表
     */
    protected abstract void dispatchListCallback(final String callbackType, final List<Map<String, String>> list);

    /**
     * Subclass hook that takes a code and a message and returns an int; the base class defines no
     * behaviour for it.
     */
    public abstract int queryCode(final int code, final String msg);

    /**
     * (2)无UI匿名登录监听
     *
     * @param state 状态类型
     * @param msg   登录消息
     */
    public void onServerNoUiLoginResult(final String state, final String msg) {

        // 日志输出
        log("serverNoUiLoginCallBack(2) -- state:" + state
                + " serverCode:" + msg);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // state is a String here, while callback 1 sends an int under a different key name.
        params.put("state", state);
        // msg is renamed "serverCode" in the map, matching the label in the log line above.
        params.put("serverCode", msg);

        // 回调到游戏
        dispatchCallback("2", params);
    }

    /**
     * (1)有Ui帐号监听
     *
     * @param state 状态
     * @param msg   信息
     */
    public void onServerLoginResult(final int state, final String msg) {

        // 日志输出
        log("serverLoginResultCallBack(1)---"
                + "type:" + state
                + " serverCode:" + msg);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // The int state goes out under "type", not "state", so code reading callback 1 must use
        // this key.
        params.put("type", state);
        // Same serverCode key as callback 2, but callback 1 pairs it with an Integer type instead
        // of a String state.
        params.put("serverCode", msg);

        // 回调到游戏
        dispatchCallback("1", params);
    }

    /**
     * (3)登录状态失效回调
     */
    public void onServerLoginStateInvalid() {

        // 日志输出
        log("serverLoginStateInvalidCallBack(3)");

        // 回调到游戏
        dispatchCallback("3", new HashMap<>(2));
    }

    /**
     * (4)无UI登录token失效回调
     */
    public void onServerNoUiLoginTokenInvalid() {

        // 日志输出
        log("serverNoUiLoginTokenInvalidCallBack(4)");

        // 回调到游戏
        dispatchCallback("4", null);
    }

    /**
     * (5)服务器登录用户结束回调
     */
    public void onServerLoginUserOver() {

        // 日志输出
        log("serverLoginUserOverCallBack(5)");

        // 回调到游戏
        dispatchCallback("5", null);
    }

    /**
     * (6)登录状态退出回调
     */
    public void onServerLoginStateExit() {

        // 日志输出
        log("serverLoginStateExitCallBack(6)");

        // 回调到游戏
        dispatchCallback("6", null);
    }

    /**
     * (7)无UI登录账号退出回调
     */
    public void onServerLoginAccountExit() {

        // 日志输出
        log("serverNoUiLoginAccountExitCallBack(7)");

        // 回调到游戏
        dispatchCallback("7", null);
    }

    /**
     * (8)用户中心关闭回调
     */
    public void onServerLoginUserCenterClose() {

        // 日志输出
        log("serverLoginUserCenterCloseCallBack(8)");

        // 回调到游戏
        dispatchCallback("8", null);
    }

    /**
     * (9)上传服务器登录数据回调
     *
     * @param code 结果码
     * @param key  用户自定义key
     */
    public void onServerLoginUploadDataResult(final int code, final String key) {

        // 日志输出
        log("serverLoginUploadDataCallBack(9)");

        // 回调参数
        HashMap<String, Object> paramMap = new HashMap<>(4);
        // Filled like the other maps: code is boxed to Integer and key is stored as given.
        paramMap.put("code", code);
        paramMap.put("key", key);

        // 回调到游戏
        dispatchCallback("9", paramMap);
    }

    /**
     * Subclass hook; no logging or dispatch happens in the base class.
     */
    public abstract void onStateChanged(final int state);

    /**
     * The result is whatever the subclass returns; the base class has no default.
     */
    public abstract boolean isEnabled();

    public abstract void onResultReported(final String taskId, final int code, final String msg);

    public abstract int queryStatus(final int state);

    public abstract int getTotalUserGold();

    /**
     * Subclass hook with no arguments and no base behaviour.
     */
    public abstract void onReset();

    /**
     * (13)上传用户数据回调
     */
    public void onLoginUploadUserDataResult(final int code, final String key) {

        // 日志输出
        log("loginUploadUserDataCallback(13), code:" + code + ",key:" + key);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Same code/key layout as callback 9; only the type string "13" separates the two.
        params.put("code", code);
        params.put("key", key);

        // 回调到游戏
        dispatchCallback("13", params);
    }

    /**
     * (14)获取用户数据回调
     */
    public void onLoginGetUserDataResult(final int code, final String key, final String info) {

        // 日志输出
        log("loginGetUserDataCallback(14), code:" + code + ",key:" + key + ",info:" + info);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Unlike callback 13, this map adds an info entry, giving three keys in a map sized 4.
        params.put("code", code);
        params.put("key", key);
        params.put("info", info);

        // 回调到游戏
        dispatchCallback("14", params);
    }

    /**
     * (39)图片相册和拍照结果回调
     */
    public void onPhotoCaptureResult(final int type, final int result) {

        // 日志输出
        log("\u56fe\u7247\u76f8\u518c\u548c\u62cd\u7167\u83b7\u53d6\u6210\u529f\u7684\u56de\u8c03(39), type:" + type
                + "result:" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Both int arguments are boxed to Integer, and neither is checked against a range here.
        params.put("type", type);
        params.put("result", result);

        // 回调到游戏
        dispatchCallback("39", params);
    }

    /**
     * (40)复制到系统相册回调
     */
    public void onCopyToSystemDcimResult(final int status) {

        // 日志输出
        log("copy2SystemDCIMCallback(40)---status:" + status);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // status is forwarded as an Integer without interpretation.
        params.put("status", status);

        // 回调到游戏
        dispatchCallback("40", params);
    }

    /**
     * (42)获取二维码回调
     */
    public void onQrCodeResult(final String path) {

        // 日志输出
        log("\u83b7\u53d6\u4e8c\u7ef4\u7801\u7684\u56de\u8c03(42), path:" + path);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // The path is forwarded as given; no check that the file exists is made here.
        params.put("path", path);

        // 回调到游戏
        dispatchCallback("42", params);
    }

    /**
     * (43)图片相册和拍照获取路径回调
     */
    public void onPhotoPathResult(final String path) {

        // 日志输出
        log("\u56fe\u7247\u76f8\u518c\u548c\u62cd\u7167\u83b7\u53d6\u6210\u529f\u7684\u56de\u8c03(43), path:" + path);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // Uses the same single "path" key as callback 42, so the type "43" is what distinguishes
        // the two.
        params.put("path", path);

        // 回调到游戏
        dispatchCallback("43", params);
    }

    /**
     * (44)图片相册和拍照权限回调
     */
    public void onPhotoPermissionResult(final boolean permission) {

        // 日志输出
        log("\u56fe\u7247\u76f8\u518c\u548c\u62cd\u7167\u83b7\u53d6\u6210\u529f\u7684\u56de\u8c03(44), permission:" + permission);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // The boolean is boxed to Boolean, unlike the int result flags most other callbacks send.
        params.put("permission", permission);

        // 回调到游戏
        dispatchCallback("44", params);
    }

    /**
     * (49)上传云存档回调
     */
    public void onUploadCloudArchiveResult(final int code, final String msg, final String key) {

        // 日志输出
        log("uploadCloudArchiveCallback(49)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Callbacks 49 to 51 share the code and msg keys; only what follows differs: "key" here,
        // "key" plus "value" in 50, and "keys" in 51.
        params.put("code", code);
        params.put("msg", msg);
        params.put("key", key);

        // 回调到游戏
        dispatchCallback("49", params);
    }

    /**
     * (50)拉取云存档回调
     */
    public void onPullCloudArchiveResult(final int code, final String msg, final String key, final String value) {

        // 日志输出
        log("pullCloudArchiveCallback(50)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Four entries are stored; HashMap grows as needed, so all four reach dispatchCallback
        // whatever the size hint.
        params.put("code", code);
        params.put("msg", msg);
        params.put("key", key);
        params.put("value", value);

        // 回调到游戏
        dispatchCallback("50", params);
    }

    /**
     * (51)删除云存档回调
     */
    public void onDeleteCloudArchiveResult(final int code, final String msg, final String keys) {

        // 日志输出
        log("deleteCloudArchiveCallback(51)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("msg", msg);
        // keys is a single String; any list format inside it passes through untouched.
        params.put("keys", keys);

        // 回调到游戏
        dispatchCallback("51", params);
    }

    /**
     * (52)获取指定用户数据回调
     */
    public void onLoginGetUserDataWithIdResult(final int code, final String userId, final String key, final String info) {

        // 日志输出
        log("loginGetUserDataCallback(52), code:" + code + ",userId:" + userId + ",key:" + key + ",info:" + info);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(8);
        // Unlike callback 14, this map also carries userId. The log prefix
        // loginGetUserDataCallback is shared with callback 14 and only the number in parentheses
        // differs, so the type string is the reliable way to tell them apart.
        params.put("code", code);
        params.put("userId", userId);
        params.put("key", key);
        params.put("info", info);

        // 回调到游戏
        dispatchCallback("52", params);
    }

    /**
     * (53)兑换码校验回调
     */
    public void onExchangeCodeVerifyResult(final String code, final String msg) {

        // 日志输出
        log("exchangeCodeVerifyCallback(53)---code:" + code + ",msg:" + msg);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Here code is a String. For callbacks 53 to 58 and 62 the "code" entry holds a String,
        // while most other callbacks put an Integer under the same key, so receivers cannot assume
        // one type per key.
        params.put("code", code);
        params.put("msg", msg);

        // 回调到游戏
        dispatchCallback("53", params);
    }

    /**
     * (54)兑换码确认回调
     */
    public void onExchangeCodeConfirmResult(final String code, final String msg) {

        // 日志输出
        log("exchangeCodeConfirmCallback(54)---code:" + code + ",msg:" + msg);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Same String code/msg pair as callback 53.
        params.put("code", code);
        params.put("msg", msg);

        // 回调到游戏
        dispatchCallback("54", params);
    }

    /**
     * (55)兑换获取全部信息回调
     */
    public void onRedeemGetAllInfoResult(final String code, final String msg) {

        // 日志输出
        log("redeemGetAllInfoCallback(55)---code:" + code + ",msg:" + msg);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("msg", msg);

        // 回调到游戏
        dispatchCallback("55", params);
    }

    /**
     * (56)兑换获取码回调
     */
    public void onRedeemGetCodeResult(final String code, final String msg) {

        // 日志输出
        log("redeemGetCodeCallback(56)---code:" + code + ",msg:" + msg);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Callbacks 55 to 58 differ only in their type string; each sends its two strings as
        // received.
        params.put("code", code);
        params.put("msg", msg);

        // 回调到游戏
        dispatchCallback("56", params);
    }

    /**
     * (57)兑换校验码回调
     */
    public void onRedeemVerifyCodeResult(final String code, final String msg) {

        // 日志输出
        log("redeemVerifyCodeCallback(57)---code:" + code + ",msg:" + msg);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        params.put("code", code);
        params.put("msg", msg);

        // 回调到游戏
        dispatchCallback("57", params);
    }

    /**
     * (58)兑换核销码回调
     */
    public void onRedeemOffCodeResult(final String code, final String msg) {

        // 日志输出
        log("redeemOffCodeCallback(58)---code:" + code + ",msg:" + msg);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Last of the redeem group, with the same two String entries.
        params.put("code", code);
        params.put("msg", msg);

        // 回调到游戏
        dispatchCallback("58", params);
    }

    /**
     * (60)三方敏感信息检查回调
     */
    public void onCheckThirdSensitiveInfoResult(final String result) {

        // 日志输出
        log("checkThirdSensitiveInfoCallback(60)---result:" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // The whole check result travels as one String under "result".
        params.put("result", result);

        // 回调到游戏
        dispatchCallback("60", params);
    }

    /**
     * (61)在线国家码回调
     */
    public void onOnlineIsoCountryCode(final String result) {

        // 日志输出
        log("OnlineIsoCountryCodeCallback(61)---result:" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // Forwarded as received; no normalisation of the value happens here.
        params.put("result", result);

        // 回调到游戏
        dispatchCallback("61", params);
    }

    /**
     * (62)IP定位回调
     */
    public void onLocationByIpResult(final String code, final String msg) {

        // 日志输出
        log("locationByIpCallback(62)---code:" + code + ",msg:" + msg);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // The code is a String again, as in callbacks 53 to 58.
        params.put("code", code);
        params.put("msg", msg);

        // 回调到游戏
        dispatchCallback("62", params);
    }

    /**
     * (63)定位回调
     */
    public void onLocationResult(final int code, final String country, final String state, final String city,
                                 final String subLocality, final double lat, final double lng) {

        // 日志输出
        log("locationCallback(63), code:" + code + ",country:" + country + ",state:" + state + ",city:" + city
                + ",subLocality:" + subLocality + ",lat:" + lat + ",lng:" + lng);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(16);
        // Seven entries go into a map sized 16, which holds them without resizing because its
        // threshold is 12.
        params.put("code", code);
        params.put("country", country);
        params.put("state", state);
        params.put("city", city);
        params.put("subLocality", subLocality);
        // lat and lng are primitive doubles boxed to Double. Nothing checks them, so NaN or
        // out-of-range coordinates would be forwarded unchanged.
        params.put("lat", lat);
        params.put("lng", lng);

        // 回调到游戏
        dispatchCallback("63", params);
    }

    /**
     * (64)插屏广告展示回调
     */
    public void onInterstitialShowResult(final int result) {

        // 日志输出
        log("\u63d2\u5c4f\u5e7f\u544a\u5c55\u793a\u56de\u8c03 showInterstitialResultCallback(64)---result:" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // result is sent alongside a timestamp taken when this method runs.
        params.put("result", result);
        // System.currentTimeMillis() gives wall-clock milliseconds since the epoch at the moment
        // the map is built, so the value marks when this callback was created.
        params.put("actionTime", System.currentTimeMillis());

        // 回调到游戏
        dispatchCallback("64", params);
    }

    /**
     * (65)插屏广告关闭回调
     */
    public void onInterstitialClose() {

        // 日志输出
        log("\u63d2\u5c4f\u5e7f\u544a\u5173\u95ed\u56de\u8c03 showInterstitialCloseCallback(65)");

        // 回调到游戏
        dispatchCallback("65", new HashMap<>(2));
    }

    /**
     * (66)设置激励视频按钮状态
     */
    public void onRewardVideoButtonStatus(final int status) {

        // 日志输出
        log("\u8bbe\u7f6e\u6fc0\u52b1\u89c6\u9891\u6309\u94ae\u72b6\u6001(66), status:" + status);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // Only the status int is sent; the log line is the only other output.
        params.put("status", status);

        // 回调到游戏
        dispatchCallback("66", params);
    }

    /**
     * (67)视频播放回调
     */
    public void onVideoResult(final int videoFlag, final int result) {

        // 日志输出
        log("\u89c6\u9891\u64ad\u653e\u56de\u8c03(67), videoFlag:" + videoFlag + ",result:" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // This is callback 67 without a time: the map has only videoFlag and result. Receivers of
        // type "67" may or may not find actionTime, depending on which of the three video methods
        // fired.
        params.put("videoFlag", videoFlag);
        params.put("result", result);

        // 回调到游戏
        dispatchCallback("67", params);
    }

    /**
     * (67)视频播放回调, 结果为 0
     */
    public void onVideoPlayedAt(final int videoFlag, final long actionTime) {

        // Delegates with result fixed at 0, so logging and dispatch match onVideoPlayResult
        // exactly. For example, onVideoPlayedAt(2, 5000L) sends videoFlag 2, result 0 and
        // actionTime 5000.
        onVideoPlayResult(videoFlag, 0, actionTime);
    }

    /**
     * (67)带时间的视频播放回调
     */
    public void onVideoPlayResult(final int videoFlag, final int result, final long actionTime) {

        // 日志输出
        log("\u89c6\u9891\u64ad\u653e\u56de\u8c03(67), videoFlag:" + videoFlag + ",result:" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Same keys as onVideoResult, plus actionTime.
        params.put("videoFlag", videoFlag);
        params.put("result", result);
        // actionTime comes from the caller, unlike callback 64, which stamps the current time
        // itself.
        params.put("actionTime", actionTime);

        // 回调到游戏
        dispatchCallback("67", params);
    }

    /**
     * (68)广告收益回调, gameParam 只输出到日志
     */
    public void onAdValue(final String adzCode, final double revenue, final HashMap<String, Object> gameParam) {

        // 日志输出
        log("adValueCallBack(68), adzCode:" + adzCode + " revenue:" + revenue + " gameParam:" + gameParam);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Only adzCode and revenue are forwarded; gameParam appears in the log string but is never
        // put into the map.
        params.put("adzCode", adzCode);
        // revenue is a double boxed to Double, with no rounding or currency handling here.
        params.put("revenue", revenue);

        // 回调到游戏
        dispatchCallback("68", params);
    }

    /**
     * (69)广告ECPM回调
     */
    public void onAdEcpm(final int adzType, final double ecpm) {

        // 日志输出
        log("adECPMCallBack(69), adzType:" + adzType + " ecpm:" + ecpm);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // adzType is an int here, while callback 68 identifies the ad by a String code.
        params.put("adzType", adzType);
        params.put("ecpm", ecpm);

        // 回调到游戏
        dispatchCallback("69", params);
    }

    /**
     * (70)游戏结束大广告回调
     */
    public void onGameOverBigAdsResult(final int result) {

        // 日志输出
        log("requestGameOverBigAdsCallback(70),result:" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // A single Integer entry under "result".
        params.put("result", result);

        // 回调到游戏
        dispatchCallback("70", params);
    }

    /**
     * (71)广告点击回调
     */
    public void onAdsClick(final int adzType) {

        // 日志输出
        log("onAdsClick(71)---adzType: " + adzType);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // adzType is the only data sent for a click.
        params.put("adzType", adzType);

        // 回调到游戏
        dispatchCallback("71", params);
    }

    /**
     * (72)设置游戏广告配置
     */
    public void onSetGameAdsConfig(final HashMap<String, Object> gameAdsConfig) {

        // 日志输出
        log(" setGameAdsConfig(72) gameAdsConfig " + gameAdsConfig);

        // 回调到游戏
        dispatchCallback("72", gameAdsConfig);
    }

    /**
     * (76)Google资源下载进度回调
     */
    public void onDownloadGoogleAssetSchedule(final String moduleName, final long totalSize, final long downloadSize) {

        // 日志输出
        log("downloadGoogleAssetScheduleCallBack(76)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Each call builds a fresh map, so maps handed out by earlier progress calls are never
        // changed by later ones.
        params.put("moduleName", moduleName);
        // Both sizes are longs boxed to Long, and the receiver gets both to compute a ratio (250
        // of 1000 is 25%). No division happens here, so a totalSize of 0 causes no error in this
        // method.
        params.put("totalSize", totalSize);
        params.put("downloadSize", downloadSize);

        // 回调到游戏
        dispatchCallback("76", params);
    }

    /**
     * (77)Google资源下载成功回调
     */
    public void onDownloadGoogleAssetSuccess(final String moduleName, final String assetPath) {

        // 日志输出
        log("downloadGoogleAssetSuccessCallBack(77)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // moduleName appears in callbacks 76, 77 and 78, so all three events carry the same
        // identifying key.
        params.put("moduleName", moduleName);
        params.put("assetPath", assetPath);

        // 回调到游戏
        dispatchCallback("77", params);
    }

    /**
     * (78)Google资源下载失败回调
     */
    public void onDownloadGoogleAssetFail(final String moduleName, final int errorCode) {

        // 日志输出
        log("downloadGoogleAssetFailCallBack(78)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>();
        // Default-capacity map; it holds both entries regardless of the size hints the other
        // methods give.
        params.put("moduleName", moduleName);
        // errorCode is boxed to Integer; no mapping of codes to messages happens here.
        params.put("errorCode", errorCode);

        // 回调到游戏
        dispatchCallback("78", params);
    }

    /**
     * (81)文件选择回调
     */
    public void onServerFileSelected(final String path) {

        // 日志输出
        log("serverFileSelectorCallBack(81)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // path is forwarded as given, null included.
        params.put("path", path);

        // 回调到游戏
        dispatchCallback("81", params);
    }

    /**
     * (83)在线参数加载状态回调
     */
    public void onOnlineParamLoadState(final int code) {

        // 日志输出
        log("onlineParamLoadStateCallBack(83)\uff0ccode\uff1a" + code);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // The load-state code is the only entry.
        params.put("code", code);

        // 回调到游戏
        dispatchCallback("83", params);
    }

    /**
     * (84)分享后回调
     */
    public void onAfterShareApp(final int platType) {

        // 日志输出
        log("afterShareApp(84)\uff0cplatType\uff1a" + platType);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // platType is forwarded without validation.
        params.put("platType", platType);

        // 回调到游戏
        dispatchCallback("84", params);
    }

    /**
     * (86)屏幕尺寸变化通知
     */
    public void onScreenSizeChanged(final int width, final int height) {

        // 日志输出
        log("notifyScreenSizeChanged(86)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // width and height are boxed ints; no check for zero or negative sizes is made here.
        params.put("width", width);
        params.put("height", height);

        // 回调到游戏
        dispatchCallback("86", params);
    }

    /**
     * (87)APP进入前台
     */
    public void onAppEnterForeground() {

        // 日志输出
        log("onAppEnterForeground(87)");

        // 回调到游戏
        dispatchCallback("87", null);
    }

    /**
     * (88)APP进入后台
     */
    public void onAppEnterBackground() {

        // 日志输出
        log("onAppEnterBackground(88)");

        // 回调到游戏
        dispatchCallback("88", null);
    }

    /**
     * (89)设置应用内消息链接
     */
    public void onSetInAppMsgUrl(final String clickUrl) {

        // 日志输出
        log("setInAppMsgUrl(89)---clickUrl:" + clickUrl);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // clickUrl is forwarded exactly as received.
        params.put("clickUrl", clickUrl);

        // 回调到游戏
        dispatchCallback("89", params);
    }

    /**
     * (90)解压回调
     */
    public void onUnZipPathResult(final int code, final String info, final String mark) {

        // 日志输出
        log("unZipPathToPathCallback(90), mark: " + mark);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // mark is the only argument written to the log, yet all three arguments go into the map.
        params.put("code", code);
        params.put("info", info);
        params.put("mark", mark);

        // 回调到游戏
        dispatchCallback("90", params);
    }

    /**
     * (91)是否在欧洲经济区或未知地区回调
     */
    public void onLocationInEeaOrUnknownResult(final boolean result) {

        // 日志输出
        log("isRequestLocationInEeaOrUnknownCallback(91)\uff0cresult\uff1a" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // A boolean under "result", boxed to Boolean.
        params.put("result", result);

        // 回调到游戏
        dispatchCallback("91", params);
    }

    /**
     * (92)反馈结束回调
     */
    public void onFeedbackOver(final String tag) {

        // 日志输出
        log("feedbackOverCallback(92) tag:" + tag);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // tag is forwarded as received.
        params.put("tag", tag);

        // 回调到游戏
        dispatchCallback("92", params);
    }

    /**
     * (93)游戏日志上传成功回调
     */
    public void onGameLogUploadSuccess() {

        // 日志输出
        log("gameLogUploadSusCallback(93)");

        // 回调到游戏
        dispatchCallback("93", null);
    }

    /**
     * (95)设置壁纸结果回调
     */
    public void onSetWallpaperResult(final boolean result) {

        // 日志输出
        log("setWallpaperForResult(95)---result:" + result);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // A Boolean result under the same generic key as callback 91.
        params.put("result", result);

        // 回调到游戏
        dispatchCallback("95", params);
    }

    /**
     * (96)GDPR弹窗回调
     */
    public void onShowGDPRInAppResult(final int requestType, final int code, final String msg) {

        // 日志输出
        log("showGDPRInAppCallback(96)---requestType:" + requestType + ",code:" + code + ",msg:" + msg);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // Three entries: two Integers and the message string.
        params.put("requestType", requestType);
        params.put("code", code);
        params.put("msg", msg);

        // 回调到游戏
        dispatchCallback("96", params);
    }

    /**
     * (97)积分墙页面关闭回调
     */
    public void onOfferWallAdsPageClosed(final String adsCode) {

        // 日志输出
        log("closedOfferWallAdsPageCallback(97)---adsCode:" + adsCode);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // Uses the same adsCode key as callback 98.
        params.put("adsCode", adsCode);

        // 回调到游戏
        dispatchCallback("97", params);
    }

    /**
     * (98)积分墙奖励回调
     */
    public void onOfferWallAdsReward(final String adsCode, final int reward) {

        // 日志输出
        log("offerWallAdsRewardCallback(98)---adsCode:" + adsCode + ",reward:" + reward);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // reward is an int boxed to Integer and forwarded without any bounds check.
        params.put("adsCode", adsCode);
        params.put("reward", reward);

        // 回调到游戏
        dispatchCallback("98", params);
    }

    /**
     * (102)返回键盘
     */
    public void onBackKeyBoard() {

        // 日志输出
        log("backKeyBoard(102)");

        // 回调到游戏
        dispatchCallback("102", null);
    }

    /**
     * (106)uatt回调
     */
    public void onUattResult(final String value) {

        // 日志输出
        log("uattCallBack(106)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(4);
        // code is always 1 whatever the input; only value varies between calls.
        params.put("code", 1);
        params.put("value", value);

        // 回调到游戏
        dispatchCallback("106", params);
    }

    /**
     * (107)手表连接初始化
     */
    public void onInitWatchConnect(final int state) {

        // 日志输出
        log("initWatchConnect(107)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // Each callback from 107 to 114 sends a single entry, typed to suit that callback.
        params.put("state", state);

        // 回调到游戏
        dispatchCallback("107", params);
    }

    /**
     * (108)收到手表消息
     */
    public void onReceiveMessageFromWatch(final String msg) {

        // 日志输出
        log("receiveMessageFromWatchCallBack(108)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // msg is the raw message text.
        params.put("msg", msg);

        // 回调到游戏
        dispatchCallback("108", params);
    }

    /**
     * (109)收到手表文件
     */
    public void onReceiveFileFromWatch(final String filePath) {

        // 日志输出
        log("receiveFileFromWatchCallBack(109)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // filePath is forwarded as received.
        params.put("filePath", filePath);

        // 回调到游戏
        dispatchCallback("109", params);
    }

    /**
     * (110)消息连接状态
     */
    public void onReceiveMessageConnectState(final int state) {

        // 日志输出
        log("receiveMessageConnectStateCallBack(110)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("state", state);

        // 回调到游戏
        dispatchCallback("110", params);
    }

    /**
     * (111)发送消息到手表结果
     */
    public void onSendMessageToWatchResult(final int code) {

        // 日志输出
        log("sendMessageToWatchSendResultCallBack(111)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // The result codes for 111, 112 and 114 all use the key "code".
        params.put("code", code);

        // 回调到游戏
        dispatchCallback("111", params);
    }

    /**
     * (112)发送文件到手表结果
     */
    public void onSendFileToWatchResult(final int code) {

        // 日志输出
        log("sendFileToWatchSendResultCallBack(112)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("code", code);

        // 回调到游戏
        dispatchCallback("112", params);
    }

    /**
     * (113)发送文件到手表进度
     */
    public void onSendFileToWatchProgress(final long progress) {

        // 日志输出
        log("querySendFileToWatchProgress(113)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // progress is a long boxed to Long, the only non-int single value among callbacks 107 to
        // 114.
        params.put("progress", progress);

        // 回调到游戏
        dispatchCallback("113", params);
    }

    /**
     * (114)取消发送文件到手表结果
     */
    public void onCancelFileToWatchResult(final int code) {

        // 日志输出
        log("cancelFileToWatchCancelResultCallBack(114)");

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // Same "code" key as callbacks 111 and 112.
        params.put("code", code);

        // 回调到游戏
        dispatchCallback("114", params);
    }

    /**
     * (118)游戏服务登录回调
     */
    public void onGameServiceSignInResult(final int code, final String message) {

        // 日志输出
        log("gameServiceSignInCallback(118)---code:" + code + "---message:" + message);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>();
        // Default-capacity map, as in callback 78.
        params.put("code", code);
        // message is stored under "message", whereas most callbacks in this class use "msg".
        params.put("message", message);

        // 回调到游戏
        dispatchCallback("118", params);
    }

    /**
     * (119)录音权限请求回调
     */
    public void onRecordAudioPermissionResult(final boolean success) {

        // 日志输出
        log("requestRecordAudioPermissionCallback(119), success:" + success);

        // 回调参数
        HashMap<String, Object> params = new HashMap<>(2);
        // The success flag is published under "result", not "success", so readers must use that
        // key.
        params.put("result", success);

        // 回调到游戏
        dispatchCallback("119", params);
    }

}
