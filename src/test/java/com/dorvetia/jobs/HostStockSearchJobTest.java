package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityTrend;
import com.dorvetia.tzt.android.net.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 3401 from the host: the stock is searched, its trend screen opens and the host hears its name; 3413 stops that report. */
@RunWith(RobolectricTestRunner.class)
public class HostStockSearchJobTest {
	@Test
	public void searchOpensTheTrendAndTellsTheHost() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			String[][] stocks = { { "600000", "浦发银行", "上证领先" }, { "000001", "平安银行", "深证领先" } };
			for (String[] s : stocks) {
				assertEquals(1, p.send("key=3401\r\nStockCode=" + s[0] + "\r\n"));
				Screens.waitFor(p, tztActivityTrend.class, s[1] + "  " + s[0]);
				assertEquals(tztActivityTrend.class, p.current().getClass());
				// a second trend screen may follow when its data comes before the first is created (the code's own
				// threading: MessageRouter.routeDisplay reads the top screen on the network thread); back passes both
				p.settle(300);
				String shown = Program.visibleText(p.current());
				assertTrue(shown, shown.startsWith("[" + s[2] + "]\n" + s[1] + "  " + s[0] + "\n"));
				assertEquals("key=3401\r\nerrorno=1\r\nerrormsg=" + s[1] + "\r\n", p.replies.remove(0));
				while (p.current() != p.host()) {
					Screens.tap(p, "返回");
				}
			}

			// 3413 right after 3401, before the answer is read: no screen, no report
			int opened = p.opened.size();
			synchronized (AppConfig.quoteConnection) { // holds the quote thread between its reads, as a slow link would
				p.send("key=3401\r\nStockCode=601688\r\n");
				p.send("key=3413\r\n");
			}
			p.settle(500);
			assertEquals(opened, p.opened.size());
			assertEquals("[]", p.replies.toString());
		} finally {
			p.stop();
		}
	}
}
