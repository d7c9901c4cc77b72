/*
 * When the province spinner changes, this rebuilds the city spinner from the cities mapped under
 * that province. It preselects the city stored in valueList at cityIndex. Selections on other
 * spinners are ignored.
 */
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
        if(adapterview.hashCode() == activity.provinceSpinner.hashCode())
        {
            HashMap hashmap = new HashMap();
            String s = activity.provinceSpinner.getSelectedItem().toString();
            hashmap = (HashMap)activity.provinceCityMap.get(s);
            String as[] = new String[hashmap.size()];
            // City order follows the HashMap's iteration order, so the list is not guaranteed to
            // be sorted.
            hashmap.values().toArray(as);
            activity.cityList.clear();
            String s1 = (String)activity.valueList.get(activity.cityIndex);
            // k stays 0, the first city, when the saved city is empty or not in the new list.
            int k = 0;
            for(int j = 0; j < as.length; j++)
            {
            	activity.cityList.add(as[j]);
                if(s1 != null && s1.length() > 0 && as[j]
                        .compareTo(s1) == 0)
                    k = j;
            }
            // A fresh adapter is made each time over the shared cityList, which was cleared and
            // refilled above.
            ArrayAdapter arrayadapter = new ArrayAdapter(activity, activity.spinnerLayout, activity.cityList);
            arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            activity.citySpinner.setAdapter(arrayadapter);
            activity.citySpinner.setSelection(k);
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterview)
    {
    }
}
