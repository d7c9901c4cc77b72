/*
 * Chart view that builds its IndicatorPanel on the first showView and draws by handing the shared
 * painter to it. The first call connects to AppConfig.quoteConnection, uses screenId 2675 unless
 * one was set, takes the request from the controller's config and passes the bounds to update.
 * Later calls only adopt the controller's current item. Either way the controller is bound to this
 * view.
 */
package com.dorvetia.tzt.android.app;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dorvetia.tzt.android.chart.IndicatorPanel;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;

/**
 * 分时图显示窗口
 */
public class ViewTrend extends UIBaseView {

	public ViewTrend(Context context) {
		super(context);
	}

	public ViewTrend(Context context, AttributeSet attrs) {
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

	@Override
	public void showView(Bounds rect, int requestSelectedItem) {
		if (this.controller != null) {
			request = controller.getCurrentItem();
		} else {
			controller = new IndicatorPanel(AppConfig.quoteConnection);

			if (this.screenId == 0) {
				this.screenId = 2675;
			}
			request = this.controller.config.getAccountInfo();
			controller.update(rect, this.screenId, request, null, null, 0, 1);
			// A non-zero requestSelectedItem also selects the request right away.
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
