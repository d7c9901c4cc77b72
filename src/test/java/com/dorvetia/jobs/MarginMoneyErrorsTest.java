/*
 * Walks cash repayment, both transfer directions and password change through inputs that get
 * refused. Each message is read either from a dialog with answer or from a toast. Between screens
 * the test returns to the margin menu. At the end it checks under the book's lock that cash and
 * the trade password are unchanged.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Harmless mistakes on cash repayment, margin bank transfer and margin password show their messages; nothing moves. */
@RunWith(RobolectricTestRunner.class)
public class MarginMoneyErrorsTest {
	@Test
	public void mistakesShowTheirMessages() throws Exception {
		Program p = new Program();
		try {
			Activity menu = Margin.menu(p);
			TradeBook.Account c = p.trade.book().account(Logins.CREDIT_ACCOUNT);
			double cash = c.cash;

			Margin.cell(p, "现金还款");
			// An empty amount is refused with a dialog.
			Margin.press(p, "确定");
			assertEquals("输入金额不正确", Margin.answer(p));
			// The amount is one more than the whole-yuan part of cash, so it exceeds what is
			// available; for example, cash 5000.75 gives 5001.
			Margin.type(p, R.id.tztrzrqtrade_zjhk_tomoney, String.valueOf((long) cash + 1));
			Margin.press(p, "确定");
			// This refusal comes back as a toast, not a dialog, so toast reads it.
			assertEquals("可用资金不足", MarginOrderErrorsTest.toast(p));
			Margin.back(p, menu);

			Margin.cell(p, "银证转帐");
			Margin.type(p, R.id.tztrzrqtrade_yzzz_edit_amount, "1000");
			Margin.press(p, "确定");
			assertEquals("请输入银行密码", Margin.answer(p));
			Margin.type(p, R.id.tztrzrqtrade_yzzz_edit_bankpassword, "000000");
			Margin.press(p, "确定");
			assertEquals("银行密码错误", MarginOrderErrorsTest.toast(p));
			Margin.back(p, menu);

			Margin.cell(p, "证券转银");
			Margin.type(p, R.id.tztrzrqtrade_yzzz_edit_amount, "1000");
			Margin.type(p, R.id.tztrzrqtrade_yzzz_edit_fundpassword, "000000");
			Margin.press(p, "确定");
			assertEquals("资金密码错误", MarginOrderErrorsTest.toast(p));
			Margin.back(p, menu);
			Margin.cell(p, "证券转银");
			// The fund password is right this time and the amount exceeds cash, so the expected
			// refusal is 可取资金不足.
			Margin.type(p, R.id.tztrzrqtrade_yzzz_edit_amount, String.valueOf((long) cash + 1));
			Margin.type(p, R.id.tztrzrqtrade_yzzz_edit_fundpassword, Logins.PASSWORD);
			Margin.press(p, "确定");
			assertEquals("可取资金不足", MarginOrderErrorsTest.toast(p));
			Margin.back(p, menu);

			Margin.cell(p, "修改密码");
			// The new and confirm passwords differ here.
			MarginPasswordJobTest.change(p, Logins.PASSWORD, "123456", "654321");
			assertEquals("确认密码和新密码必须相同！", Margin.answer(p));
			Margin.back(p, menu);
			Margin.cell(p, "修改密码");
			// The new passwords match here, but the old one is wrong.
			MarginPasswordJobTest.change(p, "000000", "123456", "123456");
			assertEquals("原密码错误", Margin.answer(p));
			synchronized (p.trade.book()) {
				// No attempt moved cash or changed the trade password.
				assertEquals(cash, c.cash, 1e-6);
				assertEquals(Logins.PASSWORD, c.password);
			}
		} finally {
			p.stop();
		}
	}
}
