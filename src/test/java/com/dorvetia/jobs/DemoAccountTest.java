/*
 * Sends 3201 with account kind 1 while the root screen is on top and checks that the screen class
 * does not change. It then taps 委托交易 and waits for the refusal text.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityRoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 3201 with an account kind other than 2 opens nothing and marks a demo user, whom the trade functions turn away. */
@RunWith(RobolectricTestRunner.class)
public class DemoAccountTest {
	@Test
	public void demoUserGetsTheCodesMessage() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			Logins.home(p);
			assertEquals(tztActivityRoot.class, p.current().getClass());
			assertEquals(1, p.send("key=3201\r\nJYAccountKind=1\r\n"));
			p.settle(300);
			assertEquals(tztActivityRoot.class, p.current().getClass());

			// The refusal appears on the root screen itself, not on a new screen, so the class is
			// checked again after the wait.
			Screens.tap(p, "委托交易");
			Screens.waitFor(p, tztActivityRoot.class, "很抱歉");
			assertEquals(tztActivityRoot.class, p.current().getClass());
			String shown = Program.visibleText(p.current());
			assertTrue(shown, shown.contains("很抱歉！该功能仅对示例证券用户提供,请退出程序重新登陆。"));
		} finally {
			p.stop();
		}
	}
}
