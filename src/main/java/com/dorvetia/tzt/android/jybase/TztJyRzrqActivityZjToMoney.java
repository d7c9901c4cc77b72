/*
 * Credit-account repayment screen: loadData sends an account-status query on create and on every
 * refresh, and showDealResult fills rmbView, waitToMoneyView and canToMoneyView from the grid
 * reply. doConfirm sends the typed amount as a request keyed by the activity's hashCode. A reply
 * to it clears the amount and shows the server message. handlePacket claims replies carrying that
 * key and sets the refresh type from the error number.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import java.util.LinkedList;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

public class TztJyRzrqActivityZjToMoney extends tztActivityjyBase {

	private TextView rmbView;
	private TextView waitToMoneyView;
	private TextView canToMoneyView;
	private EditText toMoneyEdit;

	/**
	 * Only an empty amount is refused here; any other text, numeric or not, is sent as typed.
	 */
	@Override
	protected void doConfirm() {
		String sMoney = toMoneyEdit.getText().toString();
		if (sMoney.length() <= 0) {
			replyMsg = true;
			alertMsg = false;
			showInfo("输入金额不正确");
		} else {
			requestText = RequestSender.buildVolumeQueryRequest(sMoney, "", this.hashCode());
			currentMessage = "正在提还款,请稍候..";
			submitRequest(null);
		}
	}

	/**
	 * Refresh re-sends the status query instead of only redrawing, unlike the other two screens.
	 */
	@Override
	public void doRefresh() {
		loadData();
	}

	/**
	 * On a claimed reply with a negative error number, a toast refresh is posted (after a retry
	 * query when the error is retryable) and false is returned; only the non-negative branch
	 * returns true.
	 */
	@Override
	public boolean handlePacket(byte[] route, ResponsePacket switchMsg,
			int callerID) {
		super.handlePacket(route, switchMsg, callerID);
		if (responseBuffer.getFieldCount() > 0
				&& responseBuffer.matchesIphoneKey(this.hashCode())) {
			this.dismissProgressDialog();
			currentMessage = responseBuffer.getErrorMessage();
			if(responseBuffer.getErrorNo() < 0){
				if(RequestSender.isRetryableError(responseBuffer.getErrorNo())){
					 sendQueryRequests(RequestSender.counter);
				}
				refreshType=UiEvent.TRefreshToast;
				postRefresh();
			}else{
				refreshType=UiEvent.TRefreshDealResult;
				postRefresh();
				return true;
			}
		}
		return false;
	}

	void loadData() {
		requestText = RequestSender.buildAccountStatusRequest(this.hashCode(),
				JyDataHelper.loginState.account);
		currentMessage = "正在请求数据";
		submitRequest(requestText);
	}

	/**
	 * Row 0 is skipped, and the columns come from the reply's CurrencyIndex, KYIndex and ZFZIndex
	 * fields, defaulting to 0, 6 and 4. If any index is not below row 1's length, nothing is
	 * shown.
	 */
	void showAccountInfo() {
		LinkedList<String[]> rows = this.responseBuffer.getGridRows();
		if (rows == null || rows.size() <= 1)
			return;
		int len = rows.get(1).length;
		int ZJZEIndex = this.responseBuffer.getInt("CurrencyIndex", 0);
		int KYIndex = this.responseBuffer.getInt("KYIndex", 6);
		int ZFZIndex = this.responseBuffer.getInt("ZFZIndex", 4);
		if (KYIndex >= len || ZFZIndex >= len || ZJZEIndex >= len)
			return;
		// Each row overwrites the same three views, so the last row's values remain; e.g. with
		// rows 0 to 2 the views show row 2.
		for (int i = 1; i < rows.size(); ++i) {
			String[] rowStr = rows.get(i);
			String cantomoney = rowStr[KYIndex];
			if (cantomoney == null)
				cantomoney = "";
			canToMoneyView.setText(cantomoney);
			String waittomoney = rowStr[ZFZIndex];
			if (waittomoney == null)
				waittomoney = "";
			waitToMoneyView.setText(waittomoney);
			String rmb = rowStr[ZJZEIndex];
			if (rmb == null)
				rmb = "";
			rmbView.setText(rmb);
		}
	}

	/**
	 * Action 406 replies fill the views from the grid; action 421 replies clear the amount and
	 * post the server message.
	 */
	@Override
	protected boolean showDealResult() {
		super.showDealResult();
		if (responseBuffer.isAction406()) {
			showAccountInfo();
		} else if (responseBuffer.isAction421()) {
			toMoneyEdit.setText("");
			String info = responseBuffer.getErrorMessage();
			replyMsg = true;
			alertMsg = false;
			this.postRefreshMessage(info, 1, UiEvent.TActionNone);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Defaults to 4377 when the Intent has no tztActivityKind extra.
		activityKind = intent.getIntExtra("tztActivityKind", 4377);
		setContentView(R.layout.tztrzrqtrade_zhijietomoney);
		this.setToolbarButton("确定",
				ToolbarAction.TZTTBAR_LOCATION_1,
				ToolbarAction.TZTTBAR_ACTION_YES);
		this.setToolbarButton("刷新",
				ToolbarAction.TZTTBAR_LOCATION_3,
				ToolbarAction.TZTTBAR_ACTION_REFRESH);
		this.setToolbarButton("返回",
				ToolbarAction.TZTTBAR_LOCATION_6,
				ToolbarAction.TZTTBAR_ACTION_BACK);
		bindToolbarViews();
		keyboardView = findViewById(R.id.tztrzrqtrade_zjhk_layout);
		rmbView = (TextView) findViewById(R.id.tztrzrqtrade_zjhk_rmb);
		waitToMoneyView = (TextView) findViewById(R.id.tztrzrqtrade_zjhk_waittomoney);
		canToMoneyView = (TextView) findViewById(R.id.tztrzrqtrade_zjhk_cantomoney);
		toMoneyEdit = (EditText) findViewById(R.id.tztrzrqtrade_zjhk_tomoney);
		// TYPE_NULL together with setFocusable(false) keeps the system keyboard closed; taps go to
		// clickListener.
		toMoneyEdit.setInputType(InputType.TYPE_NULL);
		toMoneyEdit.setTag("POINTNUM");
		toMoneyEdit.setFocusable(false);
		toMoneyEdit.setOnFocusChangeListener(focusListener);
		toMoneyEdit.setOnClickListener(clickListener);
		keyboardView.setOnClickListener(clickListener);
		// Queries account status immediately so the views fill without a manual refresh.
		loadData();
		postRefresh();
	}
}
