/*
 * Opens a server page taken from the intent extras. The address is BASE_URL followed by the
 * "action" extra, with phoneId always added as a query parameter and type only when that extra
 * exists. The page loads in a FixWebView with JavaScript enabled, and the plain WebViewClient
 * keeps its links inside the view. Back walks the page's own history before leaving the activity.
 */
package com.valrera.android.russiablock;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valrera.android.forest.R;
import com.valrera.android.russiablock.utils.FixWebView;
import com.valrera.android.russiablock.utils.RequestHelper;

/**
 * Shows one of the server's pages (cash, bonus, treasure) under a coloured title bar.
 */
public class ValreRaWebActivity extends Activity {
    private FixWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        TextView title = findViewById(R.id.web_title);
        title.setText(getIntent().getStringExtra("title"));
        try {
            // A missing or malformed "title_color" makes parseColor throw; the catch leaves the
            // layout's own background.
            title.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("title_color")));
        } catch (Exception e) {
        }
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // Example: action "cash", phoneId "p1" and type 2 give BASE_URL +
        // "cash?phoneId=p1&type=2".
        Uri.Builder url = Uri.parse(RequestHelper.BASE_URL + getIntent().getStringExtra("action")).buildUpon()
                .appendQueryParameter("phoneId", getIntent().getStringExtra("phoneId"));
        if (getIntent().hasExtra("type")) {
            // hasExtra is checked because getIntExtra can't tell an absent extra from its default
            // 0.
            url.appendQueryParameter("type", String.valueOf(getIntent().getIntExtra("type", 0)));
        }
        mWebView.loadUrl(url.build().toString());
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super so the view's resources are released while the activity still
        // exists.
        mWebView.destroy();
        super.onDestroy();
    }
}
