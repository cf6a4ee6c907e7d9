/*
 * Tests that open the privacy, terms and debug activities by explicit intent. open() first checks
 * that the manifest declares the activity and then builds it through Robolectric. assertShows
 * compares the WebView's last loaded URL with the asset's file URL, then reads the same asset to
 * confirm it holds the expected title. The debug test idles the main looper so the toast posted
 * after layout is shown.
 */
package com.e.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

/** The privacy and terms pages (asset HTML in a WebView) and the debug page, opened by intent. */
@RunWith(RobolectricTestRunner.class)
public class PolicyPagesTest {

    private static <T extends Activity> T open(Class<T> page) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // getActivityInfo throws when the activity is not declared, so the test fails before the
        // activity is built.
        app.getPackageManager().getActivityInfo(new ComponentName(app, page), 0);   // declared
        return Robolectric.buildActivity(page, new Intent(app, page)).setup().get();
    }

    private static void assertShows(Activity page, String asset, String title) throws Exception {
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/" + asset, url);
        // Reads the asset from the app's assets and decodes it as UTF-8 before the substring
        // check.
        try (InputStream in = page.getAssets().open(asset)) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains(title));
        }
    }

    @Test
    public void privacyAndTermsPagesShowTheirAssetPages() throws Exception {
        assertShows(open(PrivateActivity.class), "html/privacypolicy.html", "Privacy Policy");
        assertShows(open(TermsActivity.class), "html/termsofservice.html", "Terms of Service");
    }

    @Test
    public void debugPageShowsItsLayoutTime() throws Exception {
        open(DebugActivity.class);
        // The toast is posted to the main looper, so it only exists after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("elpase:"));
    }
}
