package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 3814 快速买入 from the host form: buy 600000, switch to selling and sell 000001; the book changes. */
@RunWith(RobolectricTestRunner.class)
public class BuySellJobTest {
	@Test
	public void buyThenSell() throws Exception {
		Program p = new Program();
		try {
			p.quote.market().useClock(Market.at(14, 0)); // prices that hold still
			Logins.open(p, "3814", "600000");
			TradeBook.Account acc = p.trade.book().accounts.get("10001001");
			TradeBook.Stock pf = p.trade.book().stock("600000"), pa = p.trade.book().stock("000001");
			// the stock's name, its ask price and the most one can buy with 100000 at it
			String seen = Ui.seen(p);
			assertTrue(seen, seen.contains("浦发银行") && seen.contains(pf.format(pf.price)) && seen.contains("\n" + (long) (100000 / pf.price / 100) * 100 + "\n"));
			Activity a = p.current();
			Ui.fill(a, R.id.tztedtcount, "1000");
			Ui.toolbar(p, "确定");
			assertTrue(Ui.seen(p), Ui.seen(p).contains("委托数量:1000") && Ui.seen(p).contains("确认买入股票"));
			Ui.ok(p);
			assertTrue(Ui.seen(p), Ui.seen(p).contains("委托成功"));
			assertEquals(2000, acc.volume("600000"));
			assertEquals(100000 - 1000 * pf.price, acc.cash, 0.001);

			Ui.ok(p);
			// price down by one tick (9.03 * 100 is 902.999... as a double)
			Ui.fill(a, R.id.tztedtprice, "9.03");
			a.findViewById(R.id.tztbtnpricedown).performClick();
			assertEquals("9.02", ((EditText) a.findViewById(R.id.tztedtprice)).getText().toString());
			Ui.toolbar(p, "切换");
			Ui.fill(a, R.id.tztedtstockcode, "000001");
			p.settle(500);
			seen = Ui.seen(p);
			assertTrue(seen, seen.contains("卖出股票") && seen.contains("平安银行") && seen.contains("\n500\n"));
			Ui.fill(a, R.id.tztedtcount, "500");
			Ui.toolbar(p, "确定");
			assertTrue(Ui.seen(p), Ui.seen(p).contains("确认卖出股票"));
			Ui.ok(p);
			assertEquals(0, acc.volume("000001"));
			assertEquals(100000 - 1000 * pf.price + 500 * pa.price, acc.cash, 0.001);
		} finally {
			p.stop();
		}
	}
}
