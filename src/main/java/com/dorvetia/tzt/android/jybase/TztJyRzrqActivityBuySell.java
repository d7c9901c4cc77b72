/*
 * Drives a screen for entering, checking and sending credit stock orders. bindViews picks
 * tradeType and buyMode from activityKind. A six-character code triggers doRefresh, which builds a
 * credit buy or sell request. Replies reach handlePacket, are filtered by this activity's
 * hashCode, and are dispatched by showDealResult to handleStockInfo, to chained follow-up queries
 * or to the stock picker. Every request first sets the shared requestText field and then calls
 * submitRequest. An order goes from confirmOrder, through the confirmation dialog and
 * handleDialogResult, to submitEntrust. The queryPending flag and tradeType decide which handler
 * each reply reaches.
 */
package com.dorvetia.tzt.android.jybase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.RgbColor;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.LinkedList;

public class TztJyRzrqActivityBuySell extends tztActivityjyBase
{
	/**
	 * Its adapter is rebuilt over accountNames in doClear and handleStockInfo, so its selected
	 * position indexes accountNames and the lists parallel to it.
	 */
	private Spinner accountSpinner; //股东账号列表
	
	/**
	 * Hidden in bindViews but still bound; in onButtonClick it opens showAccountPicker.
	 */
	private ImageButton accountButton;
	/**
	 * Visible in sell modes and in tradeType 5, hidden in the other buy modes. onButtonClick sends
	 * sendQuery(false) when it is pressed.
	 */
	private ImageButton positionButton;
	private TextView stockNameView;
	private TextView newPriceView;	
	/**
	 * Shows field 0 of the reply's BuySell list, not a price.
	 */
	private TextView newCountView;
	private TextView maxPriceView;
	private TextView minPriceView;
	
	//买卖5档
	private TextView sellPrice1;
	private TextView sellCount1;
	private TextView buyPrice1;
	private TextView buyCount1;
	private TextView sellPrice2;
	private TextView sellCount2;
	private TextView buyPrice2;
	private TextView buyCount2;
	private TextView sellPrice3;
	private TextView sellCount3;
	private TextView buyPrice3;
	private TextView buyCount3;
	private TextView sellPrice4;
	private TextView sellCount4;
	private TextView buyPrice4;
	private TextView buyCount4;
	private TextView sellPrice5;
	private TextView sellCount5;
	private TextView buyPrice5;
	private TextView buyCount5;
	
	private ImageButton priceDownButton;
	EditText priceInput;	
	private ImageButton priceUpButton;
	
	private ImageButton countDownButton;
	EditText countInput;	
	private ImageButton countUpButton;	
	
	//价格步长及小数位数
	private float priceStep = 100;	
	/**
	 * priceStep and priceDecimals change together (10/1, 100/2, 1000/3, 10000/4) from the reply's
	 * Volume field, so a step always matches the decimals shown by increasePrice and
	 * decreasePrice.
	 */
	private int priceDecimals = 2;	
	/**
	 * Reset to 0 by doClear and by every handled stock reply; queryStockByPrice sends nothing
	 * while it is 0 or less.
	 */
	private double bankVolume = 0; //可用数量
	/**
	 * Parsed from the amount of the first account in the last stock reply.
	 */
	private double bankAmount = 0; //可用金额
	
	private TextView availableCountView; //可用数量(用于显示)
	
	/**
	 * Holds every quote TextView, price and count cells alike, so clearPriceViews can blank them
	 * all in one loop.
	 */
	private LinkedList priceViews = new LinkedList();

	/**
	 * The code last sent by doRefresh. onEditTextReady compares against it so an unchanged code is
	 * not re-queried, and doClear resets it to "" so the same code can be queried again.
	 */
	private String stockCode = ""; //当前输入的买卖股票代码
	
	/**
	 * -1 means no account list has been loaded; handleStockInfo sets it to 0 after parsing
	 * accounts, and submitEntrust reads the spinner position only when it is 0 or more.
	 */
	private int selectedIndex = -1;
		
	/**
	 * accountNames, accountIds and accountAmounts are filled together from one reply cell each, so
	 * the same index refers to the same account in all three.
	 */
	private LinkedList accountNames = new LinkedList(); //股东账号列表
	private LinkedList accountIds = new LinkedList();
	private LinkedList accountAmounts = new LinkedList(); //股东可用金额
		
	/**
	 * Filled by parseStockList; stockNames supplies the labels of the picker dialog.
	 */
	LinkedList stockCodes = new LinkedList(); //可能的其它股票代码
	private LinkedList stockNames = new LinkedList(); //可能的其它股票名称
	
	EditText stockCodeInput;		
	/**
	 * sendQuery sets it true and sendTradeRequest sets it false. showDealResult sends 403/416/408
	 * replies to parseStockList only while it is true, and sends 408 replies to updateDebitAmount
	 * only while it is false.
	 */
	private boolean queryPending = true;
	
	/**
	 * Together with tradeType it selects the credit buy or sell request builder and the order
	 * direction; doSwitch flips it.
	 */
	boolean buyMode = false; //买入还是卖出	
	private int tradeType= -1; // 	-1 未指定 0 现券还券 1 信用买入 2 信用卖出 3 融资买入 4 融券卖出 5 买券还券 6 卖券还款 7 不需委托价格
	
	/**
	 * onEditTextReady resets it to true before testing it.
	 */
	boolean refreshPending = true;
	
	Handler  handler = new Handler();
	
	/**
	 * Posted two seconds after a price edit and removed in onDestroy.
	 */
	Runnable refreshTask = new BuySellResetTask(this);
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extra the kind defaults to 4371, which bindViews maps to tradeType 1 in buy
		// mode.
		activityKind = getIntent().getIntExtra("tztActivityKind", 4371);
		setContentView(R.layout.tztrzrqtrade_buysell);
		
