/*
 * Puts the bound source view's text into the activity's price field on each click; the clicked
 * view is ignored, so the listener can be attached anywhere.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.TextView;

class CopyTextClickListener implements android.view.View.OnClickListener {
    final TztJyActivityBuySell activity;
    private final TextView source;

    CopyTextClickListener(TztJyActivityBuySell tztJyActivityBuySell, TextView textView)
    {
        activity = tztJyActivityBuySell;
        source = textView;
    }

    @Override
    public void onClick(View view)
    {
        activity.priceEdit.setText(source.getText());
    }
}
