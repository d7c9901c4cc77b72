/*
 * Places two open margin orders straight into the trade book, then cancels one of them through the
 * 委托撤单 screen. The list must show both ids, and the test picks the first data row and presses 撤单,
 * which asks for confirmation. After 确定 the test waits until that order's id leaves the list while
 * the other stays. The book then records which one was cancelled.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 委托撤单 (4379): the open margin orders (404), a row picked, 撤单 and its confirmation (401). */
@RunWith(RobolectricTestRunner.class)
public class MarginCancelJobTest {
	@Test
	public void cancelsThePickedOrder() throws Exception {
		Program p = new Program();
		try {
			Margin.menu(p);
			TradeBook.Account c = p.trade.book().account(Logins.CREDIT_ACCOUNT);
			TradeBook.Order first, second;
			// The orders are added while holding the book's lock.
			synchronized (p.trade.book()) {
				TradeBook book = p.trade.book();
				TradeBook.Stock sl = book.stock("601688"), wk = book.stock("000002");
				// a buy under the price and a short sale over it stay open
				first = book.order(c, c.holders.get(0), sl, "B", sl.price - sl.tick(), 300, 1, "担保买入");
				second = book.order(c, c.holders.get(1), wk, "S", wk.price + wk.tick(), 200, 4, "融券卖出");
			}
			Margin.cell(p, "委托撤单");
			String list = Program.visibleText(p.current());
			// The ids are wrapped in newlines, so that they match whole cells and not part of a
			// longer value.
			assertTrue(list, list.contains("\n" + first.id + "\n") && list.contains("\n" + second.id + "\n"));
			LinearLayout rows = p.current().findViewById(R.id.tzthtablequerycontentlocklayout);
			// Child 0 is the header, so child 1 is the first listed order; the assertions below
			// expect it to be the second order added, the short sale.
			rows.getChildAt(1).performClick();
			p.settle(300);
			Margin.press(p, "撤单");
			assertEquals("您确定对所选委托进行撤单处理吗？", Margin.dialog());
			Ui.ok(p);
			// The list refreshes after the cancel, and until returns whether its condition came
			// true, so the assertion fails if the row never leaves.
			assertTrue(Logins.until(p, () -> !Program.visibleText(p.current()).contains("\n" + second.id + "\n")));
			assertTrue(Program.visibleText(p.current()).contains("\n" + first.id + "\n"));
			synchronized (p.trade.book()) {
				assertTrue(second.cancelled);
				assertTrue(!first.cancelled);
			}
		} finally {
			p.stop();
		}
	}
}
