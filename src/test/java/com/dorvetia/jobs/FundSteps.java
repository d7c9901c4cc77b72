package com.dorvetia.jobs;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Steps a person takes on the fund and third-board screens: the menus, the list rows, the buttons. */
final class FundSteps {
	private FundSteps() {
	}

	/** 委托交易 from the host form, then the phone login it asks for; leaves the trade menu on top. */
	static void tradeMenu(Program p) {
		Logins.open(p, "3817", "");
	}

	/** Taps the menu cell with this label on the top screen and lets the screen it starts open. */
	static void cell(Program p, String label) {
		GridView grid = Screens.find(p.current().getWindow().getDecorView(), GridView.class);
		for (int i = 0; grid != null && i < grid.getCount(); i++) {
			if (label.equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("ItemText"))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				p.settle(500);
				return;
			}
		}
		throw new AssertionError("no cell " + label + " on " + seen(p));
	}

	/** 委托交易, the menu cell and the screen's cell, then the trade login; returns the account (10001001) in the book. */
	static TradeBook.Account open(Program p, String menu, String screen) {
		tradeMenu(p);
		cell(p, menu);
		cell(p, screen);
		tradeLogin(p);
		return p.trade.book().accounts.get(Logins.ACCOUNT);
	}

	/** After the phone login, sends the request as a host app does, then the trade login; returns the account. */
	static TradeBook.Account ask(Program p, String request) {
		tradeMenu(p);
		p.send(request);
		p.settle(500);
		tradeLogin(p);
		return p.trade.book().accounts.get(Logins.ACCOUNT);
	}

	/** The trade login (10001001 / 111111) that a trade screen asks for first, then the screen asked for. */
	static void tradeLogin(Program p) {
		Logins.pass(p, Logins.ACCOUNT, Logins.PASSWORD);
		p.settle(400);
	}

	/** Types a fund code (the screen then asks for the fund) and an amount on the fund order form. */
	static void fund(Program p, String code, String amount) {
		((EditText) p.current().findViewById(R.id.tzt_jjss_edit_code)).setText(code);
		TextView name = p.current().findViewById(R.id.tzt_jjss_label_name_content);
		TextView funds = p.current().findViewById(R.id.tzt_jjss_label_funds_content);
		Logins.until(p, () -> name.length() > 0 && funds.length() > 0);
		((EditText) p.current().findViewById(R.id.tzt_jjss_edit_amount)).setText(amount);
	}

	/** What the person sees on the top screen, with the open dialog. */
	static String seen(Program p) {
		return Program.visibleText(p.current());
	}

	/** Asserts that the answer text shows, followed by the number of the order it made. */
	static void shows(Program p, String text, IntSupplier order) {
		shows(p, text);
		shows(p, text + order.getAsInt());
	}

	/** Waits until the screen's pending request is answered (its progress dialog, "…请稍候..", is gone). */
	static void answered(Program p) {
		p.settle(300);
		Logins.until(p, () -> !seen(p).contains("请稍候"));
	}

	/** Asserts that the top screen comes to show text (waiting up to 10 s, as a server's answer takes its time). */
	static void shows(Program p, String text) {
		if (!Logins.until(p, () -> seen(p).contains(text))) {
			throw new AssertionError("\"" + text + "\" not shown on\n" + seen(p));
		}
	}

	/** Closes the open dialog, if any, and the top screen (the back key). */
	static void back(Program p) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			d.dismiss();
		}
		p.current().finish();
		p.settle(300);
	}

	/** Presses the shown button with this text (the last one, the toolbar's, when several carry it). */
	static void press(Program p, String text) {
		List<Button> buttons = new ArrayList<>();
		buttons(p.current().getWindow().getDecorView(), text, buttons);
		if (buttons.isEmpty()) {
			throw new AssertionError("no button " + text + " on " + seen(p));
		}
		buttons.get(buttons.size() - 1).performClick();
		p.settle(500);
	}

	/** Picks the item with this id from the top screen's options menu. */
	static void menu(Program p, int id) {
		Shadows.shadowOf(p.current()).clickMenuItem(id);
		p.settle(500);
	}

	/** Presses 确定 on the open dialog. */
	static void dialogOk(Program p) {
		Logins.answerDialog(p);
		p.settle(400);
	}

	/** Taps a cell of grid row n (0 = first data row) on a list screen. */
	static void row(Program p, int n) {
		Logins.until(p, () -> cellOf(p.current().getWindow().getDecorView(), n) != null);
		cellOf(p.current().getWindow().getDecorView(), n).performClick();
		p.settle(300);
	}

	private static View cellOf(View v, int n) {
		if (v instanceof TextView && Integer.valueOf(n).equals(v.getTag())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = cellOf(((ViewGroup) v).getChildAt(i), n);
			if (c != null) {
				return c;
			}
		}
		return null;
	}

	private static void buttons(View v, String text, List<Button> out) {
		if (v instanceof Button && v.isShown() && text.equals(((Button) v).getText().toString())) {
			out.add((Button) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			buttons(((ViewGroup) v).getChildAt(i), text, out);
		}
	}
}
