/*
 * Fixes the quote market's clock, asks the host for key=3594, and checks the single reply's grid
 * against the default my-stocks list. Market, code and name must match exactly, while price and
 * change percent are recomputed from the market's quote. A second request with UserStockNum=2 must
 * return only two rows. grid checks the reply's header and footer, removes them, and splits the
 * body into rows on CRLF.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;

import com.dorvetia.start.Program;
import com.dorvetia.stubs.QuoteMarket;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 3594: the quotes of my stocks go to the host as key=3594 with a GRID of market|code|name|price|change %. */
@RunWith(RobolectricTestRunner.class)
public class MyStocksQuoteJobTest {
	@Test
	public void quotesOfMyStocksReachTheHost() throws Exception {
		Program p = new Program();
		try {
			// A fixed clock stops the market's quotes from moving between the reply being built
			// and the checks below reading them.
			p.quote.market().useClock(Clock.fixed(Instant.parse("2026-12-15T02:30:00Z"), ZoneId.of("Asia/Shanghai")));
			p.settle(300);
			assertEquals(1, p.send("key=3594\r\n"));
			Screens.waitFor(p, () -> p.replies.size() == 1, 10000);
			// my stocks are the settings' default list
			String[][] mine = { { "4352", "1A0001", "上证指数" }, { "4608", "2A01", "深证成指" }, { "4353", "601688", "示例股份" } };
			String[] rows = grid(p.replies.get(0));
			assertEquals(mine.length, rows.length);
			for (int i = 0; i < mine.length; i++) {
				String[] cells = rows[i].split("\\|");
				assertEquals(mine[i][0] + "|" + mine[i][1] + "|" + mine[i][2], cells[0] + "|" + cells[1] + "|" + cells[2]);
				QuoteMarket.Quote q = p.quote.market().quote(mine[i][1]);
				// Prices are held in thousandths, so a last of 12340 must appear as 12.34, within
				// 0.001.
				assertEquals(q.last() / 1000.0, Double.parseDouble(cells[3]), 0.001);
				// Change percent is measured against the previous close: last 10500 over a close
				// of 10000 gives 5.0.
				assertEquals((q.last() - q.day.prevClose) * 100.0 / q.day.prevClose, Double.parseDouble(cells[4]), 0.0001);
			}

			// userstocknum limits the count
			p.send("key=3594\r\nUserStockNum=2\r\n");
			// Replies pile up in p.replies, so the second answer is waited for as the list growing
			// to two.
			Screens.waitFor(p, () -> p.replies.size() == 2, 10000);
			assertEquals(2, grid(p.replies.get(1)).length);
		} finally {
			p.stop();
		}
	}

	private static String[] grid(String reply) {
		String head = "key=3594\r\n<GRID0>", tail = "</GRID0>\r\n";
		assertEquals(head, reply.substring(0, head.length()));
		assertEquals(tail, reply.substring(reply.length() - tail.length()));
		return reply.substring(head.length(), reply.length() - tail.length()).split("\r\n");
	}
}
