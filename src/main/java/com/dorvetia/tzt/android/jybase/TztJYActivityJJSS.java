/*
 * Runs a fund order form whose seven slots (code, account, amount, name, status, funds, net value)
 * are kept as three index-aligned lists of views, values and labels. onCreate builds the slots and
 * configureLayout hides or relabels rows for the activityKind. A six-character code starts
 * doQuery, whose request carries this activity's hashCode. handlePacket accepts only replies with
 * that key, and showDealResult fills values by reply action, often chaining requestFundInfo for
 * the balance or shares. doConfirm validates the form, then either sends at once or, for order
 * kinds, shows a confirmation whose OK goes through handleDialogResult to submitEntrust.
 */
package com.dorvetia.tzt.android.jybase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.ActionCodes;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.LinkedList;

/**
 * For kinds where ActionCodes.isOrderCode is true, a shareholder account from accountList and a
 * confirmation step are used; other kinds send directly and need the company code from a query
 * reply.
 */
public class TztJYActivityJJSS extends tztActivityjyBase {
	// Positions of the form fields within valueViews, values and labels
	int indexCode = 0;
	int indexAccount = 1;
	int indexAmount = 2;
	int indexName = 3;
	int indexStatus = 4;
	int indexFunds = 5;
	int indexNetValue = 6;
	/**
	 * onCreate creates lastIndex + 1 slots in each list, so with indexNetValue at 6 there are
	 * seven slots.
	 */
	int lastIndex = indexNetValue;

	EditText codeEdit;
	TextView accountView;
	EditText amountEdit;

	/**
	 * These three lists are filled together in showDealResult, one entry per grid row with at
	 * least three cells, so one position points to matching entries in all three.
	 */
	LinkedList accountList = new LinkedList();
	LinkedList accountNameList = new LinkedList();
	LinkedList accountTypeList = new LinkedList();
	/**
	 * Stays -1 until an account list arrives; showDealResult sets it to 0 and the picker dialog
	 * changes it, and confirmTrade refuses to trade while it is out of range.
	 */
	int selectedIndex = -1;
	/**
	 * A null entry in valueViews marks a slot whose row is hidden, so updateViews and
	 * saveInputValues skip it.
	 */
	LinkedList valueViews = new LinkedList();
	LinkedList values = new LinkedList();
	LinkedList labels = new LinkedList();
	/**
	 * Keeps onEditTextReady from sending the same code again when the text is re-entered
	 * unchanged.
	 */
	String lastQueriedCode = "";
	/**
	 * Set in onCreate from ActionCodes.isOrderCode(activityKind).
	 */
	boolean accountMode = false;
	/**
	 * resetColumnIndexes sets this to "" and a reply to action 145 fills it; validateInput rejects
	 * non-order kinds while it is empty.
	 */
	String fundCompanyCode;
	/**
	 * Column positions read from a reply by loadColumnIndexes; -1 means the reply gave no usable
	 * position.
	 */
	int stateColumn;
	int priceColumn;
	int sffsColumn;
	int companyCodeColumn;
	int companyNameColumn;
	int fundCodeColumn;
	int fundNameColumn;
	/**
	 * Handles the choice made in the account dialog built in onCreateDialog for id 1000.
	 */
	private DialogInterface.OnClickListener accountClickListener = new StyleDialogListener(this);

	/**
	 * Copies values into the matching views by position, so a value written to the list shows only
	 * after this runs.
	 */
	private void updateViews() {
		for (int i = 0; i < valueViews.size(); i++) {
			TextView view = (TextView) valueViews.get(i);
			if (view != null) {
				view.setText((CharSequence) values.get(i));
			}
		}
	}

	/**
	 * Blanks every slot except code and amount, so the typed input stays while the old name,
	 * status, funds and price are cleared for a new query.
	 */
	private void clearValues() {
		for (int i = 0; i < valueViews.size(); i++) {
			if (i != indexCode && i != indexAmount) {
				values.set(i, "");
			}
		}
		postRefresh();
	}

