/*
 * Handles item selections from three spinners on the bound activity: it finds which spinner fired,
 * then maps the chosen label back to its position in the matching name list. The index is stored
 * only if it also lies inside the matching JyConfig list, so each name list must stay in the same
 * order as its config list.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;

class AccountSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    final TztJYActivityAddAccount activity;

    AccountSpinnerListener(TztJYActivityAddAccount tztJYActivityAddAccount)
    {
        activity = tztJYActivityAddAccount;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Spinners are told apart by comparing the hash code of the firing view with each field;
        // the first match wins.
        if(adapterview.hashCode() == activity.qsSpinner.hashCode())
        {
            String s = activity.qsSpinner.getSelectedItem().toString();
            if(s != null && s.length() >= 1)
            {
                // indexOf returns -1 for a label that is not in accountNames, and the range check
                // below rejects it, so the previous index stays.
                int j = activity.accountNames.indexOf(s);
                if(j >= 0 && j < JyConfig.qsList.size())
                {
                    activity.selectedAccountIndex = j;
                    // Only a primary change calls sendAccountRequest. The other two spinners just
                    // record their index.
                    activity.sendAccountRequest();
                }
            }
        } else
        if(adapterview.hashCode() == activity.yybSpinner.hashCode())
        {
            String s1 = activity.yybSpinner.getSelectedItem().toString();
            if(s1 != null && s1.length() >= 1)
            {
                int k = activity.brokerNames.indexOf(s1);
                if(k >= 0 && k < JyConfig.yybList.size())
                    activity.selectedBrokerIndex = k;
            }
        } else
        if(adapterview.hashCode() == activity.zhKindSpinner.hashCode())
        {
            String s2 = activity.zhKindSpinner.getSelectedItem().toString();
            if(s2 != null && s2.length() >= 1)
            {
                int l1 = activity.accountTypeNames.indexOf(s2);
                if(l1 >= 0 && l1 < JyConfig.accountTypeList.size())
                    activity.selectedTypeIndex = l1;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
