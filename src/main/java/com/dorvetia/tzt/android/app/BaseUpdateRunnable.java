package com.dorvetia.tzt.android.app;

/**
 * Adapts handleRefreshAction to Runnable so it can be posted to a Handler.
 */
class BaseUpdateRunnable implements Runnable {
	final tztActivityBase activity;

	BaseUpdateRunnable(final tztActivityBase paramActivity) {

		activity = paramActivity;
	}

	public void run() {

		activity.handleRefreshAction();
	}
}
