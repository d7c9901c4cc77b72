/*
 * Activity screen for opening a fund account with the fund company passed in through intent
 * extras. onCreate fills two parallel lists, viewList of TextViews and valueList of strings, and
 * handleRefreshAction copies the values into the views through updateViews. The menu "yes" item
 * calls doNewUser, which builds a dividend-mode request from fundCode and the spinner choice and
 * submits it. handlePacket then matches the reply to this instance by hashCode and posts a toast
 * or message refresh depending on the error number.
 */
package com.dorvetia.tzt.android.jybase;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.LinkedList;

public class tztActivityJyFundOpen extends tztActivityjyBase
{
	/**
	 * viewList and valueList stay the same length, with lastIndex + 1 entries created in onCreate;
	 * entry i of valueList is shown in the TextView at entry i of viewList.
	 */
	LinkedList viewList = new LinkedList();
	LinkedList valueList = new LinkedList();

	/**
	 * Holds -1 until onCreate selects the first spinner item; doNewUser treats 1 as the option
	 * that sends the typed account and any other value as actionIn 0.
	 */
	int spinnerIndex = -1;
	
	/**
	 * Replaced in onCreate by the tztFundGSDM extra, which can be null if the extra is absent;
	 * doNewUser refuses to send when it is null or empty.
	 */
	String fundCode = "";
	
	// 基金公司代码
	int codeIndex = 0;
	// 基金公司名称
	int nameIndex = codeIndex+1;
	// 基金账号
	int accountIndex = nameIndex+1;	
	// 最后索引
	int lastIndex = accountIndex;
	
	
	// 表格中间
	int cellCenterBg = 0;
	// 表格尾部
	int cellFooterBg = 0;
	
	// 下拉框布局
	int spinnerLayout = 0;
	
	Spinner typeSpinner;
	EditText codeInput;
	LinearLayout accountLayout;
	
	private AdapterView.OnItemSelectedListener itemSelectedListener = new FundOpenSpinnerListener(this);
	
	/**
	 * Walks viewList by index, so valueList must be at least as long; with indices 0..2 only the
	 * code and account slots get views, so the name slot at index 1 stays null and is skipped.
	 */
	private void updateViews() 
	{
		for(int i = 0; i < viewList.size(); ++i)
		{
			TextView view = (TextView)viewList.get(i);
			
			if(view != null)
				view.setText((CharSequence)valueList.get(i));
		}
	}
	
    protected void doNewUser()
    {
        if (fundCode == null || fundCode.length()<1) {
            showInfo("基金公司代码错误，请重新查询！");
            return;
        }
        DividendModeParams params = new DividendModeParams();
        // handlePacket accepts only replies whose key matches this hashCode.
        params.index = hashCode();
        params.jjdjgsdm = fundCode;
        // Index 1 sends actionIn 1 plus the text typed in codeInput as jjtadm, leaving jjtadm
        // unset when the box is empty; every other selection, including the initial 0, sends
        // actionIn 0.
        if (spinnerIndex == 1) {
            params.actionIn = 1;
            String acc = codeInput.getText().toString();
            if (acc != null && acc.length() > 0) {
                params.jjtadm = acc;
            }
        } else {
            params.actionIn = 0;
        }
        // The request text and progress message are stored in inherited fields before
        // submitRequest(null) is called.
        requestText = RequestSender.buildDividendModeRequest(params, "");
        currentMessage = "正在提交系统,请稍候..";
        submitRequest(null);
    }
    
    protected void doCancel()
    {
    	finish();
    }
    
	@Override
	public boolean onViewClick(View v)
	{
		return super.onViewClick(v);
	}
	
	@Override
	public boolean handlePacket(byte[] pData, ResponsePacket value, int thisTime) 
	{
		// The base class sees the packet first; this override only reacts when the reply carries
		// this activity's hashCode key, so replies for other screens return false.
		super.handlePacket(pData, value, thisTime);
		boolean handled = false;

        if (responseBuffer.getFieldCount()>= 0 && responseBuffer.matchesIphoneKey(hashCode())) {

            dismissProgressDialog();
            
            currentMessage = responseBuffer.getErrorMessage();
            
            // A negative error number is a failure: retryable codes resend the query requests, the
            // error text is shown as a toast, and false is returned; zero or above shows a message
            // refresh and returns true.
            if (responseBuffer.getErrorNo()<0)
            {
                if (RequestSender.isRetryableError(responseBuffer.getErrorNo())) {
                	sendQueryRequests(RequestSender.counter);
                }
                
                refreshType = UiEvent.TRefreshToast;
                postRefresh();
                handled = false;
            }
            else
            {
            	refreshType = UiEvent.TRefreshMsg;
                postRefresh();
                handled = true;
            }
        }

		return handled;
	}
	
