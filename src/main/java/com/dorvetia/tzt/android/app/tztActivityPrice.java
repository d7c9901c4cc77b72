package com.dorvetia.tzt.android.app;

import android.os.Bundle;

import com.dorvetia.tzt.android.chart.IndicatorPanel;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.DisplayType;

public class tztActivityPrice extends tztActivityTztHqHorBase {

	
	/**
	 * A nonzero arg also sends the request, while 0 only updates it.
	 */
	public void showPriceData(BlockInfo blockInfo, int arg){
		if ( blockInfo == null ) return ;
		setCurrentBlockInfo(blockInfo);
		if ( mainView != null ) {
			mainView.updateRequest(blockInfo);
			if ( arg != 0 ) mainView.sendRequest(blockInfo);
		}
	}
	
	@Override
	public void clearChartData() {
		if ( mainView != null ) mainView.sendRequest((BlockInfo)null);
	}
	
	@Override
	public void initPriceView() {
		mainView = (UIBaseView)findViewById(com.dorvetia.R.id.tztviewprice);
		super.initPriceView();
		if ( mainView != null ) {
			mainView.setFocusable(true);
			mainView.requestFocus();
			mainView.activity = this;
			if ( activityKind == 3419 ) mainView.chartType = 3;
			else if ( activityKind == 3418 ) mainView.chartType = 2;
			//初始化显示什么样的图形类型
			MessageRouter.stockState.displayType = displayType;
			MessageRouter.stockState.activityKind = activityKind;
			// DisplayObject 1 forces taking the shared controller even when one is already set. It
			// is reset to 0 so this happens only once.
			if ( displayObject == 1 || mainView.controller == null ) {
				Object chartControllerObject = MessageRouter.stockState.getController();
				if (chartControllerObject instanceof IndicatorPanel) {
					mainView.controller = (IndicatorPanel)chartControllerObject;
				}
				displayObject = 0;
			}
			if ( dataManager != null && mainView.controller != null ) {
				dataManager.addController(mainView.controller);
				mainView.controller.activity = this;
			}
			mainView.showView(new Bounds(0,0,0,0), 1);
			// An existing request wins. Otherwise the controller snapshot is used, then the data
			// manager's current block, and that fallback is shown with a request sent.
			if ( mainView.request != null ) setCurrentBlockInfo(mainView.request);
			else if ( mainView.controller != null) {
				BlockInfo itemSnapshot = mainView.controller.getItemSnapshot();
				if ( itemSnapshot == null && dataManager != null )
					itemSnapshot = dataManager.getCurrentBlockInfo();
				if ( itemSnapshot != null ) showPriceData(itemSnapshot, 1);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default kind 3418 gives TDisNewPrice and 3419 gives TDisDetail. Other kinds keep the
		// inherited displayType.
		activityKind = getIntent().getIntExtra("tztActivityKind", 3418);
		displayObject = getIntent().getIntExtra("DisplayObject", 0);
		//根据界面类型设置显示类型
		if ( activityKind == 3419 )
			displayType = DisplayType.TDisDetail;
		else if ( activityKind == 3418 )
			displayType = DisplayType.TDisNewPrice;
		
		setContentView(com.dorvetia.R.layout.tztpriceviewactivity);
		onRefreshData();
		setTitleText("");
	}


	
	@Override
	protected void onPause() {		
		// The controller is removed on pause. It is added to dataManager again in initPriceView.
		if ( dataManager != null && mainView != null  && mainView.controller != null){
			dataManager.removeController(mainView.controller);					
		} 
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
