// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which is not served. A
// sign-in service is not rebuilt here: every sign-up, sign-in and password reset fails, nobody is
// signed in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    private static <T> Task<T> noService() {
        return Tasks.forException(new IllegalStateException("no sign-in service here"));
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return noService();
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return noService();
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return noService();
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        return noService();
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public void signOut() {
    }
}
