package com.dorvetia.jobs;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.jybase.tztActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Phone login mistakes: no, a short or a non-mobile phone number, a code of the wrong length, a wrong activation code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginErrorsTest {
	@Test
	public void mistakesShowTheCodesMessages() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			Logins.setting(p, "tztloginoptype", "1");
			Activity login = Logins.screen(p, "3817", "", Logins.MOBILE, tztActivityLogin.class);
			EditText phone = login.findViewById(R.id.tzt_login_mobilecode);
			EditText code = login.findViewById(R.id.tzt_login_passcode);

			assertTrue(Logins.press(p, R.id.tzt_btngetactive).contains("请输入正确的手机号"));
			phone.setText("1380013800");
			assertTrue(Logins.press(p, R.id.tzt_btnreg).contains("请输入正确的手机号"));
			phone.setText("02088888888"); // 11 digits, but no mobile prefix
			assertTrue(Logins.press(p, R.id.tzt_btngetactive).contains("请输入正确的手机号"));
			phone.setText(Logins.MOBILE);
			code.setText("12345");
			assertTrue(Logins.press(p, R.id.tzt_btnreg).contains("请输入正确的激活码"));
			code.setText("0"); // the field adds what is typed: 123450, not the code 123456
			assertTrue(Logins.press(p, R.id.tzt_btnreg).contains("激活码错误"));
			assertSame(login, p.current());
		} finally {
			p.stop();
		}
	}
}
