/*
 * Runs an Android screen that moves a stock holding between a normal account and a credit account,
 * in either direction. onCreate builds the toolbar and the direction spinner, and it routes the
 * code and count fields through custom focus and click listeners. Typing a six-character code
 * leads to doRefresh, which sends a credit-list query. Replies go to handlePacket, which accepts
 * only packets keyed with this activity's hashCode. On success showDealResult chooses a loader by
 * the reply's action, and the loaders fill the account spinners or the available-quantity text
 * from the shared responseBuffer. doConfirm validates the form and submits the transfer request,
 * and it needs the credit list loaded first.
 */
package com.dorvetia.tzt.android.jybase;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.LinkedList;

public class TztJyRzrqActivityDBTrafser extends tztActivityjyBase{
	/**
	 * Holds two fixed entries set in onCreate: position 0 is "普通->信用" and position 1 is "信用->普通".
	 */
	Spinner directSpinner;
	
	Spinner normalAccountSpinner;
	Spinner creditAccountSpinner;
	EditText stockCodeEdit;
	private EditText codeNameEdit;
	TextView availableText;//can transfer text;
	private EditText countEdit;
	/**
	 * Stays -1 until the direction spinner's listener changes it. doConfirm sends it as a
	 * decimal string, so 1 goes out as "1".
	 */
	int direction = -1;
	int lastSelectedIndex = -1;
	/**
	 * Holds the last six-character code that started a refresh. onEditTextReady compares against
	 * it so that the same code is not queried twice, and both available-text methods match grid
	 * rows against it.
	 */
	String lastStockCode = "";
	/**
	 * Each credit query resets this to -1, and loading the credit list sets it to 0. doConfirm
	 * indexes creditAccountCodes with it, so a submit needs a loaded list.
	 */
	int creditAccountIndex = -1;
	private LinkedList creditAccountNames = new LinkedList();
	LinkedList creditAccountCodes = new LinkedList();
	private LinkedList creditAccountTypes = new LinkedList();
	
	/**
	 * Set to -1 by queryByType(1) and to 0 by loadNormalAccounts. doConfirm reads the normal
	 * spinner's position instead of this field.
	 */
	int normalAccountIndex = -1;
	private LinkedList normalAccountNames = new LinkedList();
	private LinkedList normalAccountCodes = new LinkedList();
	LinkedList normalAccountTypes = new LinkedList();
	
