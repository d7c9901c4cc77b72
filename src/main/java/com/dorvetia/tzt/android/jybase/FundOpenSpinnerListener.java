/*
 * Shows or hides the account row of a fund-opening form according to the type spinner's position.
 * Position 1 reveals the account layout and stores it and its edit field on the activity. When
 * AppConfig.supportsNewApi is set, it also wires that field to the activity's own focus and click
 * listeners. Any other position hides the row. The type row's background switches between
 * cellCenterBg and cellFooterBg to match.
 */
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
		// Reads the position from typeSpinner itself rather than from the callback's argument.
		activity.spinnerIndex = activity.typeSpinner.getSelectedItemPosition();
		if (activity.spinnerIndex == 1) {
			LinearLayout layout = (LinearLayout) activity.findViewById(R.id.tzt_fundopen_layout_account);
			layout.setEnabled(true);
			layout.setVisibility(View.VISIBLE);
			activity.accountLayout = layout;
			activity.codeInput = (EditText) activity.findViewById(R.id.tzt_fundopen_edit_account);
			if (AppConfig.supportsNewApi) {
				// TYPE_NULL stops the system keyboard from opening for this field. The NUM tag and
				// the activity's shared listeners then receive its focus changes and clicks.
				activity.codeInput.setInputType(android.text.InputType.TYPE_NULL);
				activity.codeInput.setTag("NUM");
				activity.codeInput.setOnFocusChangeListener(activity.focusListener);
				activity.codeInput.setOnClickListener(activity.clickListener);
			}
			LinearLayout typeLayout = (LinearLayout) activity.findViewById(R.id.tzt_fundopen_layout_type);
			typeLayout.setBackgroundResource(activity.cellCenterBg);
		} else {
			LinearLayout layout = (LinearLayout) activity.findViewById(R.id.tzt_fundopen_layout_account);
			layout.setEnabled(false);
			// INVISIBLE keeps the row's space in the layout, unlike GONE.
			layout.setVisibility(View.INVISIBLE);
			LinearLayout typeLayout = (LinearLayout) activity.findViewById(R.id.tzt_fundopen_layout_type);
			typeLayout.setBackgroundResource(activity.cellFooterBg);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
