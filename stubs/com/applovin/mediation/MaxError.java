// Stand-in for the AppLovin MAX SDK (com.applovin:applovin-sdk), an ad network service that can't be had
// here: a load or show error. Only the members the project calls.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
