package com.dorvetia.tzt.android.app;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Spinner;

class TztHqBaseConfirmClickListener implements OnClickListener {
	final tztActivityTztHqBase hqBase;
	private final Spinner indicatorSpinner;
	private final Spinner periodSpinner;
	
	TztHqBaseConfirmClickListener(tztActivityTztHqBase base, Spinner indicator,
			Spinner period) {
		hqBase = base;
		indicatorSpinner = indicator;
		periodSpinner = period;
	}
	
	/**
	 * Applies the indicator selection, then the period selection, in that order. Only after both
	 * does it dismiss the dialog, if one exists.
	 */
	public void onClick(View arg0) {
		// 设置值到目标项目
		hqBase.onSymbolChanged((String) hqBase.indicatorAdapter
				.getItem(indicatorSpinner
						.getSelectedItemPosition()));
		hqBase.onSymbolChanged((String) hqBase.periodAdapter
				.getItem(periodSpinner
						.getSelectedItemPosition()));

		// 隐藏对话框
		if (null != hqBase.cycleIndexPopup)
			hqBase.cycleIndexPopup.dismiss();
	}
}
