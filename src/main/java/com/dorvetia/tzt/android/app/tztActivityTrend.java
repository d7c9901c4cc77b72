/*
 * Trend chart activity that shares its wiring with the indicator views. onCreate reads the
 * activity kind (default 3401), maps kind 3438 to TDisHistoryTrend and any other kind to
 * TDisTrend, then sets the layout and calls initLayout before onInitViews. initView finds the
 * chart view, publishes the display type and kind to stockState, adopts the current IndicatorPanel
 * page when needed and registers the controller with connectListener. It shows the pending request
 * or a snapshot, falling back to the account info. onPause unregisters the controller before
 * calling super.
 */
package com.dorvetia.tzt.android.app;

import android.os.Bundle;

import com.dorvetia.R;
import com.dorvetia.tzt.android.chart.IndicatorPanel;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.DisplayType;

/**
 * 走势视图Activity
 */
public class tztActivityTrend extends tztActivityTztHqHorBase {
	public void clearSelection() {
  		if( chartView != null ) {
  			chartView.sendRequest(null);
  		}
	}

	/**
	 * A nonzero option also sends the request; 0 only updates it.
	 */
	public void showData( BlockInfo item, int option ) {
		if( item != null ) {
			setPageData( item );

			if( chartView != null ) {
				chartView.updateRequest( item );
				if( option != 0 ) chartView.sendRequest( item );
			}
		}
	}

	@Override
	public void initView() {
		chartView = (UIBaseView)findViewById(R.id.tztviewtrend);
		super.initView();

		if( chartView != null ) {
			chartView.setFocusable(true);
			chartView.requestFocus();
			chartView.activity = this;
			// Set on stockState before getCurrentPage is queried below.
			MessageRouter.stockState.displayType = displayType;
			MessageRouter.stockState.requestCode = activityKind;

			// pageIndex 1 forces a fresh panel. Resetting it to 0 lets later initView calls
			// reuse the panel.
			if( pageIndex == 1 || chartView.controller == null ) {
				MessageRouter.stockState.displayType = displayType;
				Object dc = MessageRouter.stockState.getCurrentPage();
				if( dc instanceof IndicatorPanel ) {
					chartView.controller = (IndicatorPanel)dc;
				}
				pageIndex = 0;
			}

			if( connectListener != null && chartView.controller != null ) {
				connectListener.addListener( chartView.controller );
				chartView.controller.activity = this;
			}

			chartView.showView( new Bounds(0,0,0,0), 1 );
			if( chartView.request != null )
				setPageData( chartView.request );
			else if( chartView.controller != null) {
				BlockInfo item = chartView.controller.getItemSnapshot();
				// Account info is the fallback when the controller has no snapshot.
				if( item == null && connectListener!=null ) item = connectListener.getAccountInfo(); 
				if( item != null )
					showData( item, 1 );
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityKind = getIntent().getIntExtra( "tztActivityKind", 3401 );
		pageIndex = getIntent().getIntExtra( "DisplayObject", 0 );
		// E.g. kind 3438 gives TDisHistoryTrend; the default 3401 gives TDisTrend.
		if( activityKind == 3438 ) //历史走势
			displayType = DisplayType.TDisHistoryTrend;
		else
			displayType = DisplayType.TDisTrend;
				
		// 指定布局
		setContentView(R.layout.tzttrendviewactivity);
		initLayout();
		onInitViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Unregistered before super.onPause, the reverse of the order used by the indicator views.
		if( connectListener != null && chartView != null && chartView.controller != null ) connectListener.removeListener( chartView.controller );
		super.onPause();
	}
}