	@Override
	protected void doQuery() {
		// Typed text is copied into values first, so clearValues below keeps the current code and
		// amount.
		saveInputValues();
		if (valueViews.size() > 0) {
			String code = codeEdit.getText().toString();
			// Codes shorter than six characters are ignored without a message.
			if (code == null || code.length() < 6) {
				return;
			}
			// For query kinds the code must pass PagedQuery.isZjFundCode, otherwise an error is
			// shown; every other kind accepts any code of six or more characters.
			if (!ActionCodes.isQueryCode(activityKind) || PagedQuery.isZjFundCode(code)) {
				lastQueriedCode = code;
				FundInfoParams params = new FundInfoParams();
				// The hashCode is the key handlePacket later checks with matchesIphoneKey, so a
				// reply to another screen's request is ignored.
				params.index = hashCode();
				params.fundCode = code;
				requestText = "";
				if (ActionCodes.isOrderCode(activityKind)) {
					// Kind 4006 uses the detail query; the other order kinds use the plain stock
					// query.
					if (activityKind == 4006) {
						requestText = RequestSender.buildStockDetailQueryRequest(params, "");
					} else {
						requestText = RequestSender.buildStockQueryRequest(params, "");
					}
				} else {
					requestText = RequestSender.buildFundInfoRequest(params, "");
				}
				// An open progress dialog is closed before the new request shows its own.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				currentMessage = "正在查询基金,请稍候..";
				submitRequest(null);
				// Runs after the request is sent, so stale name, status and price vanish while the
				// reply is awaited.
				clearValues();
			} else {
				showInfo("请输入正确的星海产品代码!");
			}
		}
	}

	@Override
	protected void doConfirm() {
		saveInputValues();
		// Nothing is sent unless validateInput passes; it has already shown the reason.
		if (validateInput()) {
			// Order kinds only show a confirmation here; the request itself is sent later by
			// submitEntrust.
			if (ActionCodes.isOrderCode(activityKind)) {
				confirmTrade();
			} else {
				String code = codeEdit.getText().toString();
				String amount = amountEdit.getText().toString();
				FundSubscribeParams params = new FundSubscribeParams();
				params.index = hashCode();
				params.fundCode = code;
				params.jjdjgsdm = fundCompanyCode;
				params.amount = amount;
				// Kinds are paired (4001/4051, 4002/4052, 4003/4053) onto one request builder
				// each; a non-order kind outside these pairs sends nothing.
				if (activityKind == 4001 || activityKind == 4051) {
					requestText = RequestSender.buildFundSubscribeRequest(params, "");
					currentMessage = "正在提交数据,请稍候..";
					submitRequest(null);
				} else if (activityKind == 4002 || activityKind == 4052) {
					requestText = RequestSender.buildFundPurchaseRequest(params, "");
					currentMessage = "正在提交数据,请稍候..";
					submitRequest(null);
				} else if (activityKind == 4003 || activityKind == 4053) {
					requestText = RequestSender.buildFundPriceQueryRequest(params, "");
					currentMessage = "正在提交数据,请稍候..";
					submitRequest(null);
				}
			}
		}
	}

	@Override
	protected void handleDialogResult(DialogInterface dialog1, UiEvent dialogAction) {
		// Only the OK button of a pending trade confirmation submits the order.
		if (dialogAction == UiEvent.TActionDlgOk) {
			if (action == UiEvent.TActionTrade) {
				// The action is cleared before submitting, so a second OK on the same dialog does
				// not send the order twice.
				action = UiEvent.TActionNone;
				submitEntrust();
			}
		}
		// The base handler runs for every button, including after a submit.
		super.handleDialogResult(dialog1, dialogAction);
	}

	@Override
	public void onEditTextReady(EditText view) {
		// Only the code field triggers an automatic query.
		if (view == codeEdit) {
			String text = view.getText().toString();
			if (text != null) {
				text = text.trim();
			}
			// Exactly six characters after trimming and differing from lastQueriedCode: typing
			// "1234567" does not query, and re-entering the last queried code does not query
			// again.
			if (text.length() == 6 && text.compareTo(lastQueriedCode) != 0) {
				doQuery();
			}
		}
	}

	@Override
	protected void onTextViewReady(TextView view) {
		// The account picker opens only after an account list has arrived.
		if (view == accountView && accountList.size() > 0) {
			showDialog(1000);
		}
	}

