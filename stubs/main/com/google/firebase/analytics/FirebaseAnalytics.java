/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics; no registry here serves
 * it). It has the public calls the app makes: getInstance, logEvent, setAnalyticsCollectionEnabled
 * and setUserId. Collection is on until the app switches it off, as in the library. While it is on,
 * each event is recorded in the log (tag "FA", "Logging event: name=..., params=...", the line the
 * library writes for a logged event); while it is off, events are dropped. Nothing is sent anywhere.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private volatile boolean collectionEnabled = true;
    private volatile String userId;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        // Every event name is taken as it is; the library drops an event whose name breaks its
        // naming rules, such as one longer than 40 characters.
        Log.i("FA", "Logging event: name=" + name + ", params=" + (params == null ? "{}" : params.toString())
                + (userId == null ? "" : ", user_id=" + userId));
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i("FA", "Setting app measurement enabled (FE): " + enabled);
    }

    public void setUserId(String id) {
        userId = id;
    }
}
