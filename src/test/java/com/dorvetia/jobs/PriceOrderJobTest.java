package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.QuoteMarket;
import com.dorvetia.tzt.android.chart.ProtocolField;
import com.dorvetia.tzt.android.jybase.TztJyActivityBuySell;
import com.dorvetia.tzt.android.jybase.tztActivityLogin;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.protocol.TradeRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 3813: a double tap on an ask or a bid price of the quote board asks for the order screen with that price and
 * direction; without a trade login the program first opens the logins, which carry the request on to the order screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PriceOrderJobTest {
	@Test
	public void tapAskAndBid() throws Exception {
		Program p = Charts.program();
		try {
			Charts.trend(p, "600000");
			for (int k = 0; k < 3; k++) {
				QuoteBoardJobTest.swipeLeft(p);
			}
			assertEquals(3418, (int) Charts.get(p.current(), "activityKind"));
			QuoteMarket.Quote q = p.quote.market().quote("600000");
			Activity board = p.current();
			// ask 1: buy at that price (flag 1); bid 2: sell (flag 2)
			int[][] taps = { { q.ask(1), 1 }, { q.bid(2), 2 } };
			for (int[] tap : taps) {
				Charts.draw(board);
				Object cell = cell(board, tap[0]);
				Bounds b = Charts.get(cell, "header");
				Charts.doubleTap(Charts.chart(board), (b.left + b.right) / 2, (b.top + b.bottom) / 2);
				p.settle(1000);
				if (tap == taps[0]) { // the first tap asks for the logins; the second finds them held
					assertTrue(p.current() instanceof tztActivityLogin);
					ProtocolField field = new ProtocolField();
					ProtocolField.decode(field, p.current().getIntent().getByteArrayExtra("YlsMsg"), 0);
					assertEquals(3813, field.fieldId);
					TradeRecord order = (TradeRecord) field.value;
					assertEquals(tap[0] / 1000.0, order.price, 1e-9);
					assertEquals(tap[1], order.flag);
					assertEquals("600000", order.detail.header.name);
					// the logins carry the request on to the order screen, with that price and direction
					Logins.pass(p, Logins.ACCOUNT, Logins.PASSWORD);
				}
				Activity screen = p.current();
				assertTrue(Program.visibleText(screen), screen instanceof TztJyActivityBuySell);
				assertTrue(Program.visibleText(screen), Program.visibleText(screen).startsWith(tap[1] == 1 ? "买入股票" : "卖出股票"));
				assertEquals(String.format("%f", tap[0] / 1000f), ((EditText) screen.findViewById(R.id.tztedtprice)).getText().toString());
				assertEquals("600000", ((EditText) screen.findViewById(R.id.tztedtstockcode)).getText().toString());
				// the phone's back key leaves the order screen
				while (p.current() != board) {
					Jobs.back(p);
				}
			}
		} finally {
			p.stop();
		}
	}

	/** The price cell of the board that shows this price. */
	static Object cell(Activity board, int price) {
		for (Object c : (Object[]) Charts.get(board, "chartView.controller.extraPainter.cells")) {
			if (c != null && (byte) Charts.get(c, "flag") != 0 && Math.abs((double) Charts.get(c, "price") * 1000 - price) < 0.5) {
				return c;
			}
		}
		throw new AssertionError("no cell of " + price);
	}
}
