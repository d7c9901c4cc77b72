/*
 * Each vote opens the vote cell from the margin menu, waits for the stock's name, fills price and
 * count, confirms, and returns to the menu kept at the start. The credit account's last orders are
 * then matched to the votes in the order they were sent.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 客户投票 (4380): code, price (the vote), count, 确定; the vote is recorded for shares held. */
@RunWith(RobolectricTestRunner.class)
public class VoteJobTest {
	@Test
	public void votesForHeldShares() throws Exception {
		Program p = new Program();
		try {
			Activity menu = Margin.menu(p);
			String[][] votes = { { "601688", "1", "500" }, { "600036", "2", "1000" } };
			for (String[] v : votes) {
				Margin.cell(p, "客户投票");
				Margin.type(p, R.id.tztrzrqtrade_toupiao_edit_stockcode, v[0]);
				Logins.until(p, () -> Program.visibleText(p.current()).contains(p.trade.book().stock(v[0]).name));
				Margin.type(p, R.id.tztrzrqtrade_toupiao_edit_toupiaoprice, v[1]);
				Margin.type(p, R.id.tztrzrqtrade_toupiao_edit_wtcount, v[2]);
				Margin.press(p, "确定");
				assertTrue(Margin.dialog(), Margin.dialog().startsWith("委托成功,合同号:"));
				Margin.back(p, menu);
			}
			TradeBook.Account c = p.trade.book().account(Logins.CREDIT_ACCOUNT);
			synchronized (p.trade.book()) {
				for (int i = 0; i < votes.length; i++) {
					// With two votes and five orders, indexes 3 and 4 are read, the newest
					// votes.length orders.
					TradeBook.Order o = c.orders.get(c.orders.size() - votes.length + i);
					// The price is cast to int, so a price of 1.0 prints as 1 and matches the
					// vote's text.
					assertEquals("投票 " + votes[i][0] + " " + votes[i][1] + " " + votes[i][2],
							o.kind + " " + o.code + " " + (int) o.price + " " + o.volume);
				}
			}
		} finally {
			p.stop();
		}
	}
}
