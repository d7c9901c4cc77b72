/*
 * Adds an account to the phone user through the add-account screen, after one refusal. It waits
 * for the branch list, presses 添加 on an empty form to get the refusal, then picks the second
 * branch and fills account and password. Success is checked both in the toast and in the trade
 * book's account list for that phone.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.jybase.TztJYActivityAddAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 添加账号 from the trade menu: brokers (200), branches and kinds (201); an empty account is refused, then 208 adds one to the phone. */
@RunWith(RobolectricTestRunner.class)
public class AddAccountJobTest {
	@Test
	public void addsAnAccount() throws Exception {
		Program p = new Program();
		try {
			Ui.menu(p, "添加账号");
			Activity a = p.current();
			assertTrue(Ui.seen(p), a instanceof TztJYActivityAddAccount);
			Spinner branch = a.findViewById(R.id.tzt_addaccount_spinner_yyb);
			// The branch spinner fills from a reply, so nothing is pressed until it holds its two
			// entries.
			assertTrue(Logins.until(p, () -> branch.getCount() == 2));
			Ui.toolbar(p, "添加");
			assertTrue(Ui.seen(p), Ui.seen(p).contains("账号不能为空！"));
			// The refusal is a dialog, and it is closed before the form is filled again.
			Ui.ok(p);

			branch.setSelection(1);
			p.settle(200);
			Ui.fill(a, R.id.tzt_addaccount_edit_account, "10002001");
			Ui.fill(a, R.id.tzt_addaccount_edit_password, "123123");
			Ui.toolbar(p, "添加");
			assertEquals("添加帐号成功", Logins.toast());
			assertTrue(p.trade.book().users.get(Logins.MOBILE).accounts.contains("10002001"));
		} finally {
			p.stop();
		}
	}
}
