/*
 * Lets the user add a trading account through a chain of server requests, each tagged with this
 * activity's hashCode. onCreate sends a start query. Its action-200 reply fills the broker list
 * (JyConfig.qsList with accountNames) and the qs spinner. Picking a broker sends a query whose
 * action-201 reply fills JyConfig.yybList, brokerNames, JyConfig.accountTypeList and
 * accountTypeNames, then binds the yyb and account-kind spinners. Confirm sends a login request
 * built from the chosen yyb, account type, account and password. handlePacket parses each reply
 * and posts a refresh, and showDealResult then rebinds the views, so the shared lists are written
 * before they are shown.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.LinkedList;

public class TztJYActivityAddAccount extends tztActivityjyBase {

	TextView titleLabel;// 抬头
	Spinner qsSpinner;// 券商
	Spinner yybSpinner;// 营业部
	Spinner zhKindSpinner;// 账户类别
	TztPassEdit passwordEdit;// 密码编辑框
	TztPassEdit compassEdit;// 通讯密码编辑框
	EditText accountEdit;// 账号编辑框
	LinearLayout passwordLayout;
	LinearLayout compassLayout;
	/**
	 * Spinner labels kept in the same order as JyConfig.qsList, yybList and accountTypeList, so a
	 * spinner position is also an index into the matching JyConfig list.
	 */
	ArrayList accountNames = new ArrayList();
	ArrayList brokerNames = new ArrayList();
	ArrayList accountTypeNames = new ArrayList();
	/**
	 * -1 means nothing is selected; sendQuery resets all three, and submitAddAccount refuses to
	 * send while the yyb or type index is still -1.
	 */
	int selectedAccountIndex = -1;
	int selectedBrokerIndex = -1;
	int selectedTypeIndex = -1;
	// Shows the hidden communication password row.
	LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Only a broker choice starts a request, because the yyb and account-type lists depend
			// on the broker. Android spinners also report their first item once an adapter is set,
			// so binding the qs adapter fetches the yyb list for the first broker without user
			// action.
			if (parent == qsSpinner) {
				selectedAccountIndex = position;
				sendAccountRequest();
			} else if (parent == yybSpinner) {
				selectedBrokerIndex = position;
			} else if (parent == zhKindSpinner) {
				selectedTypeIndex = position;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	@Override
	protected void doConfirm() {
		submitAddAccount();
	}

	@Override
	protected void onCancelAction() {
		doCancel();
	}

	/*
	 * 点击刷新按钮
	 */
	@Override
	public void doRefresh() {
		sendQuery();
	}

	@Override
	public boolean onViewClick(View v) {

		return super.onViewClick(v);
	}

	@Override
	public boolean handlePacket(byte buffer[], ResponsePacket dataBuffer, int dataLen) {
		super.handlePacket(buffer, dataBuffer, dataLen);
		boolean fail = false;

		if (responseBuffer.getFieldCount() >= 0) {
			// Every request here sets its index to hashCode(), so only replies to this screen are
			// handled; any other packet falls through and returns false.
			if (responseBuffer.matchesIphoneKey(hashCode())) {
				dismissProgressDialog();

				currentMessage = responseBuffer.getErrorMessage();
				// A negative error number is shown as a toast, and retryable errors also resend
				// queued requests using RequestSender.counter.
				if (responseBuffer.getErrorNo() < 0) {
					refreshType = UiEvent.TRefreshToast;
					postRefresh();
					if (RequestSender.isRetryableError(responseBuffer.getErrorNo())) {
						sendQueryRequests(RequestSender.counter);
					}
				} else {
					if (responseBuffer.isAction200()) {
						// 查询券商列表
						loadAccounts();
					}else if (responseBuffer.isAction201()) {
						// 获取营业部信息
						loadBrokers();
						// 查询账户类别
						loadAccountTypes();
					} else if (responseBuffer.isAction208()) {// 交易登录
						// A login reply only shows the server message and returns early, skipping
						// the deal-result refresh, so the spinners are not rebound.
						refreshType = UiEvent.TRefreshToast;
						postRefresh();
						return true;
					}
					// Posted after the 200 and 201 replies, so showDealResult binds the lists just
					// loaded.
					refreshType = UiEvent.TRefreshDealResult;
					postRefresh();
					return true;
				}
			} // end check hashCode
		} // end field count

		return fail;
	}
	
	// 查询券商列表
	boolean loadAccounts() {
		LinkedList table = responseBuffer.getGridRows();
		// An empty grid returns false and leaves the previous lists as they were.
		if (table == null || table.size() < 1)
			return false;

		int rows = table.size();
		JyConfig.qsList.clear();
		accountNames.clear();
		for (int i = 0; i < rows; i++) {
			String[] values = (String[])table.get(i);
			// Short rows are skipped for both lists at once, keeping qsList and accountNames
			// aligned; rows [A,X],[B],[C,Y] give two entries, A and C.
			if (values == null || values.length < 2)
				continue;
			
			CodeName item = new CodeName();
			item.code = values[0];
			item.name = values[1];
			accountNames.add(item.name);
			JyConfig.qsList.add(item);
		}
		
		// A new broker list drops the yyb and account-type labels that belonged to the previous
		// broker.
		brokerNames.clear();
		accountTypeNames.clear();
		return true;
	}
	
	// 查询营业部
	boolean loadBrokers() {
		LinkedList table = responseBuffer.getGridRows();
		if (table == null || table.size() < 1)
			return false;
		int rows = table.size();
		JyConfig.yybList.clear();
		brokerNames.clear();
		for (int i = 0; i < rows; i++) {
			String[] values = (String[])table.get(i);
			// Same rule as for brokers: short rows are skipped so yybList and brokerNames stay
			// aligned.
			if (values == null || values.length < 2)
				continue;
			
			CodeName item = new CodeName();
			item.code = values[0];
			item.name = values[1];
			brokerNames.add(item.name);
			JyConfig.yybList.add(item);
		}
		
		return true;
	}
	
	// 查询账户类别
	boolean loadAccountTypes() {
		String kinds = responseBuffer.getValue("accounttype");
		JyConfig.accountTypeList.clear();
		boolean done = false;
		// The field is a flat code|name|code|name sequence read in pairs.
		String[] table = AppConfig.splitString(kinds, "|");
		if (table != null) {
			done = true;
			accountTypeNames.clear();
			// Integer division drops an unpaired trailing item: five pieces give count 2, using
			// indexes 0 to 3.
			int count = (int)(table.length/2);
			for (int i = 0; i < count; i++) {
				CodeName item = new CodeName();
				item.code = table[i*2];
				item.name = table[i*2 + 1];
				JyConfig.accountTypeList.add(item);
				accountTypeNames.add(item.name);
			}
		}
		
		return done;
	}
	
	void sendQuery() {
		selectedAccountIndex = -1;
		selectedBrokerIndex = -1;
		selectedTypeIndex = -1;

		// The start request carries hashCode() so handlePacket accepts its action-200 reply, which
		// begins the chain.
		requestText = RequestSender.buildStartRequest(hashCode());
		currentMessage = "正在提交数据,请稍候...";
		submitRequest("");
	}
	
	// 查询营业部
	void sendAccountRequest() {
		// Without a selected broker and a loaded broker list there is no code to query with.
		if (selectedAccountIndex < 0 || JyConfig.qsList.size() < 1)
			return ;
		
		YybQueryParams params = new YybQueryParams();
		CodeName item = (CodeName)JyConfig.qsList.get(selectedAccountIndex);
		params.index = hashCode();
		params.code = item.code;
		
		requestText = RequestSender.buildYybQueryRequest(params, null);
		currentMessage = "正在提交数据,请稍候...";
		submitRequest("");
	}
	
	// 提交添加账号
	void submitAddAccount() {
		// Both spinner indices must have been reported since the last sendQuery, otherwise nothing
		// is sent.
		if (JyConfig.qsList.size() < 1 || selectedBrokerIndex < 0 || selectedTypeIndex < 0) {
			showInfo("没有相应的信息来添加账号！");
			return ;
		}
		
		String account = accountEdit.getText().toString();
		if (account == null || account.length() < 1) {
			showInfo("账号不能为空！");
			return ;
		}
		
		AccountQueryParams params = new AccountQueryParams();
		params.index = hashCode();
		CodeName item = (CodeName)JyConfig.yybList.get(selectedBrokerIndex);
		params.accountType = ((CodeName)JyConfig.accountTypeList.get(selectedTypeIndex)).code;
		params.yybCode = item.code;
		params.account = account;
		// The password is read from the view's tag under R.string.tztpasstag, not from its text.
		params.password = passwordEdit.getTag(R.string.tztpasstag).toString();
		
		
		// The reply comes back as action 208 and is shown as a toast by handlePacket.
		requestText = RequestSender.buildLoginRequest(params, null);
		currentMessage = "正在提交数据,请稍候...";
		submitRequest("");
	}
	
	@Override
	protected void handleRefreshAction() {
		switch (refreshType) {
		}
		super.handleRefreshAction();
	}
	
	@Override
	protected boolean showDealResult() {
		// Runs on the deal-result refresh posted by handlePacket, so responseBuffer still holds
		// the reply just parsed and each adapter wraps a freshly filled name list.
		if (responseBuffer.isAction200()) {
			// 券商
			ArrayAdapter<String> qsAdapter = new ArrayAdapter<String>(this, spinnerItemLayout, accountNames);
			qsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			qsSpinner.setAdapter(qsAdapter);
			qsSpinner.setOnItemSelectedListener(itemSelectedListener);
		} else if (responseBuffer.isAction201()){
			// 需要校验通讯密码
			String comPassword = responseBuffer.getValue("ComPassword");
			// The value "1" shows the communication password row (centerParams) and gives the
			// password row the middle-cell background. Anything else, or a missing value,
			// collapses the row with zeroParams and gives the password row the footer background.
			if (comPassword != null && comPassword.compareTo("1") == 0) {
				passwordLayout.setBackgroundResource(R.drawable.tzttablegroupcellcenter);
				compassLayout.setLayoutParams(centerParams);
			} else {
				passwordLayout.setBackgroundResource(R.drawable.tzttablegroupcellfooter);
				compassLayout.setLayoutParams(zeroParams);
			}
			
			// 营业部
			ArrayAdapter<String> yybAdapter = new ArrayAdapter<String>(this, spinnerItemLayout, brokerNames);
			yybAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			yybSpinner.setAdapter(yybAdapter);
			yybSpinner.setOnItemSelectedListener(itemSelectedListener);
			
			// 账户类别
			ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, spinnerItemLayout, accountTypeNames);
			typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			zhKindSpinner.setAdapter(typeAdapter);
			zhKindSpinner.setOnItemSelectedListener(itemSelectedListener);
		} else if (responseBuffer.isAction208()){
			// 刷新交易成功
			
		}

		return super.showDealResult();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.tzt_jy_addaccount);

		bindToolbarViews();

		setToolbarButton("添加", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_YES);
		setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_REFRESH);
		setToolbarButton("取消", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_CANCEL);
		
		keyboardView = (LinearLayout)findViewById(R.id.tzt_addaccountlay);
		titleLabel = (TextView)findViewById(R.id.tzt_addaccount_label_title);
		qsSpinner = (Spinner)findViewById(R.id.tzt_addaccount_spinner_qslist);
		yybSpinner = (Spinner)findViewById(R.id.tzt_addaccount_spinner_yyb);
		zhKindSpinner = (Spinner)findViewById(R.id.tzt_addaccount_spinner_zhkind);
		accountEdit = (EditText)findViewById(R.id.tzt_addaccount_edit_account);
		passwordEdit = (TztPassEdit)findViewById(R.id.tzt_addaccount_edit_password);
		compassEdit = (TztPassEdit)findViewById(R.id.tzt_addaccount_edit_compass);
		
		Intent intent = getIntent();
		activityKind = intent.getIntExtra("tztActivityKind", 0);
		
		passwordLayout = (LinearLayout)findViewById(R.id.tzt_addaccount_layout_password);
		compassLayout = (LinearLayout)findViewById(R.id.tzt_addaccount_layout_compass);
		// The communication password row starts collapsed until a 201 reply asks for it.
		compassLayout.setLayoutParams(zeroParams);

		if (AppConfig.supportsNewApi) {
			// TYPE_NULL suppresses the system soft keyboard; input is then driven through the
			// shared focus and click listeners.
			accountEdit.setInputType(InputType.TYPE_NULL);
			passwordEdit.setInputType(InputType.TYPE_NULL);
			compassEdit.setInputType(InputType.TYPE_NULL);
			accountEdit.setTag("STOCK");// 都是股票键盘
			passwordEdit.setTag("STOCK");
			compassEdit.setTag("STOCK");
			
			accountEdit.setOnFocusChangeListener(focusListener);
			passwordEdit.setOnFocusChangeListener(focusListener);
			compassEdit.setOnFocusChangeListener(focusListener);
			keyboardView.setOnFocusChangeListener(focusListener);

			accountEdit.setOnClickListener(clickListener);
			passwordEdit.setOnClickListener(clickListener);
			compassEdit.setOnClickListener(clickListener);
			keyboardView.setOnClickListener(clickListener);
		}

		String title = titleLabel.getText().toString();
		setTitle(title);
		
		// Sent last, after every view is bound, because handling the reply writes to these views.
		sendQuery();
		handleRefreshAction();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tztyesnomenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
			// Returns true for every item, including ids that match neither case.
			case R.id.tzt_menu_yes: {
				doConfirm();
				break;
			}
			case R.id.tzt_menu_no:{
				onCancelAction();
				break;
			}
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
}
