/*
 * Activity that shows a form of three text fields, a toggle and a spinner of three action labels,
 * with a SubmitClickListener on the OK button and an empty SpinnerListener on the spinner. Both
 * listeners hold this activity and read its package-private fields directly. The activity also
 * acts as MessageListener and context for dispatched requests, and replies are only logged.
 */
package com.dorvetia.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.dorvetia.R;
import com.dorvetia.tzt.MessageListener;

import java.util.LinkedList;

public class TztIfApp extends Activity implements MessageListener {
	EditText accountEdit;
	EditText stockCodeEdit;
	EditText mobileCodeEdit;
	ToggleButton fundStateToggle;
	Spinner actionSpinner;
	MessageListener callback;
	
	Activity context = null;
	
	/**
	 * Spinner labels each start with a four-digit code, which SubmitClickListener cuts off as the
	 * request key.
	 */
	LinkedList actions = new LinkedList();
	
	int selectedIndex = 0;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tztmain);
		// Set here because SubmitClickListener passes callback and context to RequestDispatcher on
		// each click.
		callback = this;
		context = this;
		
		actions.add("3814-快速买入"); 
		actions.add("3815-快速卖出");
		actions.add("3817-委托交易");

		((Button)findViewById(R.id.testbtnOK)).setOnClickListener(clickListener);
		
		accountEdit = (EditText)findViewById(R.id.testaccount);
		stockCodeEdit = (EditText)findViewById(R.id.teststockcode);
		mobileCodeEdit = (EditText)findViewById(R.id.testmobilecode);
		
		fundStateToggle = (ToggleButton)findViewById(R.id.testfundaccountstate);
		
		actionSpinner = (Spinner)findViewById(R.id.testactionlist);

		String[] actionStrs = new String[actions.size()];
		actions.toArray(actionStrs);  
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, actionStrs);  
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		actionSpinner.setAdapter(adapter);
		actionSpinner.setOnItemSelectedListener(spinnerListener);
		selectedIndex = 0;
		actionSpinner.setSelection(selectedIndex);
	}

	/**
	 * Field initializers run before onCreate, so these listeners exist when onCreate registers
	 * them.
	 */
	private AdapterView.OnItemSelectedListener spinnerListener = new SpinnerListener(this);
	private View.OnClickListener clickListener = new SubmitClickListener(this);
	
	@Override
	public void notifyMessage(String s, int type, final Activity activity) {
		Log.e("IFAppDealData", new String(s));
	}
};
