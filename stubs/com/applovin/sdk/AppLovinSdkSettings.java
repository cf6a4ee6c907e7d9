// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), an ad network service that can't be had
// here: the settings the project sets, kept as they are. Only the members the project calls.
package com.applovin.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppLovinSdkSettings {
    private boolean exceptionHandlerEnabled = true;
    private boolean creativeDebuggerEnabled = true;
    private List<String> initializationAdUnitIds = new ArrayList<>();
    private final Map<String, String> extraParameters = new HashMap<>();
    private final TermsAndPrivacyPolicyFlowSettings termsAndPrivacyPolicyFlowSettings =
            new TermsAndPrivacyPolicyFlowSettings();

    public AppLovinSdkSettings(Context context) {}

    public boolean isExceptionHandlerEnabled() { return exceptionHandlerEnabled; }

    public void setExceptionHandlerEnabled(boolean enabled) { exceptionHandlerEnabled = enabled; }

    public boolean isCreativeDebuggerEnabled() { return creativeDebuggerEnabled; }

    public void setCreativeDebuggerEnabled(boolean enabled) { creativeDebuggerEnabled = enabled; }

    public List<String> getInitializationAdUnitIds() { return initializationAdUnitIds; }

    public void setInitializationAdUnitIds(List<String> ids) { initializationAdUnitIds = new ArrayList<>(ids); }

    public void setExtraParameter(String key, String value) { extraParameters.put(key, value); }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsAndPrivacyPolicyFlowSettings;
    }

    public static final class TermsAndPrivacyPolicyFlowSettings {
        private boolean enabled;
        private Uri privacyPolicyUri;
        private Uri termsOfServiceUri;
        private AppLovinSdkConfiguration.ConsentFlowUserGeography debugUserGeography =
                AppLovinSdkConfiguration.ConsentFlowUserGeography.UNKNOWN;

        public boolean isEnabled() { return enabled; }

        /**
         * Enabling only stores the flag; this stub shows no terms or privacy prompt during
         * initializeSdk, unlike the SDK, which runs that flow when it is enabled.
         */
        public void setEnabled(boolean enabled) { this.enabled = enabled; }

        public Uri getPrivacyPolicyUri() { return privacyPolicyUri; }

        public void setPrivacyPolicyUri(Uri uri) { privacyPolicyUri = uri; }

        public Uri getTermsOfServiceUri() { return termsOfServiceUri; }

        public void setTermsOfServiceUri(Uri uri) { termsOfServiceUri = uri; }

        public AppLovinSdkConfiguration.ConsentFlowUserGeography getDebugUserGeography() {
            return debugUserGeography;
        }

        public void setDebugUserGeography(AppLovinSdkConfiguration.ConsentFlowUserGeography geography) {
            debugUserGeography = geography;
        }
    }
}
