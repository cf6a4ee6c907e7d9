/*
 * Signs a user into Firebase with a Facebook access token. signInWithFacebook starts the Facebook
 * login from an Activity. The result reaches the registered callback only after that Activity
 * forwards onActivityResult through signInWithFacebookOnActivityResult to the shared
 * callbackManager. On success the Facebook token becomes a FacebookAuthProvider credential for
 * FirebaseAuth, whose outcome goes to SignCallBack. Cancel and error go straight to signFailed.
 */
package com.ew.sdk.data.firebase;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.NonNull;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public class FacebookSignIn {

    /**
     * This is replaced on every signInWithFacebook call, so forwarded results go to the latest
     * attempt's manager; before the first call it is null and forwarded results are ignored.
     */
    private static CallbackManager callbackManager;

    /**
     * facebook账号登录google。必须在Activity的onActivityResult方法中调用：FacebookSignIn.signInWithFacebookOnActivityResult（）;
     * @param activity
     * @param callBack
     */
    public static void signInWithFacebook(@NonNull final Activity activity, @NonNull final SignCallBack callBack) {

        callbackManager = CallbackManager.Factory.create();

        LoginManager loginManager = LoginManager.getInstance();
        ArrayList<String> listPermissionNeeds = new ArrayList<>(2);
        listPermissionNeeds.add("email");
        listPermissionNeeds.add("public_profile");

        AccessToken currentToken = AccessToken.getCurrentAccessToken();
        // A current token whose data access has expired triggers reauthorizeDataAccess instead of
        // a new login; otherwise a login requesting the email and public_profile read permissions
        // is started.
        if (currentToken != null && currentToken.isDataAccessExpired()) {
            loginManager.reauthorizeDataAccess(activity); //具有一个或多个同与权限关联的拒绝选项的用户
        } else {
            loginManager.logInWithReadPermissions(activity, listPermissionNeeds); //具有已授予权限的用户。
        }


        // The callback can be registered after the login is launched because the Facebook result
        // arrives later, through the forwarded onActivityResult.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AuthCredential credential = FacebookAuthProvider.getCredential(result.getAccessToken().getToken());

                FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            if (callBack != null) {
                                callBack.signSuccessed();
                            }
                        } else {
                            if (callBack != null) {
                                callBack.signFailed(task.getException().getMessage());
                            }
                        }
                    }
                });

            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    // Cancellation is reported as the fixed message cancel, indistinguishable by
                    // type from a real error.
                    callBack.signFailed("cancel");
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callBack != null) {
                    callBack.signFailed(error.getMessage());
                }
            }
        });
    }

    /**
     * This must be called from the Activity's onActivityResult; without it neither the success nor
     * the failure callback ever fires.
     */
    public static void signInWithFacebookOnActivityResult(int requestCode, int resultCode, Intent data){
        if (callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 退出
     */
    public static void signOut(){
        // This logs out of Facebook only; the Firebase session stays signed in until FirebaseAuth
        // is signed out, for example via EmailSignIn.signOut.
        LoginManager.getInstance().logOut();
    }
}
