/*
 * Screen that moves money from bank to securities account (kind 3808), from securities to bank
 * (3809), or queries the bank balance (3811), chosen by the integer read from the launching
 * intent. onCreate binds the views and hides the rows the chosen kind does not use. It fills the
 * currency spinner from JyConfig.nameList and the bank spinner from the tagMap list of the first
 * name. doConfirm copies the selections, amount and passwords into JyConfig, builds the request
 * text for the kind and submits it. handlePacket accepts only replies keyed with this activity's
 * hashCode, the value doConfirm sets as request type.
 */
package com.dorvetia.tzt.android.jybase;

import android.os.Bundle;
import android.text.InputType;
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
import com.dorvetia.tzt.android.widget.TztPassEdit;

import java.util.List;

public class TztJYActivityYZZZ extends tztActivityjyBase {

	TextView titleLabel;
	TztPassEdit passwordEdit;
	Spinner currencySpinner;
	Spinner bankSpinner;
	EditText amountEdit;
	TztPassEdit bankPasswordEdit;
	/**
	 * Starts true and is cleared only for kind 3809 by updateLayoutForKind; doConfirm then blanks
	 * the bank password for that kind.
	 */
	boolean passwordVisible = true;
		
	private AdapterView.OnItemSelectedListener itemSelectedListener = new YzzzSpinnerListener(this);
	
	@Override
	protected void doConfirm() {
		// Returns without submitting when no bank is selected or its text is empty; the bank goes
		// to JyConfig before any other field is read.
		String bank = bankSpinner.getSelectedItem() == null ? null
				: bankSpinner.getSelectedItem().toString();
		if(bank == null || bank.length() < 1)
			return;
		JyConfig.selectKey(bank);
		
		String currency = "";
		// The password is read from the view's tag under R.string.tztpasstag, not from its visible
		// text.
		String tradepass = passwordEdit.getTag(R.string.tztpasstag).toString();
		if(tradepass == null)
			tradepass = "";
		
		String bankpass = bankPasswordEdit.getTag(R.string.tztpasstag).toString();
		if(bankpass == null)
			bankpass = "";
		
		// balance queries (3811) do not use a currency
		if(activityKind != 3811){
			// Transfers require a currency; for 3811 the empty string is passed to selectName.
			currency = currencySpinner.getSelectedItem() == null ? null
					: currencySpinner.getSelectedItem().toString();
			if(currency == null || currency.length() < 1)
				return;
		}
		JyConfig.selectName(currency);
		
		String amount = "";
		// Only transfers read the amount; other kinds send "0". An empty field returns silently,
		// and a value such as "0.00005", parsed to 0.00005 and below 0.0001, shows the
		// invalid-amount toast and returns.
		if(activityKind != 3808 && activityKind != 3809)
			amount = "0";
		if(activityKind == 3808 || activityKind == 3809){
			amount = amountEdit.getText().toString();
			if(amount != null && amount.length() <= 0)
				return;
			double val = AppConfig.parseDouble(amount, 0.0);
			if(val < 0.0001){
				showToast("输入金额无效");
				return;
			}
		}
		JyConfig.setBankVolume(amount);
		
		JyConfig.setBankPassword(bankpass);
		JyConfig.setPassword(tradepass);
		// handlePacket compares replies against this same hashCode, so both must use the same
		// instance value.
		JyConfig.setRequestType(this.hashCode());
		
		// For 3809 passwordVisible is already false, so the bank password is cleared before
		// building the request. Any kind other than these three leaves requestText empty and
		// returns without submitting.
		if(activityKind == 3809){
			if(!passwordVisible)
				JyConfig.setBankPassword("");
			requestText = JyConfig.buildBankOutRequest();
		}
		else if(activityKind == 3808){
			requestText = JyConfig.buildBankInRequest();
		}
		else if(activityKind == 3811){
			requestText = JyConfig.buildBalanceRequest();
		}
		else{
			requestText = "";
			return;
		}
		
		currentMessage = "正在提交数据,请稍候...";
		submitRequest("");
	}

	@Override
	protected void doCancel() {
		finish();
	}

	@Override
	public boolean onViewClick(View view){
		return super.onViewClick(view);
	}
	
	@Override
	public boolean handlePacket(final byte[] buffer, ResponsePacket packet,
			int length) {
		boolean handled = false;
		// The superclass handles the packet first; this method then acts only on replies carrying
		// this activity's key. A negative error number shows a toast and, when RequestSender
		// counts it as retryable, resends queries, leaving the result false. Otherwise actions 126
		// and 128 also toast, and the result is true.
		super.handlePacket(buffer, packet, length);

		if(responseBuffer.getFieldCount() >= 0 && responseBuffer.matchesIphoneKey(this.hashCode())){
			dismissProgressDialog();
			currentMessage = responseBuffer.getErrorMessage();
			if(responseBuffer.getErrorNo() < 0){
				refreshType = UiEvent.TRefreshToast;
				postRefresh();
				if(RequestSender.isRetryableError(responseBuffer.getErrorNo())){
					sendQueryRequests(RequestSender.counter);					
				}
			} else {
				if(responseBuffer.isAction126() || responseBuffer.isAction128()){
					refreshType = UiEvent.TRefreshToast;
					postRefresh();
				}
				handled = true;
			}
		}
				
		return handled;
	}
	

