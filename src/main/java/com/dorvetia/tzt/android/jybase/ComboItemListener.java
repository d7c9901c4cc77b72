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
        // Acts only when a combo source exists and which indexes into items. It clears lastFullAccount,
        // shows the chosen text and moves the spinner to its mapped index, or to 0 if the text is
        // unmapped.
        if (owner.activity.displayAccountList != null && items.length > 0 && which >= 0 && which < items.length) {
            if (owner.activity.accountToCodeMap != null && owner.activity.accountToCodeMap.size() > 0) {
                owner.activity.lastFullAccount = "";
                owner.activity.accountInput.setText(items[which]);
                int index = 0;
                if (owner.activity.accountToCodeMap.get(items[which]) != null) {
                    index = (Integer) owner.activity.accountToCodeMap.get(items[which]);
                }
                owner.activity.safeSpinner.setSelection(index);
            }
        }
    }
}
