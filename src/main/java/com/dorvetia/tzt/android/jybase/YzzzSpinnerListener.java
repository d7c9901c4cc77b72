/*
 * Couples two spinners. Choosing a currency entry repopulates the bank spinner. Choosing a bank
 * sets passwordVisible from JyConfig.isAllowed and refreshes the activity's layout.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.List;

class YzzzSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
	final TztJYActivityYZZZ activity;
	YzzzSpinnerListener(TztJYActivityYZZZ tztJYActivityYZZZ)
	{
		activity = tztJYActivityYZZZ;
	}
	@Override
	public void onItemSelected(AdapterView adapterview, View view, int i, long l)
	{
		// On a group change, swaps in that group's list from JyConfig.tagMap.
		if(adapterview.hashCode() == activity.currencySpinner.hashCode())
		{
			String s = activity.currencySpinner.getSelectedItem().toString();
			// An empty label leaves the bank spinner's current list in place.
			if(s != null && s.length() >= 1)
			{
				ArrayAdapter arrayadapter = new ArrayAdapter(activity, activity.spinnerItemLayout, (List)JyConfig.tagMap.get(s));
				arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				activity.bankSpinner.setAdapter(arrayadapter);
			}
		} else
		if(adapterview.hashCode() == activity.bankSpinner.hashCode())
		{
			String s1 = activity.bankSpinner.getSelectedItem().toString();
			if(s1 == null || s1.length() < 1)
				s1 = "";
			// A null label becomes an empty string before the isAllowed check, and the layout is
			// then updated to match the new flag.
			activity.passwordVisible = JyConfig.isAllowed(s1);
			activity.updateLayoutForKind();
		}
	}
	@Override
	public void onNothingSelected(AdapterView adapterview)
	{
	}
}
