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
 * An expired session: the server ends the login, the next request on the buy screen gets ErrorNo -204007,
 * -204009 or -207001, the account is logged out (3802) and the trade login opens (3801) with the last account;
 * after logging in again the buy screen works.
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
			EditText stock = buy.findViewById(R.id.tztedtstockcode);
			String[][] rounds = { { "-204007", "600036", "000001", "平安银行" }, { "-204009", "600000", "600036", "招商银行" },
					{ "-207001", "000001", "000002", "万科A" } };
			for (String[] round : rounds) {
				int opened = p.opened.size();
				p.trade.expireSessions(Integer.parseInt(round[0]));
				stock.setText(round[1]);
				Logins.until(p, () -> p.current() instanceof tztActivityjylogin);
				Activity login = p.current();
				assertEquals(round[0], opened + 1, p.opened.size());
				assertTrue(Logins.answerDialog(p).contains("交易账号已经登出。"));
				assertEquals("10****01", ((EditText) login.findViewById(R.id.tzt_logname_in)).getText().toString());

				assertSame(buy, Logins.pass(p, Logins.ACCOUNT, Logins.PASSWORD));
				stock.setText(round[2]);
				Logins.until(p, () -> Program.visibleText(buy).contains(round[3]));
				assertTrue(Program.visibleText(buy).contains(round[3]));
			}
		} finally {
			p.stop();
		}
	}
}
