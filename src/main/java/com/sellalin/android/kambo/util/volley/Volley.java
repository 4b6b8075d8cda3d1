package com.sellalin.android.kambo.util.volley;

import android.app.Activity;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.sellalin.android.kambo.util.GlobalContext;

import java.io.File;

/**
 * One request queue for the whole app.
 */
public class Volley {

    private static Volley instance;

    private final RequestQueue requestQueue;

    /**
     * Built here rather than with toolbox.Volley.newRequestQueue, whose pre-Gingerbread branch
     * needs the Apache HTTP classes that API 28 no longer has.
     */
    private Volley(Context context) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    public static synchronized Volley getInstance(Context context) {
        if (instance == null) {
            instance = new Volley(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Cancels the requests queued by screen (BaseService tags each request with its screen). A
     * cancelled request never answers, so the loader is closed too while screen is the current one.
     */
    public static void cancelAllRequest(Activity screen) {
        if (instance != null) {
            instance.requestQueue.cancelAll(screen);
        }
        if (GlobalContext.getActualActivity() == screen) {
            GlobalContext.closeProgressDialog();
        }
    }
}
