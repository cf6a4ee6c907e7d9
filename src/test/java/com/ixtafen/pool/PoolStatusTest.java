package com.ixtafen.pool;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixtafen.pool.expand.SpfHelper;
import com.ixtafen.status.EwStatusSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D6: the pool's built-in values and SharedPreferences-backed values, and the status SDK's days. */
@RunWith(RobolectricTestRunner.class)
public class PoolStatusTest {

    @Test
    public void poolCountsUseDaysAndKeepsValuesInPreferences() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalPool.init(app);
        assertEquals(1, GlobalPool.INSTANCE.getValue("useDays"));   // first day of use

        SpfHelper.set("level", 7, "game");
        assertEquals(7, app.getSharedPreferences("game", Context.MODE_PRIVATE).getInt("level", 0));
        assertEquals(7, SpfHelper.getInt("level", 0, "game"));
    }

    @Test
    public void statusDaysFollowTheInstallDate() {
        GlobalPool.init(RuntimeEnvironment.getApplication());
        EwStatusSDK.INSTANCE.set("InstallDate", util.DateUtil.getDateString(
                new java.util.Date(System.currentTimeMillis() - 3 * 86_400_000L)));
        assertEquals(Integer.valueOf(3), EwStatusSDK.INSTANCE.getInt("days"));
        assertEquals("android", EwStatusSDK.INSTANCE.getString("platform"));
    }
}
