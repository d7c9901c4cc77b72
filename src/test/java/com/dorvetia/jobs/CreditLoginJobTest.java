/*
 * Opens the trade menu with 3817, taps 融资融券 and goes through the credit login screen. An empty
 * account gets a prompt. A wrong password gets a toast and keeps the same screen. The right
 * password opens a menu whose first entries are 担保买入 and 融资买入.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityJyLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 融资融券 on the trade menu asks for the credit login (4401, 104) and then opens the margin menu. */
@RunWith(RobolectricTestRunner.class)
public class CreditLoginJobTest {
	@Test
	public void creditLoginOpensTheMarginMenu() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			Logins.open(p, "3817", "");
			Activity login = Margin.cell(p, "融资融券");
			assertTrue(login instanceof TztJyRzrqActivityJyLogin);

			Margin.press(p, "登录");
			assertEquals("请输入交易账号", Margin.answer(p));
			Margin.type(p, R.id.tzttraderzrqjylogin_account, Logins.CREDIT_ACCOUNT);
			Margin.type(p, R.id.tzttraderzrqjylogin_pwd, "999999");
			Margin.press(p, "登录");
			// The wrong-password toast comes after a reply, so it is awaited before the compare
			// that follows.
			Logins.until(p, () -> "交易密码错误".equals(Logins.toast()));
			assertEquals("交易密码错误", Logins.toast());
			assertTrue(p.current() == login);

			Logins.credit(p, Logins.CREDIT_ACCOUNT, Logins.PASSWORD);
			String menu = Program.visibleText(p.current());
			assertTrue(menu, menu.startsWith("融资融券\n担保买入\n融资买入\n"));
		} finally {
			p.stop();
		}
	}
}
