/*
 * Opens the margin menu and 担保买入 once, then closes that screen and logs out with 信用登出. It then
 * checks that 担保买入 opens the credit login, which after logging in goes on to the buy screen.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityBuySell;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityJyLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 信用登出 (4400): the margin screens ask for the credit login again, then open as asked. */
@RunWith(RobolectricTestRunner.class)
public class CreditLogoutJobTest {
	@Test
	public void logoutGatesTheMarginScreens() throws Exception {
		Program p = new Program();
		try {
			Margin.menu(p);
			Margin.cell(p, "担保买入");
			// The buy screen is closed so that the margin menu is on top for the logout tap.
			p.current().finish();
			p.settle(300);

			Logins.tap(p, "信用登出");
			assertEquals("交易账号已经登出。", Margin.answer(p));
			assertTrue(Margin.cell(p, "担保买入") instanceof TztJyRzrqActivityJyLogin);
			Logins.credit(p, Logins.CREDIT_ACCOUNT, Logins.PASSWORD);
			assertTrue(p.current() instanceof TztJyRzrqActivityBuySell);
		} finally {
			p.stop();
		}
	}
}
