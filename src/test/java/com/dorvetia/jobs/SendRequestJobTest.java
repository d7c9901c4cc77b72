package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.jybase.tztActivityjylogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RequestDispatcher.sendRequest as a host app calls it: each accepted function number goes where MessageRouter sends it. */
@RunWith(RobolectricTestRunner.class)
public class SendRequestJobTest {
	/** key and extra lines; the screen class (simple name) and kind ("" when the intent has none) on top after it, or "-" for no screen; a text shown. */
	static final String[][] ROUTES = {
			{ "3400", "", "tztActivityRoot", "3400", "行情交易" },
			{ "3404", "", "tztActivityReportTable", "3404", "我的自选" },
			{ "3408", "", "tztActivityQueryStock", "3408", "个股查询" },
			{ "3410", "", "tztActivityReportListNew", "3410", "大盘走势" },
			{ "3411", "", "tztActivityReportListNew", "3411", "综合排名" },
			{ "3429", "", "tztActivityReportListNew", "3429", "系统设置" },
			{ "3430", "", "tztActivityServiceSZ", "3430", "行情设置" },
			{ "3431", "", "tztActivityWebServiceSZ", "3431", "自动选择服务器" },
			{ "3453", "", "tztActivityReportListNew", "3453", "场外基金" },
			{ "3701", "", "tztActivityRoot", "3400", "委托交易" },
			{ "3702", "", "tztActivityRoot", "3400", "银证转帐" },
			{ "3817", "", "tztActivityRoot", "3400", "委托交易" },
			{ "3814", "StockCode=600000", "TztJyActivityBuySell", "3813", "买入股票" },
			{ "3815", "StockCode=000001", "TztJyActivityBuySell", "3813", "平安银行" },
			{ "3829", "", "tztActivityJySelectDateWhite", "", "确定" },
			{ "3831", "", "tztActivityJyUserpwd", "3831", "修改密码" },
			{ "3834", "", "TztJYActivityUserInfo", "3834", "张三" },
			{ "4011", "", "tztActivityjyQuery", "4011", "多维价值混合" },
			{ "4014", "", "-", "", "" },
			{ "4013", "", "tztActivityjyQuery", "4013", "紫金资管" },
			{ "4017", "", "-", "", "" },
			{ "4015", "", "tztActivityjyQuery", "4015", "160105" },
			{ "4018", "", "tztActivityjyQuery", "4018", "紫金理财1号" },
			{ "4051", "FundCode=940018", "TztJYActivityJJSS", "4051", "产品认购" },
			{ "4052", "FundCode=940018", "TztJYActivityJJSS", "4052", "产品申购" },
			{ "4053", "FundCode=940018", "TztJYActivityJJSS", "4053", "产品赎回" },
	};

	@Test
	public void eachNumberGoesWhereMessageRouterSendsIt() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			// 3201 (account kind 2): the phone login screen logs in with the host's mobile code by itself
			assertEquals(1, p.send("key=3201\r\nJYAccountKind=2\r\nMobileCode=13800138000\r\n"));
			Screens.waitFor(p, () -> p.replies.size() == 1 && p.current() == p.host(), 10000);
			assertEquals("key=3201\r\nerrorno=1\r\nerrormsg=用户登陆成功\r\nMOBILE=13800138000\r\n", p.replies.get(0));
			assertEquals(p.host(), p.current());
			// 3801: the trade login screen, where a person logs in; the host hears of it
			p.send("key=3801\r\nJYAccount=10001001\r\n");
			Screens.waitFor(p, tztActivityjylogin.class, "");
			assertEquals(tztActivityjylogin.class, p.current().getClass());
			Logins.trade(p, Logins.ACCOUNT, Logins.PASSWORD);
			Logins.closeReserved(p);
			assertTrue(p.replies.get(1), p.replies.get(1).startsWith("key=3801\r\nerrorno=1\r\nerrormsg=交易登陆成功\r\n"));

			for (String[] r : ROUTES) {
				Activity before = p.current();
				assertEquals(r[0], 1, p.send("key=" + r[0] + "\r\n" + r[1] + "\r\n"));
				if (r[2].equals("-")) {
					p.settle(300);
					assertEquals(r[0], before, p.current());
					continue;
				}
				Screens.waitFor(p, () -> p.current().getClass().getSimpleName().equals(r[2]) && Program.visibleText(p.current()).contains(r[4]), 10000);
				Activity top = p.current();
				assertEquals(r[0], r[2], top.getClass().getSimpleName());
				if (!r[3].isEmpty()) {
					assertEquals(r[0], Integer.parseInt(r[3]), top.getIntent().getIntExtra("tztActivityKind", 3400));
				}
				String text = Program.visibleText(top);
				assertTrue(r[0] + ": " + text, text.contains(r[4]));
			}

			// 4019 has no screen: the code says so
			p.send("key=4019\r\n");
			Screens.waitFor(p, () -> Program.visibleText(p.current()).contains("查询密码修改正在建设中"), 10000);
			String shown = Program.visibleText(p.current());
			assertTrue(shown, shown.contains("查询密码修改正在建设中,敬请期待..."));
			Screens.dialogButton(p, "确定");
			// 3594 answers the host with the quotes of my stocks (MyStocksQuoteJobTest checks them)
			p.replies.clear();
			p.send("key=3594\r\n");
			Screens.waitFor(p, () -> p.replies.size() == 1, 10000);
			assertTrue(p.replies.toString(), p.replies.get(0).startsWith("key=3594\r\n<GRID0>"));
			// 3802 logs the trade account out and tells the host
			p.send("key=3802\r\n");
			Screens.waitFor(p, () -> p.replies.size() == 2 && Program.visibleText(p.current()).contains("交易账号已经登出。"), 10000);
			assertEquals("key=3802\r\nerrorno=1\r\nerrormsg=交易登出成功\r\n", p.replies.get(1));
			shown = Program.visibleText(p.current());
			assertTrue(shown, shown.contains("交易账号已经登出。"));
			// a number the dispatcher does not know
			String unknown = "key=3403\r\nStockCode=600000\r\n";
			assertEquals(-1, p.send(unknown));
			assertEquals("errorno=-1\r\nerrormsg=3403功能号错误!\r\n" + unknown, p.replies.get(2));
		} finally {
			p.stop();
		}
	}
}
