/*
 * Opens entries of the settings menu (3429) after the phone login. It checks the about page and
 * its hotline call, the customer-service screen and the three asset pages loaded into a WebView,
 * then turns on the debug log and views and clears it. entry() sends 3429, clicks the label and
 * settles after each step, so every check starts from a fresh settings menu.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityAbout;
import com.dorvetia.tzt.android.app.tztActivityServerPart;
import com.dorvetia.tzt.android.app.tztActivityShowLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About (3436) and its call, customer service (3433), the info pages (1506-1508), and the log view and clear (3595, 3596). */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesJobTest {
	@Test
	public void aboutServiceInfoPagesAndLog() throws Exception {
		Program p = Jobs.loggedIn("3400");
		try {
			entry(p, "版本信息");
			assertEquals(tztActivityAbout.class, p.current().getClass());
			// The hotline number is read from the string resource, so the checks follow whatever
			// the resource holds.
			String phone = p.current().getString(R.string.tzt_CompanyInfo_Phone);
			assertTrue(Program.visibleText(p.current()).contains(Program.settings().get("TZTAPPVERSION")));
			Jobs.click(p, phone);
			assertTrue(Program.visibleText(p.current()).contains("确定拨打客服热线:" + phone + "?"));
			Jobs.answer(p, Jobs.OK);
			// The call intent is the newest one the program sent out after OK on the confirm
			// dialog.
			Intent call = p.outside.get(p.outside.size() - 1);
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + phone, call.getDataString());
			entry(p, "客服电话");
			assertEquals(tztActivityServerPart.class, p.current().getClass());
			Jobs.click(p, "返回");
			assertTrue(p.current().getClass() != tztActivityServerPart.class);
			String[][] pages = { { "免责条款", "tzt_duty.html" }, { "风险提示", "tzt_fxts.html" }, { "开户说明", "tzt_openaccount.html" } };
			for (String[] page : pages) {
				entry(p, page[0]);
				WebView web = p.current().findViewById(R.id.tzt_browser);
				assertEquals("file:///android_asset/" + page[1], shadowOf(web).getLastLoadedUrl());
			}
			// the log entries show in the settings menu once 调试日志 is on; a report table then logs its loads
			p.send("key=3430\r\n");
			p.settle(600);
			p.current().findViewById(R.id.tztjoumallogtext).performClick();
			Jobs.back(p);
			// Opens a report table, whose data load is what the log is expected to record.
			p.send("key=3404\r\n");
			p.settle(1000);
			entry(p, "显示日志");
			assertEquals(tztActivityShowLog.class, p.current().getClass());
			assertTrue(log(p).contains("tztActivityReportTable:ForceReloadData"));
			entry(p, "清空日志");
			entry(p, "显示日志");
			// After 清空日志 the log view must show nothing.
			assertEquals("", log(p));
		} finally {
			p.stop();
		}
	}

	private static String log(Program p) {
		return ((TextView) p.current().findViewById(R.id.tzt_ic_text)).getText().toString();
	}

	private static void entry(Program p, String label) {
		p.send("key=3429\r\n");
		p.settle(600);
		Jobs.click(p, label);
		p.settle(600);
	}
}
