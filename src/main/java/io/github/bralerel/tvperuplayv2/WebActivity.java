/*
 * Loads a channel's web page in a WebView with JavaScript on, sending the headers from the
 * "headers" JSON with that load.
 */
package io.github.bralerel.tvperuplayv2;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import io.github.bralerel.tvperuplayv2.util.Utils;

/**
 * Shows a channel that is a web page: "url" with the "headers" JSON, titled "getNameCanal".
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("getNameCanal"));

        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"), Utils.jsonHeaders(getIntent().getStringExtra("headers")));
    }
}
