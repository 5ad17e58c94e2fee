/*
 * Hosts a single WebView as the whole screen. onCreate loads the URL from the starting intent,
 * link clicks are routed by scheme, Back walks the page history before closing, and the WebView is
 * destroyed with the activity.
 */
package com.garreza.adbuttonlib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app browser for the page in the String extra "webUriString". Web links stay in the page;
 * other schemes (a store link such as market://) go to the app that handles them.
 */
public class TWebBrowActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // false lets the WebView load the http or https link itself.
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // nothing handles it: stay on the page
                }
                // true in both branches, so the WebView never tries to load a non-web scheme,
                // whether or not another app took the link.
                return true;
            }
        });
        setContentView(webView);
        String url = getIntent().getStringExtra("webUriString");
        // With no extra, the view stays blank rather than failing.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // destroy frees the WebView's internal resources, so the view must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
