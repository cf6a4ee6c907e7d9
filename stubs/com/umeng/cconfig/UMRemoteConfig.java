// Stand-in for Umeng's remote config (com.umeng.umsdk:abtest). There is no Umeng server here: no
// fetch ever completes, so the listener is never called and every key has no value.
package com.umeng.cconfig;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;

public final class UMRemoteConfig {
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();

    private RemoteConfigSettings settings;
    private OnConfigStatusChangedListener listener;

    private UMRemoteConfig() {}

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setOnNewConfigfecthed(OnConfigStatusChangedListener listener) {
        this.listener = listener;
    }

    /** Nothing was fetched, so there is nothing to activate. */
    public void activeFetchConfig() {
    }

    public String getConfigValue(String key) {
        return null;
    }
}
