// Part of the stand-in for the trade server (not the real server): its book.
package com.dorvetia.stubs;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The book of the stand-in for the trade server (TradeServer): mobile users, trade and margin accounts,
 * prices, funds and everything the requests read or change. The constructor seeds it; every change goes
 * through the methods below, which refuse with a Refusal (ErrorNo below 0 and a message). Callers hold
 * the book's lock while they use it.
 */
public class TradeBook {
	/** Dividend modes by FHTYPE, in the order of the client's list (tztfundfhfslist). */
	public static final String[] DIVIDEND_MODES = { "红利再投资", "现金分红" };
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd"), TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

	/** A refused request: the reply carries errorNo (below 0) and the message. */
	public static class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final int errorNo;

		public Refusal(int errorNo, String message) {
			super(message);
			this.errorNo = errorNo;
		}
	}

	public static class Stock {
		public final String code, name, market;
		public final int decimals;
		public double price, preClose;

		Stock(String code, String name, String market, double preClose, double price, int decimals) {
			this.code = code;
			this.name = name;
			this.market = market;
			this.preClose = preClose;
			this.price = price;
			this.decimals = decimals;
		}

		public String format(double value) {
			return String.format("%." + decimals + "f", value);
		}

		public double tick() {
			return Math.pow(10, -decimals);
		}
	}

	public static class MobileUser {
		public final String phone;
		public String activeCode, commPassword;
		public final List<String> accounts = new ArrayList<>();

		MobileUser(String phone, String activeCode, String commPassword) {
			this.phone = phone;
			this.activeCode = activeCode;
			this.commPassword = commPassword;
		}
	}

	public record Holder(String type, String account, String market) {
	}

	public static class Position {
		public final String code;
		public long volume, frozen;
		public double cost;

		Position(String code) {
			this.code = code;
		}

		public long available() {
			return volume - frozen;
		}
	}

	public static class Order {
		public final int id;
		public final String date, time, code, holder, direction, kind;
		public final double price;
		public final long volume;
		public final int creditType;
		public long filled;
		public double fillPrice;
		public boolean cancelled;
		public String priceType = "", agreement = "", seat = "";
		double frozenCash;
		long frozenVolume;

		Order(int id, String date, String time, String code, String holder, String direction, String kind, double price, long volume, int creditType) {
			this.id = id;
			this.date = date;
			this.time = time;
			this.code = code;
			this.holder = holder;
			this.direction = direction;
			this.kind = kind;
			this.price = price;
			this.volume = volume;
			this.creditType = creditType;
		}

		public boolean open() {
			return !cancelled && filled < volume;
		}

		public String state() {
			if (cancelled) {
				return filled > 0 ? "部撤" : "已撤";
			}
			return filled >= volume ? "已成" : filled > 0 ? "部成" : "已报";
		}
	}

	public record Trade(int order, String date, String time, String code, String holder, String kind, double price, long volume) {
	}

	/** A cash movement; bank is set for bank transfers. */
	public record Flow(String date, String time, String text, String bank, double amount, double balance) {
	}

	public static class Bank {
		public final String code, name, card;
		public String password;
		public double balance;

		Bank(String code, String name, String card, String password, double balance) {
			this.code = code;
			this.name = name;
			this.card = card;
			this.password = password;
			this.balance = balance;
		}
	}

	/** A further capital account of the same customer (资金内转, 资金归集). */
	public static class SubAccount {
		public final String no;
		public double cash;

		SubAccount(String no, double cash) {
			this.no = no;
			this.cash = cash;
		}
	}

	public record Fund(String code, String name, String company, String state, String fee, double nav, int risk) {
	}

	public static class FundHolding {
		public final String code;
		public double shares;
		public int dividend;

		FundHolding(String code) {
			this.code = code;
		}
	}

	public static class FundOrder {
		public final int id;
		public final String date, time, code, kind, fundAccount;
		public final double money, shares;
		public boolean cancelled;

		FundOrder(int id, String date, String time, String code, String kind, String fundAccount, double money, double shares) {
			this.id = id;
			this.date = date;
			this.time = time;
			this.code = code;
			this.kind = kind;
			this.fundAccount = fundAccount;
			this.money = money;
			this.shares = shares;
		}

		public boolean byAmount() {
			return !"赎回".equals(kind);
		}
	}

	/** A margin contract: 融资 owes money, 融券 owes shares. */
	public static class Contract {
		public final int id;
		public final String date, code, kind;
		public final long volume;
		public final double price;
		public long owedVolume;
		public double owedAmount;

		Contract(int id, String date, String code, String kind, long volume, double price) {
			this.id = id;
			this.date = date;
			this.code = code;
			this.kind = kind;
			this.volume = volume;
			this.price = price;
			if ("融资".equals(kind)) {
				owedAmount = volume * price;
			}
			else {
				owedVolume = volume;
			}
		}
	}

	/** Numbers allotted to a new-issue subscription (配号). */
	public record Allotment(String date, String code, String first, int count) {
	}

	public static class Account {
		public final String no, clientCode, name, branch, seat;
		public final boolean credit;
		public String password, fundPassword, servicePassword;
		public double cash, frozen;
		public Account linked;
		public double creditLimit, shortLimit;
		public String reserved = "";
		public int tokenStatus = 3, tokenStep;
		public String lastLoginTime = "", lastAddress = "", lastMac = "";
		public String mobile = "", email = "", state = "", city = "", street = "";
		public int risk = 3;
		public final List<Holder> holders = new ArrayList<>();
		public final Map<String, Position> positions = new LinkedHashMap<>();
		public final List<Order> orders = new ArrayList<>();
		public final List<Trade> trades = new ArrayList<>();
		public final List<Flow> flows = new ArrayList<>();
		public final List<Bank> banks = new ArrayList<>();
		public final List<SubAccount> subAccounts = new ArrayList<>();
		public final Map<String, String> fundAccounts = new LinkedHashMap<>();
		public final Map<String, FundHolding> fundHoldings = new LinkedHashMap<>();
		public final List<FundOrder> fundOrders = new ArrayList<>();
		public final List<Contract> contracts = new ArrayList<>();
		public final List<Allotment> allotments = new ArrayList<>();

		Account(String no, String clientCode, String name, String branch, String seat, boolean credit, String password, double cash) {
			this.no = no;
			this.clientCode = clientCode;
			this.name = name;
			this.branch = branch;
			this.seat = seat;
			this.credit = credit;
			this.password = password;
			this.fundPassword = password;
			this.servicePassword = password;
			this.cash = cash;
		}

		public double available() {
			return cash - frozen;
		}

		/** Shares held of code, 0 when none. */
		public long volume(String code) {
			Position p = positions.get(code);
			return p == null ? 0 : p.volume;
		}

		public double owed(String kind) {
			double sum = 0;
			for (Contract c : contracts) {
				sum += "融资".equals(kind) ? c.owedAmount : c.owedVolume * c.price;
			}
			return sum;
		}

		public Order order(String id) {
			for (Order o : orders) {
				if (String.valueOf(o.id).equals(id)) {
					return o;
				}
			}
			return null;
		}
	}

	public final Map<String, Stock> stocks = new LinkedHashMap<>();
	public final Map<String, MobileUser> users = new LinkedHashMap<>();
	public final Map<String, Account> accounts = new LinkedHashMap<>();
	public final Map<String, Fund> funds = new LinkedHashMap<>();
	public final Map<String, String> companies = new LinkedHashMap<>();
	public final Map<String, String> brokers = new LinkedHashMap<>();
	public final Map<String, String> branches = new LinkedHashMap<>();
	/** Margin lists: stocks one may buy on credit, sell short (with the pool left), and pledge (with their rate). */
	public final Map<String, Double> financing = new LinkedHashMap<>();
	public final Map<String, Long> shortPool = new LinkedHashMap<>();
	public final Map<String, Double> collateral = new LinkedHashMap<>();
	private int sequence = 1000;
	/** The quote stand-in's market, if any: a stock that it has takes its price and previous close from it (follow). */
	public QuoteMarket market;

	public TradeBook() {
		stock("600000", "浦发银行", "SH", 10.40, 10.50, 2);
		stock("601688", "示例股份", "SH", 18.00, 18.20, 2);
		stock("600036", "招商银行", "SH", 35.20, 35.60, 2);
		stock("000001", "平安银行", "SZ", 12.50, 12.30, 2);
		stock("000002", "万科A", "SZ", 9.00, 8.90, 2);
		stock("300750", "宁德时代", "SZ", 188.50, 190.00, 2);
		stock("510050", "50ETF", "SH", 2.740, 2.750, 3);
		stock("830001", "示例科技", "SB", 3.20, 3.20, 2);
		stock("830002", "样本股份", "SB", 5.00, 5.00, 2);
		for (String code : new String[] { "600000", "601688", "600036", "000001", "300750" }) {
			financing.put(code, 1.0);
		}
		shortPool.put("600036", 50000L);
		shortPool.put("000002", 50000L);
		shortPool.put("601688", 20000L);
		for (Stock s : stocks.values()) {
			if (!"SB".equals(s.market)) {
				collateral.put(s.code, s.code.startsWith("51") ? 0.9 : 0.7);
			}
		}
		companies.put("01", "多维基金");
		companies.put("02", "东方基金");
		companies.put("94", "紫金资管");
		funds.put("160105", new Fund("160105", "多维价值混合", "01", "正常", "前端", 1.2345, 3));
		funds.put("519888", new Fund("519888", "多维货币A", "01", "正常", "前端", 1.0000, 1));
		funds.put("161725", new Fund("161725", "东方成长股票", "02", "正常", "后端", 0.9870, 4));
		funds.put("940018", new Fund("940018", "紫金理财1号", "94", "认购", "前端", 1.0000, 2));
		brokers.put("1", "多维证券");
		branches.put("0001", "上海营业部");
		branches.put("0002", "深圳营业部");

		users.put("13800138000", new MobileUser("13800138000", "123456", "888888"));
		users.put("13900139000", new MobileUser("13900139000", "654321", "666666"));

		Account a = account("10001001", "80001", "张三", "0001", "111111", 100000, false);
		a.fundPassword = "222222";
		a.servicePassword = "333333";
		a.tokenStatus = 0;
		a.reserved = "张三的预留信息";
		a.mobile = "13800138000";
		a.email = "zhangsan@example.com";
		a.state = "上海";
		a.city = "上海";
		a.street = "浦东新区示例路1号";
		a.holders.add(new Holder("SHACCOUNT", "A100001001", "SH"));
		a.holders.add(new Holder("SZACCOUNT", "0100001001", "SZ"));
		a.holders.add(new Holder("SBACCOUNT", "1100001001", "SB"));
		a.banks.add(new Bank("1", "工商银行", "6222000010001001", "123456", 50000));
		a.banks.add(new Bank("2", "建设银行", "6227000010001001", "123456", 20000));
		a.subAccounts.add(new SubAccount("10001002", 5000));
		a.fundAccounts.put("01", "F01100001");
		a.fundAccounts.put("94", "ZJ9410001");
		users.get("13800138000").accounts.add(a.no);
		String past = day(-3), older = day(-5);
		fill(a, seed(a, past, "600000", "B", "买入", 9.80, 1000, 0), 9.80, 1000);
		fill(a, seed(a, past, "000001", "B", "买入", 11.00, 500, 0), 11.00, 500);
		fill(a, seed(a, older, "510050", "B", "买入", 2.600, 10000, 0), 2.600, 10000);
		cancelOrder(a, seed(a, past, "000002", "B", "买入", 8.50, 1000, 0));
		buyFund(a, seedFund(a, older, "160105", "申购", 5000), "160105");
		a.allotments.add(new Allotment(day(-7), "601688", "100000001", 10));
		opening(a, 100000);

		Account c = account("20001001", "80001", "张三", "0001", "111111", 50000, true);
		c.linked = a;
		a.linked = c;
		c.creditLimit = 200000;
		c.shortLimit = 100000;
		c.holders.add(new Holder("SHACCOUNT", "E100001001", "SH"));
		c.holders.add(new Holder("SZACCOUNT", "0600001001", "SZ"));
		c.banks.add(new Bank("1", "工商银行", "6222000010001001", "123456", 50000));
		fill(c, seed(c, past, "601688", "B", "担保买入", 17.50, 2000, 1), 17.50, 2000);
		fill(c, seed(c, day(-10), "600036", "B", "融资买入", 34.00, 1000, 3), 34.00, 1000);
		fill(c, seed(c, day(-10), "000002", "S", "融券卖出", 9.20, 1000, 4), 9.20, 1000);
		opening(c, 50000);

		Account b = account("10002001", "80002", "李四", "0002", "123123", 20000, false);
		b.holders.add(new Holder("SHACCOUNT", "A100002001", "SH"));
		b.holders.add(new Holder("SZACCOUNT", "0100002001", "SZ"));
		b.banks.add(new Bank("1", "工商银行", "6222000010002001", "123123", 10000));
		b.risk = 1;
		users.get("13900139000").accounts.add(b.no);

		Account m = account("99000001", "89999", "三板做市", "0001", "999999", 1000000, false);
		m.holders.add(new Holder("SBACCOUNT", "1199000001", "SB"));
		position(m, "830001").volume = 100000;
		position(m, "830002").volume = 100000;
		quote(m, "830001", "S", "b", 3.20, 10000);
		quote(m, "830002", "B", "a", 5.00, 5000);
	}

	public static String today() {
		return LocalDate.now().format(DAY);
	}

	static String day(int offset) {
		return LocalDate.now().plusDays(offset).format(DAY);
	}

	static String now() {
		return LocalTime.now().format(TIME);
	}

	private void stock(String code, String name, String market, double preClose, double price, int decimals) {
		stocks.put(code, new Stock(code, name, market, preClose, price, decimals));
	}

	/** Sets the seeded account's cash and its one opening deposit, replacing the cash moves of the seeded trades. */
	private void opening(Account a, double cash) {
		a.cash = cash;
		a.flows.clear();
		a.flows.add(new Flow(day(-10), "09:00:00", "银行转证券", a.banks.isEmpty() ? null : a.banks.get(0).name, cash, cash));
	}

	private Account account(String no, String client, String name, String branch, String password, double cash, boolean credit) {
		Account a = new Account(no, client, name, branch, "00" + branch, credit, password, cash);
		accounts.put(no, a);
		return a;
	}

	private Order seed(Account a, String date, String code, String direction, String kind, double price, long volume, int creditType) {
		Order o = new Order(++sequence, date, "10:00:00", code, holder(a, stocks.get(code)).account(), direction, kind, price, volume, creditType);
		a.orders.add(o);
		return o;
	}

	private FundOrder seedFund(Account a, String date, String code, String kind, double money) {
		Fund f = funds.get(code);
		FundOrder o = new FundOrder(++sequence, date, "10:00:00", code, kind, a.fundAccounts.get(f.company()), money, money / f.nav());
		a.fundOrders.add(o);
		return o;
	}

	private void quote(Account a, String code, String direction, String priceType, double price, long volume) {
		Order o = seed(a, today(), code, direction, "b".equals(priceType) ? "定价" : "意向", price, volume, 0);
		o.priceType = priceType;
		o.agreement = String.valueOf(o.id);
		o.seat = a.seat;
		freeze(a, o);
	}

	/** Takes the market's last price and previous close for each stock that the market has. */
	void follow() {
		for (Stock s : stocks.values()) {
			QuoteMarket.Quote q = market == null ? null : market.quote(s.code);
			if (q != null) {
				s.price = q.last() / 1000.0;
				s.preClose = q.day.prevClose / 1000.0;
			}
		}
	}

	public Account account(String no) {
		return accounts.get(no);
	}

	public Stock stock(String code) {
		Stock s = code == null ? null : stocks.get(code.trim());
		if (s == null) {
			throw new Refusal(-1, "证券代码" + code + "不存在");
		}
		return s;
	}

	public Fund fund(String code) {
		Fund f = code == null ? null : funds.get(code.trim());
		if (f == null) {
			throw new Refusal(-1, "基金代码" + code + "不存在");
		}
		return f;
	}

	public Position position(Account a, String code) {
		return a.positions.computeIfAbsent(code, Position::new);
	}

	/** The holder account for s: the one named by account or type (either may carry it), else the market's own. */
	public Holder holder(Account a, Stock s, String... names) {
		boolean named = false;
		for (String name : names) {
			if (name == null || name.trim().isEmpty()) {
				continue;
			}
			named = true;
			for (Holder h : a.holders) {
				if (h.account().equals(name.trim()) && !h.market().equals(s.market)) {
					throw new Refusal(-1, "股东账号" + name + "不能交易" + s.name);
				}
				if (h.market().equals(s.market) && (h.account().equals(name.trim()) || h.type().equalsIgnoreCase(name.trim()))) {
					return h;
				}
			}
		}
		if (named) {
			throw new Refusal(-1, "股东账号不存在");
		}
		for (Holder h : a.holders) {
			if (h.market().equals(s.market)) {
				return h;
			}
		}
		throw new Refusal(-1, "没有可交易" + s.name + "的股东账号");
	}

	/** Largest volume the account can buy (direction B) or sell of s at price, for the credit type. */
	public long maxVolume(Account a, Stock s, boolean buy, double price, int creditType) {
		if (price <= 0) {
			price = s.price;
		}
		if (buy) {
			double money = creditType == 3 ? (financing.containsKey(s.code) ? a.creditLimit - a.owed("融资") : 0) : a.available();
			long lots = (long) Math.floor(money / price / 100 + 1e-9);
			return Math.max(lots, 0) * 100;
		}
		if (creditType == 4) {
			long room = (long) Math.floor((a.shortLimit - a.owed("融券")) / price / 100 + 1e-9) * 100;
			return Math.max(Math.min(room, shortPool.getOrDefault(s.code, 0L)), 0);
		}
		Position p = a.positions.get(s.code);
		return p == null ? 0 : p.available();
	}

	/**
	 * Places an order. creditType 0 is a normal order; 1..6 are the margin kinds (担保买入, 担保卖出, 融资买入,
	 * 融券卖出, 买券还券, 卖券还款). It fills at once at the current price when its limit reaches it; third-board
	 * orders and the rest stay open, their cash or shares frozen, until cancelled.
	 */
	public Order order(Account a, Holder h, Stock s, String direction, double price, long volume, int creditType, String kind) {
		boolean buy = "B".equals(direction);
		boolean board = "SB".equals(s.market);
		if (!buy && !"S".equals(direction)) {
			throw new Refusal(-1, "买卖方向不正确");
		}
		if (volume <= 0 || (buy && !board && volume % 100 != 0)) {
			throw new Refusal(-1, "委托数量不正确,买入须为100股的整数倍");
		}
		if (price <= 0) {
			throw new Refusal(-1, "委托价格不正确");
		}
		if (!board && (price < s.preClose * 0.9 - 0.005 || price > s.preClose * 1.1 + 0.005)) {
			throw new Refusal(-1, "委托价格超出涨跌幅限制");
		}
		if ((creditType == 3 && !financing.containsKey(s.code)) || (creditType == 4 && !shortPool.containsKey(s.code))) {
			throw new Refusal(-1, s.name + "不是" + (creditType == 3 ? "融资" : "融券") + "标的");
		}
		if (creditType == 5 && owedShares(a, s.code) < volume) {
			throw new Refusal(-1, "没有足够的" + s.name + "融券负债");
		}
		boolean enough = buy && creditType != 3 ? price * volume <= a.available() + 1e-6 : volume <= maxVolume(a, s, buy, price, creditType);
		if (!enough) {
			throw new Refusal(-1, buy ? (creditType == 3 ? "融资额度不足" : "可用资金不足") : (creditType == 4 ? "融券额度不足" : "可用股份不足"));
		}
		Order o = new Order(++sequence, today(), now(), s.code, h.account(), direction, kind, price, volume, creditType);
		a.orders.add(o);
		if (!board && (buy ? price >= s.price : price <= s.price)) {
			fill(a, o, s.price, volume);
		}
		else {
			freeze(a, o);
		}
		return o;
	}

	private void freeze(Account a, Order o) {
		if (o.creditType == 3 || o.creditType == 4) {
			return;
		}
		if ("B".equals(o.direction)) {
			o.frozenCash = o.price * o.volume;
			a.frozen += o.frozenCash;
		}
		else {
			o.frozenVolume = o.volume;
			position(a, o.code).frozen += o.volume;
		}
	}

	/** Fills volume of o at price and books the trade, the holdings, the cash and the contracts. */
	void fill(Account a, Order o, double price, long volume) {
		boolean buy = "B".equals(o.direction);
		double amount = price * volume;
		if (o.frozenCash > 0) {
			double part = Math.min(o.frozenCash, o.price * volume);
			o.frozenCash -= part;
			a.frozen -= part;
		}
		if (o.frozenVolume > 0) {
			long part = Math.min(o.frozenVolume, volume);
			o.frozenVolume -= part;
			position(a, o.code).frozen -= part;
		}
		o.filled += volume;
		o.fillPrice = price;
		a.trades.add(new Trade(o.id, o.date, now(), o.code, o.holder, o.kind, price, volume));
		if (buy) {
			if (o.creditType == 5) {
				repayShares(a, o.code, volume);
			}
			else {
				Position p = position(a, o.code);
				p.cost = (p.cost * p.volume + amount) / (p.volume + volume);
				p.volume += volume;
			}
			if (o.creditType == 3) {
				a.contracts.add(new Contract(++sequence, o.date, o.code, "融资", volume, price));
			}
			else {
				pay(a, -amount, o.kind);
			}
		}
		else {
			if (o.creditType == 4) {
				a.contracts.add(new Contract(++sequence, o.date, o.code, "融券", volume, price));
				shortPool.merge(o.code, -volume, Long::sum);
			}
			else {
				Position p = position(a, o.code);
				p.volume -= volume;
				if (p.volume == 0 && p.frozen == 0) {
					a.positions.remove(o.code);
				}
			}
			pay(a, o.creditType == 6 ? repayMoney(a, amount) : amount, o.kind);
		}
	}

	private void pay(Account a, double amount, String text) {
		if (amount != 0) {
			a.cash += amount;
			a.flows.add(new Flow(today(), now(), text, null, amount, a.cash));
		}
	}

	long owedShares(Account a, String code) {
		long sum = 0;
		for (Contract c : a.contracts) {
			if (c.code.equals(code)) {
				sum += c.owedVolume;
			}
		}
		return sum;
	}

	/** Pays the 融资 contracts back from amount, oldest first; returns what is left over. */
	double repayMoney(Account a, double amount) {
		for (Contract c : a.contracts) {
			double part = Math.min(c.owedAmount, amount);
			c.owedAmount -= part;
			amount -= part;
		}
		return amount;
	}

	void repayShares(Account a, String code, long volume) {
		for (Contract c : a.contracts) {
			if (c.code.equals(code)) {
				long part = Math.min(c.owedVolume, volume);
				c.owedVolume -= part;
				volume -= part;
				shortPool.merge(code, part, Long::sum);
			}
		}
	}

	/** Third-board confirmation: fills against the open order with this agreement number and seat. */
	public Order confirm(Account a, Holder h, Stock s, String direction, double price, long volume, String agreement, String seat) {
		for (Account other : accounts.values()) {
			for (Order m : other.orders) {
				if (m.open() && m.agreement.equals(agreement) && m.seat.equals(seat) && m.code.equals(s.code) && !m.direction.equals(direction)) {
					if (volume > m.volume - m.filled || Math.abs(price - m.price) > 1e-6) {
						throw new Refusal(-1, "确认价格或数量与约定不符");
					}
					Order o = order(a, h, s, direction, price, volume, 0, "确认" + ("B".equals(direction) ? "买入" : "卖出"));
					o.priceType = "c";
					o.agreement = agreement;
					o.seat = seat;
					fill(a, o, price, volume);
					fill(other, m, price, volume);
					return o;
				}
			}
		}
		throw new Refusal(-1, "约定号或对方席位号不存在");
	}

	/** Cancels the open order with this contract number (合同号) today. */
	public Order cancel(Account a, String contact) {
		Order o = a.order(contact == null ? "" : contact.trim());
		if (o == null) {
			throw new Refusal(-1, "合同号" + contact + "不存在");
		}
		if (!o.open() || !o.date.equals(today())) {
			throw new Refusal(-1, "合同号" + contact + "不可撤单");
		}
		cancelOrder(a, o);
		return o;
	}

	private void cancelOrder(Account a, Order o) {
		a.frozen -= o.frozenCash;
		if (o.frozenVolume > 0) {
			position(a, o.code).frozen -= o.frozenVolume;
		}
		o.frozenCash = 0;
		o.frozenVolume = 0;
		o.cancelled = true;
	}

	/** Records a vote (投票) for shares held; it moves no cash. */
	public Order vote(Account a, Holder h, Stock s, double price, long volume) {
		if (volume <= 0 || volume > a.volume(s.code)) {
			throw new Refusal(-1, "投票数量超过持有的" + s.name + "股份");
		}
		Order o = new Order(++sequence, today(), now(), s.code, h.account(), "V", "投票", price, volume, 0);
		o.filled = volume;
		a.orders.add(o);
		return o;
	}

	/** 现券还券: returns shares held to the 融券 contracts. */
	public void returnShares(Account a, Stock s, long volume) {
		if (volume <= 0 || volume > maxVolume(a, s, false, s.price, 0)) {
			throw new Refusal(-1, "可用股份不足");
		}
		if (volume > owedShares(a, s.code)) {
			throw new Refusal(-1, "没有足够的" + s.name + "融券负债");
		}
		Position p = position(a, s.code);
		p.volume -= volume;
		repayShares(a, s.code, volume);
	}

	/** 现金还款: pays 融资 contracts from the account's cash. */
	public double repayCash(Account a, double amount) {
		double owed = a.owed("融资");
		if (amount <= 0 || owed <= 0) {
			throw new Refusal(-1, owed <= 0 ? "没有融资负债" : "还款金额不正确");
		}
		if (amount > a.available() + 1e-6) {
			throw new Refusal(-1, "可用资金不足");
		}
		double paid = Math.min(amount, owed);
		repayMoney(a, paid);
		pay(a, -paid, "直接还款");
		return paid;
	}

	/** 担保品划转: moves shares between the normal account and its margin account. */
	public void moveCollateral(Account from, Account to, Stock s, long volume) {
		Position p = from.positions.get(s.code);
		if (volume <= 0 || p == null || p.available() < volume) {
			throw new Refusal(-1, "可划转的" + s.name + "股份不足");
		}
		holder(to, s);
		p.volume -= volume;
		Position q = position(to, s.code);
		q.cost = (q.cost * q.volume + p.cost * volume) / (q.volume + volume);
		q.volume += volume;
	}

	public Bank bank(Account a, String code) {
		if (a.banks.isEmpty()) {
			throw new Refusal(-1, "没有开通银证转帐的银行");
		}
		if (code == null || code.trim().isEmpty() || "null".equals(code)) {
			return a.banks.get(0);
		}
		for (Bank b : a.banks) {
			if (b.code.equals(code.trim()) || b.name.equals(code.trim())) {
				return b;
			}
		}
		throw new Refusal(-1, "银行" + code + "不存在");
	}

	/** Bank transfer: in (bank to securities) needs the bank password, out needs the money available. */
	public void transfer(Account a, Bank b, boolean in, double amount, String bankPassword) {
		if (amount <= 0) {
			throw new Refusal(-1, "转帐金额不正确");
		}
		if (in && !b.password.equals(bankPassword)) {
			throw new Refusal(-1, "银行密码错误");
		}
		if (amount > (in ? b.balance : a.available()) + 1e-6) {
			throw new Refusal(-1, in ? "银行余额不足" : "可取资金不足");
		}
		b.balance += in ? -amount : amount;
		a.cash += in ? amount : -amount;
		a.flows.add(new Flow(today(), now(), in ? "银行转证券" : "证券转银行", b.name, in ? amount : -amount, a.cash));
	}

	/** 资金内转 between the main capital account and the sub accounts; to null sweeps all of from into the main one. */
	public double moveCash(Account a, String from, String to, double amount) {
		if (to == null) {
			to = a.no;
			amount = from.equals(a.no) ? 0 : sub(a, from).cash;
		}
		if (from.equals(to)) {
			throw new Refusal(-1, "转出与转入帐号相同");
		}
		double outBalance = from.equals(a.no) ? a.available() : sub(a, from).cash;
		if (!to.equals(a.no)) {
			sub(a, to);
		}
		if (amount <= 0 || amount > outBalance + 1e-6) {
			throw new Refusal(-1, amount <= 0 ? "没有可转的资金" : "转出帐号可用资金不足");
		}
		if (from.equals(a.no)) {
			pay(a, -amount, "资金内转");
		}
		else {
			sub(a, from).cash -= amount;
		}
		if (to.equals(a.no)) {
			pay(a, amount, "资金内转");
		}
		else {
			sub(a, to).cash += amount;
		}
		return amount;
	}

	public SubAccount sub(Account a, String no) {
		for (SubAccount s : a.subAccounts) {
			if (s.no.equals(no)) {
				return s;
			}
		}
		throw new Refusal(-1, "资金帐号" + no + "不存在");
	}

	/** 认购/申购 by money or 赎回 by shares of an over-the-counter fund. */
	public FundOrder fundOrder(Account a, Fund f, String company, String kind, double amount) {
		if (company != null && !company.trim().isEmpty() && !company.trim().equals(f.company())) {
			throw new Refusal(-1, "基金公司代码不正确");
		}
		String fundAccount = a.fundAccounts.get(f.company());
		if (fundAccount == null) {
			throw new Refusal(-1, "未开立" + companies.get(f.company()) + "的基金帐户");
		}
		if (amount <= 0) {
			throw new Refusal(-1, "委托金额或份额不正确");
		}
		boolean redeem = "赎回".equals(kind);
		if (!redeem && !f.state().equals("认购".equals(kind) ? "认购" : "正常")) {
			throw new Refusal(-1, f.name() + "当前状态为" + f.state() + ",不能" + kind);
		}
		if (redeem ? amount > holding(a, f.code()).shares + 1e-6 : amount > a.available() + 1e-6) {
			throw new Refusal(-1, redeem ? "可用份额不足" : "可用资金不足");
		}
		FundOrder o = new FundOrder(++sequence, today(), now(), f.code(), kind, fundAccount, redeem ? amount * f.nav() : amount, redeem ? amount : amount / f.nav());
		a.fundOrders.add(o);
		if (redeem) {
			holding(a, f.code()).shares -= o.shares;
			pay(a, o.money, "基金赎回");
		}
		else {
			buyFund(a, o, f.code());
		}
		return o;
	}

	private void buyFund(Account a, FundOrder o, String code) {
		holding(a, code).shares += o.shares;
		pay(a, -o.money, "基金" + o.kind);
	}

	public FundHolding holding(Account a, String code) {
		return a.fundHoldings.computeIfAbsent(code, FundHolding::new);
	}

	/** Cancels today's fund order with this contract number and reverses it. */
	public FundOrder cancelFund(Account a, String contact) {
		for (FundOrder o : a.fundOrders) {
			if (String.valueOf(o.id).equals(contact == null ? "" : contact.trim())) {
				FundHolding h = holding(a, o.code);
				boolean redeem = !o.byAmount();
				if (o.cancelled || !o.date.equals(today()) || (!redeem && h.shares < o.shares - 1e-6) || (redeem && o.money > a.available() + 1e-6)) {
					throw new Refusal(-1, "该基金委托不可撤单");
				}
				h.shares += redeem ? o.shares : -o.shares;
				pay(a, redeem ? -o.money : o.money, "基金撤单");
				o.cancelled = true;
				return o;
			}
		}
		throw new Refusal(-1, "合同号" + contact + "不存在");
	}

	public void setDividend(Account a, Fund f, int mode) {
		FundHolding h = a.fundHoldings.get(f.code());
		if (h == null || h.shares <= 0) {
			throw new Refusal(-1, "没有持有" + f.name());
		}
		if (mode < 0 || mode >= DIVIDEND_MODES.length) {
			throw new Refusal(-1, "分红方式不正确");
		}
		h.dividend = mode;
	}

	/** Opens (mode 0) or registers (mode 1, with the existing TA account) a fund account at a company. */
	public String openFundAccount(Account a, String company, int mode, String existing) {
		if (!companies.containsKey(company)) {
			throw new Refusal(-1, "基金公司" + company + "不存在");
		}
		if (a.fundAccounts.containsKey(company)) {
			throw new Refusal(-1, "已开立" + companies.get(company) + "的基金帐户");
		}
		if (mode == 1 && (existing == null || existing.trim().isEmpty())) {
			throw new Refusal(-1, "请输入已有的基金帐号");
		}
		String no = mode == 1 ? existing.trim() : "F" + company + a.no;
		a.fundAccounts.put(company, no);
		return no;
	}

	/** Changes a password; kind is trade, fund or service. */
	public void changePassword(Account a, String kind, String old, String fresh) {
		String current = "fund".equals(kind) ? a.fundPassword : "service".equals(kind) ? a.servicePassword : a.password;
		if (!current.equals(old)) {
			throw new Refusal(-1, "原密码错误");
		}
		if (fresh == null || !fresh.matches("\\d{6}")) {
			throw new Refusal(-1, "新密码须为6位数字");
		}
		if ("fund".equals(kind)) {
			a.fundPassword = fresh;
		}
		else if ("service".equals(kind)) {
			a.servicePassword = fresh;
		}
		else {
			a.password = fresh;
		}
	}

	/** The dynamic password the account's token shows at step n. */
	public static String tokenCode(Account a, int n) {
		return String.format("%06d", Math.floorMod(Long.parseLong(a.no) * 7919L + n * 104729L, 1000000L));
	}

	public MobileUser register(String phone) {
		return users.computeIfAbsent(phone, p -> new MobileUser(p, String.format("%06d", Math.floorMod(p.hashCode(), 1000000)), p.substring(p.length() - 6)));
	}
}
