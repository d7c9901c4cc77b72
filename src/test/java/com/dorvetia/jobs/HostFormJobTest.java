/*
 * Drives the host form through a first trade request and two later ones. A buy request (3814)
 * opens the phone login, then the trade login, then the reserved-message screen, and only after
 * these does the pending buy screen open for the typed stock. Once logged in, a sell request
 * (3815) skips the logins and opens with its own stock, and 3817 opens the trade menu. Each step
 * waits for a screen class plus a text, so the screen's data has arrived before its visible text
 * is checked.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityRoot;
import com.dorvetia.tzt.android.jybase.TztJyActivityBuySell;
import com.dorvetia.tzt.android.jybase.tztActivityLogin;
import com.dorvetia.tzt.android.jybase.tztActivityjylogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host form: 3814/3815 open the buy/sell screen for the typed stock after the logins, 3817 the trade menu. */
@RunWith(RobolectricTestRunner.class)
public class HostFormJobTest {
	@Test
	public void buySellAndTradeMenuFromTheHostForm() throws Exception {
		Program p = new Program();
		try {
			// Lets startup finish before the first submit reaches the host form.
			p.settle(300);
			p.submit("3814", "10001001", "600000", "13800138000", false);
			Screens.waitFor(p, tztActivityLogin.class, "");
			assertEquals(tztActivityLogin.class, p.current().getClass());
			Logins.phone(p, Logins.MOBILE);
			assertEquals(tztActivityjylogin.class, p.current().getClass());
			Logins.trade(p, Logins.ACCOUNT, Logins.PASSWORD);
			// Closing this screen is what sends the pending 3814 on; without it the buy screen
			// never opens.
			Logins.closeReserved(p);
			Screens.waitFor(p, TztJyActivityBuySell.class, "浦发银行");
			assertEquals(TztJyActivityBuySell.class, p.current().getClass());
			String buy = Program.visibleText(p.current());
			assertTrue(buy, buy.contains("买入股票") && buy.contains("600000") && buy.contains("浦发银行"));

			// logged in now: the next request goes straight to its screen, with its own stock
			p.submit("3815", "10001001", "000001", "13800138000", false);
			Screens.waitFor(p, TztJyActivityBuySell.class, "平安银行");
			assertEquals(TztJyActivityBuySell.class, p.current().getClass());
			String sell = Program.visibleText(p.current());
			assertTrue(sell, sell.contains("卖出股票") && sell.contains("000001") && sell.contains("平安银行"));
			// Reads the code box itself, so the sell screen must hold the new stock and not the
			// one from the buy request.
			assertEquals("000001", ((android.widget.TextView) p.current().findViewById(R.id.tztedtstockcode)).getText().toString());

			p.submit("3817", "10001001", "", "13800138000", true);
			Screens.waitFor(p, tztActivityRoot.class, "委托交易");
			assertEquals(tztActivityRoot.class, p.current().getClass());
			String menu = Program.visibleText(p.current());
			// startsWith pins the menu's first entries and their order.
			assertTrue(menu, menu.startsWith("委托交易\n买入\n卖出\n撤单\n"));
		} finally {
			p.stop();
		}
	}
}
