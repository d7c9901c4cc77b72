package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityRoot;
import com.dorvetia.tzt.android.jybase.tztActivityjylogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Trade account history: each login puts its account first in the saved list; the login screen offers the last
 * account (masked), and tapping the account field lists the saved accounts to pick another one.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHistoryJobTest {
	@Test
	public void savedAccountsArePickedFromTheList() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			p.send("key=3817\r\n");
			Logins.until(p, () -> p.current() != p.host());
			Activity menu = Logins.pass(p, "", "");
			assertTrue(menu instanceof tztActivityRoot);
			login(p, "99000001", "999999");
			login(p, Logins.ACCOUNT, Logins.PASSWORD);

			Logins.tap(p, "交易登录");
			Activity login = p.current();
			EditText account = login.findViewById(R.id.tzt_logname_in);
			assertEquals("10****01", account.getText().toString());
			account.performClick();
			AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("99****01", list.getListView().getAdapter().getItem(1));
			shadowOf(list).clickOnItem(1);
			assertEquals("99****01", account.getText().toString());
			Logins.fillTrade(login, account.getText().toString(), "999999");
			login.findViewById(R.id.tzt_login_buttonsel).performClick();
			Logins.until(p, () -> p.current() == menu);
			assertTrue(p.replies.toString(), p.replies.get(p.replies.size() - 1).contains("jyaccount=99000001\r\n"));
		} finally {
			p.stop();
		}
	}

	/** 交易登录 on the trade menu, logs the account in, closes what it opens, then 交易登出. */
	private static void login(Program p, String account, String password) {
		Activity menu = p.current();
		Logins.tap(p, "交易登录");
		assertTrue(p.current() instanceof tztActivityjylogin);
		Logins.pass(p, account, password);
		assertEquals(menu, p.current());
		assertTrue(p.replies.toString(), p.replies.get(p.replies.size() - 1).contains("jyaccount=" + account + "\r\n"));
		Logins.tap(p, "交易登出");
		Logins.answerDialog(p);
	}
}
