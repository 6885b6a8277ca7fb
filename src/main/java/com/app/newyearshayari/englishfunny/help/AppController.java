/*
 * Serves as the application class, keeping itself in a static field when created so other code can
 * reach it, and it starts Fresco at that point. MultiDex is installed in attachBaseContext, before
 * onCreate. A single Volley queue is created on first use, and helpers tag requests and set their
 * retry policy.
 */
package com.app.newyearshayari.englishfunny.help;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;

public class AppController extends Application {

    public static final String TAG = "AppController";

    private RequestQueue requestQueue;
    /**
     * Stays null until onCreate runs, so getInstance returns null before the application has been
     * created.
     */
    private static AppController instance;

    public static synchronized AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // A shared tag lets every request added here be cancelled as a group.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
    public RequestQueue getRequestQueue() {
        // Built lazily from the application context, so the queue is not tied to any activity's
        // lifetime.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }
    public void applyRetryPolicy(Request request) {
        // A 60000 ms timeout, 0 retries and a backoff multiplier of 1 mean one attempt that waits
        // up to 60 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                1f));
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
    }
}
