/*
 * Bank–securities transfer screen for a credit account: activityKind 4381 moves money from bank to
 * securities and 4382 the other way. updateLayoutsForType shows the amount row and whichever
 * password row the direction needs. doConfirm reads those visibilities to decide what to validate
 * and send, and stores bank, currency, amount and passwords in JyDataHelper before building the
 * request. handlePacket claims replies by the activity's hashCode, and a transfer reply lets
 * showDealResult clear the inputs.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;
import com.dorvetia.tzt.android.widget.TztPassEdit;

public class TztJyRzrqActivityYZZZ extends tztActivityjyBase {

	boolean active = true;
	private LinearLayout amountLayout;
	private LinearLayout bankPassLayout;
	private LinearLayout fundPassLayout;
	private EditText amountEdit;
	private TztPassEdit bankPassEdit;
	private TztPassEdit fundPassEdit;
	Spinner bankSpinner;
	Spinner currencySpinner;
	AdapterView.OnItemSelectedListener itemSelectedListener = new YzzzItemSelectedListener(
			this);

	/**
	 * Returns silently when no bank or currency is selected, or when activityKind is neither
	 * transfer kind; validation failures post a message instead.
	 */
	@Override
	protected void doConfirm() {
		String bank = bankSpinner.getSelectedItem() == null ? null
				: bankSpinner.getSelectedItem().toString();
		if (bank == null || bank.length() < 1)
			return;
		JyDataHelper.selectKey(bank);
		String fundPass = fundPassEdit.getTag(R.string.tztpasstag).toString();
		if (fundPass == null)
			fundPass = "";
		// A hidden password row sends an empty password even if its field holds text.
		if (fundPassLayout.getVisibility() == View.GONE)
			fundPass = "";
		String bankPass = bankPassEdit.getTag(R.string.tztpasstag).toString();
		if (bankPass == null)
			bankPass = "";
		if (bankPassLayout.getVisibility() == View.GONE)
			bankPass = "";
		// Stays "0" when the amount row is hidden; otherwise it is replaced by the typed text and
		// checked.
		String amount = "0";
		String currency = (currencySpinner.getSelectedItem()).toString();
		if (currency == null || currency.length() < 1)
			return;
		JyDataHelper.selectName(currency);
		if (amountLayout.getVisibility() == View.VISIBLE) {
			amount = amountEdit.getText().toString();
			if (amount != null && amount.length() <= 0) {
				// Every rejection path sets replyMsg to true and alertMsg to false before
				// returning. Keep these two together on any new rejection path.
				replyMsg = true;
				alertMsg = false;
				this.postRefreshMessage("输入金额无效", 1, UiEvent.TActionNone);
				return;
			}
			// Unparseable text falls back to 0.0 and is rejected by the next check; e.g. "0.00005"
			// is refused and "0.0001" passes.
			double val = AppConfig.parseDouble(amount, 0.0);
			if (val < 0.0001) {
				replyMsg = true;
				alertMsg = false;
				this.postRefreshMessage("输入金额无效", 1, UiEvent.TActionNone);
				return;
			}
		}
		// Each password is required only while its row is visible, and the fund password is
		// checked before the bank password.
		if (fundPass.length() < 1
				&& fundPassLayout.getVisibility() == View.VISIBLE) {
			replyMsg = true;
			alertMsg = false;
			showInfo("请输入资金密码");
		} else if (bankPass.length() < 1
				&& bankPassLayout.getVisibility() == View.VISIBLE) {
			replyMsg = true;
			alertMsg = false;
			showInfo("请输入银行密码");
		} else {
			JyDataHelper.setBankVolume(amount);
			JyDataHelper.setBankPassword(bankPass);
			JyDataHelper.setFetchPassword(fundPass);
			// Tags the request with this activity's hashCode, the same value handlePacket compares
			// replies against with matchesIphoneKey.
			JyDataHelper.setRequestType(this.hashCode());
			// 4382 builds the securities-to-bank request and 4381 the bank-to-securities one; any
			// other kind, such as the default 0 from onCreate, clears requestText and sends
			// nothing.
			if (activityKind == 4382) {
				requestText = JyDataHelper.buildBankOutRequest();
			} else if (activityKind == 4381) {
				requestText = JyDataHelper.buildBankInRequest();
			} else {
				requestText = "";
				return;
			}
			currentMessage = "正在提交数据,请稍候...";
			submitRequest("");
			return;
		}
	}

	@Override
	protected void doRefresh() {
		postRefresh();
	}

	/**
	 * Claims only replies with at least one field and this activity's hashCode. Negative error
	 * numbers show a toast, after a retry query when the error is retryable. A non-negative reply
	 * to action 425, 426 or 427 uses the deal-result refresh, and any other non-negative reply
	 * posts a refresh with refreshType left as it was.
	 */
	@Override
	public boolean handlePacket(byte[] route, ResponsePacket switchMsg,
			int callerID) {
		super.handlePacket(route, switchMsg, callerID);
		if (responseBuffer.getFieldCount() > 0
				&& responseBuffer.matchesIphoneKey(this.hashCode())) {
			this.dismissProgressDialog();
			currentMessage = responseBuffer.getErrorMessage();
			if (responseBuffer.getErrorNo() < 0) {
				if (RequestSender.isRetryableError(responseBuffer.getErrorNo())) {
					sendQueryRequests(RequestSender.counter);
				}
				refreshType = UiEvent.TRefreshToast;
			} else if (responseBuffer.isAction426Or427Or425()) {
				refreshType = UiEvent.TRefreshDealResult;
			}
			postRefresh();
			return true;
		}
		return false;
	}

	/**
	 * Kinds other than 4381 and 4382 leave the rows and title unchanged; only the 4381 branch sets
	 * the bank-password row's footer background.
	 */
	void updateLayoutsForType() {
		if (activityKind == 4381) // 银行转证券
		{
			amountLayout.setVisibility(View.VISIBLE);
			fundPassLayout.setVisibility(View.GONE);
			bankPassLayout.setVisibility(View.VISIBLE);
			bankPassLayout
					.setBackgroundResource(R.drawable.tzttablegroupcellfooter);
			this.setTitle("银行转证券");
		} else if (activityKind == 4382) // 证券转银行
		{
			amountLayout.setVisibility(View.VISIBLE);
			fundPassLayout.setVisibility(View.VISIBLE);
			bankPassLayout.setVisibility(View.GONE);
			this.setTitle("证券转银行");
		}
	}

	/**
	 * For replies to actions 425 to 427, shows the server message and empties the amount and both
	 * password fields; true is returned in every case.
	 */
	@Override
	protected boolean showDealResult() {
		super.showDealResult();
		if (responseBuffer.isAction426Or427Or425()) {
			this.showInfo(responseBuffer.getErrorMessage());
			amountEdit.setText("");
			bankPassEdit.setText("");
			fundPassEdit.setText("");
			bankPassEdit.clearPassword();
			fundPassEdit.clearPassword();
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tztrzrqtrade_yzzz);
		this.setToolbarButton("确定",
				ToolbarAction.TZTTBAR_LOCATION_1,
				ToolbarAction.TZTTBAR_ACTION_YES);
		this.setToolbarButton("取消",
				ToolbarAction.TZTTBAR_LOCATION_6,
				ToolbarAction.TZTTBAR_ACTION_CANCEL);
		Intent intent = getIntent();
		// Defaults to 0, which matches neither transfer kind.
		activityKind = intent.getIntExtra("tztActivityKind", 0);
		bindToolbarViews();
		amountLayout = (LinearLayout) findViewById(R.id.tztrzrqtrade_yzzz_layout_amount);
		bankPassLayout = (LinearLayout) findViewById(R.id.tztrzrqtrade_yzzz_layout_bankpassword);
		fundPassLayout = (LinearLayout) findViewById(R.id.tztrzrqtrade_yzzz_layout_fundpassword);
		currencySpinner = (Spinner) findViewById(R.id.tztrzrqtrade_yzzz_spinner_currency);
		bankSpinner = (Spinner) findViewById(R.id.tztrzrqtrade_yzzz_spinner_bank);
		amountEdit = (EditText) findViewById(R.id.tztrzrqtrade_yzzz_edit_amount);
		bankPassEdit = (TztPassEdit) findViewById(R.id.tztrzrqtrade_yzzz_edit_bankpassword);
		fundPassEdit = (TztPassEdit) findViewById(R.id.tztrzrqtrade_yzzz_edit_fundpassword);
		keyboardView = findViewById(R.id.tztrzrqtrade_yzzz_yzzzscroll);

		// The amount uses the POINTNUM tag and the passwords use NUM; unlike the password screen,
		// these fields stay focusable and the scroll view also gets focusListener.
		amountEdit.setInputType(InputType.TYPE_NULL);
		amountEdit.setTag("POINTNUM");
		amountEdit.setOnFocusChangeListener(focusListener);
		amountEdit.setOnClickListener(clickListener);
		bankPassEdit.setInputType(InputType.TYPE_NULL);
		bankPassEdit.setTag("NUM");
		bankPassEdit.setOnFocusChangeListener(focusListener);
		bankPassEdit.setOnClickListener(clickListener);
		fundPassEdit.setInputType(InputType.TYPE_NULL);
		fundPassEdit.setTag("NUM");
		fundPassEdit.setOnFocusChangeListener(focusListener);
		fundPassEdit.setOnClickListener(clickListener);
		keyboardView.setOnFocusChangeListener(focusListener);
		keyboardView.setOnClickListener(clickListener);

		// If either list is empty, neither spinner gets an adapter and postRefresh is not called
		// here.
		if (JyDataHelper.nameList.size() > 0
				&& JyDataHelper.keyList.size() > 0) {
			// Currency choices come from JyDataHelper.nameList and bank choices from keyList, and
			// both spinners share one listener.
			ArrayAdapter<String> data = new ArrayAdapter<String>(this,
					this.spinnerItemLayout, JyDataHelper.nameList);
			data.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			currencySpinner.setAdapter(data);
			currencySpinner.setOnItemSelectedListener(itemSelectedListener);
			ArrayAdapter<String> data1 = new ArrayAdapter<String>(this,
					this.spinnerItemLayout, JyDataHelper.keyList);
			data1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			bankSpinner.setAdapter(data1);
			bankSpinner.setOnItemSelectedListener(itemSelectedListener);

			postRefresh();
		}
	}
}
