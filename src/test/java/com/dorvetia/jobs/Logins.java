package com.dorvetia.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.jybase.tztActivityLogin;

/** The logins as a person does them on the screens that ask for them (the stand-ins' users). */
final class Logins {
	private Logins() {
	}

	/** Phone login on tztActivityLogin: mobile 13800138000 (its activation code where the screen asks for one). */
	static void phone(Program p) {
		Activity a = p.current();
		((EditText) a.findViewById(R.id.tzt_login_mobilecode)).setText("13800138000");
		View code = a.findViewById(R.id.tzt_login_passcode);
		if (code != null && code.isShown()) {
			((EditText) code).setText("123456");
		}
		a.findViewById(R.id.tzt_btnreg).performClick();
		Screens.waitFor(p, () -> p.current() != a, 10000);
	}

	/** The home menu from the host (3400), through the phone login it asks for first. */
	static void home(Program p) {
		p.send("key=3400\r\n");
		Screens.waitFor(p, tztActivityLogin.class, "");
		phone(p);
	}

	/** Trade login on tztActivityjylogin: account 10001001 / 111111 with the captcha shown, then past the reserved message. */
	static void trade(Program p) {
		Activity a = p.current();
		((EditText) a.findViewById(R.id.tzt_logname_in)).setText("10001001");
		((EditText) a.findViewById(R.id.tzt_pwd_in)).setText("111111");
		((EditText) a.findViewById(R.id.tzt_safe_sel_yzm_edit)).setText(((TextView) a.findViewById(R.id.tztaccountyzm)).getText());
		a.findViewById(R.id.tzt_toolbtn1).performClick();
		Screens.waitFor(p, () -> p.current() != a, 10000);
		Activity echo = p.current();
		View close = echo.findViewById(R.id.tztcustomerbackdatatitlerighttext);
		if (close != null) {
			close.performClick();
			Screens.waitFor(p, () -> p.current() != echo, 10000);
		}
	}
}
