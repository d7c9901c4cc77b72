package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.jybase.tztActivityCommLogin;
import com.dorvetia.tzt.android.net.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Comm login mistakes: a short phone number (registration and login), a wrong comm password, a phone registered twice. */
@RunWith(RobolectricTestRunner.class)
public class CommLoginErrorsTest {
	@Test
	public void mistakesShowTheCodesMessages() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			AppConfig.getInstance(p.host());
			AppConfig.sysSettings.map.put("TZTCOMMLOGIN", "1");
			AppConfig.commLogin = true;
			p.submit("3817", Logins.ACCOUNT, "", "", false);
			Logins.until(p, () -> p.current() instanceof tztActivityCommLogin);
			Activity login = p.current();
			EditText phone = login.findViewById(R.id.tzt_login_mobilecode);

			phone.setText("1390013900");
			login.findViewById(R.id.tzt_btnreguser).performClick();
			p.settle(100);
			assertTrue(Logins.answerDialog(p).contains("请输入正确的手机号"));
			login.findViewById(R.id.tzt_btnreg).performClick();
			p.settle(100);
			assertTrue(Logins.answerDialog(p).contains("请输入正确的手机号"));

			phone.setText("13900139000");
			login.findViewById(R.id.tzt_btnreguser).performClick();
			Logins.until(p, () -> Program.visibleText(login).contains("[dialog]"));
			assertTrue(Logins.answerDialog(p).contains("该手机号已注册,通讯密码:666666"));

			((EditText) login.findViewById(R.id.tzt_login_passcode)).setText("666660");
			login.findViewById(R.id.tzt_btnreg).performClick();
			Logins.until(p, () -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("通讯密码错误", ShadowToast.getTextOfLatestToast());
			assertSame(login, p.current());
		} finally {
			p.stop();
		}
	}
}
