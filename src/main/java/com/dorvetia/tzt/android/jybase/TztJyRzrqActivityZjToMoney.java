package com.dorvetia.tzt.android.jybase;

import android.content.Intent;
import android.os.Bundle;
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

	@Override
	protected void onSubmit() {
		String sMoney = toMoneyEdit.getText().toString();
		// Only emptiness is checked here. The amount is not parsed before it is sent.
		if (sMoney.length() <= 0) {
			submitEnabled = true;
			resultOk = false;
			showInfo("输入金额不正确");
		} else {
			requestText = TradeRequestBuilder.buildVolumeQueryRequest(sMoney, "", this.hashCode());
			progressText = "正在提还款,请稍候..";
			submitRequest(null);
		}
	}

	@Override
	public void onRefreshAction() {
		loadData();
	}

	@Override
	public boolean onPacketReceived(byte[] route, ResponsePacket switchMsg,
			int callerID) {
		super.onPacketReceived(route, switchMsg, callerID);
		if (responseBuffer.getFieldCount() > 0
				&& responseBuffer.matchesIphoneKey(this.hashCode())) {
			this.dismissProgressDialog();
			progressText = responseBuffer.getErrorMessage();
			if(responseBuffer.getErrorNo() < 0){
				if(TradeRequestBuilder.isRetryableError(responseBuffer.getErrorNo())){
					 sendQueryRequests(TradeRequestBuilder.counter);
				}
				refreshType=UiEvent.TRefreshToast;
				refreshUi();
			}else{
				refreshType=UiEvent.TRefreshDealResult;
				refreshUi();
				return true;
			}
		}
		return false;
	}

	void loadData() {
		requestText = TradeRequestBuilder.buildAccountStatusRequest(this.hashCode(),
				JyDataHelper.accountSession.accountNo);
		progressText = "正在请求数据";
		submitRequest(requestText);
	}

	void showAccountInfo() {
		LinkedList<String[]> rows = this.responseBuffer.getGridRows();
		// Row 0 is never shown. At least one row after it is needed.
		if (rows == null || rows.size() <= 1)
			return;
		int len = rows.get(1).length;
		// Column positions come from the reply, with defaults of 0, 6 and 4. For example, a
		// 5-column row fails the KYIndex default of 6, and nothing is updated.
		int ZJZEIndex = this.responseBuffer.getInt("CurrencyIndex", 0);
		int KYIndex = this.responseBuffer.getInt("KYIndex", 6);
		int ZFZIndex = this.responseBuffer.getInt("ZFZIndex", 4);
		if (KYIndex >= len || ZFZIndex >= len || ZJZEIndex >= len)
			return;
		// Each row overwrites the same three views, so the last row's values are the ones left on
		// screen.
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

	@Override
	protected boolean onResult() {
		super.onResult();
		// Action 406 brings the account figures and action 421 the repayment result. The input is
		// cleared only after 421.
		if (responseBuffer.isAction406()) {
			showAccountInfo();
		} else if (responseBuffer.isAction421()) {
			toMoneyEdit.setText("");
			String info = responseBuffer.getErrorMessage();
			submitEnabled = true;
			resultOk = false;
			this.postRefreshMessage(info, 1, UiEvent.TActionNone);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		activityKind = intent.getIntExtra("tztActivityKind", 4377);
		setContentView(R.layout.tztrzrqtrade_zhijietomoney);
		this.addToolbarAction("确定",
				ToolbarAction.TZTTBAR_LOCATION_1,
				ToolbarAction.TZTTBAR_ACTION_YES);
		this.addToolbarAction("刷新",
				ToolbarAction.TZTTBAR_LOCATION_3,
				ToolbarAction.TZTTBAR_ACTION_REFRESH);
		this.addToolbarAction("返回",
				ToolbarAction.TZTTBAR_LOCATION_6,
				ToolbarAction.TZTTBAR_ACTION_BACK);
		initViews();
		keyboardView = findViewById(R.id.tztrzrqtrade_zjhk_layout);
		rmbView = (TextView) findViewById(R.id.tztrzrqtrade_zjhk_rmb);
		waitToMoneyView = (TextView) findViewById(R.id.tztrzrqtrade_zjhk_waittomoney);
		canToMoneyView = (TextView) findViewById(R.id.tztrzrqtrade_zjhk_cantomoney);
		toMoneyEdit = (EditText) findViewById(R.id.tztrzrqtrade_zjhk_tomoney);
		toMoneyEdit.setInputType(0);
		toMoneyEdit.setTag("POINTNUM");
		toMoneyEdit.setFocusable(false);
		toMoneyEdit.setOnFocusChangeListener(focusListener);
		toMoneyEdit.setOnClickListener(clickListener);
		keyboardView.setOnClickListener(clickListener);
		// Account data is requested at start; the refresh action repeats it through loadData.
		loadData();
		refreshUi();
	}
}
