package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.jybase.TztJyActivityBuySell;
import com.dorvetia.tzt.android.jybase.tztActivityjylogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An expired session: the server ends the login, the next request on the buy screen gets ErrorNo -204007, the
 * account is logged out (3802) and the trade login opens (3801); after logging in again the buy screen works.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpiredSessionJobTest {
	@Test
	public void expiredSessionSendsTheUserBackToTheLogin() throws Exception {
		Program p = new Program();
		try {
			p.settle(300);
			Activity buy = Logins.open(p, "3814", "600000");
			assertTrue(buy instanceof TztJyActivityBuySell);
			int opened = p.opened.size();
			p.trade.expireSessions();
			((EditText) buy.findViewById(R.id.tztedtstockcode)).setText("600000");
			Logins.until(p, () -> p.current() instanceof tztActivityjylogin);
			Activity login = p.current();
			assertEquals(opened + 1, p.opened.size());
			assertTrue(Logins.answerDialog(p).contains("交易账号已经登出。"));
			assertEquals("10****01", ((EditText) login.findViewById(R.id.tzt_logname_in)).getText().toString());

			assertSame(buy, Logins.pass(p, Logins.ACCOUNT, Logins.PASSWORD));
			((EditText) buy.findViewById(R.id.tztedtstockcode)).setText("600036");
			Logins.until(p, () -> Program.visibleText(buy).contains("招商银行"));
			assertTrue(Program.visibleText(buy).contains("招商银行"));
		} finally {
			p.stop();
		}
	}
}
