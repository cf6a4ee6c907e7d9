/*
 * Shows the privacy policy page bundled in the app's assets in a WebView when the activity is
 * created.
 */
package com.e.d2d;

import android.os.Bundle;
import android.webkit.WebView;

public class PrivateActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private);
        WebView webView = findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/html/privacypolicy.html");
    }
}
