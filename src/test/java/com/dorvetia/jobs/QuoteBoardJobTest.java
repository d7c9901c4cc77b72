package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorvetia.start.Program;
import com.dorvetia.stubs.QuoteMarket;
import com.dorvetia.stubs.QuoteMarket.Tick;
import com.dorvetia.tzt.android.app.tztActivityPrice;
import com.dorvetia.tzt.android.app.tztActivityTech;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 3419 and 3418: from a stock's trend, swiping on to the K-line, the tick detail list (明细; a swipe down pages
 * it) and the quote board (报价, five bid and ask levels), then back round to the trend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuoteBoardJobTest {
	@Test
	public void detailAndBoard() throws Exception {
		Program p = Charts.program();
		try {
			Charts.trend(p, "600000");
			swipeLeft(p);
			assertTrue(p.current() instanceof tztActivityTech);
			swipeLeft(p);
			assertEquals(3419, (int) Charts.get(p.current(), "activityKind"));
			// rows 1..15 of the 16 ticks held (the painter skips slot 0)
			List<Tick> ticks = p.quote.market().ticks("600000");
			assertTicks(ticks, 0, Charts.get(p.current(), "chartView.controller.bufferSlots"));
			// a swipe down shows the next 15: the last tick shown is the new page's previous tick
			View chart = Charts.chart(p.current());
			Charts.touch(chart, 160, 100, 0, 200);
			p.settle(1000);
			assertTicks(ticks, 15, Charts.get(p.current(), "chartView.controller.bufferSlots"));

			swipeLeft(p);
			assertTrue(p.current() instanceof tztActivityPrice);
			assertEquals(3418, (int) Charts.get(p.current(), "activityKind"));
			QuoteMarket.Quote q = p.quote.market().quote("600000");
			Object board = Charts.get(p.current(), "chartView.controller.quoteBody.stockQuote");
			assertEquals(q.last(), (int) Charts.get(board, "last"));
			assertEquals(q.open(), (int) Charts.get(board, "open"));
			assertEquals(q.high(), (int) Charts.get(board, "high"));
			assertEquals(q.low(), (int) Charts.get(board, "low"));
			for (int level = 1; level <= 5; level++) {
				assertEquals("bid " + level, q.bid(level), (int) Charts.get(board, "bid" + level + "Price"));
				assertEquals("bid volume " + level, q.bidVolume(level), (int) Charts.get(board, "bid" + level + "Volume"));
				assertEquals("ask " + level, q.ask(level), (int) Charts.get(board, "ask" + level + "Price"));
				assertEquals("ask volume " + level, q.askVolume(level), (int) Charts.get(board, "ask" + level + "Volume"));
			}
			swipeLeft(p);
			assertEquals(3401, (int) Charts.get(p.current(), "activityKind"));
		} finally {
			p.stop();
		}
	}

	static void assertTicks(List<Tick> ticks, int first, Object[] slots) {
		for (int r = 1; r < 16; r++) {
			Tick t = ticks.get(first + r);
			assertEquals("row " + r, t.slot(), (short) Charts.get(slots[r], "slot"));
			assertEquals("row " + r, t.price(), (int) Charts.get(slots[r], "price"));
			assertEquals("row " + r, t.volume(), (int) Charts.get(slots[r], "volume"));
		}
	}

	/** A finger drawn right to left over the chart: the next view of the stock. */
	static void swipeLeft(Program p) {
		Charts.draw(p.current());
		Charts.touch(Charts.chart(p.current()), 250, 150, -200, 0);
		p.settle(1500);
	}
}
