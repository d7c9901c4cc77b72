package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handles selection for the three spinners of the add-account screen.
 */
class AccountSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    final TztJYActivityAddAccount activity;

    AccountSpinnerListener(TztJYActivityAddAccount tztJYActivityAddAccount)
    {
        activity = tztJYActivityAddAccount;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // Matching by hash code tells which spinner fired.
        if(adapterview.hashCode() == activity.primarySpinner.hashCode())
        {
            String s = activity.primarySpinner.getSelectedItem().toString();
            if(s != null && s.length() >= 1)
            {
                // The index comes from the selected text. It must also fall within JyConfig's
                // option list, or it is ignored.
                int j = activity.primaryNames.indexOf(s);
                if(j >= 0 && j < JyConfig.primaryOptions.size())
                {
                    activity.primaryIndex = j;
                    // Only a primary change calls onPrimaryChanged. The other two spinners just
                    // record their index.
                    activity.onPrimaryChanged();
                }
            }
        } else
        if(adapterview.hashCode() == activity.secondarySpinner.hashCode())
        {
            String s1 = activity.secondarySpinner.getSelectedItem().toString();
            if(s1 != null && s1.length() >= 1)
            {
                int k = activity.secondaryNames.indexOf(s1);
                if(k >= 0 && k < JyConfig.secondaryOptions.size())
                    activity.secondaryIndex = k;
            }
        } else
        if(adapterview.hashCode() == activity.tertiarySpinner.hashCode())
        {
            String s2 = activity.tertiarySpinner.getSelectedItem().toString();
            if(s2 != null && s2.length() >= 1)
            {
                int l1 = activity.tertiaryNames.indexOf(s2);
                if(l1 >= 0 && l1 < JyConfig.tertiaryOptions.size())
                    activity.tertiaryIndex = l1;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
