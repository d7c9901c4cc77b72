/*
 * Copies the text of a chosen text view into the buy/sell activity's price input when clicked.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.TextView;

class BuySellCopyTextListener implements View.OnClickListener {
   private final TextView textView;
   final TztJyRzrqActivityBuySell activity;

   BuySellCopyTextListener(TztJyRzrqActivityBuySell activity, TextView textView) {
      this.activity = activity;
      this.textView = textView;
   }

   public void onClick(View v) {
      // The source text is read at click time, so the price input gets whatever the view shows at
      // that moment.
      this.activity.priceInput.setText(this.textView.getText());
   }
}
