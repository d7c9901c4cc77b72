/*
 * Shows a web page full-screen in a WebView. The URL comes from the launching Intent's
 * "ShowInfoURL" extra. When that extra is missing or empty, the page bundled in assets as
 * tzt_errorpage.html is loaded instead.
 */
package com.dorvetia.tzt.android.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

import com.dorvetia.R;

public class tztShowInfoWebView extends tztActivityBaseDialog
{
    private WebView webView = null;
    private String url = "file:///android_asset/tzt_errorpage.html";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tzt_showinfo); 
        this.initLayout();
        
        // If the layout has no tzt_browser view, nothing is loaded.
        this.webView = (WebView)findViewById(R.id.tzt_browser);
        
        if (this.webView != null)
        {
            Intent intent = this.getIntent();
            String tempURL = intent.getStringExtra("ShowInfoURL");
            if (tempURL != null && tempURL.length() > 0)
            {
                this.url = tempURL;
            }
            // The transparent background lets the layout show through behind the page.
            this.webView.setBackgroundColor(Color.TRANSPARENT);
            this.webView.loadUrl(this.url);
        }
    }
}
