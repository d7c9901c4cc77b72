/*
 * Drives the exit flow through the UI and checks its effects: a first 退出 tap is cancelled, then a
 * second one is confirmed. Robolectric's ShadowProcess records the kill instead of ending the test
 * run, so wasKilled can be asserted before and after.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.UiEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Exit (3202) from the home menu: confirmed, it closes the screens and both connections and ends the process. */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {
	@Test
	public void exitFromTheHomeMenu() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			Logins.home(p);
			Screens.tap(p, "退出");
			assertTrue(Program.visibleText(p.current()).contains("确定退出程序？"));
			// Cancelling must leave the process alive, so the later wasKilled check shows that
			// only 确定 kills it.
			Screens.dialogButton(p, "取消");
			assertFalse(ShadowProcess.wasKilled(Process.myPid()));

			Screens.tap(p, "退出");
			Screens.dialogButton(p, "确定");
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
			// The host activity is on top again, so no program screen is left above it.
			assertEquals(p.host(), p.current());
			assertEquals(UiEvent.TConnectCancel, AppConfig.quoteConnection.connectState);
			assertEquals(null, AppConfig.tradeConnection);
		} finally {
			p.stop();
		}
	}
}
