/*
 * Moves cash from the main account 10001001 into its first sub-account, then sweeps it back,
 * checking both balances in the stub book after each step. The sub-account starts at 5000, so the
 * sweep collects more than was transferred in.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 资金内转 (3836) from the main fund account into the sub-account, then 资金归集 (3835) sweeps the sub-account back. */
@RunWith(RobolectricTestRunner.class)
public class FundTransferJobTest {
	@Test
	public void transferThenSweep() throws Exception {
		Program p = new Program();
		try {
			Ui.menu(p, "资金内转");
			TradeBook.Account acc = p.trade.book().accounts.get("10001001");
			TradeBook.SubAccount sub = acc.subAccounts.get(0);
			Activity a = p.current();
			((Spinner) a.findViewById(R.id.tzt_zjnz_spinner_in)).setSelection(1);
			p.settle(200);
			Ui.fill(a, R.id.tzt_zjnz_edit_amount, "2500");
			Ui.toolbar(p, "确定");
			assertEquals(100000 - 2500, acc.cash, 0.001);
			assertEquals(5000 + 2500, sub.cash, 0.001);
			assertTrue(Logins.toast(), Logins.toast().startsWith("资金内转成功,转帐金额:2500.00"));

			Ui.next(p, "资金归集");
			String seen = Ui.seen(p);
			assertTrue(seen, seen.contains("10001002") && seen.contains("7500.00"));
			Ui.tap(p, "10001002");
			Ui.toolbar(p, "归集");
			assertTrue(Ui.seen(p), Ui.seen(p).contains("确定归集到资金帐号:10001002"));
			Ui.ok(p);
			assertTrue(Ui.seen(p), Ui.seen(p).contains("资金归集成功,归集金额:7500.00"));
			assertEquals(0, sub.cash, 0.001);
			// 100000 − 2500 + 7500 = 105000: the swept 7500 is the sub-account's opening 5000 plus
			// the 2500 moved in.
			assertEquals(100000 - 2500 + 7500, acc.cash, 0.001);
		} finally {
			p.stop();
		}
	}
}
