package com.dorvetia.jobs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvetia.R;

import com.dorvetia.start.Program;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

	/** The last toast the program showed. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t != null && t.getView() != null) {
			return ((TextView) t.getView().findViewById(R.id.tzttiptext)).getText().toString();
		}
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Presses a button of the open alert (DialogInterface.BUTTON_POSITIVE for 确定). */
	static void press(Program p, int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		((AlertDialog) d).getButton(button).performClick();
		p.settle(500);
	}

	/** Types into a field of the top screen and lets the screen answer it. */
	static void type(Program p, int id, String text) {
		Logins.type(p.current(), id, text);
		p.settle(300);
	}

	static void ok(Program p) {
		press(p, DialogInterface.BUTTON_POSITIVE);
	}

	/** Taps the shown item whose text is text (a menu cell, a list row), as a finger does. */
	static void tap(Program p, String text) {
		View v = find(p.current().getWindow().getDecorView(), text);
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

	static View find(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
