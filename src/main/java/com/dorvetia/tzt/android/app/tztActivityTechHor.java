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
 * 技术指标横屏视图Activity
 */
public class tztActivityTechHor extends tztActivityTztHqHorBase {
	@Override
	public void clearSelection() {
		if( chartView != null ) {
			chartView.sendRequest(null);
		}
	}

	/**
	 * option 0 only updates the stored request; any other value also sends it.
	 */
	public void showData( BlockInfo item, int option ) {
		if( item != null ) {
			setCurrentBlock( item );

			if( chartView != null ) {
				chartView.updateRequest( item );
				if( option != 0 ) chartView.sendRequest( item );
			}
		}
	}

	@Override
	protected String getTitleText() {
		// Returns "" until the main painter has stock info.
		if(chartView != null && chartView.panel != null &&
				chartView.panel.getMainPainter() != null &&
				chartView.panel.getMainPainter().getStockInfo() != null) {
			return chartView.panel.getCurrentName();
		}

		return "";
	}

	@Override
	protected String getSubtitleText() {
		if(chartView != null && chartView.panel != null &&
				chartView.panel.getMainPainter() != null &&
				chartView.panel.getMainPainter().getStockInfo() != null) {
			return chartView.panel.getMainPainter().getStockInfo().getSubtitle();
		}

		return "";
	}

	@Override
	public void initView() {
		// chartView is already set in onCreate, before this runs.
		super.initView();

		if( chartView != null ) {
			chartView.setFocusable(true);
			chartView.requestFocus();
			chartView.activity = this;

			// displayObject 1 forces a fresh panel. Unlike the portrait view, stockState's display
			// type and kind are not set here.
			if( displayObject == 1 || chartView.panel == null ) {
				Object dc = MessageRouter.stockState.createPanel();
				if( dc instanceof IndicatorPanel ) {
					chartView.panel = (IndicatorPanel)dc;
				}
				displayObject = 0;
			}

			if( hqManager != null && chartView.panel != null ) {
				hqManager.attach( chartView.panel );
				chartView.panel.activity = this;
			}

			chartView.showView( new Bounds(0,0,0,0), 1 );
			if( chartView.request != null )
				setCurrentBlock( chartView.request );
			else if( chartView.panel != null) {
				// There is no fallback to the manager's current block when the snapshot is null.
				BlockInfo item = chartView.panel.getItemSnapshot();
				if( item != null )
					showData( item, 1 );
			}
		}
	}

	@Override
	protected void setPeriod( short period ) {
		if(chartView != null && chartView.panel != null) {
			chartView.panel.onMenuCommand(period);
		}
	}

	@Override
	protected void setCode(String code) {
		if( chartView != null ) {
			chartView.requestByName( code );
		}
	}

	@Override
	protected ArrayList getDataList() {
		if(chartView != null && chartView.panel != null) {
			return chartView.panel.groups;
		}

		return null;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to 3447, shown as a horizontal K-line display.
		activityKind = getIntent().getIntExtra( "tztActivityKind", 3447 );
		displayObject = getIntent().getIntExtra( "DisplayObject", 0 );
		displayType = DisplayType.TDisHorKLine;
		// Runs before the layout is set, so it selects the manager's current block first.
		MessageRouter.stockState.selectBlock( hqManager.getCurrentBlock(), 1 );

		// 指定布局
		setContentView(R.layout.tzttechhorviewactivity);
		initLayout();
		// Looked up after initLayout().
		chartView = (UIBaseView)findViewById(R.id.tztviewhortech);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the attach done in initView.
		if( hqManager != null && chartView != null && chartView.panel != null ) hqManager.detach( chartView.panel );
	}
}
