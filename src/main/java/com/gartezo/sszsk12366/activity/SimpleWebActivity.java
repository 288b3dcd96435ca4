/*
 * Shows a web page full-screen. initViews sets up the WebView with JavaScript on and a default
 * WebChromeClient, and initData loads the "url" extra and shows the "title" extra, which is how
 * SetActivity opens the agreement page. The back image closes the activity instead of stepping
 * back through page history.
 */
package com.gartezo.sszsk12366.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartezo.sszsk12366.R;

public class SimpleWebActivity extends BaseActivity {

    private WebView webView;
    private ImageView backImage;
    private TextView titleText;

    @Override
    protected int getLayoutId() {
        return R.layout.act_simple_webview;
    }

    @Override
    protected void initViews() {
        webView = findViewById(R.id.webview);
        titleText = findViewById(R.id.tv_title);
        webView.setWebChromeClient(new WebChromeClient());
        // Lets page scripts open windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        backImage = findViewById(R.id.img_back);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");

        webView.loadUrl(url);
        titleText.setText(title);
    }
}
