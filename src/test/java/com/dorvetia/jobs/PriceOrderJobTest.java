package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.QuoteMarket;
import com.dorvetia.stubs.TradeBook;
import com.dorvetia.tzt.android.chart.ProtocolField;
import com.dorvetia.tzt.android.jybase.TztJyActivityBuySell;
import com.dorvetia.tzt.android.jybase.tztActivityLogin;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.protocol.PriceCell;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 3813: a double tap on an ask or a bid price of the quote board asks for the order screen with that price and
 * direction; without a trade login the program first opens the logins, which carry the request on to the order screen,
 * where the order is booked at that price.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PriceOrderJobTest {
	@Test
	public void tapAskAndBid() throws Exception {
		Program p = Charts.program();
		try {
			// an ask of 600036: buy at that price (flag 1); a bid of 600000, which the account holds: sell (flag 2)
			Object[][] taps = { { "600036", 1 }, { "600000", 2 } };
			for (Object[] tap : taps) {
				String code = (String) tap[0];
				int flag = (int) tap[1];
				Charts.trend(p, code);
				for (int k = 0; k < 3; k++) {
					QuoteBoardJobTest.swipeLeft(p);
				}
				assertEquals(3418, (int) Charts.get(p.current(), "activityKind"));
				QuoteMarket.Quote q = p.quote.market().quote(code);
				int price = price(q, flag == 1);
				Activity board = p.current();
				Charts.draw(board);
				Object cell = cell(board, price);
				Bounds b = Charts.get(cell, "bounds");
				Charts.doubleTap(Charts.chart(board), (b.left + b.right) / 2, (b.top + b.bottom) / 2);
				p.settle(1000);
				if (tap == taps[0]) { // the first tap asks for the logins; the second finds them held
					assertTrue(p.current() instanceof tztActivityLogin);
					ProtocolField field = new ProtocolField();
					ProtocolField.decode(field, p.current().getIntent().getByteArrayExtra("YlsMsg"), 0);
					assertEquals(3813, field.fieldId);
					PriceCell order = (PriceCell) field.value;
					assertEquals(price / 1000.0, order.price, 1e-9);
					assertEquals(flag, order.flag);
					assertEquals(code, order.detail.header.name);
					// the logins carry the request on to the order screen, with that price and direction
					Logins.pass(p, Logins.ACCOUNT, Logins.PASSWORD);
				}
				Activity screen = p.current();
				assertTrue(Program.visibleText(screen), screen instanceof TztJyActivityBuySell);
				assertTrue(Program.visibleText(screen), Program.visibleText(screen).startsWith(flag == 1 ? "买入股票" : "卖出股票"));
				assertEquals(String.format("%f", price / 1000.0), ((EditText) screen.findViewById(R.id.tztedtprice)).getText().toString());
				assertEquals(code, ((EditText) screen.findViewById(R.id.tztedtstockcode)).getText().toString());
				// the order is booked at exactly the tapped price
				Ui.type(p, R.id.tztedtcount, "100");
				Ui.toolbar(p, "确定");
				Ui.ok(p);
				Ui.ok(p);
				List<TradeBook.Order> orders = p.trade.book().accounts.get(Logins.ACCOUNT).orders;
				TradeBook.Order booked = orders.get(orders.size() - 1);
				assertTrue(Ui.seen(p), booked.code.equals(code) && booked.direction.equals(flag == 1 ? "B" : "S"));
				assertEquals(price / 1000.0, booked.price, 0);
				// the phone's back key leaves the order screen
				while (p.current() != board) {
					Jobs.back(p);
				}
			}
		} finally {
			p.stop();
		}
	}

	/** The first ask or bid of levels 2-5 (level 1 may be the last price's) that a float does not carry to six decimals
	 * (most), else level 2. */
	static int price(QuoteMarket.Quote q, boolean ask) {
		for (int k = 2; k <= 5; k++) {
			double x = (ask ? q.ask(k) : q.bid(k)) / 1000.0;
			if (!String.format("%f", x).equals(String.format("%f", (float) x))) {
				return ask ? q.ask(k) : q.bid(k);
			}
		}
		return ask ? q.ask(2) : q.bid(2);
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
