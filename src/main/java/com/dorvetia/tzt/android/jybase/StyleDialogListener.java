package com.dorvetia.tzt.android.jybase;

import android.content.DialogInterface;

class StyleDialogListener implements android.content.DialogInterface.OnClickListener {
    final TztJYActivityJJSS activity;

    StyleDialogListener(TztJYActivityJJSS tztJYActivityJJSS)
    {
        activity = tztJYActivityJJSS;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // i must lie within accountList. It updates the index, the shown label and the field value at
        // indexAccount.
        activity.selectedIndex = i;
        activity.accountView.setText((CharSequence)activity.accountList.get(i));
        activity.values.set(activity.indexAccount, (String)activity.accountList.get(i));
    }
}
