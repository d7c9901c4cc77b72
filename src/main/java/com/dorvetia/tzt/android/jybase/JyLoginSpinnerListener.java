/*
 * Switches the login form between three modes chosen by spinner position and records the position
 * in loginMode. Each mode clears both the captcha input and the dynamic password input. It also
 * sets which of their rows is visible, the password hint, the password label and the safety row
 * background.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;

import com.dorvetia.R;

class JyLoginSpinnerListener implements AdapterView.OnItemSelectedListener {
	final tztActivityjylogin activity;

	JyLoginSpinnerListener(tztActivityjylogin context) {
		activity = context;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position 0: the captcha row is shown and a trading password is expected. refreshCaptcha
		// is called to load a new captcha.
		if (position == 0) {
			activity.captchaLayout.setVisibility(View.VISIBLE);
			activity.dynamicPwdLayout.setVisibility(View.GONE);
			activity.captchaInput.setText("");
			activity.dynamicPwdInput.setText("");
			activity.passwordInput.setHint("请输入交易密码");
			activity.pwdKeyLabel.setText("交易密码");
			activity.safeSelectLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tzttablegroupcellcenter));
			activity.refreshCaptcha();
		} else if (position == 1) {
			activity.captchaLayout.setVisibility(View.GONE);
			activity.dynamicPwdLayout.setVisibility(View.GONE);
			activity.captchaInput.setText("");
			activity.dynamicPwdInput.setText("");
			activity.passwordInput.setHint("请连续输入6位动态密码和交易密码");
			activity.pwdKeyLabel.setText("登录密码");
			activity.safeSelectLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tzttablegroupcellfooter));
		} else if (position == 2) {
			activity.captchaLayout.setVisibility(View.GONE);
			activity.dynamicPwdLayout.setVisibility(View.VISIBLE);
			activity.captchaInput.setText("");
			activity.dynamicPwdInput.setText("");
			activity.passwordInput.setHint("请输入交易密码");
			activity.pwdKeyLabel.setText("交易密码");
			activity.safeSelectLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tzttablegroupcellcenter));
		}
		// Set for every position, including any above 2, which change no views.
		activity.loginMode = position;
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
