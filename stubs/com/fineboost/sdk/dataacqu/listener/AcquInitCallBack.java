// Stand-in for the maker's data-acquisition SDK (com.fineboost.sdk:dataacqu), which is not served:
// the init callback of YFDataAgent.
package com.fineboost.sdk.dataacqu.listener;

public abstract class AcquInitCallBack {
    public abstract void onInitSuccess();

    public abstract void onInitFailed(String errmsg);
}
