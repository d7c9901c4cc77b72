package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.tztActivityTrend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 3401 with a code the quote server does not know: the search answers no stock, so no chart opens and the host
 * gets no answer; the next request with a known code still opens its trend and answers the host with its name.
 */
@RunWith(RobolectricTestRunner.class)
public class UnknownStockCodeTest {
	@Test
	public void unknownThenKnownCode() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			assertEquals(1, p.send("key=3401\r\nStockCode=999999\r\n"));
			p.settle(1000);
			assertEquals(1, p.opened.size());
			assertTrue(p.replies.isEmpty());
			p.send("key=3401\r\nStockCode=600036\r\n");
			p.settle(1000);
			assertTrue(p.current() instanceof tztActivityTrend);
			assertEquals("key=3401\r\nerrorno=1\r\nerrormsg=招商银行\r\n", p.replies.get(0));
		} finally {
			p.stop();
		}
	}
}
