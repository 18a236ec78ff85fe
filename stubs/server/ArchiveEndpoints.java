/**
 * Stand-in for the cloud archive server (report, get and delete a device's data) and its CDN, which
 * serves what was reported, as it was sent (URL-encoded), at the download url that get names.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One handler serves report, get and delete: it reads the request's deviceId, stores or looks up
 * entries keyed device/dataKey in ARCHIVES (code -10 when get finds none), and encrypts the reply;
 * download returns a stored entry or a 404.
 */
public final class ArchiveEndpoints {
    /** Archives by "deviceId/dataKey": the value the client sent under the blanked data name. */
    public static final Map<String, String> ARCHIVES = new ConcurrentHashMap<>();

    private ArchiveEndpoints() {
    }

    static void register() {
        String base = "https://archive.gamesave.example:8637/CloudArchiveServ/device/";
        StandInServer.route(base + "reportData", call -> reply(call, "report"));
        StandInServer.route(base + "getData", call -> reply(call, "get"));
        StandInServer.route(base + "delData", call -> reply(call, "delete"));
        StandInServer.route("https://cdn-archive.gamesave.example/archive/", ArchiveEndpoints::download);
    }

    private static String reply(StandInServer.Call call, String action) throws Exception {
        JsonObject request = JsonParser.parseString(StandInServer.undoJniCall(call.params.get("ENCODE_DATA"))).getAsJsonObject();
        String device = request.get("deviceId").getAsString();
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0000");
        if ("report".equals(action)) {
            ARCHIVES.put(device + "/" + request.get("dataKey").getAsString(), request.has("") ? request.get("").getAsString() : "");
        } else if ("get".equals(action)) {
            String path = device + "/" + request.get("dataKey").getAsString();
            if (ARCHIVES.containsKey(path)) {
                JsonObject data = new JsonObject();
                data.addProperty("downloadUrl", "archive/" + path);
                reply.add("data", data);
            } else {
                reply.addProperty("code", "-10");
            }
        } else if (request.has("dataKeys")) {
            for (String key : request.get("dataKeys").getAsString().split(",")) {
                ARCHIVES.remove(device + "/" + key.trim());
            }
        } else {
            ARCHIVES.keySet().removeIf(path -> path.startsWith(device + "/"));
        }
        return StandInServer.encryptReply(reply.toString(), "");
    }

    private static String download(StandInServer.Call call) {
        String content = ARCHIVES.get(call.path.substring("/archive/".length()));
        if (content == null) {
            call.status = 404;
            return "";
        }
        return content;
    }
}
