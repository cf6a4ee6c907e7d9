// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), an ad network service that can't be had
// here: the configuration handed to the init callback. The stand-in can't locate the user, so the
// geography is the debug one set in the settings (UNKNOWN by default).
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    private final ConsentFlowUserGeography consentFlowUserGeography;

    AppLovinSdkConfiguration(ConsentFlowUserGeography geography) {
        consentFlowUserGeography = geography;
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return consentFlowUserGeography;
    }

    public enum ConsentFlowUserGeography { UNKNOWN, GDPR, OTHER }
}
