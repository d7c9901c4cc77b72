// Stand-in for the trade server that the client talks to (not the real server): see the class comment.
package com.dorvetia.stubs;

import com.Encrypt;
import com.dorvetia.stubs.TradeBook.Account;
import com.dorvetia.stubs.TradeBook.Bank;
import com.dorvetia.stubs.TradeBook.Contract;
import com.dorvetia.stubs.TradeBook.Flow;
import com.dorvetia.stubs.TradeBook.Fund;
import com.dorvetia.stubs.TradeBook.FundHolding;
import com.dorvetia.stubs.TradeBook.FundOrder;
import com.dorvetia.stubs.TradeBook.Holder;
import com.dorvetia.stubs.TradeBook.MobileUser;
import com.dorvetia.stubs.TradeBook.Order;
import com.dorvetia.stubs.TradeBook.Position;
import com.dorvetia.stubs.TradeBook.Refusal;
import com.dorvetia.stubs.TradeBook.Stock;
import com.dorvetia.stubs.TradeBook.Trade;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * A stand-in for the trade server that jybase.ServerConnection talks to (the trade connection and the
 * push/login connection alike). Frames both ways are D3 07, an int32 LE length and the payload passed
 * through com.Encrypt.a; requests are GBK "Key=value" CRLF lines, replies UTF-8 lines with one
 * <GRID0> table (rows CRLF, cells "|"), uncompressed. Each reply echoes Action, IphoneKey and Reqno and
 * carries ErrorNo (0, or below 0 with ErrorMessage). Every answer is computed from the TradeBook.
 * A login (681, 100, 104) binds the account to a session named by the Token it returns; later requests
 * find it by their Token, else by their connection.
 */
public class TradeServer extends LoopbackServer {
	static final Charset GBK = Charset.forName("GBK");
	static final int NOT_LOGGED_IN = -204007;
	static final String[] CREDIT_KINDS = { "", "担保买入", "担保卖出", "融资买入", "融券卖出", "买券还券", "卖券还款" };

	private final TradeBook book = new TradeBook();
	private final Map<String, Session> sessions = new HashMap<>();
	/** The Action of each request received, in order. */
	public final List<String> received = new CopyOnWriteArrayList<>();
	private int tokens;

	/** The accounts logged in under one token. */
	static final class Session {
		final String token;
		Account normal, credit;
		int ended; // the ErrorNo that ended this session's logins, 0 while they last

		Session(String token) {
			this.token = token;
		}
	}

	/** One client connection and the session its logins made. */
	static final class Link {
		Session session;
	}

	/** A reply: the echo lines, the job's fields, the error pair and grid 0. */
	static final class Reply {
		final StringBuilder echo = new StringBuilder();
		StringBuilder fields = new StringBuilder();
		int errorNo;
		String message = "";
		String grid = "";

		Reply(Map<String, String> q) {
			for (String key : new String[] { "Action", "IphoneKey", "Reqno" }) {
				if (q.containsKey(key.toLowerCase())) {
					echo.append(key).append('=').append(q.get(key.toLowerCase())).append("\r\n");
				}
			}
		}

		Reply put(String key, Object value) {
			fields.append(key).append('=').append(clean(String.valueOf(value))).append("\r\n");
			return this;
		}

		void done(String text) {
			message = text;
		}

		void fail(int no, String text) {
			fields = new StringBuilder();
			grid = "";
			errorNo = no;
			message = text;
		}

		void grid(List<String> lines) {
			// an empty grid still parses to an empty (not null) row list
			grid = "<GRID0>" + (lines.isEmpty() ? "" : String.join("\r\n", lines) + "\r\n") + "</GRID0>\r\n";
		}

		@Override
		public String toString() {
			return echo + fields.toString() + "ErrorNo=" + errorNo + "\r\nErrorMessage=" + clean(message) + "\r\n" + grid;
		}
	}

	/** A grid: header (null for none), its rows, and the column-index fields that go with it. */
	static final class Table {
		final String header;
		final Map<String, Object> indexes = new LinkedHashMap<>();
		final List<String> rows = new ArrayList<>();

		Table(String header, Object... indexes) {
			this.header = header;
			for (int i = 0; i + 1 < indexes.length; i += 2) {
				this.indexes.put((String) indexes[i], indexes[i + 1]);
			}
		}