	/**
	 * One listener instance is attached to the direction, normal and credit spinners.
	 */
	AdapterView.OnItemSelectedListener spinnerSelectListener = new DBTrafserItemSelectedListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tztrzrqtrade_danbaotranfser);
		
		activityKind = getIntent().getIntExtra("tztActivityKind", 4399);
		
		setToolbarButton("确定",ToolbarAction.TZTTBAR_LOCATION_1,ToolbarAction.TZTTBAR_ACTION_YES);
		setToolbarButton("刷新",ToolbarAction.TZTTBAR_LOCATION_3,ToolbarAction.TZTTBAR_ACTION_REFRESH);
		setToolbarButton("返回",ToolbarAction.TZTTBAR_LOCATION_5,ToolbarAction.TZTTBAR_ACTION_BACK);
		bindToolbarViews();
		
		keyboardView = findViewById(R.id.tztrzrqtrade_dbhz_layout);
		directSpinner = (Spinner)findViewById(R.id.tztrzrqtrade_dbhz_direct);
		normalAccountSpinner =  (Spinner)findViewById(R.id.tztrzrqtrade_dbhz_normalaccount);
		creditAccountSpinner = (Spinner)findViewById(R.id.tztrzrqtrade_dbhz_xyaccount);
		stockCodeEdit = (EditText)findViewById(R.id.tztrzrqtrade_dbhz_stockcode);
		codeNameEdit = (EditText)findViewById(R.id.tztrzrqtrade_dbhz_codename);
		availableText = (TextView)findViewById(R.id.tztrzrqtrade_dbhz_canyue);
		countEdit=(EditText)findViewById(R.id.tztrzrqtrade_dbhz_count);
		
		// TYPE_NULL keeps the platform soft keyboard from opening for this field, so entry goes
		// through focusListener and clickListener, which can read the tag.
		stockCodeEdit.setInputType(InputType.TYPE_NULL);
		stockCodeEdit.setTag("WTSTOCK");
		stockCodeEdit.setOnFocusChangeListener(focusListener);
		stockCodeEdit.setOnClickListener(clickListener);
		
		countEdit.setInputType(InputType.TYPE_NULL);
		countEdit.setTag("NUM");
		countEdit.setOnFocusChangeListener(focusListener);
		countEdit.setOnClickListener(clickListener);
		
		keyboardView.setOnClickListener(clickListener);
		
		watchText(stockCodeEdit);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    adapter.add("普通->信用");
	    adapter.add("信用->普通");
		directSpinner.setAdapter(adapter);
		directSpinner.setOnItemSelectedListener(spinnerSelectListener); 
		
		this.postRefresh();
	}
	
	
	@Override
	protected void doConfirm() {
		
		// Checks run in this order: code length 6, count not empty, normal account chosen, credit
		// account chosen, credit index in range. The first failure posts its message and returns
		// before any request is built.
		String stockCode = stockCodeEdit.getText().toString();
		if(stockCode == null){
			stockCode = "";
		}
		stockCode.trim();
		
		if(stockCode.length() !=6){
			replyMsg =true;
			alertMsg = false;
			postRefreshMessage("请输正确股票代码!", 1, UiEvent.TActionNone);
			return;
		}
		
		String count = countEdit.getText().toString();
		if(count == null){
			count = "";
		}
		count.trim();
		
		if(count.length() <=0){
			replyMsg =true;
			alertMsg = false;
			postRefreshMessage("请输过户数量!", 1, UiEvent.TActionNone);
			return;
		}
		
		String normalAccount = normalAccountSpinner.getSelectedItem() == null ? null
				: normalAccountSpinner.getSelectedItem().toString();
		if(normalAccount == null){
			normalAccount = "";
		}
		normalAccount.trim();
		
		if(normalAccount.length() <=0){
			replyMsg =true;
			alertMsg = false;
			postRefreshMessage("请选择正确的普通帐号", 1, UiEvent.TActionNone);
			return;
		}
		
		String creditAccount = creditAccountSpinner.getSelectedItem() == null ? null
				: creditAccountSpinner.getSelectedItem().toString();
		if(creditAccount == null){
			creditAccount = "";
		}
		creditAccount.trim();
		
		if(creditAccount.length() <=0){
			replyMsg =true;
			alertMsg = false;
			postRefreshMessage("请选择正确的信用帐号", 1, UiEvent.TActionNone);
			return;
		}

		// Guards against a credit list that has not loaded. After queryByType(2) the index is -1
		// until loadCreditAccounts sets it to 0. With two loaded codes, index 0 passes, while -1
		// or 2 is rejected.
		if(creditAccountIndex < 0 || creditAccountIndex >= creditAccountCodes.size()){
			replyMsg =true;
			alertMsg = false;
			postRefreshMessage("请选择正确的信用帐号", 1, UiEvent.TActionNone);
			return;
		}

		EntrustParams params = new EntrustParams();
		
		// The account type is the credit spinner's displayed name, while wtAccount is the code
		// held at creditAccountIndex.
		params.wtAccountType = creditAccountSpinner.getSelectedItem().toString();
		params.wtAccount = (String)creditAccountCodes.get(creditAccountIndex);
		params.pFundAccount = JyConfig.loginState.account;
		// loadNormalAccounts adds names and codes in step, so spinner position i maps to
		// normalAccountCodes entry i.
		params.pWtAccount = (String)normalAccountCodes.get(normalAccountSpinner.getSelectedItemPosition());
		params.direction = String.valueOf(direction);
		params.stockCode= stockCode;
		params.volume=count;
		// Every request here carries this key. handlePacket drops packets that carry any other key.
		params.index = this.hashCode();
		params.lead = "";

		requestText = RequestSender.buildCreditRepayRequest(params, "");
		currentMessage="正在提交请求";
		submitRequest(requestText);
	}
	@Override
	public void doRefresh() {
		
		// Refresh asks only for the credit list (type 2). The normal list is filled when a reply
		// with action 150 or 151 reaches showDealResult.
		queryByType(2);
	}
	@Override
	public void onEditTextReady(EditText edit) {
		
		// The progress dialog closes as soon as the edited field reaches six characters, before
		// the code is compared with lastStockCode.
		if(edit.getText().toString().length() == 6 && progressDialog !=null){
			progressDialog.dismiss();
		}
		String stockCode = stockCodeEdit.getText().toString();
		if(stockCode == null){
			stockCode = "";
		}
		stockCode.trim();
		
		// Example: typing "600000" the first time queries and records it, and a later edit that
		// leaves "600000" unchanged sends nothing. lastStockCode is updated after doRefresh, which
		// accepts any six-character code.
		if(stockCode.length() ==6 && stockCode.compareTo(lastStockCode)!=0){
			this.doRefresh();
			lastStockCode = stockCode;
		}
	}
	@Override
	public boolean handlePacket(byte[] msg, ResponsePacket responseObject, int informationType) {
		
		boolean replyReceived = false;
		super.handlePacket(msg, responseObject, informationType);
		// A packet is handled only when it has fields and carries this activity's hashCode, the
		// key set in every params.index here.
		if((responseBuffer.getFieldCount() >0)&&responseBuffer.matchesIphoneKey(this.hashCode())){
			dismissProgressDialog();
			currentMessage = responseBuffer.getErrorMessage();
			if(responseBuffer.getErrorNo() <0){
				// On a retryable error the queries are resent with RequestSender.counter, and the
				// error toast is still shown.
				if(RequestSender.isRetryableError(responseBuffer.getErrorNo())){
					sendQueryRequests(RequestSender.counter);
				}
				refreshType = UiEvent.TRefreshToast;
				this.postRefresh();
			}
			else{
				replyReceived = true;
				refreshType = UiEvent.TRefreshDealResult;
				this.postRefresh();
			}
		}
		
		// Returns true only for a matching reply with a non-negative error number.
		return replyReceived;
	}
	
	void queryStockInfo(){
		QueryParams queryParams = new QueryParams();
		// A one-row query for the typed code. showDealResult passes its reply to
		// updateAvailableText.
		queryParams.action = "403";
		queryParams.index = this.hashCode();
		queryParams.startPos = 1L;
		queryParams.maxCount = 1L;
		queryParams.stockCode = stockCodeEdit.getText().toString();

		requestText = RequestSender.buildQueryRequest(queryParams, "", 0);
		currentMessage="正在查询股票,请稍候..";
		submitRequest(null);
	}
	
	/**
	 * Shows the available quantity for lastStockCode from a reply with action 403, 416 or 408. It
	 * first resets the text to "0", so a reply without a matching row shows 0. Column positions
	 * come from the reply's StockCodeIndex and KYIndex fields, with defaults 1 and 3, and are
	 * checked against row 0. Every row whose code column matches lastStockCode overwrites the
	 * text, so the last match wins.
	 */
	void updateAvailableText(){
		
		String canYueText = "";
		availableText.setText("0");
		
		LinkedList rows = responseBuffer.getGridRows();
		if(rows.size() <= 0){
			return;
		}
		
		String []fields = (String[])rows.get(0);
		if(fields.length <= 0){
			return;
		}
		
		int stockCodeIndex = responseBuffer.getInt("StockCodeIndex", 1);
		int kyIndex = responseBuffer.getInt("KYIndex", 3);
		if(Math.max(stockCodeIndex, kyIndex)>=fields.length){
			return;
		}
		if(stockCodeIndex < 0 || kyIndex < 0){
			return;
		}
		for(int i = 0; i < rows.size(); i++){
			fields = (String[])rows.get(i);
			if(Math.max(stockCodeIndex, kyIndex)>=fields.length){
				continue;
			}
			if(stockCodeIndex < 0 || kyIndex < 0){
				continue;
			}
			canYueText = fields[stockCodeIndex];
			if(lastStockCode.equals(canYueText)){
			   canYueText = fields[kyIndex];
			   // Drops the fraction: "1200.00" becomes "1200". A value that begins with ".", such
			   // as ".5", stays as it is.
			   int pos = canYueText.indexOf(".");
			   if(pos > 0 && pos < canYueText.length()){
				   canYueText = canYueText.substring(0, pos);
			   }
			   availableText.setText(canYueText);
			}	
		}
	}

	/**
	 * Same matching as updateAvailableText but for action 117 replies. It checks the column
	 * positions against row 1 and scans from row 1 on.
	 */
	void updateAvailableTextFromRows(){

		String canYueText = "";
		availableText.setText("0");
		
		LinkedList<String[]> rows = responseBuffer.getGridRows();
		// row 0 is skipped, so at least two rows are needed
		if(rows.size() < 2){
			return;
		}
		
		String []fields = (String[])rows.get(1);
		if(fields.length <= 0){
			return;
		}
		
		int stockCodeIndex = responseBuffer.getInt("StockCodeIndex", 1);
		int kyIndex = responseBuffer.getInt("KYIndex", 3);
		if(Math.max(stockCodeIndex, kyIndex)>=fields.length){
			return;
		}
		if(stockCodeIndex < 0 || kyIndex < 0){
			return;
		}
		
		for(int i = 1; i < rows.size(); i++){
			fields = (String[])rows.get(i);
			if(Math.max(stockCodeIndex, kyIndex)>=fields.length){
				continue;
			}
			if(stockCodeIndex < 0 || kyIndex < 0){
				continue;
			}
			canYueText = fields[stockCodeIndex];
			if(lastStockCode.equals(canYueText)){
			   canYueText = fields[kyIndex];
			   int pos = canYueText.indexOf(".");
			   if(pos > 0 && pos < canYueText.length()){
				   canYueText = canYueText.substring(0, pos);
			   }
			   availableText.setText(canYueText);
			}	
		}
	
	}	

	
	/**
	 * Fills the normal account spinner from grid 0 of the reply. It returns with the lists
	 * untouched when the code field is empty or when the reply's non-empty StockCode differs from
	 * it, which drops replies for an earlier code. An empty StockCode is accepted.
	 */
	void loadNormalAccounts(){
		String stockCode = stockCodeEdit.getText().toString();
		if(stockCode == null){
			stockCode = "";
		}
		stockCode = stockCode.trim();
		if(stockCode.length() <=0){
			return;
		}
		
		String message = responseBuffer.getValue("StockCode");
		if(message == null || message.length() <= 0){

		}
		else{
			if(message.compareTo(stockCode) !=0){
				return;
			}
		}
		
		// A missing Title posts the "code does not exist" message, but loading continues.
		message = responseBuffer.getValue("Title");
		if(message == null || message.length() <= 0){
			replyMsg =true;
			alertMsg = false;
			postRefreshMessage("该股票代码不存在!", 1, UiEvent.TActionNone);
		}
		else{
			codeNameEdit.setText(message);
		}

		// The lists are cleared before the grid checks, so an empty or malformed grid leaves them
		// empty while the spinner keeps its previous adapter.
		normalAccountNames.clear();
		normalAccountCodes.clear();
		normalAccountTypes.clear();
		if(responseBuffer.grids.size() <=0){
			return;
		}
		String[] rows = responseBuffer.getGrid(0);
		if(rows == null || rows.length <=1){
			return;
		}
		// Row 0 is a header and needs at least three '|' columns. Each later row with three or
		// more fields adds name, code and type at its own position. Example: header plus "A|123|0"
		// gives names [A] and codes [123].
		String []columns = AppConfig.splitString(rows[0], "|");
		if(columns==null || columns.length <3){
			return;
		}
		
		for(int i = 1; i < rows.length; i++){
			String []fields = AppConfig.splitString(rows[i], "|");
			if(fields==null || fields.length <3){
				continue;
			}
			normalAccountNames.add(fields[0]);
			normalAccountCodes.add(fields[1]);
			normalAccountTypes.add(fields[2]);
		}
		
		// Becomes 0 even when every data row was skipped.
		normalAccountIndex = 0;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, normalAccountNames); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		normalAccountSpinner.setAdapter(adapter);
	    normalAccountSpinner.setSelection(normalAccountIndex);
	    normalAccountSpinner.setOnItemSelectedListener(this.spinnerSelectListener);  
	}
	
	
	/**
	 * Fills the credit account spinner by the same rules as loadNormalAccounts. doConfirm reads
	 * the codes stored here.
	 */
	void loadCreditAccounts(){
		String stockCode = stockCodeEdit.getText().toString();
		if(stockCode == null){
			stockCode = "";
		}
		stockCode = stockCode.trim();
		if(stockCode.length() <=0){
			return;
		}
		
		String message = responseBuffer.getValue("StockCode");
		if(message == null || message.length() <= 0){

		}
		else{
			if(message.compareTo(stockCode) !=0){
				return;
			}
		}
		
		message = responseBuffer.getValue("Title");
		if(message == null || message.length() <= 0){
			replyMsg =true;
			alertMsg = false;
			postRefreshMessage("该股票代码不存在!", 1, UiEvent.TActionNone);
		}
		else{
			codeNameEdit.setText(message);
		}

		creditAccountNames.clear();
		creditAccountCodes.clear();
		creditAccountTypes.clear();
		if(responseBuffer.grids.size()<=0){
			return;
		}
		
		String[] rows = responseBuffer.getGrid(0);
		if(rows == null || rows.length <=1){
			return;
		}
		String []columns = AppConfig.splitString(rows[0], "|");
		if(columns==null || columns.length <3){
			return;
		}
		
		for(int i = 1; i < rows.length; i++){
			String []fields = AppConfig.splitString(rows[i], "|");
			if(fields==null || fields.length <3){
				continue;
			}
			creditAccountNames.add(fields[0]);
			creditAccountCodes.add(fields[1]);
			creditAccountTypes.add(fields[2]);
		}
		
		// Setting 0 here is what lets doConfirm pass its index check. If every row was skipped the
		// code list is empty, so doConfirm still rejects.
		creditAccountIndex = 0;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, creditAccountNames); 
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
		
		creditAccountSpinner.setAdapter(adapter);
		creditAccountSpinner.setSelection(creditAccountIndex);
		creditAccountSpinner.setOnItemSelectedListener(this.spinnerSelectListener);  
	}
	
	/**
	 * Type 1 builds a buy-list request and type 2 a credit-sell request. Both ask for up to 10
	 * rows from position 0 and reset their own index to -1 until the reply loads. For any other
	 * type requestText is not rebuilt before submitRequest.
	 */
	void queryByType(int type) {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		String stockCode =  stockCodeEdit.getText().toString();
		if(stockCode == null){
			stockCode = "";
		}
		// Unlike the loaders, the code is not trimmed here, so a six-character check runs on the
		// raw text.
		if(stockCode.length() != 6){
			replyMsg =true;
			alertMsg = false;
			showInfo("请输入正确的股票代码！");
			return;
		}
		
		if(type == 1){
			normalAccountIndex = -1;
			BuyListParams p = new BuyListParams();
			p.stockCode = stockCode;
			p.index = this.hashCode();
			p.startPos = 0;
			p.maxCount = 10;
			requestText = RequestSender.buildBuyListRequest(p, "");
		}
		else if(type == 2){
			creditAccountIndex = -1;
			BuyListParams p = new BuyListParams();
			p.stockCode = stockCode;
			p.index = this.hashCode();
			p.startPos = 0;
			p.maxCount = 10;
			requestText = RequestSender.buildCreditSellRequest(p, "");
		
		}
		currentMessage="正在查询股票,请稍候..";
		
		submitRequest(null);	
	}

	@Override
	protected boolean showDealResult() {
		super.showDealResult();
		if(responseBuffer.isAction429()){
			this.loadCreditAccounts();
		}
		else if(responseBuffer.isAction150Or151()){
			this.loadNormalAccounts();
		}
		else if(responseBuffer.isAction117()){
			this.updateAvailableTextFromRows();
		}
		else if(responseBuffer.isAction403Or416Or408()){
			this.updateAvailableText();
		}
		else if(responseBuffer.isAction430()){
			this.showInfo(responseBuffer.getErrorMessage());
		}
		return true;
	}
	
}
