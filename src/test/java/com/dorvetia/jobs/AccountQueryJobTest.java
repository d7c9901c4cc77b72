package com.dorvetia.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 查询 from the trade menu: funds (3821) and their refresh, holdings (3822) and a row's detail (3399), today's orders (3823)
 * paged, deliveries (3829) in a chosen date range, past trades (3826) in the date page's range. */
@RunWith(RobolectricTestRunner.class)
public class AccountQueryJobTest {
	@Test
	public void queries() throws Exception {
		Program p = new Program();
		try {
			p.quote.market().useClock(Market.at(14, 0)); // prices that hold still
			Ui.menu(p, "查询", "查询资金");
			TradeBook book = p.trade.book();
			TradeBook.Account acc = book.accounts.get("10001001");
			TradeBook.Stock pf = book.stock("600000"), pa = book.stock("000001");
			// cash 100000, shares 1000 of 600000 + 500 of 000001 + 10000 of 510050 at their prices
			double value = 1000 * pf.price + 500 * pa.price + 10000 * book.stock("510050").price;
			assertTrue(Ui.seen(p), Ui.seen(p).contains("\n100000.00\n") && Ui.seen(p).contains(String.format("\n%.2f\n", 100000 + value)));
			acc.cash = 90000;
			Ui.toolbar(p, "刷新");
			assertTrue(Ui.seen(p), Ui.seen(p).contains("\n90000.00\n") && Ui.seen(p).contains(String.format("\n%.2f\n", 90000 + value)));

			Ui.next(p, "查询股票");
			String seen = Ui.seen(p);
			assertTrue(seen, seen.contains("浦发银行") && seen.contains("平安银行") && seen.contains("50ETF"));
			Ui.tap(p, "平安银行");
			Ui.tap(p, "平安银行");
			// a second tap on the chosen row opens its detail (3399); 下条 shows the next row
			seen = Ui.seen(p);
			assertTrue(seen, seen.contains("证券名称\n平安银行\n") && seen.contains(String.format("最新市值\n%.2f\n", 500 * pa.price)));
			Ui.toolbar(p, "下条");
			assertTrue(Ui.seen(p), Ui.seen(p).contains("证券名称\n50ETF\n"));
			p.current().finish();
			p.settle(300);

			TradeBook.Holder sh = acc.holders.get(0);
			// 25 buys from 0.30 under the price, each a cent over the one before
			for (int i = 0; i < 25; i++) {
				book.order(acc, sh, pf, "B", pf.price - 0.30 + i / 100.0, 100, 0, "买入");
			}
			String first = "\n" + pf.format(pf.price - 0.30) + "\n", last = "\n" + pf.format(pf.price - 0.06) + "\n";
			Ui.next(p, "当日委托");
			seen = Ui.seen(p);
			assertTrue(seen, seen.contains(first) && !seen.contains(last));
			Ui.toolbar(p, "下页");
			seen = Ui.seen(p);
			assertTrue(seen, seen.contains(last) && !seen.contains(first));
			Ui.toolbar(p, "上页");
			seen = Ui.seen(p);
			assertTrue(seen, seen.contains(first) && !seen.contains(last));

			Ui.next(p, "查询交割");
			p.current().findViewById(R.id.tztbeginDatePickerwhite).performClick();
			p.settle(300);
			LocalDate from = LocalDate.now().minusDays(4);
			((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
			Ui.ok(p);
			Ui.toolbar(p, "确定");
			// the trades of three days ago, not the one of five days ago
			seen = Ui.seen(p);
			assertTrue(seen, seen.contains("浦发银行") && seen.contains("平安银行"));
			assertFalse(seen, seen.contains("50ETF"));

			// 历史成交 (3826) in the date page's own range, the last 30 days; the 3829 date page is closed first
			p.current().finish();
			p.settle(300);
			Ui.next(p, "历史成交");
			Ui.toolbar(p, "确定");
			seen = Ui.seen(p);
			assertTrue(seen, seen.contains("浦发银行") && seen.contains("50ETF"));
		} finally {
			p.stop();
		}
	}
}
