package com.dorvetia.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvetia.start.Program;
import com.dorvetia.stubs.QuoteMarket;
import com.dorvetia.tzt.android.app.tztActivityTrend;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Keys 40/38 (3440/3439): a swipe up shows the next stock, a swipe down the one before, in the trend and on the
 * quote board; a swipe to the right (3598) steps the trend back to the tick detail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrevNextJobTest {
	@Test
	public void nextAndPreviousStock() throws Exception {
		Program p = Charts.program();
		try {
			Charts.trend(p, "600000");
			// the stand-in's order: 600000, 601688, 600036, ...
			swipe(p, -200);
			assertTrend(p, "601688");
			swipe(p, -200);
			assertTrend(p, "600036");
			swipe(p, 200);
			assertTrend(p, "601688");

			// on the quote board (two steps back: detail, then board)
			QuoteBoardJobTest.swipeLeft(p);
			QuoteBoardJobTest.swipeLeft(p);
			QuoteBoardJobTest.swipeLeft(p);
			assertEquals(3418, (int) Charts.get(p.current(), "activityKind"));
			swipe(p, 200);
			assertEquals(3418, (int) Charts.get(p.current(), "activityKind"));
			QuoteMarket.Quote q = p.quote.market().quote("600000");
			assertTrue(Program.visibleText(p.current()).contains("浦发银行  600000"));
			assertEquals(q.bid(1), (int) Charts.get(p.current(), "chartView.controller.quoteBody.stockQuote.bid1Price"));
			assertEquals(q.ask(1), (int) Charts.get(p.current(), "chartView.controller.quoteBody.stockQuote.ask1Price"));

			// a swipe to the right steps back: board → K-line → trend → detail
			swipeRight(p);
			assertEquals(3402, (int) Charts.get(p.current(), "activityKind"));
			swipeRight(p);
			assertEquals(3401, (int) Charts.get(p.current(), "activityKind"));
			swipeRight(p);
			assertEquals(3419, (int) Charts.get(p.current(), "activityKind"));
		} finally {
			p.stop();
		}
	}

	/** A finger drawn up (dy < 0: the next stock) or down over the chart. */
	static void swipe(Program p, int dy) {
		Charts.draw(p.current());
		Charts.touch(Charts.chart(p.current()), 160, dy < 0 ? 300 : 60, 0, dy);
		p.settle(1500);
	}

	static void swipeRight(Program p) {
		Charts.draw(p.current());
		Charts.touch(Charts.chart(p.current()), 50, 150, 200, 0);
		p.settle(1500);
	}

	static void assertTrend(Program p, String code) {
		assertTrue(p.opened.toString(), p.current() instanceof tztActivityTrend);
		QuoteMarket.Quote q = p.quote.market().quote(code);
		String text = Program.visibleText(p.current());
		assertTrue(text, text.contains(q.security.name + "  " + code));
		Object trend = Charts.get(p.current(), "chartView.controller.mainPainter.lineView");
		assertArrayEquals(Arrays.copyOf(q.day.price, q.slots), Arrays.copyOf((int[]) Charts.get(trend, "closes"), q.slots));
	}
}
