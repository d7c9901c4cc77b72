package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;

import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 紫金理财 products (4051 认购, 4052 申购, 4053 赎回) as a host app asks for them, with the product code. */
@RunWith(RobolectricTestRunner.class)
public class ZijinProductJobTest {
	@Test
	public void subscribeAndRedeemAProduct() throws Exception {
		Program p = new Program();
		try {
			FundSteps.tradeMenu(p);
			p.send("key=4051\r\nFundCode=940018\r\n");
			p.settle(500);
			FundSteps.tradeLogin(p);
			TradeBook.Account a = p.trade.book().accounts.get("10001001");
			FundSteps.shows(p, "产品认购\n940018\n认购金额\n紫金理财1号\n认购\n可用资金\n100000.00");
			FundSteps.fund(p, "940018", "1000");
			FundSteps.press(p, "确定");
			FundSteps.shows(p, "紫金理财1号认购委托成功");
			assertEquals(1000, a.fundHoldings.get("940018").shares, 1e-6);
			assertEquals(99000, a.cash, 1e-6);
			FundSteps.back(p);

			p.send("key=4053\r\nFundCode=940018\r\n");
			p.settle(500);
			FundSteps.shows(p, "产品赎回\n940018\n赎回份额\n紫金理财1号\n认购\n可用份额\n1000.00");
			FundSteps.fund(p, "940018", "400");
			FundSteps.press(p, "确定");
			FundSteps.shows(p, "紫金理财1号赎回委托成功");
			assertEquals(600, a.fundHoldings.get("940018").shares, 1e-6);
			assertEquals(99400, a.cash, 1e-6);
		} finally {
			p.stop();
		}
	}
}
