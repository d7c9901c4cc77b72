package com.dorvetia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorvetia.R;
import com.dorvetia.start.Program;
import com.dorvetia.tzt.android.app.ColorDialogRGBText;
import com.dorvetia.tzt.android.net.DisplaySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Display settings (3430), after a trend and a quote list: the defaults shown, a toggle, one font size, a colour through ColorDialogRGBText; they last after leaving; 恢复默认. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsJobTest {
	@Test
	public void changeSettingsTheyLastRestoreDefaults() throws Exception {
		Program p = Jobs.loggedIn("3400");
		try {
			// settings saved before with a market and a width (W less its WID offset), which the screen does not show
			DisplaySettings before = new DisplaySettings();
			before.putInt("MARKET", 1);
			before.putInt("W", 300);
			before.putInt("WID", -20);
			before.save();
			// a trend and a quote list first, on an otherwise fresh install: their chart panels read the settings again
			Charts.trend(p, "600000");
			p.send("key=3404\r\n");
			p.settle(1000);
			open(p);
			String defaults = settings(p);
			int[] fonts = { R.id.tzttitlefonttext, R.id.tztcurrfonttext, R.id.tztdrawfonttext };
			String[] sizes = { "18", "15", "17" };
			for (int i = 0; i < fonts.length; i++) {
				assertEquals(sizes[i], text(p, fonts[i]));
			}
			assertTrue(toggle(p, R.id.tztclocktext).isChecked());
			assertEquals(0xffff0000, swatch(p));
			toggle(p, R.id.tztclocktext).performClick();
			// one font size changed
			p.current().findViewById(fonts[0]).performClick();
			p.settle(300);
			Jobs.click(p, "12");
			sizes[0] = "12";
			assertEquals("12", text(p, fonts[0]));
			p.current().findViewById(R.id.tztShZhText).performClick();
			p.settle(500);
			ColorDialogRGBText picker = (ColorDialogRGBText) p.current();
			assertTrue(Program.visibleText(picker).contains("上涨颜色"));
			((SeekBar) picker.findViewById(R.id.tztseekbar_r)).setProgress(18);
			((SeekBar) picker.findViewById(R.id.tztseekbar_g)).setProgress(52);
			((SeekBar) picker.findViewById(R.id.tztseekbar_b)).setProgress(86);
			Jobs.click(p, "确定");
			assertEquals(0xff123456, swatch(p));
			// leave the screen (twice) and come back: all of it lasts, and the saved settings keep the sizes not changed
			Jobs.back(p);
			open(p);
			Jobs.back(p);
			DisplaySettings saved = new DisplaySettings();
			assertEquals("12 15 17", saved.getString("FONTSIZE") + " " + saved.getString("CommFontSize") + " " + saved.getString("ReportFontSize"));
			// saved twice, the market and width are as they were
			assertEquals("1 300 -20", saved.getString("MARKET") + " " + saved.getString("W") + " " + saved.getString("WID"));
			open(p);
			assertFalse(toggle(p, R.id.tztclocktext).isChecked());
			for (int i = 0; i < fonts.length; i++) {
				assertEquals(sizes[i], text(p, fonts[i]));
			}
			assertEquals(0xff123456, swatch(p));
			Jobs.click(p, "恢复默认");
			assertTrue(swatch(p) != 0xff123456);
			assertEquals(defaults, settings(p));
			Jobs.back(p);
			open(p);
			assertEquals(defaults, settings(p));
		} finally {
			p.stop();
		}
	}

	private static void open(Program p) {
		p.send("key=3430\r\n");
		p.settle(600);
	}

	/** The screen's settings as shown: the toggles, sizes and colour labels above its buttons. */
	private static String settings(Program p) {
		String shown = Program.visibleText(p.current());
		return shown.substring(0, shown.indexOf("[恢复默认]"));
	}

	private static ToggleButton toggle(Program p, int id) {
		return p.current().findViewById(id);
	}

	private static String text(Program p, int id) {
		return ((TextView) p.current().findViewById(id)).getText().toString();
	}

	private static int swatch(Program p) {
		return ((ColorDrawable) p.current().findViewById(R.id.tztShZhText).getBackground()).getColor();
	}
}
