/*
 * Logs a user into a margin trading account and remembers past accounts per device. onCreate reads
 * the saved account list from a DataFile line keyed by sessionInfo.mobileCode and shows the most
 * recent account masked. doConfirm calls submitLogin, which turns a masked entry back into the
 * full account, stores the credentials in JyDataHelper and sends an account query. handlePacket
 * accepts only replies keyed with this activity's hashCode. For an action 104 reply,
 * showDealResult runs saveLoginData and then onLoginSuccess. The YlsMsg bytes from the intent are
 * decoded after login and then handed to the next screen, or forwarded from onDestroy while still
 * pending.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.chart.ProtocolField;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.DataFile;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TztJyRzrqActivityJyLogin extends tztActivityjyBase{
	EditText accountEdit;
	private Button selectAccountButton;
	private EditText passwordEdit;
	/**
	 * Read from the "YlsMsg" intent extra in onCreate and decoded into loginCache after a
	 * successful login.
	 */
	private byte[] ylsMsg = null;
	private LinkedList accountHistory = new LinkedList();
	LinkedList accountDisplayNames = null;
	/**
	 * Maps each masked display string to the full account it came from, built in
	 * loadAccountHistory.
	 */
	Map accountNameMap = new HashMap();
	private ProtocolField loginCache = null;
	/**
	 * Set after a successful login that had YlsMsg bytes, and cleared when those bytes go out with
	 * the new activity's intent. onDestroy forwards loginCache only while this is set.
	 */
	private boolean ylsPending = false;
	private String account = "";
	private String password = "";
	String lastAccount = "";
	
	private void submitLogin(){
		account = accountEdit.getText().toString();
		// When the map is not empty, the typed text is looked up, and a miss yields null, which
		// falls back to the raw text. Example: "12****78" resolves to "12345678" if that account
		// is in the history.
		if(accountNameMap !=null){
			if(accountNameMap.size()>0){
				account  = ((String)accountNameMap.get(account));
			}
		}
		
		if(account == null){
			account = accountEdit.getText().toString();
		}
		
		// A '*' after the first character means the text is still masked, so an unmasked
		// lastAccount is used instead.
		if(account.indexOf("*")>0){
			if(lastAccount !=null && lastAccount.length()>0){
				if(lastAccount.indexOf("*")<0){
					account = lastAccount;
				}
			}
		}
		
		password = passwordEdit.getText().toString();
		if(account == null || account.length() == 0){
			showInfo("请输入交易账号");
			return;
		}
		
			if(password == null || password.length() == 0){
				showInfo("请输入交易密码");
				return;
			}
			
		AccountQueryParams p = new AccountQueryParams();
		p.account = account;
		p.index = this.hashCode();
		p.password = password;
		p.comPassword = password; 
		p.accountType = "RZRQZJACCOUNT";
		p.yybCode = this.queryConfig("tztrzrqcellindex", "-1");
		
		// Credentials go into JyDataHelper before any reply arrives. handlePacket replaces
		// loginState on an error reply.
		JyDataHelper.account=account;
		JyDataHelper.password=password;
		JyDataHelper.loginState.accountType = p.accountType;
		JyDataHelper.loginState.yybCode=p.yybCode;
		JyDataHelper.loginState.password = p.password;
		requestText = RequestSender.buildAccountQueryRequest(p, "", 1);
		currentMessage="正在登陆交易..";
		
		submitRequest(null);	
	}
	
	//登录成功后从应答中读取DisplayPreset：为1时按类型4352打开新页面，为0时关闭当前页面
	private void onLoginSuccess(){
		
		JyDataHelper.setFlag(1, 1L);
		JyDataHelper.loginState.account=account;
		JyDataHelper.loginState.password=password;
		
		// Removing and then adding first moves the account to the front with no duplicate.
		// Example: [B, A] after logging in as A becomes [A, B].
		if(accountHistory.size()>0){
			accountHistory.remove(account);
		}
		accountHistory.addFirst(account);
		saveAccountHistory();
		
		if(ylsMsg != null){
			ylsPending = true;
			loginCache = new ProtocolField();
			// A negative decode result discards the cache, so onDestroy has nothing to forward.
			if(ProtocolField.decode(loginCache, ylsMsg, 0) < 0){
				loginCache=null;
			}
		}
		else{
			loginCache = null;
		}
		

		int preset = responseBuffer.getInt("DisplayPreset", 0);
		if(preset == 1){
			Intent intent = TztActivityStack.createIntentByKind(4352, "");
			if(intent != null){
				intent.putExtra("YlsMsg", ylsMsg);
				// Cleared because the bytes travel with the intent. If no intent is created the
				// message stays pending for onDestroy. DisplayPreset values other than 0 and 1
				// neither open nor close anything.
				ylsPending = false;
				TztActivityStack.getInstance().startActivity(intent);
			}
		}
		else if(preset == 0){
			finish();
		}
		
	}
	/**
	 * Writes one line, "mobileCode=acc1|acc2|...|" ended by CRLF, in history order. The file is
	 * closed in finally even when the write fails.
	 */
	private void saveAccountHistory(){
		try{
			DataFile file = new DataFile(DataFile.RzrqUserAccount,true);
			String text = "";
			for(int i = 0; i < accountHistory.size(); i++){
				text = text + (String)accountHistory.get(i)+"|";
			}
			text = JyDataHelper.sessionInfo.mobileCode+"="+text+"\r\n";
			try {
				file.writeBytes(text.getBytes());
			} finally {
				file.close();
			}
			
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	/**
	 * Reads the line written by saveAccountHistory and takes the value stored under this device's
	 * mobileCode. One-character entries are set aside. The others are appended to accountHistory,
	 * masked for display and mapped from masked form to full account. The edit shows the first
	 * entry masked, whatever its length.
	 */
	private void loadAccountHistory(){
		
		DataFile file = new DataFile(DataFile.RzrqUserAccount,false);
		
		try{
			byte[] bytes = file.readAll();
			file.close();
			if(bytes==null || bytes.length <=0){
				return;
			}
			String message = new String(bytes);
			Map fieldValues = new HashMap();
			ServerConnection.parseBody(message, null, fieldValues);
			if(fieldValues.size() <=0){
				return;
			}
			String val = (String)fieldValues.get(JyDataHelper.sessionInfo.mobileCode);
			if(val == null || val.length() <=0){
				return;
			}
			
			String[] accs = AppConfig.splitString(val, "|");
			accountNameMap.clear();
			accountDisplayNames = new LinkedList();
			LinkedList delCandidates = new LinkedList();
			for(int i = 0; i < accs.length; i++){
				if(accs[i]!=null && accs[i].length() ==1){
					delCandidates.add(accs[i]);
				}
				else{
					accountHistory.add(accs[i]);
					String toDisplay = this.maskAccount(accs[i], -1);
					accountDisplayNames.add(toDisplay);
				}
			}
			for(int i = 0; i < accountHistory.size(); i++){
				String disName = maskAccount((String)accountHistory.get(i), -1);
				if(disName != null && disName.length() > 0){
					accountNameMap.put(disName,(String)accountHistory.get(i));
				}
			}
			if(accs.length > 0){
				accountEdit.setText(maskAccount(accs[0], -1));
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityKind = getIntent().getIntExtra("tztActivityKind", 0);
		ylsMsg = getIntent().getByteArrayExtra("YlsMsg");
		setContentView(R.layout.tztjyrzrqjylogin);
		
		bindToolbarViews();
		
		setToolbarButton("登录",ToolbarAction.TZTTBAR_LOCATION_1,ToolbarAction.TZTTBAR_ACTION_YES);
		setToolbarButton("返回",ToolbarAction.TZTTBAR_LOCATION_6,ToolbarAction.TZTTBAR_ACTION_BACK);
		
		accountEdit = (EditText)findViewById(R.id.tzttraderzrqjylogin_account);
		
		selectAccountButton = (Button)findViewById(R.id.tzttraderzrqjylogin_selaccount);
		
		passwordEdit=(EditText)findViewById(R.id.tzttraderzrqjylogin_pwd);
		
		accountEdit.addTextChangedListener(new LoginTextWatcher(this));
		selectAccountButton.setOnClickListener(new LoginAccountListClickListener(this));
		
		loadAccountHistory();
		
		this.refreshToolbar();
		
		JyDataHelper.setFlag(0, 1L);
		loginCache = null;
		ylsPending = false;
	}

	@Override
	protected void onDestroy() {
		if(this.ylsPending){
			ProtocolField cache = null;
			if(loginCache !=null){
				cache = loginCache;
			}
			if(cache !=null){
				MessageRouter.forwardMessage(cache.fieldId, cache.value, cache.valueType);
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JyDataHelper.loginFlag=0;
		// The password is cleared on every resume, and the account field shows the most recent remembered account.
		passwordEdit.setText("");
		accountEdit.setText(accountHistory.size() > 0 ? maskAccount((String)accountHistory.getFirst(), -1) : "");
	}

	@Override
	protected void doConfirm() {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		submitLogin();
		hideKeyboard(accountEdit);
		hideKeyboard(passwordEdit);
	}

	/**
	 * Splits on '|' and takes the field at index, where a negative index means 0. It replaces
	 * characters at positions 2 to 5 with '*'. Examples: "12345678" becomes "12****78", "123"
	 * becomes "12*", and null or empty text gives "".
	 */
	String maskAccount(String text, int index){
		String result = "";
		if(text == null || text.length() <=0){
			return result;
		}
		
		if(index<0){
			index = 0;
		}
		String []fields = text.split("\\|");
		char[] chars = fields[index].toCharArray();
		
		for(int i = 0; i < chars.length; i++){
			if(i > 1 && i <6){
				result = result+"*";
			}
			else{
				result = result+chars[i];
			}
		}
		return result;
	}
	
    /**
     * Clears JyDataHelper, then stores the reply token as the session key. Row 0 of the grid is
     * skipped, and rows with fewer than four fields are ignored. For each other row, field 1 is a
     * key, field 0 its flag, field 2 a name and field 3 its tag, and a fifth field, when present,
     * is added with the key. Only row 1 decides hasYls: true when its field 0 is non-empty.
     */
    public void saveLoginData(ResponsePacket responseObject){
		 if(responseObject != null){
			 
			 JyDataHelper.clearAll();
			RequestSender.setSessionKey(responseObject.getToken(), 1);
			String ylsFlag = "";
			boolean hasYls = false;
			LinkedList rows = responseObject.getGridRows();
			if(rows != null){
				int rowCount = rows.size();
				for(int i = 1; i < rowCount; i++){
					String[] fields = (String[])rows.get(i);
					int fieldCount = fields.length;
					if(fieldCount < 4){
						continue;
					}
					ylsFlag = fields[0];
					
					if(i == 1){
						if(ylsFlag!=null && ylsFlag.length()>=1){
							hasYls = true;
						}
						else{
							hasYls = false;
						}
						JyDataHelper.setHasYls(hasYls);
					}
					
					if(fieldCount > 4){
						JyDataHelper.addKey(fields[1],
								fields[0],fields[4]);
					}else{
						JyDataHelper.addKey(fields[1], fields[0],"");
					}

					JyDataHelper.addName(fields[3],fields[2]);
					JyDataHelper.addGroupItem(fields[1],fields[3]);
					JyDataHelper.addTagItem(fields[3],fields[1]);
				}
			}

			// The account is the one resolved in submitLogin, but the password is read again from
			// the edit.
			JyDataHelper.setAccount(account);
			JyDataHelper.setPassword(passwordEdit.getText().toString());
		}	
	}
    @Override
	public boolean handlePacket(byte[] msg, ResponsePacket responseObject,int informationType) {
		
		boolean replyReceived = false;
		super.handlePacket(msg, responseObject, informationType);
		
		if((responseBuffer.getFieldCount() >0)&&responseBuffer.matchesIphoneKey(this.hashCode())){
			dismissProgressDialog();
			currentMessage = responseBuffer.getErrorMessage();
			if(responseBuffer.getErrorNo() <0){
				// An error reply replaces loginState with empty params, which drops the account
				// type, yybCode and password that submitLogin stored.
				JyDataHelper.loginState=null;
				JyDataHelper.loginState = new AccountQueryParams();
				refreshType = UiEvent.TRefreshToast;
			    this.postRefresh();
			}
			else{
				replyReceived = true;
				refreshType = UiEvent.TRefreshDealResult;
				this.postRefresh();
			}
		}
		return replyReceived;
	}
	
	@Override
	protected boolean showDealResult() {
		super.showDealResult();
		// saveLoginData runs first because it clears JyDataHelper. onLoginSuccess then sets the
		// login flag and account and reads DisplayPreset from the same reply.
		if(responseBuffer.isAction104()){
			saveLoginData(responseBuffer);
			onLoginSuccess();
		}
		return true;
	}
}
