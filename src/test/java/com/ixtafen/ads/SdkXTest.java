/*
 * Starts the SDK as androidx.startup would, by calling SdkXInitializer.create on the application,
 * then checks the outcome. The facade getters return the Ads and SdkX singletons. An analytics
 * event tracked before consent reaches the log only after the policy dialog is accepted in the
 * launch flow. Losing Wi-Fi leaves the app online over mobile data, and the privacy policy dialog
 * closes from its own button.
 */
package com.ixtafen.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtafen.sdkx.EventEndPoint;
import com.ixtafen.sdkx.LaunchAction;
import com.ixtafen.sdkx.SdkxKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.prefs.PrefFlagState;
import kotlin.Unit;
import utils.PolicyState;

/** The SDK start (androidx.startup) and the launch flow with its queued analytics. */
@RunWith(RobolectricTestRunner.class)
public class SdkXTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        new SdkXInitializer().create(app);
        shadowOf(Looper.getMainLooper()).idle();   // AppLovin's init answers
    }

    @Test
    public void initializerPutsTheRealComponentsBehindTheFacades() {
        assertSame(Ads.INSTANCE, SdkxKt.getAds());
        assertSame(SdkX.INSTANCE, SdkxKt.getSdkX());
        assertTrue(SdkX.INSTANCE.isApplovinInited());
    }

    /**
     * True if an INFO entry under that tag contains the text; entries at other levels are ignored.
     */
    private static boolean umengLogged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Umeng")) {
            if (item.type == Log.INFO && item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void umengEventWaitsForConsentThenReachesUmeng() throws Exception {
        Field umengInited = SdkX.class.getDeclaredField("isUmengInited");   // as in a fresh process
        umengInited.setAccessible(true);
        // setBoolean with null works only because the field is static; the event below is then
        // tracked while that flag is false.
        umengInited.setBoolean(null, false);
        SdkX.INSTANCE.trackEvent(EventEndPoint.UMENG, "level_start", Collections.singletonMap("level", 1));
        // Nothing is logged yet, so the event is held rather than dropped; the later assertion
        // shows it arrives.
        assertFalse(umengLogged("level_start"));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PolicyState.manager().register(new PrefFlagState(activity, "policy_state", 0));   // a first run
        List<String> launch = new ArrayList<>();
        // The callback records each action with its success flag as text.
        SdkX.INSTANCE.launchFlow(activity, Collections.singletonList(LaunchAction.SHOW_POLICY), (action, ok) -> {
            launch.add(action + " " + ok);
            return Unit.INSTANCE;
        });
        // Runs the flow far enough to show the consent dialog used below.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        // The accept button comes from the policy module's resources and is found by id in the
        // latest dialog.
        consent.findViewById(com.ixtafen.policy.R.id.ew_policy_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("SHOW_POLICY true"), launch);
        // The parameter map is logged in its toString form.
        assertTrue(umengLogged("event level_start {level=1}"));
        assertTrue("Umeng's session callbacks", ShadowLog.getLogsForTag("Umeng").stream()
                .anyMatch(item -> item.msg.equals("resume AppCompatActivity")));
    }

    @Test
    public void losingWifiWhileOnMobileDataKeepsTheAppOnline() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Each Wi-Fi network is reported lost to every callback registered with the shadow
        // connectivity manager; other networks are left alone.
        for (Network network : connectivity.getAllNetworks()) {
            if (connectivity.getNetworkInfo(network).getType() == ConnectivityManager.TYPE_WIFI) {
                for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
                    callback.onLost(network);
                }
            }
        }
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertTrue("the mobile network is still connected", SdkX.INSTANCE.checkNetworkAvailable(activity));
    }

    @Test
    public void privacyPolicyOpensInTheFullScreenViewerWhoseButtonCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SdkX.INSTANCE.showPrivatePolicy(activity);
        shadowOf(Looper.getMainLooper()).idle();

        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The page is the WebView's parent; child 0 is the WebView and child 1 is taken as the
        // close button, so the layout order matters.
        ViewGroup page = (ViewGroup) ((WebView) AdsTest.find(viewer.getWindow().getDecorView(), WebView.class)).getParent();
        // Only checks that markup was passed through loadDataWithBaseURL, not what it says.
        assertTrue(shadowOf((WebView) page.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("<"));
        page.getChildAt(1).performClick();   // the close button
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(viewer.isShowing());
    }
}
