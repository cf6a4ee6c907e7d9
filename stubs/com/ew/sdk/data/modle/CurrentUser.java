// Stand-in for the maker's EW SDK (com.ew.sdk.data.modle.CurrentUser), which is not served: the
// signed-in user's details.
package com.ew.sdk.data.modle;

public class CurrentUser {
    public String uid;
    public String displayName;
    public String email;
    public String phoneNumber;
}