		setToolbarButton("确定", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_YES);
		setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_REFRESH);
		setToolbarButton("清空", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_CLEAR);
		
		// bindViews needs the layout from setContentView, and it must run before postRefresh
		// because it sets tradeType.
		bindToolbarViews();

		bindViews();
		
		postRefresh();
	}

	/**
	 * Looks up every view, wires the shared listeners, fills priceViews and derives tradeType and
	 * buyMode from activityKind. It must run once before any request is built.
	 */
	void bindViews() //绑定各种控件
	{
		accountSpinner = (Spinner)findViewById(R.id.tztrzrqtrade_buysell_gdaccount);
		
		accountButton = (ImageButton)findViewById(R.id.tztrzrqtrade_buysell_gdaccountimg);
		
		accountButton.setVisibility(View.GONE);
		
		stockCodeInput = (EditText)findViewById(R.id.tztrzrqtrade_buysell_stockcode);		
				
		positionButton = (ImageButton)findViewById(R.id.tztrzrqtrade_buysell_chicangimg);
		
		stockNameView = (TextView)findViewById(R.id.tztrzrqtrade_buysell_stockname);
		
		priceDownButton = (ImageButton)findViewById(R.id.tztrzrqtrade_buysell_btnpricedown);
		priceInput = (EditText)findViewById(R.id.tztrzrqtrade_buysell_price);
		priceUpButton = (ImageButton)findViewById(R.id.tztrzrqtrade_buysell_btnpriceup);
		
		countDownButton = (ImageButton)findViewById(R.id.tztrzrqtrade_buysell_btncountdown);
		countInput = (EditText)findViewById(R.id.tztrzrqtrade_buysell_count);		
		countUpButton = (ImageButton)findViewById(R.id.tztrzrqtrade_buysell_btncountup);
		
		availableCountView = (TextView)findViewById(R.id.tztrzrqtrade_buysell_cancount);
		
		//买卖5档行情
		newPriceView = (TextView)findViewById(R.id.tztrzrqtrade_buysell_newprice);
		newCountView = (TextView)findViewById(R.id.tztrzrqtrade_buysell_newcount);
		maxPriceView = (TextView)findViewById(R.id.tztrzrqtrade_buysell_maxprice);
		minPriceView = (TextView)findViewById(R.id.tztrzrqtrade_buysell_minprice);
			
		sellPrice1 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_sell1);
		sellCount1 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_sellcount1);
		buyPrice1 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_buy1);
		buyCount1 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_buycount1);
		
		sellPrice2 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_sell2);
		sellCount2 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_sellcount2);
		buyPrice2 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_buy2);
		buyCount2 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_buycount2);
		
		sellPrice3 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_sell3);
		sellCount3 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_sellcount3);
		buyPrice3 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_buy3);
		buyCount3 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_buycount3);
		
		sellPrice4 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_sell4);
		sellCount4 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_sellcount4);
		buyPrice4 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_buy4);
		buyCount4 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_buycount4);
		
		sellPrice5 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_sell5);
		sellCount5 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_sellcount5);
		buyPrice5 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_buy5);
		buyCount5 = (TextView)findViewById(R.id.tztrzrqtrade_buysell_buycount5);
		
		keyboardView = findViewById(R.id.tztrzrqtrade_buysell_layout);
		
		// TYPE_NULL keeps the system soft keyboard from opening for the three input fields; all
		// three share the inherited focus and click listeners.
		stockCodeInput.setInputType(InputType.TYPE_NULL);
		stockCodeInput.setTag("WTSTOCK");//股票代码输入框
		stockCodeInput.setOnFocusChangeListener(focusListener);
		stockCodeInput.setOnClickListener(clickListener);
		
		priceInput.setInputType(InputType.TYPE_NULL);
		priceInput.setTag("POINTNUM");
		priceInput.setOnFocusChangeListener(focusListener);
		priceInput.setOnClickListener(clickListener);
		
		countInput.setInputType(InputType.TYPE_NULL);
		countInput.setTag("POINTNUM");
		countInput.setOnFocusChangeListener(focusListener);
		countInput.setOnClickListener(clickListener);
		
		keyboardView.setOnClickListener(clickListener);
		
		watchText(stockCodeInput);
		watchText(priceInput);		
		
		bindButton(accountButton);
		bindButton(positionButton);
		
		bindButton(priceDownButton);
		bindButton(priceUpButton);		
		bindButton(countDownButton);
		bindButton(countUpButton);
		
		// Cleared first so a second call does not add duplicate entries. Price views get a copy
		// listener through bindPriceView, while count views are only added to the list.
		priceViews.clear();		
		
		bindPriceView(newPriceView);
		bindPriceView(newCountView);
		bindPriceView(maxPriceView);
		bindPriceView(minPriceView);
		
		bindPriceView(sellPrice1);
		priceViews.add(sellCount1);
		bindPriceView(buyPrice1);
		priceViews.add(buyCount1);
		bindPriceView(sellPrice2);
		priceViews.add(sellCount2);
		bindPriceView(buyPrice2);
		priceViews.add(buyCount2);
		bindPriceView(sellPrice3);
		priceViews.add(sellCount3);
		bindPriceView(buyPrice3);
		priceViews.add(buyCount3);
		bindPriceView(sellPrice4);
		priceViews.add(sellCount4);
		bindPriceView(buyPrice4);
		priceViews.add(buyCount4);
		bindPriceView(sellPrice5);
		priceViews.add(sellCount5);
		bindPriceView(buyPrice5);
		priceViews.add(buyCount5);
				
		// The available figure gets its own round-amount listener and is not in priceViews, so
		// clearPriceViews leaves it alone.
		bindPriceClick(availableCountView);		
		
		// 4371→1 buy, 4372→3 buy, 4373→4 sell, 4374→2 sell, 4375→6 sell, 4376→5 buy, 4378→7 sell
		// with the price row hidden. Any other kind leaves tradeType -1 and buyMode false.
		switch(activityKind)
		{
		case 4371:
			tradeType = 1;
			buyMode = true;
			break;
		case 4372:
			tradeType = 3;
			buyMode = true;
			break;
		case 4373:
			tradeType = 4;
			buyMode = false;
			break;
		case 4374:
			tradeType = 2;
			buyMode = false;
			break;
		case 4375:
			tradeType = 6;
			buyMode = false;
			break;
		case 4376:
			tradeType = 5;
			buyMode = true;
			break;
		case 4378:
			tradeType = 7;
			buyMode = false;
			findViewById(R.id.tztpricelinear).setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		// For example, tradeType 3 in buy mode hides the button, while tradeType 5 in buy mode or
		// tradeType 6 in sell mode shows it.
		positionButton.setVisibility((buyMode && tradeType != 5)?View.INVISIBLE:View.VISIBLE);
	}

	private void clearPriceViews()
	{
		for(int i=0;i<priceViews.size();i++)
		{
			((TextView)priceViews.get(i)).setText("");
		}
	}
	
	/**
	 * Chooses the action from tradeType: 2 or 6 give "403", 4 with fresh false gives "416", and 0
	 * or 5 give "408". Any other type returns before a request is built, although queryPending has
	 * already been set true. The only caller passes false.
	 */
	private void sendQuery(boolean fresh)
	{
		queryPending = true;
		
		QueryParams params = new QueryParams();
			
		if(tradeType == 2 || tradeType == 6) //都是卖出类操作
		{
			params.action = "403";		
		}
		else if(tradeType == 4 && fresh == false)
		{
			params.action = "416";
		}
		else if(tradeType == 0)
		{
			params.action = "408";					
		}
		else if(tradeType == 5)
		{
			params.action = "408";
		}
		else
		{
			return;
		}
		
		// handlePacket accepts a reply only when its key matches this hashCode.
		params.index = hashCode();	
		
		params.startPos = 0;
		params.maxCount = 30;
		params.volume = 30;			
				
		requestText = RequestSender.buildQueryRequest(params, "", 0);
		
		// Passes null, so the request to send has to come from requestText set just above;
		// sendTradeRequest passes requestText explicitly instead.
		submitRequest(null);
	}

	private void bindPriceClick(TextView view) // 绑定控件的单击事件
	{
		view.setOnClickListener(new BuySellRoundAmountListener(this, view));
	}

	@Override
	protected void doConfirm() {
		confirmOrder();
	}

	/**
	 * Checks in order: code, account, price (skipped for tradeType 7) and count. The first failure
	 * posts a single-button message and returns. On success it posts a two-button message tagged
	 * TActionStockBuySell, which handleDialogResult waits for before sending the order.
	 */
	private void confirmOrder() //对当前的委托再次确认
	{
		String stockCode = stockCodeInput.getText().toString();
		if(stockCode!=null)
		{
			stockCode = stockCode.trim();
		}
		
		if(stockCode == null || stockCode.length()==0)
		{
			alertMsg = false;
			replyMsg = true;
			postRefreshMessage("请输入股票代码！", 1, UiEvent.TActionNone);
			return;
		}
		
		Object selectedItem = accountSpinner.getSelectedItem();
		// getSelectedItem returns null while the adapter is empty or unset, which counts the same
		// as an empty account.
		String gdAccount = selectedItem != null ? selectedItem.toString() : null;//帐号		
		if(gdAccount==null || gdAccount.length()<=0)
		{
			replyMsg = true;
			alertMsg = false;
			postRefreshMessage("请选择帐号！", 1, UiEvent.TActionNone);
			return;
		}
			
		//股票名称		
		String stockName = stockNameView.getText().toString();
		if(stockName==null || stockName.length()<=0)
		{
			stockName = "";
		}
		
		//交易价格
		double buyPrice = AppConfig.parseDouble(priceInput.getText().toString(),0);
		if(buyPrice <= 0 && tradeType != 7)
		{
			replyMsg = true;
			alertMsg = false;
			postRefreshMessage("请输入委托价格！", 1, UiEvent.TActionNone);
			return;
		}
		String buyPriceString = priceInput.getText().toString();	
	
		//交易数量
		int buyCount = AppConfig.parseIntOrDefault(countInput.getText().toString(), 0);
		if(buyCount <= 0)
		{
			replyMsg = true;
			alertMsg = false;
			postRefreshMessage("请输入委托数量！", 1, UiEvent.TActionNone);
			return;
		}		
		String buyCountString = countInput.getText().toString();		
				
		// The label depends on tradeType and buyMode; tradeType -1 leaves it empty.
		String tip1 = "";
		if((tradeType == 1) || (tradeType==2)) //信用
		{
			if(buyMode)
				tip1 = "信用买入";
			else
				tip1 = "信用卖出";
		}
		else if((tradeType == 3) || (tradeType==4))  //融资融券
		{
			if(buyMode)
				tip1 = "融资买入";
			else
				tip1 = "融券卖出";
		}
		else if((tradeType == 5) || (tradeType == 6))
		{
			if(buyMode)
				tip1 = "买券还券";
			else
				tip1 = "卖券还款";
		}
		else if(tradeType == 0 || tradeType == 7)
			tip1 = "现券还券";
		
		String message = "";
		// Types 0 and 7 leave out the price line, matching submitEntrust, which sends them through
		// the plain entrust request.
		if(tradeType == 0 || tradeType == 7) //不显示委托价格
		{
			message = String.format("委托帐号:%s\n股票代码:%s\n股票名称:%s\n委托数量:%s\n\n确认%s股票?\n", gdAccount,stockCode,stockName,buyCountString,tip1);
		}
		else
		{
			message = String.format("委托帐号:%s\n股票代码:%s\n股票名称:%s\n委托价格:%s\n委托数量:%s\n\n确认%s股票?\n", gdAccount,stockCode,stockName,buyPriceString,buyCountString,tip1);
		}
		
		replyMsg = true;
		alertMsg = false;
		postRefreshMessage(message, 2,UiEvent.TActionStockBuySell);
	}
	
	/**
	 * Opens the dialog only when accounts are loaded. The dialog itself is the one showStockPicker
	 * builds from stockNames.
	 */
	private void showAccountPicker() //显示股东帐号选择框
	{
		selectedIndex = 0;
			
		if (accountNames.size() > 0) {
			showStockPicker(1000);
		}
	}
	
	/**
	 * The dialog lists stockNames in order, and stockPickListener receives the chosen position.
	 */
	protected void showStockPicker(int code) {
		CharSequence[] items = new CharSequence[stockNames.size()];
		
		for (int i = 0; i < items.length; i++) {
			items[i] = (CharSequence) stockNames.get(i);
		}

		new AlertDialog.Builder(this).setTitle("选择股票")
				.setItems(items, stockPickListener).create().show();
	}


	private DialogInterface.OnClickListener stockPickListener = new BuySellDialogItemListener(this);
			
	
	/**
	 * Resets the form. The spinner gets a fresh adapter over the now-empty accountNames, and
	 * stockCode goes back to "" so the same code triggers a query again.
	 */
	@Override
	protected void doClear() {
		
		selectedIndex = -1;
		bankVolume = 0;
		//股东帐号
		accountNames.clear();
		ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,accountNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountSpinner.setAdapter(adapter);
		
		stockNameView.setText("");
		
		stockCode = "";
		
		clearPriceViews();
		
		//交易数量和价格
		countInput.setText("");
		priceInput.setText("");
		
		//可用
		availableCountView.setText("0");
		
		//股票代码
		stockCodeInput.setText("");
	}

	/**
	 * Flips buyMode and swaps the type within each pair: 1↔2, 3↔4, 5↔6. Types 0, 7 and -1 keep
	 * their value while buyMode still flips. For example, tradeType 3 in buy mode becomes 4 with
	 * buyMode false, and the title shows the sell label of the pair.
	 */
	@Override
	protected void doSwitch() //切换买入卖出模式
	{
		buyMode = !buyMode;
		
		if(tradeType == 1) //信用买入
		{				
			this.setTitle(buyMode?"信用买入":"信用卖出");
			tradeType = 2;				
		}
		else if(tradeType == 2)
		{
			this.setTitle(buyMode?"信用买入":"信用卖出");
			tradeType = 1;				
		}		
		else if(tradeType == 3) //融资买入
		{
			this.setTitle(buyMode?"融资买入":"融券卖出");
			tradeType = 4;					
		}
		else if(tradeType == 4) //融券卖出
		{
			this.setTitle(buyMode?"融资买入":"融券卖出");
			tradeType = 3;					
		}
		else if(tradeType == 5)
		{
			this.setTitle(buyMode?"买券还券":"卖券还款");
			tradeType = 6;			
		}
		else if(tradeType == 6)
		{
			this.setTitle(buyMode?"买券还券":"卖券还款");
			tradeType = 5;				
		}
		
		positionButton.setVisibility(buyMode?View.INVISIBLE:View.VISIBLE);
		
		// Type 5 shows the button even though buyMode is true at this point.
		if(tradeType == 5) //买券还券也显示持仓按钮
		{
			positionButton.setVisibility(View.VISIBLE);
		}
		
		String stockCode = stockCodeInput.getText().toString();
		if(stockCode!=null)
		{
			stockCode = stockCode.trim();
		}
		
		// Re-queries only when a full six-character code is present, so the reply matches the new
		// mode.
		if(stockCode!=null && stockCode.length()==6)
		{		
			doRefresh();
		}
	}
	
	/**
	 * Clears the price first so handleStockInfo fills it from the reply's Price. The trimmed code
	 * must be exactly six characters; otherwise a toast is shown and nothing is sent. buyMode
	 * selects the credit buy or sell builder.
	 */
	@Override
	public void doRefresh() //当输入的是有效股票代码时，发送请求得到股东帐号和最新价格
	{
		priceInput.setText("");
		
		String stockCode = stockCodeInput.getText().toString();
		if(stockCode!=null)
		{
			stockCode = stockCode.trim();
		}
		
		if(stockCode!=null && stockCode.length()==6)
		{		
			this.stockCode = stockCode;
			
			BuyListParams params = new BuyListParams();
		
			params.stockCode = this.stockCode;
			params.index = this.hashCode();
			params.startPos = 0;
			params.maxCount = 10;
			params.needCheck = 0;
			// The type travels as its decimal digits, so tradeType 3 is sent as "3".
			params.creditType = new String("" + tradeType);
			params.wtAccount = "";
			params.wtAccountType = "";
			params.price = "";
			
			if(buyMode)
			{
				requestText = RequestSender.buildCreditBuyRequest(params, "");
			}				
			else				
			{			
				requestText = RequestSender.buildCreditSellRequest(params, "");
			}
			
			currentMessage = "正在查询股票信息,请稍候..";
			if(progressDialog!=null)
			{
				progressDialog.dismiss();
			}
							
			submitRequest(null);
		}
		else
		{
			showToast("请输入正确的股票代码！");		
		}
	}	
	
	@Override
	protected void handleDialogResult(DialogInterface dialog, UiEvent code) {
		//处理对话框的返回值
		if(code == UiEvent.TActionDlgOk && action == UiEvent.TActionStockBuySell)
		{
			// action is cleared before submitting, so the same confirmation cannot send the
			// order a second time.
			action = UiEvent.TActionNone;				
			// Also sends only when the pending action is the order confirmation;
			// super.handleDialogResult runs after this in every case.
			submitEntrust();
		}
		
		super.handleDialogResult(dialog, code);				
	}
	
	/**
	 * Called for a field whose input is complete. A price edit schedules refreshTask two seconds
	 * later unless tradeType is 5. A code edit re-queries only when the code changed.
	 */
	@Override
	public void onEditTextReady(EditText view) {
		if(view.getText().toString().length()==6)
		{
		    if(progressDialog!=null)
		    {
		    	progressDialog.dismiss();
		    }
		}
		
		refreshPending = true;
		
		if(view == priceInput)
		{			
			if(tradeType != 5 && refreshPending)
			{
				handler.postDelayed(refreshTask, 2000);
				
				refreshPending = false;
			}					
		}		
		
		switch(view.getId())
		{
		case R.id.tztrzrqtrade_buysell_stockcode:
			String stockCode = this.stockCodeInput.getText().toString();
			if(stockCode!=null)
			{
				stockCode = stockCode.trim();
			}						
			
			// A six-character code that differs from the last queried one starts a new query and
			// clears the count; after doClear any code differs from "".
			if(stockCode.length()==6 && stockCode.compareTo(this.stockCode)!=0)
			{
				doRefresh();
				
				countInput.setText("");
			}			
			break;
		}		
	}

	/**
	 * Each button gets its own listener object holding this activity and that button.
	 */
	public void bindButton(ImageButton button)
	{
		button.setOnClickListener(new BuySellButtonClickListener(this, button));
	}

	/**
	 * Repeats the stock request of doRefresh with the entered price attached. It sends nothing
	 * when the price is empty or not above 0, or when bankVolume is 0 or less, as it is before any
	 * stock reply.
	 */
	protected void queryStockByPrice()
	{
		String buyPrice = priceInput.getText().toString();
		
		if(buyPrice==null || buyPrice.length()<=0 || (bankVolume<=0)
				||AppConfig.parseDouble(buyPrice,0) <= 0 )
		{			
			return;
		}
		
		BuyListParams params = new BuyListParams();
		
		params.stockCode = stockCode;
		params.index = this.hashCode();
		params.startPos = 0;
		params.maxCount = 10;
		params.needCheck = 0;
		params.creditType = new String("" + tradeType);
		params.wtAccount = "";
		params.wtAccountType = "";
		params.price = "" + buyPrice;
		
		if(buyMode)
		{
			requestText = RequestSender.buildCreditBuyRequest(params, "");
		}				
		else				
		{			
			requestText = RequestSender.buildCreditSellRequest(params, "");
		}
		
		currentMessage = "正在查询股票信息,请稍候..";
		
		if(progressDialog!=null)
		{
			progressDialog.dismiss();
		}
				
		submitRequest(null);
	}
	
	/**
	 * super runs first and fills responseBuffer. A retryable error starts sendQueryRequests and
	 * returns false. Any other matching reply sets refreshType from the sign of the error number,
	 * posts a refresh and returns true.
	 */
	@Override
	public boolean handlePacket(byte[] packet, ResponsePacket head,
			int index) {
		
		super.handlePacket(packet, head, index);
		
		boolean ret = false;
		
		// Only replies tagged with this activity's hashCode are handled. The requests set index
		// to the same value.
		if(responseBuffer.getFieldCount()>0 && responseBuffer.matchesIphoneKey(hashCode()))
		{
			dismissProgressDialog();
			
			currentMessage = responseBuffer.getErrorMessage();			
			
			if(RequestSender.isRetryableError(responseBuffer.getErrorNo()))
			{
				sendQueryRequests(RequestSender.counter);
			}
			else
			{
				if(responseBuffer.getErrorNo() < 0)
				{
					refreshType = UiEvent.TRefreshToast;
				}
				else
				{
					refreshType = UiEvent.TRefreshDealResult;
				}
				
				postRefresh();
				
				ret = true;
			}				
		}
		
		return ret;
	}
	
	/**
	 * With selectedIndex -1 (no accounts loaded) the order is refused without reading the spinner.
	 * Otherwise the spinner position replaces it and must be within both accountNames and
	 * accountIds. For example, position 2 with two accounts is refused.
	 */
	public boolean submitEntrust() //向服务器发送委托指令
	{		
		if(selectedIndex >= 0)
			selectedIndex = accountSpinner.getSelectedItemPosition();
		if(selectedIndex < 0 || selectedIndex >= accountNames.size() || selectedIndex >= accountIds.size())
		{
			replyMsg = true;
			alertMsg = false;
			postRefreshMessage("请选择正确的股东帐户！", 1, UiEvent.TActionNone);
			return false;
		}
		
		String account = (String)accountNames.get(selectedIndex);
		String accountId = (String)accountIds.get(selectedIndex);
		
		EntrustParams params = new EntrustParams();
		
		String stockCode = stockCodeInput.getText().toString();
		if(stockCode!=null)
		{
			params.account = JyDataHelper.loginState.account;
			// The accountIds entry goes into wtAccount and the accountNames entry into
			// wtAccountType, in the order the reply cells give them.
			params.wtAccount = accountId;
			params.wtAccountType = account;
			params.stockCode = stockCode;
			params.priceType = "0";
			params.index = this.hashCode();
			params.volume = countInput.getText().toString();
			
			params.price = priceInput.getText().toString();
			params.creditType = "" + tradeType;
									
			params.direction = buyMode?"B":"S";
			// Types 0 and 7 use the plain entrust builder with creditType forced to "0"; every
			// other type uses the credit builder with its own number.
			if(tradeType == 0 || tradeType == 7) //现券还券和类型7特殊处理
			{
				params.creditType = "0";
				
				requestText = RequestSender.buildEntrustRequest(params, "");
			}
			else
			{
				requestText = RequestSender.buildCreditEntrustRequest(params, "");
			}
			
			currentMessage = "正在提交委托,请稍候..";		
						
			submitRequest(null);
			
			return true;
		}
		
		return false;
	}	
	
	/**
	 * Sends a query with the given action. The current stockCode is attached only for types 0, 5
	 * and 6 and only when it has at least six characters. The builder gets -1 here, where
	 * sendQuery passes 0.
	 */
	private void sendTradeRequest(String functionId) //按功能号发送查询
	{			
		QueryParams params = new QueryParams();

		params.index = hashCode();		
		params.action = functionId;
		
		if((tradeType == 5 || tradeType == 0 || tradeType == 6) && stockCode!=null && stockCode.length()>=6)
		{
			params.stockCode = stockCode;
		}
		
		if(progressDialog!=null)
		{
			progressDialog.dismiss();
		}
		
		// Cleared so the reply passes the queryPending checks in showDealResult.
		queryPending = false;
		
		requestText = RequestSender.buildQueryRequest(params, "", -1);
					
		submitRequest(requestText);
	}
	
	/**
	 * The account and position buttons return at once; the four step buttons only change the price
	 * or count text.
	 */
	protected void onButtonClick(ImageButton button) //处理按钮单击动作
	{
		if(button==accountButton)
		{
			showAccountPicker();
			
			return;
		}
		else if(button == positionButton)
		{
			requestPositions();
			
			return;
		}
		else if(button == priceUpButton)
		{
			increasePrice();
		}
		else if(button == priceDownButton)
		{
			decreasePrice();
		}
		else if(button == countUpButton)
		{
			increaseCount();
		}
		else if(button == countDownButton)
		{
			decreaseCount();
		}
	}

	private void requestPositions()
	{
		sendQuery(false);
	}

	/**
	 * Adds the view to priceViews and gives it its own copy listener.
	 */
	public void bindPriceView(TextView view)
	{
		priceViews.add(view);
		
		view.setOnClickListener(new BuySellCopyTextListener(this, view));
	}
	
	/**
	 * Adds one price step. With text "10.23" and step 100, (10.23+0.00001)*100 = 1023.001
	 * truncates to 1023, and 1024/100 is shown as "10.24". The small offset keeps a product such
	 * as 1022.9999 from truncating one step low.
	 */
	public void increasePrice() //价格上调
	{
		double price = AppConfig.parseDouble(priceInput.getText().toString(), 0);
		
		//向上增加一个最小价位单位
		int pp = (int)((price+0.00001)*priceStep);
		
		pp = pp+1;
		
		// Builds a format such as "%.2f" from priceDecimals. Until a stock reply sets them,
		// priceStep 100 and priceDecimals 2 are used.
		String priceFormat = String.format("%%.%df", priceDecimals);
		String priceString = String.format(priceFormat, pp/priceStep);
		
		priceInput.setText(priceString);
	}
	
	/**
	 * Subtracts one step and stops at zero: "0.00" gives -1, which is clamped to 0 and shown as
	 * "0.00".
	 */
	public void decreasePrice() //价格下调
	{
		double price = AppConfig.parseDouble(priceInput.getText().toString(), 0);
		
		//向下减少一个最小价位单位
		int pp = (int)((price+0.00001)*priceStep);
		
		pp = pp-1;
		
		if(pp < 0)
		{
			pp = 0;
		}
		
		String priceFormat = String.format("%%.%df", priceDecimals);
		String priceString = String.format(priceFormat, pp/priceStep);
		
		priceInput.setText(priceString);
	}
	
	/**
	 * Adds 100 without rounding to a lot, so "250" becomes 350; empty or unparsable text counts as
	 * 0 and gives 100.
	 */
	public void increaseCount() //数量上调
	{
		int count = AppConfig.parseIntOrDefault(countInput.getText().toString(),0);
			
		//向上增加100股
		count += 100;			
		countInput.setText(String.format("%d", count));	
	}
	
	/**
	 * Subtracts 100 with a floor of 100: "150" becomes 100, and empty text gives -100, which is
	 * raised to 100.
	 */
	public void decreaseCount() //数量下调
	{
		int count = AppConfig.parseIntOrDefault(countInput.getText().toString(), 0);			
		//向下减少100股,最少100股
		count -= 100;
		
		if(count < 100)
		{
			count = 100;
		}
			
		countInput.setText(String.format("%d", count));		
	}	
	
	/**
	 * Branch order matters. A 428 or 429 reply counts only when handleStockInfo succeeds, and a
	 * failing one falls through to the later tests. For tradeType 0 the chain runs 428, then "408"
	 * (queryPending false), then updateDebitAmount, then "403", then updateKyAmount. The method
	 * always returns true.
	 */
	@Override
	protected boolean showDealResult() //处理返回的指令 
	{
		boolean updated = true;
		
		super.showDealResult();
		
		if(responseBuffer.isAction428() && handleStockInfo())
		{			
			if(tradeType == 0 || tradeType == 5)
			{
				sendTradeRequest("408");
			}					
		}
		else if(responseBuffer.isAction429() && handleStockInfo())
		{
			if(tradeType == 0)
			{										
				sendTradeRequest("408");	
			}
			
			if(tradeType == 6)
			{
				sendTradeRequest("403");
			}
			else if(tradeType == 5)
			{
				sendTradeRequest("408");	
			}					
		}
		else if(responseBuffer.isAction400Or422())
		{
			showInfo(currentMessage);
		}	
		else if(responseBuffer.isAction403Or416Or408() && queryPending) //解析可选的股票代码和名称
		{
			queryPending = false;
			parseStockList();
		}
		else
		{
			if(responseBuffer.isAction("408") && !queryPending)
			{
				if(tradeType == 0 && updateDebitAmount())
					sendTradeRequest("403");
				else if(tradeType == 5) 
					updateDebitAmount();
			}
			else if(responseBuffer.isAction("403") && (tradeType==0 || tradeType == 6))
			{
				updateKyAmount();
			}
		}
				
		return updated;
	}

	/**
	 * Reads grid row index 1 at the column named by DebitAmountIndex, default 6. It returns false
	 * with fewer than two rows or when the column is outside row 1, for example column 6 in a
	 * five-cell row. For types other than 0 and 5 the available text becomes "".
	 */
	boolean updateDebitAmount() //更新可用显示	
	{
		boolean ret = false;
		
		LinkedList data = responseBuffer.getGridRows();
		if(data==null || data.size()<=1)
		{
			return ret;
		}
		
		int kyLoc = responseBuffer.getInt(
				"DebitAmountIndex", 6);
		
		int length = ((String[])data.get(1)).length;
		
		if(kyLoc < 0 || kyLoc >= length)
		{
			return ret;
		}
		
		String kyText = "";		

		if((tradeType == 0 || tradeType == 5) && kyLoc >=0 && kyLoc < length ) 
		{
			kyText = ((String[])data.get(1))[kyLoc];
			
			if(kyText==null)
				kyText = "0";
		}
	
		availableCountView.setText(kyText);
		
		return true;
	}
	
	/**
	 * Same as updateDebitAmount but with column KYIndex, default 3, applied for types 0 and 6.
	 */
	boolean updateKyAmount() //更新可用信息显示
	{
		boolean ret = false;
		
		LinkedList data = responseBuffer.getGridRows();
		if(data==null || data.size()<=1)
		{
			return ret;
		}
		
		int kyLoc = responseBuffer.getInt(
				"KYIndex", 3);
		
		int length = ((String[])data.get(1)).length;
		if(kyLoc < 0 || kyLoc >= length)
		{
			return ret;
		}
		
		String kyText = "";		

		if((tradeType == 0 || tradeType == 6) && kyLoc >=0 && kyLoc < length ) 
		{
			kyText = ((String[])data.get(1))[kyLoc];
			
			if(kyText==null)
				kyText = "0";
		}
	
		availableCountView.setText(kyText);
		
		return true;
	}
	
	/**
	 * Column indexes come from StockIndex and StockName, and nothing is parsed without StockIndex.
	 * Grid row 0 is skipped. Each later row adds its code, when non-empty, and a "code name"
	 * label. The picker opens when any label was made. The method always returns false.
	 */
	boolean parseStockList() //解析股票代码
	{
		int maxCount = 0;
		String tmp = responseBuffer.getValue("MaxCount");
		if(tmp!=null && tmp.length() > 0)
		{
			maxCount = AppConfig.parseIntOrDefault(tmp, 0);
		}
		
		int stockLoc = -1;		
		tmp = responseBuffer.getValue("StockIndex");
		if(tmp!=null && tmp.length() > 0)
		{
			stockLoc = AppConfig.parseIntOrDefault(tmp, -1);
			
			int stockName = -1;		
			tmp = responseBuffer.getValue("StockName");
			if(tmp!=null && tmp.length() > 0)
			{
				stockName = AppConfig.parseIntOrDefault(tmp, -1);
			}
			
			stockCodes.clear();
			stockNames.clear();
			
			String stockName2 = ""; //股票代码和名称,无名称时沿用上一项
			
			LinkedList data = responseBuffer.getGridRows();
			if(data==null || data.size()<=0)
			{
				return false;
			}
			
			for(int i = 1;i < data.size();i++)
			{
				String[] names = (String[])data.get(i);
				if(names==null || names.length <= 0)
					continue;
				
				String stockName1 = ""; //股票代码
				if(stockLoc >= 0 && stockLoc < names.length) //股票代码
				{
					stockName1 = names[stockLoc];
					if(stockName1!=null && stockName1.length() > 0)
						stockCodes.add(stockName1);
					else stockName1 = "";
				}
				
				if(stockName >=0 && stockName < names.length)
				{
					String name = names[stockName]; //股票名称
					if(name!=null && name.length() > 0)
					{
						stockName2 = stockName1 + " " + name;							
					}
				}
					
				stockNames.add(stockName2);
			}
			
			if(stockNames.size() > 0)
				showStockPicker(1001);
		}
		
		return false;
	}		

	/**
	 * Returns true only when the error number is at least 0, the input code is non-empty, the
	 * reply's StockCode is absent or equal to it, and Title is present. A missing Title shows a
	 * message and clears the form, but accounts and price are still parsed before it returns
	 * false.
	 */
	public boolean handleStockInfo() //处理股票信息
	{
		boolean bOk = false;

		// A negative error number shows the server message and returns false, so showDealResult
		// sends no follow-up queries.
		if(responseBuffer.getErrorNo() >= 0)
		{
			boolean tipShown = false;
			
			//如果输入的代码和返回的不一样,不用处理
			String inputStockCode = stockCodeInput.getText().toString();
			if(inputStockCode!=null)
			{
				inputStockCode = inputStockCode.trim();
			}
				
			if(inputStockCode==null || inputStockCode.length()<=0)
				return false;
			
			String stockCode = responseBuffer.getValue("StockCode");
			if(stockCode!=null && stockCode.length()>0 && stockCode.compareTo(inputStockCode)!=0)
				return false;
			
			String stockName = responseBuffer.getValue("Title");
			if(stockName!=null && stockName.length() > 0)
			{			
				stockNameView.setText(stockName);
			}
			else
			{
				tipShown = true;
				replyMsg = true;
				alertMsg = false;
				postRefreshMessage("该股票代码不存在!", 1, UiEvent.TActionNone);
				
				selectedIndex = -1;
				
				accountSpinner.setAdapter(null);					
				
				stockNameView.setText("");
				clearPriceViews();
				priceInput.setText("");
				countInput.setText("");
			}
			
			//清除股东帐号数据
			accountNames.clear();
			accountIds.clear();
			accountAmounts.clear();
			
			//股票价格
			String price = responseBuffer.getValue("Price");
			
			// Filled only when empty. doRefresh clears the price, so a new stock takes the server
			// price, while queryStockByPrice keeps the user's price.
			if(priceInput.getText().toString().equals("")) {
				priceInput.setText(price);
			}
						
			bankVolume = 0;
			String tmp = responseBuffer.getValue("BankVolume") ;			
			
			if(tmp!=null && tmp.length() > 0)
			{			
				bankVolume = AppConfig.parseDouble(tmp, 0);
			}			
			
			//股东帐号列表
			if(responseBuffer.getGridRows().size() > 0)
			{
				String[] names = responseBuffer.getGrid(0);
				if(names!=null && names.length > 1)
				{
					//解析具体值
					String[] values = AppConfig.splitString(names[0], "|");												
					if(values!=null && values.length >= 3)
					{												
						for(int k = 1;k < names.length;k++)
						{
							values = AppConfig.splitString(names[k], "|");
							
							if(values!=null && values.length >= 3)
							{
								accountNames.add(values[0]);								
								accountIds.add(values[1]);								
								accountAmounts.add(values[2]);	//可用金额							
							}
						}														
						
						//默认选择第一个股东帐号
						selectedIndex = 0;					
					
						//填充到对应的spinner中
						ArrayAdapter adapter = new ArrayAdapter(this,
								android.R.layout.simple_spinner_item, accountNames);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);							
						accountSpinner.setAdapter(adapter);
						accountSpinner.setSelection(selectedIndex);
						
						String accountAmount = (String)accountAmounts.get(selectedIndex);
						
						bankAmount = AppConfig.parseDouble(accountAmount,0);									
						
						String canCander = "";
						
						// Amounts above 100,000,000 are shown in 亿 with four decimals, so
						// 250000000 shows as "2.5000亿"; smaller amounts are truncated, so 12345.67
						// shows as "12345".
						if(bankAmount > 100000000) //大于1亿
						{
							canCander = String.format("%.4f亿", (float)(bankAmount/100000000.0));
						}									
						else
						{										
							canCander = String.format("%d", (long)bankAmount);
						}											
						
						if(canCander.length() > 0)
						{
							availableCountView.setText(canCander);
						}
						else
						{
							availableCountView.setText("0");
						}										
					}
				}									
			}
			
			if(tipShown) 
				return bOk; //如果为无效股票代码则不处理其它
			
			//价格小数位数
			tmp = responseBuffer.getValue("Volume");
																					
			if(tmp!=null && tmp.length() > 0)
			{
				int pp = AppConfig.parseIntOrDefault(tmp, 0);
				
				if(pp == 1)
				{
					priceStep = 10;
					priceDecimals = 1;
				}
				else if(pp == 2)
				{
					priceStep = 100;
					priceDecimals = 2;
				}
				else if(pp == 3)
				{
					priceStep = 1000;
					priceDecimals = 3;
				}
				else if(pp == 4)
				{
					priceStep = 10000;
					priceDecimals = 4;
				}																						
			}
															
			//得到买卖盘
			double preClosePrice = 0;
						
			// Pipe-separated quote fields. Index 0 goes to newCountView. Indexes 1–4 are buy 1
			// price/count and sell 1 price/count. Index 5 is not displayed but serves as the color
			// reference. Indexes 6–7 are max and min, 8–15 buy levels 2–5, 16–23 sell levels 2–5,
			// and any later fields are ignored.
			tmp = responseBuffer.getValue("BuySell"); //买卖5档
			if(tmp!=null && tmp.length() > 0)
			{
				String[] points = AppConfig.splitString(tmp, "|");
				if(points!=null && points.length > 0)
				{
					if(points.length > 5)
					{
						preClosePrice = AppConfig.parseDouble(points[5], 0);															
					}									
						
					for(int i = 0;i < points.length;i++)
					{
						tmp = points[i];
						
						double dd = AppConfig.parseDouble(tmp, 0);
						
						int color;																						
						
						// Grey when there is no reference, the value is 0 or it equals the
						// reference. Otherwise red above and green below: with a reference of
						// 10.00, 10.05 is red and 9.98 is green.
						if(preClosePrice==0 || dd==0 || dd==preClosePrice)
						{
							color = new RgbColor(204, 204, 204,255).toArgb();
						}
						else if(dd > preClosePrice)
						{
							color = Color.RED;								 
						}
						else
						{
							color = Color.GREEN;								
						}
						
						if(i==0)
						{
							newCountView.setText(tmp);
						}
						else if(i==1)
						{
							buyPrice1.setText(tmp);
							buyPrice1.setTextColor(color);
						}
						else if(i==2)
						{
							buyCount1.setText(tmp);
						}
						else if(i==3)
						{
							sellPrice1.setText(tmp);
							sellPrice1.setTextColor(color);
						}
						else if(i==4)
						{
							sellCount1.setText(tmp);
						}
						else if(i==6)
						{
							maxPriceView.setText(tmp); //涨停价
							maxPriceView.setTextColor(color);
						}
						else if(i==7)
						{
							minPriceView.setText(tmp); //跌停价
							minPriceView.setTextColor(color);
						}
						else if(i==8)
						{
							buyPrice2.setText(tmp);
							buyPrice2.setTextColor(color);
						}
						else if(i==9)
						{
							buyCount2.setText(tmp);
						}						
						else if(i==10)
						{
							buyPrice3.setText(tmp);
							buyPrice3.setTextColor(color);
						}
						else if(i==11)
						{
							buyCount3.setText(tmp);
						}
						else if(i==12)
						{
							buyPrice4.setText(tmp);
							buyPrice4.setTextColor(color);
						}
						else if(i==13)
						{
							buyCount4.setText(tmp);
						}
						else if(i==14)
						{
							buyPrice5.setText(tmp);
							buyPrice5.setTextColor(color);
						}
						else if(i==15)
						{
							buyCount5.setText(tmp);
						}
						else if(i==16)
						{
							sellPrice2.setText(tmp);
							sellPrice2.setTextColor(color);
						}
						else if(i==17)
						{
							sellCount2.setText(tmp);
						}						
						else if(i==18)
						{
							sellPrice3.setText(tmp);
							sellPrice3.setTextColor(color);
						}
						else if(i==19)
						{
							sellCount3.setText(tmp);
						}
						else if(i==20)
						{
							sellPrice4.setText(tmp);
							sellPrice4.setTextColor(color);
						}
						else if(i==21)
						{
							sellCount4.setText(tmp);
						}
						else if(i==22)
						{
							sellPrice5.setText(tmp);
							sellPrice5.setTextColor(color);
						}
						else if(i==23)
						{
							sellCount5.setText(tmp);
						}
					}
				}
			}
			else
			{
				// With no BuySell field every quote view is blanked, including newPriceView, which
				// the Price step below can refill.
				clearPriceViews();
			}							
			
			//最新价
			tmp = responseBuffer.getValue("Price") ;			
			if(tmp!=null && tmp.length() > 0)
			{
				newPriceView.setText(tmp);												
				double ff = AppConfig.parseDouble(tmp, 0);
				
				int color = Color.WHITE;
				
				// Uses the same reference as the quote colors, but the neutral case is white here
				// instead of grey.
				if(preClosePrice==0 || ff==0 || ff==preClosePrice)
				{
					color = Color.WHITE;
				}
				else if(ff > preClosePrice)
				{
					color = Color.RED;								 
				}
				else
				{
					color = Color.GREEN;								
				}
				
				newPriceView.setTextColor(color);
			}		
		
			bOk = true;
		}
		else //得到错误信息
		{
			replyMsg = true;
			alertMsg = false;
			postRefreshMessage(responseBuffer.getErrorMessage(), 1, UiEvent.TActionNone);					
		}
		
		return bOk;
	}

	@Override
	protected void onDestroy() {
		// Removing refreshTask stops a price refresh posted by onEditTextReady from running after
		// the activity is destroyed.
		if(handler != null)
		{
			handler.removeCallbacks(refreshTask);
			refreshTask = null;
			handler = null;
		}
		super.onDestroy();
	}
}
