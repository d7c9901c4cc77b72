package com.dorvetia.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dorvetia.start.Program;
import com.dorvetia.stubs.QuoteMarket;
import com.dorvetia.tzt.android.net.Bounds;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 3438: on the day K-line a tap on a bar shows the crosshair and the bar's date tag; a tap on the tag opens that
 * day's trend (history trend), for two bars of a stock and of an index.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTrendJobTest {
	@Test
	public void trendOfPastDays() throws Exception {
		Program p = Charts.program();
		try {
			for (String code : new String[] { "600000", "1A0001" }) {
				Charts.trend(p, code);
				Charts.open(p, "K线");
				Activity kline = p.current();
				Object page = Charts.get(kline, "chartView.controller.mainPainter.nodeView");
				for (int x : new int[] { 160, 60 }) {
					Charts.draw(kline);
					View chart = Charts.chart(kline);
					Bounds main = Charts.get(page, "mainLayer.bounds");
					// a tap toggles the crosshair: the second bar takes two (the first hides it)
					do {
						Charts.touch(chart, x, (main.top + main.bottom) / 2, 0, 0);
						p.settle(300);
					} while (!(boolean) Charts.get(page, "crosshairOn"));
					Charts.draw(kline);
					Object[] items = Charts.get(page, "items");
					int date = Charts.get(items[(int) Charts.get(page, "selectedIndex")], "dateTime");
					Bounds tag = Charts.get(page, "timeRect");
					Charts.touch(chart, (tag.left + tag.right) / 2, (tag.top + tag.bottom) / 2, 0, 0);
					p.settle(1500);

					assertEquals(3438, (int) Charts.get(p.current(), "activityKind"));
					assertTrue(Program.visibleText(p.current()).contains(p.quote.market().security(code).name + "  " + code + "  " + date));
					QuoteMarket.Quote q = p.quote.market().quote(code, date);
					Object trend = Charts.get(p.current(), "chartView.controller.mainPainter.lineView");
					assertEquals(QuoteMarket.SLOTS, (int) Charts.get(trend, "dataCount"));
					assertArrayEquals(q.day.price, Arrays.copyOf((int[]) Charts.get(trend, "closes"), QuoteMarket.SLOTS));
					// an index's average line is its members' mean change (777) on the previous close
					int[] avg = Charts.get(trend, "avgPrices");
					for (int k = 0; q.security.isIndex() && k < QuoteMarket.SLOTS; k++) {
						assertEquals("minute " + k, (int) ((q.day.change[k] / 10000.0 + 1) * q.day.prevClose), avg[k]);
					}
					Charts.press(p.current(), "返回");
					p.settle(500);
					assertEquals(kline, p.current());
				}
				Charts.home(p);
			}
		} finally {
			p.stop();
		}
	}
}
