// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served). There is no
// config server here: fetch fails as it does offline, so values keep their static source ("" / 0 /
// false), as in an app that never reached the server. Only the members the project calls.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public final class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static FirebaseRemoteConfig instance;
    private static final FirebaseRemoteConfigValue STATIC_VALUE = new FirebaseRemoteConfigValue() {
        @Override public boolean asBoolean() { return false; }
        @Override public double asDouble() { return 0; }
        @Override public long asLong() { return 0; }
        @Override public String asString() { return ""; }
        @Override public int getSource() { return VALUE_SOURCE_STATIC; }
    };
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {}

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        return Tasks.forException(new IOException("no Remote Config server can be reached"));
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public Task<Boolean> fetchAndActivate() {
        return fetch().onSuccessTask(unused -> activate());
    }

    /** Nothing was ever fetched, so every key has its static value. */
    public FirebaseRemoteConfigValue getValue(String key) {
        return STATIC_VALUE;
    }

    public String getString(String key) {
        return getValue(key).asString();
    }
}
