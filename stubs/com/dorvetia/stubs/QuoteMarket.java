// Part of the stand-in for the quote server (not the real server): its market.
package com.dorvetia.stubs;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The market of the stand-in for the quote server (QuoteServer): a few stocks, a fund and two indices,
 * each moved minute by minute by a random walk seeded by its code and the day, so that every run gives
 * the same prices. The history runs from EPOCH to the trading day shown now (weekdays only); its day
 * bars are kept and the minutes of a day are made again on demand. A trading day has 241 minute slots:
 * slot 0 is 09:30, slot 120 is 11:30, slot 121 is 13:01 and slot 240 is 15:00. Before 09:30 and on a
 * weekend the last whole trading day is shown, from 15:00 on the whole day, else the slots passed.
 * Prices are in thousandths, volumes in shares (100 a hand), amounts in yuan. Methods lock the market.
 */
public class QuoteMarket {
	public static final int SLOTS = 241;
	public static final int UNIT = 100;
	static final LocalDate EPOCH = LocalDate.of(2024, 1, 2);
	static final int KEPT_MINUTE_DAYS = 30;

	/** A stock, fund or index; an index averages its members (the stocks of its market). */
	public static final class Security {
		public final String code, name, pinyin;
		public final short type;
		public final int tick;
		public final long floatShares;
		final int base;
		final long dailyVolume;
		final double sigma;
		final List<Security> members = new ArrayList<>();
		final List<Bar> days = new ArrayList<>();

		Security(String code, String name, String pinyin, int type, int base, int tick, long dailyVolume, long floatShares, double sigma) {
			this.code = code;
			this.name = name;
			this.pinyin = pinyin;
			this.type = (short) type;
			this.base = base;
			this.tick = tick;
			this.dailyVolume = dailyVolume;
			this.floatShares = floatShares;
			this.sigma = sigma;
		}

		public boolean isIndex() {
			return QuoteMarket.isIndex(type);
		}

		public List<Security> members() {
			return members;
		}
	}

	/** One trading day of a security, slot by slot; rising, falling and change are kept for indices. */
	public static final class Day {
		public final int date, prevClose;
		public final int[] price = new int[SLOTS], bidDepth = new int[SLOTS], askDepth = new int[SLOTS];
		public final long[] volume = new long[SLOTS], amount = new long[SLOTS], outer = new long[SLOTS];
		public final int[] rising = new int[SLOTS], falling = new int[SLOTS], change = new int[SLOTS];

		Day(int date, int prevClose) {
			this.date = date;
			this.prevClose = prevClose;
		}
	}

	/** A bar: date yyyymmdd (for minute bars MMddHHmm), prices, volume and amount. */
	public record Bar(int date, int open, int high, int low, int close, long volume, long amount) {
	}

	/** One tick (one a minute slot): slot, price, running volume, bid 1, ask 1, 1 when bought / 2 when sold. */
	public record Tick(int slot, int price, long volume, int bid, int ask, int side) {
	}

	/** A security after the first n slots of a day. */
	public static final class Quote {
		public final Security security;
		public final Day day;
		public final int slots;

		Quote(Security security, Day day, int slots) {
			this.security = security;
			this.day = day;
			this.slots = slots;
		}

		public int last() {
			return day.price[slots - 1];
		}

		public int open() {
			return day.price[0];
		}

		public int high() {
			int h = 0;
			for (int i = 0; i < slots; i++) {
				h = Math.max(h, day.price[i]);
			}
			return h;
		}

		public int low() {
			int l = Integer.MAX_VALUE;
			for (int i = 0; i < slots; i++) {
				l = Math.min(l, day.price[i]);
			}
			return l;
		}

		public long volume() {
			return sum(day.volume);
		}

		public long amount() {
			return sum(day.amount);
		}

		/** 外盘: the volume bought at the ask. */
		public long outer() {
			return sum(day.outer);
		}

		/** 内盘: the volume sold at the bid. */
		public long inner() {
			return volume() - outer();
		}

		/** 现手: the volume of the last slot. */
		public long current() {
			return day.volume[slots - 1];
		}

		private long sum(long[] values) {
			long s = 0;
			for (int i = 0; i < slots; i++) {
				s += values[i];
			}
			return s;
		}

		/** Bid (level 1-5) price; 0 for an index. */
		public int bid(int level) {
			return security.isIndex() ? 0 : bidOf(day, slots - 1, security.tick) - (level - 1) * security.tick;
		}

		public int ask(int level) {
			return security.isIndex() ? 0 : bidOf(day, slots - 1, security.tick) + level * security.tick;
		}

		/** Volume on a bid level: the slot's bid depth split 30/25/20/15/10 in whole hands. */
		public long bidVolume(int level) {
			return security.isIndex() ? 0 : level(day.bidDepth[slots - 1], level);
		}

