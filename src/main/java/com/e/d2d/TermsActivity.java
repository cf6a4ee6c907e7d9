/*
 * Shows the terms of service by loading a bundled HTML asset into a WebView; there is no other
 * logic.
 */
package com.e.d2d;

import android.os.Bundle;
import android.webkit.WebView;

public class TermsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        WebView web = findViewById(R.id.webview);
        web.loadUrl("file:///android_asset/html/termsofservice.html");
    }
}
