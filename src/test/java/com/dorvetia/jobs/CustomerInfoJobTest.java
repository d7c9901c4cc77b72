/*
 * Opens 3834 as a host app would and checks that the form shows the customer's name, phone, mail
 * and street from the trade book. It then fills three fields and presses 修改. Account 10001001 must
 * then hold all three new values, and a success message shows.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 3834 信息修改 sent as a host app does: the customer's info shown, then a new phone, mail and street saved. */
@RunWith(RobolectricTestRunner.class)
public class CustomerInfoJobTest {
	@Test
	public void viewAndChange() throws Exception {
		Program p = new Program();
		try {
			Logins.open(p, "3834", "");
			TradeBook.Account acc = p.trade.book().accounts.get("10001001");
			String seen = Ui.seen(p);
			assertTrue(seen, seen.contains("张三") && seen.contains("13800138000") && seen.contains("zhangsan@example.com")
					&& seen.contains("浦东新区示例路1号"));
			Activity a = p.current();
			// Only phone, mail and street are edited; the name field is left as shown.
			Ui.fill(a, R.id.tzt_user_edit_mobile, "13912345678");
			Ui.fill(a, R.id.tzt_user_edit_email, "zs@example.org");
			Ui.fill(a, R.id.tzt_user_edit_add, "徐汇区示例路2号");
			Ui.toolbar(p, "修改");
			assertEquals("13912345678", acc.mobile);
			assertEquals("zs@example.org", acc.email);
			assertEquals("徐汇区示例路2号", acc.street);
			assertTrue(Ui.seen(p), Ui.seen(p).contains("客户信息修改成功"));
		} finally {
			p.stop();
		}
	}
}
