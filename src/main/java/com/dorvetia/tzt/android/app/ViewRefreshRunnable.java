/*
 * Redraws a UIBaseView, limited to pendingRect's rectangle when one is set and covering the whole
 * view otherwise.
 */
package com.dorvetia.tzt.android.app;

class ViewRefreshRunnable implements Runnable {
	final UIBaseView view;

	ViewRefreshRunnable(UIBaseView uiBaseView) {
		view = uiBaseView;
	}

	public void run() {
		if (null != view.pendingRect) {
			view.invalidate(view.pendingRect.rect);
		} else {
			view.invalidate();
		}
	}
}
