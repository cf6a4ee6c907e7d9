// Stand-in for Amazon Publisher Services (com.amazon.android:aps-sdk, not served), an ad bidding
// service that can't be had here: why a bid request failed.
package com.amazon.device.ads;

public class AdError {
    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() { return code + ": " + message; }

    public enum ErrorCode { NETWORK_ERROR }
}
