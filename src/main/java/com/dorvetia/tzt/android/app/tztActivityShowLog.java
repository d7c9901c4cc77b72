/*
 * Dialog activity that reads DataFile.readLog() once on creation and shows that text in its single
 * text view.
 */
package com.dorvetia.tzt.android.app;

import android.os.Bundle;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.DataFile;

public class tztActivityShowLog extends tztActivityBaseDialog {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzt_infocontent);
		
		initLayout();
		
    	TextView t = (TextView)findViewById(R.id.tzt_ic_text);
    	
    	t.setText(DataFile.readLog());
	}		
}
