/*
 * Starts the event SDK for two platforms through InitializeEventAction and logs one event with two
 * params. It also sets one user property. It then opens the event database itself through the
 * generated DaoMaster and services to read the rows back. The start works on another thread and
 * fills a static field in DBHelper, so the test clears that field first and polls until it is set
 * again. The property row is polled as well, since it may land after setUserProperty returns.
 */
package com.ixtafen.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.ixtafen.event.database.DatabaseHelper;
import com.ixtafen.event.database.service.EventParamService;
import com.ixtafen.event.database.service.EventService;
import com.ixtafen.event.database.service.UserPropertyService;
import com.ixtafen.remote_config.AnalyticsOptions;
import com.ixtafen.remote_config.InitializeEventAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import entity.Event;
import entity.EventParam;
import entity.UserProperty;
import storage.DaoMaster;
import storage.DaoSession;

/** The event SDK's start, an event and a user property stored in and read back from "ew_event". */
@RunWith(RobolectricTestRunner.class)
public class EventSdkTest {

    /** Waits for the start's worker thread; another test class may have started the SDK before. */
    private static void await(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        // Gives up after 200 tries of 20 ms, about four seconds, without failing, so a later
        // assertion reports the problem.
        for (int i = 0; i < 200 && f.get(null) == null; i++) Thread.sleep(20);
    }

    @Test
    public void loggedEventAndPropertyAreStoredInTheEventDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field services = Class.forName("com.ixtafen.event.database.DBHelper").getDeclaredField("propertyService");
        services.setAccessible(true);
        // Clearing the field also makes the wait below depend on this start rather than return at
        // once on the old value.
        services.set(null, null);   // a start by an earlier test class opened another Application's file
        new InitializeEventAction(new AnalyticsOptions.AnalyticsPlatform[]{
                AnalyticsOptions.AnalyticsPlatform.FIREBASE, AnalyticsOptions.AnalyticsPlatform.YIFAN}, app).invoke();
        await(Class.forName("com.ixtafen.event.database.DBHelper"), "propertyService");

        Map<String, Object> params = new HashMap<>();
        params.put("level", 3);
        params.put("mode", "easy");
        EwEventSDK.logEvent(app, "level_done", params);
        EwEventSDK.setUserProperty(app, "theme", "dark");
        // propertyValue answers straight away; the row in the database is checked separately
        // below.
        assertEquals("dark", EwEventSDK.propertyValue("theme"));

        // A second session on the same database file reads what the SDK wrote through its own
        // session.
        DaoSession session = new DaoMaster(new DatabaseHelper(app).getWritableDatabase()).newSession();
        UserPropertyService properties = new UserPropertyService(session);
        // Polls up to 200 times at 20 ms until a property row shows up.
        for (int i = 0; i < 200 && properties.list().isEmpty(); i++) Thread.sleep(20);
        UserProperty property = properties.list().get(0);
        assertEquals("theme", property.getName());
        assertEquals("dark", property.getValue());

        List<Event> events = new EventService(session).list();
        // Exactly one event row is expected, since each test run starts with a fresh Application.
        assertEquals(1, events.size());
        assertEquals("level_done", events.get(0).getName());
        assertEquals(EwEventSDK.getFIREBASE().getFlag() + EwEventSDK.getYIFAN().getFlag(), events.get(0).getPlatforms());
        Map<String, Object> stored = new HashMap<>();
        for (EventParam p : new EventParamService(session).list()) {
            // Every param row must point at the one event's id; the cast lets the boxed id compare
            // with getEventId.
            assertEquals((long) events.get(0).getId(), p.getEventId());
            stored.put(p.getKey(), p.getValue());
        }
        assertEquals(3L, stored.get("level"));          // an Int is stored as a Long
        assertEquals("easy", stored.get("mode"));
        assertNotNull(events.get(0).getTime());
    }
}
