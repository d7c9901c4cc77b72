/*
 * Forwards each click to the activity's onButtonClick with the image button bound at construction,
 * not the clicked view, so one class can serve many buttons.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.ImageButton;

class ButtonClickListener implements android.view.View.OnClickListener {
    final TztJyActivityBuySell activity;
    private final ImageButton button;

    ButtonClickListener(TztJyActivityBuySell tztJyActivityBuySell, ImageButton imagebutton)
    {
        activity = tztJyActivityBuySell;
        button = imagebutton;
    }

    @Override
    public void onClick(View view)
    {
        activity.onButtonClick(button);
    }
}
