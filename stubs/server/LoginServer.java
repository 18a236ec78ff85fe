/**
 * Stand-in for the maker's account server (userlogin.example:8603): login v3 for each login type,
 * the aggregated union-password login, logout, account cancellation and login user data. Users live
 * in memory; every login gives the user a new token, so an older token (the account logged in
 * elsewhere) is answered with code -99. Replies are encrypted as LoginNetUtils decrypts them.
 */
package server;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class LoginServer {
    private static final String HOST = "https://userlogin.example:8603/UserPropServ";
    /** data.status of a login reply whose account already belongs to another user (a bind conflict). */
    private static final String STATUS_ACCOUNT_EXIST = "1";

    private static final Gson gson = new Gson();
    private static final Map<String, User> usersByToken = new HashMap<>();
    private static final Map<String, User> usersByAccount = new HashMap<>();

    private static final class User {
        final String userId = UUID.randomUUID().toString();
        final List<Map<String, Object>> accounts = new ArrayList<>();
        final Map<String, String> data = new HashMap<>();
        String token;
        boolean visitor;
        String deviceId;
        String userName;
        String icon;
        String unionPassword;
    }

    private LoginServer() {
    }

    static void register() {
        StandInServer.route(HOST + "/ctrlztn/login/version/v3", call -> answer(call, LoginServer::login));
        StandInServer.route(HOST + "/aggreLogin/unionPassword", call -> answer(call, LoginServer::unionPassword));
        StandInServer.route(HOST + "/ctrlztn/logout/version/v3", call -> answer(call, session(LoginServer::logout)));
        StandInServer.route(HOST + "/ctrlztn/cancel/version/v3", call -> answer(call, session(LoginServer::cancel)));
        StandInServer.route(HOST + "/userdata/reportUserData", call -> answer(call, session(LoginServer::reportUserData)));
        StandInServer.route(HOST + "/userdata/getUserData", call -> answer(call, session(LoginServer::getUserData)));
    }

    private interface Handler {
        Map<String, Object> handle(Map<String, Object> request);
    }

    private interface SessionHandler {
        Map<String, Object> handle(User user, Map<String, Object> request);
    }

    private static String answer(StandInServer.Call call, Handler handler) throws Exception {
        String json = StandInServer.undoJniCall(call.params.get("ENCODE_DATA"));
        if (!json.startsWith("{")) {
            json = URLDecoder.decode(json, StandardCharsets.UTF_8.name());
        }
        Map<String, Object> reply;
        synchronized (LoginServer.class) {
            reply = handler.handle(gson.fromJson(json, Map.class));
        }
        return StandInServer.encryptReply(gson.toJson(reply), "");
    }

    private static Map<String, Object> reply(String code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static String text(Map<String, Object> request, String name) {
        Object value = request.get(name);
        return value == null ? "" : value instanceof Double ? String.valueOf(((Double) value).intValue()) : value.toString();
    }

    private static String accountKey(String type, String subType, String openId) {
        return type + "/" + subType + "/" + openId;
    }

    /** Runs the handler for the user of the request's token; -99 for a token that no longer works. */
    private static Handler session(SessionHandler handler) {
        return request -> {
            String token = text(request, "token");
            if (token.isEmpty()) {
                return reply("1003", "not logged in", null);
            }
            User user = usersByToken.get(token);
            return user == null ? reply("-99", "the account has logged in elsewhere", null) : handler.handle(user, request);
        };
    }

    private static Map<String, Object> login(Map<String, Object> request) {
        String type = text(request, "type");
        String subType = text(request, "subType");
        String token = text(request, "token");
        User current = usersByToken.get(token);
        if ("1".equals(type)) {
            // token auto-login
            return current == null ? reply("-99", "the account has logged in elsewhere", null) : loggedIn(current);
        }
        String openId = text(request, "openId");
        if ("5".equals(type) && openId.isEmpty()) {
            openId = text(request, "deviceId");
        }
        if (openId.isEmpty()) {
            return reply("1001", "openId is required", null);
        }
        String key = accountKey(type, subType, openId);
        User owner = usersByAccount.get(key);
        if (current != null && current.visitor && !"5".equals(type) && !Boolean.TRUE.equals(request.get("rTFlag"))) {
            // a visitor binds another account
            if (owner != null && owner != current) {
                Map<String, Object> data = new HashMap<>();
                data.put("status", STATUS_ACCOUNT_EXIST);
                return reply("0", "the account belongs to another user", data);
            }
            owner = current;
            current.visitor = false;
        }
        if (owner == null) {
            owner = new User();
            owner.visitor = "5".equals(type);
        }
        if (!usersByAccount.containsKey(key)) {
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("type", Integer.parseInt(type));
            account.put("subType", Integer.parseInt(subType));
            account.put("openId", openId);
            owner.accounts.add(account);
            usersByAccount.put(key, owner);
        }
        owner.deviceId = text(request, "deviceId");
        if (!text(request, "name").isEmpty()) {
            owner.userName = text(request, "name");
            owner.icon = text(request, "icon");
        }
        return loggedIn(owner);
    }

    private static Map<String, Object> unionPassword(Map<String, Object> request) {
        String key = accountKey(text(request, "type"), text(request, "subType"), text(request, "openId"));
        User owner = usersByAccount.get(key);
        String password = text(request, "unionPassword");
        if (owner != null && !password.equals(owner.unionPassword)) {
            return reply("1002", "wrong union password", null);
        }
        Map<String, Object> reply = login(request);
        User user = usersByAccount.get(key);
        if (user != null) {
            user.unionPassword = password;
        }
        return reply;
    }

    /** Gives the user a new token (the old one stops working) and answers the user's record. */
    private static Map<String, Object> loggedIn(User user) {
        usersByToken.remove(user.token);
        user.token = UUID.randomUUID().toString();
        usersByToken.put(user.token, user);
        Map<String, Object> first = user.accounts.get(0);
        Map<String, Object> userInfo = new LinkedHashMap<>();
        userInfo.put("userName", user.userName == null ? "" : user.userName);
        userInfo.put("icon", user.icon == null ? "" : user.icon);
        userInfo.put("openId", first.get("openId"));
        userInfo.put("userType", String.valueOf(first.get("subType")));
        userInfo.put("deviceId", user.deviceId);
        userInfo.put("visitorFlag", user.visitor);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", user.token);
        data.put("userId", user.userId);
        data.put("status", "0");
        data.put("accountInfo", user.accounts);
        data.put("userInfo", userInfo);
        return reply("0", "", data);
    }

    private static Map<String, Object> logout(User user, Map<String, Object> request) {
        usersByToken.remove(user.token);
        user.token = null;
        return reply("0", "", null);
    }

    private static Map<String, Object> cancel(User user, Map<String, Object> request) {
        if (!"1".equals(text(request, "delStatus"))) {
            return reply("1004", "delStatus must be 1", null);
        }
        usersByToken.remove(user.token);
        usersByAccount.values().removeIf(owner -> owner == user);
        return reply("0", "", null);
    }

    /** The value comes as the JSON text {"key":"value"} under the blank parameter name. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> reportUserData(User user, Map<String, Object> request) {
        Map<String, Object> values = gson.fromJson(text(request, ""), Map.class);
        if (values == null) {
            return reply("1005", "no user data", null);
        }
        values.forEach((name, value) -> user.data.put(name, String.valueOf(value)));
        return reply("0", "", null);
    }

    private static Map<String, Object> getUserData(User user, Map<String, Object> request) {
        String dataKey = text(request, "dataKey");
        Map<String, Object> data = new HashMap<>();
        data.put(dataKey, user.data.getOrDefault(dataKey, ""));
        return reply("0", "", data);
    }
}
