/*
 * Checks two helpers in AppUtils under Robolectric: the store link that carries a referrer, with
 * the package the intent is pinned to, and the rate dialog's star selection with the flag it
 * records. The store test builds the expected URL from the app's own package name. It then
 * registers a store activity in the shadow package manager to show the intent taking that package.
 * The rate test starts a BaseActivity, shows the dialog, drains the main looper so the dialog
 * exists, then taps a star and the button.
 */
package com.e.d2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.app.Dialog;
import android.os.Looper;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void storeIntentCarriesTheReferrerSourceAndIsPinnedToAStoreApp() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The referrer sits percent-encoded inside the query: "=" appears as %3D, and later parts
        // are joined with %26, an encoded "&".
        String link = "https://play.google.com/store/apps/details?id=x.y&referrer=utm_source%3D" + ctx.getPackageName();
        Intent intent = AppUtils.createStoreIntentWithReferrer(ctx, "x.y", "ads/list/banner");
        // The expectation takes the last segment of "ads/list/banner", which is banner, as
        // utm_content.
        assertEquals(link + "%26utm_content%3Dbanner", intent.getDataString());
        // No package is set while no activity in the shadow package manager handles the link.
        assertNull(intent.getPackage());
        // no referrer: the source is this app
        assertEquals(link + "%26utm_content%3D" + ctx.getPackageName(),
                AppUtils.createStoreIntentWithReferrer(ctx, "x.y", "").getDataString());

        // a store app that opens both the market: and the https link takes the intent
        ComponentName store = new ComponentName("com.android.vending", "Store");
        // Registering the component alone does not make it match; the VIEW filter with both
        // schemes added next is what lets it answer the intent.
        shadowOf(ctx.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addDataScheme("https");
        shadowOf(ctx.getPackageManager()).addIntentFilterForActivity(store, filter);
        assertEquals("com.android.vending", AppUtils.createStoreIntent(ctx, "x.y").getPackage());
    }

    @Test
    public void rateDialogChecksTheStarsUpToTheTappedOneAndRecordsTheRating() {
        BaseActivity activity = Robolectric.setupActivity(BaseActivity.class);
        AppUtils.showRateDialog(activity);
        // The dialog is shown through posted work, so the looper must be idled before
        // getLatestDialog can return it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.ViewGroup stars = dialog.findViewById(R.id.group);
        // Tapping index 1 must check stars 0 and 1 and leave every later star unchecked, which the
        // loop tests as i <= 1.
        stars.getChildAt(1).performClick();
        for (int i = 0; i < stars.getChildCount(); i++) {
            assertEquals(i <= 1, ((RadioButton) stars.getChildAt(i)).isChecked());
        }
        // The button both dismisses the dialog and stores true under "hasShowRate", read back
        // through PrefHelper.getBoolean2.
        dialog.findViewById(R.id.button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PrefHelper.getBoolean2(activity, "hasShowRate"));
    }
}
