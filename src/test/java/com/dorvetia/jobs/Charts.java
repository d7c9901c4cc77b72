package com.dorvetia.jobs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityTrend;

import java.lang.reflect.Field;

/** Reads what a chart screen's panels hold (their fields are package-private to the chart code). */
final class Charts {
	private Charts() {
	}

	/** The value at a dotted path of fields, e.g. get(activity, "chartView.controller.mainPainter"). */
	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String path) {
		for (String name : path.split("\\.")) {
			if (o == null) {
				return null;
			}
			o = read(o, name);
		}
		return (T) o;
	}

	private static Object read(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(o.getClass() + " has no field " + name);
	}

	/** Clicks the shown view whose text is the given text (a toolbar button), as a person taps it. */
	static void press(Activity a, String text) {
		View v = Screens.find(a.getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" on " + a.getClass().getSimpleName());
		}
		v.performClick();
	}


	/** A finger down at (x, y) and up at (x + dx, y + dy): a tap when both are 0, else a swipe. */
	static void touch(View v, int x, int y, int dx, int dy) {
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// the (simulated) clock moves on, so that the next touch is not the second half of a double tap
		SystemClock.sleep(600);
	}

	/** Two taps at (x, y) within the double-tap time. */
	static void doubleTap(View v, int x, int y) {
		for (int i = 0; i < 2; i++) {
			long down = SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
			SystemClock.sleep(100);
		}
		SystemClock.sleep(600);
	}

	/** The chart view of a chart screen. */
	static View chart(Activity a) {
		return get(a, "chartView");
	}

	/** Draws the screen as the phone shows it (the chart panels lay out and keep their painter when drawn). */
	static Bitmap draw(Activity a) {
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Picks the item with the given text from the list of the open dialog (a menu shown as a list). */
	static void pick(String text) {
		ListView list = Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
				list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("no \"" + text + "\" in the dialog");
	}

	/** The program with the stand-ins, the market's clock at 14:00 of a trading day. */
	static Program program() throws Exception {
		Program p = new Program();
		p.quote.market().useClock(Market.at(14, 0));
		p.settle(300);
		return p;
	}

	/** The host app asks for a stock's trend (3401); the first one waits for the quote link to open. */
	static void trend(Program p, String code) {
		p.send("key=3401\r\nStockCode=" + code + "\r\n");
		Screens.waitFor(p, tztActivityTrend.class, code);
		p.settle(1500);
	}

	/** Presses a toolbar button and waits for the screen it opens. */
	static void open(Program p, String button) {
		press(p.current(), button);
		p.settle(1500);
	}

	/** 返回 until the host app is on top again. */
	static void home(Program p) {
		while (p.current() != p.host()) {
			press(p.current(), "返回");
			p.settle(300);
		}
	}
}