		Table row(Object... cells) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < cells.length; i++) {
				String cell = clean(String.valueOf(cells[i])).replace('|', '/');
				sb.append(i > 0 ? "|" : "").append(cell.isEmpty() ? " " : cell);
			}
			rows.add(sb.toString());
			return this;
		}

		List<String> lines() {
			List<String> all = new ArrayList<>();
			if (header != null) {
				all.add(header);
			}
			all.addAll(rows);
			return all;
		}
	}

	public TradeServer(int port) {
		super(port, "trade stand-in");
	}


	/** Ends every login, as a server's session timeout does: later trade requests get errorNo (-204007, -204009, -207001). */
	public void expireSessions(int errorNo) {
		synchronized (book) {
			for (Session s : sessions.values()) {
				s.normal = null;
				s.credit = null;
				s.ended = errorNo;
			}
		}
	}

	/** The book; lock it while reading it beside a running client. */
	public TradeBook book() {
		return book;
	}

	public static void main(String[] args) throws Exception {
		run(new TradeServer(args.length > 0 ? Integer.parseInt(args[0]) : 7779));
	}


	@Override
	void serve(Socket socket) throws IOException {
		Link link = new Link();
		InputStream in = new BufferedInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		byte[] payload;
		while ((payload = readFrame(in, MARKER)) != null) {
			Map<String, String> q = parse(new String(Encrypt.a(payload), GBK));
			byte[] reply = Encrypt.a(answer(q, link).getBytes(StandardCharsets.UTF_8));
			out.write(frame(MARKER, reply));
			out.flush();
		}
	}

	/** Each frame starts with D3 07. */
	static final byte[] MARKER = { (byte) 0xD3, 0x07 };

	/** Request lines to a map of lower-case keys; the first line of a key wins, as for the Action line. */
	static Map<String, String> parse(String text) {
		Map<String, String> q = new HashMap<>();
		for (String line : text.split("\r\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				q.putIfAbsent(line.substring(0, eq).trim().toLowerCase(), line.substring(eq + 1));
			}
		}
		return q;
	}

	String answer(Map<String, String> q, Link link) {
		Reply r = new Reply(q);
		String action = value(q, "action").toUpperCase();
		received.add(action);
		synchronized (book) {
			try {
				book.follow();
				Session s = sessions.get(value(q, "token"));
				dispatch(action, q, r, s != null ? s : link.session, link);
			}
			catch (Refusal e) {
				r.fail(e.errorNo, e.getMessage());
			}
			catch (RuntimeException e) {
				r.fail(-1, "请求处理失败:" + e);
			}
		}
		return r.toString();
	}

	private void dispatch(String action, Map<String, String> q, Reply r, Session s, Link link) {
		switch (action) {
			case "46":
				return;
			case "224": case "223": case "204": case "206": case "205":
				mobile(action, q, r);
				return;
			case "681": case "682": case "683": case "100": case "104":
				login(action, q, r, s, link);
				return;
			case "200": case "201": case "208": case "209":
				accounts(action, q, r);
				return;
			case "150": case "151": case "428": case "429":
				stockInfo(action, q, r, s);
				return;
			case "110": case "178": case "400": case "422": case "430": case "440":
				order(action, q, r, s);
				return;
			case "BATCHWITHDRAW": case "198": case "401": case "141":
				cancel(action, q, r, s);
				return;
			case "126": case "128": case "425": case "195": case "196": case "421":
				money(action, q, r, s);
				return;
			case "186": case "112": case "173": case "432":
				password(action, q, r, s);
				return;
			case "13":
				userInfo(q, r, s);
				return;
			case "139": case "140": case "144": case "146": case "147": case "148": case "142": case "153":
				fund(action, q, r, s);
				return;
			case "514": case "515":
				preset(action, q, r, s);
				return;
			case "80": case "81": case "82":
				info(action, q, r);
				return;
			default:
				page(r, q, query(action, q, s));
		}
	}

	/** Phone login (223, code or saved check key), comm login (204), trial registration (206), codes (224), comm password (205). */
	private void mobile(String action, Map<String, String> q, Reply r) {
		String phone = value(q, "mobilecode");
		if (!phone.matches("\\d{11,}")) {
			throw refuse("请输入正确的手机号");
		}
		MobileUser u = book.users.get(phone);
		if ("224".equals(action) || "206".equals(action)) {
			boolean fresh = u == null;
			u = book.register(phone);
			r.done("224".equals(action) ? "激活码已发送至" + phone + ",激活码:" + u.activeCode : (fresh ? "注册成功" : "该手机号已注册") + ",通讯密码:" + u.commPassword);
			return;
		}
		boolean codeLogin = "1".equals(value(q, "op_type"));
		if (u == null && "223".equals(action) && !codeLogin) {
			u = book.register(phone);
		}
		if (u == null) {
			throw refuse("手机号" + phone + "未注册");
		}
		String code = value(q, "activecode"), key = value(q, "checkkey");
		if ("205".equals(action)) {
			if (!u.commPassword.equals(key)) {
				throw refuse("原通讯密码错误");
			}
			u.commPassword = newPassword(q);
			r.done("通讯密码修改成功");
			return;
		}
		boolean ok = "204".equals(action) ? u.commPassword.equals(key)
				: !codeLogin || code.equals(u.activeCode) || code.equals(u.commPassword) || key.equals(u.commPassword);
		if (!ok) {
			throw refuse("204".equals(action) ? "通讯密码错误" : "激活码错误");
		}
		r.put("Password", u.commPassword);
		r.done("用户登陆成功");
	}

	/** Trade logins 681 (password and token check), 100 and 104 (margin), and the token steps 682/683. */
	private void login(String action, Map<String, String> q, Reply r, Session s, Link link) {
		boolean credit = "104".equals(action);
		Account a = book.account(value(q, "account"));
		if (a == null || a.credit != credit) {
			throw refuse((credit ? "信用" : "") + "资金帐号" + value(q, "account") + "不存在");
		}
		if (!a.password.equals(value(q, "password"))) {
			throw refuse("交易密码错误");
		}
		if (action.startsWith("68") && !"681".equals(action)) {
			token(action, q, r, a);
			return;
		}
		if ("1".equals(value(q, "direction")) && a.tokenStatus == 0) {
			useToken(a, value(q, "compassword"));
		}
		if (s == null) {
			s = link.session = new Session(String.format("T%06d%08X", ++tokens, System.nanoTime() & 0xFFFFFFFFL));
			sessions.put(s.token, s);
		}
		s.ended = 0;
		if (credit) {
			s.credit = a;
		}
		else {
			s.normal = a;
		}
		r.put("Token", s.token);
		if ("681".equals(action)) {
			r.put("Answerno", a.tokenStatus).put("tokenuser", a.tokenStatus == 3 ? 0 : 1);
			r.done("密码校验成功");
			return;
		}
		r.put("LastLoginTime", a.lastLoginTime).put("LastNetAddr", a.lastAddress).put("LastLoginMAC", a.lastMac);
		a.lastLoginTime = TradeBook.today() + " " + TradeBook.now();
		a.lastAddress = value(q, "ipadd");
		a.lastMac = value(q, "phonemac");
		r.put("fundaccount", a.no).put("DisplayPreset", a.reserved.isEmpty() ? 0 : 1);
		// the bound banks, as the client reads them (JyConfig.addKey/addName/addTagItem): bank code and name,
		// money type code and name, bank password needed (1); for the credit login it is the bank list that
		// 4381/4382 offer (TztJyRzrqActivityJyLogin.saveLoginData)
		Table t = new Table("银行代码|银行名称|币种代码|币种|银行密码");
		for (Bank b : a.banks) {
			t.row(b.code, b.name, "0", "人民币", "1");
		}
		page(r, q, t);
		r.done(a.name + ",登录成功");
	}

	/** 682 re-synchronises the token from two codes in a row; 683 stops (7) or starts (0) it. */
	private void token(String action, Map<String, String> q, Reply r, Account a) {
		if (a.tokenStatus == 3) {
			throw refuse("该帐号未绑定令牌");
		}
		if ("683".equals(action)) {
			String status = value(q, "tokenstatus");
			if (!"7".equals(status) && !"0".equals(status)) {
				throw refuse("令牌操作不正确");
			}
			useToken(a, value(q, "dynpwd"));
			a.tokenStatus = Integer.parseInt(status);
			r.done("7".equals(status) ? "令牌已停用" : "令牌已启用");
			return;
		}
		for (int n = a.tokenStep; n < a.tokenStep + 20; n++) {
			if (TradeBook.tokenCode(a, n).equals(value(q, "dynpwd1")) && TradeBook.tokenCode(a, n + 1).equals(value(q, "dynpwd2"))) {
				a.tokenStep = n + 2;
				r.put("answerno", 410306);
				r.done("令牌同步成功");
				return;
			}
		}
		throw refuse("动态密码错误");
	}

	private void useToken(Account a, String code) {
		if (!TradeBook.tokenCode(a, a.tokenStep).equals(code)) {
			throw refuse("动态密码错误");
		}
		a.tokenStep++;
	}

	/** Add-account screen: brokers (200), branches and account kinds (201), account check (209) and adding (208). */
	private void accounts(String action, Map<String, String> q, Reply r) {
		Table t = new Table(null);
		if ("200".equals(action)) {
			book.brokers.forEach((code, name) -> t.row(code, name));
		}
		else if ("201".equals(action)) {
			if (!book.brokers.containsKey(value(q, "yybcode"))) {
				throw refuse("券商" + value(q, "yybcode") + "不存在");
			}
			book.branches.forEach((code, name) -> t.row(code, name));
			r.put("accounttype", "ZJACCOUNT|资金帐号|RZRQZJACCOUNT|信用资金帐号").put("ComPassword", 0);
		}
		else {
			Account a = book.account(value(q, "account"));
			String yyb = value(q, "yybcode");
			if (a == null || a.credit != "RZRQZJACCOUNT".equalsIgnoreCase(value(q, "accounttype"))) {
				throw refuse("帐号" + value(q, "account") + "不存在");
			}
			if ("209".equals(action)) {
				r.done("帐号校验通过");
				return;
			}
			if (!yyb.isEmpty() && !"-1".equals(yyb) && !yyb.equals(a.branch)) {
				throw refuse("营业部不正确");
			}
			if (!a.password.equals(value(q, "password"))) {
				throw refuse("交易密码错误");
			}
			MobileUser u = book.users.get(value(q, "mobilecode"));
			if (u != null && !u.accounts.contains(a.no)) {
				u.accounts.add(a.no);
			}
			r.done("添加帐号成功");
			return;
		}
		r.put("MaxCount", t.rows.size());
		r.grid(t.lines());
	}

	/** Stock info before an order (150/151, margin 428/429): quote, funds and the holder accounts with the most one can trade. */
	private void stockInfo(String action, Map<String, String> q, Reply r, Session s) {
		boolean buy = "150".equals(action) || "428".equals(action);
		Account a;
		int creditType = 0;
		if (action.startsWith("4")) {
			a = credit(s);
			creditType = integer(value(q, "credittype"), buy ? 1 : 2);
		}
		else {
			a = s != null && s.normal == null && s.credit != null ? s.credit.linked : trade(s);
		}
		Stock st = book.stock(value(q, "stockcode"));
		double price = decimal(value(q, "price"), 0);
		r.put("StockCode", st.code).put("Title", st.name).put("Price", st.format(st.price)).put("Volume", st.decimals)
				.put("BuySell", quote(st)).put("BankVolume", money(a.available()));
		Table t = new Table("账号类别|股东账号|" + (buy ? "可买数量" : "可卖数量"));
		for (Holder h : a.holders) {
			if (h.market().equals(st.market)) {
				t.row(h.type(), h.account(), book.maxVolume(a, st, buy, price, creditType));
			}
		}
		page(r, q, t);
	}

	/** Orders: normal (110), third board (178), margin (400), 现券还券 (422), 担保品划转 (430), vote (440). */
	private void order(String action, Map<String, String> q, Reply r, Session s) {
		Account a = "110".equals(action) || "178".equals(action) ? trade(s) : credit(s);
		Stock st = book.stock(value(q, "stockcode"));
		long volume = (long) decimal(value(q, "volume"), -1);
		String direction = value(q, "direction").toUpperCase();
		if ("430".equals(action)) {
			Account normal = a.linked;
			String named = value(q, "pfundaccount");
			if (normal == null || (!named.isEmpty() && !named.equals(normal.no))) {
				throw refuse("普通资金帐号不正确");
			}
			boolean in = "1".equals(direction);
			if (!in && !"2".equals(direction)) {
				throw refuse("请选择划转方向");
			}
			book.moveCollateral(in ? normal : a, in ? a : normal, st, volume);
			r.done("担保品划转成功:" + st.name + " " + volume + "股");
			return;
		}
		Holder h = book.holder(a, st, value(q, "wtaccount"), value(q, "stockaccount"), value(q, "wtaccounttype"));
		if (("400".equals(action) || "422".equals(action)) && !value(q, "account").isEmpty() && !value(q, "account").equals(a.no)) {
			throw refuse("资金帐号" + value(q, "account") + "不是信用资金帐号");
		}
		if ("422".equals(action)) {
			book.returnShares(a, st, volume);
			r.done("现券还券成功:" + st.name + " " + volume + "股");
			return;
		}
		double price = decimal(value(q, "price"), 0);
		Order o;
		if ("440".equals(action)) {
			o = book.vote(a, h, st, price, volume);
			r.put("Price", st.format(price)).put("StockCode", st.code).put("Title", st.name);
		}
		else if ("400".equals(action)) {
			int creditType = integer(value(q, "credittype"), 0);
			if (creditType < 1 || creditType > 6) {
				throw refuse("信用交易类型不正确");
			}
			String side = creditType % 2 == 1 ? "B" : "S";
			if (!direction.isEmpty() && !direction.equals(side)) {
				throw refuse("买卖方向与信用交易类型不符");
			}
			o = book.order(a, h, st, side, price, volume, creditType, CREDIT_KINDS[creditType]);
		}
		else if ("178".equals(action)) {
			String type = value(q, "pricetype").toLowerCase();
			String side = ("B".equals(direction) ? "买入" : "卖出");
			if ("c".equals(type)) {
				o = book.confirm(a, h, st, direction, price, volume, value(q, "conferno"), value(q, "opposeatno"));
			}
			else if ("a".equals(type) || "b".equals(type)) {
				o = book.order(a, h, st, direction, price, volume, 0, ("a".equals(type) ? "意向" : "定价") + side);
				o.priceType = type;
				o.agreement = String.valueOf(o.id);
				o.seat = a.seat;
			}
			else {
				throw refuse("报价类型不正确");
			}
		}
		else {
			o = book.order(a, h, st, direction, price, volume, 0, "B".equals(direction) ? "买入" : "卖出");
		}
		r.put("ContactID", o.id);
		r.done("委托成功,合同号:" + o.id + ("B".equals(o.direction) || "S".equals(o.direction) ? "," + o.state() : ""));
	}

	/** Cancels: a batch of "," account "," contract ";" (BATCHWITHDRAW), third board (198), margin (401), fund (141). */
	private void cancel(String action, Map<String, String> q, Reply r, Session s) {
		Account a = "401".equals(action) ? credit(s) : trade(s);
		List<String> contacts = new ArrayList<>();
		if ("BATCHWITHDRAW".equals(action)) {
			for (String item : value(q, "commbatchentrustinfo").split(";")) {
				String[] parts = item.split(",");
				if (parts.length >= 3) {
					contacts.add(parts[2]);
				}
			}
		}
		else {
			contacts.add(value(q, "contactid"));
		}
		Table t = new Table("合同号|撤单结果");
		Refusal first = refuse("没有要撤的委托");
		int done = 0;
		for (String contact : contacts) {
			try {
				if ("141".equals(action)) {
					book.cancelFund(a, contact);
				}
				else {
					book.cancel(a, contact);
				}
				t.row(contact, "撤单成功");
				done++;
			}
			catch (Refusal e) {
				first = done == 0 && t.rows.isEmpty() ? e : first;
				t.row(contact, e.getMessage());
			}
		}
		if (done == 0) {
			throw first;
		}
		r.grid(t.lines());
		r.done(done == contacts.size() ? "撤单成功" : "部分撤单失败");
	}

	/** Bank transfers (126 in/out, margin 425), bank balance (128), sweep (195), internal transfer (196), cash repay (421). */
	private void money(String action, Map<String, String> q, Reply r, Session s) {
		Account a = "425".equals(action) || "421".equals(action) ? credit(s) : trade(s);
		double amount = decimal(value(q, "421".equals(action) ? "volume" : "bankvolume"), 0);
		if ("195".equals(action) || "196".equals(action)) {
			String in = "196".equals(action) ? value(q, "infundaccount") : null;
			double moved = book.moveCash(a, value(q, "outfundaccount"), in, amount);
			Table t = new Table("资金帐号|可用资金");
			t.row(a.no, money(a.available()));
			a.subAccounts.forEach(sub -> t.row(sub.no, money(sub.cash)));
			r.grid(t.lines());
			r.done(("195".equals(action) ? "资金归集成功,归集金额:" : "资金内转成功,转帐金额:") + money(moved));
			return;
		}
		if ("421".equals(action)) {
			r.done("还款成功,还款金额:" + money(book.repayCash(a, amount)));
			return;
		}
		String currency = value(q, "moneytype");
		if (!currency.isEmpty() && !"0".equals(currency) && !"人民币".equals(currency)) {
			throw refuse("不支持的币种" + currency);
		}
		boolean in = "0".equals(value(q, "bankdirection"));
		String fetch = "425".equals(action) ? value(q, "fetchpassword") : value(q, "password");
		// the client asks for the fund password only to take money out (its bank-in and balance screens hide that field)
		if (!in && !"128".equals(action) && !fetch.equals(a.password) && !fetch.equals(a.fundPassword)) {
			throw refuse("资金密码错误");
		}
		Bank b = book.bank(a, value(q, "bankindent"));
		if ("128".equals(action)) {
			if (!b.password.equals(value(q, "bankpassword"))) {
				throw refuse("银行密码错误");
			}
			r.put("BankVolume", money(b.balance));
			r.done(b.name + "余额:" + money(b.balance));
			return;
		}
		book.transfer(a, b, in, amount, value(q, "bankpassword"));
		r.done((in ? "银行转证券" : "证券转银行") + "成功,金额:" + money(amount) + ",可用资金:" + money(a.available()));
	}

	/** Passwords: service (186), fund or trade (112/173 PASSWORDTYPE 1/2), margin fund or trade (432). */
	private void password(String action, Map<String, String> q, Reply r, Session s) {
		Account a = "432".equals(action) ? credit(s) : trade(s);
		String kind = "186".equals(action) ? "service" : "1".equals(value(q, "passwordtype")) ? "fund" : "trade";
		book.changePassword(a, kind, value(q, "password"), newPassword(q));
		r.done("密码修改成功");
	}

	/** The account named by Account and password (trade or fund password), else the session's. */
	private Account named(Map<String, String> q, Session s) {
		String no = value(q, "account");
		Account a = no.isEmpty() ? trade(s) : book.account(no);
		if (a == null || (!no.isEmpty() && !value(q, "password").equals(a.password) && !value(q, "password").equals(a.fundPassword))) {
			throw refuse("帐号或密码错误");
		}
		return a;
	}

	/** Customer info: Direction 0 reads, 1 changes mobile, email, state, city and street. */
	private void userInfo(Map<String, String> q, Reply r, Session s) {
		Account a = named(q, s);
		String direction = value(q, "direction");
		if ("1".equals(direction)) {
			a.mobile = value(q, "mobilecode");
			a.email = value(q, "email");
			a.state = value(q, "state");
			a.city = value(q, "city");
			a.street = value(q, "street");
			r.done("客户信息修改成功");
		}
		r.put("Direction", direction.isEmpty() ? "0" : direction).put("userName", a.name).put("mobileNo", a.mobile)
				.put("email", a.email).put("state", a.state).put("city", a.city).put("street", a.street);
	}

	/** Funds: 申购 139, 赎回 140, 认购 144 (over the counter); 场内 认购/申购/赎回 146/147/148; dividend mode 142; account opening 153. */
	private void fund(String action, Map<String, String> q, Reply r, Session s) {
		Account a = trade(s);
		String company = value(q, "jjdjgsdm");
		switch (action) {
			case "142": {
				Fund f = book.fund(value(q, "fundcode"));
				int mode = integer(value(q, "fhtype"), -1);
				book.setDividend(a, f, mode);
				r.done(f.name() + "分红方式已设为" + TradeBook.DIVIDEND_MODES[mode]);
				return;
			}
			case "153": {
				String no = book.openFundAccount(a, company, integer(value(q, "action_in"), 0), value(q, "jjtadm"));
				r.done(book.companies.get(company) + "开户成功,基金帐号:" + no);
				return;
			}
			case "146": case "147": case "148": {
				Stock st = book.stock(value(q, "fundcode"));
				Holder h = book.holder(a, st, value(q, "wtaccount"), value(q, "wtaccounttype"));
				String kind = "146".equals(action) ? "认购" : "147".equals(action) ? "申购" : "赎回";
				double price = "146".equals(action) ? decimal(value(q, "price"), 0) : st.price;
				Order o = book.order(a, h, st, "148".equals(action) ? "S" : "B", price, (long) decimal(value(q, "volume"), -1), 0, "场内" + kind);
				r.done("场内" + kind + "委托成功,合同号:" + o.id + "," + o.state());
				return;
			}
			default: {
				Fund f = book.fund(value(q, "fundcode"));
				String kind = "139".equals(action) ? "申购" : "144".equals(action) ? "认购" : "赎回";
				FundOrder o = book.fundOrder(a, f, company, kind, decimal(value(q, "140".equals(action) ? "price" : "money"), 0));
				r.done(f.name() + kind + "委托成功,合同号:" + o.id);
			}
		}
	}

	/** Reserved message: 514 reads it, 515 sets it (1 to 30 characters). */
	private void preset(String action, Map<String, String> q, Reply r, Session s) {
		Account a = s != null && s.normal != null ? s.normal : credit(s);
		if ("515".equals(action)) {
			String text = value(q, "presetinfo").trim();
			if (text.isEmpty() || text.length() > 30) {
				throw refuse("预留信息须为1到30个字");
			}
			a.reserved = text;
			r.done("预留信息设置成功");
		}
		Table t = new Table("预留信息");
		if (!a.reserved.isEmpty()) {
			t.row(a.reserved);
		}
		r.grid(t.lines());
	}

	/** Info list (80 all, 81 one stock) of two items per stock, its price then its previous close (rows: item key, title, date, type, kind 0 = article, as tztActivityInfoList reads them); an item key in HsString (80/82) gives its text. */
	private void info(String action, Map<String, String> q, Reply r) {
		String item = value(q, "hsstring"), code = value(q, "stockcode");
		Stock hit = item.length() > 1 ? book.stocks.get(item.substring(1)) : null;
		Table t = new Table(null);
		if (hit != null && !"81".equals(action)) {
			long holders = book.accounts.values().stream().filter(a -> a.volume(hit.code) > 0).count();
			t.row(hit.name + "(" + hit.code + ")").row("最新价:" + hit.format(hit.price) + " 昨收:" + hit.format(hit.preClose))
					.row(String.format("涨跌:%+." + hit.decimals + "f 涨幅:%+.2f%%", hit.price - hit.preClose, (hit.price / hit.preClose - 1) * 100))
					.row("持有本股的帐户数:" + holders);
			r.grid(t.lines());
			return;
		}
		for (Stock st : book.stocks.values()) {
			if (code.isEmpty() || code.equals(st.code)) {
				t.row("I" + st.code, st.name + "(" + st.code + ") 最新价" + st.format(st.price), TradeBook.today(), "行情快讯", "0");
			}
		}
		for (Stock st : book.stocks.values()) {
			if (code.isEmpty() || code.equals(st.code)) {
				t.row("P" + st.code, st.name + "(" + st.code + ") 昨收" + st.format(st.preClose), TradeBook.today(), "收盘回顾", "0");
			}
		}
		page(r, q, t);
	}

	/** The paged queries: each builds its table from the book. */
	private Table query(String action, Map<String, String> q, Session s) {
		String today = TradeBook.today(), code = value(q, "stockcode");
		Predicate<String> range = date -> between(date, value(q, "begindate"), value(q, "enddate"));
		switch (action) {
			case "113": return orders(trade(s), o -> o.date.equals(today));
			case "152": return orders(trade(s), o -> o.date.equals(today) && o.open());
			case "179": return orders(trade(s), o -> range.test(o.date) && "SB".equals(book.stocks.get(o.code).market));
			case "404": return orders(credit(s), o -> o.date.equals(today) && (!"1".equals(value(q, "direction")) || o.open()));
			case "433": return orders(credit(s), o -> range.test(o.date));
			case "114": return trades(trade(s), t -> t.date().equals(today));
			case "115": case "121": return trades(trade(s), t -> range.test(t.date()));
			case "405": return trades(credit(s), t -> t.date().equals(today));
			case "412": return trades(credit(s), t -> range.test(t.date()));
			case "116": case "132": return cash(trade(s));
			case "402": return cash(credit(s));
			case "117": return positions(trade(s), "");
			case "403": return positions(credit(s), code);
			case "122": return holders(trade(s));
			case "441": return holders(credit(s));
			case "125": case "197": return flows(trade(s), f -> range.test(f.date()));
			case "127": return flows(trade(s), f -> f.bank() != null && range.test(f.date()));
			case "411": return flows(credit(s), f -> range.test(f.date()));
			case "426": return flows(credit(s), f -> f.bank() != null && range.test(f.date()));
			case "123": {
				Table t = new Table("日期|证券代码|证券名称|起始配号|配号数量", "DateIndex", 0, "StockIndex", 1);
				trade(s).allotments.stream().filter(x -> range.test(x.date())).forEach(x -> t.row(x.date(), x.code(), book.stocks.get(x.code()).name, x.first(), x.count()));
				return t;
			}
			case "194": {
				Account a = trade(s);
				Table t = new Table("资金帐号|币种|资金余额|可用资金|类别", "JJZJZH", 0, "JJMoneyType", 1);
				t.row(a.no, "人民币", money(a.cash), money(a.available()), "主帐号");
				a.subAccounts.forEach(sub -> t.row(sub.no, "人民币", money(sub.cash), money(sub.cash), "辅帐号"));
				return t;
			}
			case "406": case "437": return creditAssets(credit(s), "406".equals(action));
			case "407": case "408": return contracts(credit(s), "407".equals(action) ? "融资" : "融券", code);
			case "414": case "415": case "416": return targets(action, code);
			case "134": return fundOrders(trade(s), o -> o.date.equals(today));
			case "157": return fundOrders(trade(s), o -> o.date.equals(today) && !o.cancelled);
			case "135": return fundOrders(trade(s), o -> range.test(o.date));
			case "136": return fundOrders(trade(s), o -> range.test(o.date) && !o.cancelled);
			case "137": {
				Account a = trade(s);
				return funds(a, f -> a.fundHoldings.containsKey(f.code()) && a.fundHoldings.get(f.code()).shares > 0);
			}
			case "145": return funds(trade(s), f -> (value(q, "fundcode").isEmpty() || f.code().equals(value(q, "fundcode")))
					&& (value(q, "jjdjgsdm").isEmpty() || f.company().equals(value(q, "jjdjgsdm"))));
			case "149": {
				Account a = trade(s);
				return funds(a, f -> a.fundAccounts.containsKey(f.company()));
			}
			case "191": {
				Account a = trade(s);
				return funds(a, f -> f.risk() <= a.risk);
			}
			case "10": {
				Account a = named(q, s);
				return funds(a, f -> "94".equals(f.company()));
			}
			case "154": {
				Account a = trade(s);
				Table t = new Table("基金公司代码|基金公司名称|基金帐号|开户状态", "JJGSDM", 0, "JJGSMC", 1);
				book.companies.forEach((c, name) -> t.row(c, name, a.fundAccounts.getOrDefault(c, ""), a.fundAccounts.containsKey(c) ? "已开户" : "未开户"));
				return t;
			}
			case "199": return boardQuotes(trade(s), value(q, "yxmmlb").toUpperCase(), code);
			default:
				throw refuse("不支持的功能号" + action);
		}
	}

	private Table orders(Account a, Predicate<Order> keep) {
		Table t = new Table("委托日期|合同号|股东账号|证券代码|证券名称|操作|委托价格|委托数量|成交数量|成交均价|状态|委托时间|可撤|约定号|席位号",
				"DateIndex", 0, "ContactIndex", 1, "AccountIndex", 2, "StockIndex", 3, "StockName", 4, "PriceIndex", 6, "AmountIndex", 7,
				"DrawIndex", 12, "ydhindex", 13, "xwhindex", 14);
		for (Order o : a.orders) {
			if (keep.test(o)) {
				Stock st = book.stocks.get(o.code);
				t.row(o.date, o.id, o.holder, o.code, st.name, o.kind, st.format(o.price), o.volume, o.filled,
						st.format(o.filled > 0 ? o.fillPrice : 0), o.state(), o.time, o.open() ? 1 : 0, o.agreement, o.seat);
			}
		}
		return t;
	}

	private Table trades(Account a, Predicate<Trade> keep) {
		Table t = new Table("成交日期|成交时间|合同号|股东账号|证券代码|证券名称|操作|成交价格|成交数量|成交金额",
				"DateIndex", 0, "ContactIndex", 2, "AccountIndex", 3, "StockIndex", 4, "StockName", 5, "BuyDirection", 6, "PriceIndex", 7, "AmountIndex", 8);
		for (Trade x : a.trades) {
			if (keep.test(x)) {
				Stock st = book.stocks.get(x.code());
				t.row(x.date(), x.time(), x.order(), x.holder(), x.code(), st.name, x.kind(), st.format(x.price()), x.volume(), money(x.price() * x.volume()));
			}
		}
		return t;
	}

	private double marketValue(Account a) {
		double value = 0;
		for (Position p : a.positions.values()) {
			value += p.volume * book.stocks.get(p.code).price;
		}
		return value;
	}

	private Table cash(Account a) {
		double value = marketValue(a);
		Table t = new Table("币种|资金余额|可用资金|冻结资金|可取资金|证券市值|总资产", "CurrencyIndex", 0, "balanceIndex", 1, "UsableIndex", 2);
		return t.row("人民币", money(a.cash), money(a.available()), money(a.frozen), money(a.available()), money(value), money(a.cash + value));
	}

	private Table positions(Account a, String code) {
		Table t = new Table("证券代码|证券名称|股份余额|可用余额|冻结数量|参考成本|当前价|最新市值|盈亏|股东账号",
				"StockIndex", 0, "StockCodeIndex", 0, "StockName", 1, "StockNumIndex", 2, "KYIndex", 3, "KeepPriceIndex", 5, "AccountIndex", 9);
		for (Position p : a.positions.values()) {
			Stock st = book.stocks.get(p.code);
			if ((p.volume > 0 || p.frozen > 0) && (code.isEmpty() || code.equals(p.code))) {
				t.row(p.code, st.name, p.volume, p.available(), p.frozen, st.format(p.cost), st.format(st.price),
						money(p.volume * st.price), money(p.volume * (st.price - p.cost)), book.holder(a, st).account());
			}
		}
		return t;
	}

	private Table holders(Account a) {
		Table t = new Table("股东账号|账号类别|市场|资金帐号|客户号", "AccountIndex", 0);
		a.holders.forEach(h -> t.row(h.account(), h.type(), marketName(h.market()), a.no, a.clientCode));
		return t;
	}

	private Table flows(Account a, Predicate<Flow> keep) {
		Table t = new Table("日期|时间|业务名称|银行|发生金额|资金余额", "DateIndex", 0);
		a.flows.stream().filter(keep).forEach(f -> t.row(f.date(), f.time(), f.text(), f.bank() == null ? "" : f.bank(), money(f.amount()), money(f.balance())));
		return t;
	}

	/** 406: what the margin account owes and may repay (ZjToMoney reads columns 0, 4 and 6); 437: its assets and limits. */
	private Table creditAssets(Account a, boolean debts) {
		double value = marketValue(a);
		double owedMoney = a.owed("融资"), owedShares = 0;
		for (Contract c : a.contracts) {
			owedShares += c.owedVolume * book.stocks.get(c.code).price;
		}
		if (debts) {
			Table t = new Table("资金余额|可用资金|融资负债|融券负债|待还负债|担保资产|可还金额", "CurrencyIndex", 0, "ZFZIndex", 4, "KYIndex", 6);
			return t.row(money(a.cash), money(a.available()), money(owedMoney), money(owedShares), money(owedMoney + owedShares),
					money(a.cash + value), money(Math.min(owedMoney, Math.max(a.available(), 0))));
		}
		double debt = owedMoney + owedShares;
		Table t = new Table("总资产|总负债|净资产|维持担保比例|融资额度|已用融资额度|融券额度|已用融券额度");
		return t.row(money(a.cash + value), money(debt), money(a.cash + value - debt), debt > 0 ? String.format("%.2f%%", (a.cash + value) / debt * 100) : "-",
				money(a.creditLimit), money(owedMoney), money(a.shortLimit), money(a.owed("融券")));
	}

	private Table contracts(Account a, String kind, String code) {
		Table t = new Table("合约编号|开仓日期|证券代码|证券名称|合约数量|合约金额|未还数量|未还金额|开仓价格",
				"ContactIndex", 0, "DateIndex", 1, "StockIndex", 2, "StockName", 3, "DebitAmountIndex", 6, "KYIndex", 6);
		for (Contract c : a.contracts) {
			if (c.kind.equals(kind) && (code.isEmpty() || code.equals(c.code))) {
				Stock st = book.stocks.get(c.code);
				t.row(c.id, c.date, c.code, st.name, c.volume, money(c.volume * c.price), c.owedVolume, money(c.owedAmount), st.format(c.price));
			}
		}
		return t;
	}

	/** Margin lists: collateral with its rate (414), financing targets (415), short targets with the shares left (416). */
	private Table targets(String action, String code) {
		Table t = new Table("证券代码|证券名称|" + ("414".equals(action) ? "折算率" : "保证金比例") + "|" + ("416".equals(action) ? "可融券数量" : "状态"),
				"StockIndex", 0, "StockName", 1, "KYIndex", 3, "DrawIndex", -1);
		Map<String, ?> list = "414".equals(action) ? book.collateral : "415".equals(action) ? book.financing : book.shortPool;
		list.forEach((c, v) -> {
			if (code.isEmpty() || code.equals(c)) {
				t.row(c, book.stocks.get(c).name, "414".equals(action) ? v : "1.00", "416".equals(action) ? v : "正常");
			}
		});
		return t;
	}

	private Table funds(Account a, Predicate<Fund> keep) {
		Table t = new Table("基金代码|基金名称|基金公司代码|基金公司名称|基金状态|基金净值|收费方式|风险等级|可用份额|分红方式|基金帐号",
				"JJDMIndex", 0, "JJMCIndex", 1, "StockIndex", 1, "JJGSDM", 2, "JJGSMC", 3, "JJStateIndex", 4, "PriceIndex", 5,
				"JJSFFSIndex", 6, "StockNumIndex", 8, "JJKYIndex", 8, "CurrentSet", 9);
		for (Fund f : book.funds.values()) {
			if (keep.test(f)) {
				FundHolding h = a.fundHoldings.get(f.code());
				t.row(f.code(), f.name(), f.company(), book.companies.get(f.company()), f.state(), String.format("%.4f", f.nav()), f.fee(), f.risk(),
						String.format("%.2f", h == null ? 0 : h.shares), h == null ? 0 : h.dividend, a.fundAccounts.getOrDefault(f.company(), ""));
			}
		}
		return t;
	}

	private Table fundOrders(Account a, Predicate<FundOrder> keep) {
		Table t = new Table("委托日期|合同号|基金帐号|基金代码|基金名称|基金公司代码|业务|委托金额|委托份额|状态|金额委托|可撤",
				"DateIndex", 0, "ContactIndex", 1, "JJAccountIndex", 2, "JJDMIndex", 3, "JJMCIndex", 4, "JJGSDM", 5,
				"AmountIndex", 7, "FEAmountIndex", 8, "IsJERG", 10, "DrawIndex", 11);
		for (FundOrder o : a.fundOrders) {
			if (keep.test(o)) {
				Fund f = book.funds.get(o.code);
				t.row(o.date, o.id, o.fundAccount, o.code, f.name(), f.company(), o.kind, money(o.money), String.format("%.2f", o.shares),
						o.cancelled ? "已撤" : "已确认", o.byAmount() ? 1 : 0, !o.cancelled && o.date.equals(TradeBook.today()) ? 1 : 0);
			}
		}
		return t;
	}

	/** Third-board quotes: every open 意向 (H) or 定价 (O) order, filtered by YXMMLB ("OB", "HS", ...; other text lists all) and code. */
	private Table boardQuotes(Account viewer, String kind, String code) {
		Table t = new Table("证券代码|证券名称|买卖|报价类型|价格|数量|约定号|席位号|委托日期", "StockIndex", 0, "StockName", 1, "ydhindex", 6, "xwhindex", 7);
		for (Account a : book.accounts.values()) {
			for (Order o : a.orders) {
				boolean match = kind.length() != 2 || (("O".equals(kind.substring(0, 1)) == "b".equals(o.priceType)) && kind.substring(1, 2).equals(o.direction));
				if (o.open() && !o.agreement.isEmpty() && !"c".equals(o.priceType) && match && (code.isEmpty() || code.equals(o.code))) {
					Stock st = book.stocks.get(o.code);
					t.row(o.code, st.name, "B".equals(o.direction) ? "买入" : "卖出", "b".equals(o.priceType) ? "定价" : "意向",
							st.format(o.price), o.volume - o.filled, o.agreement, o.seat, o.date);
				}
			}
		}
		return t;
	}

	/** Writes the rows from StartPos on, MaxCount lines at most; the header counts as line 0, MaxCount in the reply is the whole count. */
	static void page(Reply r, Map<String, String> q, Table t) {
		List<String> lines = t.lines();
		int from = Math.min(Math.max(integer(value(q, "startpos"), 0), 0), lines.size());
		int max = integer(value(q, "maxcount"), 0);
		int to = max > 0 ? from + Math.min(max, lines.size() - from) : lines.size();
		r.put("MaxCount", lines.size());
		t.indexes.forEach(r::put);
		r.grid(lines.subList(from, to));
	}

	private Account trade(Session s) {
		if (s == null || s.normal == null) {
			throw new Refusal(s != null && s.ended != 0 ? s.ended : NOT_LOGGED_IN, "交易未登录或已超时,请重新登录");
		}
		return s.normal;
	}

	private Account credit(Session s) {
		if (s == null || s.credit == null) {
			throw new Refusal(NOT_LOGGED_IN, "融资融券未登录或已超时,请重新登录");
		}
		return s.credit;
	}

	/** Twenty-four "|" fields: last volume, bid 1, ask 1, previous close, high, low, bids 2-5, asks 2-5 (price and volume each). */
	static String quote(Stock st) {
		double tick = st.tick();
		long lot = 100L * (1 + Math.floorMod(st.code.hashCode(), 50));
		List<String> f = new ArrayList<>();
		f.add(String.valueOf(lot));
		f.add(st.format(st.price - tick));
		f.add(String.valueOf(lot * 2));
		f.add(st.format(st.price));
		f.add(String.valueOf(lot * 3));
		f.add(st.format(st.preClose));
		f.add(st.format(Math.max(st.price, st.preClose) + 2 * tick));
		f.add(st.format(Math.min(st.price, st.preClose) - 2 * tick));
		for (int side = 0; side < 2; side++) {
			for (int level = 2; level <= 5; level++) {
				f.add(st.format(side == 0 ? st.price - level * tick : st.price + (level - 1) * tick));
				f.add(String.valueOf(lot * (level + side + 1)));
			}
		}
		return String.join("|", f);
	}

	static boolean between(String date, String begin, String end) {
		return (integer(begin, 0) <= 0 || date.compareTo(begin) >= 0) && (integer(end, 0) <= 0 || date.compareTo(end) <= 0);
	}

	static String marketName(String market) {
		return "SH".equals(market) ? "上海A股" : "SZ".equals(market) ? "深圳A股" : "三板";
	}

	static String newPassword(Map<String, String> q) {
		String fresh = value(q, "newpassword");
		if (!fresh.matches("\\d{6}")) {
			throw refuse("新密码须为6位数字");
		}
		return fresh;
	}

	static String value(Map<String, String> q, String key) {
		String v = q.get(key);
		return v == null ? "" : v.trim();
	}

	static int integer(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e) {
			return fallback;
		}
	}

	static double decimal(String text, double fallback) {
		try {
			return Double.parseDouble(text.trim());
		}
		catch (NumberFormatException e) {
			return fallback;
		}
	}

	static String money(double value) {
		return String.format("%.2f", value);
	}

	static String clean(String text) {
		return text.replace("\r", " ").replace("\n", " ");
	}

	static Refusal refuse(String message) {
		return new Refusal(-1, message);
	}
}
