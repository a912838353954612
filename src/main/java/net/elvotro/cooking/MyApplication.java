package net.elvotro.cooking;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * Sets up Realm's default configuration at process start, before any activity opens a Realm.
 */
public class MyApplication extends Application {
    private RequestQueue requestQueue;

    public void onCreate() {
        super.onCreate();
        // Must run before the configuration builder is used.
        Realm.init(this);
        RealmConfiguration realmconfiguration = new RealmConfiguration.Builder().build();
        Realm.setDefaultConfiguration(realmconfiguration);
    }

    /** The one request queue of the app, so that its dispatcher threads are started only once. */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Created lazily and backed by HttpURLConnection.
            requestQueue = Volley.newRequestQueue(this, new HurlStack());
        }
        return requestQueue;
    }

}