	@Override
	public boolean onViewClick(View view) {
		return super.onViewClick(view);
	}

	@Override
	public boolean handlePacket(byte[] packetData, ResponsePacket packet, int error) {
		boolean dataReady = false;
		// The base class handles the packet first; this method then reads the shared
		// responseBuffer.
		super.handlePacket(packetData, packet, error);
		// Replies without this activity's key are left alone and the method returns false.
		if (responseBuffer.getFieldCount() >= 0 && responseBuffer.matchesIphoneKey(hashCode())) {
			dismissProgressDialog();
			String errorMsg = responseBuffer.getErrorMessage();
			// A negative error number becomes a toast; for codes RequestSender.isRetryableError
			// accepts, the queries are sent again with RequestSender.counter.
			if (responseBuffer.getErrorNo() < 0) {
				currentMessage = errorMsg;
				if (RequestSender.isRetryableError(responseBuffer.getErrorNo())) {
					sendQueryRequests(RequestSender.counter);
				}
				refreshType = UiEvent.TRefreshToast;
			} else {
				refreshType = UiEvent.TRefreshDealResult;
				// Returns true only for a reply with a non-negative error number that matched this
				// activity.
				dataReady = true;
			}
			postRefresh();
		}
		return dataReady;
	}

	void configureLayout() {
		TextView titleView = (TextView) findViewById(R.id.tzt_jjss_label_title);
		TextView amountLabel = (TextView) findViewById(R.id.tzt_jjss_label_amount);
		// Order kinds hide the status row and null its slot, so reads and writes of that slot
		// stop.
		if (ActionCodes.isOrderCode(activityKind)) {
			LinearLayout statusLayout = (LinearLayout) findViewById(R.id.tzt_jjss_layout_status);
			statusLayout.setLayoutParams(zeroParams);
			statusLayout.setVisibility(View.INVISIBLE);
			statusLayout.removeAllViews();
			statusLayout.setEnabled(false);
			valueViews.set(indexStatus, null);
			// Kind 4004 keeps the net value row and retitles it; the other order kinds hide it and
			// null its slot.
			if (activityKind != 4004) {
				LinearLayout priceLayout = (LinearLayout) findViewById(R.id.tzt_jjss_layout_netvalue);
				priceLayout.setLayoutParams(zeroParams);
				priceLayout.setVisibility(View.INVISIBLE);
				valueViews.set(indexNetValue, null);
			} else {
				TextView netValueLabel = (TextView) findViewById(R.id.tzt_jjss_label_netvalue_title);
				netValueLabel.setText("基金价格");
			}
		} else {
			// Non-order kinds collapse the account row and null its slot; accountMode is false on
			// this branch, so both account views end invisible.
			LinearLayout accountLayout = (LinearLayout) findViewById(R.id.tzt_jjss_layout_account);
			accountLayout.setLayoutParams(zeroParams);
			valueViews.set(indexAccount, null);
			accountLayout.setVisibility(accountMode ? View.VISIBLE : View.INVISIBLE);
			accountView.setVisibility(accountMode ? View.VISIBLE : View.INVISIBLE);
		}
		// Only kinds 4004 to 4006 set labels; confirmTrade puts these labels in its message, and
		// other kinds leave them empty.
		switch (activityKind) {
		case 4001:
			titleView.setText("基金认购");
			break;
		case 4002:
			titleView.setText("基金申购");
			amountLabel.setText("申购金额");
			break;
		case 4003:
			titleView.setText("基金赎回");
			amountLabel.setText("赎回份额");
			TextView fundsTitle2 = (TextView) findViewById(R.id.tzt_jjss_label_funds_title);
			fundsTitle2.setText("可用份额");
			break;
		case 4004:
			titleView.setText("场内基金认购");
			labels.set(indexCode, "基金代码");
			labels.set(indexAccount, "股东账户");
			labels.set(indexAmount, "认购金额");
			labels.set(indexName, "基金名称");
			labels.set(indexStatus, "基金状态");
			labels.set(indexFunds, "可用资金");
			labels.set(indexNetValue, "基金价格");
			keyboardView = (LinearLayout) findViewById(R.id.tztfundjjsslayout);
			break;
		case 4005:
			titleView.setText("场内基金申购");
			amountLabel.setText("申购金额");
			labels.set(indexCode, "基金代码");
			labels.set(indexAccount, "股东账户");
			labels.set(indexAmount, "申购金额");
			labels.set(indexName, "基金名称");
			labels.set(indexStatus, "基金状态");
			labels.set(indexFunds, "可用资金");
			labels.set(indexNetValue, "基金价格");
			keyboardView = (LinearLayout) findViewById(R.id.tztfundjjsslayout);
			LinearLayout bgLayout5 = (LinearLayout) findViewById(R.id.tzt_jjss_layout_funds);
			bgLayout5.setBackgroundResource(R.drawable.tzttablegroupcellfooter);
			break;
		case 4006:
			titleView.setText("场内基金赎回");
			amountLabel.setText("赎回份额");
			TextView fundsTitle6 = (TextView) findViewById(R.id.tzt_jjss_label_funds_title);
			fundsTitle6.setText("可用份额");
			labels.set(indexCode, "基金代码");
			labels.set(indexAccount, "股东账户");
			labels.set(indexAmount, "赎回份额");
			labels.set(indexName, "基金名称");
			labels.set(indexStatus, "基金状态");
			labels.set(indexFunds, "可用份额");
			labels.set(indexNetValue, "基金价格");
			keyboardView = (LinearLayout) findViewById(R.id.tztfundjjsslayout);
			LinearLayout bgLayout6 = (LinearLayout) findViewById(R.id.tzt_jjss_layout_funds);
			bgLayout6.setBackgroundResource(R.drawable.tzttablegroupcellfooter);
			break;
		case 4051:
			titleView.setText("产品认购");
			break;
		case 4052:
			titleView.setText("产品申购");
			amountLabel.setText("申购金额");
			break;
		case 4053:
			titleView.setText("产品赎回");
			amountLabel.setText("赎回份额");
			TextView fundsTitle53 = (TextView) findViewById(R.id.tzt_jjss_label_funds_title);
			fundsTitle53.setText("可用份额");
			break;
		}
		// The window title copies the title view after the switch, so a kind not listed keeps the
		// layout's title.
		setTitle(titleView.getText().toString());
	}

