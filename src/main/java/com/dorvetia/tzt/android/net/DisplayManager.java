/*
 * Builds the request object behind each numbered trading or fund screen, and keeps one reusable
 * chart panel per quote display type. openScreen and openExtraScreen map a numeric id to a
 * concrete PagedQuery and stamp it with the id, a white flag and the launching activity. Some ids
 * open the date selection page before any load; the rest reload at once when reset is nonzero.
 * Each show method creates its panel on first use, registers it with the shared quote connection,
 * and records the active display type and request code. getCurrentPage, mapQuote and convertQuote
 * read that shared state.
 */
package com.dorvetia.tzt.android.net;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.app.tztActivityQueryStock;
import com.dorvetia.tzt.android.app.tztActivityReportTable;
import com.dorvetia.tzt.android.app.tztActivityTztHqBase;
import com.dorvetia.tzt.android.chart.IndicatorPanel;
import com.dorvetia.tzt.android.chart.Layout;
import com.dorvetia.tzt.android.chart.TradePanel;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.DisplayType;
import com.dorvetia.tzt.android.jybase.Action149Request;
import com.dorvetia.tzt.android.jybase.FundTradePage;
import com.dorvetia.tzt.android.jybase.FundCodeCheckPage;
import com.dorvetia.tzt.android.jybase.FundEntrustPage;
import com.dorvetia.tzt.android.jybase.FundOpenAccountPage;
import com.dorvetia.tzt.android.jybase.FundRedeemPage;
import com.dorvetia.tzt.android.jybase.FundHoldingPage;
import com.dorvetia.tzt.android.jybase.FundListPage;
import com.dorvetia.tzt.android.jybase.FundRequestPage;
import com.dorvetia.tzt.android.jybase.FundCancelPage;
import com.dorvetia.tzt.android.net.DisplayCallback;
import com.dorvetia.tzt.android.jybase.FundAccountSweep;
import com.dorvetia.tzt.android.jybase.FundQuery197;
import com.dorvetia.tzt.android.jybase.Query114;
import com.dorvetia.tzt.android.jybase.OrderSubmit113;
import com.dorvetia.tzt.android.jybase.Query116;
import com.dorvetia.tzt.android.jybase.QueryHistory125;
import com.dorvetia.tzt.android.jybase.Query122;
import com.dorvetia.tzt.android.jybase.QueryBuyDirection121;
import com.dorvetia.tzt.android.jybase.Query115;
import com.dorvetia.tzt.android.jybase.Query123;
import com.dorvetia.tzt.android.jybase.StockActionRequest;
import com.dorvetia.tzt.android.jybase.Query117;
import com.dorvetia.tzt.android.jybase.OrderSubmit152;
import com.dorvetia.tzt.android.jybase.Query127;
import com.dorvetia.tzt.android.jybase.Query415Request;
import com.dorvetia.tzt.android.jybase.Query412Request;
import com.dorvetia.tzt.android.jybase.Query402Request;
import com.dorvetia.tzt.android.jybase.Query405Request;
import com.dorvetia.tzt.android.jybase.EntrustListRequest404;
import com.dorvetia.tzt.android.jybase.Query441Request;
import com.dorvetia.tzt.android.jybase.Query433Request;
import com.dorvetia.tzt.android.jybase.Query408Request;
import com.dorvetia.tzt.android.jybase.Query407Request;
import com.dorvetia.tzt.android.jybase.Query403Request;
import com.dorvetia.tzt.android.jybase.Query414Request;
import com.dorvetia.tzt.android.jybase.EntrustCancelRequest404;
import com.dorvetia.tzt.android.jybase.Query437Request;
import com.dorvetia.tzt.android.jybase.Query426Request;
import com.dorvetia.tzt.android.jybase.Query406Request;
import com.dorvetia.tzt.android.jybase.Query411Request;
import com.dorvetia.tzt.android.jybase.PagedQuery;

