/*
 * Base for chart screens that refresh each time they come back to the front. onResume calls
 * initView, then doRefresh unless isDisplayed was set before the resume, and then always clears
 * the flag. Setting isDisplayed therefore suppresses only the next refresh.
 */
package com.dorvetia.tzt.android.app;

import android.os.Bundle;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.protocol.DisplayType;

public class tztActivityTztHqHorBase extends tztActivityTztHqBase
{
    int pageIndex = 0;
    /**
     * Declared here; no code in this class reads it.
     */
    long refreshInterval = 1000;
    UIBaseView chartView = null;
    DisplayType displayType = DisplayType.TDisNone;
    boolean isDisplayed = false;

    /**
     * Public no-op. onResume calls this method; the chart screens override it to bind their view.
     */
    public void initView()
    {
    	//NULL FUNCTION
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Clears the shared error code again after the parent class has already cleared it.
        int ii = AppConfig.errorCode;
        AppConfig.errorCode = 0;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // initView runs before any refresh, so a subclass's view is bound before refreshData uses
        // it.
        initView();

        if (isDisplayed == false)
        {
            this.doRefresh();
        }
        
        // Reset on every resume, so the refresh skip lasts for one resume only.
        isDisplayed = false;
    }
}
