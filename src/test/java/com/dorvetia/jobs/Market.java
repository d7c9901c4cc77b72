package com.dorvetia.jobs;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;

/** Pins the stand-in market's clock, so that a test sees a known part of a trading day. */
final class Market {
	private Market() {
	}

	/** Tuesday 2026-12-15 at the given time (a trading day). */
	static Clock at(int hour, int minute) {
		ZoneId zone = ZoneId.systemDefault();
		return Clock.fixed(LocalDateTime.of(2026, 12, 15, hour, minute).atZone(zone).toInstant(), zone);
	}
}