	/**
	 * The reverse of updateViews: view text is copied into values, and hidden slots keep their
	 * stored value.
	 */
	void saveInputValues() {
		for (int i = 0; i < valueViews.size(); i++) {
			TextView view = (TextView) valueViews.get(i);
			if (view != null) {
				values.set(i, view.getText().toString());
			}
		}
	}

	/**
	 * Follow-up query for the balance or shares after fund info arrives: held funds for 4006,
	 * shares for 4003 and 4053, funds for the rest.
	 */
	void requestFundInfo() {
		// Kind 4006 asks for held funds with action "117", first 100 rows; showDealResult passes
		// that reply to updateFundsFromList.
		if (ActionCodes.isOrderCode(activityKind)) {
			if (activityKind == 4006) {
				QueryParams params = new QueryParams();
				params.action = "117";
				params.index = hashCode();
				params.startPos = 0L;
				params.volume = 100L;
				params.maxCount = 100L;
				requestText = RequestSender.buildQueryRequest(params, "", 0);
				currentMessage = "正在查询持仓基金,请稍候..";
			} else {
				requestText = RequestSender.buildStockListRequest("", hashCode());
				currentMessage = "正在查询基金资金,请稍候..";
			}
		} else {
			if (activityKind == 4003 || activityKind == 4053) {
				requestText = RequestSender.buildStockSearchRequest("", hashCode());
				currentMessage = "正在查询基金份额,请稍候..";
			} else {
				requestText = RequestSender.buildStockListRequest("", hashCode());
				currentMessage = "正在查询基金资金,请稍候..";
			}
		}
		submitRequest(null);
	}

