/*
 * Wraps Firebase email/password authentication as static calls on the default FirebaseAuth
 * instance. Account creation and sign-in report asynchronously through SignCallBack, inside each
 * task's completion listener and so after the method has returned. A failure passes only the
 * exception message to signFailed. Password reset and sign-out are plain calls. getCurrentUser
 * copies the signed-in FirebaseUser into a CurrentUser, or returns null when nobody is signed in.
 */
package com.ew.sdk.data.firebase;

import androidx.annotation.NonNull;

import com.ew.sdk.data.modle.CurrentUser;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class EmailSignIn {

    /**
     * 注册
     * @param email：电子邮件
     * @param password：密码
     * @param callBack：回调函数
     */
    public static void createUserWithEmailAndPassword(@NonNull final String email, @NonNull String password, @NonNull final SignCallBack callBack) {

        // On success, Firebase also signs the new account in, so getCurrentUser returns it
        // afterwards without a separate sign-in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            if (callBack != null) {
                                callBack.signSuccessed();
                            }
                        } else {
                            if (callBack != null) {
                                // Only the message string reaches the caller, so the cause of the
                                // failure (for example an email already in use or a wrong
                                // password) must be told apart from its text.
                                callBack.signFailed(task.getException().getMessage());
                            }
                        }
                    }
                });

    }

    /**
     * 登录
     * @param email：电子邮件
     * @param password：密码
     * @param callBack：回调函数
     */
    public static void signInWithEmailAndPassword(@NonNull final String email, @NonNull String password, @NonNull final SignCallBack callBack) {
        // This uses the same success and failure reporting as createUserWithEmailAndPassword; the
        // callback runs once, when the task completes.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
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

    /**
     * 忘记密码
     * @param email:电子邮件
     */
    public static void findBackPassword(@NonNull String email){
        FirebaseAuth.getInstance().sendPasswordResetEmail(email)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    /**
     * 获取当前登录用户
     * @return
     */
    public static CurrentUser getCurrentUser(){
        // This is a synchronous read of the signed-in user; fields such as displayName or
        // phoneNumber can be null for an email account and are copied unchanged.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            CurrentUser currentUser = new CurrentUser();
            currentUser.uid=user.getUid();
            currentUser.displayName=user.getDisplayName();
            currentUser.email=user.getEmail();
            currentUser.phoneNumber=user.getPhoneNumber();

            return currentUser;
        }

        return null;
    }

    /**
     * 登出
     */
    public static void signOut(){
        // This ends only the Firebase session; a Facebook login made through FacebookSignIn stays
        // active until that class's signOut runs.
        FirebaseAuth.getInstance().signOut();
    }
}
