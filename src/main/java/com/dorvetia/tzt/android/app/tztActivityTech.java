/*
 * Portrait technical-indicator chart activity that connects a ViewTech chart view to an
 * IndicatorPanel controller taken from the shared MessageRouter.stockState. onCreate reads the
 * activity kind (default 3402) and the page flag from the intent, fixes the display type to
 * TDisKLine and sets the layout. initView publishes the type and kind to stockState, adopts the
 * current IndicatorPanel page when needed and registers the controller with connectListener. It
 * then shows either the chart's pending request or a snapshot. onPause unregisters the controller,
 * pairing with that registration.
 */
package com.dorvetia.tzt.android.app;

import android.os.Bundle;

import com.dorvetia.R;
import com.dorvetia.tzt.android.chart.IndicatorPanel;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.DisplayType;

import java.util.ArrayList;

/**
 * 技术指标视图Activity
 */
public class tztActivityTech extends tztActivityTztHqHorBase {
	public void clearSelection() {
		if( chartView != null ) {
			chartView.sendRequest(null);
		}
	}

	/**
	 * Updates the page header and the chart's request; a nonzero option also sends the request,
	 * while 0 stops after updateRequest.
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

	/**
	 * Returns "" unless the whole chain from chartView to the main painter's node view exists.
	 */
	@Override
	protected String getSelectedIndicatorName() {
		if(chartView != null && chartView.controller != null &&
				chartView.controller.getMainPainter() != null &&
				chartView.controller.getMainPainter().getNodeView() != null) {
			return chartView.controller.getCurrentName();
		}

		return "";
	}

	/**
	 * The period name is the node view's title, with the same empty-string fallback.
	 */
	@Override
	protected String getSelectedPeriodName() {
		if(chartView != null && chartView.controller != null &&
				chartView.controller.getMainPainter() != null &&
				chartView.controller.getMainPainter().getNodeView() != null) {
			return chartView.controller.getMainPainter().getNodeView().getTitle();
		}

		return "";
	}

	@Override
	public void initView() {
		// Assigned before super.initView(), whereas the landscape variant assigns its chart view
		// in onCreate.
		chartView = (ViewTech)findViewById(R.id.tztviewtech);
		super.initView();

		if( chartView != null ) {
			chartView.setFocusable(true);
			chartView.requestFocus();
			chartView.activity = this;
			// Published to the shared stockState before getCurrentPage is queried below.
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

			// This registration is undone in onPause.
			if( connectListener != null && chartView.controller != null ) {
				connectListener.addListener( chartView.controller );
				chartView.controller.activity = this;
			}

			chartView.showView( new Bounds(0,0,0,0), 1 );
			// A pending request on the chart takes priority; otherwise the controller's snapshot,
			// then connectListener's account info, is shown and sent with option 1.
			if( chartView.request != null )
				setPageData( chartView.request );
			else if( chartView.controller != null) {
				BlockInfo item = chartView.controller.getItemSnapshot();
				if( item == null && connectListener!=null ) item = connectListener.getAccountInfo();
				if( item != null )
					showData( item, 1 );
			}
		}
	}

	@Override
	protected void sendRequest( short period ) {
		if(chartView != null && chartView.controller != null) {
			chartView.controller.onMenuCommand(period);
		}
	}

	@Override
	protected void onSymbolChanged(String code) {
		if( chartView != null ) {
			chartView.requestByName( code );
		}
	}

	@Override
	protected ArrayList getIndexLists() {
		if(chartView != null && chartView.controller != null) {
			return chartView.controller.groups;
		}

		return null;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityKind = getIntent().getIntExtra( "tztActivityKind", 3402 );
		// DisplayObject defaults to 0, so apart from the null-controller case only a caller
		// passing 1 makes initView replace the panel.
		pageIndex = getIntent().getIntExtra( "DisplayObject", 0 );
		displayType = DisplayType.TDisKLine;

		// 指定布局
		setContentView(R.layout.tzttechviewactivity);
		onInitViews();
		initLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if( connectListener != null && chartView != null && chartView.controller != null ) connectListener.removeListener( chartView.controller );
	}
}