	boolean validateInput() {
		boolean result = false;
		String code = codeEdit.getText().toString();
		// Checks run in order and stop at the first failure, writing each value that passes into
		// values.
		if (code == null || code.length() < 6) {
			showInfo("输入基金代码不正确！");
			return result;
		}
		values.set(indexCode, code);
		String amount = amountEdit.getText().toString();
		if (amount == null || amount.length() <= 0) {
			showInfo("输入数据不正确！");
			return result;
		}
		values.set(indexAmount, amount);
		// Text that does not parse falls back to 0.0, so "abc" and "0" are rejected while "0.5"
		// passes.
		boolean positive = (float) AppConfig.parseDouble(amount, 0.0) > 0.0F;
		if (!positive) {
			showInfo("输入数据不正确！");
		} else if (!ActionCodes.isOrderCode(activityKind)
				&& (fundCompanyCode == null || fundCompanyCode.length() < 1)) {
			showInfo("基金公司代码错误，请重新查询！");
		} else {
			result = true;
		}
		return result;
	}

	void confirmTrade() {
		String message;
		// With accountList of size 2, selectedIndex must be 0 or 1; -1 or 2 stops here with a
		// message.
		if (accountList.size() <= selectedIndex || selectedIndex < 0) {
			showInfo("没有可用资金账号进行交易！");
			return;
		}
		message = String.format(" %s\n %s:%s\n %s:%s\n %s:%s\n %s:%s\n", titleText,
				labels.get(indexCode), values.get(indexCode), labels.get(indexAccount),
				values.get(indexAccount), labels.get(indexAmount), values.get(indexAmount),
				labels.get(indexName), values.get(indexName));
		// The confirmation carries TActionTrade, and its OK is picked up by handleDialogResult.
		postRefreshMessage(message, 2, UiEvent.TActionTrade);
	}

	void resetColumnIndexes() {
		companyCodeColumn = -1;
		companyNameColumn = -1;
		fundCodeColumn = -1;
		fundNameColumn = -1;
		stateColumn = -1;
		priceColumn = -1;
		sffsColumn = -1;
		// The company code is cleared with the columns, so a new reply that lacks it cannot reuse
		// the previous fund's code.
		fundCompanyCode = "";
	}

	void loadColumnIndexes() {
		// Resetting first means any column a new reply omits ends as -1, not the previous reply's
		// value.
		resetColumnIndexes();
		if (responseBuffer == null || responseBuffer.getFieldCount() < 0) {
			return;
		}
		// Each value is a column position sent by the server; text that is missing or not a number
		// gives -1.
		companyCodeColumn = AppConfig.parseIntOrDefault(responseBuffer.getValue("JJGSDM"), -1);
		companyNameColumn = AppConfig.parseIntOrDefault(responseBuffer.getValue("JJGSMC"), -1);
		fundCodeColumn = AppConfig.parseIntOrDefault(responseBuffer.getValue("JJDMIndex"), -1);
		fundNameColumn = AppConfig.parseIntOrDefault(responseBuffer.getValue("JJMCIndex"), -1);
		stateColumn = AppConfig.parseIntOrDefault(responseBuffer.getValue("JJStateIndex"), -1);
		priceColumn = AppConfig.parseIntOrDefault(responseBuffer.getValue("PriceIndex"), -1);
		sffsColumn = AppConfig.parseIntOrDefault(responseBuffer.getValue("JJSFFSIndex"), -1);
	}

	void submitEntrust() {
		String code = codeEdit.getText().toString();
		String amount = amountEdit.getText().toString();
		// The net value slot supplies the price, so it must be filled by a query reply before
		// confirming.
		String price = (String) values.get(indexNetValue);
		FundRedeemParams params = new FundRedeemParams();
		params.index = hashCode();
		params.fundCode = code;
		params.price = price;
		params.volume = amount;
		// Both account entries use the index chosen in the dialog; confirmTrade has already
		// checked it is in range.
		params.wtAccountType = (String) accountList.get(selectedIndex);
		params.wtAccount = (String) accountNameList.get(selectedIndex);
		// Only kinds 4004, 4005 and 4006 build a request; any other kind returns without sending.
		if (activityKind == 4004) {
			requestText = RequestSender.buildFundRedeemRequest(params, "");
		} else if (activityKind == 4005) {
			requestText = RequestSender.buildFundSellRequest(params, "");
		} else if (activityKind == 4006) {
			requestText = RequestSender.buildFundRedeemCancelRequest(params, "");
		} else {
			return;
		}
		currentMessage = "正在提交委托,请稍候..";
		submitRequest(null);
	}

