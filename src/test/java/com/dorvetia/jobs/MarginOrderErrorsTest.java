/*
 * Feeds the margin order, vote and collateral-transfer screens inputs that must fail. Each message
 * is checked whether it comes as a dialog or a toast. order fills the code, waits for the stock's
 * name, fills the count and presses 确定. toast waits for a toast, takes its text and clears the
 * record. At the end the order count equals its starting value, so no attempt placed an order.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Harmless mistakes on the margin order, vote and collateral screens show the screen's or the server's message. */
@RunWith(RobolectricTestRunner.class)
public class MarginOrderErrorsTest {
	@Test
	public void mistakesShowTheirMessages() throws Exception {
		Program p = new Program();
		try {
			p.quote.market().useClock(Market.at(14, 0)); // prices that hold still
			Activity menu = Margin.menu(p);
			TradeBook.Account c = p.trade.book().account(Logins.CREDIT_ACCOUNT);
			int orders = c.orders.size();

			Margin.cell(p, "担保买入");
			Margin.press(p, "确定");
			assertEquals("请输入股票代码！", Margin.answer(p));
			Margin.type(p, R.id.tztrzrqtrade_buysell_stockcode, "999999");
			assertEquals("证券代码999999不存在", toast(p));
			order(p, "601688", "");
			assertEquals("请输入委托数量！", Margin.answer(p));
			// one lot more than the cash buys at the price
			order(p, "601688", String.valueOf((long) (c.available() / p.trade.book().stock("601688").price / 100 + 1) * 100));
			// This order raises a confirmation first, and the cash refusal arrives only after it
			// is accepted.
			Ui.ok(p);
			assertEquals("可用资金不足", toast(p));
			Margin.back(p, menu);

			Margin.cell(p, "融资买入");
			order(p, "000002", "100");
			Ui.ok(p);
			// 000002 is refused here because it is not a financing target.
			assertEquals("万科A不是融资标的", toast(p));
			Margin.back(p, menu);

			Margin.cell(p, "客户投票");
			Margin.type(p, R.id.tztrzrqtrade_toupiao_edit_stockcode, "601688");
			Logins.until(p, () -> Program.visibleText(p.current()).contains("示例股份"));
			Margin.type(p, R.id.tztrzrqtrade_toupiao_edit_toupiaoprice, "1");
			Margin.press(p, "确定");
			assertEquals("请输入委托数量", toast(p));
			// The vote count is 100 over the held volume of 601688.
			Margin.type(p, R.id.tztrzrqtrade_toupiao_edit_wtcount, String.valueOf(c.volume("601688") + 100));
			Margin.press(p, "确定");
			assertEquals("投票数量超过持有的示例股份股份", toast(p));
			Margin.back(p, menu);

			Margin.cell(p, "担保划转");
			// a third-board stock: the credit account has no holder for it, so no account lists come
			Margin.type(p, R.id.tztrzrqtrade_dbhz_stockcode, "830001");
			Logins.until(p, () -> Program.visibleText(p.current()).contains("示例科技"));
			Margin.press(p, "确定");
			// With no holder, the missing count is reported first, then the missing ordinary
			// account.
			assertEquals("请输过户数量!", Margin.answer(p));
			Margin.type(p, R.id.tztrzrqtrade_dbhz_count, "100");
			Margin.press(p, "确定");
			assertEquals("请选择正确的普通帐号", Margin.answer(p));
			Margin.type(p, R.id.tztrzrqtrade_dbhz_stockcode, "600000");
			// The test waits until the ordinary-account spinner has a selection for 600000.
			Logins.until(p, () -> ((Spinner) p.current().findViewById(R.id.tztrzrqtrade_dbhz_normalaccount)).getSelectedItem() != null);
			// The count is 100 more than the linked ordinary account holds.
			Margin.type(p, R.id.tztrzrqtrade_dbhz_count, String.valueOf(c.linked.volume("600000") + 100));
			Margin.press(p, "确定");
			assertEquals("可划转的浦发银行股份不足", toast(p));
			// The count taken at the start is unchanged.
			assertEquals(orders, c.orders.size());
		} finally {
			p.stop();
		}
	}

	/**
	 * Fills the code, waits until the book's name for that code is shown, then fills the count and
	 * presses 确定.
	 */
	static void order(Program p, String code, String count) {
		Margin.type(p, R.id.tztrzrqtrade_buysell_stockcode, code);
		Logins.until(p, () -> Program.visibleText(p.current()).contains(p.trade.book().stock(code).name));
		Margin.type(p, R.id.tztrzrqtrade_buysell_count, count);
		Margin.press(p, "确定");
	}

	/** Waits for the next tip toast and returns its text. */
	static String toast(Program p) {
		Logins.until(p, () -> Logins.toast() != null);
		String text = Logins.toast();
		// Clears Robolectric's toast record, so that the next call waits for a new toast instead
		// of reading this one again.
		org.robolectric.shadows.ShadowToast.reset();
		return text;
	}
}
