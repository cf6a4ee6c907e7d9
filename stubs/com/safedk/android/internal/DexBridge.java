// Stand-in for SafeDK's DexBridge, which the SafeDK build plugin injects into the app's byte code
// (it is no library that a registry serves). The real hook starts SafeDK's ad monitoring before
// the Application's onCreate; this stand-in has nothing to monitor and does nothing.
package com.safedk.android.internal;

import android.app.Application;

public final class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Application application) {
    }
}
