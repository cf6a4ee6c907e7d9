/*
 * Checks GlobalPool's use-day count and SpfHelper's writes to a named SharedPreferences file. It
 * also checks EwStatusSDK's days and platform, and that use time is stored when the process goes
 * to the background. The last test puts a fresh LifecycleRegistry into ProcessLifecycleOwner, so
 * the test can send lifecycle events itself and they reach what the providers registered.
 */
package com.ixtafen.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.e.d2d.launch.LaunchApp;
import com.ixtafen.pool.expand.SpfHelper;
import com.ixtafen.status.EwStatusSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The pool's built-in values and SharedPreferences-backed values, the use time kept across the
 * program's trips to the background, and the status SDK's days.
 */
@RunWith(RobolectricTestRunner.class)
public class PoolStatusTest {

    @Test
    public void poolCountsUseDaysAndKeepsValuesInPreferences() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalPool.init(app);
        // On a fresh application the first init counts one day of use.
        assertEquals(1, GlobalPool.INSTANCE.getValue("useDays"));   // first day of use

        SpfHelper.set("level", 7, "game");
        assertEquals(7, app.getSharedPreferences("game", Context.MODE_PRIVATE).getInt("level", 0));
        // SpfHelper.set writes into the "game" preferences file, readable both through the plain
        // API and through SpfHelper.getInt.
        assertEquals(7, SpfHelper.getInt("level", 0, "game"));
    }

    @Test
    public void statusDaysFollowTheInstallDate() {
        GlobalPool.init(RuntimeEnvironment.getApplication());
        EwStatusSDK.INSTANCE.set("InstallDate", util.DateUtil.getDateString(
                new java.util.Date(System.currentTimeMillis() - 3 * 86_400_000L)));
        // An install date three days back, formatted by DateUtil, gives 3 days.
        assertEquals(Integer.valueOf(3), EwStatusSDK.INSTANCE.getInt("days"));
        assertEquals("android", EwStatusSDK.INSTANCE.getString("platform"));
    }

    @Test
    public void programGoesToTheBackgroundAndBackKeepingItsUseTime() throws Exception {
        // Robolectric's process lifecycle outlives a test: a fresh one, moved by hand
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        LifecycleRegistry process = new LifecycleRegistry(owner);
        // mRegistry is replaced by reflection, so only the events sent below move the process
        // lifecycle.
        ReflectionHelpers.setField(owner, "mRegistry", process);
        // the program's start (SdkX.init starts the pool)
        LaunchApp.startProviders("androidx.lifecycle.ProcessLifecycleOwnerInitializer");
        // Lets anything the providers posted run before the first event.
        shadowOf(Looper.getMainLooper()).idle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // resumeTime is moved 90 seconds into the past, as if the program had been in front that
        // long.
        GlobalPool.INSTANCE.setValue("resumeTime", System.currentTimeMillis() - 90_000);   // 90 s later
        process.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);   // the home key
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);  // and back

        // useTime is read from the default SpfHelper file; 90000 ms of use must count as at least
        // 90, so it is kept in seconds.
        int useTime = SpfHelper.getSpf(SpfHelper.INSTANCE.getDefaultSpfName()).getInt("useTime", 0);
        assertTrue("use time stored: " + useTime, useTime >= 90);
    }
}
