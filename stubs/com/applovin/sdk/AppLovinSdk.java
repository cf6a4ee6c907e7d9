// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), an ad network service that can't be had
// here. Initialisation answers at once on the main thread; the mediation debugger is a plain dialog
// listing the ad units. Only the members the project calls.
package com.applovin.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings;
    private WeakReference<Activity> lastActivity = new WeakReference<>(null);
    private String mediationProvider;
    private boolean initialized;

    private AppLovinSdk(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) instance = new AppLovinSdk(settings);
        return getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk(new AppLovinSdkSettings(context));
        if (context instanceof Activity) instance.lastActivity = new WeakReference<>((Activity) context);
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    /**
     * Initialisation here always succeeds on the next main-thread turn and contacts no server,
     * unlike the SDK; the configuration's geography is only the debug value from the settings.
     */
    public void initializeSdk(SdkInitializationListener listener) {
        AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration(
                settings.getTermsAndPrivacyPolicyFlowSettings().getDebugUserGeography());
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(configuration);
        });
    }

    /** A plain dialog over the activity last passed to getInstance. */
    public void showMediationDebugger() {
        Activity activity = lastActivity.get();
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle("Mediation Debugger (stand-in)")
                .setMessage("SDK initialized: " + initialized + "\nMediation: " + mediationProvider
                        + "\nAd units: " + settings.getInitializationAdUnitIds())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
