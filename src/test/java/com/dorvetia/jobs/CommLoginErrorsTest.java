/*
 * Turns on comm login through a setting, opens the login screen for 3817 and checks the message
 * for each mistake. A ten-digit phone is refused by both registration and login. Registering an
 * eleven-digit phone that is already known returns its existing comm password. A wrong password
 * shows a toast and leaves the same login screen on top.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.jybase.tztActivityCommLogin;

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
			Logins.setting(p, "tztcommlogin", "1");
			Activity login = Logins.screen(p, "3817", "", "", tztActivityCommLogin.class);
			EditText phone = login.findViewById(R.id.tzt_login_mobilecode);

			// Ten digits is one short of the eleven used below, so both buttons answer with the
			// same message.
			phone.setText("1390013900");
			assertTrue(Logins.press(p, R.id.tzt_btnreguser).contains("请输入正确的手机号"));
			assertTrue(Logins.press(p, R.id.tzt_btnreg).contains("请输入正确的手机号"));
			phone.setText("13900139000");
			assertTrue(Logins.press(p, R.id.tzt_btnreguser).contains("该手机号已注册,通讯密码:666666"));

			((EditText) login.findViewById(R.id.tzt_login_passcode)).setText("666660");
			login.findViewById(R.id.tzt_btnreg).performClick();
			// The wrong-password answer arrives later as a toast, so it is waited for before being
			// compared.
			Logins.until(p, () -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("通讯密码错误", ShadowToast.getTextOfLatestToast());
			assertSame(login, p.current());
		} finally {
			p.stop();
		}
	}
}
