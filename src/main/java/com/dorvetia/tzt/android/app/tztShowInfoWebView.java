package com.dorvetia.tzt.android.app;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.dorvetia.R;

public class tztShowInfoWebView extends tztActivityBaseDialog
{
    private WebView webView = null;
    /**
     * Default page, used when the intent has no ShowInfoURL or an empty one.
     */
    private String url = "file:///android_asset/tzt_errorpage.html";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tzt_showinfo); 
        this.initLayout();
        
        this.webView = (WebView)findViewById(R.id.tzt_browser);
        
        if (this.webView != null)
        {
            Intent intent = this.getIntent();
            String tempURL = intent.getStringExtra("ShowInfoURL");
            if (tempURL != null && tempURL.length() > 0)
            {
                this.url = tempURL;
            }
            // Colour 0 is fully transparent, so the layout shows through behind the page.
            this.webView.setBackgroundColor(0);
            this.webView.loadUrl(this.url);
        }
    }
}
