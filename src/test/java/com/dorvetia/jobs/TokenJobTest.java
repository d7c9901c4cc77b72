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
import com.dorvetia.tzt.android.jybase.tztActivityjylogin;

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
			p.submit("3814", Logins.ACCOUNT, "600000", Logins.MOBILE, false);
			Logins.until(p, () -> p.current() != p.host());
			Logins.phone(p, Logins.MOBILE);
			Activity login = p.current();
			assertTrue(login instanceof tztActivityjylogin);
			Logins.fillTrade(login, Logins.ACCOUNT, Logins.PASSWORD);
			login.findViewById(R.id.tzt_toolbtn3).performClick();
			Logins.until(p, () -> p.current() instanceof tztActivityTokenStatus);
			Activity token = p.current();
			TradeBook.Account a = p.trade.book().account(Logins.ACCOUNT);
			int step = a.tokenStep;
			((EditText) token.findViewById(R.id.tzttokenstatus_dtpwd1value)).setText(TradeBook.tokenCode(a, step + 3));
			((EditText) token.findViewById(R.id.tzttokenstatus_dtpwd2value)).setText(TradeBook.tokenCode(a, step + 4));
			token.findViewById(R.id.tzt_toolbtn1).performClick();
			Logins.until(p, () -> Program.visibleText(token).contains("[dialog]"));
			assertTrue(Logins.answerDialog(p).contains("解锁成功"));
			assertEquals(step + 5, a.tokenStep);

			token.findViewById(R.id.tzttokenstatus_stop).performClick();
			((EditText) token.findViewById(R.id.tzttokenstatus_dtpwd1value)).setText(TradeBook.tokenCode(a, a.tokenStep));
			token.findViewById(R.id.tzt_toolbtn1).performClick();
			Logins.until(p, () -> Program.visibleText(token).contains("[dialog]"));
			assertTrue(Logins.answerDialog(p).contains("令牌已停用"));
			assertEquals(7, a.tokenStatus);

			token.findViewById(R.id.tzttokenstatus_start).performClick();
			((EditText) token.findViewById(R.id.tzttokenstatus_dtpwd1value)).setText(TradeBook.tokenCode(a, a.tokenStep));
			token.findViewById(R.id.tzt_toolbtn1).performClick();
			Logins.until(p, () -> Program.visibleText(token).contains("[dialog]"));
			assertTrue(Logins.answerDialog(p).contains("令牌已启用"));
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
}
