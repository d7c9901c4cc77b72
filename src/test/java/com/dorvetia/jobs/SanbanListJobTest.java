/*
 * Buys 300 of 830002 at 5.00 through 三板交易 定价买入 and keeps the account's newest order as the one
 * just booked. It then cancels that order from 三板撤单 and waits for the order object's cancelled
 * flag. Next it checks that 委托查询 shows the order as 已撤. After that it queries 三板行情 with two
 * spinner choices, each of which lists only one of the two quotes, and opens the buy/sell screen
 * from the first. Finally 行情查询 must list both codes.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;
import com.dorvetia.tzt.android.jybase.TztJyActivityBuySell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 三板交易 lists: 三板撤单 (4307, cancel 198), 委托查询 (4309), 三板行情 (4310 → 4308, 199) with 买卖 on a quote. */
@RunWith(RobolectricTestRunner.class)
public class SanbanListJobTest {
	@Test
	public void cancelListAndQuotes() throws Exception {
		Program p = new Program();
		try {
			TradeBook.Account a = FundSteps.open(p, "三板交易", "定价买入");
			((EditText) p.current().findViewById(R.id.tztedtstockcode)).setText("830002");
			FundSteps.answered(p);
			((EditText) p.current().findViewById(R.id.tztedtprice)).setText("5.00");
			((EditText) p.current().findViewById(R.id.tztedtcount)).setText("300");
			FundSteps.answered(p);
			FundSteps.menu(p, R.id.tzt_wtjy_buy);
			FundSteps.dialogOk(p);
			FundSteps.shows(p, "委托成功");
			// The last order in the account's list is taken as the buy just confirmed; its id is
			// what the cancel list must show first.
			TradeBook.Order order = a.orders.get(a.orders.size() - 1);
			FundSteps.back(p);

			FundSteps.cell(p, "三板撤单");
			FundSteps.shows(p, order.id + "\n1100001001\n830002\n样本股份\n定价买入\n5.00\n300");
			FundSteps.row(p, 0);
			FundSteps.press(p, "撤单");
			FundSteps.shows(p, "您确定对所选委托进行撤单处理吗？");
			FundSteps.dialogOk(p);
			// The order object is read straight from the trade book, so its cancelled flag turns
			// true once the server handles the cancel.
			assertTrue(Logins.until(p, () -> order.cancelled));
			FundSteps.back(p);

			FundSteps.cell(p, "委托查询");
			FundSteps.shows(p, "830002\n样本股份\n定价买入\n5.00\n300\n0\n0.00\n已撤");
			FundSteps.back(p);

			// the market maker's quotes: 830001 定价 sell at 3.20, 830002 意向 buy at 5.00
			FundSteps.cell(p, "三板行情");
			((Spinner) p.current().findViewById(R.id.tzt_sbqh_spinner)).setSelection(1);
			p.settle(200);
			FundSteps.press(p, "查询");
			FundSteps.shows(p, "示例科技\n卖出\n定价\n3.20\n10000");
			assertFalse(FundSteps.seen(p).contains("830002"));
			FundSteps.row(p, 0);
			FundSteps.press(p, "买卖");
			assertTrue(p.current() instanceof TztJyActivityBuySell);
			FundSteps.back(p);
			// Two backs return to the query screen, whose spinner is used again next.
			FundSteps.back(p);

			((Spinner) p.current().findViewById(R.id.tzt_sbqh_spinner)).setSelection(2);
			p.settle(200);
			FundSteps.press(p, "查询");
			FundSteps.shows(p, "样本股份\n买入\n意向\n5.00\n5000");
			assertFalse(FundSteps.seen(p).contains("830001"));
			FundSteps.back(p);
			FundSteps.back(p);

			FundSteps.cell(p, "行情查询");
			FundSteps.shows(p, "830001");
			FundSteps.shows(p, "830002");
			assertEquals(2, p.trade.book().accounts.get("99000001").orders.stream().filter(TradeBook.Order::open).count());
		} finally {
			p.stop();
		}
	}
}
