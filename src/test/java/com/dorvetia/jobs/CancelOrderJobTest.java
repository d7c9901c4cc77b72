package com.dorvetia.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 3805 撤单 from the buy screen's toolbar: two open orders listed (152), withdrawn one after the other (BATCHWITHDRAW). */
@RunWith(RobolectricTestRunner.class)
public class CancelOrderJobTest {
	static void order(Program p, String code, String price, String count) {
		Ui.type(p, R.id.tztedtstockcode, code);
		Ui.type(p, R.id.tztedtprice, price);
		Ui.type(p, R.id.tztedtcount, count);
		Ui.toolbar(p, "确定");
		Ui.ok(p);
		Ui.ok(p);
	}

	@Test
	public void withdrawOne() throws Exception {
		Program p = new Program();
		try {
			p.quote.market().useClock(Market.at(14, 0)); // prices that hold still
			Logins.open(p, "3814", "");
			TradeBook.Account acc = p.trade.book().accounts.get("10001001");
			TradeBook.Stock pf = p.trade.book().stock("600000"), pa = p.trade.book().stock("000001");
			// limits under the ask stay open
			order(p, "600000", pf.format(pf.price - 0.50), "300");
			order(p, "000001", pa.format(pa.price - 0.30), "200");
			String first = String.valueOf(acc.orders.get(acc.orders.size() - 2).id);
			String second = String.valueOf(acc.orders.get(acc.orders.size() - 1).id);
			Ui.toolbar(p, "撤单");
			String seen = Ui.seen(p);
			assertTrue(seen, seen.contains(first) && seen.contains("浦发银行") && seen.contains(second) && seen.contains("平安银行"));
			// the last open orders one after another (a tap selects the second; the first is then row 0, selected): the list
			// asked again keeps only those still open (the result message, when it still shows, names the cancelled one)
			for (String id : new String[] { second, first }) {
				if (id == second) {
					Ui.tap(p, id);
				}
				Ui.toolbar(p, "撤单");
				assertTrue(Ui.seen(p), Ui.seen(p).contains("您确定对所选委托进行撤单处理吗"));
				Ui.ok(p);
				assertTrue(acc.order(id).cancelled);
				assertFalse(acc.order(first).cancelled && id == second);
				p.settle(800);
				View screen = p.current().getWindow().getDecorView();
				assertTrue(Ui.seen(p), Screens.find(screen, id) == null && (Screens.find(screen, first) != null) == (id == second));
			}
		} finally {
			p.stop();
		}
	}
}
