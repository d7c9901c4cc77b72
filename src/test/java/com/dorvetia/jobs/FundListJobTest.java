/*
 * Walks the 基金申赎 list cells in one session against the stub trade book. A purchase made from the
 * holdings row is looked for in the day's orders, then cancelled, then checked missing from
 * history trades but present in history orders. After that the catalogue lists are compared by
 * which funds each includes. Each section ends with back, so the menu grid is on top for the next
 * FundSteps.cell.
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

/** The fund lists of 基金申赎 (4007–4012, 4020, 4022, 4018): purchase from a held fund, see and cancel (141) the order. */
@RunWith(RobolectricTestRunner.class)
public class FundListJobTest {
	@Test
	public void listsPurchaseAndCancel() throws Exception {
		Program p = new Program();
		try {
			TradeBook.Account a = FundSteps.open(p, "基金申赎", "持仓基金");
			FundSteps.shows(p, "160105");
			FundSteps.shows(p, String.format("%.2f", a.fundHoldings.get("160105").shares));
			FundSteps.row(p, 0);
			FundSteps.press(p, "申购");
			FundSteps.dialogOk(p);
			FundSteps.shows(p, "基金申购\n160105\n申购金额");
			FundSteps.shows(p, "多维价值混合\n正常");
			FundSteps.fund(p, "160105", "1000");
			FundSteps.press(p, "确定");
			FundSteps.shows(p, "多维价值混合申购委托成功");
			TradeBook.FundOrder order = a.fundOrders.get(a.fundOrders.size() - 1);
			// The 1000 purchase leaves the starting 100000 cash at once, and the cancel below
			// restores it.
			assertEquals(99000, a.cash, 1e-6);
			FundSteps.back(p);
			FundSteps.back(p);

			FundSteps.cell(p, "当日委托");
			// The day's order row shows the new order's id, fund account F01100001, fund 160105
			// and amount 1000.00, its cells joined by newlines.
			FundSteps.shows(p, order.id + "\nF01100001\n160105\n多维价值混合\n01\n申购\n1000.00");
			FundSteps.back(p);

			FundSteps.cell(p, "撤销委托");
			FundSteps.row(p, 0);
			FundSteps.press(p, "撤单");
			FundSteps.shows(p, "基金代码:160105");
			FundSteps.shows(p, "委托金额:1000.00");
			FundSteps.dialogOk(p);
			// until returns whether the condition came true, so the assert fails if the cancel
			// never reaches the book.
			assertTrue(Logins.until(p, () -> order.cancelled));
			assertEquals(100000, a.cash, 1e-6);
			FundSteps.back(p);

			FundSteps.cell(p, "历史成交");
			FundSteps.press(p, "确定");
			FundSteps.shows(p, "1005\nF01100001\n160105\n多维价值混合\n01\n申购\n5000.00");
			// History trades list only the earlier 5000 purchase (1005); the cancelled order must
			// not appear there, though history orders below do list it.
			assertFalse(FundSteps.seen(p).contains(order.id + "\n"));
			FundSteps.back(p);
			FundSteps.back(p); // the date page stays under the list

			FundSteps.cell(p, "历史委托");
			FundSteps.press(p, "确定");
			FundSteps.shows(p, "1005\n");
			FundSteps.shows(p, order.id + "\n");
			FundSteps.back(p);
			FundSteps.back(p);

			FundSteps.cell(p, "基金查询");
			FundSteps.shows(p, "多维价值混合");
			FundSteps.shows(p, "多维货币A");
			FundSteps.shows(p, "东方成长股票");
			FundSteps.shows(p, "紫金理财1号");
			FundSteps.back(p);

			FundSteps.cell(p, "开户基金");
			FundSteps.shows(p, "多维货币A");
			FundSteps.shows(p, "紫金理财1号");
			assertFalse(FundSteps.seen(p).contains("东方成长股票"));
			FundSteps.back(p);

			FundSteps.cell(p, "适合基金");
			FundSteps.shows(p, "多维货币A");
			FundSteps.shows(p, "多维价值混合");
			assertFalse(FundSteps.seen(p).contains("东方成长股票"));
			FundSteps.back(p);

			FundSteps.cell(p, "紫金帐号");
			FundSteps.shows(p, "紫金理财1号\n94\n紫金资管");
			FundSteps.shows(p, "ZJ9410001");
			assertFalse(FundSteps.seen(p).contains("多维价值混合"));
		} finally {
			p.stop();
		}
	}
}
