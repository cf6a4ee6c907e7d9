// Stand-in for the maker's core library (com.fineboost.core.app), which is not served: the app context.
package com.fineboost.core.app;

import android.content.Context;

public final class ContextHolder {
    public static Context context;

    private ContextHolder() {}
}
