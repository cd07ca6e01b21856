/*
 * Shows an about page in a WebView and gives two buttons that close the screen. The page URL comes
 * from the configuration held by YUser. If that configuration or its getGuanyu() entry is null, no
 * URL is loaded and the WebView stays empty.
 */
package com.pellania.yys.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.pellania.yys.R;
import com.pellania.yys.YBaseActivity;

public class YAboutUsActivity extends YBaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yabout_us);
        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        mWebView = (WebView) findViewById(R.id.webView);
        // Both levels are checked before dereferencing, so a missing configuration leaves the page
        // blank instead of throwing.
        if (YUser.getInstance().getConfig() != null && YUser.getInstance().getConfig().getGuanyu() != null) {
            mWebView.loadUrl(YUser.getInstance().getConfig().getGuanyu().url);
        }
    }

    @Override
    protected void setOnListener() {
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both buttons only call finish(), so either one closes the screen.
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
