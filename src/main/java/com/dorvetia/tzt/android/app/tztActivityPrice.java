/*
 * Shows one security's price chart in the chartView from the layout, in a display type chosen by
 * activityKind. onCreate reads the kind and page index from the intent and sets the layout.
 * initView binds chartView, writes the display type and kind into MessageRouter.stockState, takes
 * a chart controller from the router when needed, registers it with connectListener and loads
 * data. showPriceData passes a BlockInfo to both the page and the chart.
 */
package com.dorvetia.tzt.android.app;

import android.os.Bundle;

import com.dorvetia.tzt.android.chart.IndicatorPanel;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.DisplayType;

public class tztActivityPrice extends tztActivityTztHqHorBase {

	
	public void showPriceData(BlockInfo blockInfo, int arg){
		// A null blockInfo is ignored and leaves page and chart unchanged.
		if ( blockInfo == null ) return ;
		setPageData(blockInfo);
		if ( chartView != null ) {
			chartView.updateRequest(blockInfo);
			// With arg 0 only updateRequest is called. Any other value also calls sendRequest.
			if ( arg != 0 ) chartView.sendRequest(blockInfo);
		}
	}
	
	public void clearChartData() {
		if ( chartView != null ) chartView.sendRequest((BlockInfo)null);
	}
	
	@Override
	public void initView() {
		// chartView is looked up before super.initView runs.
		chartView = (UIBaseView)findViewById(com.dorvetia.R.id.tztviewprice);
		super.initView();
		if ( chartView != null ) {
			chartView.setFocusable(true);
			chartView.requestFocus();
			chartView.activity = this;
			// 3419 gives chartType 3 and 3418 gives 2. Other kinds keep the current chartType.
			if ( activityKind == 3419 ) chartView.chartType = 3;
			else if ( activityKind == 3418 ) chartView.chartType = 2;
			//初始化显示什么样的图形类型
			MessageRouter.stockState.displayType = displayType;
			MessageRouter.stockState.requestCode = activityKind;
			// The controller is taken from the router's current page when pageIndex is 1 or no
			// controller is set yet. Only an IndicatorPanel is accepted. pageIndex is then set to
			// 0, so a later initView keeps the existing controller.
			if ( pageIndex == 1 || chartView.controller == null ) {
				Object chartControllerObject = MessageRouter.stockState.getCurrentPage();
				if (chartControllerObject instanceof IndicatorPanel) {
					chartView.controller = (IndicatorPanel)chartControllerObject;
				}
				pageIndex = 0;
			}
			if ( connectListener != null && chartView.controller != null ) {
				connectListener.addListener(chartView.controller);
				chartView.controller.activity = this;
			}
			chartView.showView(new Bounds(0,0,0,0), 1);
			// An existing request takes priority. Otherwise the controller's snapshot is used,
			// with connectListener's account info as fallback, and it is shown with arg 1 so a
			// request is also sent.
			if ( chartView.request != null ) setPageData(chartView.request);
			else if ( chartView.controller != null) {
				BlockInfo itemSnapshot = chartView.controller.getItemSnapshot();
				if ( itemSnapshot == null && connectListener != null )
					itemSnapshot = connectListener.getAccountInfo();
				if ( itemSnapshot != null ) showPriceData(itemSnapshot, 1);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 3418 when the intent has no kind.
		activityKind = getIntent().getIntExtra("tztActivityKind", 3418);
		// A value of 1 makes initView take its controller from the router.
		pageIndex = getIntent().getIntExtra("DisplayObject", 0);
		//根据界面类型设置显示类型
		if ( activityKind == 3419 )
			displayType = DisplayType.TDisDetail;
		else if ( activityKind == 3418 )
			displayType = DisplayType.TDisNewPrice;
		
		setContentView(com.dorvetia.R.layout.tztpriceviewactivity);
		refreshToolbar();
		setTitleText("");
	}


	
	@Override
	protected void onPause() {		
		// The controller is removed on pause. It is added to connectListener again in initView.
		if ( connectListener != null && chartView != null  && chartView.controller != null){
			connectListener.removeListener(chartView.controller);					
		} 
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
