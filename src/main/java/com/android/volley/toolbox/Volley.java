package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.RequestQueueConfig;
import com.android.volley.RequestStatusRecord;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return newRequestQueue(context, new RequestQueueConfig());
    }

    public static RequestQueue newRequestQueue(Context context, RequestQueueConfig config) {
        return new RequestQueue(config.getThreadPoolSize());
    }

    /** How the most recent request of any queue ended; null before the first one. */
    public static RequestStatusRecord.RecentStatus getRecentRequestInfo() {
        return RequestStatusRecord.getRecent();
    }
}
