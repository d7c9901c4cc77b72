/*
 * Moves money both ways between account 10001001 and its first bank, then asks the bank's balance,
 * checking the trade book after each step. The amounts carry over from one step to the next. 3000
 * in takes cash from 100000 to 103000 and the bank from 50000 to 47000. Then 1200.50 out leaves
 * 101799.50 and 48200.50, the balance the last toast names.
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

/** 银证转帐 from the trade menu: bank to securities (3808), securities to bank (3809), the bank's balance (3811). */
@RunWith(RobolectricTestRunner.class)
public class BankTransferJobTest {
	@Test
	public void inOutAndBalance() throws Exception {
		Program p = new Program();
		try {
			Ui.menu(p, "银证转帐", "资金转入");
			TradeBook.Account acc = p.trade.book().accounts.get("10001001");
			TradeBook.Bank icbc = acc.banks.get(0);
			Activity a = p.current();
			assertTrue(Ui.seen(p), Ui.seen(p).contains("银行转证券") && Ui.seen(p).contains("工商银行"));
			Ui.fill(a, R.id.tzt_yzzz_edit_amount, "3000");
			Ui.fill(a, R.id.tzt_yzzz_edit_bankpassword, "123456");
			Ui.toolbar(p, "确定");
			// Cash is a double, so the comparison allows 0.001.
			assertEquals(100000 + 3000, acc.cash, 0.001);
			assertEquals(50000 - 3000, icbc.balance, 0.001);
			assertTrue(Logins.toast(), Logins.toast().startsWith("银行转证券成功"));

			Ui.next(p, "资金转出");
			a = p.current();
			Ui.fill(a, R.id.tzt_yzzz_edit_amount, "1200.50");
			// Money out is confirmed in the password field, not in the bank password field used
			// for money in.
			Ui.fill(a, R.id.tzt_yzzz_edit_password, "111111");
			Ui.toolbar(p, "确定");
			assertEquals(103000 - 1200.50, acc.cash, 0.001);
			assertEquals(47000 + 1200.50, icbc.balance, 0.001);

			Ui.next(p, "银行余额");
			Ui.fill(p.current(), R.id.tzt_yzzz_edit_bankpassword, "123456");
			Ui.toolbar(p, "确定");
			assertEquals("工商银行余额:48200.50", Logins.toast());
		} finally {
			p.stop();
		}
	}
}
