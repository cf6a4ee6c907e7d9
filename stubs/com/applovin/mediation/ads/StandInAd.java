// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), an ad network service that can't be had
// here: the engine of its full-screen ads. A load fills at once (on the main thread);
// a show puts up a plain full-screen placeholder whose close button (or back) hides it; a rewarded
// placeholder rewards once it has been on screen for REWARD_AFTER_MS, as a watched video would.
// Each impression pays a fixed placeholder revenue per format.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

final class StandInAd implements MaxAd {
    static final long REWARD_AFTER_MS = 5000;

    private final MaxAdFormat format;
    private final String adUnitId;

    StandInAd(MaxAdFormat format, String adUnitId) {
        this.format = format;
        this.adUnitId = adUnitId;
    }

    @Override public MaxAdFormat getFormat() { return format; }

    @Override public String getAdUnitId() { return adUnitId; }

    @Override public String getNetworkName() { return "AppLovin"; }

    /**
     * Revenue here is a fixed figure per format (0.01 rewarded, 0.005 interstitial, 0.004 app
     * open, 0.0005 for anything else), unlike the SDK, where it is the revenue reported for that
     * impression.
     */
    @Override public double getRevenue() {
        if (format == MaxAdFormat.REWARDED) return 0.01;
        if (format == MaxAdFormat.INTERSTITIAL) return 0.005;
        if (format == MaxAdFormat.APP_OPEN) return 0.004;
        return 0.0005;
    }

    /**
     * Always null here, unlike the SDK, where it is the placement given when the ad was shown.
     */
    @Override public String getPlacement() { return null; }

    static MaxError error(int code, String message) {
        return new MaxError() {
            @Override public int getCode() { return code; }

            @Override public String getMessage() { return message; }
        };
    }

    /** One full-screen ad unit: load, show, destroy. */
    static final class Fullscreen {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final MaxAdFormat format;
        private final String adUnitId;
        MaxAdListener listener;
        MaxAdRevenueListener revenueListener;
        MaxAdRequestListener requestListener;
        private StandInAd ready;
        private boolean destroyed;

        Fullscreen(MaxAdFormat format, String adUnitId) {
            this.format = format;
            this.adUnitId = adUnitId;
        }

        /**
         * A load here always fills, one main-thread post later; onAdLoadFailed is never called,
         * unlike the SDK, where a load can fail with no fill or a network error.
         */
        void load() {
            if (destroyed) return;
            if (requestListener != null) requestListener.onAdRequestStarted(adUnitId);
            main.post(() -> {
                if (destroyed) return;
                ready = new StandInAd(format, adUnitId);
                if (listener != null) listener.onAdLoaded(ready);
            });
        }

        boolean isReady() {
            return ready != null;
        }

        void show(Activity activity) {
            StandInAd ad = ready;
            if (ad == null || activity == null || activity.isFinishing()) {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad != null ? ad : new StandInAd(format, adUnitId),
                            error(-24, "ad not ready or no activity to show it in"));
                }
                return;
            }
            ready = null;
            Dialog dialog = placeholder(activity, ad);
            dialog.setOnDismissListener(d -> {
                main.removeCallbacksAndMessages(ad);
                if (listener != null) listener.onAdHidden(ad);
            });
            dialog.show();
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            // The reward comes from a timer rather than from a finished video, and it is cancelled
            // if the placeholder is closed before REWARD_AFTER_MS.
            if (listener instanceof MaxRewardedAdListener) {
                MaxRewardedAdListener rewarded = (MaxRewardedAdListener) listener;
                main.postAtTime(() -> rewarded.onUserRewarded(ad, REWARD),
                        ad, SystemClock.uptimeMillis() + REWARD_AFTER_MS);
            }
        }

        void destroy() {
            destroyed = true;
            ready = null;
        }

        private Dialog placeholder(Activity activity, StandInAd ad) {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            FrameLayout root = new FrameLayout(activity);
            root.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
            TextView text = new TextView(activity);
            text.setText("Ad: " + format.getDisplayName() + " (placeholder)");
            text.setTextColor(Color.WHITE);
            text.setTextSize(22);
            text.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(ad);
            });
            root.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> dialog.dismiss());
            root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            dialog.setContentView(root);
            return dialog;
        }
    }

    private static final MaxReward REWARD = new MaxReward() {
        @Override public String getLabel() { return "reward"; }

        @Override public int getAmount() { return 1; }
    };
}
