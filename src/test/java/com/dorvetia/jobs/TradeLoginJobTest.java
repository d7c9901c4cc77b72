package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.jybase.TztJyActivityBuySell;
import com.dorvetia.tzt.android.jybase.tztActivityCustomerBackData;
import com.dorvetia.tzt.android.jybase.tztActivityjylogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Trade account login (3801) from the host form: phone login, then the account login (登录 on the form or the toolbar, Action 100);
 * with a reserved message the 4352 screen shows it and closing it opens the pending buy screen, without one the
 * pending sell screen opens at once; logout (3802); the next login offers the last account (history); a host
 * app's 3801 login is answered with the account.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginJobTest {
	@Test
	public void accountLoginOpensThePendingScreenAndLogoutEndsIt() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			Logins.tradeLogin(p, "3814", "600000");
			Logins.trade(p, Logins.ACCOUNT, Logins.PASSWORD);
			Activity reserved = p.current();
			assertTrue(reserved instanceof tztActivityCustomerBackData);
			Logins.until(p, () -> Program.visibleText(reserved).contains("预留消息:张三的预留信息"));
			assertTrue(Program.visibleText(reserved).contains("上次登录时间:"));
			assertFalse(p.trade.book().account(Logins.ACCOUNT).lastLoginTime.isEmpty());
			Logins.closeReserved(p);
			assertTrue(p.current() instanceof TztJyActivityBuySell);
			assertTrue(Program.visibleText(p.current()).contains("买入股票"));

			p.submit("3802", Logins.ACCOUNT, "", Logins.MOBILE, false);
			Logins.until(p, () -> Program.visibleText(p.current()).contains("交易账号已经登出。"));
			assertTrue(Program.visibleText(p.current()).contains("交易账号已经登出。"));
			assertTrue(p.replies.contains("key=3802\r\nerrorno=1\r\nerrormsg=交易登出成功\r\n"));

			// 李四 has no reserved message: the login goes straight on to the pending sell screen
			p.submit("3815", "10002001", "000001", Logins.MOBILE, false);
			Logins.until(p, () -> p.current() instanceof tztActivityjylogin);
			Activity login = p.current();
			assertEquals("10****01", ((EditText) login.findViewById(R.id.tzt_logname_in)).getText().toString());
			Logins.fillTrade(login, "10002001", "123123");
			login.findViewById(R.id.tzt_toolbtn1).performClick();
			Logins.until(p, () -> p.current() != login);
			assertTrue(p.current() instanceof TztJyActivityBuySell);
			assertTrue(Program.visibleText(p.current()).contains("卖出股票"));

			// a host app logs out and in again (3802, 3801): it is told the account and fund account
			p.send("key=3802\r\n");
			p.send("key=3801\r\nJYAccount=10001001\r\n");
			Logins.until(p, () -> p.current() instanceof tztActivityjylogin);
			Logins.pass(p, Logins.ACCOUNT, Logins.PASSWORD);
			assertTrue(p.replies.toString(), p.replies.contains("key=3801\r\nerrorno=1\r\nerrormsg=交易登陆成功\r\nMOBILE=" + Logins.MOBILE
					+ "\r\njyaccount=10001001\r\nFundAccount=10001001\r\n"));
		} finally {
			p.stop();
		}
	}
}
