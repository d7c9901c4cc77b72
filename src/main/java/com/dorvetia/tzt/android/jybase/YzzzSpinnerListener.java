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
		// On a group change, swaps in that group's list from JyConfig.groupedItems.
		if(adapterview.hashCode() == activity.groupSpinner.hashCode())
		{
			String s = activity.groupSpinner.getSelectedItem().toString();
			if(s != null && s.length() >= 1)
			{
				ArrayAdapter arrayadapter = new ArrayAdapter(activity, activity.spinnerLayout, (List)JyConfig.groupedItems.get(s));
				arrayadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				activity.itemSpinner.setAdapter(arrayadapter);
			}
		} else
		if(adapterview.hashCode() == activity.itemSpinner.hashCode())
		{
			// Blank item text is looked up as "". The activity is then told of the change.
			String s1 = activity.itemSpinner.getSelectedItem().toString();
			if(s1 == null || s1.length() < 1)
				s1 = "";
			activity.selectedItem = JyConfig.findItem(s1);
			activity.onItemChanged();
		}
	}
	@Override
	public void onNothingSelected(AdapterView adapterview)
	{
	}
}
