package com.landanex.headline.ui.daren;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the web video screen (VideoWebActivity), declared in its layout.
 */
public class FixAdobeWebView extends WebView {

    public FixAdobeWebView(Context context) {
        super(context);
    }

    public FixAdobeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
