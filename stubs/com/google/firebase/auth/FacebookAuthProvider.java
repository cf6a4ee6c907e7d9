// Stand-in for Firebase Authentication (firebase-auth), which is not served: a Facebook access token
// as a credential.
package com.google.firebase.auth;

public final class FacebookAuthProvider {
    private FacebookAuthProvider() {}

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
