/*
 * Opens the fixed BOOKING_URL in a WebView with JavaScript enabled, and closes when the back icon
 * is tapped.
 */
package com.quavidor.indian.trains.railways.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavidor.indian.trains.railways.R;

/**
 * The railway booking site, inside the app.
 */
public class IRCTCBookViewActivity extends AppCompatActivity {
    /**
     * Package-private, so other classes in this package can use the same address.
     */
    static final String BOOKING_URL = "https://www.irctc.co.in/nget/train-search";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webView);
        // The SuppressLint annotation on onCreate silences the lint warning that this setting
        // raises.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(BOOKING_URL);
    }
}