public class DisplayManager {
	/**
	 * Stored and handed back by getCallback; nothing in this class invokes it.
	 */
	DisplayCallback callback = null;
	/**
	 * Chart panels are created lazily by their show method on first use and then reused, so
	 * constructor-time settings such as status and initial page index apply only once.
	 */
	IndicatorPanel trendPage = null;
	IndicatorPanel klinePage = null;
	IndicatorPanel detailPage = null;
	IndicatorPanel newPricePage = null;
	/**
	 * Set by the chart show methods when the current activity is exactly tztActivityReportTable
	 * (subclasses do not match), and cleared when it is exactly tztActivityQueryStock. Any other
	 * activity leaves the earlier value in place. mapQuote and convertQuote walk its model.
	 */
	tztActivityReportTable reportTable = null;
	IndicatorPanel horKLinePage = null;
	IndicatorPanel reportPage = null;
	IndicatorPanel historyTrendPage;
	/**
	 * Overwritten by every show method with a fixed code, or with controlId for the report view.
	 */
	public int requestCode = 0;
	/**
	 * Replaced on every openScreen or openExtraScreen call by a new instance for the given id.
	 */
	PagedQuery request;
	/**
	 * Starts at TDisNone, so getCurrentPage returns null until a show method has run.
	 */
	public DisplayType displayType = DisplayType.TDisNone;
	/**
	 * Holds the id after any remapping in openScreen, for example 4065 when 4016 was passed.
	 */
	int requestId;
	boolean isActive = false;

	// These actions open the date selection page instead of loading directly
	private boolean handleActivity(int actionId, Activity fallbackActivity, PagedQuery page) {
		boolean result = false;
		switch (actionId) {
			case 3826:
			case 3827:
			case 3828:
			case 3829:
			case 4010:
			case 4020:
			case 4060:
			case 4070:
			case 4390:
			case 4391:
				result = true;
				// Returning true tells both open methods to skip reload, even when reset is
				// nonzero; the date page receives the already configured request.
				TztActivityStack.openDateSelect(fallbackActivity, page);
				break;
		}
		return result;
	}

	public int getRequestCode() {
		return requestCode;
	}

	/**
	 * Only right and bottom are filled, from the current display metrics in pixels. If no metrics
	 * are available, the Bounds is returned as freshly constructed.
	 */
	public Bounds newScreenSize(int status) {
		Bounds screen = new Bounds();
		DisplayMetrics metrics = TztActivityStack.getDisplayMetrics();
		if (metrics != null) {
			screen.right = metrics.widthPixels;
			screen.bottom = metrics.heightPixels;
		}
		return screen;
	}

	/**
	 * Returns null when no report table is tracked; otherwise the model's item before the given
	 * quote, for stepping backward through the list shown in the report table.
	 */
	public BlockInfo mapQuote(BlockInfo quote) {
		BlockInfo mapped = null;
		if (reportTable == null || reportTable.reportModel == null)
			return mapped;
		mapped = reportTable.reportModel.findPrevItem(quote);
		return mapped;
	}

	/**
	 * Returns null for TDisNone and any type without a panel field; the report table activity is
	 * never returned here.
	 */
	public Object getPageFor(DisplayType type) {
		IndicatorPanel page = null;
		switch (type) {
			case TDisReport:
				page = reportPage;
				break;
			case TDisDetail:
				page = detailPage;
				break;
			case TDisTrend:
				page = trendPage;
				break;
			case TDisKLine:
				page = klinePage;
				break;
			case TDisNewPrice:
				page = newPricePage;
				break;
			case TDisHistoryTrend:
				page = historyTrendPage;
				break;
			case TDisHorKLine:
				page = horKLinePage;
				break;
		}

		return page;
	}

	public void setCallback(DisplayCallback callback) {
		this.callback = callback;
	}

