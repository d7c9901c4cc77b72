package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 3815 快速卖出 opens selling; an unknown code, a missing quantity, more shares or cash than held are refused. */
@RunWith(RobolectricTestRunner.class)
public class BuySellRulesTest {
	@Test
	public void refusals() throws Exception {
		Program p = new Program();
		try {
			p.quote.market().useClock(Market.at(14, 0)); // prices that hold still
			Logins.open(p, "3815", "600000");
			TradeBook.Account acc = p.trade.book().accounts.get("10001001");
			int orders = acc.orders.size();
			// selling: the most one can sell is the 1000 held
			String seen = Ui.seen(p);
			assertTrue(seen, seen.contains("卖出股票") && seen.contains("浦发银行") && seen.contains("\n1000\n"));

			Ui.toolbar(p, "确定");
			assertTrue(Ui.seen(p), Ui.seen(p).contains("请输入委托数量！"));
			Ui.ok(p);

			Ui.type(p, R.id.tztedtcount, "1500");
			Ui.toolbar(p, "确定");
			Ui.ok(p);
			assertEquals("可用股份不足", Logins.toast());

			Ui.toolbar(p, "切换");
			// one lot more than the cash buys at the price
			Ui.type(p, R.id.tztedtcount, String.valueOf((long) (acc.available() / p.trade.book().stock("600000").price / 100 + 1) * 100));
			Ui.toolbar(p, "确定");
			Ui.ok(p);
			assertEquals("可用资金不足", Logins.toast());
			assertEquals(orders, acc.orders.size());
			assertEquals(1000, acc.volume("600000"));

			Ui.type(p, R.id.tztedtstockcode, "999999");
			assertEquals("证券代码999999不存在", Logins.toast());
		} finally {
			p.stop();
		}
	}
}
