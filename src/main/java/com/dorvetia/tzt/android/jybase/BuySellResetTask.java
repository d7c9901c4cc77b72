/*
 * Runnable that reruns the price-based stock query, clears the pending-refresh flag, then removes
 * any queued refreshTask from the handler.
 */
package com.dorvetia.tzt.android.jybase;

class BuySellResetTask implements Runnable {
   final TztJyRzrqActivityBuySell activity;

   BuySellResetTask(TztJyRzrqActivityBuySell activity) {
      this.activity = activity;
   }

   public void run() {
      this.activity.queryStockByPrice();
      this.activity.refreshPending = false;
      this.activity.handler.removeCallbacks(this.activity.refreshTask);
   }
}
