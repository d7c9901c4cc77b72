package com.dorvetia.tzt.android.jybase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.DataFile;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;
import com.dorvetia.tzt.android.chart.ProtocolField;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;

public class tztActivityjylogin extends tztActivityjyBase{
	EditText accountInput, passwordInput;
	EditText captchaInput;
	String accountName = "";
	private String tradePassword = "";
	
	LinearLayout dynamicPwdLayout;
	LinearLayout captchaLayout;
	LinearLayout safeSelectLayout;
	TextView captchaText, pwdKeyLabel;
	Spinner safeSpinner;
	EditText dynamicPwdInput;  //动态密码
	CheckBox rememberCheckBox; 
	Button loginButton;
	byte[]  ylsMsg = null;
	ProtocolField session = null;
	boolean	loggedIn = false;
	LinearLayout rootLayout;

	
	LinkedList<String> accountList = new LinkedList<String>();
	LinkedList<AccountEntry> entryList = new LinkedList<AccountEntry>();
	
	int selectedIndex = -1;

	Map accountToCodeMap = new HashMap();
	Map<String, String> codeToAccountMap = new HashMap<String, String>();
	Map accountToIndexMap = new HashMap();

	String captchaCode = "";
	
	int loginMode = 0;   // 安全方式，对应下拉框选中项
	String tokenPassword = "";
	String lastFullAccount = "";
	LinkedList<String> displayAccountList= null;
	boolean rememberPassword = true;  //记住密码
	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if(position>=0 && position<3){
				loginMode = position;
			}
			switch (loginMode) {
			case 0:
				safeSelectLayout.setVisibility(View.VISIBLE);
				dynamicPwdLayout.setVisibility(View.GONE); 
				captchaLayout.setVisibility(View.VISIBLE);
				break;
			case 1:
				safeSelectLayout.setVisibility(View.VISIBLE);
				dynamicPwdLayout.setVisibility(View.GONE); 
				captchaLayout.setVisibility(View.GONE);
				break;
			case 2: //动态口令
				safeSelectLayout.setVisibility(View.VISIBLE);
				dynamicPwdLayout.setVisibility(View.VISIBLE); 
				captchaLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	private void loadSavedAccounts() {
		DataFile df =  new DataFile(DataFile.UserAccountRem, false);		
		try
		{			
			byte[] accBuffer = df.readAll();
			if(accBuffer == null || accBuffer.length <= 0) 
			{
				rememberPassword = true;
				rememberCheckBox.setChecked(rememberPassword);
			}
			else
			{
				String saveString = new String(accBuffer);
				if(saveString!=null && saveString.length()>0){
					if(saveString.equals("0")){
						rememberPassword = false;
						rememberCheckBox.setChecked(rememberPassword);
					}else if(saveString.equals("1"))
					{
						rememberPassword = true;
						rememberCheckBox.setChecked(rememberPassword);
					}
				}else{
					rememberPassword = true;
					rememberCheckBox.setChecked(rememberPassword);
				}
			}
				
			df.close();
		} catch(Exception ex) 
		{
			rememberPassword = true;
			rememberCheckBox.setChecked(rememberPassword);
		}
		if(rememberPassword){
			DataFile dfl =  new DataFile(DataFile.UserAccount, false);		
			try
			{			
				byte[] accBuffer = dfl.readAll();
				dfl.close();
				if(accBuffer == null || accBuffer.length <= 0) 
					accBuffer = null;
				if(accBuffer!=null){
					String accStr = new String(accBuffer);
					Map pairs = new HashMap();
					ServerConnection.parseBody(accStr, null, pairs);		                
					if(pairs.size()>0){
						String tmpStr = (String)pairs.get(JyConfig.sessionInfo.mobileCode);
						if(tmpStr!=null && tmpStr.length()>0){
							String[] tmpList = AppConfig.splitString(tmpStr, "|");
							accountToCodeMap.clear();		    
							codeToAccountMap.clear();		    
							accountToIndexMap.clear();
							
							displayAccountList = new LinkedList();
							
							LinkedList tmpCusType = new LinkedList();
							
							for(int i=0;i<tmpList.length;i++){
								if(tmpList[i]!=null && tmpList[i].length()==1)
									tmpCusType.add(tmpList[i]);
								else
								{
									accountList.add(tmpList[i]);
									String tmpShow = maskAccount(tmpList[i], -1);
									displayAccountList.add(tmpShow);
								}
							}
							
					    	for(int i=0;i<accountList.size();i++)
					    	{	
					    		String tmpShow = maskAccount(accountList.get(i), -1);
					    		if(tmpShow != null && tmpShow.length() > 0)
					    		{ 
					    			codeToAccountMap.put(tmpShow,accountList.get(i));
					    			if(i>=tmpCusType.size())
					    			{
					    				accountToCodeMap.put(tmpShow,0);
					    				accountToIndexMap.put(accountList.get(i),0);
					    			}else
					    			{
						    			accountToCodeMap.put(tmpShow,AppConfig.parseIntOrDefault((String)tmpCusType.get(i),-1));
						    			accountToIndexMap.put(accountList.get(i),AppConfig.parseIntOrDefault((String)tmpCusType.get(i),-1));
					    			}
					    		}
					        }
							if(tmpList.length>0){
								lastFullAccount = "";
								accountInput.setText(maskAccount(tmpList[0], -1));
								int defaultCode = 0;
		        				if(accountToCodeMap.get(maskAccount(tmpList[0], -1))!=null)
		        					defaultCode = ((Integer)accountToCodeMap.get(maskAccount(tmpList[0], -1))).intValue();
		        				safeSpinner.setSelection(defaultCode);
							}
							
						}
					}
				}
			}catch(IOException ex)
			{
				ex.printStackTrace();
			}
		}
		
	}
	
	final void refreshCaptcha() {
		StringBuffer sb = new StringBuffer();
		Random random = new Random();
		for(int i = 0; i < 4; i++){
			int nextNo = random.nextInt(10);
			sb.append(nextNo);
		}
		captchaCode = sb.toString();
		captchaText.setText(sb);
	}
	
	private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int whichButton) {
			selectedIndex = whichButton;
			if(selectedIndex<entryList.size()){
				accountInput.setText(((AccountEntry)entryList.get(selectedIndex)).account);
			}
		}
	};
	
	// Toolbar 登录 (YES): trade login, Action 100.
	@Override
	protected void doConfirm()
	{
		if(keyboardPopup!=null) keyboardPopup.dismiss();
        
		submitLogin();
		hideKeyboard(dynamicPwdInput);
		hideKeyboard(captchaInput);
		hideKeyboard(passwordInput);
		hideKeyboard(accountInput);
	}
	
	@Override
	protected void doRefresh()
	{
		submitRequest(null);
	}
	
	String maskAccount(String account, int typeNo) {
		if (account == null || account.length() <= 0)
			return "";
		int idx = 0;
		if(typeNo>=0)
			idx = typeNo;
		char[] ac = account.split("\\|")[idx].toCharArray();
		String ret = "";
		for (int i = 0; i < ac.length; i++)
		{
			if (i > 1 && i < 6)
				ret += "*";
			else
				ret += ac[i];
	    }
		return ret;
	}
	
	@Override
	protected void handleDialogResult(DialogInterface dialog, UiEvent action)
	{
		if((progressDialog != null && dialog.hashCode() == progressDialog.hashCode()))
		{
			if(action == UiEvent.TActionDlgCancel && progressShowing)
        	{
        		AppConfig.reconnectTrade();
        	}
		}
		else if(action == UiEvent.TActionDlgOk && this.action == UiEvent.TActionDelAccount)
		{
			String accountText = accountInput.getText().toString();
			if(codeToAccountMap.get(accountText) != null)
				accountText = codeToAccountMap.get(accountText);
			if(accountText != null && accountList.size() > 0 && !dialog.equals(progressDialog))
			{
				accountList.remove(accountText);
				accountToIndexMap.remove(accountText);
				saveAccounts();
				if(accountList.size() > 0) 
				{
					lastFullAccount = "";
					accountInput.setText(accountList.getFirst());
				}
				else 
				{
					lastFullAccount = "";
					accountInput.setText("");
				}
			}
			if(!AppConfig.htcClass)
				refreshAccountList();
		}
		super.handleDialogResult(dialog, action);
	}
	
	public void applyResponse(ResponsePacket response)
	{					
		if(response != null)
		{				
			JyConfig.clearAll();
			JyConfig.sessionInfo.info = response.getContent();
			
			LinkedList entryList = response.getGridRows();
			if(entryList != null)
			{
				int ecount = entryList.size();
				
				for(int n = 1; n < ecount; n++)
				{
					String[] rec = (String[])entryList.get(n);
					int fcount = rec.length;
                    if (fcount < 4)
                        continue;
	                String kh = rec[0];

					if (n == 1)
					{
						if (kh != null && kh.length() >= 1)
							JyConfig.setHasUserCode(true);
						else
							JyConfig.setHasUserCode(false);
					}
					if (fcount > 4)
						JyConfig.addKey(rec[1], rec[0], rec[4]);
					else
						JyConfig.addKey(rec[1], rec[0],"");
                    JyConfig.addName(rec[3], rec[2]);
                    JyConfig.addGroupItem(rec[1], rec[3]);
					JyConfig.addTagItem(rec[3], rec[1]);
				}
			}
			
			// 保存帐号和密码
			JyConfig.setAccount(accountInput.getText().toString());
			JyConfig.setPassword(passwordInput.getText().toString());
		}
	}
	
	@Override
	public boolean handlePacket(byte[] inbuffer, ResponsePacket response, int receiverHashCode)
	{
		boolean result = false;		
		super.handlePacket(inbuffer,response,receiverHashCode);
		
		if(responseBuffer.getFieldCount() >= 0 && responseBuffer.matchesIphoneKey(this.hashCode()))
		{
			dismissProgressDialog();    			
			currentMessage = responseBuffer.getErrorMessage();
			if(responseBuffer.getErrorNo() < 0)
			{
				JyConfig.loginState = null;
				JyConfig.loginState = new AccountQueryParams();
				refreshType = UiEvent.TRefreshToast;
				postRefresh();
			}
			else if(responseBuffer.isAction100()) // 登录
			{	
				fillLoginEcho();
				applyResponse(response);
				onLoginSuccess();
			}
			else if(responseBuffer.isAction681())
			{
				if(accountList.size()>0)
					accountList.remove(accountName);
				accountList.addFirst(accountName);
				
				if(accountToIndexMap!=null && accountToIndexMap.size()>0)
					accountToIndexMap.remove(accountName);
				
				if(accountToIndexMap!=null)
				accountToIndexMap.put(accountName, loginMode);
				
				saveAccounts();
				launchAccountStatus();
			}
			else if(responseBuffer.isAction207()) 
			{
				refreshAccountList();
			}
			else if(responseBuffer.isAction209()) 
			{	
				refreshType = UiEvent.TRefreshDealResult;
				postRefresh();
			}
			result = true;
		}
		return result;
	}

	void submitTokenLogin()
	{
		accountName = accountInput.getText().toString();
		if(codeToAccountMap != null && codeToAccountMap.size() > 0)
			accountName = codeToAccountMap.get(accountName);
		if(accountName==null)
			accountName = accountInput.getText().toString();
		if(accountName.indexOf("*")>0 && lastFullAccount!=null && lastFullAccount.length()>0 && lastFullAccount.indexOf("*")<0)
			accountName = lastFullAccount;
		tradePassword = passwordInput.getText().toString();
		if(accountName == null || accountName.length() == 0)
		{
			this.showInfo("请输入交易账号");
			return;
		}
		if(tradePassword == null || tradePassword.length() == 0)
		{
			this.showInfo("请输入交易密码");
			return;
		}
		
		//验证登录方式
		String capName = captchaInput.getText().toString(); //验证码内容
		if(loginMode == 0)
		{
			if(capName == null || capName.length() <= 0)
			{
				this.showInfo("请输入验证码");
				refreshCaptcha();
				captchaInput.setText("");
				return;
			}
			if(!capName.equals(captchaCode))
			{
				this.showInfo("请输入正确的验证码");
				refreshCaptcha();
				captchaInput.setText("");
				return;
			}
		}
		else if(loginMode == 1)
		{
			capName = ""; 
			tokenPassword = ""; 
			if(tradePassword.length()>6)
				tokenPassword = tradePassword.substring(0,6);	
			else
				tokenPassword = tradePassword;	
		}
		else if(loginMode == 2)
		{
			capName = dynamicPwdInput.getText().toString();
			tokenPassword = ""; 
			if(capName!=null)
				tokenPassword = capName;
		}
		
		AccountQueryParams reqParam = new AccountQueryParams();
		reqParam.account = accountName;
		reqParam.index = this.hashCode();
		reqParam.comPassword = tradePassword;
		if(loginMode==2 || loginMode==1)
		{
			reqParam.comPassword = capName;
			reqParam.direction = "1";
		}
		else
		{
			reqParam.comPassword = tradePassword;
			reqParam.direction = "2";
		}
		reqParam.password = passwordInput.getText().toString();
		reqParam.accountType = "ZJACCOUNT";
		reqParam.yybCode = queryConfig("tztcellindex", "-1");

		JyConfig.loginState.account = reqParam.account;
		JyConfig.loginState.accountType = "ZJACCOUNT";
		JyConfig.loginState.yybCode = queryConfig("tztcellindex", "-1");
		JyConfig.loginState.comPassword = reqParam.comPassword;
		JyConfig.loginState.password = reqParam.password;
    	JyConfig.loginState.direction = reqParam.direction;
		
		requestText = RequestSender.buildTokenLoginRequest(reqParam, "");
		currentMessage = "正在密码校验...";
		submitRequest(null);
	}
				
	void launchAccountStatus() 
	{
		responseBuffer.getInt("tokenuser", 1);
		Intent intent = TztActivityStack.createIntentByKind(4351, "");	
        if(intent != null) 
        {
        	String accountstatus = responseBuffer.getValue("Answerno");
        	if(accountstatus == null)
        		accountstatus = "";
        	intent.putExtra("accountstatus",accountstatus);
        	if(loginMode==2 || loginMode==1)
				intent.putExtra("tokensdtpwd",tokenPassword);
        	tokenPassword = "";
        	
        	TztActivityStack.getInstance().startActivity(intent);
        }    	  
	}
	
	void submitLogin() 
	{
		accountName = accountInput.getText().toString();
		if(codeToAccountMap != null && codeToAccountMap.size() > 0)
			accountName = codeToAccountMap.get(accountName);
		if(accountName==null)
			accountName = accountInput.getText().toString();
		if(accountName.indexOf("*")>0 && lastFullAccount!=null && lastFullAccount.length()>0 && lastFullAccount.indexOf("*")<0)
			accountName = lastFullAccount;
		tradePassword = passwordInput.getText().toString();
		if(accountName == null || accountName.length() == 0)
		{
			this.showInfo("请输入交易账号");
			return;
		}
		if(tradePassword == null || tradePassword.length() == 0)
		{
			this.showInfo("请输入交易密码");
			return;
		}
		
		//验证登录方式
		String capName = captchaInput.getText().toString(); //验证码内容
		if(loginMode == 0)
		{
			if(capName == null || capName.length() <= 0)
			{
				this.showInfo("请输入验证码");
				refreshCaptcha();
				captchaInput.setText("");
				return;
			}
			if(!capName.equals(captchaCode))
			{
				this.showInfo("请输入正确的验证码");
				refreshCaptcha();
				captchaInput.setText("");
				return;
			}
		}
		else if(loginMode == 1)
		{
			capName = ""; 
		}
		else if(loginMode == 2)
		{
			capName = dynamicPwdInput.getText().toString();
			if(capName == null || capName.length()<=0)
			{
				this.showInfo("请输入动态密码");
				return;
			}
		}
		
		AccountQueryParams reqParam = new AccountQueryParams();
		reqParam.account = accountName;
		reqParam.index = this.hashCode();
		reqParam.comPassword = tradePassword;
		if(loginMode==2 || loginMode==1)
		{
			reqParam.comPassword = capName;
			reqParam.direction = "1";
		}
		else
		{
			reqParam.comPassword = tradePassword;
			reqParam.direction = "2";
		}
		reqParam.password = passwordInput.getText().toString();
		reqParam.accountType = "ZJACCOUNT";
		reqParam.yybCode = queryConfig("tztcellindex", "-1");
		
		JyConfig.account = accountName;
		JyConfig.password = tradePassword;
		JyConfig.loginState.accountType = reqParam.accountType;
		JyConfig.loginState.yybCode = reqParam.yybCode;
		JyConfig.loginState.comPassword = reqParam.comPassword;
		
		requestText = RequestSender.buildAccountQueryRequest(reqParam, "",0);
		currentMessage = "正在登陆交易..";
		submitRequest(null);
	}
	
	void submitSelectedAccount()
	{
		if(selectedIndex >= 0 && selectedIndex < entryList.size())
		{
			AccountEntry entry = (AccountEntry)entryList.get(selectedIndex);
			AccountCheckParams reqParam = new AccountCheckParams();
			reqParam.index = this.hashCode();
			reqParam.account = entry.account;
			requestText = RequestSender.buildAccountCheckRequest(reqParam, "");
			currentMessage = "正在提交数据..";
			submitRequest(null);
		}
		else this.showInfo("没有账号可以操作");
	}
	
	void saveAccounts() 
	{
		try
		{
			DataFile df = new DataFile(DataFile.UserAccountRem, true);						
			try {
				if(rememberPassword)
					df.writeBytes("1".getBytes());
				else
					df.writeBytes("0".getBytes());
			} finally {
				df.close();
			}
			
			DataFile dfl = new DataFile(DataFile.UserAccount, true);
			String accStr = "";
			if(accountToIndexMap!=null && accountList!=null && accountList.size() == accountToIndexMap.size())
			{
				for(int i=0;i<accountList.size();i++)
					accStr += accountList.get(i) +"|";
				for(int i=0;i<accountToIndexMap.size();i++)
					accStr += accountToIndexMap.get(accountList.get(i)) +"|";		    	    
			}
			String content = JyConfig.sessionInfo.mobileCode + "=" + accStr +"\r\n";
			try {
				dfl.writeBytes(content.getBytes());
			} finally {
				dfl.close();
			}
		}catch(IOException ex)
		{
			ex.printStackTrace();
		}
	}
	
	void onLoginSuccess()
	{
		JyConfig.setFlag(1,1L);

		JyConfig.loginState.account = accountName;
    	JyConfig.loginState.password = tradePassword;
    	if(accountList.size()>0)
    		accountList.remove(accountName);
    	accountList.addFirst(accountName);
    	if(accountToIndexMap.size()>0)
			accountToIndexMap.remove(accountName);
    	accountToIndexMap.put(accountName, loginMode);
    	saveAccounts();
    	if(ylsMsg != null)
    	{
    		loggedIn = true;
    		session = new ProtocolField();
        	if(ProtocolField.decode(session, ylsMsg, 0)<0) session=null;
    	}
    	else session = null;
    	
    	if(TztActivityStack.mainManager != null)
        {
        	String mmsg = "key="+activityKind+"\r\nerrorno=1\r\nerrormsg=交易登陆成功\r\nMOBILE="+JyConfig.sessionInfo.mobileCode+"\r\n"+"jyaccount="+accountName+"\r\n";
        	String fundAcc  = responseBuffer.getValue("fundaccount");
        	if(fundAcc == null)
        		fundAcc = "";
    		mmsg += "FundAccount=" + fundAcc + "\r\n";
        	TztActivityStack.mainManager.notifyMessage(mmsg, mmsg.length(), TztActivityStack.getInstance().getCurrentActivity());
        }
    	
    	int displayPreset = responseBuffer.getInt("DisplayPreset", 1);

		if(displayPreset == 1)
		{
	    	Intent intent = TztActivityStack.createIntentByKind(4352, "");	
	        if(intent != null) 
	        {
	        	intent.putExtra("YlsMsg", ylsMsg);
	        	loggedIn = false;
	        	TztActivityStack.getInstance().startActivity(intent);
	        }
		}
		else if(displayPreset == 0)
		{
			this.finish();
		}
	}
	
	void refreshAccountList()
	{
        if(responseBuffer != null)
        {
        	entryList.clear();
        	selectedIndex = -1;
        	String tmpName = accountInput.getText().toString();
            LinkedList entries = responseBuffer.getGridRows();
            if(entries != null)
            {
            	int rcount = entries.size();
            	for(int n = 0; n < rcount; n++)
            	{
        			String[] rec = (String[])entries.get(n);
					int fcount = rec.length;
                    if (fcount < 4)
                        continue;
                    AccountEntry entry = new AccountEntry();
                    entry.account = rec[0];
                    if(tmpName != null && tmpName.length() > 0 && tmpName.compareTo(entry.account) == 0)
                    	selectedIndex = entryList.size();
                    entry.userId = rec[1];
                    entry.fundAccount = rec[2];
                    entry.cardNo = rec[3];
                    if(fcount >= 5)
                    	entry.marketCode = rec[4];
                    entryList.add(entry);
            	}
            }
            
        	refreshType = UiEvent.TRefreshDealResult;
        	postRefresh();
        }
    }
	
    void fillLoginEcho()
    {
		// 优先使用返回的登录回显，否则拼接上次登录信息
		String LoginEcho  = responseBuffer.getValue("LoginEcho");
		if(LoginEcho != null && LoginEcho.length()>0){
			LoginEcho = LoginEcho.replace("\u0003", "\r\n");
		}else{
			String LastLoginTime  = responseBuffer.getValue("LastLoginTime");
			String LastNetAddr  = responseBuffer.getValue("LastNetAddr");
			String LastLoginMAC  = responseBuffer.getValue("LastLoginMAC");
			if(LastLoginTime == null) 
				LastLoginTime = "";
			if(LastNetAddr == null) 
				LastNetAddr = "";
			if(LastLoginMAC == null) 
				LastLoginMAC = "";
			LoginEcho = new StringBuffer().append("上次登录时间").append(":").append(LastLoginTime).append("\r\n").
			append("上一次登录IP").append(":").append(LastNetAddr).append("\r\n").
			append("上一次登录MAC").append(":").append(LastLoginMAC).append("\r\n").toString();  

		}

		JyConfig.reservedMessage="";
        JyConfig.reservedMessage=LoginEcho;
    }
    
    @Override
    protected void handleRefreshAction()
	{    	
		int code = refreshType.ordinal();
		super.handleRefreshAction();
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		activityKind = getIntent().getIntExtra("tztActivityKind", 3801);
		ylsMsg = getIntent().getByteArrayExtra("YlsMsg");
	
		setContentView(R.layout.tzt_jylogintzt);
		setToolbarButton("登录", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_YES);
		setToolbarButton("连心锁", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_TOKENSTATUS);
		setToolbarButton("取消", ToolbarAction.TZTTBAR_LOCATION_6, ToolbarAction.TZTTBAR_ACTION_BACK);
	    refreshToolbar();
	    
	    rootLayout = (LinearLayout )this.findViewById(R.id.tztjyloginlayout);
	    
	    accountInput = (EditText )this.findViewById(R.id.tzt_logname_in);	//帐号	    
	    accountInput.setOnClickListener(new JyLoginItemsClickListener(this));	// the saved accounts to pick from
	    passwordInput = (EditText )this.findViewById(R.id.tzt_pwd_in);	//密码  	      
	    
	    captchaText= (TextView)this.findViewById(R.id.tztaccountyzm); //验证码	    
	    pwdKeyLabel = (TextView)this.findViewById(R.id.tzt_pwd_in_key); //密码输入框提示	    
	    loginButton = (Button )this.findViewById(R.id.tzt_login_buttonsel); //登陆按钮
	    safeSpinner = (Spinner )this.findViewById(R.id.tzt_safe_sel_spinner); //安全方式
	    captchaInput = (EditText )this.findViewById(R.id.tzt_safe_sel_yzm_edit);	//验证码编辑框   
	    dynamicPwdLayout = (LinearLayout)this.findViewById(R.id.tzt_safe_select_dtpwd2_layout);   //动态口令
	    captchaLayout = (LinearLayout)this.findViewById(R.id.tzt_safe_select_yzm_layout);   //验证码
	    
	    safeSelectLayout = (LinearLayout)this.findViewById(R.id.tzt_safe_select_layout);   //安全方式
	    dynamicPwdInput = (EditText )this.findViewById(R.id.tzt_safe_sel_dtpwd2_edit);	//动态密码
	    rememberCheckBox = (CheckBox )this.findViewById(R.id.tzt_pwd_isremeber);
	    rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	    {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				rememberPassword = isChecked;
			}
	    });
	    
	    String typeListStr = AppConfig.getSetting("tzttokenstatustype");
        
        String[] typeList = AppConfig.splitString(typeListStr, "|");
        
		ArrayAdapter spinnerAdapter = new ArrayAdapter(this, spinnerItemLayout, typeList);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		safeSpinner.setAdapter(spinnerAdapter);
		safeSpinner.setOnItemSelectedListener(spinnerListener);
		lastFullAccount = "";
		
		JyConfig.loginFlag = 0;
		accountInput.addTextChangedListener(new TextWatcher()
	    {
			public void afterTextChanged(Editable artext) 
			{
				String tmpShow = artext.toString();
				if(tmpShow==null || tmpShow.length()<=0)
					lastFullAccount = "";
				else
					if(tmpShow.indexOf("*")<0)
						lastFullAccount = tmpShow;
			}
			public void beforeTextChanged(CharSequence cstext, int start, int count, int after) {}
			public void onTextChanged(CharSequence cstext, int start, int before, int count) {}
	    });
		
		
        // the login button logs in (Action 100) as the toolbar 登录 does; 连心锁 does the token check
        loginButton.setOnClickListener(new Button.OnClickListener()
        {
    		public void onClick(View arg0) 
    		{
				hideKeyboard(loginButton);
				submitLogin();
			}
    	});		
		refreshCaptcha();
		loadSavedAccounts();
		handleRefreshAction();
		JyConfig.setFlag(0,1L);		
		session = null;
		loggedIn = false;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
	        Dialog dialog;
	        AlertDialog.Builder builder;
			
	        switch(id) 
	        {
		        case R.id.tzt_logname_in:
		        	String[] acs = new String[entryList.size()];
		        	for(int i=0;i<entryList.size();i++)
		        		acs[i]=((AccountEntry)entryList.get(i)).account;
		        	ArrayAdapter accAdapter = new ArrayAdapter(this, spinnerTextLayout, acs);
		        	accAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		            builder = new AlertDialog.Builder(this);
			        dialog = builder.setTitle("请选择交易帐号") 			           
			                .setAdapter(accAdapter, dialogClickListener)
			                .create();
		        	break;			            
		        default:
		            dialog = super.onCreateDialog(id);
		            break;
	        }
	        return dialog;
	}	
	
	@Override
	protected void onDestroy() {
		if (loggedIn)
		{
			ProtocolField sf = null;
			if (session != null) sf = session;			
			if (sf != null)
				MessageRouter.forwardMessage(sf.fieldId,sf.value,sf.valueType);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshCaptcha();
		JyConfig.loginFlag = 0;
		passwordInput.setText("");
		dynamicPwdInput.setText("");
		captchaInput.setText("");
	}

	public View.OnClickListener clickListener6 = new Button.OnClickListener() 
	{
  		public void onClick(View arg0) 
		{
			finish();
		}
	}; 
	// Toolbar 连心锁: password check, Action 681, then the token screen.
	@Override
	protected void doTokenStatus()
	{
		super.doTokenStatus();
		submitTokenLogin();
		hideKeyboard(dynamicPwdInput);
		hideKeyboard(captchaInput);
		hideKeyboard(passwordInput);
		hideKeyboard(accountInput);
	}
}
