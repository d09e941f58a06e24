/*
 * Shows a full-screen WebView that loads the URL passed in its launch intent. A plain
 * WebViewClient is set, so links open inside this same WebView.
 */
package com.obraren.sceneadsdk.adcore.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import strings.decrypt.runtime.StringDecryptor;

/**
 * The SDK's web page: a WebView that loads the URL its intent carries, under the key WebLaunchHandler puts it.
 */
public class CommonWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // If the intent has no extra under this key, the page stays blank rather than failing.
        String url = getIntent().getStringExtra(StringDecryptor.decrypt(""));
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
