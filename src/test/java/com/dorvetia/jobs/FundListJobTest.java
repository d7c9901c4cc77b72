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
			FundSteps.tradeMenu(p);
			FundSteps.cell(p, "基金申赎");
			FundSteps.cell(p, "持仓基金");
			FundSteps.tradeLogin(p);
			TradeBook.Account a = p.trade.book().accounts.get("10001001");
			String seen = FundSteps.seen(p);
			assertTrue(seen, seen.contains("160105") && seen.contains(String.format("%.2f", a.fundHoldings.get("160105").shares)));
			FundSteps.row(p, 0);
			FundSteps.press(p, "申购");
			FundSteps.dialogOk(p);
			seen = FundSteps.seen(p);
			assertTrue(seen, seen.contains("基金申购\n160105\n申购金额") && seen.contains("多维价值混合\n正常"));
			FundSteps.fund(p, "160105", "1000");
			FundSteps.press(p, "确定");
			TradeBook.FundOrder order = a.fundOrders.get(a.fundOrders.size() - 1);
			assertEquals(99000, a.cash, 1e-6);
			FundSteps.back(p);
			FundSteps.back(p);

			FundSteps.cell(p, "当日委托");
			seen = FundSteps.seen(p);
			assertTrue(seen, seen.contains(order.id + "\nF01100001\n160105\n多维价值混合\n01\n申购\n1000.00"));
			FundSteps.back(p);

			FundSteps.cell(p, "撤销委托");
			FundSteps.row(p, 0);
			FundSteps.press(p, "撤单");
			seen = FundSteps.seen(p);
			assertTrue(seen, seen.contains("基金代码:160105") && seen.contains("委托金额:1000.00"));
			FundSteps.dialogOk(p);
			assertTrue(order.cancelled);
			assertEquals(100000, a.cash, 1e-6);
			FundSteps.back(p);

			FundSteps.cell(p, "历史成交");
			FundSteps.press(p, "确定");
			seen = FundSteps.seen(p);
			assertTrue(seen, seen.contains("1005\nF01100001\n160105\n多维价值混合\n01\n申购\n5000.00") && !seen.contains(order.id + "\n"));
			FundSteps.back(p);
			FundSteps.back(p); // the date page stays under the list

			FundSteps.cell(p, "历史委托");
			FundSteps.press(p, "确定");
			seen = FundSteps.seen(p);
			assertTrue(seen, seen.contains("1005\n") && seen.contains(order.id + "\n"));
			FundSteps.back(p);
			FundSteps.back(p);

			FundSteps.cell(p, "基金查询");
			seen = FundSteps.seen(p);
			assertTrue(seen, seen.contains("多维价值混合") && seen.contains("多维货币A") && seen.contains("东方成长股票") && seen.contains("紫金理财1号"));
			FundSteps.back(p);

			FundSteps.cell(p, "开户基金");
			seen = FundSteps.seen(p);
			assertTrue(seen, seen.contains("多维货币A") && seen.contains("紫金理财1号"));
			assertFalse(seen, seen.contains("东方成长股票"));
			FundSteps.back(p);

			FundSteps.cell(p, "适合基金");
			seen = FundSteps.seen(p);
			assertTrue(seen, seen.contains("多维货币A") && seen.contains("多维价值混合"));
			assertFalse(seen, seen.contains("东方成长股票"));
			FundSteps.back(p);

			FundSteps.cell(p, "紫金帐号");
			seen = FundSteps.seen(p);
			assertTrue(seen, seen.contains("紫金理财1号\n94\n紫金资管") && seen.contains("ZJ9410001"));
			assertFalse(seen, seen.contains("多维价值混合"));
		} finally {
			p.stop();
		}
	}
}
