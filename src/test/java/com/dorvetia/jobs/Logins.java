package com.dorvetia.jobs;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.widget.TztPassEdit;

/** The phone login and the trade login, typed and pressed as a person does. */
public class Logins {
	public static final int[] TOOLBAR = { R.id.tzt_toolbtn1, R.id.tzt_toolbtn2, R.id.tzt_toolbtn3, R.id.tzt_toolbtn4,
			R.id.tzt_toolbtn5, R.id.tzt_toolbtn6 };

	/** Presses the toolbar button that shows text on the top screen. */
	public static void toolbar(Program p, String text) {
		Activity a = p.current();
		for (int id : TOOLBAR) {
			TextView b = a.findViewById(id);
			if (b != null && b.isShown() && text.equals(b.getText().toString())) {
				b.performClick();
				p.settle(500);
				return;
			}
		}
		throw new AssertionError("no toolbar button " + text + " on " + a + ":\n" + Program.visibleText(a));
	}

	/** Erases the field and types text (a password field keeps what was typed besides its mask). */
	public static void type(Activity a, int id, String text) {
		EditText field = a.findViewById(id);
		if (field instanceof TztPassEdit) {
			((TztPassEdit) field).clearPassword();
		}
		field.setText(text);
	}

	/** The phone login screen on top: the phone number, then 登录. */
	public static void phone(Program p, String mobile) {
		Activity a = p.current();
		type(a, R.id.tzt_login_mobilecode, mobile);
		a.findViewById(R.id.tzt_btnreg).performClick();
		p.settle(500);
	}

	/** The trade login screen on top: account, password and the shown check code, then the toolbar's 登录. */
	public static void trade(Program p, String account, String password) {
		Activity a = p.current();
		type(a, R.id.tzt_logname_in, account);
		type(a, R.id.tzt_pwd_in, password);
		type(a, R.id.tzt_safe_sel_yzm_edit, ((TextView) a.findViewById(R.id.tztaccountyzm)).getText().toString());
		toolbar(p, "登录");
	}

	/** 3817 委托交易 from the host form after the phone login: the trade menu, where path is tapped (e.g. 查询, 查询资金),
	 * then the trade login and the reserved message that come before the job's screen. */
	public static void menu(Program p, String... path) {
		p.settle(300);
		p.submit("3817", "10001001", "", "13800138000", false);
		p.settle(500);
		phone(p, "13800138000");
		for (String item : path) {
			Ui.tap(p, item);
		}
		trade(p, "10001001", "111111");
		p.current().findViewById(R.id.tztcustomerbackdatatitlerighttext).performClick();
		p.settle(800);
	}

	/** Sends key from the host form with the stand-ins' first account, logging in by phone and then to trade. */
	public static void open(Program p, String key, String stockCode) {
		p.settle(300);
		p.submit(key, "10001001", stockCode, "13800138000", false);
		p.settle(500);
		phone(p, "13800138000");
		trade(p, "10001001", "111111");
		// the reserved message after the login; closing it goes on with the key
		p.current().findViewById(R.id.tztcustomerbackdatatitlerighttext).performClick();
		p.settle(800);
	}
}
