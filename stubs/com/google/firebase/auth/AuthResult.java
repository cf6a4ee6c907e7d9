// Stand-in for Firebase Authentication (firebase-auth), which is not served: a sign-in's result.
package com.google.firebase.auth;

public interface AuthResult {
}
