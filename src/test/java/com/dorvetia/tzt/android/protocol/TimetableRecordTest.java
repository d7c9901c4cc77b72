package com.dorvetia.tzt.android.protocol;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimetableRecordTest {
	/** The trend axis counts trading minutes: the lunch break is skipped and times get leading zeros. */
	@Test
	public void formatTimeSkipsTheBreak() {
		TimetableRecord t = new TimetableRecord();
		t.openMinute = 570;
		t.closeMinute = 690;
		t.nextOpenMinute = 780;
		assertEquals("09:30", t.formatTime(0));
		assertEquals("11:30", t.formatTime(120));
		assertEquals("13:01", t.formatTime(121));
		assertEquals("15:00", t.formatTime(240));
	}
}
