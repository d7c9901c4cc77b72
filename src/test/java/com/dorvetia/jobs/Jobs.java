package com.dorvetia.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

import com.dorvetia.R;
import com.dorvetia.start.Program;

/** Small steps shared by the job tests. */
final class Jobs {
	private Jobs() {
	}

	/** Starts the program on a closed trading day, logs the phone in on the login screen the first request opens, and waits for the login. */
	static Program loggedIn(String key) throws Exception {
		Program p = new Program();
		// a closed trading day, so the quotes hold still
		p.quote.market().useClock(Clock.fixed(Instant.parse("2026-12-14T08:00:00Z"), ZoneId.of("Asia/Shanghai")));
		p.settle(300);
		p.submit(key, "10001001", "600000", "13800138000", false);
		p.settle(500);
		Activity login = p.current();
		((EditText) login.findViewById(R.id.tzt_login_mobilecode)).setText("13800138000");
		((EditText) login.findViewById(R.id.tzt_login_passcode)).setText("888888");
		login.findViewById(R.id.tzt_btnreg).performClick();
		// the trade stand-in's first answer waits while the quote market builds its past days
		Logins.until(p, () -> p.current() != login && !Program.visibleText(p.current()).contains("正在登陆系统"));
		return p;
	}

	/** Clicks the shown view whose text is label (a toolbar button, a list entry). */
	static void click(Program p, String label) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View v = dialog != null && dialog.isShowing() ? Screens.find(dialog.getWindow().getDecorView(), label) : null;
		if (v == null) {
			v = Screens.find(p.current().getWindow().getDecorView(), label);
		}
		if (v == null && scrollTo(p.current().getWindow().getDecorView(), label)) {
			p.settle(300);
			v = Screens.find(p.current().getWindow().getDecorView(), label);
		}
		if (v == null) {
			throw new AssertionError("no " + label + " on " + Program.visibleText(p.current()));
		}
		while (!v.hasOnClickListeners() && !(v instanceof CompoundButton) && v.getParent() instanceof View) {
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				p.settle(800);
				return;
			}
			v = (View) v.getParent();
		}
		v.performClick();
		p.settle(800);
	}

	/** Scrolls a list whose entry holds label (as a person scrolls down to it); false when no list has it. */
	private static boolean scrollTo(View view, String label) {
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (String.valueOf(list.getAdapter().getItem(i)).contains(label)) {
					list.setSelection(i);
					return true;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (scrollTo(((ViewGroup) view).getChildAt(i), label)) {
					return true;
				}
			}
		}
		return false;
	}


	/** Presses a button of the open dialog (DialogInterface.BUTTON_POSITIVE, ...). */
	static void answer(Program p, int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		p.settle(800);
	}

	static final int OK = DialogInterface.BUTTON_POSITIVE;

	/** The first column of the report table's filled rows (the stock codes), top to bottom. */
	static List<String> rows(Program p) {
		ListView list = p.current().findViewById(R.id.tzt_rt_listview);
		List<String> codes = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			CharSequence code = ((TextView) list.getChildAt(i).findViewById(R.id.tzt_rt_col1)).getText();
			if (code.length() > 0) {
				codes.add(code.toString());
			}
		}
		return codes;
	}

	/** Taps row i of the report table (the first tap selects it, a second opens it). */
	static void tapRow(Program p, int i) {
		ListView list = p.current().findViewById(R.id.tzt_rt_listview);
		list.performItemClick(list.getChildAt(i), i, i);
		p.settle(500);
	}

	/** Types into the stock search box; a short input is sent after its one-second pause. */
	static void type(Program p, String text) {
		((EditText) p.current().findViewById(R.id.tztItem)).setText(text);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		p.settle(1000);
	}

	/** Presses the BACK key on the top screen. */
	static void back(Program p) {
		Activity a = p.current();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		p.settle(500);
	}

	/** The labels of a nine-cell grid setting, as the settings asset gives them (field 0 of each cell entry). */
	static List<String> gridLabels(String grid) throws Exception {
		Map<String, String> settings = Program.settings();
		String[] cells = settings.get(grid.toUpperCase()).split("\\|");
		List<String> labels = new ArrayList<>();
		for (int i = 3; i < cells.length; i++) {
			labels.add(settings.get(cells[i].toUpperCase()).split("\\|")[0]);
		}
		return labels;
	}
}
