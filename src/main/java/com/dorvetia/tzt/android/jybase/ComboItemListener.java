package com.dorvetia.tzt.android.jybase;

import android.content.DialogInterface;

class ComboItemListener implements DialogInterface.OnClickListener {
    final JyLoginItemsClickListener owner;
    private final String[] items;

    ComboItemListener(JyLoginItemsClickListener owner, String[] items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Acts only when a combo source exists and which indexes into items. It clears comboValue,
        // shows the chosen text and moves the spinner to its mapped index, or to 0 if the text is
        // unmapped.
        if (owner.activity.comboSource != null && items.length > 0 && which >= 0 && which < items.length) {
            if (owner.activity.comboIndexMap != null && owner.activity.comboIndexMap.size() > 0) {
                owner.activity.comboValue = "";
                owner.activity.comboText.setText(items[which]);
                int index = 0;
                if (owner.activity.comboIndexMap.get(items[which]) != null) {
                    index = (Integer) owner.activity.comboIndexMap.get(items[which]);
                }
                owner.activity.comboSpinner.setSelection(index);
            }
        }
    }
}
