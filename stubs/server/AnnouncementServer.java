/**
 * Stand-in for the maker's announcement service (announcement.service.example:8629): the
 * announcements for the request's state (1 test build, 2 release) in the request's language, and
 * their pictures. A picture is a small solid image (plain PPM) whose colour comes from its name.
 * Replies are encrypted as announcement/NetUtil decrypts them.
 */
package server;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AnnouncementServer {
    private static final String HOST = "https://announcement.service.example:8629/AnnouncementServ";
    /** id, state, title: the announcements this service holds. */
    private static final String[][] ANNOUNCEMENTS = {
            {"maintenance", "2", "Server maintenance"},
            {"new-event", "2", "New event"},
            {"test-notice", "1", "Test build notice"},
    };

    private AnnouncementServer() {
    }

    static void register() {
        StandInServer.route(HOST + "/announcement/getInfo", AnnouncementServer::getInfo);
        StandInServer.route(HOST + "/image/", AnnouncementServer::image);
    }

    @SuppressWarnings("unchecked")
    private static String getInfo(StandInServer.Call call) throws Exception {
        Map<String, Object> request = new Gson().fromJson(StandInServer.undoJniCall(call.params.get("ENCODE_DATA")), Map.class);
        String state = String.valueOf(((Number) request.get("announcementState")).intValue());
        String language = String.valueOf(request.get("languageCode"));
        List<Map<String, String>> data = new ArrayList<>();
        for (String[] announcement : ANNOUNCEMENTS) {
            if (announcement[1].equals(state)) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("id", announcement[0]);
                item.put("title", announcement[2]);
                item.put("content", announcement[2] + " (" + language + ")");
                item.put("imageUrl", HOST + "/image/" + announcement[0] + ".png");
                data.add(item);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "0");
        reply.put("msg", "");
        reply.put("data", data);
        return StandInServer.encryptReply(new Gson().toJson(reply), "");
    }

    private static String image(StandInServer.Call call) {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1);
        int colour = name.hashCode();
        String pixel = ((colour >> 16) & 255) + " " + ((colour >> 8) & 255) + " " + (colour & 255) + "\n";
        call.contentType = "image/x-portable-pixmap";
        return "P3\n2 2\n255\n" + pixel + pixel + pixel + pixel;
    }
}
