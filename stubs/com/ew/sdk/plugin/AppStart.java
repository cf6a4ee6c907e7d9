// Stand-in for the maker's EW SDK start-up plug-in (com.ew.sdk.plugin.AppStart), which is not served:
// the application it was started in, which its own start sets; nothing starts it in this build.
package com.ew.sdk.plugin;

import android.app.Application;

public final class AppStart {
    public static Application mApp;

    private AppStart() {}
}
