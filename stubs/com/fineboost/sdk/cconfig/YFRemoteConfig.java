// Stand-in for the maker's remote-config SDK (com.fineboost.sdk.cconfig), which is not served and whose
// server can't be had: nothing is ever fetched, so no key has a value and the fetch callback is never
// called. Only the members the project calls.
package com.fineboost.sdk.cconfig;

import com.fineboost.sdk.cconfig.listener.ConfigStatusChangedListener;

public final class YFRemoteConfig {
    private static YFRemoteConfig instance;
    private RemoteConfigSettings settings;
    private ConfigStatusChangedListener listener;

    private YFRemoteConfig() {}

    public static synchronized YFRemoteConfig getInstance() {
        if (instance == null) instance = new YFRemoteConfig();
        return instance;
    }

    public static String getVersion() {
        return "stand-in";
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setOnNewConfigfecthed(ConfigStatusChangedListener listener) {
        this.listener = listener;
    }

    /** Nothing was fetched, so there is nothing to activate. */
    public void activeFetchConfig() {
    }

    public String getConfigValue(String key) {
        return null;
    }
}