		public long askVolume(int level) {
			return security.isIndex() ? 0 : level(day.askDepth[slots - 1], level);
		}

		public int rising() {
			return day.rising[slots - 1];
		}

		public int falling() {
			return day.falling[slots - 1];
		}

		/** Members' mean change against their previous close, in 1/10000. */
		public int change() {
			return day.change[slots - 1];
		}

		/** Sort value of a ranking column (StockTable.fillDisplayValues' server scale); unknown columns rank by 涨幅. */
		public long sortValue(int column, long averageHands) {
			int pc = day.prevClose;
			switch (column) {
				case 10070: // 振幅 % × 100
					return (long) (high() - low()) * 10000 / pc;
				case 10051: // 成交量
					return volume();
				case 10060: // 量比 × 100
					return averageHands > 0 ? volume() * (SLOTS - 1) / (averageHands * slots) : 0;
				case 10067: // 总值 in 万
					return amount() / 10000;
				case 10071: { // 委比 % × 100
					long bid = day.bidDepth[slots - 1], ask = day.askDepth[slots - 1];
					return bid + ask > 0 ? (bid - ask) * 10000 / (bid + ask) : 0;
				}
				case 10122: // 换手率 % × 1000000
					return security.floatShares > 0 ? volume() * 100000000L / security.floatShares : 0;
				default: // 涨幅 % × 1000
					return (long) (last() - pc) * 100000 / pc;
			}
		}

		static long level(int depth, int level) {
			int[] share = { 30, 25, 20, 15, 10 };
			return (long) depth / UNIT * share[level - 1] / 100 * UNIT;
		}

		/** Bid 1 of a slot: a rise ends on the ask, so bid 1 is one tick under the price, else it is the price. */
		static int bidOf(Day d, int slot, int tick) {
			int before = slot > 0 ? d.price[slot - 1] : d.prevClose;
			return d.price[slot] > before ? d.price[slot] - tick : d.price[slot];
		}
	}

