/*
 * Moves 200 shares of 600000 from the normal account into the credit account, then turns the
 * direction spinner to its second entry and moves 50 back. It checks both holdings against the
 * counts read at the start. The normal account has lost 150 and the credit account has gained 150.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 担保划转 (4399, 430): shares from the normal account to the margin account and back. */
@RunWith(RobolectricTestRunner.class)
public class CollateralTransferJobTest {
	@Test
	public void movesSharesBothWays() throws Exception {
		Program p = new Program();
		try {
			Margin.open(p, "担保划转");
			TradeBook.Account c = p.trade.book().account(Logins.CREDIT_ACCOUNT);
			long normal = c.linked.volume("600000"), credit = c.volume("600000");

			Margin.type(p, R.id.tztrzrqtrade_dbhz_stockcode, "600000");
			// Waits until the stock name shows and each account spinner has a pick; the wait's
			// result is not asserted.
			Logins.until(p, () -> Program.visibleText(p.current()).contains("浦发银行")
					&& selected(p, R.id.tztrzrqtrade_dbhz_normalaccount) && selected(p, R.id.tztrzrqtrade_dbhz_xyaccount));
			Margin.type(p, R.id.tztrzrqtrade_dbhz_count, "200");
			Margin.press(p, "确定");
			assertEquals("担保品划转成功:浦发银行 200股", Margin.answer(p));

			((Spinner) p.current().findViewById(R.id.tztrzrqtrade_dbhz_direct)).setSelection(1);
			p.settle(500);
			Margin.type(p, R.id.tztrzrqtrade_dbhz_count, "50");
			Margin.press(p, "确定");
			assertEquals("担保品划转成功:浦发银行 50股", Margin.answer(p));
			synchronized (p.trade.book()) {
				assertEquals(normal - 150, c.linked.volume("600000"));
				assertEquals(credit + 150, c.volume("600000"));
			}
		} finally {
			p.stop();
		}
	}

	/** The account lists come in their own replies: 确定 needs an account picked in each. */
	private static boolean selected(Program p, int spinner) {
		return ((Spinner) p.current().findViewById(spinner)).getSelectedItem() != null;
	}
}
