package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.QuoteMarket.Bar;
import com.dorvetia.tzt.android.app.tztActivityTech;
import com.dorvetia.tzt.android.chart.KLineChartPage;
import com.dorvetia.tzt.android.net.Bounds;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * 3402: the K-line of a stock, opened from its trend: periods and indicators from 指标周期, zoom, paging back with
 * the date box, and the crosshair readout of a bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KLineJobTest {
	@Test
	public void kLineOfTwoStocks() throws Exception {
		Program p = Charts.program();
		try {
			Charts.trend(p, "600000");
			Charts.open(p, "K线");
			assertTrue(p.current() instanceof tztActivityTech);
			Object page = Charts.get(p.current(), "chartView.controller.mainPainter.nodeView");
			assertBars(p.quote.market().bars("600000", 0, 1), page);
			assertRange(p, page);

			choose(p, "MACD", "周线");
			assertBars(p.quote.market().bars("600000", 0, 7), page);
			assertEquals("MACD", Charts.get(page, "indicatorLayer.indicator.name"));
			assertRange(p, page);
			choose(p, "KDJ", "15分钟线");
			assertBars(p.quote.market().bars("600000", 15, 0), page);
			assertEquals("KDJ", Charts.get(page, "indicatorLayer.indicator.name"));
			assertRange(p, page);
			// the right date tag: the market's clock is in December
			assertTrue((String) Charts.get(page, "tipText"), ((String) Charts.get(page, "tipText")).startsWith("12/15 "));
			choose(p, "RSI", "月线");
			List<Bar> months = p.quote.market().bars("600000", 0, 30);
			assertBars(months, page);
			// each bar's date as printed, also a 31st before a shorter month (20260331, 20260831 are among them)
			int m = Charts.get(page, "count");
			for (int i = 0; i < m; i++) {
				assertEquals(String.valueOf(months.get(months.size() - m + i).date()), ((KLineChartPage) page).formatDate(i));
			}
			// TRIX: its signal line (TMA) is empty or of the size of the TRIX values, never a sum of empty markers
			choose(p, "TRIX", "月线");
			assertEquals("TRIX", Charts.get(page, "indicatorLayer.indicator.name"));
			for (int v : ((int[][]) Charts.get(page, "indicatorLayer.indicator.values"))[1]) {
				assertTrue("TMA " + v, v == Integer.MAX_VALUE || Math.abs(v) < 1_000_000);
			}
			choose(p, "VOLUME", "日线");
			List<Bar> days = p.quote.market().bars("600000", 0, 1);
			assertBars(days, page);

			// zoom out: more, narrower bars (the page opens at the widest); then back
			Charts.draw(p.current());
			int shown = Charts.get(page, "mainLayer.labelCount");
			Charts.press(p.current(), "缩小");
			p.settle(200);
			Charts.draw(p.current());
			int zoomed = Charts.get(page, "mainLayer.labelCount");
			assertTrue(shown + " -> " + zoomed, zoomed > shown);
			Charts.press(p.current(), "放大");
			p.settle(200);
			Charts.draw(p.current());
			assertEquals(shown, (int) Charts.get(page, "mainLayer.labelCount"));

			// paging back: the left date box asks for the screen of older bars
			int held = Charts.get(page, "count");
			View chart = Charts.chart(p.current());
			Bounds box = Charts.get(page, "rightArrowRect");
			for (int i = 0; i < 3; i++) {
				Charts.touch(chart, (box.left + box.right) / 2, (box.top + box.bottom) / 2, 0, 0);
				p.settle(500);
				Charts.draw(p.current());
			}
			assertTrue(held + " -> " + Charts.get(page, "count"), (int) Charts.get(page, "count") > held);
			assertBars(days, page);

			// the crosshair: a tap on a bar shows its date and prices in the readout
			Bounds main = Charts.get(page, "mainLayer.bounds");
			Charts.touch(chart, (main.left + main.right) / 2, (main.top + main.bottom) / 2, 0, 0);
			p.settle(200);
			Charts.draw(p.current());
			int i = Charts.get(page, "selectedIndex");
			int n = Charts.get(page, "count");
			Bar bar = days.get(days.size() - n + i);
			Object readout = Charts.get(p.current(), "chartView.controller.volumePainter");
			int[] values = Charts.get(readout, "values");
			assertEquals(String.valueOf(bar.date()), Charts.get(readout, "label"));
			assertEquals(bar.open(), values[0]);
			assertEquals(bar.high(), values[1]);
			assertEquals(bar.low(), values[2]);
			assertEquals(bar.close(), values[3]);
			assertEquals(days.get(days.size() - n + i - 1).close(), values[6]);

			// another stock, from the host app again
			Charts.home(p);
			Charts.trend(p, "000001");
			Charts.open(p, "K线");
			assertTrue(Program.visibleText(p.current()).contains("平安银行  000001"));
			assertBars(p.quote.market().bars("000001", 0, 1), Charts.get(p.current(), "chartView.controller.mainPainter.nodeView"));
		} finally {
			p.stop();
		}
	}

	/** The bars the page holds are the market's newest bars of that period, oldest first. */
	static void assertBars(List<Bar> market, Object page) {
		int n = Charts.get(page, "count");
		Object[] items = Charts.get(page, "items");
		assertTrue("bars " + n, n > 10 && n <= market.size());
		for (int i = 0; i < n; i++) {
			Bar b = market.get(market.size() - n + i);
			Object f = items[i];
			String at = "bar " + i + " of " + n;
			assertEquals(at, b.date(), (int) Charts.get(f, "dateTime"));
			assertEquals(at, b.open(), (int) Charts.get(f, "openPrice"));
			assertEquals(at, b.high(), (int) Charts.get(f, "highPrice"));
			assertEquals(at, b.low(), (int) Charts.get(f, "lowPrice"));
			assertEquals(at, b.close(), (int) Charts.get(f, "closePrice"));
		}
	}

	/** The drawn range of the main panel holds its visible bars, and the lower panel's is not flat. */
	static void assertRange(Program p, Object page) {
		Charts.draw(p.current());
		Object main = Charts.get(page, "mainLayer");
		int max = Charts.get(main, "maxValue");
		int min = Charts.get(main, "minValue");
		int first = Charts.get(main, "firstVisible");
		int end = Math.min((int) Charts.get(main, "pointCount"), first + (int) Charts.get(main, "labelCount"));
		Object[] items = Charts.get(main, "dataItems");
		assertTrue(max + "/" + min, max > min);
		for (int i = first; i < end; i++) {
			int high = Charts.get(items[i], "highPrice");
			int low = Charts.get(items[i], "lowPrice");
			assertTrue("bar " + i + " " + high + "/" + low + " in " + max + "/" + min, high <= max && low >= min);
		}
		assertTrue("lower panel", (int) Charts.get(page, "indicatorLayer.maxValue") > (int) Charts.get(page, "indicatorLayer.minValue"));
	}

	/** 选项 → 指标周期, both spinners set, OK. */
	static void choose(Program p, String indicator, String period) {
		Charts.press(p.current(), "选项");
		p.settle(200);
		Charts.pick("指标周期");
		p.settle(200);
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		select(popup.getContentView().findViewById(R.id.tzt_ci_spinner1), indicator);
		select(popup.getContentView().findViewById(R.id.tzt_ci_spinner2), period);
		popup.getContentView().findViewById(R.id.tzt_ci_button_ok).performClick();
		p.settle(1000);
	}

	private static void select(Spinner s, String text) {
		for (int i = 0; i < s.getCount(); i++) {
			if (text.equals(s.getItemAtPosition(i))) {
				s.setSelection(i);
				return;
			}
		}
		throw new AssertionError("no " + text);
	}
}
