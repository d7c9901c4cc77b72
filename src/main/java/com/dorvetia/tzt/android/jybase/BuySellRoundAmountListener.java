/*
 * On click, copies a number from a text view into the activity's count input, rounding it down to
 * a multiple of 100 in buy mode.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.TextView;

import com.dorvetia.tzt.android.net.AppConfig;

class BuySellRoundAmountListener implements View.OnClickListener {
   private final TextView textView;
   final TztJyRzrqActivityBuySell activity;

   BuySellRoundAmountListener(TztJyRzrqActivityBuySell activity, TextView textView) {
      this.activity = activity;
      this.textView = textView;
   }

   public void onClick(View v) {
      // parseIntOrDefault is given 100 as its fallback value.
      int amount = AppConfig.parseIntOrDefault(this.textView.getText().toString(), 100);
      if (this.activity.buyMode) {
         // Integer division truncates: 1250 becomes 1200 and 99 becomes 0.
         amount = amount / 100 * 100;
      }

      this.activity.countInput.setText("" + amount);
   }
}
