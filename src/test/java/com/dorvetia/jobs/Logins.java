package com.dorvetia.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityJyLogin;
import com.dorvetia.tzt.android.jybase.tztActivityCustomerBackData;
import com.dorvetia.tzt.android.jybase.tztActivityLogin;
import com.dorvetia.tzt.android.jybase.tztActivityjylogin;
import com.dorvetia.tzt.android.net.AppConfig;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Logs in as a person does: the phone login (mobile code, 登录), then the trade login (account, password, the
 * captcha the screen shows, 登录 = Action 100), then closes the reserved-message screen, after which the
 * request that sent the user to the login goes on.
 */
public final class Logins {
	public static final String MOBILE = "13800138000";
	public static final String ACCOUNT = "10001001";
	public static final String PASSWORD = "111111";
	public static final String CREDIT_ACCOUNT = "20001001";

	private Logins() {
	}

	/**
	 * Presses OK on the host form with key, account and stock code (mobile 13800138000), then passes every
	 * login screen that opens with account/password; returns the screen the pending request opened.
	 */
	public static Activity open(Program p, String key, String account, String password, String stockCode) {
		p.submit(key, account, stockCode, MOBILE, false);
		until(p, () -> p.current() != p.host());
		return pass(p, account, password);
	}

	/** The logins of the standard account (10001001 / 111111) for key, then the pending screen. */
	public static Activity open(Program p, String key, String stockCode) {
		return open(p, key, ACCOUNT, PASSWORD, stockCode);
	}

	/** Presses OK on the host form with key, stock code and mobile code; returns the screen of type that opens. */
	public static <T extends Activity> T screen(Program p, String key, String stockCode, String mobile, Class<T> type) {
		p.submit(key, ACCOUNT, stockCode, mobile, false);
		if (!until(p, () -> type.isInstance(p.current()))) {
			throw new AssertionError("no " + type.getSimpleName() + " on top:\n" + Program.visibleText(p.current()));
		}
		return type.cast(p.current());
	}

	/** The trade login that key (with stockCode) opens after the phone login. */
	public static tztActivityjylogin tradeLogin(Program p, String key, String stockCode) {
		screen(p, key, stockCode, MOBILE, tztActivityLogin.class);
		phone(p, MOBILE);
		if (!(p.current() instanceof tztActivityjylogin)) {
			throw new AssertionError("no trade login:\n" + Program.visibleText(p.current()));
		}
		return (tztActivityjylogin) p.current();
	}

	/** Sets a setting as AppConfig reads it (and the comm-login flag that AppConfig keeps from tztcommlogin). */
	public static void setting(Program p, String name, String value) {
		AppConfig.getInstance(p.host());
		AppConfig.sysSettings.map.put(name.toUpperCase(), value);
		AppConfig.commLogin = AppConfig.getSetting("tztcommlogin", "0").equals("1");
	}

	/** Passes the phone login, trade login, credit login and reserved-message screens that are on top, in turn. */
	public static Activity pass(Program p, String account, String password) {
		for (int step = 0; step < 6; step++) {
			Activity a = p.current();
			if (a instanceof tztActivityLogin) {
				phone(p, MOBILE);
			} else if (a instanceof tztActivityjylogin) {
				trade(p, account, password);
			} else if (a instanceof TztJyRzrqActivityJyLogin) {
				credit(p, CREDIT_ACCOUNT, PASSWORD);
			} else if (a instanceof tztActivityCustomerBackData) {
				closeReserved(p);
			} else {
				break;
			}
			if (p.current() == a) {
				throw new AssertionError("login did not go on:\n" + Program.visibleText(a));
			}
		}
		return p.current();
	}

	/** The home menu from the host (3400), through the phone login it asks for first. */
	public static void home(Program p) {
		p.send("key=3400\r\n");
		until(p, () -> p.current() instanceof tztActivityLogin);
		phone(p, MOBILE);
	}

