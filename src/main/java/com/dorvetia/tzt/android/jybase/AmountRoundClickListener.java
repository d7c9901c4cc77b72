/*
 * Copies a number from a text view into the activity's count field on click, rounding it down to a
 * whole hundred in buy mode.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.TextView;

import com.dorvetia.tzt.android.net.AppConfig;

class AmountRoundClickListener implements android.view.View.OnClickListener {
    final TztJyActivityBuySell activity;
    private final TextView amountView;

    AmountRoundClickListener(TztJyActivityBuySell tztJyActivityBuySell, TextView textView)
    {
        activity = tztJyActivityBuySell;
        amountView = textView;
    }

    @Override
    public void onClick(View view)
    {
        int i = AppConfig.parseIntOrDefault(amountView.getText().toString(), 100);
        // Integer division rounds down, so 250 becomes 200 and 99 becomes 0; text that cannot be
        // parsed yields 100.
        if(activity.buyMode)
            i = i / 100 * 100;
        activity.countEdit.setText(i + "");
    }
}
