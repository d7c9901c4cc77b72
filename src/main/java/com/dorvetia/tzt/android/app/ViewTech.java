package com.dorvetia.tzt.android.app;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dorvetia.tzt.android.chart.IndicatorPanel;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;

/**
 * Technical chart view, use controller to display the content.
 */
public class ViewTech extends UIBaseView {
	public ViewTech(Context context) {
		super(context);
	}

	public ViewTech(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initView() {
		super.initView();
	}

	protected void drawContent(Canvas canvas) {
		if (controller != null) {
			controller.setRowRenderer(renderer);
		}
	}

	/**
	 * Constructs the chart controller on first use, otherwise takes over the
	 * controller's current item.
	 * 
	 * @param rect
	 *            the bounds of the view
	 * @param requestSelectedItem
	 *            non-zero to request the selected item
	 */
	@Override
	public void showView(Bounds rect, int requestSelectedItem) {
		// Reuses an existing controller and adopts its current item.
		if (this.controller != null) {
			request = controller.getCurrentItem();
		} else {
			controller = new IndicatorPanel(AppConfig.quoteConnection);
			// Always 2676, replacing any earlier screenId. Status is not set from chartType here.
			this.screenId = 2676;
			request = controller.config.getAccountInfo();
			controller.update(rect, this.screenId, request, null, null, 0, 1);
			// The selection request is sent only on first construction.
			if (requestSelectedItem != 0) {
				controller.selectItem(request);
			}
		}
		controller.setView(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
	}
}
