/*
 * Opens a fund account at a company that has none, then tries again at one that already has an
 * account. The first path fills the form's type and account and checks the book's fundAccounts
 * under company code 02. The second expects a toast refusal and an unchanged 01 entry.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 基金开户 (4013 from a host app): a company's row, 开户, tztActivityJyFundOpen registers an existing account (153). */
@RunWith(RobolectricTestRunner.class)
public class FundOpenJobTest {
	@Test
	public void openAFundAccount() throws Exception {
		Program p = new Program();
		try {
			TradeBook.Account a = FundSteps.ask(p, "key=4013\r\n");
			FundSteps.shows(p, "东方基金\n-\n未开户");
			FundSteps.row(p, 1);
			FundSteps.press(p, "开户");
			FundSteps.shows(p, "东方基金\n开立新基金账户");
			((Spinner) p.current().findViewById(R.id.tzt_fundopen_edit_type)).setSelection(1);
			p.settle(200);
			((EditText) p.current().findViewById(R.id.tzt_fundopen_edit_account)).setText("D0212345");
			FundSteps.press(p, "开户");
			FundSteps.shows(p, "东方基金开户成功,基金帐号:D0212345");
			assertEquals("D0212345", a.fundAccounts.get("02"));
			FundSteps.back(p);

			FundSteps.row(p, 0);
			FundSteps.press(p, "开户");
			// The second 开户 presses the form's own button; for a company already opened, the
			// refusal comes as a toast rather than a dialog.
			FundSteps.press(p, "开户");
			assertTrue(Logins.until(p, () -> "已开立多维基金的基金帐户".equals(Logins.toast())));
			assertEquals("F01100001", a.fundAccounts.get("01"));
		} finally {
			p.stop();
		}
	}
}
