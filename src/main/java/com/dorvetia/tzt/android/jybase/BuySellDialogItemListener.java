/*
 * Handles a choice from a dialog list by putting the stock code at that position into the code
 * input, then refreshing the activity.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.DialogInterface;

class BuySellDialogItemListener implements DialogInterface.OnClickListener {
   final TztJyRzrqActivityBuySell activity;

   BuySellDialogItemListener(TztJyRzrqActivityBuySell activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int id) {
      // A null list, a position past its end or a null entry is ignored, and no refresh runs.
      if (this.activity.stockCodes != null && id < this.activity.stockCodes.size() && this.activity.stockCodes.get(id) != null) {
         this.activity.stockCodeInput.setText((CharSequence) this.activity.stockCodes.get(id));
         this.activity.doRefresh();
      }
   }
}
