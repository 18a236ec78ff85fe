/*
 * Exercises VolleySingleton's request queue against routes registered on StandInServer, with a
 * RequestIntercepter that records each network event the queue reports. Each test sends one
 * StringRequest through send(), which waits on the main looper until a response or an error is
 * stored in result, then compares result, the recorded events and Volley's recent request info.
 * The intercepter accepts only the identity "remotecfg", which is the business name every request
 * here gives, and reachable lets a test make the network appear down. setUp registers the routes
 * and starts Servers before any request is sent, and tearDown unregisters the intercepter so later
 * tests do not report into this instance.
 */
package com.android.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import server.Servers;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VolleyTest {
    private static final String BASE = "https://remotecfg.example:8608/volley-test";
    /**
     * Static, so its count survives across test instances; the slow test sets it back to 0 before
     * sending.
     */
    private static final AtomicInteger slowCalls = new AtomicInteger();
    /**
     * Synchronized because the intercepter can be called from network threads while the test
     * thread reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private boolean reachable = true;
    /**
     * Stays null until a response or an error arrives; send() waits for it to become non-null.
     */
    private Object result;

    @Before
    public void setUp() {
        StandInServer.route(BASE + "/echo", call -> call.method + " " + call.params.get("name"));
        StandInServer.route(BASE + "/broken", call -> {
            call.status = 503;
            return "down";
        });
        StandInServer.route(BASE + "/slow", call -> {
            slowCalls.incrementAndGet();
            // The 1500 ms sleep is longer than the 300 ms time-out the slow test sets, so every
            // try times out.
            Thread.sleep(1500);
            return "late";
        });
        Servers.start();
        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            public boolean isRequestOnIntercept(String url, String identity) {
                return "remotecfg".equals(identity);
            }

            public void networkOnSuccess(String url, String type, int code, String id) {
                events.add("success " + type + " " + code);
            }

            public void networkOnFail(String url, String type, String msg, int code, String id) {
                events.add("fail");
            }

            public void networkOnStart(String url, String type, String id) {
                events.add("start " + type);
            }

            public void networkOnTimeoutFail(String url, String type, String msg, int code, String id) {
                events.add("timeout");
            }

            public void networkOnCodeFail(String url, String type, String msg, String errmsg, int code, String id) {
                events.add("code " + code + " " + errmsg);
            }

            public boolean isNetworkReachable() {
                return reachable;
            }
        });
    }

    @After
    public void tearDown() {
        VolleySingleton.registerIntercepter(null);
    }

    private void send(String path, int method, DefaultRetryPolicy policy) {
        StringRequest request = new StringRequest(method, BASE + path, response -> {
            // Success must be delivered on the main thread, which this checks inside the listener.
            assertTrue(Looper.getMainLooper().isCurrentThread());
            result = response;
        }, error -> result = error) {
            @Override
            protected Map<String, String> getParams() {
                // The space and the ampersand must be form-encoded on the way out; the echo route
                // returns the decoded value, so the success test checks a round trip.
                return Collections.singletonMap("name", "a b&c");
            }

            @Override
            public String getBizName() {
                // Matches the identity the intercepter accepts, so this request's events are
                // recorded.
                return "remotecfg";
            }
        };
        request.setRetryPolicy(policy);
        VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).addToRequestQueue(request);
        Servers.awaitMain(() -> result != null);
    }

    @Test
    public void postsFormParamsAndReportsSuccess() {
        send("/echo", Request.Method.POST, new DefaultRetryPolicy());
        assertEquals("POST a b&c", result);
        assertEquals(List.of("start POST", "success POST 200"), events);
        assertTrue(Volley.getRecentRequestInfo().getRequestSuccess());
        assertEquals("remotecfg", Volley.getRecentRequestInfo().getBizName());
    }

    @Test
    public void errorStatusIsDeliveredWithTheResponseAndNotRetried() {
        // Although the policy allows 3 retries, the events show a single code 503 failure, because
        // an error status is delivered without retrying.
        send("/broken", Request.Method.GET, new DefaultRetryPolicy(2000, 3, 1f));
        assertEquals(503, ((VolleyError) result).networkResponse.statusCode);
        assertEquals(List.of("start GET", "code 503 down"), events);
        assertFalse(Volley.getRecentRequestInfo().getRequestSuccess());
    }

    @Test
    public void timeoutIsRetriedByThePolicyThenReported() {
        slowCalls.set(0);
        // A 300 ms time-out with 1 retry means one first try plus one retry, so the slow route is
        // called 2 times before the error is reported.
        send("/slow", Request.Method.GET, new DefaultRetryPolicy(300, 1, 1f));
        assertTrue(result instanceof VolleyError);
        assertEquals(2, slowCalls.get());
        assertEquals(List.of("start GET", "timeout"), events);
    }

    @Test
    public void unreachableNetworkFailsWithoutConnecting() {
        // Makes isNetworkReachable() report false, so the request fails with the unreachable
        // message after only a start event.
        reachable = false;
        send("/echo", Request.Method.GET, new DefaultRetryPolicy());
        assertEquals("network unreachable", ((VolleyError) result).getMessage());
        assertEquals(List.of("start GET", "fail"), events);
    }
}
