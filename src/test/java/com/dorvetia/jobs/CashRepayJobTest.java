/*
 * Repays financing debt of the credit account in cash twice, 1000 then 250.5, checking the screen,
 * the reply text and the book. The first wait needs three figures on screen: the cash, the debt
 * plus the owed shares at their price, and the financing debt alone as the repayable amount. After
 * both payments, the debt and the cash have each dropped by 1250.5.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 现金还款 (4377): the debts shown (406), a repayment in cash (421), 刷新 shows the new debt. */
@RunWith(RobolectricTestRunner.class)
public class CashRepayJobTest {
	@Test
	public void repaysFinancingInCash() throws Exception {
		Program p = new Program();
		try {
			p.quote.market().useClock(Market.at(14, 0)); // prices that hold still
			Margin.open(p, "现金还款");
			TradeBook.Account c = p.trade.book().account(Logins.CREDIT_ACCOUNT);
			double owed = c.owed("融资"), cash = c.cash;
			// 待还 = the financing debt and the shares owed at their price
			double debt = owed + c.contracts.stream().mapToDouble(k -> k.owedVolume * p.trade.book().stock(k.code).price).sum();
			assertTrue(Logins.until(p, () -> Program.visibleText(p.current()).contains("资金总额\n" + String.format("%.2f", cash)
					+ "\n待还金额\n" + String.format("%.2f", debt) + "\n可还金额\n" + String.format("%.2f", owed) + "\n")));

			Margin.type(p, R.id.tztrzrqtrade_zjhk_tomoney, "1000");
			Margin.press(p, "确定");
			assertEquals("还款成功,还款金额:1000.00", Margin.answer(p));
			Margin.press(p, "刷新");
			// 刷新 asks for the debts again, and only the repayable figure is checked, now the first
			// amount less 1000.
			assertTrue(Logins.until(p, () -> Program.visibleText(p.current()).contains("可还金额\n" + String.format("%.2f", owed - 1000) + "\n")));

			Margin.type(p, R.id.tztrzrqtrade_zjhk_tomoney, "250.5");
			Margin.press(p, "确定");
			assertEquals("还款成功,还款金额:250.50", Margin.answer(p));
			// Both figures are read under the book's lock, so they come from one state of it.
			synchronized (p.trade.book()) {
				assertEquals(owed - 1250.5, c.owed("融资"), 1e-6);
				assertEquals(cash - 1250.5, c.cash, 1e-6);
			}
		} finally {
			p.stop();
		}
	}
}
