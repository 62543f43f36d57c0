/*
 * Shows a full-screen page with a title bar and a WebView that loads the address and title passed
 * as the "url" and "title" intent extras; either of two back controls closes it.
 */
package cn.mellator.user.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quamedex.user.R;

import app.account.ScreenAdapter;

public class AgreementActivity extends Activity implements View.OnClickListener {

    public WebView webView;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenAdapter.getInstance().updateScreenParams(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_agreement_activity);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy releases the WebView; this relies on initViews
        // having set webView during onCreate.
        webView.removeAllViews();
        webView.destroy();
    }

    public final void initViews() {
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        titleView = findViewById(R.id.agreement_title);
        // An empty or missing extra keeps the title from the layout, or leaves the WebView without
        // a page.
        if (!TextUtils.isEmpty(title)) titleView.setText(title);
        webView = findViewById(R.id.agreement_web_view);
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
        // Background color 0 together with alpha 0 makes the WebView transparent, so the layout
        // behind it shows through.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links followed inside the page load in this same WebView.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        findViewById(R.id.agreement_back).setOnClickListener(this);
        findViewById(R.id.account_return).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.agreement_back || v.getId() == R.id.account_return) finish();
    }
}
