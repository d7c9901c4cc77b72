/*
 * Drives the margin menu's two transfer screens in turn and checks the dialog text and the account
 * book. The test reads cash and bank balance before any transfer. On each screen it types the
 * amount and password and presses 确定. It then compares the dialog against a sum built from the
 * starting cash.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 银证转帐 (4381, bank password) and 证券转银 (4382, fund password) on the margin account (425). */
@RunWith(RobolectricTestRunner.class)
public class MarginBankTransferJobTest {
	@Test
	public void movesCashBothWays() throws Exception {
		Program p = new Program();
		try {
			Activity menu = Margin.menu(p);
			TradeBook.Account c = p.trade.book().account(Logins.CREDIT_ACCOUNT);
			TradeBook.Bank bank = c.banks.get(0);
			// These are the starting values, and every later expectation is an offset from them,
			// so the seeded amounts can change freely.
			double cash = c.cash, balance = bank.balance;

			Margin.cell(p, "银证转帐");
			Margin.type(p, R.id.tztrzrqtrade_yzzz_edit_amount, "1000");
			Margin.type(p, R.id.tztrzrqtrade_yzzz_edit_bankpassword, "123456");
			Margin.press(p, "确定");
			// The dialog reports the available cash after the move with two decimals; for example,
			// starting cash 5000 expects 可用资金:6000.00.
			assertEquals("银行转证券成功,金额:1000.00,可用资金:" + String.format("%.2f", cash + 1000), Margin.answer(p));
			// This returns to the margin menu, so that the next cell press finds the nine-cell
			// menu on top.
			Margin.back(p, menu);

			Margin.cell(p, "证券转银");
			Margin.type(p, R.id.tztrzrqtrade_yzzz_edit_amount, "300.50");
			Margin.type(p, R.id.tztrzrqtrade_yzzz_edit_fundpassword, "111111");
			Margin.press(p, "确定");
			assertEquals("证券转银行成功,金额:300.50,可用资金:" + String.format("%.2f", cash + 1000 - 300.5), Margin.answer(p));
			// The net change is +1000 − 300.50 = 699.50, added to cash and taken from the bank;
			// the book is read while holding its lock.
			synchronized (p.trade.book()) {
				assertEquals(cash + 699.5, c.cash, 1e-6);
				assertEquals(balance - 699.5, bank.balance, 1e-6);
			}
		} finally {
			p.stop();
		}
	}
}
