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
			TradeBook.Account a = FundSteps.ask(p, "key=4051\r\nFundCode=940018\r\n");
			product(p, "认购", "可用资金\n100000.00", "1000");
			assertEquals(1000, a.fundHoldings.get("940018").shares, 1e-6);
			assertEquals(99000, a.cash, 1e-6);
			FundSteps.back(p);

			p.send("key=4053\r\nFundCode=940018\r\n");
			p.settle(500);
			product(p, "赎回", "可用份额\n1000.00", "400");
			assertEquals(600, a.fundHoldings.get("940018").shares, 1e-6);
			assertEquals(99400, a.cash, 1e-6);
		} finally {
			p.stop();
		}
	}

	/** The product screen for kind opened with 940018 shows it and available; amount, 确定 and the answer. */
	private static void product(Program p, String kind, String available, String amount) {
		FundSteps.shows(p, "产品" + kind + "\n940018\n" + kind + ("认购".equals(kind) ? "金额" : "份额") + "\n紫金理财1号\n认购\n" + available);
		FundSteps.fund(p, "940018", amount);
		FundSteps.press(p, "确定");
		FundSteps.shows(p, "紫金理财1号" + kind + "委托成功");
	}
}
