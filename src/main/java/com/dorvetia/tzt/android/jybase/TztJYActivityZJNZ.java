/*
 * Runs a transfer of funds between two of the user's capital accounts. onCreate binds the out and
 * in spinners and the amount field, then calls resetAndQuery, which sends a capital query keyed by
 * this activity's hashCode. A capital-query reply is shown through showDealResult, which fills
 * both spinners with account names. doConfirm checks the two selections and the amount and sends a
 * transfer request under the same key. handlePacket drops replies with any other key, reports
 * errors as toasts and turns a transfer reply's grid into a summary message.
 */
package com.dorvetia.tzt.android.jybase;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.ArrayList;
import java.util.LinkedList;

public class TztJYActivityZJNZ extends tztActivityjyBase{
	TextView titleLabel;
	Spinner outSpinner,inSpinner;
	EditText amountEdit;
	/**
	 * accountNames and accountIds are parallel lists, cleared and refilled together in
	 * showDealResult, so doConfirm can find an id at the same index as the selected name.
	 */
	ArrayList accountNames = new ArrayList();
	ArrayList accountIds = new ArrayList();
	
	
	int outIndex = -1,inIndex = -1;
	@Override
	protected void doConfirm()
	{
		// Returns without a message when nothing is selected, for example while the spinners are
		// still empty before the capital query has been answered.
		Object outItem = outSpinner.getSelectedItem();
		String outString = outItem == null ? null : outItem.toString();
		if( outString == null || outString.length() < 1) return ;
		String outId = "";
		// If the name is not in accountNames, outId stays "" and is still sent as cashCheck.
		int tmIndex = accountNames.indexOf(outString);
		if( tmIndex >= 0 && tmIndex < accountIds.size())
		{
			outId = (String)accountIds.get(tmIndex);
		}
			
		Object inItem = inSpinner.getSelectedItem();
		String inString = inItem == null ? null : inItem.toString();
		if( inString == null || inString.length() < 1) return ;
		// Case is ignored, so "ab12" and "AB12" count as the same account and are rejected.
		if( outString.compareToIgnoreCase(inString) == 0)
		{
			showInfo("转入帐号和转出帐号不能相同");
			return ;
		}

		String amountString = amountEdit.getText().toString();
		// An empty amount returns silently. A value below 0.0001 is rejected with a message:
		// "0.00005" or "0" fails, while "0.01" passes.
		if( amountString != null && amountString.length() <= 0)
			return ;
		if( AppConfig.parseDouble(amountString, 0.0) < 0.0001)
		{
			showInfo("输入金额无效");
			return ;
		}
		
		FundTransferParams pm = new FundTransferParams();
		// hashCode() is the key that handlePacket checks, so only this activity accepts the reply.
		pm.index = hashCode();
		pm.outFundAccount = outString;
		pm.inFundAccount = inString;
		pm.cashCheck = outId;
		// The amount goes out as the text the user typed, not as the parsed double.
		pm.bankVolume = amountString;
		requestText = RequestSender.buildFundTransferRequest(pm, "");
		currentMessage = "正在提交数据,请稍候...";
		submitRequest("");
	}
	
	@Override
	protected void doCancel() {
		finish();
	}
	
	@Override
	public boolean onViewClick(View v) {
		return super.onViewClick(v);
	}	

	@Override 
	public boolean handlePacket(byte[]rawBytes, ResponsePacket packet,  int length) 
	{	
		super.handlePacket(rawBytes,packet,length);
		if( responseBuffer.getFieldCount() < 0) return false;
			
		// The request key is this activity's hashCode (set in doConfirm and resetAndQuery),
		// so replies carrying another key are ignored here.
		if(!responseBuffer.matchesIphoneKey(hashCode())) return false; 
		dismissProgressDialog();
	
		currentMessage = responseBuffer.getErrorMessage();
		// A negative error number shows a toast; retryable errors also resend the queries for
		// RequestSender.counter.
		if( responseBuffer.getErrorNo() < 0){
			refreshType = UiEvent.TRefreshToast;
			postRefresh();
			if( RequestSender.isRetryableError(responseBuffer.getErrorNo()) )
				{
				sendQueryRequests(RequestSender.counter);
				}
			return false;
		}
		
		// Replies that are not fund exchanges, such as the capital query, fall through to the
		// dealResult refresh at the end.
		refreshType = UiEvent.TRefreshDealResult;
		if( responseBuffer.isFundExchange())
		{
			 // A transfer reply without a grid refreshes only when it carries a non-empty message.
			 if(responseBuffer.getGridCount()< 1) 
			 {
				 if( currentMessage != null  && currentMessage.length() > 0)
				 {
					 refreshType = UiEvent.TRefreshMsg; 
					 postRefresh();
				 }
				 return false;
			 }
			 
			 LinkedList gridRows = responseBuffer.getGridRows();
			 if( gridRows == null || gridRows.size() < 1)  return false;
			 int rowCount = gridRows.size();
			 // first row holds the two column captions
			 String[]gridFields = (String[])gridRows.get(0);
			 if( gridFields == null || gridFields.length < 2)  return false;
		
			 // Example: captions {"A","B"} and rows {"x","1"},{"y","2"} give "A:x;y;B:1;2;", which
			 // is appended to the reply message. Rows with fewer than two fields are skipped.
			 String statString  =  gridFields[0] + ":";
			 
			 String transInfo = "";
			 String ramMoney = "";
			 for( int i = 1; i < rowCount; i++)
			 {
				 String[] rowFields = (String[])gridRows.get(i);
				 if( rowFields == null || rowFields.length < 2)  continue;
				 transInfo += rowFields[0] + ";";
				 ramMoney  += rowFields[1] + ";";
			 }
			 
			 statString += transInfo + gridFields[1] + ":"  + ramMoney;
			 currentMessage += statString;
			 refreshType = UiEvent.TRefreshToast;
			 postRefresh();
			 return true;
		}
		
		postRefresh();
		return true;
	}
	
