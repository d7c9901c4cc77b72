/*
 * Places one order of each margin kind and checks the confirmation dialog, the success dialog and
 * what the book records. The test first checks that, with no stock chosen, the price buttons step
 * by 0.01. Each orders row gives the menu label, code, count and the text the confirmation must
 * contain. Under the book's lock the new orders and the net short debt are then compared.
 */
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

/** Margin orders from the margin menu (trade and credit login both done): each kind's screen, code, count, 确定 and the confirmation. */
@RunWith(RobolectricTestRunner.class)
public class MarginOrderJobTest {
	@Test
	public void eachKindPlacesItsOrder() throws Exception {
		Program p = new Program();
		try {
			p.quote.market().useClock(Market.at(14, 0)); // prices that hold still
			// Passing true adds the trade login before the credit login.
			Activity menu = Margin.menu(p, true);
			TradeBook.Account c = p.trade.book().account(Logins.CREDIT_ACCOUNT);
			// This sums the owed volume over 融券 contracts before any order, as the baseline for
			// the last assertion.
			long owedShort = c.contracts.stream().filter(k -> k.kind.equals("融券")).mapToLong(k -> k.owedVolume).sum();
			String[][] orders = { { "担保买入", "601688", "200", "确认信用买入" }, { "融资买入", "600036", "100", "确认融资买入" },
					{ "融券卖出", "000002", "300", "确认融券卖出" }, { "担保卖出", "601688", "100", "确认信用卖出" },
					{ "卖券还款", "600036", "100", "确认卖券还款" }, { "买券还券", "000002", "200", "确认买券还券" },
					{ "担保买入", "000002", "100", "确认信用买入" }, { "现券还券", "000002", "100", "确认现券还券" } };
			// The new orders are expected from this index on, in table order.
			int before = c.orders.size();
			// the price buttons step one tick of 0.01 before any stock sets the decimals
			Margin.cell(p, "担保买入");
			EditText price = p.current().findViewById(R.id.tztrzrqtrade_buysell_price);
			Margin.type(p, R.id.tztrzrqtrade_buysell_price, "10.00");
			p.current().findViewById(R.id.tztrzrqtrade_buysell_btnpriceup).performClick();
			// The up button gives 10.00 + 0.01 = 10.01.
			assertEquals("10.01", price.getText().toString());
			Margin.type(p, R.id.tztrzrqtrade_buysell_price, "0.29");
			p.current().findViewById(R.id.tztrzrqtrade_buysell_btnpricedown).performClick();
			// The down button gives 0.29 − 0.01 = 0.28, and a price below 1 still keeps two
			// decimals.
			assertEquals("0.28", price.getText().toString());
			Margin.back(p, menu);
			for (String[] o : orders) {
				Margin.cell(p, o[0]);
				Margin.type(p, R.id.tztrzrqtrade_buysell_stockcode, o[1]);
				Logins.until(p, () -> Program.visibleText(p.current()).contains(p.trade.book().stock(o[1]).name));
				Margin.type(p, R.id.tztrzrqtrade_buysell_count, o[2]);
				Margin.press(p, "确定");
				// The code and count lines end with a newline, so a count such as 100 does not
				// match 1000.
				assertTrue(o[0], Margin.dialog().contains("股票代码:" + o[1] + "\n") && Margin.dialog().contains("委托数量:" + o[2] + "\n")
						&& Margin.dialog().contains(o[3]));
				Ui.ok(p);
				// 现券还券 reports 现券还券成功, and every other kind reports 委托成功.
				assertTrue(o[0] + ": " + Margin.dialog(), Margin.dialog().startsWith(o[0].equals("现券还券") ? "现券还券成功" : "委托成功"));
				Margin.back(p, menu);
			}
			synchronized (p.trade.book()) {
				// The last row, 现券还券, is left out of the per-order comparison.
				for (int i = 0; i < orders.length - 1; i++) {
					TradeBook.Order placed = c.orders.get(before + i);
					assertEquals(orders[i][0], placed.kind);
					assertEquals(orders[i][1], placed.code);
					assertEquals(Long.parseLong(orders[i][2]), placed.volume);
					// Each order is recorded at the stock's current price, which the fixed clock
					// holds still.
					assertEquals(p.trade.book().stock(orders[i][1]).price, placed.price, 1e-9);
				}
				// 融券卖出 300 adds to the short debt, 买券还券 200 and 现券还券 100 take it back
				assertEquals(owedShort + 300 - 200 - 100,
						c.contracts.stream().filter(k -> k.kind.equals("融券")).mapToLong(k -> k.owedVolume).sum());
			}
		} finally {
			p.stop();
		}
	}
}
