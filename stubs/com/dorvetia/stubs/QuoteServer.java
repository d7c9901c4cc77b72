// Stand-in for the quote server that the client talks to (not the real server): see the class comment.
package com.dorvetia.stubs;

import com.dorvetia.stubs.QuoteMarket.Bar;
import com.dorvetia.stubs.QuoteMarket.Quote;
import com.dorvetia.stubs.QuoteMarket.Security;
import com.dorvetia.stubs.QuoteMarket.Tick;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A stand-in for the quote server that net.QuoteConnection talks to. Frames both ways are ASCII "2003", an
 * int32 LE length and the body; a request body is the 20-byte KeyedRecord head (type, kind, flag, value,
 * CodeName header, first, second) and its slots, a reply body the 16-byte head (type, flagA = kind,
 * flagB = flag, sequence = value, the request's CodeName) and the reply, all little-endian. A 0x8FFE
 * batch is answered by one 0x8FFE reply that holds every sub-reply, and so is 1801 (one timetable per
 * market). The keep-alive 05 09 00 00 gets a 0x0905 frame with one byte. Each reply goes out in one write
 * and is computed from the QuoteMarket. A connection's latest push subscription (2561 with codes) is
 * answered at once and again each time a minute passes; 2561 without codes ends it.
 */
public class QuoteServer extends LoopbackServer {
	static final Charset GBK = Charset.forName("GBK");
	static final short BATCH = (short) 0x8FFE, KEEP_ALIVE = 0x0905;
	static final int HEAD = 20, HISTORY_BODY = 112;

	private final QuoteMarket market = new QuoteMarket();
	/** The types of the requests received, in order (a batch's sub-requests after the batch). */
	public final List<Integer> received = new CopyOnWriteArrayList<>();

	/** A request: its bytes and the fields of its head. */
	static final class Request {
		final byte[] data;
		final short type, code, first, second;
		final String name;

		Request(byte[] data) {
			this.data = data;
			type = data.length >= 2 ? s16(data, 0) : 0;
			code = data.length >= HEAD ? s16(data, 8) : 0;
			name = data.length >= HEAD ? text(data, 10, 6) : "";
			first = data.length >= HEAD ? s16(data, 16) : 0;
			second = data.length >= HEAD ? s16(data, 18) : 0;
		}

		short s16(int at) {
			return at + 2 <= data.length ? s16(data, at) : 0;
		}

		int i32(int at) {
			return at + 4 <= data.length ? s16(data, at) & 0xFFFF | s16(data, at + 2) << 16 : 0;
		}

		/** The code name of a CodeName at the offset (its 6 name bytes, up to the first NUL). */
		String nameAt(int at) {
			return at + 8 <= data.length ? text(data, at + 2, 6) : "";
		}

		static short s16(byte[] b, int at) {
			return (short) (b[at] & 255 | b[at + 1] << 8);
		}

		static String text(byte[] b, int at, int n) {
			int end = at;
			while (end < at + n && b[end] != 0) {
				end++;
			}
			return new String(b, at, end - at, StandardCharsets.ISO_8859_1).trim();
		}
	}

	/** Little-endian bytes of one reply. */
	static final class Out extends ByteArrayOutputStream {
		Out s(long v) {
			write((int) v);
			write((int) v >> 8);
			return this;
		}

		/** An int32; longs beyond the int range are held at its ends. */
		Out i(long v) {
			int x = (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, v));
			return s(x).s(x >> 16);
		}

		Out f(double v) {
			return i(Float.floatToIntBits((float) v));
		}

		Out bytes(byte[] b, int from, int n) {
			write(b, from, n);
			return this;
		}

		/** GBK text cut or NUL-padded to n bytes. */
		Out text(String t, int n) {
			byte[] b = t.getBytes(GBK);
			return bytes(b, 0, Math.min(n, b.length)).zeros(n - Math.min(n, b.length));
		}

		Out code(short code, String name) {
			return s(code).text(name, 6);
		}

		Out zeros(int n) {
			for (int k = 0; k < n; k++) {
				write(0);
			}
			return this;
		}
	}

	/** One client: its output, the push subscription (a 2561 request) and the minute last pushed. */
	static final class Link {
		final OutputStream out;
		volatile Request subscription;
		volatile long pushed;

		Link(OutputStream out) {
			this.out = out;
		}
	}

	public QuoteServer(int port) {
		super(port, "quote stand-in");
	}


	/** The market every answer is computed from. */
	public QuoteMarket market() {
		return market;
	}

	public static void main(String[] args) throws Exception {
		run(new QuoteServer(args.length > 0 ? Integer.parseInt(args[0]) : 8001));
	}


	@Override
	void serve(Socket socket) throws IOException {
		Link link = new Link(socket.getOutputStream());
		Thread pusher = new Thread(() -> push(socket, link), "quote-stand-in-push");
		pusher.setDaemon(true);
		pusher.start();
		InputStream in = new BufferedInputStream(socket.getInputStream());
		byte[] body;
		while ((body = readFrame(in, MARKER)) != null) {
			Request q = new Request(body);
			List<byte[]> replies = answer(q, link);
			if (!replies.isEmpty()) {
				send(link, replies.size() == 1 ? replies.get(0) : batch(q, replies));
			}
		}
	}

	/** Sends the subscribed quotes again whenever the market's minute has moved on. */
	private void push(Socket socket, Link link) {
		try {
			while (!socket.isClosed()) {
				Thread.sleep(1000);
				Request sub = link.subscription;
				if (sub != null && minute() != link.pushed) {
					link.pushed = minute();
					send(link, quotes(sub));
				}
			}
		}
		catch (InterruptedException | IOException e) {
			// client gone
		}
	}

	private long minute() {
		int[] now = market.session();
		return now[0] * 1000L + now[1];
	}

	/** Writes one frame in one write. */
	static void send(Link link, byte[] body) throws IOException {
		byte[] frame = frame(MARKER, body);
		synchronized (link) {
			link.out.write(frame);
			link.out.flush();
		}
	}

	/** Each frame starts with "2003". */
	static final byte[] MARKER = "2003".getBytes(StandardCharsets.US_ASCII);

	/** The 16-byte reply head echoing the request's kind, flag, value and CodeName. */
	static Out reply(Request q, int type) {
		Out o = new Out();
		o.s(type);
		return q.data.length >= 16 ? o.bytes(q.data, 2, 14) : o.zeros(14);
	}

	/** A 0x8FFE reply: count, each sub-reply's size (head included), then the sub-replies. */
	static byte[] batch(Request q, List<byte[]> replies) {
		Out o = reply(q, BATCH);
		o.s(replies.size());
		replies.forEach(r -> o.s(r.length));
		replies.forEach(r -> o.bytes(r, 0, r.length));
		return o.toByteArray();
	}

	List<byte[]> answer(Request q, Link link) {
		received.add(q.type & 0xFFFF);
		List<byte[]> replies = new ArrayList<>();
		switch (q.type) {
			case KEEP_ALIVE:
				replies.add(reply(q, KEEP_ALIVE).zeros(1).toByteArray());
				break;
			case 354: // guest login: the payload is the trading day
				replies.add(reply(q, 290).i(market.session()[0]).toByteArray());
				break;
			case 1801:
				replies.add(timetable(q, 0x1100, "上海"));
				replies.add(timetable(q, 0x1200, "深圳"));
				break;
			case BATCH: {
				List<byte[]> subs = new ArrayList<>();
				int count = q.s16(16), at = 18 + 2 * count;
				for (int k = 0; k < count && at + (q.s16(18 + 2 * k) & 0xFFFF) <= q.data.length; k++) {
					int size = q.s16(18 + 2 * k) & 0xFFFF;
					byte[] sub = new byte[size];
					System.arraycopy(q.data, at, sub, 0, size);
					subs.addAll(answer(new Request(sub), link));
					at += size;
				}
				if (!subs.isEmpty()) {
					replies.add(batch(q, subs));
				}
				break;
			}
			case 3585:
				replies.add(search(q));
				break;
			case 2561:
				if (q.first <= 0) {
					link.subscription = null;
					break;
				}
				link.subscription = q;
				link.pushed = minute();
				replies.add(quotes(q));
				break;
			case 513:
				replies.add(quotes(q));
				break;
			case 769: case 771: case 1794: case 1795: case 1796: case 1797: case 1798:
				replies.add(trend(q));
				break;
			case 772: case 777:
				replies.add(history(q));
				break;
			case 1292:
				replies.add(capital(q));
				break;
			case 1034:
				replies.add(kline(q));
				break;
			case 1548:
				replies.add(ticks(q));
				break;
			case 3333:
				replies.add(ranking(q));
				break;
			default:
				break;
		}
		return replies;
	}

	/** 1801: RecordBlock (name, type = the market's high bits, count, begin and end day) and one TimetableRecord per low nibble 0-4. */
	private byte[] timetable(Request q, int type, String name) {
		int day = market.session()[0];
		Out o = reply(q, 1801).text(name, 20).s(type).s(5).i(day).i(day);
		for (int k = 0; k < 5; k++) {
			// market code, unit, day offset, reserved, last slot, lunch slot, 09:30, 11:30, 13:00, 15:00, no more sessions
			o.text(name, 20).s(type | k).s(1).s(0).s(0).s(QuoteMarket.SLOTS - 1).s(120).s(570).s(690).s(780).s(900).zeros(40);
		}
		return o.toByteArray();
	}

	/**
	 * 3585: int16 n, 2 pad, n NamedEntry (16 B GBK "name\0PINYIN", CodeName, int32 previous close, int32 mean day
	 * volume in hands). second 1 / 2 ask for the stock after / before the slot's one, else the slot's text is
	 * matched as a code or pinyin prefix among the securities of the head's type class.
	 */
	private byte[] search(Request q) {
		List<Security> all = market.securities(), found = new ArrayList<>();
		String text = q.nameAt(HEAD).toUpperCase();
		for (int k = 0; k < all.size(); k++) {
			Security s = all.get(k);
			if (q.second == 1 || q.second == 2) {
				if (s.code.equals(text)) {
					found.add(all.get(Math.floorMod(k + (q.second == 1 ? 1 : -1), all.size())));
				}
			}
			else if (!text.isEmpty() && (s.type & 0xF000) == (q.code & 0xF000) && (s.code.startsWith(text) || s.pinyin.startsWith(text))) {
				found.add(s);
			}
		}
		found.sort(Comparator.comparing((Security s) -> !s.code.equals(text)));
		Out o = reply(q, 3585).s(found.size()).s(0);
		for (Security s : found) {
			o.text(s.name + "\0" + s.pinyin, 16).code(s.type, s.code).i(market.quote(s.code).day.prevClose).i(market.averageHands(s.code));
		}
		return o.toByteArray();
	}

	/** 513 and 2561: int16 n, int16 0, n StockReply for the slots' codes in their order (a code not in the market gets zeros). */
	private byte[] quotes(Request q) {
		Out o = reply(q, q.type);
		List<Integer> slots = new ArrayList<>();
		for (int k = 0; k < q.first; k++) {
			if (bodySize(q.s16(HEAD + 8 * k)) > 0) {
				slots.add(HEAD + 8 * k);
			}
		}
		o.s(slots.size()).s(0);
		for (int at : slots) {
			Quote quote = market.quote(q.nameAt(at));
			o.bytes(q.data, at, 8);
			six(o, quote);
			body(o, q.s16(at), quote);
		}
		return o.toByteArray();
	}

	/**
	 * The day so far: 769 int16 n, int16 0, SixIntRecord, body, n (price, running volume); 771 int16 n, int16 0,
	 * n (bid depth, ask depth); 1794 Record80, int16 n, int16 0, n (price, running volume, int16 mean change of the
	 * members in 1/10000, int16 rising, int16 falling, int16 0); 1795-1798 Record80, int16 n, int16 0, n rows of
	 * price and running volume, then 1796 the advance-decline line, 1797 twice (bought hands &lt;&lt; 16 | sold
	 * hands) of the minute, 1798 bid and ask depth.
	 */
	private byte[] trend(Request q) {
		Quote quote = market.quote(q.name);
		int n = quote == null ? 0 : quote.slots;
		Out o = reply(q, q.type);
		if (q.type == 769) {
			six(o.s(n).s(0), quote);
			body(o, q.code, quote);
		}
		else if (q.type == 771) {
			o.s(n).s(0);
		}
		else {
			record80(o, quote);
			o.s(n).s(0);
		}
		long volume = 0;
		int adl = 0;
		for (int k = 0; k < n; k++) {
			QuoteMarket.Day d = quote.day;
			volume += d.volume[k];
			adl += d.rising[k] - d.falling[k];
			if (q.type == 771) {
				o.i(d.bidDepth[k]).i(d.askDepth[k]);
				continue;
			}
			o.i(d.price[k]).i(volume);
			if (q.type == 1794) {
				o.s(d.change[k]).s(d.rising[k]).s(d.falling[k]).s(0);
			}
			else if (q.type == 1796) {
				o.i(adl);
			}
			else if (q.type == 1797) {
				long hands = Math.min(d.outer[k] / QuoteMarket.UNIT, 32767) << 16 | Math.min((d.volume[k] - d.outer[k]) / QuoteMarket.UNIT, 32767);
				o.i(hands).i(hands);
			}
			else if (q.type == 1798) {
				o.i(d.bidDepth[k]).i(d.askDepth[k]);
			}
		}
		return o.toByteArray();
	}

	/**
	 * 772 / 777 (KeyedEntry: CodeName and the day yyyymmdd): int32 previous close, int32 day, the day's quote
	 * body padded to 112 bytes, int16 n, int16 20, n (price, running volume, change in 1/10000 (for an index the
	 * members' mean), 0, 0).
	 */
	private byte[] history(Request q) {
		int date = q.i32(HEAD + 8);
		Quote day = market.quote(q.nameAt(HEAD), date);
		Out o = reply(q, q.type).i(day == null ? 0 : day.day.prevClose).i(date);
		int start = o.size();
		body(o, q.code, day);
		o.zeros(HISTORY_BODY - (o.size() - start));
		int n = day == null ? 0 : day.slots;
		o.s(n).s(20);
		long volume = 0;
		for (int k = 0; k < n; k++) {
			QuoteMarket.Day d = day.day;
			volume += d.volume[k];
			int change = day.security.isIndex() ? d.change[k] : (int) ((long) (d.price[k] - d.prevClose) * 10000 / d.prevClose);
			o.i(d.price[k]).i(volume).i(change).i(0).i(0);
		}
		return o.toByteArray();
	}

	/** 1292: int32 1, int32 1, the float bits of the circulating capital in hands (an index: its members'). */
	private byte[] capital(Request q) {
		Security s = market.security(q.name);
		long shares = 0;
		for (Security m : s == null ? List.<Security>of() : s.isIndex() ? s.members() : List.of(s)) {
			shares += m.floatShares;
		}
		return reply(q, 1292).i(1).i(1).f(shares / (double) QuoteMarket.UNIT).toByteArray();
	}

	/**
	 * 1034 (SegmentRecord: int16 48 minutes / 16 days, int16 bar length in 5 minutes / days, int32 bars the
	 * client holds, int16 base units wanted): int16 n, 2 pad, n bars of 8 ints (day yyyymmdd or MMddHHmm, open,
	 * high, low, close, close, volume, amount), oldest first, ending that many bars before the newest.
	 */
	private byte[] kline(Request q) {
		int per = Math.max(1, q.s16(HEAD + 2)), held = Math.max(0, q.i32(HEAD + 4)), units = q.s16(HEAD + 8);
		List<Bar> bars = market.bars(q.name, q.s16(HEAD) == 48 ? 5 * per : 0, per);
		int to = Math.max(0, bars.size() - held), from = Math.max(0, to - Math.min(units > 0 ? units / per : 120, 1000));
		Out o = reply(q, 1034).s(to - from).s(0);
		for (Bar b : bars.subList(from, to)) {
			o.i(b.date()).i(b.open()).i(b.high()).i(b.low()).i(b.close()).i(b.close()).i(b.volume()).i(b.amount());
		}
		return o.toByteArray();
	}

	/**
	 * 1548 (PointRecord: CodeName, int16 first tick counted from the day's first, int16 count; a first past the
	 * last tick, as 32767, asks for the newest): int32 n, n MixedRecord (int16 slot, int16 1 bought / 2 sold, price,
	 * running volume, bid 1, ask 1, previous close).
	 */
	private byte[] ticks(Request q) {
		String code = q.nameAt(HEAD);
		List<Tick> ticks = market.ticks(code);
		int first = q.s16(HEAD + 8), count = Math.max(1, q.s16(HEAD + 10));
		int from = first >= ticks.size() ? Math.max(0, ticks.size() - count) : Math.max(0, first), to = Math.min(ticks.size(), from + count);
		int prevClose = ticks.isEmpty() ? 0 : market.quote(code).day.prevClose;
		Out o = reply(q, 1548).i(to - from);
		for (Tick t : ticks.subList(from, to)) {
			o.s(t.slot()).s(t.side()).i(t.price()).i(t.volume()).i(t.bid()).i(t.ask()).i(prevClose);
		}
		return o.toByteArray();
	}

	/**
	 * 3333 (RecordList: int16 list code, int16 first row, int16 rows, int8 1 descending (the client's default; StockTable.sortRange re-sorts pushed rows the same way) / 0 ascending, int8,
	 * int32 column code): int16 n, int16 rows in the list, n rows of CodeName, GBK name 16 B, int32 previous
	 * close, int32 sort value, Block10 (last, volume, 现手, high, low, bid 1, ask 1, open, volume unit, amount).
	 * The list holds the codes of the list code, or of its class when the list code names no market.
	 */
	private byte[] ranking(Request q) {
		short list = q.s16(HEAD);
		int first = Math.max(0, q.s16(HEAD + 2)), rows = Math.max(0, q.s16(HEAD + 4)), column = q.i32(HEAD + 8);
		boolean ascending = q.data.length > HEAD + 6 && q.data[HEAD + 6] == 0;
		List<Quote> quotes = new ArrayList<>();
		for (Security s : market.securities()) {
			if (s.type == list || (list & 0x0FFF) == 0 && (s.type & 0xF000) == (list & 0xF000)) {
				quotes.add(market.quote(s.code));
			}
		}
		Comparator<Quote> order = Comparator.comparingLong(x -> x.sortValue(column, market.averageHands(x.security.code)));
		quotes.sort((ascending ? order : order.reversed()).thenComparing(x -> x.security.code));
		List<Quote> page = quotes.subList(Math.min(first, quotes.size()), Math.min(first + rows, quotes.size()));
		Out o = reply(q, 3333).s(page.size()).s(quotes.size());
		for (Quote x : page) {
			Security s = x.security;
			o.code(s.type, s.code).text(s.name, 16).i(x.day.prevClose).i(x.sortValue(column, market.averageHands(s.code)));
			o.i(x.last()).i(x.volume()).i(x.current()).i(x.high()).i(x.low()).i(x.bid(1)).i(x.ask(1)).i(x.open()).i(QuoteMarket.UNIT).i(x.amount());
		}
		return o.toByteArray();
	}

	/** SixIntRecord: slot of the last minute, 现手, 外盘, 内盘, previous close, 涨幅 × 1000 in %. */
	private void six(Out o, Quote x) {
		if (x == null) {
			o.zeros(24);
			return;
		}
		o.i(x.slots - 1).i(x.current()).i(x.outer()).i(x.inner()).i(x.day.prevClose).i(x.sortValue(10057, 0));
	}

	/** Bytes of the quote body a code's type bits choose (PacketBody); 0 for bits the client does not read. */
	static int bodySize(short type) {
		switch (type & 0xF000) {
			case 0x1000: return QuoteMarket.isIndex(type) ? 80 : 112;
			case 0x2000: return 108;
			case 0x4000: case 0x5000: return 96;
			case 0x8000: return 24;
			default: return 0;
		}
	}

	/**
	 * The quote body by the type bits: 0x1000 stock Block28 (open, high, low, last, volume, amount as float bits,
	 * bid 1-5 price and volume, ask 1-5, volume unit, 0), index Record80; 0x2000 MarketSnapshot (open, high, low,
	 * last, volume, amount, bid and ask depth 1-5); 0x4000 / 0x5000 MarketExtras (open, high, low, last, volume,
	 * 0, bid 1, its volume, ask 1, its volume, previous close, 0, .., limit up, limit down, volume unit); 0x8000
	 * Block6 (open, high, low, last, bid, ask). Zeros for a code not in the market.
	 */
	private void body(Out o, short type, Quote x) {
		if (QuoteMarket.isIndex(type)) {
			record80(o, x);
			return;
		}
		long[] v = new long[bodySize(type) / 4];
		if (x != null && v.length > 0) {
			long[] head = { x.open(), x.high(), x.low(), x.last(), x.volume(), x.amount() };
			System.arraycopy(head, 0, v, 0, 6);
			int pc = x.day.prevClose;
			switch (type & 0xF000) {
				case 0x1000:
					v[5] = Float.floatToIntBits(x.amount());
					for (int level = 1; level <= 5; level++) {
						v[4 + 2 * level] = x.bid(level);
						v[5 + 2 * level] = x.bidVolume(level);
						v[14 + 2 * level] = x.ask(level);
						v[15 + 2 * level] = x.askVolume(level);
					}
					v[26] = QuoteMarket.UNIT;
					break;
				case 0x2000:
					for (int level = 1; level <= 5; level++) {
						v[5 + level] = x.bidVolume(level);
						v[10 + level] = x.askVolume(level);
					}
					break;
				case 0x8000:
					v[4] = x.bid(1);
					v[5] = x.ask(1);
					break;
				default:
					long[] rest = { 0, x.bid(1), x.bidVolume(1), x.ask(1), x.askVolume(1), pc, 0, 0, 0, 0, pc * 11 / 10, pc * 9 / 10, QuoteMarket.UNIT };
					System.arraycopy(rest, 0, v, 5, rest.length);
			}
		}
		for (long value : v) {
			o.i(value);
		}
	}

	/**
	 * Record80: open, high, low, last, volume, amount (float bits), int16 rising, int16 falling, members, bid
	 * depth, ask depth, int16 rising, int16 falling, int16 0, int16 0, previous close, 6 pad, int16 mean change of
	 * the members in 1/10000, members, 12 pad, volume unit.
	 */
	private void record80(Out o, Quote x) {
		if (x == null) {
			o.zeros(80);
			return;
		}
		int members = x.security.members().size();
		o.i(x.open()).i(x.high()).i(x.low()).i(x.last()).i(x.volume()).f(x.amount());
		o.s(x.rising()).s(x.falling()).i(members).i(x.day.bidDepth[x.slots - 1]).i(x.day.askDepth[x.slots - 1]);
		o.s(x.rising()).s(x.falling()).s(0).s(0).i(x.day.prevClose).zeros(6).s(x.change()).i(members).zeros(12).i(QuoteMarket.UNIT);
	}
}