	/**
	 * Unused rows get zeroParams as well as INVISIBLE, because INVISIBLE alone still reserves
	 * their space. 3808 hides the trade password row, 3809 the bank password row, and 3811 the
	 * currency, amount and password rows. Any other kind hides nothing and only copies the label
	 * into the window title.
	 */
	void updateLayoutForKind(){
		if(activityKind == 3808){
			titleLabel.setText("银行转证券");
			LinearLayout beijingLayout = (LinearLayout)findViewById(R.id.tzt_yzzz_layout_password);
			beijingLayout.setLayoutParams(zeroParams);
			beijingLayout.setVisibility(View.INVISIBLE);
		}
		else if(activityKind == 3809){
			titleLabel.setText("证券转银行");
			passwordVisible = false;
			LinearLayout beijingLayout = (LinearLayout)findViewById(R.id.tzt_yzzz_layout_bankpassword);
			if(!passwordVisible){
				beijingLayout.setLayoutParams(zeroParams);
			}
			beijingLayout.setVisibility(passwordVisible ? View.VISIBLE : View.INVISIBLE);
			bankPasswordEdit.setVisibility(passwordVisible ? View.VISIBLE : View.INVISIBLE);
		}
		else if(activityKind == 3811){
			titleLabel.setText("查询余额");
			LinearLayout layout = (LinearLayout)findViewById(R.id.tzt_yzzz_layout_currency);
			layout.setLayoutParams(zeroParams);
			layout.setVisibility(View.INVISIBLE);
			LinearLayout layout2 = (LinearLayout)findViewById(R.id.tzt_yzzz_layout_amount);
			layout2.setLayoutParams(zeroParams);
			layout2.setVisibility(View.INVISIBLE);
			LinearLayout layout3 = (LinearLayout)findViewById(R.id.tzt_yzzz_layout_bank);
			layout3.setBackgroundResource(R.drawable.tzttablegroupcellheader);
			LinearLayout layout4 = (LinearLayout)findViewById(R.id.tzt_yzzz_layout_password);
			layout4.setLayoutParams(zeroParams);
			layout4.setVisibility(View.INVISIBLE);
			passwordEdit.setVisibility(View.INVISIBLE);
		}
		setTitle(titleLabel.getText().toString());
	}
	
	@Override
	protected void handleRefreshAction() {
		// The switch has only a default branch, so every refreshType goes straight to the
		// superclass.
		switch(refreshType){
		default:
			break;
		}

		super.handleRefreshAction();
	}
	
	@Override
	protected boolean showDealResult() {
		return super.showDealResult();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.tzt_jy_yzzz);

		setToolbarButton("确定", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_YES);
		setToolbarButton("取消", ToolbarAction.TZTTBAR_LOCATION_6, ToolbarAction.TZTTBAR_ACTION_CANCEL);
		
		keyboardView = (LinearLayout)findViewById(R.id.tztyzzzlayout);
		
		titleLabel = (TextView)findViewById(R.id.tzt_yzzz_label_title);
		
		currencySpinner = (Spinner)findViewById(R.id.tzt_yzzz_spinner_currency);
		
		bankSpinner = (Spinner)findViewById(R.id.tzt_yzzz_spinner_bank);
		
		amountEdit = (EditText)findViewById(R.id.tzt_yzzz_edit_amount);
		
		passwordEdit = (TztPassEdit)findViewById(R.id.tzt_yzzz_edit_password);

		bankPasswordEdit = (TztPassEdit)findViewById(R.id.tzt_yzzz_edit_bankpassword);
		
		// Defaults to 0 when the extra is missing; then no row is hidden and doConfirm never
		// submits.
		activityKind = getIntent().getIntExtra("tztActivityKind", 0);
		updateLayoutForKind();
		
		// With this flag the system keyboard is disabled and the tags "POINTNUM" and "NUM" are
		// set, while the shared focus and click listeners are attached to the three fields and the
		// keyboard layout.
		if(AppConfig.supportsNewApi){
			amountEdit.setInputType(InputType.TYPE_NULL);
			passwordEdit.setInputType(InputType.TYPE_NULL);
			bankPasswordEdit.setInputType(InputType.TYPE_NULL);

			amountEdit.setTag("POINTNUM");
			passwordEdit.setTag("NUM");
			bankPasswordEdit.setTag("NUM");

			amountEdit.setOnFocusChangeListener(focusListener);
			passwordEdit.setOnFocusChangeListener(focusListener);
			bankPasswordEdit.setOnFocusChangeListener(focusListener);

			keyboardView.setOnFocusChangeListener(focusListener);

			amountEdit.setOnClickListener(clickListener);
			passwordEdit.setOnClickListener(clickListener);
			bankPasswordEdit.setOnClickListener(clickListener);
			keyboardView.setOnClickListener(clickListener);
		}
		
		// Both lists must be non-empty; otherwise the spinners get no adapter and handleRefreshAction
		// is not called.
		if(JyConfig.nameList.size() > 0 && JyConfig.keyList.size() > 0){
			//currency
			ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this, spinnerItemLayout, JyConfig.nameList);
			currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			currencySpinner.setAdapter(currencyAdapter);
			
			//bank
			List<String> bankListCurrent = (List<String>) JyConfig.tagMap.get(JyConfig.nameList.get(0));
			// The bank list shown is the one for the first currency in nameList.
			ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(this, spinnerItemLayout, bankListCurrent);
			bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			bankSpinner.setAdapter(bankAdapter);
			bankSpinner.setOnItemSelectedListener(itemSelectedListener);
			
			handleRefreshAction();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tztyesnomenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both items reuse the toolbar's confirm and cancel paths; true is returned for every
		// item, matched or not.
		switch(item.getItemId()){
		case R.id.tzt_menu_yes: this.doConfirm(); break;
		case R.id.tzt_menu_no: this.doCancel(); break;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
}
