package com.dorvetia.tzt.android.app;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the stock search box and hands every change to the query screen's input handler.
 */
class tztTextWatcher implements TextWatcher {
	final tztActivityQueryStock queryStock;

	tztTextWatcher(tztActivityQueryStock paramQueryStock) {

		queryStock = paramQueryStock;
	}

	public void afterTextChanged(Editable editable) {

		queryStock.onInputChanged(editable);
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
