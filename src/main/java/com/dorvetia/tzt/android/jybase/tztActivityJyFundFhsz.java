/*
 * An Android activity that shows a fund's code, name and current setting from intent extras and
 * submits a change chosen in a spinner. onCreate must fill the parallel lists viewList and
 * valueList before fillViews copies values into views. doConfirm validates and sends a request
 * tagged with the activity's hashCode. handlePacket accepts only replies carrying that tag and
 * posts a refresh, which handleRefreshAction acts on.
 */
package com.dorvetia.tzt.android.jybase;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.LinkedList;

public class tztActivityJyFundFhsz extends tztActivityjyBase {
	Spinner fhfsSpinner ;
	/**
	 * Parallel to valueList: slot i of this list displays slot i of valueList, using the index
	 * fields below.
	 */
	LinkedList viewList = new LinkedList();
	LinkedList valueList = new LinkedList();
	
	String companyCode = "";
	/**
	 * doConfirm sends this as fhType after a char cast; it stays -1 until onCreate sets 0.
	 */
	int selectedPos = -1;
	/**
	 * Slot positions in the two lists. lastIndex equals nameIndex, so onCreate builds 4 slots; the
	 * spareIndex slot keeps a null view.
	 */
	int codeIndex=0,spareIndex=1,typeIndex=2,nameIndex=3,lastIndex=nameIndex;
	
