/*
 * Opens each margin query from the 查询 grid and checks its text against values read from the credit
 * account's book. Each queries row names the cell and the text pieces that must appear. The first
 * piece is awaited, then all pieces are checked. 转账查询 is opened from the margin menu and checked
 * against the first flow.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The margin queries (查询 grid, 转账查询, 历史委托 through its date screen) show the margin account's book. */
@RunWith(RobolectricTestRunner.class)
public class MarginQueryJobTest {
	@Test
	public void queriesShowTheBook() throws Exception {
		Program p = new Program();
		try {
			Activity menu = Margin.menu(p);
			TradeBook book = p.trade.book();
			TradeBook.Account c = book.account(Logins.CREDIT_ACCOUNT);
			// This takes the first financing contract, whose id, code, stock name and owed amount
			// must appear.
			TradeBook.Contract financing = c.contracts.stream().filter(k -> k.kind.equals("融资")).findFirst().get();
			String[][] queries = {
					{ "查询资金", "人民币\n" + money(c.cash) + "\n" },
					{ "查询股份", "601688\n600036\n示例股份\n" + c.volume("601688") + "\n", "招商银行\n" + c.volume("600036") + "\n" },
					{ "融资合约", financing.id + "\n", financing.code + "\n" + book.stock(financing.code).name + "\n", money(financing.owedAmount) },
					{ "股东列表", c.holders.get(0).account() + "\n" + c.holders.get(1).account() + "\n" },
					{ "历史委托", "\n" + c.orders.get(0).id + "\n", "\n" + c.orders.get(2).id + "\n" } };
			for (String[] q : queries) {
				Margin.cell(p, "查询");
				Margin.cell(p, q[0]);
				// 历史委托 first shows a date screen, and 确定 with nothing typed moves on to the list.
				if (q[0].equals("历史委托")) {
					Activity dates = p.current();
					Margin.press(p, "确定");
					Logins.until(p, () -> p.current() != dates);
				}
				Logins.until(p, () -> Program.visibleText(p.current()).contains(q[1]));
				String shown = Program.visibleText(p.current());
				for (int i = 1; i < q.length; i++) {
					assertTrue(q[0] + " lacks " + q[i] + " in\n" + shown, shown.contains(q[i]));
				}
				// This returns to the margin menu so that 查询 can be pressed again.
				Margin.back(p, menu);
			}
			Margin.cell(p, "转账查询");
			assertTrue(Logins.until(p, () -> Program.visibleText(p.current()).contains("银行转证券\n工商银行\n" + money(c.flows.get(0).amount()))));
		} finally {
			p.stop();
		}
	}

	/**
	 * Formats with two decimals, as the screens show money; for example, 1234.5 becomes 1234.50.
	 */
	static String money(double v) {
		return String.format("%.2f", v);
	}
}
