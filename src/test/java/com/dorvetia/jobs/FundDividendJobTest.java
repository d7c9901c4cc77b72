/*
 * Sends the dividend request, opens the first held fund's row, then switches the mode twice,
 * checking both the message shown and the holding's dividend field in the stub book. The holding h
 * is fetched once up front, and the asserts on h.dividend expect the stub to change that object in
 * place.
 */
package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.stubs.TradeBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 分红方式 (4015 from a host app): a held fund's row, 设置, the mode picked on tztActivityJyFundFhsz, 更改 (142). */
@RunWith(RobolectricTestRunner.class)
public class FundDividendJobTest {
	@Test
	public void changeTheDividendMode() throws Exception {
		Program p = new Program();
		try {
			TradeBook.FundHolding h = FundSteps.ask(p, "key=4015\r\n").fundHoldings.get("160105");
			FundSteps.row(p, 0);
			FundSteps.press(p, "设置");
			FundSteps.shows(p, "分红方式设置\n160105\n多维价值混合");
			choose(p, "现金分红");
			FundSteps.press(p, "更改");
			FundSteps.shows(p, "多维价值混合分红方式已设为现金分红");
			// Cash dividend is stored as 1, and reinvestment, below, as 0.
			assertEquals(1, h.dividend);
			FundSteps.dialogOk(p);

			choose(p, "红利再投资");
			FundSteps.press(p, "更改");
			FundSteps.shows(p, "多维价值混合分红方式已设为红利再投资");
			assertEquals(0, h.dividend);
		} finally {
			p.stop();
		}
	}

	/**
	 * Selects the spinner item whose text equals mode; an unknown mode leaves the selection as it
	 * was, and the settle gives the screen time to react before the next press.
	 */
	private static void choose(Program p, String mode) {
		Spinner modes = p.current().findViewById(R.id.tzt_fhsz_edit_fhfs);
		for (int i = 0; i < modes.getCount(); i++) {
			if (mode.equals(modes.getItemAtPosition(i))) {
				modes.setSelection(i);
			}
		}
		p.settle(200);
	}
}
