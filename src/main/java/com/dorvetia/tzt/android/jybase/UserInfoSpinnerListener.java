package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.HashMap;

class UserInfoSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    final TztJYActivityUserInfo activity;

    UserInfoSpinnerListener(TztJYActivityUserInfo tztJYActivityUserInfo)
    {
        activity = tztJYActivityUserInfo;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i, long l)
    {
        // On a group change, rebuilds the item spinner from the selected group's map.
        if(adapterview.hashCode() == activity.groupSpinner.hashCode())
        {
            HashMap hashmap = new HashMap();
            String s = activity.groupSpinner.getSelectedItem().toString();
            hashmap = (HashMap)activity.groupItems.get(s);
            String as[] = new String[hashmap.size()];
            // Item order follows the HashMap's value order.
            hashmap.values().toArray(as);
            activity.itemNames.clear();
            String s1 = (String)activity.currentValues.get(activity.valueIndex);
            int k = 0;
            for(int j = 0; j < as.length; j++)
            {
            	activity.itemNames.add(as[j]);
                // Preselects the item equal to the current value at valueIndex. If several match,
                // the last wins; with no match, the first is selected.
                if(s1 != null && s1.length() > 0 && as[j]
                        .compareTo(s1) == 0)
                    k = j;
            }
            ArrayAdapter arrayadapter = new ArrayAdapter(activity, activity.spinnerLayout, activity.itemNames);
            arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.itemSpinner.setAdapter(arrayadapter);
            activity.itemSpinner.setSelection(k);
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
