/*
 * Screen for voting on a margin-trading stock. Entering a six-character code sends a stock query,
 * and `handlePacket` keeps only answers tagged with this screen's `hashCode`. `showDealResult`
 * then either fills the stock name and shareholder-account spinner (`isAction428`) or shows the
 * result message (`isAction440`). `doConfirm` checks code, price, quantity and account, then sends
 * the pre-order request built from them.
 */
package com.dorvetia.tzt.android.jybase;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.LinkedList;

// 两融投票界面
public class TztJyRzrqActivityTouPiao extends tztActivityjyBase {
	// 股票代码
	private EditText stockCodeEdit;
	// 股票名称
	private EditText stockNameEdit;
	// 投票价格
	private EditText priceEdit;
	// 委托数量
	private EditText countEdit;
	// 选择股东账号
	private Spinner accountSpinner;

	/**
	 * Code of the last query. `onEditTextReady` compares against it, so the same code is not
	 * queried twice in a row.
	 */
	private String lastStockCode = "";

	/**
	 * Spinner position to select after the account list is filled; -1 once the list has been
	 * cleared.
	 */
	private int selectedIndex = -1;
	/**
	 * `accountNames`, `accountCodes` and `accountTypes` are filled together from the same grid
	 * rows, so one index refers to the same account in all three. The spinner shows the names, and
	 * `doConfirm` reads the code at the spinner position.
	 */
	private LinkedList accountNames = new LinkedList();
	private LinkedList accountCodes = new LinkedList();
    private LinkedList accountTypes = new LinkedList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Activity kind defaults to 4380 when the intent carries none.
		this.activityKind = getIntent().getIntExtra("tztActivityKind", 4380);
		setContentView(R.layout.tztrzrqtrade_toupiao);
		bindToolbarViews();

		keyboardView = findViewById(R.id.tztrzrqtrade_toupiao_scroll);

		stockCodeEdit = (EditText) findViewById(R.id.tztrzrqtrade_toupiao_edit_stockcode);
		accountSpinner = (Spinner) findViewById(R.id.tztrzrqtrade_toupiao_spinner_gdaccount);
		stockNameEdit = (EditText) findViewById(R.id.tztrzrqtrade_toupiao_text_stockname);
		priceEdit = (EditText) findViewById(R.id.tztrzrqtrade_toupiao_edit_toupiaoprice);
		countEdit = (EditText) findViewById(R.id.tztrzrqtrade_toupiao_edit_wtcount);

		setToolbarButton("确定",
				ToolbarAction.TZTTBAR_LOCATION_1,
				ToolbarAction.TZTTBAR_ACTION_YES);
		setToolbarButton("返回",
				ToolbarAction.TZTTBAR_LOCATION_6,
				ToolbarAction.TZTTBAR_ACTION_BACK);

