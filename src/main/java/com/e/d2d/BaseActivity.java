package com.e.d2d;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screens' base: the target of the layouts' android:onClick, the ad set-up of each screen and
 * a guard against repeated taps.
 */
public class BaseActivity extends AppCompatActivity {

    private long lastClickTime;

    /**
     * Adds the screen's InterstitialAdFragment: a banner when hasBanner, interstitials for the
     * placement (none when it is null), and the "pause" placement on resume when showAdOnResume.
     */
    protected void setupAds(boolean hasBanner, String placement, boolean showAdOnResume) {
        if (getSupportFragmentManager().findFragmentByTag("ads") != null) return;
        getSupportFragmentManager().beginTransaction()
                .add(InterstitialAdFragment.newInstance(hasBanner, placement, false, showAdOnResume), "ads")
                .commitAllowingStateLoss();
    }

    /**
     * True when the last tap passed less than ms ago; otherwise this tap is the new last one.
     */
    protected boolean isRecentClick(int ms) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < ms) return true;
        lastClickTime = now;
        return false;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }
}
