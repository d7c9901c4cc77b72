/*
 * Forwards a click to the buy/sell activity's onButtonClick. It passes the image button given at
 * construction, not the view that was clicked.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.ImageButton;

class BuySellButtonClickListener implements View.OnClickListener {
   private final ImageButton button;
   final TztJyRzrqActivityBuySell activity;

   BuySellButtonClickListener(TztJyRzrqActivityBuySell activity, ImageButton button) {
      this.activity = activity;
      this.button = button;
   }

   public void onClick(View v) {
      this.activity.onButtonClick(this.button);
   }
}
