package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.PacketHandler;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start-up: the first request reads the settings asset and opens the quote link (guest login 354, answered by 290,
 * then the timetable 1801) and the trade links (Action 46); idle links keep alive (quote after 10 s, trade after
 * 15 s), and a quote link that hears nothing for 50 s logs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpJobTest {
	@Test
	public void linksOpenKeepAliveAndReconnect() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			assertEquals("the host screen alone starts nothing", "[]", p.quote.received.toString());
			p.submit("3817", "10001001", "", "13800138000", false);
			// the timetable's reply (its pages) comes after the server has read the request
			Screens.waitFor(p, () -> p.quote.received.size() >= 2 && p.trade.received.size() >= 2
					&& PacketHandler.getCachedPage((short) 0x1101) != null
					&& PacketHandler.getCachedPage((short) 0x1201) != null, 10000);
			// the login screen shows the notice the settings asset gives
			assertTrue(Program.visibleText(p.current()).contains("请输入手机号码登录"));
			assertEquals(Arrays.asList(354, 1801), p.quote.received);
			assertEquals(UiEvent.TConnectConn, AppConfig.quoteConnection.connectState);
			assertNotNull(PacketHandler.getCachedPage((short) 0x1101));
			assertNotNull(PacketHandler.getCachedPage((short) 0x1201));
			// the trade link and the push link each open with Action 46
			assertEquals(Arrays.asList("46", "46"), p.trade.received);
			assertEquals(UiEvent.TConnectConn, AppConfig.tradeConnection.connectState);

			Screens.waitFor(p, () -> p.quote.received.contains(0x0905) && p.trade.received.size() > 2, 20000);
			assertEquals(Arrays.asList(354, 1801, 0x0905), p.quote.received.subList(0, 3));
			assertEquals(3, Collections.frequency(p.trade.received, "46"));

			// 50 s without data from the quote server: the link connects and logs in again
			int before = p.quote.received.size();
			AppConfig.quoteConnection.lastDataTime -= 50000;
			Screens.waitFor(p, () -> p.quote.received.size() > before && AppConfig.quoteConnection.connectState == UiEvent.TConnectConn, 10000);
			assertEquals(Arrays.asList(354), p.quote.received.subList(before, before + 1));
			assertEquals(UiEvent.TConnectConn, AppConfig.quoteConnection.connectState);
		} finally {
			p.stop();
		}
	}
}
