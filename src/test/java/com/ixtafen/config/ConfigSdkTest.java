package com.ixtafen.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtafen.pool.GlobalPool;
import com.ixtafen.remote_config.AnalyticsOptions;
import com.ixtafen.remote_config.InitializeConfigAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The config SDK's start, look-up order and "$ft_" filter conditions on pool values. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSdkTest {
    private static final String KEY = "ew_policy_disagree_action";   // in raw/ew_default_config

    @Before
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        new InitializeConfigAction(app, AnalyticsOptions.RemoteSource.FIREBASE).invoke();
        // the bundled defaults load on their own thread ("state" comes after KEY in the file)
        String state = "ew_policy_disagree_state";
        for (int i = 0; i < 100 && EwConfigSDK.getValue(state).getSource() == EwConfigSDK.ValueOrigin.STATIC; i++) {
            Thread.sleep(20);
        }
    }

    private static boolean filter(String name, String condition) {
        EwConfigSDK.INSTANCE.getSource().getManager().saveValue(name, condition);
        return GlobalPool.getBoolean("$ft_" + name, false);
    }

    @Test
    public void lookUpGoesBundledThenSavedAndFallsBackToTheCallersDefault() {
        assertEquals(EwConfigSDK.ConfigSource.FIREBASE, EwConfigSDK.INSTANCE.getSource());
        // the remote platform has nothing, so the bundled default wins over the caller's default
        assertEquals(EwConfigSDK.ValueOrigin.LOCAL_CONFIG, EwConfigSDK.getValue(KEY).getSource());
        assertEquals(2, EwConfigSDK.INSTANCE.getSource().getIntValue(KEY, 1));
        // a value once used is saved and read back from then on
        assertEquals(EwConfigSDK.ValueOrigin.LOCAL_SAVED, EwConfigSDK.getValue(KEY).getSource());
        // a key known nowhere gives the caller's default
        assertEquals("none", EwConfigSDK.getStringValue("no_such_key", "none"));
    }

    @Test
    public void filterConditionsFollowPoolValues() {
        GlobalPool.INSTANCE.setValue("level", 5);
        assertTrue(filter("ft_level", "{\"level\": {\"$gte\": 3, \"$lt\": 10}}"));
        GlobalPool.INSTANCE.setValue("level", 1);                  // the condition is evaluated anew
        assertFalse(GlobalPool.getBoolean("$ft_ft_level", true));
        assertTrue(filter("ft_plain_true", "1"));
        assertFalse(filter("ft_unset_key", "{\"no_value\": 3}"));
        assertTrue(filter("ft_null_ok", "{\"$null\": {\"no_value\": 3}}"));
    }

    @Test
    public void filterOperatorsCompareAcrossTypesAndRejectMismatches() {
        GlobalPool.INSTANCE.setValue("n", 6);
        GlobalPool.INSTANCE.setValue("big", 6L);
        GlobalPool.INSTANCE.setValue("name", "girl");
        assertTrue(filter("eq_cross", "{\"big\": 6}"));                       // Long 6 equals Int 6
        assertTrue(filter("ne", "{\"n\": {\"$ne\": 7}}"));
        assertFalse(filter("between_edge", "{\"n\": {\"$between\": [6, 9]}}"));  // bounds excluded
        assertTrue(filter("between_in", "{\"n\": {\"$between\": [5, 9]}}"));
        assertTrue(filter("in", "{\"name\": {\"$in\": [\"boy\", \"girl\"]}}"));
        assertFalse(filter("nin", "{\"name\": {\"$nin\": [\"girl\"]}}"));
        assertTrue(filter("bits_all", "{\"n\": {\"$bitsAll\": 6}}"));
        assertFalse(filter("bits_any", "{\"n\": {\"$bitsAny\": 1}}"));
        assertFalse(filter("bits_text", "{\"name\": {\"$bitsAll\": 1}}"));   // text has no bits
        assertTrue(filter("has", "{\"n\": {\"$has\": 2}}"));
        assertFalse(filter("all", "{\"n\": {\"$all\": [0, 1]}}"));
        assertTrue(filter("any", "{\"n\": {\"$any\": [0, 1]}}"));
        assertTrue(filter("reg", "{\"name\": {\"$reg\": \"g.*l\"}}"));
        assertFalse(filter("gt_text", "{\"name\": {\"$gt\": \"zzz\"}}"));
        assertTrue(filter("or", "{\"$or\": [{\"name\": \"boy\"}, {\"n\": {\"$lte\": 6}}]}"));
        assertFalse(filter("not", "{\"$not\": {\"n\": 6}}"));
    }
}
