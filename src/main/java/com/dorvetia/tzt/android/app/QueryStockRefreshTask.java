/*
 * Runnable that runs the activity's stock query, then removes the activity's queryRunnable
 * callbacks from its handler.
 */
package com.dorvetia.tzt.android.app;

class QueryStockRefreshTask implements Runnable {
	final tztActivityQueryStock stock;
	
	QueryStockRefreshTask( tztActivityQueryStock stockval )
	{
		stock = stockval;
	}
	
	@Override
	public void run() {
		
		stock.queryStock();
		stock.handler.removeCallbacks( stock.queryRunnable );
	}
}
