/*
 * Runs a phone-number login screen: it reads a mobile number and a check key, sends either a trial
 * request or a version request through submitRequest, and handles the replies in handlePacket. A
 * successful check reply saves the number, the key from the reply and the save-password choice to
 * a local data file. restoreSavedLogin reads that file back into the fields when the screen is
 * created. onLoginSuccess publishes the mobile code to the shared session and notifies the main
 * manager. It then closes the screen, forwards the message carried in the launching intent as
 * YlsMsg, or opens the root screen. The action field records the pending request, so dialog
 * results can retry or back out of a login.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.dorvetia.R;
import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.app.tztActivityRoot;
import com.dorvetia.tzt.android.chart.ProtocolField;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.DataFile;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.UiEvent;
import com.dorvetia.tzt.android.widget.TztPassEdit;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class tztActivityCommLogin extends tztActivityjyBase {
	private EditText mobileCodeEdit;
	private TztPassEdit passCodeEdit;
	private String mobileCode = "";
	private String checkKey = "";
	private ToggleButton savePasswordToggle;
	/**
	 * Encoded message taken from the launching intent's YlsMsg extra; when present, both
	 * returnToPrevious and onLoginSuccess decode and forward it instead of opening the root
	 * screen.
	 */
	byte[] ylsMsg = null;
	boolean loginRequested = false;
	boolean savePassword = false;
	private Button registerButton;

	@Override
	protected void handleDialogResult(DialogInterface dialog, UiEvent action) {
		// Only the progress dialog's own results are handled here, matched by hash code; other
		// dialogs, such as the update prompt, go to the else branch and then to the base class.
		if (progressDialog != null
				&& dialog.hashCode() == progressDialog.hashCode()) {
			// Cancelling while a login is showing progress resets the trade connection by
			// reconnecting and then closing it.
			if (action == UiEvent.TActionDlgCancel && this.progressShowing
					&& this.action == UiEvent.TSystemLogin) {
				AppConfig.reconnectTrade();
				AppConfig.closeTrade();
			}
			if (action == UiEvent.TActionDlgNo
					&& this.action == UiEvent.TSystemLogin) {
				this.returnToPrevious();
			}
			// 重新登录
			else if (action == UiEvent.TActionDlgOk
					&& this.action == UiEvent.TSystemLogin) {
				// Only the progress text changes before resubmitting; requestText and action are
				// left as the last login set them.
				currentMessage = "正在重新请求,请稍候..";
				this.submitRequest(null);
			}
		} else {
			// This answers the update prompt raised in handlePacket. Accepting it forwards message
			// 1510. Login completion below runs whether or not the user accepts.
			if (this.action == UiEvent.TActionUpdateURL) {
				if (action == UiEvent.TActionDlgOk) {
					MessageRouter.forwardMessage(1510,
							Integer.valueOf(0), 0);
				}
				// errorNo still belongs to the reply that raised the prompt, which was either
				// -203009 or 203007; only the positive code completes the login here.
				if (this.responseBuffer.getErrorNo() > 0)
					this.onLoginSuccess();
			}
			super.handleDialogResult(dialog, action);
		}
	}

	@Override
	public boolean onViewClick(View touchedView) {
		boolean handled = super.onViewClick(touchedView);
		return handled;
	}

	@Override
	protected boolean onKeyEvent(View touchedView, int keyCode, KeyEvent event) {
		boolean result = true;

		// On key release, Enter or D-pad centre in the pass-code field starts a check-key login
		// and consumes the event; any other released key returns false. Presses and other actions
		// go to the base class.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER: {
				switch (touchedView.getId()) {
				case R.id.tzt_login_passcode:
					this.validatePassCodeLogin();
					return result;
				}
			}
				break;
			default:
				break;
			}
			result = false;
		} else {
			result = super.onKeyEvent(touchedView, keyCode, event);
		}

		return result;
	}

    @Override
	public boolean handlePacket(final byte[] reply, ResponsePacket responseMsg, int bytesRead) {
		//先让基类处理
		super.handlePacket(reply, responseMsg, bytesRead);
		boolean result = true;
		// A negative field count means nothing usable was read. Replies whose key does not match
		// this activity's hash code are ignored, because every request sent here is built with
		// hashCode().
		if( responseBuffer.getFieldCount() < 0 )
		{
			result = false;
			return result;
		}

		if (!responseBuffer.matchesIphoneKey(hashCode()))
		{
			result = false;
			return result;
		}

		//关闭进度条
		dismissProgressDialog();

		//有可能返回错误信息
		currentMessage = responseBuffer.getErrorMessage();

		//注册返回
		if(responseBuffer.isGetCommPw())
        {
			// A registration reply without a server message gets a default text chosen by the
			// error number: negative means failure, zero or positive means success. The action is
			// cleared, so later dialog results are no longer treated as a login.
			if(currentMessage == null || currentMessage.trim().length() <= 0)
            {
				if(responseBuffer.getErrorNo() < 0) {
					currentMessage = "注册失败,请重试!";
				}else {
					currentMessage = "注册成功!";
				}
            }
			this.action = UiEvent.TActionNone;
			refreshType = UiEvent.TRefreshMsg;
			postRefresh();
			result = true;
			return result;
        }
		if(responseBuffer.isAction223() || responseBuffer.isCheckCommPw())
		{
			if (responseBuffer.getErrorNo() < 0) {
				// Any negative result sets the same flag that returnToPrevious sets, before the
				// update check below runs.
				JyConfig.setFlag(1, 131072L);
			}

			// 自动更新
			if (responseBuffer.getErrorNo() == -203009
					|| responseBuffer.getErrorNo() == 203007) {
				String url = responseBuffer.getValue("updateurl");
				if (url != null && url.length() > 0)
					AppConfig.updateUrl = url;

				// 询问客户
				TztActivityStack.showJyMessage(this, currentMessage,
						2, UiEvent.TActionUpdateURL);
				return false;
			}

			// On success the key is saved first, so that the session already holds the reply's
			// check key when onLoginSuccess runs.
			if (responseBuffer.getErrorNo() < 0) {
				refreshType = UiEvent.TRefreshDealResult;
				postRefresh();
			} else {
				// 保存登录信息
				this.saveLoginInfo();
				this.onLoginSuccess();
			}
		}
		else if(responseBuffer.isAction200())
		{
			// A list reply rebuilds JyConfig.itemList from the first two columns of each row, and
			// rows with fewer than two cells are skipped. An empty grid returns false before the
			// clear, so the old list stays intact.
			LinkedList<String[]> rows = responseBuffer.getGridRows();
			if( rows == null || rows.size() < 1 )
				return false;

			int count = rows.size();
			JyConfig.itemList.clear();
			for(int i = 0; i < count; i++)
			{
				String[] r = (String[])rows.get(i);
				if( r == null || r.length < 2 )
					continue;

				TitleValue v = new TitleValue();
				v.title = r[0];
				v.value = r[1];
				JyConfig.itemList.add(v);
			}
		}

		return result;
	}

	/**
	 * 提交试用登录请求
     */
	protected void submitLogin()
	{
		loginRequested = true;
		if( this.savePasswordToggle.isChecked() )
			savePassword = true;
        // 手机号
        this.mobileCode = this.mobileCodeEdit.getText().toString();
        // An invalid number stops here, before the session is touched. The trial login starts with
        // an empty session check key, whereas loginWithCheckKey copies the entered one.
        if (!RequestSender.isMobileNumber(this.mobileCode)) {
            this.showInfo("请输入正确的手机号");
            return;
        }
        JyConfig.sessionInfo.mobileCode = this.mobileCode;
        JyConfig.sessionInfo.checkKey = "";
        this.requestText = RequestSender.buildTrialRequest(this.hashCode());
        this.action = UiEvent.TSystemLogin;
        currentMessage = "正在登陆系统,请稍候..";
        this.submitRequest(null);
    }


	//使用手机号和校验码登录
	void loginWithCheckKey()
	{
		JyConfig.sessionInfo.mobileCode = this.mobileCode;
		JyConfig.sessionInfo.checkKey = this.checkKey;
        // Both the number and the check key are put into the session before the version request is
        // built.
        this.requestText = RequestSender.buildVersionRequest(this.hashCode());
        this.action = UiEvent.TSystemLogin;
        currentMessage = "正在登陆系统,请稍候..";
        this.submitRequest(null);
	}


	/**
	 * 读取保存的登录信息，并显示
	 */
	protected void restoreSavedLogin() {
		try {
			DataFile saveFile = new DataFile(DataFile.MobileCode, false);
			byte[] bytesFromFile;
			// The file is closed in finally, so a failed read still releases it; any IOException
			// leaves all fields unchanged.
			try {
				bytesFromFile = saveFile.readAll();
			} finally {
				saveFile.close();
			}

			if (bytesFromFile != null && bytesFromFile.length > 0) {
				String inStr = new String(bytesFromFile);
				Map<String, String> headerMap = new HashMap<String, String>();
				// headerMap is read with the same keys that saveLoginInfo writes. At least two
				// entries are needed, and a missing or empty mobilecode stops before any field is
				// filled.
				ServerConnection.parseBody(inStr, null, headerMap);
				if (headerMap.size() > 1) {
					boolean savePwd = true;

					// 保存密码
					String savePwdStr = headerMap.get("savepwd");
					// Only the exact value "1" turns on the saved password. A missing savepwd
					// line, which saveLoginInfo omits when the toggle is off, reads as false.
					if (savePwdStr == null
							|| savePwdStr.compareTo("1") != 0)
						savePwd = false;

					mobileCode = headerMap.get("mobilecode");
					if (mobileCode == null || mobileCode.length() <= 0) {
						return;
					}

					checkKey = headerMap.get("checkkey");
					if (checkKey == null) {
						checkKey = "";
					}

					// 设置用户名
					mobileCodeEdit.setText(mobileCode);

					// 设置密码
					if (passCodeEdit != null && savePwd)
						passCodeEdit.setText(checkKey);
					if (savePasswordToggle != null) {
						savePasswordToggle.setChecked(savePwd);
						JyConfig.sessionInfo.savePwd = savePwd;
					}
				}
			}
		} catch (IOException e1) {
		}
	}

	/**
	 * 输入密码直接登录
	 *
	 * @return 登录发起状态,TRUE=发送了登录发起请求; FALSE=无登录发送,有输入提示,或者其他
	 */
	protected boolean validatePassCodeLogin() {
		boolean validate = true;
		this.mobileCode = this.mobileCodeEdit.getText().toString();
		if( this.passCodeEdit != null )
			this.checkKey = this.passCodeEdit.getTag(R.string.tztpasstag).toString();

        if (!RequestSender.isMobileNumber(this.mobileCode)) {
            this.showInfo("请输入正确的手机号");
            validate = false;
        } else {
            loginWithCheckKey();
        }

		return validate;
	}

	/**
	 * 返回上一状态，有保存的消息时分发该消息
	 */
	protected void returnToPrevious()
	{
		// Sets the same flag as a failed login. If YlsMsg decodes, it is forwarded and the screen
		// closes; a failed decode leaves the screen open. With no YlsMsg, the root screen is
		// opened with the tztNineCell extra.
		JyConfig.setFlag(1, 131072L);

		if( ylsMsg != null )
		{
			ProtocolField msgfield = new ProtocolField();
			if ( ProtocolField.decode(msgfield, ylsMsg, 0) >= 0 )
			{
				MessageRouter.forwardMessage( msgfield.fieldId, msgfield.value, msgfield.valueType );
                TztActivityStack.getInstance().removeActivity(this);
                this.finish();
			}
		}
		else
		{
			Intent it = new Intent();
			it.setClass(this, tztActivityRoot.class);
            it.putExtra("tztNineCell", "tztfirstnine_cell");
			if (it != null) {
                TztActivityStack.getInstance().removeActivity(this);
                startActivity(it);
                this.finish();
            }
		}
	}

	/**
	 * 保存登录信息，内容包括<br>
	 * 1.用户名<br>
	 * 2.校验码<br>
	 * <p/>
	 * 校验码同时放置到默认session中
     */
	protected void saveLoginInfo()
	{
		//先放置到系统变量
		this.checkKey = this.responseBuffer.getValue("Password");
		JyConfig.sessionInfo.checkKey = this.checkKey;
		//保存
		try {
			DataFile saveFile = new DataFile(DataFile.MobileCode, true);
			// Writes CRLF-terminated lines such as mobilecode=<number>, checkkey=<key> and
			// savepwd=1. The savepwd line is omitted when the toggle is off.
			String strBuffer = "";
			strBuffer += "mobilecode=";
			strBuffer += this.mobileCode;
			strBuffer += "\r\n";

			strBuffer += "checkkey=";
			strBuffer += this.checkKey;
			strBuffer += "\r\n";

			if (this.savePasswordToggle != null
					&& this.savePasswordToggle.isChecked()) {
				strBuffer += "savepwd=1\r\n";
				JyConfig.sessionInfo.savePwd = true;
			} else
				JyConfig.sessionInfo.savePwd = false;

			try {
				saveFile.writeBytes(strBuffer.getBytes());
			} finally {
				saveFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 登录成功后的处理
	 */
	protected void onLoginSuccess()
	{
		// Sets the success flag, publishes the mobile code and calls switchHost with it, all
		// before any notification or navigation.
		JyConfig.setFlag(1, 65536L);

		JyConfig.sessionInfo.mobileCode = this.mobileCode;

		AppConfig.getInstance(this).switchHost(mobileCode);

		//通知主管理器登录成功
		if (TztActivityStack.mainManager != null)
		{
			// The notice is CRLF-separated key=value text holding the activity kind, errorno=1, a
			// success message and the mobile number. It is passed along with its character count.
			String strClientMessage = "key=";
			strClientMessage += this.activityKind;
			strClientMessage += "\r\n";
			strClientMessage += "errorno=1\r\n";
			strClientMessage += "errormsg=用户登陆成功\r\n";
			strClientMessage += "MOBILE="+ JyConfig.sessionInfo.mobileCode+"\r\n";

			TztActivityStack.mainManager.notifyMessage(strClientMessage, strClientMessage.length(), TztActivityStack.getInstance().getCurrentActivity());
		}

		// Order of checks: under a main manager with whiteStyle 1 the screen just closes.
		// Otherwise a saved message is forwarded. Otherwise whiteStyle 0 opens the root screen.
		// Any other value leaves this screen open.
		if( TztActivityStack.mainManager != null && whiteStyle == 1 )
		{
            this.finish();
		}
		else if( ylsMsg != null )
		{
			ProtocolField msgfield = new ProtocolField();
			if ( ProtocolField.decode(msgfield, ylsMsg, 0) >= 0 )
			{
				MessageRouter.forwardMessage( msgfield.fieldId, msgfield.value, msgfield.valueType );
                TztActivityStack.getInstance().removeActivity(this);
                this.finish();
			}
		}
		else if( whiteStyle == 0 )
		{
			Intent it = new Intent();
			it.setClass(this, tztActivityRoot.class);
            it.putExtra("tztNineCell", "tztfirstnine_cell");
			if (it != null) {
                TztActivityStack.getInstance().removeActivity(this);
                this.startActivity(it);
                this.finish();
            }
		}
	}


    @Override
	protected void handleRefreshAction()
	{
		super.handleRefreshAction();
	}

    @Override
    protected boolean showDealResult()
	{
		super.showDealResult();

		// currentMessage was set in handlePacket from the reply's error message, and is shown as a
		// long toast after the base class has run.
		Toast.makeText(this, currentMessage, Toast.LENGTH_LONG).show();
		return true;
	}



    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The kind defaults to 3201 when the intent has none. YlsMsg is kept so it can be
		// forwarded after a login or a back action.
		activityKind = getIntent().getIntExtra("tztActivityKind", 3201);
		this.ylsMsg = getIntent().getByteArrayExtra("YlsMsg");

		setContentView(R.layout.tzt_systemlogintzt);

		this.bindToolbarViews();
		keyboardView = this.findViewById(R.id.tztlogin);
		// 手机号
		mobileCodeEdit = (EditText) this.findViewById(R.id.tzt_login_mobilecode);
		passCodeEdit = (TztPassEdit) this.findViewById(R.id.tzt_login_passcode);
		registerButton = (Button) this.findViewById(R.id.tzt_btnreg);
		savePasswordToggle = (ToggleButton) this.findViewById(R.id.tzt_savepwd);
		//注册
		Button regB = (Button) this.findViewById(R.id.tzt_btnreguser);
		if( regB != null ) {
            regB.setOnClickListener(new CommLoginRefreshListener(this));
        }
		// mobileCode is still empty at this point, so the field starts blank until
		// restoreSavedLogin fills it.
		loginRequested = true;
		if( mobileCodeEdit != null )
			mobileCodeEdit.setText(mobileCode);

		// 使用键盘精灵时，设置为无键盘
		if (AppConfig.supportsNewApi)
		{
			mobileCodeEdit.setInputType(InputType.TYPE_NULL);
			mobileCodeEdit.setTag("NUM");
			mobileCodeEdit.setOnFocusChangeListener(this.focusListener);
			mobileCodeEdit.setOnClickListener(this.clickListener);
			mobileCodeEdit.setOnKeyListener(this.keyListener);

			keyboardView.setOnClickListener(this.clickListener);
		}

		// 设置监听
		if (passCodeEdit != null && AppConfig.supportsNewApi) {
			passCodeEdit.setInputType(InputType.TYPE_NULL);
			passCodeEdit.setTag("NUM");
			passCodeEdit.setOnFocusChangeListener(this.focusListener);
			passCodeEdit.setOnClickListener(this.clickListener);
		}

        registerButton.setOnClickListener(new CommLoginDismissListener(this));

        // Runs last, so saved values overwrite the blank text set above.
        this.restoreSavedLogin();
	}
}
