/*
 * Runs the three over-the-counter fund orders in one login and checks the stub book after each. A
 * purchase changes cash and shares at net value 1.2345, a subscription changes cash only, and a
 * redemption changes shares and cash. Shares are read before each step, so the expected values
 * follow from the book's own state.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;

import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 基金申赎: subscribe (认购, 144), purchase (申购, 139) and redeem (赎回, 140) over the counter, from the trade menu. */
@RunWith(RobolectricTestRunner.class)
public class FundTradeJobTest {
	@Test
	public void subscribePurchaseAndRedeem() throws Exception {
		Program p = new Program();
		try {
			TradeBook.Account a = FundSteps.open(p, "基金申赎", "基金申购");
			double shares = a.fundHoldings.get("160105").shares;

			FundSteps.fund(p, "160105", "2000");
			FundSteps.shows(p, "多维价值混合\n正常\n可用资金\n100000.00\n基金净值\n1.2345");
			FundSteps.press(p, "确定");
			FundSteps.shows(p, "多维价值混合申购委托成功,合同号:", () -> last(a).id);
			assertEquals(98000, a.cash, 1e-6);
			// A purchase turns money into shares at net value: 2000 / 1.2345 ≈ 1620.09 extra
			// shares.
			assertEquals(shares + 2000 / 1.2345, a.fundHoldings.get("160105").shares, 1e-6);
			FundSteps.back(p);

			FundSteps.cell(p, "基金认购");
			FundSteps.fund(p, "940018", "3000");
			FundSteps.press(p, "确定");
			FundSteps.shows(p, "紫金理财1号认购委托成功,合同号:", () -> last(a).id);
			assertEquals("认购", last(a).kind);
			assertEquals(95000, a.cash, 1e-6);
			FundSteps.back(p);

			FundSteps.cell(p, "基金赎回");
			FundSteps.fund(p, "160105", "100");
			// Read after fund(), so the shares include the purchase above; the form shows them
			// with two decimals.
			shares = a.fundHoldings.get("160105").shares;
			FundSteps.shows(p, "可用份额\n" + String.format("%.2f", shares));
			FundSteps.press(p, "确定");
			FundSteps.shows(p, "多维价值混合赎回委托成功,合同号:", () -> last(a).id);
			assertEquals(shares - 100, a.fundHoldings.get("160105").shares, 1e-6);
			// Redeeming 100 shares at 1.2345 adds 123.45, giving 95123.45.
			assertEquals(95000 + 100 * 1.2345, a.cash, 1e-6);
		} finally {
			p.stop();
		}
	}

	private static TradeBook.FundOrder last(TradeBook.Account a) {
		return a.fundOrders.get(a.fundOrders.size() - 1);
	}
}
