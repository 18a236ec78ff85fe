/**
 * Stand-in for the bid server's notice endpoints: the win (nurl), loss (lurl) and billing (burl)
 * URLs that its bids carry ({@link #NOTICE_URL} + kind + "?bid=" + bid id). It keeps each notice it
 * is sent.
 */
package server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BidEndpoints {
    public static final String NOTICE_URL = "https://bidserver.example:8655/notice/";
    /** Notices by bid id, in the order they came: "win", "loss", "burl". */
    public static final Map<String, List<String>> NOTICES = new ConcurrentHashMap<>();

    private BidEndpoints() {
    }

    static void register() {
        StandInServer.route(NOTICE_URL, BidEndpoints::notice);
    }

    private static String notice(StandInServer.Call call) {
        NOTICES.computeIfAbsent(String.valueOf(call.params.get("bid")), bid -> new CopyOnWriteArrayList<>())
                .add(call.path.substring(call.path.lastIndexOf('/') + 1));
        return "";
    }
}
