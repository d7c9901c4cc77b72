package com.dorvetia.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvetia.R;

import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.widget.TztPassEdit;

import org.robolectric.shadows.ShadowDialog;

/** Small steps on the trade screens that the job tests share. */
class Ui {
	/** The text of the top screen and its open dialog. */
	static String seen(Program p) {
		StringBuilder sb = new StringBuilder(Program.visibleText(p.current()));
		// a dialog shown again through showDialog(id) is not the latest one made
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d != ShadowDialog.getLatestDialog() && d instanceof AlertDialog) {
				sb.append("[dialog] ").append(org.robolectric.Shadows.shadowOf((AlertDialog) d).getMessage()).append('\n');
			}
		}
		return sb.toString();
	}

	/** Closes the top screen and taps path on the menu beneath it. */
	static void next(Program p, String... path) {
		p.current().finish();
		p.settle(300);
		for (String item : path) {
			tap(p, item);
		}
	}

	/** Presses a button of the open alert (DialogInterface.BUTTON_POSITIVE for 确定). */
	static void press(Program p, int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		((AlertDialog) d).getButton(button).performClick();
		p.settle(500);
	}

	static final int[] TOOLBAR = { R.id.tzt_toolbtn1, R.id.tzt_toolbtn2, R.id.tzt_toolbtn3, R.id.tzt_toolbtn4,
			R.id.tzt_toolbtn5, R.id.tzt_toolbtn6 };

	/** Presses the toolbar button that shows text on the top screen. */
	static void toolbar(Program p, String text) {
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
	static void fill(Activity a, int id, String text) {
		EditText field = a.findViewById(id);
		if (field instanceof TztPassEdit) {
			((TztPassEdit) field).clearPassword();
		}
		field.setText(text);
	}

	/** Types into a field of the top screen and lets the screen answer it. */
	static void type(Program p, int id, String text) {
		fill(p.current(), id, text);
		p.settle(300);
	}

	/** 3817 委托交易 from the host form after the phone login: the trade menu, where path is tapped (e.g. 查询, 查询资金),
	 * then the trade login and the reserved message that come before the job's screen. */
	static void menu(Program p, String... path) {
		p.settle(300);
		p.submit("3817", Logins.ACCOUNT, "", Logins.MOBILE, false);
		p.settle(500);
		Logins.phone(p, Logins.MOBILE);
		for (String item : path) {
			tap(p, item);
		}
		Logins.pass(p, Logins.ACCOUNT, Logins.PASSWORD);
	}

	static void ok(Program p) {
		press(p, DialogInterface.BUTTON_POSITIVE);
	}

	/** Taps the shown item whose text is text (a menu cell, a list row), as a finger does. */
	static void tap(Program p, String text) {
		View v = Screens.find(p.current().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("nothing shows " + text + ":\n" + seen(p));
		}
		for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int at = list.getPositionForView(c);
				list.performItemClick(c, at, list.getItemIdAtPosition(at));
				p.settle(500);
				return;
			}
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		p.settle(500);
	}

}
