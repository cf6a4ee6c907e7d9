/*
 * Pairs each listed social app's Android package name with a display label, plus a COMMON entry
 * labelled "universal".
 */
package com.e.d2d;

public enum SocialApp {

    GOOGLE_PLUS("com.google.android.apps.plus", "google plus"),
    INSTAGRAM("com.instagram.android", "instagram"),
    FACEBOOK("com.facebook.katana", "facebook"),
    TWITTER("com.twitter.android", "twitter"),
    COMMON("", "universal");

    public final String packageName;
    public final String displayName;

    SocialApp(String packageName, String displayName) {
        this.packageName = packageName;
        this.displayName = displayName;
    }
}