    protected boolean showDealResult()
    {
    	return super.showDealResult();
    }
    
    @Override
	protected void handleRefreshAction()
	{
		// Only the none and deal-result refresh types copy valueList into the views; other types
		// skip the copy and only run the base handler.
		switch (refreshType)
		{
			case TRefreshNone:
			case TRefreshDealResult:
			{
				updateViews();
				break;
			}
			default:
				break;
		}

		super.handleRefreshAction();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activityKind = getIntent().getIntExtra("tztActivityKind", 4013);
		
		setContentView(R.layout.tzt_jyfund_open);
		
		cellCenterBg = R.drawable.tzttablegroupcellcenter;
		cellFooterBg = R.drawable.tzttablegroupcellfooter;
		spinnerLayout = spinnerItemLayout;
		
		bindToolbarViews();
		
		setToolbarButton("开户", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_NEWUSER);
		setToolbarButton("返回", ToolbarAction.TZTTBAR_LOCATION_6, ToolbarAction.TZTTBAR_ACTION_CANCEL);
		
		typeSpinner = (Spinner)findViewById(R.id.tzt_fundopen_edit_type);
		
		// Fills both lists with lastIndex + 1 placeholders, which is 3 with the current indices,
		// so the set calls below have slots; set on an empty LinkedList throws
		// IndexOutOfBoundsException.
		for(int i = 0; i <= lastIndex; ++i)
		{
			viewList.add(null);
			valueList.add("");
		}
		
		viewList.set(codeIndex, (TextView)findViewById(R.id.tzt_fundopen_edit_code));
		viewList.set(accountIndex, (TextView)findViewById(R.id.tzt_fundopen_edit_account));
		
		fundCode = getIntent().getStringExtra("tztFundGSDM");
		String fundName = getIntent().getStringExtra("tztFundGSMC");
		// The code slot shows the company name from tztFundGSMC, while the code itself stays in
		// fundCode for the request.
		valueList.set(codeIndex, fundName);
		String fundOpenList = getResources().getString(
				R.string.tztfundopenlist);
		// The spinner choices come from one string resource split on "|"; their order decides what
		// index 1 means in doNewUser.
		String[] cpID = AppConfig.splitString(
				fundOpenList, "|");
		ArrayAdapter<String> cpAdapter = new ArrayAdapter<String>(this,
				spinnerLayout, cpID);
		cpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(cpAdapter);
		typeSpinner.setOnItemSelectedListener(itemSelectedListener);
		// Starting on the first choice means a request sent without touching the spinner uses
		// actionIn 0; handleRefreshAction then pushes the initial values if refreshType is none or
		// deal-result.
		this.spinnerIndex = 0;
		typeSpinner.setSelection(this.spinnerIndex);
		handleRefreshAction();
		
        TextView tv = (TextView)findViewById(R.id.tzt_fundopen_label_title);
        tv.setText(titleText);
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
	    
		inflater.inflate(R.menu.tztyesnomenu, menu);
		
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        switch (item.getItemId())
        {
            case R.id.tzt_menu_yes:
            {
            	doNewUser();
                break;
            }
            case R.id.tzt_menu_no:
            {
            	doCancel();
                break;
            }
            default:
                break;
        }
        // Returns true for every item, including ids this menu does not handle.
        return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// findItem results are used without null checks, so both ids must exist in tztyesnomenu;
		// the titles match the toolbar labels.
		MenuItem yes = menu.findItem(R.id.tzt_menu_yes);
		MenuItem no = menu.findItem(R.id.tzt_menu_no);
		
		yes.setTitle("开户");
		no.setTitle("返回");
	    return super.onPrepareOptionsMenu(menu);
	}
}
