// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), an ad network service that can't be had
// here: an app-open ad unit on the stand-in engine (StandInAd). It shows over the
// started activity, which it follows through the application's activity callbacks. Only the members
// the project calls.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;

public final class MaxAppOpenAd {
    private final StandInAd.Fullscreen ad;
    private Activity started;

    public MaxAppOpenAd(String adUnitId, Context context) {
        ad = new StandInAd.Fullscreen(MaxAdFormat.APP_OPEN, adUnitId);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override public void onActivityStarted(Activity activity) { started = activity; }

                    @Override public void onActivityStopped(Activity activity) {
                        if (started == activity) started = null;
                    }

                    @Override public void onActivityCreated(Activity activity, Bundle state) {}

                    @Override public void onActivityResumed(Activity activity) {}

                    @Override public void onActivityPaused(Activity activity) {}

                    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}

                    @Override public void onActivityDestroyed(Activity activity) {}
                });
    }

    public void setListener(MaxAdListener listener) { ad.listener = listener; }

    public void setRevenueListener(MaxAdRevenueListener listener) { ad.revenueListener = listener; }

    public void setRequestListener(MaxAdRequestListener listener) { ad.requestListener = listener; }

    public boolean isReady() { return ad.isReady(); }

    public void loadAd() { ad.load(); }

    public void showAd() { ad.show(started); }
}
