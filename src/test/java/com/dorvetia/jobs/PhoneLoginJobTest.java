package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityRoot;
import com.dorvetia.tzt.android.jybase.tztActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Phone login (3201) with an activation code (setting tztloginoptype=1, as the code reads it): 获取激活码 (224)
 * registers a new phone and tells its code, 登录 (223) with that code logs in and the pending 委托交易 menu
 * opens; the next time the login screen opens it logs in by itself with the saved mobile code and check key.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginJobTest {
	@Test
	public void activationCodeLoginThenSavedCredentials() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			Logins.setting(p, "tztloginoptype", "1");
			String phone = "13700137000";
			Activity login = Logins.screen(p, "3817", "", phone, tztActivityLogin.class);
			((EditText) login.findViewById(R.id.tzt_login_mobilecode)).setText(phone);
			login.findViewById(R.id.tzt_btngetactive).performClick();
			Logins.until(p, () -> Logins.toast() != null);
			String code = p.trade.book().users.get(phone).activeCode;
			assertEquals("激活码已发送至" + phone + ",激活码:" + code, Logins.toast());

			((EditText) login.findViewById(R.id.tzt_login_passcode)).setText(code);
			login.findViewById(R.id.tzt_btnreg).performClick();
			Logins.until(p, () -> p.current() instanceof tztActivityRoot);
			assertTrue(Program.visibleText(p.current()).contains("连心锁"));

			// the next start of the login screen: the saved phone logs in by itself
			int opened = p.opened.size();
			p.send("key=3201\r\nJYAccountKind=2\r\n");
			Logins.until(p, () -> p.replies.stream().anyMatch(r -> r.contains("用户登陆成功")));
			Activity again = p.opened.get(opened);
			assertTrue(again instanceof tztActivityLogin);
			assertEquals(phone, ((EditText) again.findViewById(R.id.tzt_login_mobilecode)).getText().toString());
			assertTrue(again.isFinishing());
			assertTrue(p.replies.toString(), p.replies.contains("key=3201\r\nerrorno=1\r\nerrormsg=用户登陆成功\r\nMOBILE=" + phone + "\r\n"));
		} finally {
			p.stop();
		}
	}
}
