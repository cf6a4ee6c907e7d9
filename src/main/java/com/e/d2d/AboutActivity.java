/*
 * Shows the about screen, sends taps on the contact view to the feedback share and other clicks to
 * the base activity, and opens the ad SDK's debugger after three rapid taps on the debug view.
 */
package com.e.d2d;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.ixtafen.sdkx.SdkxKt;
import app.drawing.Logger2;

public class AboutActivity extends BaseActivity {

    private void setupDebugTrigger() {
        findViewById(R.id.debug).setOnClickListener(new View.OnClickListener() {
            // Holds the last three tap times, oldest first, and starts as zeros, so the first gap
            // is huge and the debugger needs at least three taps.
            long[] clickTimes = new long[3];
            @Override
            public void onClick(View v) {
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.elapsedRealtime();
                // Only a quick series of taps opens the ad debugger
                for (int i = 1; i < clickTimes.length; i++) {
                    // Any gap over 300 ms stops the check. For example, taps at 1000, 1200 and
                    // 1450 ms give gaps of 200 and 250, so the debugger opens.
                    if (clickTimes[i] - clickTimes[i - 1] > 300) {
                        return;
                    }
                }
                SdkxKt.getAds().showDebugger(AboutActivity.this);
                Logger2.log("showAdDebugger");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contact) {
            AppUtils.shareFeedback(this);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupDebugTrigger();
    }
}
