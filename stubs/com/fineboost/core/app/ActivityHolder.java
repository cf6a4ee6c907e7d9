// Stand-in for the maker's core library (com.fineboost.core.app), which is not served: the current activity.
package com.fineboost.core.app;

import android.app.Activity;

public final class ActivityHolder {
    public static Activity activity;

    private ActivityHolder() {}
}
