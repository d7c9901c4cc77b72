/*
 * For each market, opens a stock's trend and presses its index button. The test then compares the
 * index trend's painter fields, read by path through Charts.get, with the stub market's quote for
 * that index: the name and code in the title, then the point count, closes, breadth and volume of
 * each minute. Charts.home returns to the host between the two cases.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvetia.start.Program;
import com.dorvetia.stubs.QuoteMarket;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 1704 上证领先 and 1713 深证领先 (the title bar's index button on a Shanghai or Shenzhen stock's trend): the index
 * trend with its breadth (rising less falling stocks each minute).
 */
@RunWith(RobolectricTestRunner.class)
public class IndexTrendJobTest {
	@Test
	public void leadingIndexOfBothMarkets() throws Exception {
		Program p = Charts.program();
		try {
			String[][] cases = { { "600000", "上证领先", "1A0001" }, { "000001", "深证领先", "2A01" } };
			for (String[] c : cases) {
				Charts.trend(p, c[0]);
				Charts.press(p.current(), c[1]);
				// Gives the index data time to arrive before any painter field is read.
				p.settle(1500);
				QuoteMarket.Quote q = p.quote.market().quote(c[2]);
				String text = Program.visibleText(p.current());
				assertTrue(text, text.contains(q.security.name + "  " + c[2]));
				Object trend = Charts.get(p.current(), "chartView.controller.mainPainter.lineView");
				int n = q.slots;
				assertEquals(n, (int) Charts.get(trend, "dataCount"));
				// Both arrays are cut to the quote's slot count, so only the filled minutes are
				// compared.
				assertArrayEquals(Arrays.copyOf(q.day.price, n), Arrays.copyOf((int[]) Charts.get(trend, "closes"), n));
				int[] breadth = Charts.get(trend, "ratios"), volume = Charts.get(trend, "volumeDeltas");
				for (int i = 0; i < n; i++) {
					// For example, 30 rising and 12 falling stocks in a minute give a breadth of
					// 18.
					assertEquals("minute " + i, q.day.rising[i] - q.day.falling[i], breadth[i]);
					assertEquals("minute " + i, q.day.volume[i], volume[i]);
				}
				Charts.home(p);
			}
		} finally {
			p.stop();
		}
	}
}
