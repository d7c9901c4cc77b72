package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityTechHor;
import com.dorvetia.tzt.android.net.MessageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 3447 and 3448: the landscape (full-screen) K-line of the K-line screen's stock, and closing it again. No control
 * of the program sends 3447, so the test sends it through the program's message router, as the program would.
 */
@RunWith(RobolectricTestRunner.class)
public class LandscapeKLineJobTest {
	@Test
	public void landscapeOfTwoStocks() throws Exception {
		Program p = new Program();
		try {
			p.quote.market().useClock(Market.at(14, 0));
			p.settle(300);
			String[][] stocks = { { "600000", "浦发银行" }, { "000002", "万科A" } };
			for (String[] s : stocks) {
				p.send("key=3401\r\nStockCode=" + s[0] + "\r\n");
				p.settle(1500);
				Charts.press(p.current(), "K线");
				p.settle(1500);
				Activity kline = p.current();
				MessageRouter.forwardMessage(3447, null, 0);
				p.settle(1500);
				assertTrue(p.current() instanceof tztActivityTechHor);
				assertTrue(Program.visibleText(p.current()).contains(s[1] + "  " + s[0]));
				assertEquals(10, (short) Charts.get(p.current(), "chartView.controller.status"));
				KLineJobTest.assertBars(p.quote.market().bars(s[0], 0, 1), Charts.get(p.current(), "chartView.controller.mainPainter.nodeView"));
				MessageRouter.forwardMessage(3448, null, 0);
				p.settle(500);
				assertEquals(kline, p.current());
				while (p.current() != p.host()) {
					Charts.press(p.current(), "返回");
					p.settle(300);
				}
			}
		} finally {
			p.stop();
		}
	}
}
