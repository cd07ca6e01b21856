/*
 * Loads a web address into a WebView with a back button and a title bar. onCreate wires the views
 * first, then shows a toast and leaves when "html" is missing. The title comes from a non-empty
 * "title" extra, otherwise from the page once WebChromeClient reports it. http and https links
 * stay in the WebView, other schemes go to other apps, and the back key walks the page history
 * before it leaves.
 */
package com.pellania.yys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

/**
 * 网页: shows the page of the extra "html"; the title is the extra "title", else the page's own.
 */
public class YProtocolActivity extends YBaseActivity {

    private Button mBtnBack;
    private TextView mTVTitle;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yprotocol);
        findView();
        setOnListener();
        String html = getIntent().getStringExtra("html");
        String title = getIntent().getStringExtra("title");
        if (html == null) {
            showToast("页面地址为空");
            finish();
            // The return keeps loadUrl from running after finish.
            return;
        }
        if (!isNull(title)) {
            mTVTitle.setText(title);
        }
        mWebView.loadUrl(html);
    }

    @Override
    protected void findView() {
        mBtnBack = (Button) findViewById(R.id.button);
        mTVTitle = (TextView) findViewById(R.id.textView);
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are set up before any page loads, since loadUrl runs only
        // after findView.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @Override
    protected void setOnListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "http" prefix covers both http and https, and returning false lets this
                // WebView load them.
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // When no app handles the scheme the link is only logged; returning true still
                    // stops the WebView from loading it.
                    YLog.d("no app for " + url);
                }
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The extra is checked again here, so a caller's title is never replaced by the
                // page's.
                if (isNull(getIntent().getStringExtra("title"))) {
                    mTVTitle.setText(title);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only when the WebView has history does back go to the previous page; otherwise the
        // activity handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
