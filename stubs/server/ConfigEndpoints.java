/**
 * Stand-in for the online config server (remotecfg: sync and AB callback) and the attribution server
 * (UATT). The params, AB tests and attributions it serves are its data, set by whoever runs it.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigEndpoints {
    /** Online params served to every device. */
    public static final Map<String, String> PARAMS = new ConcurrentHashMap<>();
    /** AB tests: name → number of groups; a device's group follows from its device id. */
    public static final Map<String, Integer> AB_TESTS = new ConcurrentHashMap<>();
    /** Attribution results by device id. */
    public static final Map<String, String> ATTRIBUTIONS = new ConcurrentHashMap<>();

    private ConfigEndpoints() {
    }

    static void register() {
        StandInServer.route("https://remotecfg.example:8608/", ConfigEndpoints::remoteConfig);
        StandInServer.route("https://attribution-ovs.example:8638/UattServ/getUatt", ConfigEndpoints::uatt);
    }

    /** Sync (carries scVer): params, AB groups, version, time and hash; AB callback: accepts a group it gave. */
    private static String remoteConfig(StandInServer.Call call) throws Exception {
        String plain = StandInServer.undoJniCall(call.params.get("ENCODE_DATA"));
        JsonObject reply = new JsonObject();
        if (!call.params.containsKey("scVer")) {
            JsonObject group = JsonParser.parseString(plain).getAsJsonObject();
            boolean known = group.has("ab") && AB_TESTS.containsKey(group.get("ab").getAsString());
            reply.addProperty("code", known ? "0000" : "1001");
            return StandInServer.encryptReply(reply.toString(), "");
        }
        JsonObject request = JsonParser.parseString(plain).getAsJsonObject();
        String deviceId = request.has("_dev_id") ? request.get("_dev_id").getAsString() : "";
        JsonObject ab = new JsonObject();
        for (Map.Entry<String, Integer> test : AB_TESTS.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("ab", test.getKey());
            group.addProperty("group", Math.floorMod(deviceId.hashCode(), test.getValue()));
            ab.addProperty(test.getKey(), group.toString());
        }
        JsonObject params = new Gson().toJsonTree(new TreeMap<>(PARAMS)).getAsJsonObject();
        String hash = hex(MessageDigest.getInstance("SHA-256").digest(params.toString().getBytes(StandardCharsets.UTF_8)));
        JsonObject data = new JsonObject();
        if (!request.has("cache_code") || !hash.equals(request.get("cache_code").getAsString())) {
            data.add("params", params);
        }
        data.add("ab", ab);
        data.addProperty("ver", hash.substring(0, 8));
        data.addProperty("time", System.currentTimeMillis());
        data.addProperty("hash", hash);
        reply.addProperty("code", "0000");
        reply.add("data", data);
        return StandInServer.encryptReply(reply.toString(), "");
    }

    /** {encodeData, sign}: the attribution of the device, or code 1002 while none is known. */
    private static String uatt(StandInServer.Call call) throws Exception {
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        JsonObject request = JsonParser.parseString(StandInServer.undoJniCall(body.get("encodeData").getAsString())).getAsJsonObject();
        String source = ATTRIBUTIONS.get(request.get("_dev_id").getAsString());
        JsonObject reply = new JsonObject();
        reply.addProperty("code", source == null ? "1002" : "0000");
        if (source != null) {
            JsonObject data = new JsonObject();
            data.addProperty("uatt_source", source);
            data.addProperty("uatt_request_num", request.get("total_request_num").getAsInt());
            reply.add("data", data);
        }
        return StandInServer.encryptReply(reply.toString(), "");
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
