/*
 * Opens the RGB adjust screen for a tapped value view and records that view as the activity's
 * titleView. The intent carries the white-style flag, the paired label, the view's tag as the
 * colour and its viewKeys entry.
 */
package com.dorvetia.tzt.android.app;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

class ColorClickListener implements OnClickListener {
	final tztActivityServiceSZ activity;

	ColorClickListener(tztActivityServiceSZ outerServiceSZ) {
		activity = outerServiceSZ;
	}

	/**
	 * state is changed only if it was 0, and it is put back to 0 once the activity has been
	 * started.
	 */
	public void onClick(View view) {
		activity.titleView = (TextView) view;

		// 设置转向RGB调节界面
		if (0 == activity.state)
			activity.state = 3588;

		// 转向RGB调节画面
		Intent intent = new Intent();
		String className = TztActivityStack.getPackageName();
		intent.setClassName(className,
				className + ".tzt.android.app.ColorDialogRGBText");

		// 是否是白色
		intent.putExtra("mbWhite", activity.whiteStyle);

		// 文字
		for (int i = 0; i < activity.valueViews.length; i++) {
			// valueViews and colorViews are parallel arrays; when no entry matches, no title extra
			// is sent.
			if (activity.valueViews[i] == activity.titleView) {
				intent.putExtra("title",
						activity.colorViews[i].getText()
								.toString());
				break;
			}
		}

		// 颜色
		intent.putExtra("color", activity.titleView.getTag()
				.toString());

		// 配置项
		intent.putExtra("textview",
				(String) activity.viewKeys.get(activity.titleView));

		// 启动转向
		activity.startActivity(intent);

		// 恢复初始状态
		activity.state = 0;
	}
}
