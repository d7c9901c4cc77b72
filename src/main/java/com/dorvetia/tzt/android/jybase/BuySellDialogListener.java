package com.dorvetia.tzt.android.jybase;

import android.content.DialogInterface;

class BuySellDialogListener implements android.content.DialogInterface.OnClickListener {
    final TztJyActivityBuySell activity;

    BuySellDialogListener(TztJyActivityBuySell tztJyActivityBuySell)
    {
        activity = tztJyActivityBuySell;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Type 0 records the chosen index. Type 1 changes the alternate option and reloads, with
        // the result reset to "-2" and the static initialLoad cleared.
        if(activity.dialogType == 0)
        {
            activity.selectedIndex = i;
            activity.optionView.setText((CharSequence)activity.options.get(i));
        } else
        if(activity.dialogType == 1)
        {
            activity.altOptionView.setText((CharSequence)activity.altOptions.get(i));
            TztJyActivityBuySell.initialLoad = false;
            activity.reloading = true;
            activity.resultCode = "-2";
            activity.resultText = "";
            activity.reload();
        }
    }
}
