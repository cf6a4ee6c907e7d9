// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), whose served versions need
// newer AndroidX than this build can compile. It has no analytics server: it writes each call to the
// log. Only the members the project calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private Bundle defaultEventParameters;

    private FirebaseAnalytics() {}

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " " + params + " defaults " + defaultEventParameters);
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "user property " + name + "=" + value);
    }

    public void setDefaultEventParameters(Bundle parameters) {
        defaultEventParameters = parameters;
    }
}