	void updateFundsFromList() {
		String code = codeEdit.getText().toString();
		if (code == null) {
			return;
		}
		if (responseBuffer.getGridCount() <= 0) {
			return;
		}
		LinkedList rows = responseBuffer.getGridRows();
		if (rows.size() < 1) {
			return;
		}

		// Both column positions come from the reply; if either is missing, funds are left
		// unchanged.
		int codeIndex = AppConfig.parseIntOrDefault(responseBuffer.getValue("StockIndex"), -1);
		if (codeIndex < 0) {
			return;
		}
		int balanceIndex = AppConfig.parseIntOrDefault(responseBuffer.getValue("KYIndex"), -1);
		if (balanceIndex < 0) {
			return;
		}

		// Row 0 is skipped, as in every grid loop in this class.
		for (int i = 1; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			if (row == null || row.length <= 0) {
				continue;
			}
			// A row too short for either column ends the search: with codeIndex 2 and balanceIndex
			// 5, a four-cell row stops the loop.
			if (codeIndex >= row.length || balanceIndex >= row.length) {
				break;
			}
			String value = row[codeIndex];
			if (value != null && value.length() > 0) {
				// The first row whose code cell equals the typed code sets funds, and the search
				// ends there.
				if (code.compareTo(value) == 0) {
					String funds = row[balanceIndex];
					if (funds == null || funds.length() <= 0) {
						funds = "";
					}
					values.set(indexFunds, funds);
					updateViews();
					return;
				}
			}
		}
	}

	@Override
	protected void handleRefreshAction() {
		super.handleRefreshAction();
	}

