package com.app.newyearshayari.englishfunny.help;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.facebook.soloader.SoLoader;

import java.nio.charset.StandardCharsets;

/**
 * Robolectric's stand-in for the manifest's AppController (it picks TestX for X). SoLoader runs in
 * test mode, because Robolectric gives no native library folder. A test that sets {@link #answer}
 * gets a request queue that answers every request with that body, in place of the server whose
 * address stays hidden. The last request added is kept for the tests to read.
 */
public class TestAppController extends AppController {
    public String answer;
    public Request<?> lastRequest;
    private RequestQueue answeringQueue;

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }

    @Override
    public <T> void addToRequestQueue(Request<T> req) {
        lastRequest = req;
        super.addToRequestQueue(req);
    }

    @Override
    public RequestQueue getRequestQueue() {
        if (answer == null) {
            return super.getRequestQueue();
        }
        if (answeringQueue == null) {
            answeringQueue = new RequestQueue(new NoCache(),
                    request -> new NetworkResponse(answer.getBytes(StandardCharsets.UTF_8)));
            answeringQueue.start();
        }
        return answeringQueue;
    }
}
