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
        // the result reset to "-2" and the static priceMode cleared.
        if(activity.dialogType == 0)
        {
            activity.selectedIndex = i;
            activity.accountText.setText((CharSequence)activity.accountList.get(i));
        } else
        if(activity.dialogType == 1)
        {
            activity.stockCodeEdit.setText((CharSequence)activity.stockCodes.get(i));
            TztJyActivityBuySell.priceMode = false;
            activity.replyMsg = true;
            activity.batchEntrustStatus = "-2";
            activity.bankMoneyMessage = "";
            activity.doRefresh();
        }
    }
}
