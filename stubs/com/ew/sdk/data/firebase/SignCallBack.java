// Stand-in for the maker's EW SDK (com.ew.sdk.data.firebase.SignCallBack), which is not served: the
// outcome of a sign-up or sign-in.
package com.ew.sdk.data.firebase;

public interface SignCallBack {
    void signSuccessed();

    void signFailed(String message);
}
