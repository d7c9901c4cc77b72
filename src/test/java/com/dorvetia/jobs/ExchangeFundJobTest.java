package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 场内 fund orders from the 基金申赎 menu: 认购 (146) at the shown price, 申购 (147), 赎回 (148) of held units. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeFundJobTest {
	@Test
	public void subscribePurchaseAndRedeemOnTheExchange() throws Exception {
		Program p = new Program();
		try {
			p.quote.market().useClock(Market.at(14, 0)); // prices that hold still
			TradeBook.Account a = FundSteps.open(p, "基金申赎", "场内认购");
			// the account picker lists the accounts of the code typed last: Shenzhen's for 000001, then Shanghai's
			assertEquals("SZACCOUNT", accounts(p, "000001", "SZACCOUNT"));
			assertEquals("SHACCOUNT", accounts(p, "510050", "SHACCOUNT"));
			TradeBook.Stock etf = p.trade.book().stock("510050");
			place(p, a, "认购", "1000", "50ETF\n可用资金\n100000.00\n基金价格\n" + etf.format(etf.price));
			FundSteps.cell(p, "场内申购");
			place(p, a, "申购", "2000", "可用资金\n" + String.format("%.2f", a.cash));
			FundSteps.cell(p, "场内赎回");
			place(p, a, "赎回", "500", "可用份额\n" + a.positions.get("510050").available());
		} finally {
			p.stop();
		}
	}

	/** 510050 and the amount on the 场内 form, which shows shown; 确定, the confirmation, the answer and the order made. */
	private static void place(Program p, TradeBook.Account a, String kind, String amount, String shown) {
		FundSteps.fund(p, "510050", amount);
		FundSteps.shows(p, shown);
		FundSteps.press(p, "确定");
		FundSteps.shows(p, "基金代码:510050");
		FundSteps.dialogOk(p);
		FundSteps.shows(p, "场内" + kind + "委托成功,合同号:", () -> last(a).id);
		assertEquals("510050 场内" + kind + " " + p.trade.book().stock("510050").price + " " + amount, line(last(a)));
		FundSteps.back(p);
	}

	/** Types code and waits for its first account; returns what the account picker then lists, and closes it. */
	private static String accounts(Program p, String code, String first) {
		((EditText) p.current().findViewById(R.id.tzt_jjss_edit_code)).setText(code);
		TextView account = p.current().findViewById(R.id.tzt_jjss_edit_account);
		Logins.until(p, () -> first.contentEquals(account.getText()));
		account.performClick();
		p.settle(300);
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView list = Screens.find(picker.getWindow().getDecorView(), ListView.class);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			items.append(i > 0 ? "\n" : "").append(list.getItemAtPosition(i));
		}
		picker.dismiss();
		return items.toString();
	}

	private static TradeBook.Order last(TradeBook.Account a) {
		return a.orders.get(a.orders.size() - 1);
	}

	private static String line(TradeBook.Order o) {
		return o.code + " " + o.kind + " " + o.price + " " + o.volume;
	}
}
