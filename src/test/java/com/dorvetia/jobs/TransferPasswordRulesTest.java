/*
 * Ui.menu logs in and opens the transfer-in screen, and each Ui.next closes the top screen before
 * tapping the next menu path, so these steps must run in this order; each refusal is read from the
 * latest toast or the open dialog's text.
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

/** Refusals on the transfer and password screens: a wrong bank password, too much out, no amount; a confirmation that
 * differs, a wrong old password. Nothing changes on the server. */
@RunWith(RobolectricTestRunner.class)
public class TransferPasswordRulesTest {
	@Test
	public void refusals() throws Exception {
		Program p = new Program();
		try {
			Ui.menu(p, "银证转帐", "资金转入");
			// Fetched once here and read again after the refusals to compare cash, bank balance
			// and password.
			TradeBook.Account acc = p.trade.book().accounts.get("10001001");
			Activity a = p.current();
			Ui.fill(a, R.id.tzt_yzzz_edit_amount, "1000");
			Ui.fill(a, R.id.tzt_yzzz_edit_bankpassword, "000000");
			Ui.toolbar(p, "确定");
			assertEquals("银行密码错误", Logins.toast());
			Ui.fill(a, R.id.tzt_yzzz_edit_amount, "0");
			Ui.toolbar(p, "确定");
			assertEquals("输入金额无效", Logins.toast());

			Ui.next(p, "资金转出");
			a = p.current();
			Ui.fill(a, R.id.tzt_yzzz_edit_amount, "100000.01");
			Ui.fill(a, R.id.tzt_yzzz_edit_password, "111111");
			Ui.toolbar(p, "确定");
			assertEquals("可取资金不足", Logins.toast());
			// 100000.01 is one cent more than the 100000 cash asserted just below.
			assertEquals(100000, acc.cash, 0.001);
			assertEquals(50000, acc.banks.get(0).balance, 0.001);

			// Two screens are closed: the transfer-out screen, then the one beneath it, before
			// 修改密码 and 交易密码 are tapped.
			Ui.next(p);
			Ui.next(p, "修改密码", "交易密码");
			a = p.current();
			Ui.fill(a, R.id.tzt_pwd_edit_old, "111111");
			Ui.fill(a, R.id.tzt_pwd_edit_new, "654321");
			Ui.fill(a, R.id.tzt_pwd_edit_confirm, "654320");
			Ui.toolbar(p, "确定");
			assertTrue(Ui.seen(p), Ui.seen(p).contains("确认密码和新密码必须相同！"));
			Ui.ok(p);
			// The new-password field still holds 654321, so only the old password is wrong this
			// time.
			Ui.fill(a, R.id.tzt_pwd_edit_old, "111112");
			Ui.fill(a, R.id.tzt_pwd_edit_confirm, "654321");
			Ui.toolbar(p, "确定");
			assertTrue(Ui.seen(p), Ui.seen(p).contains("原密码错误"));
			assertEquals("111111", acc.password);
		} finally {
			p.stop();
		}
	}
}
