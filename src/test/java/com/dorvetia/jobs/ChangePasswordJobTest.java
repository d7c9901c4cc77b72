/*
 * Changes three passwords in turn, each through the same form of old, new and repeated new
 * password. After each change it checks that the trade book holds the new value. The trade and
 * fund passwords are read from account 10001001, and the comm password from the phone user.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 修改密码 from the trade menu: the trade password (3831), the fund password (3832) and the communication password (3807). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {
	/**
	 * Fills the three fields of whichever password screen is on top and presses 确定; the confirm
	 * field gets the new password a second time.
	 */
	static void change(Program p, String old, String fresh) {
		Activity a = p.current();
		Ui.fill(a, R.id.tzt_pwd_edit_old, old);
		Ui.fill(a, R.id.tzt_pwd_edit_new, fresh);
		Ui.fill(a, R.id.tzt_pwd_edit_confirm, fresh);
		Ui.toolbar(p, "确定");
	}

	@Test
	public void threePasswords() throws Exception {
		Program p = new Program();
		try {
			Ui.menu(p, "修改密码", "交易密码");
			TradeBook book = p.trade.book();
			TradeBook.Account acc = book.accounts.get("10001001");
			change(p, "111111", "654321");
			assertEquals("654321", acc.password);
			assertTrue(Ui.seen(p), Ui.seen(p).contains("密码修改成功"));

			// The success dialog is closed before moving on to the next password screen.
			Ui.ok(p);
			Ui.next(p, "资金密码");
			change(p, "222222", "223344");
			assertEquals("223344", acc.fundPassword);

			Ui.ok(p);
			Ui.next(p, "通讯密码");
			change(p, "888888", "777777");
			assertEquals("777777", book.users.get("13800138000").commPassword);
		} finally {
			p.stop();
		}
	}
}
