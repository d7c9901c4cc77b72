package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;

import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 场内 fund orders from the 基金申赎 menu: 认购 (146) at the shown price, 申购 (147), 赎回 (148) of held units. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeFundJobTest {
	@Test
	public void subscribePurchaseAndRedeemOnTheExchange() throws Exception {
		Program p = new Program();
		try {
			FundSteps.tradeMenu(p);
			FundSteps.cell(p, "基金申赎");
			FundSteps.cell(p, "场内认购");
			FundSteps.tradeLogin(p);
			TradeBook.Account a = p.trade.book().accounts.get("10001001");
			FundSteps.fund(p, "510050", "1000");
			FundSteps.shows(p, "50ETF\n可用资金\n100000.00\n基金价格\n2.750");
			FundSteps.press(p, "确定");
			FundSteps.shows(p, "基金代码:510050");
			FundSteps.shows(p, "认购金额:1000");
			FundSteps.dialogOk(p);
			FundSteps.shows(p, "场内认购委托成功,合同号:");
			FundSteps.shows(p, "场内认购委托成功,合同号:" + last(a).id);
			assertEquals("510050 场内认购 2.75 1000", line(last(a)));
			FundSteps.back(p);

			FundSteps.cell(p, "场内申购");
			FundSteps.fund(p, "510050", "2000");
			FundSteps.press(p, "确定");
			FundSteps.dialogOk(p);
			FundSteps.shows(p, "场内申购委托成功,合同号:");
			FundSteps.shows(p, "场内申购委托成功,合同号:" + last(a).id);
			assertEquals("510050 场内申购 2.75 2000", line(last(a)));
			FundSteps.back(p);

			FundSteps.cell(p, "场内赎回");
			FundSteps.fund(p, "510050", "500");
			FundSteps.shows(p, "可用份额\n" + a.positions.get("510050").available());
			FundSteps.press(p, "确定");
			FundSteps.dialogOk(p);
			FundSteps.shows(p, "场内赎回委托成功,合同号:");
			FundSteps.shows(p, "场内赎回委托成功,合同号:" + last(a).id);
			assertEquals("510050 场内赎回 2.75 500", line(last(a)));
		} finally {
			p.stop();
		}
	}

	private static TradeBook.Order last(TradeBook.Account a) {
		return a.orders.get(a.orders.size() - 1);
	}

	private static String line(TradeBook.Order o) {
		return o.code + " " + o.kind + " " + o.price + " " + o.volume;
	}
}
