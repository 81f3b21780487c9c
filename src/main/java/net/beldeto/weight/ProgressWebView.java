/*
 * Adds a horizontal progress bar, 3 dp high, as a child at the top-left of the page, and moves it
 * as load progress arrives from the chrome client. The bar hides at 100. InitSettings turns on
 * JavaScript and handles link clicks by loading them in this same view.
 */
package net.beldeto.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * A WebView with a thin horizontal progress bar on top that follows the page load.
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressbar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Converts 3 dp to pixels; at a density of 2 the bar is 6 px high.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        // WebView's own LayoutParams take x and y, so the bar sits at 0,0 across the full width.
        progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        progressbar.setMax(100);
        addView(progressbar);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setProgress(newProgress);
                // The bar shows while progress is below 100 and hides at 100. If a later load
                // reports lower progress, it shows again.
                progressbar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /** Turns JavaScript on and keeps link navigation inside this view. */
    public void InitSettings() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl means the view itself handles every clicked link,
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }
}
