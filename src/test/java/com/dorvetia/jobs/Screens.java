package com.dorvetia.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorvetia.start.Program;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/** Small helpers to use the screens as a person does. */
final class Screens {
	private Screens() {
	}

	/** Runs the program until done holds (the links answer on their own threads), or ms have passed. */
	static void waitFor(Program p, BooleanSupplier done, long ms) {
		long until = System.currentTimeMillis() + ms;
		p.settle(200);
		while (System.currentTimeMillis() < until && !done.getAsBoolean()) {
			p.settle(200);
		}
	}

	/** Runs the program until the top screen is of that class and shows text, or 10 s have passed. */
	static void waitFor(Program p, Class<?> screen, String text) {
		waitFor(p, () -> screen.isInstance(p.current()) && Program.visibleText(p.current()).contains(text), 10000);
	}

	/** Taps the shown view on the top screen whose text is label (a list or grid item as its row), then settles. */
	static void tap(Program p, String label) {
		View v = find(p.current().getWindow().getDecorView(), label);
		if (v == null) {
			throw new AssertionError("no \"" + label + "\" on " + Program.visibleText(p.current()));
		}
		View row = v;
		while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		if (row.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) row.getParent();
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		else {
			v.performClick();
		}
		p.settle(300);
	}

	/** Taps the button of the open dialog whose text is label, then settles. */
	static void dialogButton(Program p, String label) {
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		if (v == null) {
			throw new AssertionError("no \"" + label + "\" in the dialog on " + Program.visibleText(p.current()));
		}
		v.performClick();
		p.settle(300);
	}

	/** The first view of that type in v's tree, or null. */
	static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The shown view under view whose text is label. */
	static View find(View view, String label) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
