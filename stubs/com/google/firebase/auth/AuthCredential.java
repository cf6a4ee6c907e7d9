// Stand-in for Firebase Authentication (firebase-auth), which is not served: another provider's
// token to sign in with.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }
}
