/*
 * Adds 25 flows, 流水0 to 流水24, so the 资金流水 query needs two pages, then pages forward and back. Each
 * page change is awaited by polling for a flow that only the new page holds. Pressing past either
 * end gives a dialog instead of a page.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 下页 / 上页 on a margin query longer than a page (资金流水, 20 lines a page with the header). */
@RunWith(RobolectricTestRunner.class)
public class MarginPagingJobTest {
	@Test
	public void pagesThroughTheFlows() throws Exception {
		Program p = new Program();
		try {
			Margin.menu(p);
			TradeBook.Account c = p.trade.book().account(Logins.CREDIT_ACCOUNT);
			synchronized (p.trade.book()) {
				for (int i = 0; i < 25; i++) {
					// The flows run from 10:00:00 to 10:24:00, with amount i and balance cash + i,
					// so each one has its own label.
					c.flows.add(new TradeBook.Flow(TradeBook.today(), String.format("10:%02d:00", i), "流水" + i, null, i, c.cash + i));
				}
			}
			// one seeded flow comes first, so page 1 holds it and 流水0..17, page 2 流水18..24
			Margin.cell(p, "查询");
			Margin.cell(p, "资金流水");
			Logins.until(p, () -> Program.visibleText(p.current()).contains("\n流水17\n"));
			assertFalse(Program.visibleText(p.current()).contains("\n流水18\n"));
			Margin.press(p, "下页");
			Logins.until(p, () -> Program.visibleText(p.current()).contains("\n流水24\n"));
			String page = Program.visibleText(p.current());
			assertTrue(page, page.contains("\n流水18\n") && !page.contains("\n流水17\n"));
			// Page 2 is the last, so 下页 answers with a dialog.
			Margin.press(p, "下页");
			assertEquals("最后一页！", Margin.answer(p));
			Margin.press(p, "上页");
			// Back on page 1, 流水0 returns and 流水24 is gone.
			Logins.until(p, () -> Program.visibleText(p.current()).contains("\n流水0\n"));
			assertFalse(Program.visibleText(p.current()).contains("\n流水24\n"));
			// Page 1 is the first, so 上页 answers with a dialog.
			Margin.press(p, "上页");
			assertEquals("第一页！", Margin.answer(p));
		} finally {
			p.stop();
		}
	}
}
