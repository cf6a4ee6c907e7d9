// Stand-in for Firebase Authentication (firebase-auth), which is not served: a signed-in user.
package com.google.firebase.auth;

public interface FirebaseUser {
    String getUid();

    String getDisplayName();

    String getEmail();

    String getPhoneNumber();
}