	private final List<Security> securities = new ArrayList<>();
	private final Map<String, Day> cache = new LinkedHashMap<>(64, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Day> eldest) {
			return size() > 12 * KEPT_MINUTE_DAYS;
		}
	};
	private Clock clock = Clock.systemDefaultZone();
	private LocalDate last = EPOCH.minusDays(1);

	public QuoteMarket() {
		add("600000", "浦发银行", "PFYH", 0x1101, 10500, 10, 2000000, 29352000000L, 0.0010);
		add("601688", "示例股份", "SLGF", 0x1101, 18000, 10, 1200000, 8000000000L, 0.0012);
		add("600036", "招商银行", "ZSYH", 0x1101, 35000, 10, 1000000, 20000000000L, 0.0010);
		// made-up Shanghai shares, enough that the ranking table (20 rows a page) pages
		String[] places = { "东方", "华北", "江南", "西部", "中原", "海天" }, kinds = { "银行", "股份", "电力", "钢铁" };
		String[] placeInitials = { "DF", "HB", "JN", "XB", "ZY", "HT" }, kindInitials = { "YH", "GF", "DL", "GT" };
		for (int i = 0; i < places.length * kinds.length; i++) {
			add(String.format("6001%02d", i), places[i / 4] + kinds[i % 4], placeInitials[i / 4] + kindInitials[i % 4], 0x1101,
					5000 + 1370 * i, 10, 800000 + 90000L * i, 3000000000L + 250000000L * i, 0.0009 + 0.00005 * i);
		}
		add("000001", "平安银行", "PAYH", 0x1201, 11200, 10, 2500000, 19000000000L, 0.0011);
		add("000002", "万科A", "WKA", 0x1201, 7500, 10, 3000000, 9700000000L, 0.0013);
		add("510050", "50ETF", "50ETF", 0x1104, 2750, 1, 6000000, 50000000000L, 0.0008);
		add("1A0001", "上证指数", "SZZS", 0x1100, 3300000, 10, 0, 0, 0.0007);
		add("2A01", "深证成指", "SZCZ", 0x1200, 10500000, 10, 0, 0, 0.0008);
	}

	private void add(String code, String name, String pinyin, int type, int base, int tick, long volume, long floatShares, double sigma) {
		Security s = new Security(code, name, pinyin, type, base, tick, volume, floatShares, sigma);
		for (Security m : securities) {
			if (s.isIndex() && !m.isIndex() && (m.type & 0xFFF0) == s.type && (m.type & 0xF) == 1) {
				s.members.add(m);
			}
		}
		securities.add(s);
	}

	/** An index by the client's rule (StatusWord.isIndex): stock class, a market, low nibble 0 or 14. */
	public static boolean isIndex(short type) {
		return (type & 0xF000) == 0x1000 && (type & 0x0F00) != 0 && ((type & 0xF) == 0 || (type & 0xF) == 14);
	}

	/** Sets the clock that says which trading day and slot it is (tests pin it). */
	public synchronized void useClock(Clock clock) {
		this.clock = clock;
	}

	public synchronized List<Security> securities() {
		return new ArrayList<>(securities);
	}

	public synchronized Security security(String code) {
		for (Security s : securities) {
			if (s.code.equals(code)) {
				return s;
			}
		}
		return null;
	}

	/** The trading day shown now (yyyymmdd) and the slots of it that have passed. */
	public synchronized int[] session() {
		ZonedDateTime t = ZonedDateTime.now(clock);
		LocalDate d = t.toLocalDate();
		int m = t.getHour() * 60 + t.getMinute();
		int n;
		if (!weekday(d) || m < 570) {
			do {
				d = d.minusDays(1);
			} while (!weekday(d));
			n = SLOTS;
		}
		else {
			n = m < 690 ? m - 569 : m < 780 ? 121 : m < 900 ? 121 + m - 780 : SLOTS;
		}
		extend(d);
		return new int[] { date(d), n };
	}

	/** The quote now; null for a code the market does not have. */
	public synchronized Quote quote(String code) {
		Security s = security(code);
		if (s == null) {
			return null;
		}
		int[] now = session();
		return new Quote(s, day(s, now[0]), now[1]);
	}

	/** A security's whole past day, or the slots passed of the current one; null for a day not traded. */
	public synchronized Quote quote(String code, int date) {
		Security s = security(code);
		int[] now = session();
		if (s == null || date > now[0] || index(s, date) < 0) {
			return null;
		}
		return new Quote(s, day(s, date), date == now[0] ? now[1] : SLOTS);
	}

	/** Mean day volume in hands over the five days before the current one (the 量比 base). */
	public synchronized long averageHands(String code) {
		Security s = security(code);
		if (s == null) {
			return 0;
		}
		session();
		long sum = 0;
		int n = 0;
		for (int i = s.days.size() - 2; i >= 0 && n < 5; i--, n++) {
			sum += s.days.get(i).volume();
		}
		return n > 0 ? sum / n / UNIT : 0;
	}

	/**
	 * Bars oldest first. minutes > 0 gives bars of that many minutes (a multiple of 5) over the last
	 * KEPT_MINUTE_DAYS days; else days 1 gives day bars, 7 week bars and 30 month bars. The current
	 * day counts with the slots passed.
	 */
	public synchronized List<Bar> bars(String code, int minutes, int days) {
		Security s = security(code);
		List<Bar> bars = new ArrayList<>();
		if (s == null) {
			return bars;
		}
		int[] now = session();
		if (minutes > 0) {
			for (int i = Math.max(0, s.days.size() - KEPT_MINUTE_DAYS); i < s.days.size(); i++) {
				int date = s.days.get(i).date();
				Quote q = new Quote(s, day(s, date), date == now[0] ? now[1] : SLOTS);
				// a bar ends on its last slot; the first one also takes the opening slot
				for (int end = minutes; end < SLOTS && (end == minutes || end - minutes < q.slots - 1); end += minutes) {
					bars.add(bar(q.day, end == minutes ? 0 : end - minutes + 1, Math.min(end, q.slots - 1), date % 10000 * 10000 + clockOf(end)));
				}
			}
			return bars;
		}
		for (int i = 0; i < s.days.size(); i++) {
			Bar b = s.days.get(i);
			if (b.date() == now[0]) {
				b = bar(day(s, b.date()), 0, now[1] - 1, b.date());
			}
			Bar top = bars.isEmpty() ? null : bars.get(bars.size() - 1);
			if (top != null && days > 1 && group(top.date(), days) == group(b.date(), days)) {
				bars.set(bars.size() - 1, new Bar(b.date(), top.open(), Math.max(top.high(), b.high()), Math.min(top.low(), b.low()), b.close(),
						top.volume() + b.volume(), top.amount() + b.amount()));
			}
			else {
				bars.add(b);
			}
		}
		return bars;
	}

	/** The current day's ticks, one a slot passed. */
	public synchronized List<Tick> ticks(String code) {
		Quote q = quote(code);
		List<Tick> ticks = new ArrayList<>();
		long volume = 0;
		for (int i = 0; q != null && i < q.slots; i++) {
			volume += q.day.volume[i];
			int bid = q.security.isIndex() ? 0 : Quote.bidOf(q.day, i, q.security.tick);
			ticks.add(new Tick(i, q.day.price[i], volume, bid, bid == 0 ? 0 : bid + q.security.tick, bid < q.day.price[i] ? 1 : 2));
		}
		return ticks;
	}

	/** Hour and minute (HHmm) at the end of a slot. */
	public static int clockOf(int slot) {
		int m = slot <= 120 ? 570 + slot : 780 + slot - 120;
		return m / 60 * 100 + m % 60;
	}

	private static Bar bar(Day d, int from, int to, int date) {
		int high = 0, low = Integer.MAX_VALUE;
		long volume = 0, amount = 0;
		for (int i = from; i <= to; i++) {
			high = Math.max(high, d.price[i]);
			low = Math.min(low, d.price[i]);
			volume += d.volume[i];
			amount += d.amount[i];
		}
		return new Bar(date, d.price[from], high, low, d.price[to], volume, amount);
	}

	private static int group(int date, int days) {
		LocalDate d = LocalDate.of(date / 10000, date / 100 % 100, date % 100);
		return days >= 30 ? date / 100 : (int) (d.toEpochDay() + 3) / 7; // 1970-01-01 + 3 days is a Sunday
	}

	private static boolean weekday(LocalDate d) {
		return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
	}

	private static int date(LocalDate d) {
		return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
	}

	/** Adds the day bars up to the day given; stocks go first, as indices read their members. */
	private void extend(LocalDate to) {
		while (last.isBefore(to)) {
			last = last.plusDays(1);
			if (weekday(last)) {
				for (Security s : securities) {
					Bar full = bar(day(s, date(last)), 0, SLOTS - 1, date(last));
					s.days.add(full);
				}
			}
		}
	}

	private int index(Security s, int date) {
		int lo = 0, hi = s.days.size() - 1;
		while (lo <= hi) {
			int mid = (lo + hi) >>> 1;
			int d = s.days.get(mid).date();
			if (d == date) {
				return mid;
			}
			if (d < date) {
				lo = mid + 1;
			}
			else {
				hi = mid - 1;
			}
		}
		return -1;
	}

	/** A day made again from its seed; the previous close is the last day bar's close (the base on EPOCH). */
	private Day day(Security s, int date) {
		Day d = cache.get(s.code + date);
		if (d != null) {
			return d;
		}
		int i = index(s, date);
		int prevClose = i > 0 ? s.days.get(i - 1).close() : i < 0 && !s.days.isEmpty() ? s.days.get(s.days.size() - 1).close() : s.base;
		d = new Day(date, prevClose);
		Random r = new Random((long) s.code.hashCode() << 32 ^ date);
		double drift = Math.log((double) s.base / prevClose) * 0.02 / SLOTS; // pulls back to the base
		double p = prevClose * (1 + r.nextGaussian() * s.sigma * 4);
		double limit = s.isIndex() ? 1 : 0.1;
		for (int k = 0; k < SLOTS; k++) {
			if (k > 0) {
				p *= Math.exp(r.nextGaussian() * s.sigma + drift);
			}
			p = Math.max(prevClose * (1 - limit) + s.tick, Math.min(prevClose * (1 + limit) - s.tick, p));
			d.price[k] = (int) Math.round(p / s.tick) * s.tick;
			if (s.isIndex()) {
				long change = 0;
				for (Security m : s.members) {
					Day md = day(m, date);
					d.volume[k] += md.volume[k];
					d.amount[k] += md.amount[k];
					d.outer[k] += md.outer[k];
					d.bidDepth[k] += md.bidDepth[k];
					d.askDepth[k] += md.askDepth[k];
					d.rising[k] += md.price[k] > md.prevClose ? 1 : 0;
					d.falling[k] += md.price[k] < md.prevClose ? 1 : 0;
					change += (long) (md.price[k] - md.prevClose) * 10000 / md.prevClose;
				}
				d.change[k] = s.members.isEmpty() ? 0 : (int) (change / s.members.size());
				continue;
			}
			// more trade at the open and the close, three times as much in the opening auction
			double profile = (k == 0 ? 3 : 1) * (0.7 + 0.9 * Math.exp(-k / 25.0) + 0.5 * Math.exp((k - 240) / 25.0));
			long lots = Math.max(1, Math.round(s.dailyVolume / 240.0 / UNIT * profile * (0.4 + 1.2 * r.nextDouble())));
			int before = k > 0 ? d.price[k - 1] : prevClose;
			double bought = (d.price[k] > before ? 0.55 : d.price[k] < before ? 0.15 : 0.35) + 0.3 * r.nextDouble();
			d.volume[k] = lots * UNIT;
			d.amount[k] = d.volume[k] * d.price[k] / 1000;
			d.outer[k] = Math.round(lots * bought) * UNIT;
			d.bidDepth[k] = (int) Math.round(s.dailyVolume / 240.0 / UNIT * (2 + 4 * r.nextDouble())) * UNIT;
			d.askDepth[k] = (int) Math.round(s.dailyVolume / 240.0 / UNIT * (2 + 4 * r.nextDouble())) * UNIT;
		}
		cache.put(s.code + date, d);
		return d;
	}
}
