// Stand-in for the maker's remote-config SDK (com.fineboost.sdk.cconfig), which is not served: the
// fetch callback of YFRemoteConfig.
package com.fineboost.sdk.cconfig.listener;

public interface ConfigStatusChangedListener {
    void onFetchComplete();

    void onActiveComplete();
}
