package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.start.Program;

import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Trade login mistakes: empty account or password, missing or wrong captcha (checked on the phone), a wrong
 * password and an unknown account (the server's refusal as a tip), an empty or wrong dynamic password.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginErrorsTest {
	@Test
	public void mistakesShowTheCodesMessages() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			Activity login = Logins.tradeLogin(p, "3814", "600000");
			EditText account = login.findViewById(R.id.tzt_logname_in);
			EditText password = login.findViewById(R.id.tzt_pwd_in);
			EditText captcha = login.findViewById(R.id.tzt_safe_sel_yzm_edit);

			assertEquals("请输入交易账号", press(p, login));
			account.setText(Logins.ACCOUNT);
			assertEquals("请输入交易密码", press(p, login));
			password.setText(Logins.PASSWORD);
			assertEquals("请输入验证码", press(p, login));
			captcha.setText("x");
			assertEquals("请输入正确的验证码", press(p, login));

			Logins.fillTrade(login, Logins.ACCOUNT, "111112");
			assertEquals("交易密码错误", press(p, login));
			Logins.fillTrade(login, "99000009", Logins.PASSWORD);
			assertEquals("资金帐号99000009不存在", press(p, login));

			((Spinner) login.findViewById(R.id.tzt_safe_sel_spinner)).setSelection(2);
			p.settle(100);
			account.setText(Logins.ACCOUNT);
			assertEquals("请输入动态密码", press(p, login));
			((EditText) login.findViewById(R.id.tzt_safe_sel_dtpwd2_edit)).setText("000000");
			assertEquals("动态密码错误", press(p, login));
			assertSame(login, p.current());
		} finally {
			p.stop();
		}
	}

	/** Presses 登录 and returns what the screen tells: its notice dialog, else the tip toast of the server's answer. */
	private static String press(Program p, Activity login) {
		String before = Logins.toast();
		login.findViewById(R.id.tzt_login_buttonsel).performClick();
		Logins.until(p, () -> Program.visibleText(login).contains("[dialog]") || !Objects.equals(Logins.toast(), before));
		String dialog = Logins.answerDialog(p);
		return dialog.isEmpty() ? Logins.toast() : dialog.replace("[dialog]", "").replace("[确定]", "").trim();
	}
}