	/**
	 * Builds the request for the id, then shares its finishing steps with openExtraScreen. The id
	 * becomes sortIndex and key, and the white flag comes from bit 0x1000 of extra. For ids listed
	 * in handleActivity, loading goes through the date page; otherwise reload runs only when reset
	 * is nonzero. Always returns true.
	 */
	public boolean openScreen(int requestId, Activity activity, int reset, int extra, Object request) {
		switch (requestId) {
			case 3805:
				this.request = new OrderSubmit152();
				break;

			case 3810:
				this.request = new Query127();
				break;

			case 3821:
				this.request = new Query116();
				break;

			case 3822:
				this.request = new Query117();
				break;

			case 3823:
				this.request = new OrderSubmit113();
				break;

			case 3824:
				this.request = new Query114();
				break;

			case 3825:
				this.request = new Query122();
				break;

			case 3826:
				this.request = new Query115();
				break;

			case 3827:
				this.request = new Query123();
				break;

			case 3828:
				this.request = new QueryHistory125();
				break;

			case 3829:
				this.request = new QueryBuyDirection121();
				break;

			case 3835:
				this.request = new FundAccountSweep();
				break;

			case 3837:
				this.request = new FundQuery197();
				break;

			case 4008:
			case 4058:
				this.request = new FundCancelPage();
				break;

			case 4010:
			case 4060:
				this.request = new FundHoldingPage();
				break;

			case 4012:
				this.request = new Action149Request();
				break;

			case 4013:
			case 4063:
				this.request = new FundOpenAccountPage();
				break;

			case 4022:
				this.request = new FundTradePage();
				break;

			case 4007:
			case 4057:
				this.request = new FundEntrustPage();
				break;

			case 4009:
				this.request = new FundCodeCheckPage();
				FundCodeCheckPage check = (FundCodeCheckPage) this.request;
				check.fundCode = "";
				break;
			case 4018:
				this.request = new FundRequestPage();
				break;

			case 4020:
			case 4070:
				this.request = new FundListPage();
				break;

			case 4011:
			case 4015:
			case 4016:
			case 4061:
			case 4065:
				// 4016 builds the same redeem page as 4065 and is stored, keyed and sorted as
				// 4065. For example, passing 4016 gives requestId, sortIndex and key all equal to
				// 4065.
				if (requestId == 4016) {
					requestId = 4065;
				}
				this.request = new FundRedeemPage();
				break;

			case 4307:
				this.request = new StockActionRequest("179", 0);
				break;

			case 4308:
				this.request = new StockActionRequest("199", 0);
				// Input is "field|value"; the value part is optional
				if (request instanceof String){
					String input = (String) request;
					if (input != null && input.length() > 0){
						// split drops trailing empty pieces. "A|B" gives field A and value B, "A|"
						// gives one piece, so field A and an empty value, and "A|B|C" has three
						// pieces, so only A is kept and the value is empty.
						String[] parts = input.split("\\|");
						if (parts.length == 2){
							this.request.requestField = parts[0];
							this.request.requestValue = parts[1];
						}
						else {
							this.request.requestField = parts[0];
							this.request.requestValue = "";
						}
					}
				}
				break;

			case 4309:
				this.request = new StockActionRequest("179", 0);
				break;

		}

		this.requestId = requestId;
		// Only that single bit is tested: extra 0x1003 gives whiteFlag 1, extra 0x0FFF gives 0.
		if ((extra & 0x1000) == 0x1000)
			this.request.whiteFlag = 1;
		else
			this.request.whiteFlag = 0;
		this.request.sortIndex = requestId;
		this.request.key = requestId;
		this.request.fallbackActivity = activity;
		// The check uses the possibly remapped id, so it matches the key stored on the request.
		boolean special = handleActivity(requestId, activity, this.request);
		if (!special && reset != 0)
			this.request.reload();
		return true;
	}

	// 显示通用报表界面
	public boolean showReport(Layout layout, int controlId, tztActivityTztHqBase activity, int reset) {
		boolean createdNew = false;
		if (layout == null)
			return false;
		// The report view records the caller's controlId, unlike the other views, which use fixed
		// codes.
		requestCode = controlId;
		TztActivityStack.getInstance().getCurrentActivity();
		// The panel's size and page setup happen only here, on creation; later calls reuse it and
		// only reapply the layout.
		if (reportPage == null) {
			reportPage = new IndicatorPanel(AppConfig.quoteConnection);
			Bounds screen = newScreenSize(1);
			reportPage.update(screen, 2677, null, null, null, 0, 1);
			createdNew = true;
		}

		// Reassigned on every call so the panel always refers to the latest caller activity.
		reportPage.activity = activity;

		AppConfig.quoteConnection.addListener(reportPage);

		displayType = DisplayType.TDisReport;
		reportPage.getMainPainter().getCurveView().applyConfig(layout, 1);
		// A nonzero reset clears the selection by selecting a null item. Callers learn through the
		// return value whether the panel was new.
		if (reset != 0) {
			reportPage.selectItem((BlockInfo) null);
		}

		return createdNew;
	}

	// 显示K线模块
	public boolean showKLine(BlockInfo quote, int reset) {
		boolean createdNew = true;
		Activity base;
		requestCode = 3402;
		// The current activity is read before the panel is set up so reportTable can follow the
		// screen that opened the chart.
		base = TztActivityStack.getInstance().getCurrentActivity();
		if (klinePage == null) {
			klinePage = new IndicatorPanel(AppConfig.quoteConnection);
			Bounds screen = newScreenSize(1);
			klinePage.update(screen, 2676, quote, null, null, 0, 1);
		} else {
			createdNew = false;
		}

		AppConfig.quoteConnection.addListener(klinePage);
		// Exact class comparison keeps the prev/next stepping in mapQuote and convertQuote tied to
		// the report list. Opening from the stock query screen drops it.
		if ((base != null) && base.getClass().equals(tztActivityReportTable.class)) {
			reportTable = (tztActivityReportTable) base;
		}
		else if ((base != null) && base.getClass().equals(tztActivityQueryStock.class)) {
			reportTable = null;
		}
		// The quote is set on every call, whether or not the panel is new. selectItem below runs
		// only on a reset.
		klinePage.setCurrentItem(quote);

		displayType = DisplayType.TDisKLine;
		if (reset != 0)
			klinePage.selectItem(quote);

		return createdNew;
	}

