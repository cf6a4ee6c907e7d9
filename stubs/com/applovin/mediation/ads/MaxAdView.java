// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), an ad network service that can't be had
// here: a banner view. A load fills it at once (on the main thread) with a plain
// placeholder bar and pays a fixed placeholder revenue. Only the members the project calls.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

public final class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdViewAdListener listener) { this.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { revenueListener = listener; }

    public void setLocalExtraParameter(String key, Object value) { localExtraParameters.put(key, value); }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            StandInAd ad = new StandInAd(format, adUnitId);
            removeAllViews();
            TextView bar = new TextView(getContext());
            bar.setText("Ad: " + format.getDisplayName() + " (placeholder)");
            bar.setTextColor(Color.WHITE);
            bar.setGravity(Gravity.CENTER);
            bar.setBackgroundColor(Color.rgb(0x45, 0x5A, 0x64));
            bar.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(ad);
            });
            addView(bar, new LayoutParams(-1, -1));
            if (listener != null) listener.onAdLoaded(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
