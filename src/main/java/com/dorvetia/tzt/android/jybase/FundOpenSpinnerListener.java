package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;

class FundOpenSpinnerListener implements AdapterView.OnItemSelectedListener {
	final tztActivityJyFundOpen activity;

	FundOpenSpinnerListener(tztActivityJyFundOpen context) {
		activity = context;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.typeIndex = activity.typeSpinner.getSelectedItemPosition();
		// Only type index 1 needs an account, so its row is shown, wired up and stored on the
		// activity; every other index hides the row and restores the default type background.
		if (activity.typeIndex == 1) {
			LinearLayout layout = (LinearLayout) activity.findViewById(R.id.tzt_fundopen_layout_account);
			layout.setEnabled(true);
			layout.setVisibility(View.VISIBLE);
			activity.accountLayout = layout;
			activity.accountEdit = (EditText) activity.findViewById(R.id.tzt_fundopen_edit_account);
			// When the new-API flag is set, the system keyboard is suppressed and the field is
			// tagged "NUM" and routed to the activity's own focus and click listeners.
			if (AppConfig.supportsNewApi) {
				activity.accountEdit.setInputType(android.text.InputType.TYPE_NULL);
				activity.accountEdit.setTag("NUM");
				activity.accountEdit.setOnFocusChangeListener(activity.editFocusListener);
				activity.accountEdit.setOnClickListener(activity.editClickListener);
			}
			LinearLayout typeLayout = (LinearLayout) activity.findViewById(R.id.tzt_fundopen_layout_type);
			typeLayout.setBackgroundResource(activity.typeBgWithAccount);
		} else {
			LinearLayout layout = (LinearLayout) activity.findViewById(R.id.tzt_fundopen_layout_account);
			layout.setEnabled(false);
			// INVISIBLE, not GONE, so the hidden account row still keeps its space in the layout.
			layout.setVisibility(View.INVISIBLE);
			LinearLayout typeLayout = (LinearLayout) activity.findViewById(R.id.tzt_fundopen_layout_type);
			typeLayout.setBackgroundResource(activity.typeBgDefault);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
