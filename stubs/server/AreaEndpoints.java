/**
 * Stand-in for the maker's area lookup (dads: getMyArea): the caller's country, answered from
 * {@link #AREA} as it is set ({"isoCode": ...}; an empty object while none is set).
 */
package server;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AreaEndpoints {
    /** The reply's fields: "isoCode" → the country code given to every caller. */
    public static final Map<String, String> AREA = new ConcurrentHashMap<>();

    private AreaEndpoints() {
    }

    static void register() {
        StandInServer.route("https://dads.example/dbt/getMyArea.do", call -> {
            call.contentType = "application/json; charset=utf-8";
            return new Gson().toJson(AREA);
        });
    }
}