		watchText(stockCodeEdit);
	}

	private void queryStock() {
		// The price is cleared before each query, so a price typed for the previous stock does not
		// remain.
		priceEdit.setText("");

		String stockCode = stockCodeEdit.getText().toString();
		if (stockCode != null)
			stockCode = stockCode.trim();
		// The trimmed code must have exactly six characters. For example, "60000" shows a toast
		// and sends nothing.
		if (stockCode == null || stockCode.length() != 6) {
			showToast("请输入正确的股票代码！");
			return;
		} else
			lastStockCode = stockCode;

		BuyListParams params = new BuyListParams();
		params.stockCode = lastStockCode;
		// The screen's hashCode tags the request, so handlePacket can drop answers meant for another
		// screen.
		params.index = hashCode();
		params.startPos = 0;
		params.maxCount = 10;
		params.wtAccount = "";
		params.wtAccountType = "";
		params.price = "";
		requestText = RequestSender.buildCreditBuyRequest(params, "");

		currentMessage = "正在查询股票信息,请稍候..";

		// Any open progress dialog is dismissed before the new request is submitted.
		if (progressDialog != null)
			progressDialog.dismiss();
		submitRequest(null);
	}

	@Override
	protected void doConfirm() {
		String stockCode = stockCodeEdit.getText().toString();
		if (stockCode == null || stockCode.length() <= 0) {
			showToast("请输入股票代码");
			return;
		}

		String stockPrice = priceEdit.getText().toString();
		if (stockPrice == null || stockPrice.length() <= 0) {
			showToast("请输入股票价格");
			return;
		}

		String stockCount = countEdit.getText().toString();
		if (stockCount == null || stockCount.length() <= 0) {
			showToast("请输入委托数量");
			return;
		}
		// Text that does not parse yields -1, so "abc" and "0" are both rejected with the quantity
		// prompt.
		int iTemp = AppConfig.parseIntOrDefault(stockCount, -1);
		if (iTemp <= 0) {
			showToast("请输入委托数量");
			return;
		}

		String gdCode = (String) accountSpinner.getSelectedItem();
		if (gdCode == null || gdCode.length() <= 0) {
			showToast("请选择股东帐号");
			return;
		}

		PreOrderParams params = new PreOrderParams();

		params.index = hashCode();
		params.price = stockPrice;
		params.stockCode = stockCode;
		params.volume = stockCount;
		params.wtAccountType = gdCode;
		// `getSelectedItemPosition` indexes `accountCodes`, which lines up with the displayed
		// names because both lists are filled from the same rows.
		params.wtAccount = (String) accountCodes.get(accountSpinner.getSelectedItemPosition());
		requestText = RequestSender.buildPreOrderRequest(params, "");

		currentMessage = "正在投票,请稍等..";
		submitRequest(requestText);
	}

	@Override
	public void onEditTextReady(EditText focusedEdit) {
		if (stockCodeEdit == focusedEdit) {
			String stockCode = stockCodeEdit.getText().toString();

			// A query runs only when the code has changed and has exactly six characters. Setting
			// `lastStockCode` first stops a repeat for the same text.
			if (lastStockCode.equals(stockCode) == false
					&& stockCode.length() == 6) {
				lastStockCode = stockCode;
				queryStock();
			}
		}
	}

	@Override
	public boolean handlePacket(byte[] data, ResponsePacket packet,
			int requestCode) {
		super.handlePacket(data, packet, requestCode);
		// Packets with no fields, or tagged for another screen, are dropped and `false` is
		// returned.
		if (responseBuffer.getFieldCount() <= 0
				|| responseBuffer.matchesIphoneKey(this.hashCode()) == false) {
			return false;
		}

		dismissProgressDialog();

		currentMessage = responseBuffer.getErrorMessage();
		// A negative error number posts a toast refresh and returns `false`. Otherwise a
		// deal-result refresh is posted and `true` is returned.
		if (responseBuffer.getErrorNo() < 0) {
			// 出错了
			refreshType = UiEvent.TRefreshToast;
			postRefresh();
		} else {
			refreshType = UiEvent.TRefreshDealResult;
			postRefresh();
			return true;
		}
		return false;
	}

	public boolean updateStockInfo() {
		boolean b = false;
		// On an error the message is posted and `false` is returned, leaving the fields unchanged.
		if (responseBuffer.getErrorNo() < 0) {
			replyMsg = true;
			alertMsg = false;
			postRefreshMessage(responseBuffer.getErrorMessage(), 1, UiEvent.TActionNone);
		} else {
			String stockCode = stockCodeEdit.getText().toString().trim();

			if (stockCode != null) {
				stockCode = stockCode.trim();
			}

			if (stockCode != null && stockCode.length() > 0) {
				String code = responseBuffer.getValue("StockCode");

				// An answer for a different code than the one now typed returns `false` and
				// changes nothing, so a late reply cannot overwrite the newer query.
				if (code != null && code.length() > 0) {
					// 返回的值和所查询的股票不一致
					if (code.compareTo(stockCode) != 0) {
						return false;
					}
				}

				b = true;

				String title = responseBuffer.getValue("Title");
				// An empty title means the stock was not found. The spinner, name, price and
				// quantity are cleared and the result becomes `false`.
				if (title != null && title.length() > 0) {
					stockNameEdit.setText(title);
				} else {
					replyMsg = true;
					alertMsg = false;
					postRefreshMessage("该股票代码不存在!", 1, UiEvent.TActionNone);
					b = false;

					selectedIndex = -1;
					accountSpinner.setAdapter(null);

					stockNameEdit.setText("");
					priceEdit.setText("");
					countEdit.setText("");
				}

				// The account lists are emptied on every successful answer before being refilled
				// from the grid.
				accountNames.clear();
				accountCodes.clear();
                accountTypes.clear();

				responseBuffer.getValue("Price");
				priceEdit.getText().toString().equals("");

				// Only grid 0 is read. Its first element is a title row, and each later row split
				// on "|" into at least three parts adds one account.
				if (responseBuffer.getGridRows().size() > 0)
                {
                    String[] gridDatas = (String[]) responseBuffer.getGrid(0);
                    if (gridDatas != null && gridDatas.length > 1) {
                        // 第一行为标题
                        String[] gridTitles = AppConfig.splitString(
                                    gridDatas[0], "|");

                        if (gridTitles != null && gridTitles.length >= 3) {
                            for (int i = 1; i < gridDatas.length; i++) {
                                        String[] fieldValues = AppConfig
                                                .splitString(
                                                        gridDatas[i],
                                                        "|");

                                        if (fieldValues != null
                                                && fieldValues.length >= 3) {
                                                accountNames.add(fieldValues[0]);
                                                accountCodes.add(fieldValues[1]);
                                                accountTypes.add(fieldValues[2]);
                                            }
                            }
                                // The first account is selected by default once the spinner
                                // adapter is set.
                                selectedIndex = 0;
                            ArrayAdapter dataAdapter = new ArrayAdapter(
                                    TztJyRzrqActivityTouPiao.this,
                                    android.R.layout.simple_spinner_item,
                                    accountNames);

                                dataAdapter
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            accountSpinner.setAdapter(dataAdapter);
                                accountSpinner
                                        .setSelection(selectedIndex);
                        }
                    }
                }
            }
		}
		return b;
	}

	@Override
	protected boolean showDealResult() {
		super.showDealResult();
		// The action kind of the answer decides the display, and the method returns `true` in
		// every case.
		if (responseBuffer.isAction428())
			updateStockInfo();
		else if (responseBuffer.isAction440())
			showInfo(currentMessage);
		return true;
	}
}
