package com.dorvetia.jobs;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.start.Program;

import java.util.Map;

/** Steps a person takes on the way to the fund and third-board screens: the menus and the two logins. */
final class FundSteps {
	private FundSteps() {
	}

	/** 委托交易 from the host form, then the phone login (13800138000) that it asks for; leaves the trade menu on top. */
	static void tradeMenu(Program p) {
		p.settle(300);
		p.submit("3817", "10001001", "", "13800138000", false);
		p.settle(500);
		Activity a = p.current();
		((EditText) a.findViewById(R.id.tzt_login_mobilecode)).setText("13800138000");
		EditText code = a.findViewById(R.id.tzt_login_passcode);
		if (code != null && code.isShown()) {
			code.setText("123456");
		}
		a.findViewById(R.id.tzt_btnreg).performClick();
		p.settle(500);
	}

	/** Taps the menu cell with this label on the top screen. */
	static void cell(Program p, String label) {
		GridView grid = find(p.current().getWindow().getDecorView(), GridView.class);
		for (int i = 0; i < grid.getCount(); i++) {
			if (label.equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("ItemText"))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				p.settle(500);
				return;
			}
		}
		throw new AssertionError("no cell " + label + " on " + Program.visibleText(p.current()));
	}

	/** The trade login (account 10001001, password 111111) that a trade screen asks for first. */
	static void tradeLogin(Program p) {
		Activity a = p.current();
		((EditText) a.findViewById(R.id.tzt_logname_in)).setText("10001001");
		((EditText) a.findViewById(R.id.tzt_pwd_in)).setText("111111");
		EditText captcha = a.findViewById(R.id.tzt_safe_sel_yzm_edit);
		if (captcha != null && captcha.isShown()) {
			captcha.setText(((TextView) a.findViewById(R.id.tztaccountyzm)).getText());
		}
		// the toolbar's 登录 (the plain trade login); the button on the form is the token check
		java.util.List<android.widget.Button> buttons = new java.util.ArrayList<>();
		collectButtons(a.getWindow().getDecorView(), "登录", buttons);
		buttons.get(buttons.size() - 1).performClick();
		p.settle(800);
		// the reserved message (预留消息) shows after the login; back closes it and goes on to the screen asked for
		p.current().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		p.settle(800);
	}

	/** Presses the shown button with this text (the last one when several carry it). */
	static void press(Program p, String text) {
		java.util.List<android.widget.Button> buttons = new java.util.ArrayList<>();
		collectButtons(p.current().getWindow().getDecorView(), text, buttons);
		if (buttons.isEmpty()) {
			throw new AssertionError("no button " + text + " on " + Program.visibleText(p.current()));
		}
		buttons.get(buttons.size() - 1).performClick();
		p.settle(500);
	}

	/** Types a fund code (the screen then asks for the fund) and an amount on the fund order form. */
	static void fund(Program p, String code, String amount) {
		((EditText) p.current().findViewById(R.id.tzt_jjss_edit_code)).setText(code);
		p.settle(500);
		((EditText) p.current().findViewById(R.id.tzt_jjss_edit_amount)).setText(amount);
	}

	/** What the person sees on the top screen, with the open dialog. */
	static String seen(Program p) {
		return Program.visibleText(p.current());
	}

	/** Closes the open dialog, if any, and the top screen (the back key). */
	static void back(Program p) {
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			d.dismiss();
		}
		p.current().finish();
		p.settle(300);
	}

	/** Picks the item with this id from the top screen's options menu. */
	static void menu(Program p, int id) {
		org.robolectric.Shadows.shadowOf(p.current()).clickMenuItem(id);
		p.settle(500);
	}

	/** Presses the positive button of the open dialog. */
	static void dialogOk(Program p) {
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		p.settle(500);
	}

	/** Taps a cell of grid row n (0 = first data row) on a list screen. */
	static void row(Program p, int n) {
		cellOf(p.current().getWindow().getDecorView(), n).performClick();
		p.settle(300);
	}

	private static View cellOf(View v, int n) {
		if (v instanceof TextView && Integer.valueOf(n).equals(v.getTag())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = cellOf(((ViewGroup) v).getChildAt(i), n);
				if (c != null) {
					return c;
				}
			}
		}
		return null;
	}

	static void collectButtons(View v, String text, java.util.List<android.widget.Button> out) {
		if (v instanceof android.widget.Button && v.isShown() && text.equals(((android.widget.Button) v).getText().toString())) {
			out.add((android.widget.Button) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectButtons(((ViewGroup) v).getChildAt(i), text, out);
			}
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v) && v.isShown()) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
