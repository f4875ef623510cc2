/*
 * A WebView with JavaScript turned on, wrapped in its own FrameLayout, which callers display
 * through getLayout instead of the WebView. showCustomView adds the view that WebChromeClient
 * hands over, keeps its callback and hides the WebView. hideCustomView reverses this and then
 * tells the page through that callback.
 */
package com.soldelio.myutilstestapp.Activity;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class HTML5WebView extends WebView {
    private FrameLayout mLayout;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    public HTML5WebView(Context context) {
        super(context);
        mLayout = new FrameLayout(context);
        mLayout.addView(this);
        getSettings().setJavaScriptEnabled(true);
    }

    public View getLayout() {
        return mLayout;
    }

    public boolean inCustomView() {
        return mCustomView != null;
    }

    public void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        mCustomView = view;
        mCustomViewCallback = callback;
        mLayout.addView(view);
        setVisibility(GONE);
    }

    public void hideCustomView() {
        // Returns early when no custom view is shown, so a second call does nothing and the
        // callback runs only once per view.
        if (mCustomView == null) {
            return;
        }
        mLayout.removeView(mCustomView);
        mCustomView = null;
        setVisibility(VISIBLE);
        mCustomViewCallback.onCustomViewHidden();
    }
}
