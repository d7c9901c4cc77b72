/*
 * Lets the user pick one of three token modes and submits the code or codes typed for that mode.
 * onCreate reads the launch extras, binds the views and shows mode 0 through refreshModeViews.
 * doConfirm checks the fields and sends either a two-code verify request (mode 0) or a one-code
 * status request (modes 1 and 2), tagged with this screen's hashCode. handlePacket accepts only
 * replies carrying that tag, and showDealResult clears the fields, reports the outcome and, for
 * action 683, records the new token state in JyConfig.statusCode.
 */
package com.dorvetia.tzt.android.jybase;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

public class tztActivityTokenStatus extends tztActivityjyBase {
	LinearLayout currentPwdLayout;
	LinearLayout nextPwdLayout;
	ImageView timeIcon;
	ImageView stopIcon;
	ImageView startIcon;
	TextView currentPwdLabel;
	TextView nextPwdLabel;
	EditText currentPwdInput;
	EditText nextPwdInput;
	/**
	 * Only 0, 1 and 2 are handled; this value picks both the request doConfirm builds and the rows
	 * refreshModeViews shows.
	 */
	int tokenMode = 0;
	/**
	 * Parsed from the "accountstatus" extra with -1 as the fallback; the value 3 limits which
	 * icons respond to clicks.
	 */
	int accountStatus = 0;
	/**
	 * Code passed in through the "tokensdtpwd" extra, copied into the current-code field by
	 * refreshModeViews and emptied by doConfirm.
	 */
	String dynamicPwd = "";

	/**
	 * One listener serves all three mode icons.
	 */
	View.OnClickListener clickListener3 = new TokenStatusClickListener(this);

	@Override
	protected void doConfirm() {
		super.doConfirm();
		// Both fields are read in every mode, but modes 1 and 2 use only the first.
		String strCurPwd = currentPwdInput.getText().toString();
		String strNexpPwd = nextPwdInput.getText().toString();
		switch (tokenMode) {
		case 0:
			if (strCurPwd == null || strCurPwd.length() <= 0) {
				showInfo("请输入当前动态密码");
				return;
			}
			if (strNexpPwd == null || strNexpPwd.length() <= 0) {
				showInfo("请输入下个动态密码");
				return;
			}
			// Mode 0 sends the current and the next code together, so both fields must be filled.
			DynPwdVerifyParams dynPwdParams = new DynPwdVerifyParams();
			dynPwdParams.dynPwd1 = strCurPwd;
			dynPwdParams.dynPwd2 = strNexpPwd;
			// the request is tagged with this screen's hash so the reply can be matched
			dynPwdParams.index = hashCode();
			requestText = RequestSender.buildDynPwdVerifyRequest(
					dynPwdParams, null);
			break;
		case 1:
		case 2:
			if (strCurPwd == null || strCurPwd.length() <= 0) {
				showInfo("请输入当前动态密码");
				return;
			}
			// Modes 1 and 2 reuse SpinnerEntry: name carries the code, id the reply tag and
			// position the status value.
			SpinnerEntry entry = new SpinnerEntry();
			entry.name = strCurPwd;
			// Same hash tag as mode 0, so handlePacket accepts this reply as well.
			entry.id = hashCode();
			// Mode 1 sends tokenstatus 7 and mode 2 sends 0.
			if (tokenMode == 1) {
				entry.position = 7;
			} else {
				entry.position = 0;
			}
			requestText = RequestSender
					.buildDynPwdRequest(entry, null);
			break;
		}
		// Emptying the preset code means a later refreshModeViews call no longer puts it back in
		// the field.
		dynamicPwd = "";
		submitRequest(requestText);

		// The keyboard is hidden only after the request is sent; an early return on empty input
		// leaves it open.
		hideKeyboard(currentPwdInput);
		hideKeyboard(nextPwdInput);
	}