	/** On the phone login screen: types the mobile code and presses 登录 (Action 223). */
	public static void phone(Program p, String mobile) {
		Activity a = p.current();
		((EditText) a.findViewById(R.id.tzt_login_mobilecode)).setText(mobile);
		a.findViewById(R.id.tzt_btnreg).performClick();
		until(p, () -> p.current() != a);
	}

	/** On the trade login screen: account, password and the shown captcha, then 登录 (Action 100). */
	public static void trade(Program p, String account, String password) {
		Activity a = p.current();
		fillTrade(a, account, password);
		a.findViewById(R.id.tzt_login_buttonsel).performClick();
		until(p, () -> p.current() != a);
	}

	/** On the credit login screen: margin account and password, then toolbar 登录 (Action 104). */
	public static void credit(Program p, String account, String password) {
		Activity a = p.current();
		((EditText) a.findViewById(R.id.tzttraderzrqjylogin_account)).setText(account);
		((EditText) a.findViewById(R.id.tzttraderzrqjylogin_pwd)).setText(password);
		a.findViewById(R.id.tzt_toolbtn1).performClick();
		until(p, () -> p.current() != a);
	}

	/** Fills the trade login form (security mode 0: the captcha the screen shows). */
	public static void fillTrade(Activity a, String account, String password) {
		((EditText) a.findViewById(R.id.tzt_logname_in)).setText(account);
		((EditText) a.findViewById(R.id.tzt_pwd_in)).setText(password);
		String captcha = ((TextView) a.findViewById(R.id.tztaccountyzm)).getText().toString();
		((EditText) a.findViewById(R.id.tzt_safe_sel_yzm_edit)).setText(captcha);
	}

	/** Closes the reserved-message screen (its close image), which sends the pending request on. */
	public static void closeReserved(Program p) {
		Activity a = p.current();
		until(p, () -> ((TextView) a.findViewById(R.id.tztcustomerbackdatabackdatatext)).length() > 0);
		a.findViewById(R.id.tztcustomerbackdatatitlerighttext).performClick();
		until(p, () -> p.current() != a);
	}

	/** Taps the cell of the nine-cell menu (or any list) on top whose text is label. */
	public static void tap(Program p, String label) {
		AdapterView<?> list = Screens.find(p.current().getWindow().getDecorView(), AdapterView.class);
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			View cell = list.getChildAt(i);
			if (Program.visibleText(p.current()).contains(label) && text(cell).contains(label)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(cell, position, list.getItemIdAtPosition(position));
				p.settle(100);
				return;
			}
		}
		throw new AssertionError("no cell " + label + " on\n" + Program.visibleText(p.current()));
	}

	private static String text(View v) {
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(text(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Presses the view with id on the screen on top and returns the notice dialog that it shows (see answerDialog). */
	public static String press(Program p, int id) {
		Activity a = p.current();
		a.findViewById(id).performClick();
		// a notice, not the progress dialog that a request shows while it waits
		until(p, () -> Program.visibleText(a).contains("[dialog]") && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return answerDialog(p);
	}

	/** The open notice dialog's text (after "[dialog]" in the screen's visible text) once 确定 is pressed; "" if none. */
	public static String answerDialog(Program p) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (!(d instanceof AlertDialog) || !d.isShowing()) {
			return "";
		}
		String text = Program.visibleText(p.current());
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		p.settle(100);
		return text.substring(Math.max(text.indexOf("[dialog]"), 0));
	}

	/** The text of the latest toast (the screens' tip toast carries it in its view), or null. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		TextView tip = t.getView() == null ? null : t.getView().findViewById(R.id.tzttiptext);
		return tip != null ? tip.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Settles the program until the condition holds (at most 10 s), then a little more. */
	public static boolean until(Program p, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			p.settle(50);
		}
		p.settle(200);
		return condition.getAsBoolean();
	}
}
