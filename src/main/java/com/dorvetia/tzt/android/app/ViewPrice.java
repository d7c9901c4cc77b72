package com.dorvetia.tzt.android.app;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorvetia.tzt.android.chart.IndicatorPanel;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;

/**
 * Price view, use controller to display the content.
 */
public class ViewPrice extends UIBaseView {
	public ViewPrice(Context context) {
		super(context);
	}

	public ViewPrice(Context context, AttributeSet attrs) {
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
		// The controller is built once. Later calls reuse it and take its current item as the
		// request.
		if (controller == null) {
			controller = new IndicatorPanel(AppConfig.quoteConnection);
			// Status comes from chartType and must be set before update.
			controller.status = (short) chartType;

			// An earlier screenId is kept, otherwise 2675 is used. chartType 7 always forces 2676.
			if (this.screenId == 0) {
				this.screenId = 2675;
			}
			if (chartType == 7) {
				this.screenId = 2676;
			}
			request = this.controller.config.getAccountInfo();
			controller.update(rect, this.screenId, request, null, null, 0, 1);
			if (requestSelectedItem != 0) {
				controller.selectItem(request);
			}
		} else {
			request = controller.getCurrentItem();
		}

		controller.setView(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawContent(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/** 
		 * 这些图表类型不处理触屏事件 
		 */
		if (chartType == 6 || chartType == 7 || chartType == 8
				|| chartType == 9) {
			return false;
		}
		return super.onTouchEvent(event);
	}

}