	// 显示走势界面
	public boolean showTrend(BlockInfo quote, int pageIndex, int reset) {
		boolean createdNew = true;
		Activity base;
		requestCode = 3401;
		// Zero means default, so 0 becomes 2675. The value is passed to update only when the panel
		// is created, but dispatch below uses it on every call.
		if (pageIndex == 0) {
			pageIndex = 2675;
		}
		base = TztActivityStack.getInstance().getCurrentActivity();
		if (trendPage == null) {
			trendPage = new IndicatorPanel(AppConfig.quoteConnection);
			Bounds screen = newScreenSize(1);
			trendPage.update(screen, pageIndex, quote, null, null, 0, 1);
		} else {
			createdNew = false;
		}

		AppConfig.quoteConnection.addListener(trendPage);
		if ((base != null) && base.getClass().equals(tztActivityReportTable.class)) {
			reportTable = (tztActivityReportTable) base;
		}
		else if ((base != null) && base.getClass().equals(tztActivityQueryStock.class)) {
			reportTable = null;
		}
		trendPage.setCurrentItem(quote);

		displayType = DisplayType.TDisTrend;
		TradePanel chart = trendPage.getMainPainter();
		// For example, pageIndex 0 becomes 2675 and is dispatched with the quote. A negative index
		// is never dispatched.
		if (pageIndex > 0 && chart != null){
			chart.dispatch(pageIndex, quote);
		}

		if (reset != 0)
			trendPage.selectItem(quote);

		return createdNew;
	}

	/**
	 * Counterpart of mapQuote that steps forward. It returns null when no report table or model is
	 * tracked.
	 */
	public BlockInfo convertQuote(BlockInfo quote) {
		BlockInfo converted = null;
		if (reportTable == null || reportTable.reportModel == null)
			return converted;
		converted = reportTable.reportModel.findNextItem(quote);
		return converted;
	}

	public PagedQuery getRequest() {
		return request;
	}

	/**
	 * Same flow as openScreen for a second id range. Ids 4390 and 4391 are also listed in
	 * handleActivity, so their load goes through the date page.
	 */
	public boolean openExtraScreen(int requestId, Activity activity, int reset, int extra, Object p) {
		switch (requestId) {
			case 4388:
				this.request = new EntrustListRequest404();
				break;

			case 4379:
				this.request = new EntrustCancelRequest404();
				break;

			case 4386:
				this.request = new Query402Request();
				break;

			case 4387:
				this.request = new Query403Request();
				break;

			case 4389:
				this.request = new Query405Request();
				break;

			case 4394:
				this.request = new Query407Request();
				break;

			case 4396:
				this.request = new Query406Request();
				break;

			case 4395:
				this.request = new Query408Request();
				break;

			case 4390:
				this.request = new Query433Request();
				break;

			case 4392:
				this.request = new Query411Request();
				break;

			case 4391:
				this.request = new Query412Request();
				break;

			case 4398:
				this.request = new Query414Request();
				break;

			case 4397:
				this.request = new Query415Request();
				break;

			case 4393:
				this.request = new Query437Request();
				break;

			case 4385:
				this.request = new Query441Request();
				break;

			case 4383:
				this.request = new Query426Request();
				break;

		}

		this.requestId = requestId;
		if ((extra & 0x1000) == 0x1000)
			this.request.whiteFlag = 1;
		else
			this.request.whiteFlag = 0;
		this.request.sortIndex = requestId;
		this.request.key = requestId;
		this.request.fallbackActivity = activity;
		// Once handleActivity claims an id, reset has no effect here.
		boolean special = handleActivity(requestId, activity, this.request);
		if (!special && reset != 0)
			this.request.reload();

		return true;
	}

