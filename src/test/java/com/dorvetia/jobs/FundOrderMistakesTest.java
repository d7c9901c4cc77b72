package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mistakes on the fund order form: short or unknown code, empty amount, too little cash, a code that is no 紫金 product. */
@RunWith(RobolectricTestRunner.class)
public class FundOrderMistakesTest {
	@Test
	public void mistakesShowTheFormsMessages() throws Exception {
		Program p = new Program();
		try {
			TradeBook.Account a = FundSteps.open(p, "基金申赎", "基金申购");
			int orders = a.fundOrders.size();

			confirm(p, "16010", "100", "输入基金代码不正确！");
			FundSteps.fund(p, "160105", "");
			confirm(p, null, null, "输入数据不正确！");
			confirm(p, "160105", "0", "输入数据不正确！");
			// an unknown code finds no fund, so no fund company either
			confirm(p, "123456", "100", "基金公司代码错误，请重新查询！");
			FundSteps.fund(p, "160105", "100001");
			FundSteps.press(p, "确定");
			assertTrue(Logins.until(p, () -> "可用资金不足".equals(Logins.toast())));
			assertEquals(orders, a.fundOrders.size());
			assertEquals(100000, a.cash, 1e-6);
			FundSteps.back(p);
			FundSteps.back(p);

			FundSteps.cell(p, "紫金理财");
			FundSteps.cell(p, "产品申购");
			((android.widget.EditText) p.current().findViewById(com.dorvetia.R.id.tzt_jjss_edit_code)).setText("160105");
			p.settle(300);
			FundSteps.shows(p, "请输入正确的星海产品代码!");
		} finally {
			p.stop();
		}
	}

	/** Types code and amount (null leaves them), presses 确定 and closes the message that must show. */
	private static void confirm(Program p, String code, String amount, String message) {
		if (code != null) {
			((android.widget.EditText) p.current().findViewById(com.dorvetia.R.id.tzt_jjss_edit_code)).setText(code);
			FundSteps.answered(p);
			((android.widget.EditText) p.current().findViewById(com.dorvetia.R.id.tzt_jjss_edit_amount)).setText(amount);
		}
		FundSteps.press(p, "确定");
		FundSteps.shows(p, message);
		FundSteps.dialogOk(p);
	}
}
