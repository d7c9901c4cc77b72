package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityRoot;
import com.dorvetia.tzt.android.jybase.tztActivityCustomerAddData;
import com.dorvetia.tzt.android.jybase.tztActivityCustomerBackData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reserved message: 信息录入 (4354) on the trade menu sends the user through the logins first, then asks for a text when it is
 * empty and sets a new message (515) on the server; 预留信息 (4352) reads it back (514).
 */
@RunWith(RobolectricTestRunner.class)
public class ReservedMessageJobTest {
	@Test
	public void writeThenReadTheReservedMessage() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			Activity menu = Logins.open(p, "3817", "");
			assertTrue(menu instanceof tztActivityRoot);
			Logins.tap(p, "信息录入");
			Activity add = Logins.pass(p, Logins.ACCOUNT, Logins.PASSWORD);
			assertTrue(add instanceof tztActivityCustomerAddData);
			EditText text = add.findViewById(R.id.tztcustomerinfoadddataedit);
			assertTrue(Logins.press(p, R.id.tzt_toolbtn1).contains("请输入预留信息内容"));
			text.setText("春天的约定");
			assertTrue(Logins.press(p, R.id.tzt_toolbtn1).contains("预留信息设置成功"));
			assertEquals("春天的约定", p.trade.book().account(Logins.ACCOUNT).reserved);
			add.onBackPressed();
			Logins.until(p, () -> p.current() == menu);
			Logins.tap(p, "预留信息");
			Activity read = p.current();
			Logins.until(p, () -> Program.visibleText(read).contains("预留消息:"));
			assertTrue(read instanceof tztActivityCustomerBackData);
			assertTrue(Program.visibleText(read).contains("预留消息:春天的约定"));
		} finally {
			p.stop();
		}
	}
}
