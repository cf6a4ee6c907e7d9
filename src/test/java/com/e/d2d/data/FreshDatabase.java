package com.e.d2d.data;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric keeps static fields from one test to the next in a sandbox, while each test gets new
 * files: AppDatabase's instance would go on writing the last test's database. This closes and forgets
 * it before each test's Application (App seeds the catalogue) starts. Registered in META-INF/services.
 */
public class FreshDatabase implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        forget();
    }

    public static void forget() {
        try {
            Field f = AppDatabase.class.getDeclaredField("instance");
            f.setAccessible(true);
            AppDatabase db = (AppDatabase) f.get(null);
            if (db != null) db.close();
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
