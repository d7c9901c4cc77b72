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
        // i must lie within options. It updates the index, the shown label and the field value at
        // fieldIndex.
        activity.selectedIndex = i;
        activity.selectionView.setText((CharSequence)activity.options.get(i));
        activity.fieldValues.set(activity.fieldIndex, (String)activity.options.get(i));
    }
}
