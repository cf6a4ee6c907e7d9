// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served). The config
// server can't be had: fetch reads the values, a JSON object key -> value, from the address in the
// system property firebase.remoteconfig.url (a server stand-in on this machine, such as the content
// server's remoteconfig.json), at once on the caller's thread; with no such setting it fails as it
// does offline. activate makes the fetched values current (source remote); other keys keep their
// static value ("" / 0 / false).
// Only the members the project calls.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
    private volatile Map<String, String> fetched;
    private volatile Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig() {}

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads the values from the config server stand-in; they wait for activate. */
    public Task<Void> fetch() {
        String url = System.getProperty("firebase.remoteconfig.url");
        if (url == null) return Tasks.forException(new IOException("no Remote Config server can be reached"));
        try (InputStream in = new URL(url).openStream()) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));   // a number or an object as its JSON text
            }
            fetched = values;
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** True when fetched values became current; false when nothing new was fetched. */
    public Task<Boolean> activate() {
        Map<String, String> values = fetched;
        if (values == null) return Tasks.forResult(false);
        active = values;
        fetched = null;
        return Tasks.forResult(true);
    }

    public Task<Boolean> fetchAndActivate() {
        return fetch().onSuccessTask(unused -> activate());
    }

    /** The current fetched value of the key, else its static value. */
    public FirebaseRemoteConfigValue getValue(String key) {
        final String value = active.get(key);
        if (value == null) return STATIC_VALUE;
        return new FirebaseRemoteConfigValue() {
            @Override public boolean asBoolean() {
                if (value.matches("(?i)1|true|t|yes|y|on")) return true;
                if (value.matches("(?i)0|false|f|no|n|off|")) return false;
                throw new IllegalArgumentException("[" + value + "] is not a boolean");
            }
            @Override public double asDouble() { return Double.parseDouble(value); }
            @Override public long asLong() { return Long.parseLong(value); }
            @Override public String asString() { return value; }
            @Override public int getSource() { return VALUE_SOURCE_REMOTE; }
        };
    }

    public String getString(String key) {
        return getValue(key).asString();
    }
}