	/**
	 * Returns true only for a tagged reply whose error number is 0 or more; replies with no fields
	 * or another screen's tag are ignored and return false.
	 */
	@Override
	public boolean handlePacket(byte[] data, ResponsePacket responsePacket,
			int size) {
		super.handlePacket(data, responsePacket, size);
		boolean ret = false;
		if (responseBuffer.getFieldCount() > 0
				&& responseBuffer.matchesIphoneKey(hashCode())) {
			dismissProgressDialog();
			currentMessage = responseBuffer.getErrorMessage();
			if (responseBuffer.getErrorNo() < 0) {
				refreshType = UiEvent.TRefreshToast;
				postRefresh();
			} else {
				refreshType = UiEvent.TRefreshDealResult;
				postRefresh();
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Exactly one icon gets its "_on" drawable per mode. Mode 0 shows both rows, with header and
	 * footer backgrounds; modes 1 and 2 hide the second row.
	 */
	void refreshModeViews() {
		switch (tokenMode) {
		case 0:
			timeIcon.setImageDrawable(getResources().getDrawable(
					com.dorvetia.R.drawable.tzttokenstatustime_on));
			stopIcon.setImageDrawable(getResources().getDrawable(
					com.dorvetia.R.drawable.tzttokenstatusstop));
			startIcon.setImageDrawable(getResources().getDrawable(
					com.dorvetia.R.drawable.tzttokenstatusstart));

			currentPwdLayout.setVisibility(View.VISIBLE);
			nextPwdLayout.setVisibility(View.VISIBLE);
			currentPwdLayout.setBackgroundDrawable(getResources().getDrawable(
					com.dorvetia.R.drawable.tzttablegroupcellheader));
			nextPwdLayout.setBackgroundDrawable(getResources().getDrawable(
					com.dorvetia.R.drawable.tzttablegroupcellfooter));

			currentPwdLabel.setText("当前动态密码");
			nextPwdLabel.setText("下个动态密码");

			if (dynamicPwd == null && dynamicPwd.length() > 0) {
			} else {
				currentPwdInput.setText(dynamicPwd);
			}
			// The next-code field is emptied each time mode 0 is shown, so a code typed earlier is
			// not sent again.
			nextPwdInput.setText("");
			break;
		case 1:
			timeIcon.setImageDrawable(getResources().getDrawable(
					com.dorvetia.R.drawable.tzttokenstatustime));
			stopIcon.setImageDrawable(getResources().getDrawable(
					com.dorvetia.R.drawable.tzttokenstatusstop_on));
			startIcon.setImageDrawable(getResources().getDrawable(
					com.dorvetia.R.drawable.tzttokenstatusstart));
			currentPwdLayout.setVisibility(View.VISIBLE);
			currentPwdLayout.setBackgroundDrawable(getResources().getDrawable(
					com.dorvetia.R.drawable.tzttablegroupcellheader));
			// The row is hidden but its text is left as it was; doConfirm ignores it in this mode.
			nextPwdLayout.setVisibility(View.GONE);

			if (dynamicPwd == null && dynamicPwd.length() > 0) {
			} else {
				currentPwdInput.setText(dynamicPwd);
			}
			break;
		case 2:
			timeIcon.setImageDrawable(getResources().getDrawable(
					com.dorvetia.R.drawable.tzttokenstatustime));
			stopIcon.setImageDrawable(getResources().getDrawable(
					com.dorvetia.R.drawable.tzttokenstatusstop));
			startIcon.setImageDrawable(getResources().getDrawable(
					com.dorvetia.R.drawable.tzttokenstatusstart_on));
			currentPwdLayout.setVisibility(View.VISIBLE);
			currentPwdLayout.setBackgroundDrawable(getResources().getDrawable(
					com.dorvetia.R.drawable.tzttablegroupcellheader));
			nextPwdLayout.setVisibility(View.GONE);

			if (dynamicPwd == null && dynamicPwd.length() > 0) {
			} else {
				currentPwdInput.setText(dynamicPwd);
			}
			break;
		}
	}

	@Override
	protected void refreshToolbar() {
		super.refreshToolbar();

	}

	/**
	 * Both inputs are cleared before anything else, so they end up empty on success and on
	 * failure. An error number below 0 returns false without showing any message.
	 */
	@Override
	protected boolean showDealResult() {

		currentPwdInput.setText("");
		nextPwdInput.setText("");

		if (responseBuffer.getErrorNo() < 0) {
			return false;
		} else {
			// A missing "answerno" becomes empty text; parsing it with -1 as the fallback sends it
			// to the server-message branch.
			String strAnswerNo = responseBuffer.getValue("answerno");
			if (strAnswerNo == null) {
				strAnswerNo = "";
			}
			if (responseBuffer.isAction682()) {
				int nAnswerNo = AppConfig.parseIntOrDefault(strAnswerNo, -1);
				if (nAnswerNo == 410306) {
					showInfo("解锁成功");
				} else {
					showInfo(currentMessage);
				}
			} else if (responseBuffer.isAction683()) {
				// Mode 0 leaves the token state (JyConfig.statusCode) unchanged.
				if (tokenMode == 1) {
					JyConfig.statusCode = 1;
				} else if (tokenMode == 2) {

					JyConfig.statusCode = 2;
				}
				showInfo(currentMessage);
			} else {
				showInfo(currentMessage);
			}
			// Every non-error reply returns true after showing one message.
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launch intent has no kind extra, the screen uses 4351.
		activityKind = this.getIntent().getIntExtra("tztActivityKind", 4351);
		accountStatus = 0;
		String strAccountStatus = this.getIntent()
				.getStringExtra("accountstatus");
		accountStatus = AppConfig.parseIntOrDefault(strAccountStatus, -1);

		dynamicPwd = "";
		dynamicPwd = this.getIntent().getStringExtra("tokensdtpwd");
		// A missing extra is stored as empty text, so dynamicPwd holds a string from here on.
		if (dynamicPwd == null) {
			dynamicPwd = "";
		}
		// The layout must be set before the findViewById calls below, or they find nothing.
		setContentView(com.dorvetia.R.layout.tzt_tokenstatuslayout);
		setToolbarButton("确定",
				ToolbarAction.TZTTBAR_LOCATION_1,
				ToolbarAction.TZTTBAR_ACTION_YES);
		setToolbarButton("取消",
				ToolbarAction.TZTTBAR_LOCATION_6,
				ToolbarAction.TZTTBAR_ACTION_BACK);

		bindToolbarViews();
		currentPwdLayout = (LinearLayout) findViewById(com.dorvetia.R.id.tzttokenstatus_pwdlayout1);
		nextPwdLayout = (LinearLayout) findViewById(com.dorvetia.R.id.tzttokenstatus_pwdlayout2);
		timeIcon = (ImageView) findViewById(com.dorvetia.R.id.tzttokenstatus_time);
		stopIcon = (ImageView) findViewById(com.dorvetia.R.id.tzttokenstatus_stop);
		startIcon = (ImageView) findViewById(com.dorvetia.R.id.tzttokenstatus_start);
		currentPwdLabel = (TextView) findViewById(com.dorvetia.R.id.tzttokenstatus_dtpwd1text);
		nextPwdLabel = (TextView) findViewById(com.dorvetia.R.id.tzttokenstatus_dtpwd2text);
		currentPwdInput = (EditText) findViewById(com.dorvetia.R.id.tzttokenstatus_dtpwd1value);
		nextPwdInput = (EditText) findViewById(com.dorvetia.R.id.tzttokenstatus_dtpwd2value);

		// refreshModeViews runs only after every view is bound because it uses all of them. An
		// accountStatus of -1 (missing or unparsable) leaves all three icons clickable.
		tokenMode = 0;
		timeIcon.setOnClickListener(clickListener3);
		// with account status 3 only the first mode can be chosen
		if (accountStatus != 3) {
			stopIcon.setOnClickListener(clickListener3);
			startIcon.setOnClickListener(clickListener3);
		}
		refreshModeViews();
		refreshToolbar();
	}

}