	// 显示横版K线界面
	public boolean showHorKLine(BlockInfo quote, int reset) {
		boolean createdNew = true;
		Activity base;
		requestCode = 3447;
		base = TztActivityStack.getInstance().getCurrentActivity();
		if (horKLinePage == null) {
			horKLinePage = new IndicatorPanel(AppConfig.quoteConnection);
			Bounds screen = newScreenSize(1);
			// Status is assigned before update so the first layout already sees it. It is not
			// reapplied when the panel is reused.
			horKLinePage.status = 10;
			horKLinePage.update(screen, 2676, quote, null, null, 0, 1);
		} else {
			createdNew = false;
		}

		AppConfig.quoteConnection.addListener(horKLinePage);
		if ((base != null) && base.getClass().equals(tztActivityReportTable.class)) {
			reportTable = (tztActivityReportTable) base;
		}
		else if ((base != null) && base.getClass().equals(tztActivityQueryStock.class)) {
			reportTable = null;
		}
		horKLinePage.setCurrentItem(quote);

		displayType = DisplayType.TDisHorKLine;
		if (reset != 0) {
			horKLinePage.selectItem(quote);
		}

		return createdNew;
	}

	// 显示历史走势
	public boolean showHistoryTrend(BlockInfo block, int pageSize, int reset) {
		// Unlike the other chart views, this one does not read the current activity, so
		// reportTable is left unchanged.
		boolean created = true;
		requestCode = 3438;
		if (historyTrendPage == null) {
			historyTrendPage = new IndicatorPanel(AppConfig.quoteConnection);
			Bounds screen = newScreenSize(1);
			historyTrendPage.update(screen, 2675, block, null, null, 0, 1);
		} else {
			created = false;
		}

		AppConfig.quoteConnection.addListener(historyTrendPage);
		historyTrendPage.setCurrentItem(block);
		// pageSize is rewritten on every call, so a reused panel takes the latest value.
		historyTrendPage.pageSize = pageSize;
		displayType = DisplayType.TDisHistoryTrend;
		// Status is forced to 5 after update and on each call, not only at creation.
		historyTrendPage.status = 5;
		if (reset != 0) {
			historyTrendPage.selectItem(block);
		}

		return created;
	}

	/**
	 * Direct enum comparison against the type stored by the most recent show method.
	 */
	public boolean isDisplayType(DisplayType type) {
		return displayType == type;
	}

	/**
	 * Resolves the panel of the last shown type through getPageFor. It returns null before any
	 * show call or for the report table view.
	 */
	public Object getCurrentPage() {
		return getPageFor(displayType);
	}

	public boolean showDetail(BlockInfo quote, int pageIndex, int reset) {
		boolean createdNew = true;
		Activity base;
		requestCode = 3419;
		// The defaulted index reaches the panel only when it is created here; on later calls
		// pageIndex has no effect.
		if (pageIndex == 0) {
			pageIndex = 2675;
		}
		base = TztActivityStack.getInstance().getCurrentActivity();
		if (detailPage == null) {
			detailPage = new IndicatorPanel(AppConfig.quoteConnection);
			// Set before update, as with the other panels, so construction sees this status.
			detailPage.status = 3;
			Bounds screen = newScreenSize(1);
			detailPage.update(screen, pageIndex, quote, null, null, 0, 1);
		} else {
			createdNew = false;
		}

		AppConfig.quoteConnection.addListener(detailPage);
		if ((base != null) && base.getClass().equals(tztActivityReportTable.class)) {
			reportTable = (tztActivityReportTable) base;
		}
		else if ((base != null) && base.getClass().equals(tztActivityQueryStock.class)) {
			reportTable = null;
		}
		detailPage.setCurrentItem(quote);

		displayType = DisplayType.TDisDetail;
		if (reset != 0)
			detailPage.selectItem(quote);

		return createdNew;
	}

	public DisplayCallback getCallback() {
		return callback;
	}

	public boolean showNewPrice(BlockInfo quote, int pageIndex, int reset) {
		boolean createdNew = true;
		Activity base;
		requestCode = 3418;
		// Same default and creation-only use of pageIndex as showDetail.
		if (pageIndex == 0) {
			pageIndex = 2675;
		}
		base = TztActivityStack.getInstance().getCurrentActivity();
		if (newPricePage == null) {
			newPricePage = new IndicatorPanel(AppConfig.quoteConnection);
			// Status 2 is applied once at creation, before the first update.
			newPricePage.status = 2;
			Bounds screen = newScreenSize(1);
			newPricePage.update(screen, pageIndex, quote, null, null, 0, 1);
		} else {
			createdNew = false;
		}

		AppConfig.quoteConnection.addListener(newPricePage);
		if ((base != null) && base.getClass().equals(tztActivityReportTable.class)) {
			reportTable = (tztActivityReportTable) base;
		}
		else if ((base != null) && base.getClass().equals(tztActivityQueryStock.class)) {
			reportTable = null;
		}
		newPricePage.setCurrentItem(quote);

		displayType = DisplayType.TDisNewPrice;
		if (reset != 0)
			newPricePage.selectItem(quote);

		return createdNew;
	}

}
