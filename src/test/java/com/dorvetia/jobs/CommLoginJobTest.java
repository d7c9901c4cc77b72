package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityRoot;
import com.dorvetia.tzt.android.jybase.tztActivityCommLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Comm login (3201 when the setting tztcommlogin=1, as AppConfig reads it): 试用注册 (206) registers a new phone
 * and tells its comm password, 登录 with it (204) logs in and the pending 委托交易 menu opens; the next time the
 * screen opens it shows the saved phone and (with 保存密码 on) the saved password, and 登录 logs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class CommLoginJobTest {
	@Test
	public void trialRegistrationThenCommLogin() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			Logins.setting(p, "tztcommlogin", "1");
			String phone = "13600136000";
			Activity login = Logins.screen(p, "3817", "", phone, tztActivityCommLogin.class);
			((EditText) login.findViewById(R.id.tzt_login_mobilecode)).setText(phone);
			assertTrue(Logins.press(p, R.id.tzt_btnreguser).contains("注册成功,通讯密码:136000"));
			((EditText) login.findViewById(R.id.tzt_login_passcode)).setText("136000");
			((ToggleButton) login.findViewById(R.id.tzt_savepwd)).setChecked(true);
			login.findViewById(R.id.tzt_btnreg).performClick();
			Logins.until(p, () -> p.current() != login);
			assertTrue(p.current() instanceof tztActivityRoot);
			assertTrue(Program.visibleText(p.current()).contains("交易登录"));

			p.send("key=3201\r\nJYAccountKind=2\r\n");
			Logins.until(p, () -> p.current() instanceof tztActivityCommLogin);
			Activity again = p.current();
			assertEquals(phone, ((EditText) again.findViewById(R.id.tzt_login_mobilecode)).getText().toString());
			assertEquals("******", ((EditText) again.findViewById(R.id.tzt_login_passcode)).getText().toString());
			again.findViewById(R.id.tzt_btnreg).performClick();
			Logins.until(p, () -> again.isFinishing());
			assertTrue(p.replies.toString(), p.replies.contains("key=3201\r\nerrorno=1\r\nerrormsg=用户登陆成功\r\nMOBILE=" + phone + "\r\n"));
		} finally {
			p.stop();
		}
	}
}
