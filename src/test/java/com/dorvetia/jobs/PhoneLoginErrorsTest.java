package com.dorvetia.jobs;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.jybase.tztActivityLogin;
import com.dorvetia.tzt.android.net.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Phone login mistakes: no or a short phone number, a code of the wrong length, a wrong activation code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginErrorsTest {
	@Test
	public void mistakesShowTheCodesMessages() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			AppConfig.getInstance(p.host());
			AppConfig.sysSettings.map.put("TZTLOGINOPTYPE", "1");
			p.submit("3817", Logins.ACCOUNT, "", Logins.MOBILE, false);
			Logins.until(p, () -> p.current() instanceof tztActivityLogin);
			Activity login = p.current();
			EditText phone = login.findViewById(R.id.tzt_login_mobilecode);
			EditText code = login.findViewById(R.id.tzt_login_passcode);

			login.findViewById(R.id.tzt_btngetactive).performClick();
			p.settle(100);
			assertTrue(Logins.answerDialog(p).contains("请输入正确的手机号"));
			phone.setText("1380013800");
			login.findViewById(R.id.tzt_btnreg).performClick();
			p.settle(100);
			assertTrue(Logins.answerDialog(p).contains("请输入正确的手机号"));
			phone.setText(Logins.MOBILE);
			code.setText("12345");
			login.findViewById(R.id.tzt_btnreg).performClick();
			p.settle(100);
			assertTrue(Logins.answerDialog(p).contains("请输入正确的激活码"));
			code.setText("0"); // the field adds what is typed: 123450, not the code 123456
			login.findViewById(R.id.tzt_btnreg).performClick();
			Logins.until(p, () -> Program.visibleText(login).contains("激活码错误"));
			assertTrue(Logins.answerDialog(p).contains("激活码错误"));
			assertSame(login, p.current());
		} finally {
			p.stop();
		}
	}
}
