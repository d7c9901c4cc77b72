package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;
import com.dorvetia.tzt.android.jybase.TztJyActivityBuySell;
import com.dorvetia.tzt.android.jybase.tztActivityTokenStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The token (连心锁) on the trade login: 连心锁 checks the password (681) and opens the token screen (4351), where
 * the token is synchronised (682) from two codes in a row, stopped and started again (683); back on the login,
 * the account logs in with the token's next code as the dynamic password (security mode 2).
 */
@RunWith(RobolectricTestRunner.class)
public class TokenJobTest {
	@Test
	public void tokenCheckSyncStopStartThenDynamicPasswordLogin() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			Activity login = Logins.tradeLogin(p, "3814", "600000");
			Logins.fillTrade(login, Logins.ACCOUNT, Logins.PASSWORD);
			login.findViewById(R.id.tzt_toolbtn3).performClick();
			Logins.until(p, () -> p.current() instanceof tztActivityTokenStatus);
			Activity token = p.current();
			TradeBook.Account a = p.trade.book().account(Logins.ACCOUNT);
			int step = a.tokenStep;
			((EditText) token.findViewById(R.id.tzttokenstatus_dtpwd1value)).setText(TradeBook.tokenCode(a, step + 3));
			((EditText) token.findViewById(R.id.tzttokenstatus_dtpwd2value)).setText(TradeBook.tokenCode(a, step + 4));
			assertTrue(Logins.press(p, R.id.tzt_toolbtn1).contains("解锁成功"));
			assertEquals(step + 5, a.tokenStep);
			assertTrue(mode(p, a, R.id.tzttokenstatus_stop).contains("令牌已停用"));
			assertEquals(7, a.tokenStatus);
			assertTrue(mode(p, a, R.id.tzttokenstatus_start).contains("令牌已启用"));
			assertEquals(0, a.tokenStatus);

			token.findViewById(R.id.tzt_toolbtn6).performClick();
			Logins.until(p, () -> p.current() == login);
			((Spinner) login.findViewById(R.id.tzt_safe_sel_spinner)).setSelection(2);
			p.settle(100);
			((EditText) login.findViewById(R.id.tzt_pwd_in)).setText(Logins.PASSWORD);
			int next = a.tokenStep;
			((EditText) login.findViewById(R.id.tzt_safe_sel_dtpwd2_edit)).setText(TradeBook.tokenCode(a, next));
			login.findViewById(R.id.tzt_login_buttonsel).performClick();
			Logins.until(p, () -> p.current() != login);
			assertEquals(next + 1, a.tokenStep);
			assertTrue(Logins.pass(p, Logins.ACCOUNT, Logins.PASSWORD) instanceof TztJyActivityBuySell);
		} finally {
			p.stop();
		}
	}

	/** Taps the stop or start icon, types the token's current code and presses 确定; returns the answer shown. */
	private static String mode(Program p, TradeBook.Account a, int icon) {
		p.current().findViewById(icon).performClick();
		((EditText) p.current().findViewById(R.id.tzttokenstatus_dtpwd1value)).setText(TradeBook.tokenCode(a, a.tokenStep));
		return Logins.press(p, R.id.tzt_toolbtn1);
	}
}
