/*
 * Credit-account password change screen: the spinner picks which password, updateHints relabels
 * and empties the three fields, and doConfirm validates them and sends a change request keyed by
 * this activity's hashCode. handlePacket claims only replies carrying that same key and routes
 * them to a message or deal-result refresh. showDealResult clears the fields after a successful
 * action-432 reply. The spinner index kept in pwdType is shared by doConfirm, which maps it to the
 * server's type code, and by onCreate, which passes it to updateHints.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;
import com.dorvetia.tzt.android.widget.TztPassEdit;

public class TztJyRzrqActivityUserpwd extends tztActivityjyBase {

	/**
	 * Selected spinner index; onCreate resets it to 0, and doConfirm maps it to the request's type
	 * code.
	 */
	int pwdType = 0;

	/**
	 * Copy of the base class's spinnerItemLayout, taken in onCreate before the type adapter is
	 * built from it.
	 */
	private int spinnerLayout = 0;
	Spinner typeSpinner;
	private TztPassEdit oldPassEdit;
	private TztPassEdit newPassEdit;
	private TztPassEdit confirmPassEdit;
	AdapterView.OnItemSelectedListener itemSelectedListener = new UserpwdItemSelectedListener(
			this);

	/**
	 * Checks the old, new and confirm fields in that order and stops at the first empty one, using
	 * that field's hint in the prompt so the message names the selected password type. A request
	 * is sent only when all three are filled and confirm equals new.
	 */
	@Override
	protected void doConfirm() {
		String currPass = oldPassEdit.getTag(R.string.tztpasstag).toString();
		if (currPass == null)
			currPass = "";
		if (currPass.length() <= 0) {
			showInfo("请输入" + oldPassEdit.getHint().toString() + "!");
		} else {
			String newPass = newPassEdit.getTag(R.string.tztpasstag).toString();
			if (newPass == null)
				newPass = "";
			if (newPass.length() <= 0) {
				showInfo("请输入" + newPassEdit.getHint().toString() + "!");
			} else {
				String cmfPass = confirmPassEdit.getTag(R.string.tztpasstag).toString();
				if (cmfPass == null)
					cmfPass = "";
				if (cmfPass.length() <= 0) {
					showInfo("请输入" + confirmPassEdit.getHint().toString() + "!");
				} else {
					// The comparison is exact and case-sensitive; e.g. 1234 and 1234 pass, while
					// 1234 and 12340 are refused.
					if (!cmfPass.equals(newPass)) {
						showInfo("确认密码和新密码必须相同！");
					} else {
						PasswordChangeRequest reqData = new PasswordChangeRequest();
						reqData.oldPassword = currPass;
						reqData.newPassword = newPass;
						// The reply is matched against this same hashCode in handlePacket, so
						// both must keep using it.
						reqData.callerId = this.hashCode();
						// map the spinner index to the server's password type code
						if (pwdType == 0) {
							// E.g. index 0 sends 2, index 1 sends 1 and index 2 sends 0; any other
							// index keeps the request's default of 1.
							reqData.pwdType = 2;
						} else if (pwdType == 1) {
							reqData.pwdType = 1;
						} else if (pwdType == 2) {
							reqData.pwdType = 0;
						}

						// The built text is stored in requestText and handed to submitRequest;
						// currentMessage is set before the submit call.
						requestText = RequestSender.buildPasswordChangeRequest(reqData, "");
						currentMessage = "正在提交修改";
						submitRequest(requestText);
					}
				}
			}
		}
	}

	@Override
	protected void doRefresh() {
		postRefresh();
	}

	/**
	 * Runs the base handler first, then reads responseBuffer and claims the reply only when it
	 * carries this activity's hashCode; the field-count test here is >= 0, while the other two
	 * screens use > 0.
	 */
	@Override
	public boolean handlePacket(byte[] route, ResponsePacket switchMsg,
			int callerID) {
		super.handlePacket(route, switchMsg, callerID);
		if (responseBuffer.getFieldCount() >= 0
				&& responseBuffer.matchesIphoneKey(this.hashCode())) {
			this.dismissProgressDialog();
			currentMessage = responseBuffer.getErrorMessage();
			int code = responseBuffer.getErrorNo();
			// A retryable error number triggers sendQueryRequests whatever its sign, before the
			// refresh type is chosen.
			if (RequestSender.isRetryableError(responseBuffer.getErrorNo())) {
				sendQueryRequests(RequestSender.counter);
			}
			// Negative error numbers refresh as a message; zero or positive ones use the
			// deal-result refresh.
			if (code < 0) {
				refreshType = UiEvent.TRefreshMsg;
			} else {
				refreshType = UiEvent.TRefreshDealResult;
			}
			this.postRefresh();
			return true;
		}
		// Replies without this key, or with a negative field count, are left unclaimed.
		return false;
	}

	/**
	 * Sets the three hints for type 0, 1 or 2; any other type keeps the current hints. All three
	 * fields are still emptied on every call, since clearPassword and setText run unconditionally.
	 */
	void updateHints(int type) {
		if (type == 0) {
			oldPassEdit.setHint("旧的交易密码");
			newPassEdit.setHint("新的交易密码");
			confirmPassEdit.setHint("确认交易密码");
		} else if (type == 1) {
			oldPassEdit.setHint("旧的资金密码");
			newPassEdit.setHint("新的资金密码");
			confirmPassEdit.setHint("确认资金密码");
		} else if (type == 2) {
			oldPassEdit.setHint("旧的通讯密码");
			newPassEdit.setHint("新的通讯密码");
			confirmPassEdit.setHint("确认通讯密码");
		}
		oldPassEdit.clearPassword();
		newPassEdit.clearPassword();
		confirmPassEdit.clearPassword();
		oldPassEdit.setText("");
		newPassEdit.setText("");
		confirmPassEdit.setText("");
	}

	/**
	 * After the base handling, a non-negative action-432 reply empties all three fields and shows
	 * the server message; other replies change nothing here, and true is returned in every case.
	 */
	@Override
	protected boolean showDealResult() {
		super.showDealResult();
		if (responseBuffer.isAction432()) {
			if (responseBuffer.getErrorNo() >= 0) {
				confirmPassEdit.clearPassword();
				newPassEdit.clearPassword();
				oldPassEdit.clearPassword();
				confirmPassEdit.setText("");
				newPassEdit.setText("");
				oldPassEdit.setText("");
				this.showInfo(responseBuffer.getErrorMessage());
			}
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Defaults to 4384 when the launching Intent carries no tztActivityKind extra.
		activityKind = intent.getIntExtra("tztActivityKind", 4384);
		setContentView(R.layout.tztrzrqtrade_modifypwd);
		spinnerLayout = spinnerItemLayout;
		this.setToolbarButton("确定",
				ToolbarAction.TZTTBAR_LOCATION_1,
				ToolbarAction.TZTTBAR_ACTION_YES);
		this.setToolbarButton("取消",
				ToolbarAction.TZTTBAR_LOCATION_6,
				ToolbarAction.TZTTBAR_ACTION_CANCEL);
		bindToolbarViews();
		typeSpinner = (Spinner) findViewById(R.id.tztrzrqtrade_pwd_spinner_type);
		oldPassEdit = (TztPassEdit) findViewById(R.id.tztrzrqtrade_pwd_edit_old);
		newPassEdit = (TztPassEdit) findViewById(R.id.tztrzrqtrade_pwd_edit_new);
		confirmPassEdit = (TztPassEdit) findViewById(R.id.tztrzrqtrade_pwd_edit_confirm);
		keyboardView = findViewById(R.id.tztrzrqtrade_pwd_modifypwdscroll);
		// TYPE_NULL together with setFocusable(false) keeps the system keyboard from opening, so
		// taps reach clickListener instead; the same setup is repeated for the new and confirm
		// fields.
		oldPassEdit.setInputType(InputType.TYPE_NULL);
		// The unkeyed "NUM" tag is separate from the keyed R.string.tztpasstag tag that doConfirm
		// reads the password from, so this does not overwrite the password.
		oldPassEdit.setTag("NUM");
		oldPassEdit.setFocusable(false);
		oldPassEdit.setOnFocusChangeListener(focusListener);
		oldPassEdit.setOnClickListener(clickListener);
		newPassEdit.setInputType(InputType.TYPE_NULL);
		newPassEdit.setTag("NUM");
		newPassEdit.setFocusable(false);
		newPassEdit.setOnFocusChangeListener(focusListener);
		newPassEdit.setOnClickListener(clickListener);
		confirmPassEdit.setInputType(InputType.TYPE_NULL);
		confirmPassEdit.setTag("NUM");
		confirmPassEdit.setFocusable(false);
		confirmPassEdit.setOnFocusChangeListener(focusListener);
		confirmPassEdit.setOnClickListener(clickListener);

		keyboardView.setOnClickListener(clickListener);

		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(this,
				spinnerLayout);
		adapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Only two entries are added, so the spinner offers indexes 0 and 1, the trade and fund
		// passwords.
		adapterType.add("信用交易密码");
		adapterType.add("信用资金密码");
		typeSpinner.setAdapter(adapterType);
		typeSpinner.setSelection(0);
		typeSpinner.setOnItemSelectedListener(itemSelectedListener);
		// Starts on the trade-password labels, matching the spinner's selection of index 0.
		pwdType = 0;
		updateHints(pwdType);
		postRefresh();
	}
}
