// Stand-in for the maker's EW SDK agent (com.ew.sdk.SDKAgent), which is not served. Its online
// params are SdkX's (the house native ads ask SdkX.getOnlineParam); what is left is the check
// control, the switch the maker's server turns on while a build is in store review to hide the
// house ads. There is no such server here, so it stays off.
package com.ew.sdk;

public final class SDKAgent {
    private SDKAgent() {}

    public static boolean getCheckCtrl() {
        return false;
    }
}
