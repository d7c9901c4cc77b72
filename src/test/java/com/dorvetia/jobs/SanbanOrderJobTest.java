package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 三板交易 orders (4301–4306 → 178): 定价买入, 确认买入 against a market maker's quote, 意向卖出 of the shares bought. */
@RunWith(RobolectricTestRunner.class)
public class SanbanOrderJobTest {
	@Test
	public void fixedConfirmedAndIntentOrders() throws Exception {
		Program p = new Program();
		try {
			TradeBook.Account a = FundSteps.open(p, "三板交易", "定价买入");
			order(p, "830001", "3.20", "1000");
			FundSteps.shows(p, "委托账号:SBACCOUNT\n股票代码:830001\n股票名称:示例科技\n委托价格:3.20\n委托数量:1000\n\n确认买入股票?");
			FundSteps.dialogOk(p);
			FundSteps.shows(p, "委托成功,合同号:", () -> last(a).id);
			assertEquals("830001 定价买入 b 3.2 1000 已报", line(last(a)));
			FundSteps.back(p);

			// the market maker's 定价 sell quote of 830001 (约定号, 席位) is met by a 确认买入
			TradeBook.Order quote = p.trade.book().accounts.get("99000001").orders.get(0);
			FundSteps.cell(p, "确认买入");
			((EditText) p.current().findViewById(R.id.tzttextYueDing)).setText(quote.agreement);
			((EditText) p.current().findViewById(R.id.tzttextDuiShou)).setText(quote.seat);
			order(p, "830001", "3.20", "2000");
			FundSteps.dialogOk(p);
			FundSteps.shows(p, "委托成功,合同号:", () -> last(a).id);
			assertEquals("830001 确认买入 c 3.2 2000 已成", line(last(a)));
			assertEquals(2000, a.volume("830001"));
			assertEquals(100000 - 6400, a.cash, 1e-6);
			FundSteps.back(p);

			FundSteps.cell(p, "意向卖出");
			order(p, "830001", "3.30", "500");
			FundSteps.shows(p, "委托价格:3.30\n委托数量:500\n\n确认卖出股票?");
			FundSteps.dialogOk(p);
			FundSteps.shows(p, "委托成功,合同号:", () -> last(a).id);
			assertEquals("830001 意向卖出 a 3.3 500 已报", line(last(a)));
		} finally {
			p.stop();
		}
	}

	/** Types code (the screen then asks for the stock), price and count, and picks 买入/卖出 from the menu. */
	private static void order(Program p, String code, String price, String count) {
		((EditText) p.current().findViewById(R.id.tztedtstockcode)).setText(code);
		TextView name = p.current().findViewById(R.id.tzttxtstockname);
		Logins.until(p, () -> name.length() > 0);
		((EditText) p.current().findViewById(R.id.tztedtprice)).setText(price);
		((EditText) p.current().findViewById(R.id.tztedtcount)).setText(count);
		FundSteps.answered(p); // typing the price asks for the stock again
		FundSteps.menu(p, R.id.tzt_wtjy_buy);
	}

	private static TradeBook.Order last(TradeBook.Account a) {
		return a.orders.get(a.orders.size() - 1);
	}

	private static String line(TradeBook.Order o) {
		return o.code + " " + o.kind + " " + o.priceType + " " + o.price + " " + o.volume + " " + o.state();
	}
}
