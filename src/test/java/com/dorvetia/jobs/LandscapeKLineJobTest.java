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
		Program p = Charts.program();
		try {
			String[][] stocks = { { "600000", "浦发银行" }, { "000002", "万科A" } };
			for (String[] s : stocks) {
				Charts.trend(p, s[0]);
				Charts.open(p, "K线");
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
				Charts.home(p);
			}
		} finally {
			p.stop();
		}
	}
}