	private void fillViews(){
		for (int i = 0; i < viewList.size(); i++){
			TextView tv = (TextView)viewList.get(i);
			// Null views, such as the spareIndex slot, are skipped.
			if (tv != null){
				tv.setText((String)valueList.get(i));
			}
		}
	}
	@Override
	protected void doConfirm() {
		String fundCode = (String)valueList.get(codeIndex);
		// A code shorter than 6 characters, for example "12345", shows a message and sends
		// nothing.
		if (fundCode.length() < 6){
			showInfo("\u8f93\u5165\u57fa\u91d1\u4ee3\u7801\u4e0d\u6b63\u786e\uff01");
			return;
		}
		if (companyCode == null || companyCode.length() < 1){
			showInfo("\u57fa\u91d1\u516c\u53f8\u4ee3\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u67e5\u8be2\uff01");
			return;
		}
		FundDividendParams co = new FundDividendParams();
		// A spinner position of 2 becomes char value 2.
		co.fhType = (char)selectedPos;
		co.flag = (char)0xFFFF;
		// handlePacket matches replies against this same hashCode.
		co.index = hashCode();
		co.fundCode = fundCode;
		co.jjdjgsdm = companyCode;
		requestText = RequestSender.buildFundDividendRequest(co,"");
		// currentMessage is set before submitRequest(null) sends requestText.
		currentMessage = "\u6b63\u5728\u63d0\u4ea4\u66f4\u6539,\u8bf7\u7a0d\u5019..";
		submitRequest(null);
	}
	@Override
	protected void doCancel() {
		finish();
	}
	@Override
	public boolean handlePacket(byte[] bytes,ResponsePacket packet,int length) {
		super.handlePacket(bytes,packet,length);
		boolean handled = false;
		// Only responses with a non-negative field count that carry this activity's hashCode are
		// handled; doConfirm sends that same value as index.
		if (responseBuffer.getFieldCount() < 0 || !responseBuffer.matchesIphoneKey(hashCode())){
			return handled;
		}
		dismissProgressDialog();
		currentMessage  = responseBuffer.getErrorMessage();
		
		// On a negative error number, retryable errors re-send the query requests with
		// RequestSender.counter, a toast refresh is posted and false is returned. Any other reply
		// posts a message refresh and returns true.
		if (responseBuffer.getErrorNo() < 0){
			if (RequestSender.isRetryableError(responseBuffer.getErrorNo())){
				sendQueryRequests(RequestSender.counter);				
			}
			refreshType = UiEvent.TRefreshToast;
			postRefresh();
		}else{
			refreshType = UiEvent.TRefreshMsg;
			postRefresh();
			
			handled = true;
		}
		return handled;
	}
	@Override
	protected void handleRefreshAction() {
		// Only the DealResult and None refreshes reload the views; toast and message refreshes
		// leave the fields as they are. super runs in every case.
		switch(refreshType){
		case TRefreshToast:
		case TRefreshMsg:
			break;
		case TRefreshDealResult:
		case TRefreshNone:
			fillViews();
			break;
		}
		super.handleRefreshAction();
	}
	@Override
	protected boolean showDealResult(){
		return super.showDealResult();
	}
	/**
	 * Created at field initialisation and handed this activity.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new FundFhszSpinnerListener(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 4015 when the extra is absent.
		activityKind = getIntent().getIntExtra("tztActivityKind", 4015);
		setContentView(com.dorvetia.R.layout.tzt_jyfund_fhsz);
		// Location 1 triggers update and location 6 triggers cancel; locations 2 to 5 are blank
		// with null actions.
		setToolbarButton("\u66f4\u6539",ToolbarAction.TZTTBAR_LOCATION_1,ToolbarAction.TZTTBAR_ACTION_UPDATE);
		setToolbarButton("",ToolbarAction.TZTTBAR_LOCATION_2,ToolbarAction.TZTTBAR_ACTION_NULL);
		setToolbarButton("",ToolbarAction.TZTTBAR_LOCATION_3,ToolbarAction.TZTTBAR_ACTION_NULL);
		setToolbarButton("",ToolbarAction.TZTTBAR_LOCATION_4,ToolbarAction.TZTTBAR_ACTION_NULL);
		setToolbarButton("",ToolbarAction.TZTTBAR_LOCATION_5,ToolbarAction.TZTTBAR_ACTION_NULL);
		setToolbarButton("\u8fd4\u56de",ToolbarAction.TZTTBAR_LOCATION_6,ToolbarAction.TZTTBAR_ACTION_CANCEL);
		fhfsSpinner = (Spinner)findViewById(com.dorvetia.R.id.tzt_fhsz_edit_fhfs);
		// Pre-sizes both lists, because LinkedList.set below needs the index to exist already.
		for (int i = 0; i <= lastIndex; i++){
			viewList.add(null);
			valueList.add("");
		}
		viewList.set(codeIndex, (TextView)findViewById(com.dorvetia.R.id.tzt_fhsz_edit_code));
		viewList.set(typeIndex, (TextView)findViewById(com.dorvetia.R.id.tzt_fhfs_edit_dqsz));
		viewList.set(nameIndex, (TextView)findViewById(com.dorvetia.R.id.tzt_fhfs_edit_name));
		String fundCode = getIntent().getStringExtra("tztFundCode");
		companyCode = getIntent().getStringExtra("tztFundGSDM");
		String fundName = getIntent().getStringExtra("tztFundName");
		String dqsz = getIntent().getStringExtra("tztFundFhtype");
		valueList.set(codeIndex, fundCode);
		valueList.set(typeIndex, dqsz);
		valueList.set(nameIndex, fundName);
		String fhfsString = getResources().getString(com.dorvetia.R.string.tztfundfhfslist);
		// The resource string is split on "|" into the spinner entries.
		String fhfsList[] = AppConfig.splitString(fhfsString, "|");
		ArrayAdapter arrayAdapter = new ArrayAdapter(this,spinnerItemLayout, fhfsList);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fhfsSpinner.setAdapter(arrayAdapter);
		fhfsSpinner.setOnItemSelectedListener(itemSelectedListener);
		selectedPos = 0;
		fhfsSpinner.setSelection(selectedPos);
		// Runs once so that DealResult or None refreshes show the intent values.
		handleRefreshAction();
		// The window title is copied from the layout's title label.
		TextView tv = (TextView)findViewById(com.dorvetia.R.id.tzt_fhsz_label_title);
		String label = tv.getText().toString();
		setTitle(label);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(com.dorvetia.R.menu.tztyesnomenu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// These menu items mirror the toolbar's update and cancel buttons. Every item is reported
		// as handled.
		switch (item.getItemId()) {
		case com.dorvetia.R.id.tzt_menu_yes:
			doConfirm();
			break;
		case com.dorvetia.R.id.tzt_menu_no:
			doCancel();
			break;
		}
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item1 = menu.findItem(com.dorvetia.R.id.tzt_menu_yes);
		MenuItem item2 = menu.findItem(com.dorvetia.R.id.tzt_menu_no);
		// Uses the same strings as toolbar locations 1 and 6.
		item1.setTitle("\u66f4\u6539");
		item2.setTitle("\u8fd4\u56de");
		return super.onPrepareOptionsMenu(menu);
	}
}