	@Override
	protected boolean showDealResult() {
		super.showDealResult();
		String errorMsg = responseBuffer.getErrorMessage();
		// Replies to actions 150 and 151 give price, name and the account grid, then lead to the
		// balance query.
		if (responseBuffer.isAction150() || responseBuffer.isAction151()) {
			loadColumnIndexes();
			String price = responseBuffer.getValue("price");
			if (price != null && price.length() > 0) {
				values.set(indexNetValue, price);
			}
			String name = responseBuffer.getValue("Title");
			if (name != null && name.length() > 0) {
				values.set(indexName, name);
			}
			if (responseBuffer.getGridCount() > 0) {
				LinkedList rows = responseBuffer.getGridRows();
				accountList.clear();
				// The cached account dialog is removed, so the next showDialog(1000) builds it
				// from the new list.
				removeDialog(1000);
				accountNameList.clear();
				accountTypeList.clear();
				for (int i = 1; i < rows.size(); i++) {
					String[] row = (String[]) rows.get(i);
					// Rows with fewer than three cells are skipped; empty cells become "" so the
					// three lists stay the same length.
					if (row == null || row.length < 3) {
						continue;
					}
					String value = row[0];
					if (value != null && value.length() > 0) {
						accountList.add(value);
					} else {
						accountList.add("");
					}
					value = row[1];
					if (value != null && value.length() > 0) {
						accountNameList.add(value);
					} else {
						accountNameList.add("");
					}
					value = row[2];
					if (value != null && value.length() > 0) {
						accountTypeList.add(value);
					} else {
						accountTypeList.add("");
					}
				}
				// The first account is chosen by default, so a trade can be confirmed without
				// opening the picker.
				if (accountList.size() > 0) {
					selectedIndex = 0;
					String account = (String) accountList.get(selectedIndex);
					values.set(indexAccount, account);
				}
			}
			updateViews();
			// The follow-up balance or shares query is sent after the views are updated.
			requestFundInfo();
		} else if (responseBuffer.isAction146()) {
			showInfo(errorMsg);
		} else if (responseBuffer.isAction147()) {
			showInfo(errorMsg);
		} else if (responseBuffer.isAction148()) {
			showInfo(errorMsg);
		} else if (responseBuffer.isAction("117")) {
			updateFundsFromList();
		} else if (responseBuffer.isAction145()) {
			// For action 145, each row from 1 on overwrites the same slots and sends another
			// requestFundInfo, so with several rows the last row's values stay.
			loadColumnIndexes();
			if (responseBuffer.getGridCount() > 0) {
				LinkedList rows = responseBuffer.getGridRows();
				for (int i = 1; i < rows.size(); i++) {
					String[] row = (String[]) rows.get(i);
					// An empty row ends the loop instead of being skipped.
					if (row == null || row.length <= 0) {
						break;
					}
					String value;
					if (fundNameColumn >= 0 && fundNameColumn < row.length) {
						value = row[fundNameColumn];
						values.set(indexName, value);
					}
					if (stateColumn >= 0 && stateColumn < row.length) {
						value = row[stateColumn];
						values.set(indexStatus, value);
					}
					if (priceColumn >= 0 && priceColumn < row.length) {
						value = row[priceColumn];
						values.set(indexNetValue, value);
					}

					if (companyCodeColumn >= 0 && companyCodeColumn < row.length) {
						// This is the company code validateInput needs for non-order kinds.
						fundCompanyCode = row[companyCodeColumn];
					}

					updateViews();
					requestFundInfo();
				}
			}
		} else if (responseBuffer.isAction144()) {
			showInfo(errorMsg);
		} else if (responseBuffer.isAction139()) {
			showInfo(errorMsg);
		} else if (responseBuffer.isAction140()) {
			showInfo(errorMsg);
		} else if (responseBuffer.isAction132()) {
			AppConfig.parseIntOrDefault(responseBuffer.getValue("CurrencyIndex"), -1);
			AppConfig.parseIntOrDefault(responseBuffer.getValue("balanceIndex"), -1);
			// Only the usable column is kept; with several rows, the last row's value stays in
			// funds.
			int valueIndex = AppConfig.parseIntOrDefault(responseBuffer.getValue("UsableIndex"), -1);
			if (responseBuffer.getGridCount() > 0) {
				LinkedList rows = responseBuffer.getGridRows();
				for (int i = 1; i < rows.size(); i++) {
					String[] row = (String[]) rows.get(i);
					if (row == null || row.length <= 0) {
						break;
					}
					String value;
					if (valueIndex >= 0 && valueIndex < row.length) {
						value = row[valueIndex];
						values.set(indexFunds, value);
						updateViews();
					}
				}
			}
		} else if (responseBuffer.isAction137()) {
			int codeIndex = AppConfig.parseIntOrDefault(responseBuffer.getValue("JJDMIndex"), -1);
			// The holding count of the row with the typed fund code fills the funds slot.
			int valueIndex = AppConfig.parseIntOrDefault(responseBuffer.getValue("StockNumIndex"), -1);
			if (responseBuffer.getGridCount() > 0) {
				LinkedList rows = responseBuffer.getGridRows();
				for (int i = 1; i < rows.size(); i++) {
					String[] row = (String[]) rows.get(i);
					if (row == null || row.length <= 0) {
						break;
					}
					String value;
					// A row counts only when both columns fit inside it and its code cell equals
					// the typed code.
					if (valueIndex >= 0 && valueIndex < row.length && codeIndex >= 0 && codeIndex < row.length
							&& row[codeIndex].equals(codeEdit.getText().toString())) {
						value = row[valueIndex];
						values.set(indexFunds, value);
						updateViews();
					}
				}
			}
		}
		// Returns true for every reply action, handled or not.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzt_jyfund_jjss);
		Intent intent = getIntent();
		setToolbarButton("确定", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_YES);
		setToolbarButton("查询", ToolbarAction.TZTTBAR_LOCATION_6, ToolbarAction.TZTTBAR_ACTION_QUERY);
		// activityKind must be set before the account mode, layout and toolbar logic below read
		// it.
		activityKind = intent.getIntExtra("tztActivityKind", 0);

		// The passed code may carry an amount as "code|amount"
		String stockCode = intent.getStringExtra("tztStockCode");
		String fundCount = "";

		// Only a string of eight or more characters is split: "123456|100" gives code "123456" and
		// amount "100".
		if (stockCode != null && stockCode.length() >= 8) {
			String[] parts = AppConfig.splitString(stockCode, "|");
			if (parts != null && parts.length >= 2) {
				stockCode = parts[0];
				fundCount = parts[1];
			}
		}

		keyboardView = (LinearLayout) findViewById(R.id.tztfundjjsslayout);
		accountMode = ActionCodes.isOrderCode(activityKind);
		codeEdit = (EditText) findViewById(R.id.tzt_jjss_edit_code);
		amountEdit = (EditText) findViewById(R.id.tzt_jjss_edit_amount);
		accountView = (TextView) findViewById(R.id.tzt_jjss_edit_account);

		bindClickListener(accountView);
		watchText(codeEdit);

		// With supportsNewApi, TYPE_NULL keeps the system keyboard off, and the tags and shared
		// focus and click listeners take over input for both fields.
		if (AppConfig.supportsNewApi) {
			codeEdit.setInputType(InputType.TYPE_NULL);
			amountEdit.setInputType(InputType.TYPE_NULL);
			codeEdit.setTag("STOCK");
			amountEdit.setTag("POINTNUM");
			codeEdit.setOnFocusChangeListener(focusListener);
			amountEdit.setOnFocusChangeListener(focusListener);
			codeEdit.setOnClickListener(clickListener);
			codeEdit.setOnClickListener(clickListener);
			amountEdit.setOnClickListener(clickListener);
			keyboardView.setOnClickListener(clickListener);
		}
		// The lists are rebuilt to seven empty slots before views are bound, since configureLayout
		// writes into them by index.
		values.clear();
		labels.clear();
		valueViews.clear();
		for (int i = 0; i <= lastIndex; i++) {
			valueViews.add(null);
			values.add("");
			labels.add("");
		}
		valueViews.set(indexCode, codeEdit);
		valueViews.set(indexAccount, accountView);
		valueViews.set(indexAmount, amountEdit);
		valueViews.set(indexName, (TextView) findViewById(R.id.tzt_jjss_label_name_content));
		valueViews.set(indexStatus, (TextView) findViewById(R.id.tzt_jjss_label_status_content));
		valueViews.set(indexFunds, (TextView) findViewById(R.id.tzt_jjss_label_funds_content));
		valueViews.set(indexNetValue, (TextView) findViewById(R.id.tzt_jjss_label_netvalue_content));
		// Runs after all slots are bound, because it nulls slots for hidden rows.
		configureLayout();
		handleRefreshAction();

		// The passed code and amount are set last, so a query started by the text watch finds the
		// form fully built; only a six-character code is used.
		if (stockCode != null && stockCode.length() == 6) {
			amountEdit.setText(fundCount);
			codeEdit.setText(stockCode);
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		CharSequence[] items;
		switch (id) {
		case 1000:
			// Android builds this dialog once per id and reuses it on later showDialog calls; a
			// reload of accountList removes it, so the items follow the list.
			items = new CharSequence[accountList.size()];
			for (int i = 0; i < items.length; i++) {
				items[i] = (CharSequence) accountList.get(i);
			}
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.tzticon)
					.setTitle("选择账户")
					.setItems(items, accountClickListener)
					.create();
			return dialog;
		default:
			// Every other dialog id goes to the base class.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The menu adds confirm and query items that lead to the same methods as the toolbar
		// choices.
		inflater.inflate(R.menu.tztyesquerymenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Every item, known or not, is reported handled by returning true.
		switch (id) {
		case R.id.tzt_menu_yes:
			doConfirm();
			break;
		case R.id.tzt_menu_query:
			doQuery();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	// Applies the account picked in the account selection dialog
	private class StyleDialogListener implements DialogInterface.OnClickListener {
		private final TztJYActivityJJSS target;

		public StyleDialogListener(TztJYActivityJJSS target) {
			this.target = target;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Out-of-range choices change nothing, and the dialog is closed either way.
			if (which >= 0 && which < target.accountList.size()) {
				target.selectedIndex = which;
				String account = (String) target.accountList.get(target.selectedIndex);
				// The chosen account is written to the account slot and shown at once, while
				// submitEntrust reads the lists by selectedIndex.
				target.values.set(target.indexAccount, account);
				target.updateViews();
			}
			dialog.cancel();
		}
	}

}
