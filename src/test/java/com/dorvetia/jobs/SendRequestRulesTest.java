package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorvetia.tzt.MessageListener;
import com.dorvetia.tzt.RequestDispatcher;
import com.dorvetia.tzt.TradeParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules a host's request text is read by, and the errors sendRequest gives before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class SendRequestRulesTest {
	private final List<String> heard = new ArrayList<>();
	private final MessageListener listener = (s, type, activity) -> heard.add(s);

	@Test
	public void errorsGoToTheListener() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		String noKey = "StockCode=600000\r\n";
		assertEquals(-1, RequestDispatcher.sendRequest(noKey, listener, host));
		String noActivity = "key=3814\r\n";
		assertEquals(-1, RequestDispatcher.sendRequest(noActivity, listener, null));
		assertEquals(-1, RequestDispatcher.sendRequest(noActivity, null, host));
		assertEquals("[errorno=-1\r\nerrormsg=解析参数错误!\r\n" + noKey + ", errorno=-1\r\nerrormsg=Activity或CommHtscNotify不允许为空!\r\n"
				+ noActivity + "]", heard.toString());
	}

	@Test
	public void requestLinesAreReadWhateverTheCaseOfTheirKeys() {
		assertTrue(TradeParams.parseParams("KEY=3814\r\nJYAccount=10001001\r\nStockCode=000001\r\nMobile=13900139000\r\nMobileCode=13800138000\r\nFundAccountState=0\r\n"));
		assertEquals(3814, TradeParams.funcNo);
		assertEquals("10001001", TradeParams.jyAccount);
		assertEquals("13800138000", TradeParams.mobileNo);
		assertEquals("0", TradeParams.fundAccountState);
		// no stockmark: a Shanghai A share (0x1101)
		assertEquals("000001", TradeParams.request.header.name);
		assertEquals(0x1101, TradeParams.request.header.code);
		assertEquals(10, TradeParams.userStockNum);

		assertTrue(TradeParams.parseParams("key=3594\r\nstockmark=4609\r\nuserstocknum=2\r\n"));
		assertEquals(0x1201, TradeParams.request.header.code);
		assertEquals(2, TradeParams.userStockNum);
		// what a request leaves out stays from the one before, except the stock
		assertEquals("10001001", TradeParams.jyAccount);
		assertEquals("", TradeParams.stockCode);

		// a key that is no number reads as 0, which the dispatcher refuses; no key fails the parse
		assertTrue(TradeParams.parseParams("key=abc\r\n"));
		assertEquals(0, TradeParams.funcNo);
		assertFalse(TradeParams.parseParams("key3814\r\n"));
	}
}
