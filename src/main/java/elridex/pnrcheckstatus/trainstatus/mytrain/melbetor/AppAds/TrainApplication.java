/*
 * Runs once per process before any activity. It stores itself in a static field and initializes
 * AppPreferences, then creates one Volley request queue on first use and keeps it for the life of
 * the process.
 */
package elridex.pnrcheckstatus.trainstatus.mytrain.melbetor.AppAds;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import settings.AppPreferences;

/**
 * The application class. It keeps the one Volley queue that every screen's requests join.
 */
public class TrainApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null only when called before the application is
     * created.
     */
    private static TrainApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppPreferences.init(this);
    }

    public static synchronized TrainApplication getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Built with the application context, so the queue holds no activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
