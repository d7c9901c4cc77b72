package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 修改密码 (4384, 432): the margin trade password, then the margin fund password. */
@RunWith(RobolectricTestRunner.class)
public class MarginPasswordJobTest {
	@Test
	public void changesTradeAndFundPassword() throws Exception {
		Program p = new Program();
		try {
			Margin.open(p, "修改密码");
			TradeBook.Account c = p.trade.book().account(Logins.CREDIT_ACCOUNT);
			change(p, "111111", "246810");
			assertEquals("密码修改成功", Margin.answer(p));

			// an old password typed before switching to the fund password goes with the switch
			Margin.type(p, R.id.tztrzrqtrade_pwd_edit_old, "246810");
			((Spinner) p.current().findViewById(R.id.tztrzrqtrade_pwd_spinner_type)).setSelection(1);
			p.settle(300);
			change(p, c.fundPassword, "135790");
			assertEquals("密码修改成功", Margin.answer(p));
			synchronized (p.trade.book()) {
				assertEquals("246810", c.password);
				assertEquals("135790", c.fundPassword);
			}
		} finally {
			p.stop();
		}
	}

	static void change(Program p, String old, String fresh) {
		change(p, old, fresh, fresh);
	}

	/** Types the old, new and confirmed password, then 确定. */
	static void change(Program p, String old, String fresh, String confirm) {
		Margin.type(p, R.id.tztrzrqtrade_pwd_edit_old, old);
		Margin.type(p, R.id.tztrzrqtrade_pwd_edit_new, fresh);
		Margin.type(p, R.id.tztrzrqtrade_pwd_edit_confirm, confirm);
		Margin.press(p, "确定");
	}
}
