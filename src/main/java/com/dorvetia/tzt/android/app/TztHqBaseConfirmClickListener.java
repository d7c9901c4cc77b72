package com.dorvetia.tzt.android.app;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Spinner;

class TztHqBaseConfirmClickListener implements OnClickListener {
	final tztActivityTztHqBase hqBase;
	private final Spinner firstSpinner;
	private final Spinner secondSpinner;
	
	TztHqBaseConfirmClickListener(tztActivityTztHqBase base, Spinner first,
			Spinner second) {
		hqBase = base;
		firstSpinner = first;
		secondSpinner = second;
	}
	
	/**
	 * Applies the first spinner's selection, then the second's, in that order. Only after both
	 * does it dismiss the dialog, if one exists.
	 */
	public void onClick(View arg0) {
		// 设置值到目标项目
		hqBase.onSymbolChanged((String) hqBase.indexAdapter1
				.getItem(firstSpinner
						.getSelectedItemPosition()));
		hqBase.onSymbolChanged((String) hqBase.indexAdapter2
				.getItem(secondSpinner
						.getSelectedItemPosition()));

		// 隐藏对话框
		if (null != hqBase.cycleIndexPopup)
			hqBase.cycleIndexPopup.dismiss();
	}
}
