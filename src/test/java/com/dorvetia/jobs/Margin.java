package com.dorvetia.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvetia.start.Program;

import org.robolectric.shadows.ShadowDialog;

/** The margin (融资融券) screens as a person reaches and uses them: menus, toolbar, dialogs. */
public final class Margin {
	private Margin() {
	}

	/**
	 * Host form 3817 委托交易, phone login, trade menu 融资融券, credit login (20001001 / 111111); returns the
	 * margin menu.
	 */
	public static Activity menu(Program p) {
		return menu(p, false);
	}

	/** As menu(p), with the trade login (交易登录, 10001001 / 111111) first when trade is set. */
	public static Activity menu(Program p, boolean trade) {
		p.settle(300);
		Logins.open(p, "3817", "");
		if (trade) {
			cell(p, "交易登录");
			Logins.pass(p, Logins.ACCOUNT, Logins.PASSWORD);
		}
		cell(p, "融资融券");
		return Logins.pass(p, Logins.ACCOUNT, Logins.PASSWORD);
	}

	/** The margin menu, then its cell with this label; returns the screen it opens. */
	public static Activity open(Program p, String label) {
		menu(p);
		return cell(p, label);
	}

	/** Closes the screens above the given one (as 返回 does). */
	public static void back(Program p, Activity to) {
		while (p.current() != to && p.current() != null) {
			p.current().finish();
			p.settle(200);
		}
	}

	/** Presses the cell with this label on the nine-cell menu on top; returns the screen it opens. */
	public static Activity cell(Program p, String label) {
		Activity a = p.current();
		Logins.tap(p, label);
		Logins.until(p, () -> p.current() != a);
		return p.current();
	}

	/** Presses the shown button (toolbar or form) with this text, then settles. */
	public static void press(Program p, String text) {
		View v = Screens.find(p.current().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no button " + text + " in\n" + Program.visibleText(p.current()));
		}
		v.performClick();
		p.settle(300);
	}

	/** Types text into the EditText with this id on the screen on top, then settles. */
	public static void type(Program p, int id, String text) {
		((EditText) p.current().findViewById(id)).setText(text);
		p.settle(300);
	}

	/** The text of the open message dialog, which it then closes with its 确定 as a person does. */
	public static String answer(Program p) {
		String text = dialog();
		if (!text.isEmpty()) {
			Ui.ok(p);
		}
		return text;
	}

	/** The text shown in the open dialog (its message view, not its buttons), or "" when none is open. */
	public static String dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		StringBuilder sb = new StringBuilder();
		if (d != null && d.isShowing()) {
			texts(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView && !(v instanceof Button) && v.isShown()) {
			sb.append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

}