	void resetAndQuery()
	{
		outIndex = -1;
		inIndex = -1;
		requestText = RequestSender.buildCapitalQueryRequest("", hashCode());
		currentMessage = "正在提交数据,请稍候...";
		submitRequest("");
	}
	@Override
	protected void handleRefreshAction(){
		// Only a default case exists, so every refresh type is handled by the base class.
		switch(refreshType)
		{
			default:
				break;	
		}
		super.handleRefreshAction();
	}
	
	@Override
	protected boolean showDealResult()
	{
		if( responseBuffer.isInquireAllFund())
		{
			if( responseBuffer.getGridCount() < 1)
			{
				return false;
			}
			
			 LinkedList gridRows = responseBuffer.getGridRows();
			 if( gridRows == null || gridRows.size() < 1)  return false;
			 // Both column indexes come from the reply and are -1 when absent. A row is skipped
			 // only if it is shorter than either index, so -1 never causes a skip.
			 int zjzhIndex  = responseBuffer.getInt("JJZJZH", -1);
			 int moneyIndex = responseBuffer.getInt("JJMoneyType", -1);
			 
			 int rowCount = gridRows.size();
			 String[]gridFields ;
			 
			 accountNames.clear();
			 accountIds.clear();
			 // Starts at 1 to skip the caption row.
			 for(int i = 1; i < rowCount; i++)
			 {
				gridFields = (String[])gridRows.get(i);
				if( gridFields == null )
					continue;
				if(  gridFields.length <  zjzhIndex || gridFields.length < moneyIndex )
					continue;
				accountNames.add(gridFields[0]);
				accountIds.add(gridFields[0]);
			
			 }
			 
			 // Each spinner gets its own adapter, but both adapters are backed by the same
			 // accountNames list.
			 ArrayAdapter aa =
			    	new ArrayAdapter(this,spinnerItemLayout,accountNames);
			 aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			 outSpinner.setAdapter(aa);
			 ArrayAdapter aa2 =
				    	new ArrayAdapter(this,spinnerItemLayout,accountNames);
			 aa2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			 inSpinner.setAdapter(aa2);
		}
		else if( responseBuffer.isFundExchange())
		{
		}
		
		return super.showDealResult();
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        setContentView(R.layout.tzt_jy_zjnz);
        bindToolbarViews();
    	setToolbarButton("确定", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_YES);
    	setToolbarButton("取消", ToolbarAction.TZTTBAR_LOCATION_6, ToolbarAction.TZTTBAR_ACTION_CANCEL);   
    	
        keyboardView = (LinearLayout) findViewById(R.id.tztzjnzlayout);
 
        titleLabel = (TextView) findViewById(R.id.tzt_zjnz_label_title);
        outSpinner = (Spinner) findViewById(R.id.tzt_zjnz_spinner_out);
        inSpinner = (Spinner) findViewById(R.id.tzt_zjnz_spinner_in);
        amountEdit = (EditText) findViewById(R.id.tzt_zjnz_edit_amount);
   
         // Defaults to 0 when the intent lacks the extra.
         activityKind = getIntent().getIntExtra("tztActivityKind", 0);  
         
         // Here TYPE_NULL stops the system soft keyboard for the amount field, and focus and
         // clicks on the field and on keyboardView go through the shared listeners.
         if( AppConfig.supportsNewApi)
         {
         	amountEdit.setInputType(InputType.TYPE_NULL);			
         	amountEdit.setTag("POINTNUM");			

            amountEdit.setOnFocusChangeListener(focusListener);
            keyboardView.setOnFocusChangeListener(focusListener);
            
            amountEdit.setOnClickListener(clickListener);
            keyboardView.setOnClickListener(clickListener);
         }
         setTitle(titleLabel.getText().toString());
         
         // Queries the accounts at creation, so the spinners fill once the reply is handled.
         resetAndQuery();
         
         handleRefreshAction();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tztyesnomenu, menu);
		return super.onCreateOptionsMenu(menu);

	} 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		//是
		case R.id.tzt_menu_yes:
			doConfirm();
			break;
		//否
		case R.id.tzt_menu_no:
			doCancel();
			break;
		default:
			break;
		}
		
		// Returns true for every item, unknown ids included, so the event is consumed here.
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		return super.onPrepareOptionsMenu(menu);
	}
}
