/*
 * Keeps a process-wide record of the app's open activities and builds the intents that open its
 * screens. Activities are pushed onto a static stack whose top is the current activity, with
 * rootActivity used when the stack is empty. Most static helpers use that current activity as the
 * host for starting screens, posting messages and showing or hiding progress. createIntentByKind
 * maps a numeric kind to a target class, a default title and extras. createIntentByUrl reads a
 * pipe-separated setting and either builds a root grid intent or passes the kind to MessageRouter.
 * The stack is created by the first getInstance call or the first push, and the static finish
 * methods read it directly.
 */
package com.dorvetia.tzt.android.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dorvetia.tzt.MessageListener;
import com.dorvetia.tzt.android.jybase.PagedQuery;
import com.dorvetia.tzt.android.jybase.TztJYActivityAddAccount;
import com.dorvetia.tzt.android.jybase.TztJYActivityJJSS;
import com.dorvetia.tzt.android.jybase.TztJYActivityUserInfo;
import com.dorvetia.tzt.android.jybase.TztJYActivityYZZZ;
import com.dorvetia.tzt.android.jybase.TztJYActivityZJNZ;
import com.dorvetia.tzt.android.jybase.TztJyActivityBuySell;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityBuySell;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityDBTrafser;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityJyLogin;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityQuery;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityQueryDetail;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityTouPiao;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityUserpwd;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityYZZZ;
import com.dorvetia.tzt.android.jybase.TztJyRzrqActivityZjToMoney;
import com.dorvetia.tzt.android.jybase.tztActivityCommLogin;
import com.dorvetia.tzt.android.jybase.tztActivityCustomerAddData;
import com.dorvetia.tzt.android.jybase.tztActivityCustomerBackData;
import com.dorvetia.tzt.android.jybase.tztActivityInfoContent;
import com.dorvetia.tzt.android.jybase.tztActivityInfoList;
import com.dorvetia.tzt.android.jybase.tztActivityJySelectDateWhite;
import com.dorvetia.tzt.android.jybase.tztActivityJyUserpwd;
import com.dorvetia.tzt.android.jybase.tztActivityLogin;
import com.dorvetia.tzt.android.jybase.tztActivitySanbanhq;
import com.dorvetia.tzt.android.jybase.tztActivityTokenStatus;
import com.dorvetia.tzt.android.jybase.tztActivityUser;
import com.dorvetia.tzt.android.jybase.tztActivityUserAddDialog;
import com.dorvetia.tzt.android.jybase.tztActivityWebServiceSZ;
import com.dorvetia.tzt.android.jybase.tztActivityjyBase;
import com.dorvetia.tzt.android.jybase.tztActivityjyDetail;
import com.dorvetia.tzt.android.jybase.tztActivityjyQuery;
import com.dorvetia.tzt.android.jybase.tztActivityjylogin;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Logger;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.Stack;

/**
 * Singleton holder whose state is all static, so every instance method works on the same stack and
 * root activity.
 */
public class TztActivityStack {

	/**
	 * Raw stack of Activity objects in push order, cast back to Activity on read. The last element
	 * is the current activity. It stays null until the constructor or pushActivity creates it.
	 */
	private static Stack activityStack;
	/**
	 * Created lazily by getInstance. The private constructor keeps other code from making more
	 * instances.
	 */
	private static TztActivityStack instance;
	/**
	 * Package part of every component name set by the intent builders here. The class part is the
	 * full name returned by getName.
	 */
	private static String packageName = "com.dorvetia";
	// 消息转发的接收者
	public static MessageListener mainManager = null;
	// 栈为空时作为当前Activity
	public static Activity rootActivity = null;

	private TztActivityStack() {
		// Creates the stack only if none exists, so entries added by an earlier pushActivity are
		// kept.
		if (activityStack == null) {
			activityStack = new Stack();
		}
	}

	/**
	 * Counts stacked activities plus one for rootActivity when it is set. For example, two pushed
	 * activities and a set root give 3, and an empty stack with no root gives 0.
	 */
	public int getActivityCount() {
		int iRtn = 0;
		if (activityStack != null) {
			iRtn = activityStack.size();
		}
		if (rootActivity != null) {
			iRtn++;
		}
		return iRtn;
	}

	public void removeActivity(Activity pActivity) {
		if (pActivity != null) {
			// Removes the first entry equal to the given activity wherever it sits, not only at
			// the top. An activity that is not in the stack leaves the stack unchanged.
			activityStack.remove(pActivity);
		}
	}

	/**
	 * Launches through the current activity, which is the top of the stack or else rootActivity.
	 * When neither exists, the intent is dropped without notice.
	 */
	public void startActivity(Intent pIntent) {
		if (pIntent != null) {
			Activity lastActivity = getCurrentActivity();
			if (lastActivity != null) {
				lastActivity.startActivity(pIntent);
			}
		}
	}

	public void pushActivity(Activity pActivity) {
		if (activityStack == null) {
			activityStack = new Stack();
		}
		// Appends at the top, so the pushed activity becomes the one getCurrentActivity returns.
		// Pushing the same activity twice stores it twice.
		activityStack.add(pActivity);
	}

	public Activity getPreviousActivity() {
		Activity iRtn = null;
		// Returns the entry just below the top. With fewer than two stacked activities it returns
		// null and does not fall back to rootActivity.
		if (activityStack != null && activityStack.size() > 1) {
			iRtn = (Activity) activityStack.elementAt(activityStack.size() - 2);
		}
		return iRtn;
	}

	public Activity getCurrentActivity() {
		// rootActivity is returned only when the stack is missing or empty.
		Activity iRtn = rootActivity;
		if (activityStack != null) {
			if (activityStack.size() > 0) {
				iRtn = (Activity) activityStack.lastElement();
			}
		}
		return iRtn;
	}

	// 根据类别及标题动态吊起对应的Activity
	public static Intent createIntentByKind(int aKind, String aTitle) {
		// Stays empty for kinds without a case and for 4019. The branch after the switch checks
		// for this and returns null.
		String activityClass = "";
		Intent pIntent = new Intent();
		// Any empty title is replaced by the literal "" so the comparisons below match it.
		if ("".equals(aTitle)) {
			aTitle = "";
		}
		// Most cases choose the class and fill a default title only when the caller's title is the
		// empty literal. A null title passes through unchanged, because neither check matches it.
		switch (aKind) {
		case 1506:
			activityClass = tztShowInfoWebView.class.getName();
			if (aTitle == "") {
				aTitle = "免责条款";
			}
			break;
		case 1507:
			activityClass = tztShowInfoWebView.class.getName();
			if (aTitle == "") {
				aTitle = "风险提示";
			}
			break;
		case 1508:
			activityClass = tztShowInfoWebView.class.getName();
			if (aTitle == "") {
				aTitle = "开户说明";
			}
			break;
		case 1511:
			// This case and 3588/3589 use an empty default title, so an empty title stays empty.
			activityClass = tztActivityReportListNew.class.getName();
			if (aTitle == "") {
				aTitle = "";
			}
			break;
		case 3201:
			if (AppConfig.commLogin) {
				activityClass = tztActivityCommLogin.class.getName();
			} else {
				activityClass = tztActivityLogin.class.getName();
			}
			// Asks the system to bring an existing login activity to the front instead of stacking
			// a new one. Which login class is used depends on AppConfig.commLogin.
			pIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			if (aTitle == "") {
				aTitle = "用户登录";
			}
			break;
		case 3399:
			activityClass = tztActivityjyDetail.class.getName();
			if (aTitle == "") {
				aTitle = "详细信息";
			}
			break;
		case 3400:
			activityClass = tztActivityRoot.class.getName();
			// Root screens learn which grid to show from tztNineCell. Kind 3400 sets no default
			// title, so the caller's title is kept.
			pIntent.putExtra("tztNineCell", "tztfirstnine_cell");
			break;
		case 3401:
		case 3438:
			// Several kinds share one screen class and differ only in kind and title. For example,
			// 3401 and 3438 both open the trend screen with the same default.
			activityClass = tztActivityTrend.class.getName();
			if (aTitle == "") {
				aTitle = "分时走势";
			}
			break;
		case 3402:
			activityClass = tztActivityTech.class.getName();
			if (aTitle == "") {
				aTitle = "K线图";
			}
			break;
		case 3403:
			activityClass = tztActivityInfoList.class.getName();
			if (aTitle == "") {
				aTitle = "个股资讯";
			}
			break;
		case 3404:
			activityClass = tztActivityReportTable.class.getName();
			if (aTitle == "") {
				aTitle = "我的自选";
			}
			break;
		case 3406:
			activityClass = tztActivityReportTable.class.getName();
			if (aTitle == "") {
				aTitle = "最近浏览";
			}
			break;
		case 3407:
			activityClass = tztActivityReportTable.class.getName();
			if (aTitle == "") {
				aTitle = "报价列表";
			}
			break;
		case 3408:
			activityClass = tztActivityQueryStock.class.getName();
			if (aTitle == "") {
				aTitle = "个股查询";
			}
			break;
		case 3410:
			activityClass = tztActivityReportListNew.class.getName();
			if (aTitle == "") {
				aTitle = "大盘走势";
			}
			break;
		case 3411:
			activityClass = tztActivityReportListNew.class.getName();
			if (aTitle == "") {
				aTitle = "综合排名";
			}
			break;
		case 3412:
		case 3591:
			activityClass = tztActivityInfoList.class.getName();
			if (aTitle == "") {
				aTitle = "精品资讯";
			}
			break;
		case 3418:
			activityClass = tztActivityPrice.class.getName();
			if (aTitle == "") {
				aTitle = "报价";
			}
			break;
		case 3419:
			activityClass = tztActivityPrice.class.getName();
			if (aTitle == "") {
				aTitle = "明细";
			}
			break;
		case 3429:
			activityClass = tztActivityReportListNew.class.getName();
			if (aTitle == "") {
				aTitle = "系统设置";
			}
			break;
		case 3430:
			activityClass = tztActivityServiceSZ.class.getName();
			if (aTitle == "") {
				aTitle = "行情设置";
			}
			break;
		case 3431:
			activityClass = tztActivityWebServiceSZ.class.getName();
			if (aTitle == "") {
				aTitle = "服务器设置";
			}
			break;
		case 3433:
			activityClass = tztActivityServerPart.class.getName();
			if (aTitle == "") {
				aTitle = "客服电话";
			}
			break;
		case 3436:
			activityClass = tztActivityAbout.class.getName();
			if (aTitle == "") {
				aTitle = "版本信息";
			}
			break;
		case 3446:
		case 3807:
		case 3831:
		case 3832:
		case 3833:
			activityClass = tztActivityJyUserpwd.class.getName();
			if (aTitle == "") {
				aTitle = "修改密码";
			}
			break;
		case 3447:
			activityClass = tztActivityTechHor.class.getName();
			if (aTitle == "") {
				aTitle = "K线图";
			}
			break;
		case 3453:
			activityClass = tztActivityReportListNew.class.getName();
			if (aTitle == "") {
				aTitle = "场外基金";
			}
			break;
		case 3588:
			activityClass = ColorDialogRGBText.class.getName();
			if (aTitle == "") {
				aTitle = "";
			}
			break;
		case 3589:
			activityClass = tztActivityUserAddDialog.class.getName();
			if (aTitle == "") {
				aTitle = "";
			}
			break;
		case 3592:
			activityClass = tztActivityUser.class.getName();
			if (aTitle == "") {
				aTitle = "服务器设置";
			}
			break;
		case 3593:
			activityClass = tztActivityInfoContent.class.getName();
			if (aTitle == "") {
				aTitle = "资讯内容";
			}
			break;
		case 3595:
			activityClass = tztActivityShowLog.class.getName();
			if (aTitle == "") {
				aTitle = "日志记录";
			}
			break;
		case 3701:
			activityClass = tztActivityRoot.class.getName();
			pIntent.putExtra("tztNineCell", "tzttrade");
			if (aTitle == "") {
				aTitle = "委托交易";
			}
			break;
		case 3702:
			activityClass = tztActivityRoot.class.getName();
			pIntent.putExtra("tztNineCell", "tztbankcardbig");
			if (aTitle == "") {
				aTitle = "银证转帐";
			}
			break;
		case 3703:
			activityClass = tztActivityRoot.class.getName();
			pIntent.putExtra("tztNineCell", "tztzijinlicai");
			if (aTitle == "") {
				aTitle = "紫金理财";
			}
			break;
		case 3704:
			activityClass = tztActivityRoot.class.getName();
			pIntent.putExtra("tztNineCell", "tztfundtrade");
			if (aTitle == "") {
				aTitle = "基金申赎";
			}
			break;
		case 3705:
			activityClass = tztActivityRoot.class.getName();
			pIntent.putExtra("tztNineCell", "tztrzrqtrade_cell");
			if (aTitle == "") {
				aTitle = "融资融券";
			}
			break;
		case 3801:
			activityClass = tztActivityjylogin.class.getName();
			// The incoming title is passed on as tztfromActivityKind, and the title is then always
			// overwritten. This case skips the empty check used by the others.
			pIntent.putExtra("tztfromActivityKind", aTitle);
			aTitle = "交易登录";
			break;
		case 3805:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "撤单";
			}
			break;
		case 3806:
			activityClass = TztJYActivityAddAccount.class.getName();
			if (aTitle == "") {
				aTitle = "添加账号";
			}
			break;
		case 3808:
			activityClass = TztJYActivityYZZZ.class.getName();
			if (aTitle == "") {
				aTitle = "资金转入";
			}
			break;
		case 3809:
			activityClass = TztJYActivityYZZZ.class.getName();
			if (aTitle == "") {
				aTitle = "转出资金";
			}
			break;
		case 3810:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "转帐流水";
			}
			break;
		case 3811:
			activityClass = TztJYActivityYZZZ.class.getName();
			if (aTitle == "") {
				aTitle = "银行余额";
			}
			break;
		case 3813:
			activityClass = TztJyActivityBuySell.class.getName();
			if (aTitle == "") {
				aTitle = "买入";
			}
			break;
		case 3821:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "查询资金";
			}
			break;
		case 3822:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "查询股票";
			}
			break;
		case 3823:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "当日委托";
			}
			break;
		case 3824:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "当日成交";
			}
			break;
		case 3825:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "股东资料";
			}
			break;
		case 3826:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "历史成交";
			}
			break;
		case 3827:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "查询配号";
			}
			break;
		case 3828:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "资金明细";
			}
			break;
		case 3829:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "查询交割";
			}
			break;
		case 3834:
			activityClass = TztJYActivityUserInfo.class.getName();
			if (aTitle == "") {
				aTitle = "信息修改";
			}
			break;
		case 3835:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "资金归集";
			}
			break;
		case 3836:
			activityClass = TztJYActivityZJNZ.class.getName();
			if (aTitle == "") {
				aTitle = "资金内转";
			}
			break;
		case 3837:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "资金流水";
			}
			break;
		case 4001:
			activityClass = TztJYActivityJJSS.class.getName();
			if (aTitle == "") {
				aTitle = "基金认购";
			}
			break;
		case 4002:
			activityClass = TztJYActivityJJSS.class.getName();
			if (aTitle == "") {
				aTitle = "基金申购";
			}
			break;
		case 4003:
			activityClass = TztJYActivityJJSS.class.getName();
			if (aTitle == "") {
				aTitle = "基金赎回";
			}
			break;
		case 4004:
			activityClass = TztJYActivityJJSS.class.getName();
			if (aTitle == "") {
				aTitle = "场内认购";
			}
			break;
		case 4005:
			activityClass = TztJYActivityJJSS.class.getName();
			if (aTitle == "") {
				aTitle = "场内申购";
			}
			break;
		case 4006:
			activityClass = TztJYActivityJJSS.class.getName();
			if (aTitle == "") {
				aTitle = "场内赎回";
			}
			break;
		case 4007:
		case 4057:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "当日委托";
			}
			break;
		case 4008:
		case 4058:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "撤销委托";
			}
			break;
		case 4009:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "基金查询";
			}
			break;
		case 4022:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "我适合的基金";
			}
			break;
		case 4010:
		case 4060:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "历史成交";
			}
			break;
		case 4011:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "持仓基金";
			}
			break;
		case 4012:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "开户基金";
			}
			break;
		case 4013:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "基金开户";
			}
			break;
		case 4015:
		case 4016:
		case 4065:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "分红方式设置";
			}
			break;
		case 4018:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "紫金客户帐号查询";
			}
			break;
		case 4019:
			// Has no class, so it reaches the branch below that shows the under-construction
			// notice and returns null.
			activityClass = "";
			if (aTitle == "") {
				aTitle = "查询密码修改";
			}
			break;
		case 4020:
		case 4070:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "历史委托";
			}
			break;
		case 4051:
			activityClass = TztJYActivityJJSS.class.getName();
			if (aTitle == "") {
				aTitle = "产品认购";
			}
			break;
		case 4052:
			activityClass = TztJYActivityJJSS.class.getName();
			if (aTitle == "") {
				aTitle = "产品申购";
			}
			break;
		case 4053:
			activityClass = TztJYActivityJJSS.class.getName();
			if (aTitle == "") {
				aTitle = "产品赎回";
			}
			break;
		case 4061:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "持仓产品";
			}
			break;
		case 4063:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "紫金开户";
			}
			break;
		case 4301:
			activityClass = TztJyActivityBuySell.class.getName();
			// The six three-board cases share the buy/sell screen with TradeType SANBAN and
			// PRICETYPE 0, 1 or 2. The buy and sell pairs 4301/4304, 4302/4305 and 4303/4306 use
			// the same price type and differ only in kind and title.
			pIntent.putExtra("TradeType", "SANBAN");
			pIntent.putExtra("PRICETYPE", 0);
			if (aTitle == "") {
				aTitle = "意向买入";
			}
			break;
		case 4302:
			activityClass = TztJyActivityBuySell.class.getName();
			pIntent.putExtra("TradeType", "SANBAN");
			pIntent.putExtra("PRICETYPE", 1);
			if (aTitle == "") {
				aTitle = "定价买入";
			}
			break;
		case 4303:
			activityClass = TztJyActivityBuySell.class.getName();
			pIntent.putExtra("TradeType", "SANBAN");
			pIntent.putExtra("PRICETYPE", 2);
			if (aTitle == "") {
				aTitle = "确认买入";
			}
			break;
		case 4304:
			activityClass = TztJyActivityBuySell.class.getName();
			pIntent.putExtra("TradeType", "SANBAN");
			pIntent.putExtra("PRICETYPE", 0);
			if (aTitle == "") {
				aTitle = "意向卖出";
			}
			break;
		case 4305:
			activityClass = TztJyActivityBuySell.class.getName();
			pIntent.putExtra("TradeType", "SANBAN");
			pIntent.putExtra("PRICETYPE", 1);
			if (aTitle == "") {
				aTitle = "定价卖出";
			}
			break;
		case 4306:
			activityClass = TztJyActivityBuySell.class.getName();
			pIntent.putExtra("TradeType", "SANBAN");
			pIntent.putExtra("PRICETYPE", 2);
			if (aTitle == "") {
				aTitle = "确认卖出";
			}
			break;
		case 4307:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "三板撤单";
			}
			break;
		case 4308:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "三板行情";
			}
			break;
		case 4309:
			activityClass = tztActivityjyQuery.class.getName();
			if (aTitle == "") {
				aTitle = "委托查询";
			}
			break;
		case 4310:
			activityClass = tztActivitySanbanhq.class.getName();
			if (aTitle == "") {
				aTitle = "三板行情";
			}
			break;
		case 4351:
			activityClass = tztActivityTokenStatus.class.getName();
			if (aTitle == "") {
				aTitle = "连心锁";
			}
			break;
		case 4352:
			activityClass = tztActivityCustomerBackData.class.getName();
			if (aTitle == "") {
				aTitle = "登录回显";
			}
			break;
		case 4354:
			activityClass = tztActivityCustomerAddData.class.getName();
			if (aTitle == "") {
				aTitle = "信息录入";
			}
			break;
		case 4371:
			activityClass = TztJyRzrqActivityBuySell.class.getName();
			if (aTitle == "") {
				aTitle = "担保买入";
			}
			break;
		case 4372:
			activityClass = TztJyRzrqActivityBuySell.class.getName();
			if (aTitle == "") {
				aTitle = "融资买入";
			}
			break;
		case 4373:
			activityClass = TztJyRzrqActivityBuySell.class.getName();
			if (aTitle == "") {
				aTitle = "融券卖出";
			}
			break;
		case 4374:
			activityClass = TztJyRzrqActivityBuySell.class.getName();
			if (aTitle == "") {
				aTitle = "担保卖出";
			}
			break;
		case 4375:
			activityClass = TztJyRzrqActivityBuySell.class.getName();
			if (aTitle == "") {
				aTitle = "卖券还款";
			}
			break;
		case 4376:
			activityClass = TztJyRzrqActivityBuySell.class.getName();
			if (aTitle == "") {
				aTitle = "买券还券";
			}
			break;
		case 4377:
			activityClass = TztJyRzrqActivityZjToMoney.class.getName();
			if (aTitle == "") {
				aTitle = "现金还款";
			}
			break;
		case 4378:
			activityClass = TztJyRzrqActivityBuySell.class.getName();
			if (aTitle == "") {
				aTitle = "现券还券";
			}
			break;
		case 4379:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "委托撤单";
			}
			break;
		case 4380:
			activityClass = TztJyRzrqActivityTouPiao.class.getName();
			if (aTitle == "") {
				aTitle = "客户投票";
			}
			break;
		case 4381:
			activityClass = TztJyRzrqActivityYZZZ.class.getName();
			if (aTitle == "") {
				aTitle = "银转证券";
			}
			break;
		case 4382:
			activityClass = TztJyRzrqActivityYZZZ.class.getName();
			if (aTitle == "") {
				aTitle = "证券转银";
			}
			break;
		case 4383:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "转账查询";
			}
			break;
		case 4384:
			activityClass = TztJyRzrqActivityUserpwd.class.getName();
			if (aTitle == "") {
				aTitle = "修改密码";
			}
			break;
		case 4385:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "股东列表";
			}
			break;
		case 4386:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "查询资金";
			}
			break;
		case 4387:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "查询股份";
			}
			break;
		case 4388:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "当日委托";
			}
			break;
		case 4389:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "当日成交";
			}
			break;
		case 4390:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "历史委托";
			}
			break;
		case 4391:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "历史成交";
			}
			break;
		case 4392:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "资金流水";
			}
			break;
		case 4393:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "信用资产";
			}
			break;
		case 4394:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "融资合约";
			}
			break;
		case 4395:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "融券合约";
			}
			break;
		case 4396:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "合约查询";
			}
			break;
		case 4397:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "融资标的";
			}
			break;
		case 4398:
			activityClass = TztJyRzrqActivityQuery.class.getName();
			if (aTitle == "") {
				aTitle = "查询担保";
			}
			break;
		case 4399:
			activityClass = TztJyRzrqActivityDBTrafser.class.getName();
			if (aTitle == "") {
				aTitle = "担保划转";
			}
			break;
		case 4401:
			activityClass = TztJyRzrqActivityJyLogin.class.getName();
			if (aTitle == "") {
				aTitle = "融资融券登录";
			}
			break;
		case 4402:
			activityClass = TztJyRzrqActivityQueryDetail.class.getName();
			if (aTitle == "") {
				aTitle = "详细信息";
			}
			break;
		// Unlisted kinds keep the empty class and yield null.
		default:
			break;
		}
		// 未配置对应页面时提示
		if (activityClass == "") {
			if (getInstance().getCurrentActivity() != null) {
				showMessage(aTitle + "正在建设中,敬请期待...");
			}
			pIntent = null;
		} else {
			// The kind is stored as an int extra, unlike the short that createIntentByUrl stores.
			// The title may be the default filled in above.
			pIntent.putExtra("tztActivityKind", aKind);
			pIntent.putExtra("tztTitle", aTitle);
			pIntent.setClassName(getPackageName(), activityClass);
		}
		return pIntent;
	}

	// 根据配置项动态吊起相关Activity
	public static Intent createIntentByUrl(String aUrl) {
		Intent iRtn = null;
		// Nothing is built or forwarded without a host activity; in that case the method returns
		// null.
		Activity pCurrActivity = getInstance().getCurrentActivity();
		if (pCurrActivity != null) {
			// The setting is a pipe-separated record. Field 0 is used as the title or forward
			// payload, field 1 as the kind, field 2 as the payload for some kinds and field 3 as
			// the grid name. At least five fields are needed.
			String iUrl = AppConfig.getSetting(aUrl);
			if (iUrl.length() > 0) {
				String iTemp[] = AppConfig.splitString(iUrl, "|");
				if (iTemp != null && iTemp.length > 4) {
					// A non-empty grid name takes precedence over the kind. For example, if the
					// split gives Home, 0, blank, grid, x, the result is a Root intent titled Home
					// with tztNineCell set to grid.
					if (iTemp[3].length() > 0) {
						// 吊起Root页面
						iRtn = new Intent();
						iRtn.setClassName(getPackageName(),
								tztActivityRoot.class.getName());
						// Stored as a short, while createIntentByKind stores the kind as an int; a
						// reader must ask for the matching type.
						iRtn.putExtra("tztActivityKind", (short) 3400);
						iRtn.putExtra("tztTitle", iTemp[0]);
						iRtn.putExtra("tztNineCell", iTemp[3]);
					} else {
						// 吊起相关业务
						int ikind;
						// Kinds 1511, 3407 and 3701 are forwarded with field 2 instead of field 0,
						// and the method then returns null at once.
						try {
							ikind = Integer.parseInt(iTemp[1]);
							if (ikind == 1511) {
								MessageRouter.forwardMessage(ikind, iTemp[2], 5);
								return iRtn;
							}
							if (ikind == 3407) {
								MessageRouter.forwardMessage(ikind, iTemp[2], 5);
								return iRtn;
							}
							if (ikind == 3701) {
								MessageRouter.forwardMessage(ikind, iTemp[2], 5);
								return iRtn;
							}
						} catch (Exception ex) {
							// A non-numeric kind is logged and becomes 0, which then goes through
							// the plain forward below.
							System.out.println("Could not parse " + iTemp[1]);
							ikind = 0;
						}
						// 3202 asks for an exit confirmation (type 2) carrying the logout event
						// instead of forwarding. Every other kind, including 0, is forwarded with
						// field 0. This branch never builds an intent, so the method returns null.
						if (ikind == 3202) {
							showJyMessage(null, "确定退出程序？", 2,
									UiEvent.TActionLogOut);
						} else {
							MessageRouter.forwardMessage(ikind, iTemp[0], 5);
						}
					}
				}
			}
		}
		return iRtn;
	}

	public static void openDateSelect(Activity paramActivity,
			PagedQuery pagedQuery) {
		// A null host falls back to the current activity; if there is neither, nothing opens.
		Activity pCurrAct = paramActivity;
		if (pCurrAct == null) {
			pCurrAct = getInstance().getCurrentActivity();
		}
		if (pCurrAct != null) {
			String iClassName = tztActivityJySelectDateWhite.class.getName();
			Intent pIntent = new Intent();
			pIntent.setClassName(getPackageName(), iClassName);
			if (pIntent != null) {
				pIntent.putExtra("DisplayObject", 1);
				pIntent.putExtra("tztTitle", "选择日期");
				if (pagedQuery != null) {
					// mbWhite takes the query's whiteFlag, or 0 when no query is given.
					pIntent.putExtra("mbWhite", pagedQuery.whiteFlag);
				} else {
					pIntent.putExtra("mbWhite", 0);
				}
				// Started directly on the host rather than through the instance's startActivity,
				// so the host passed in need not be on top of the stack.
				pCurrAct.startActivity(pIntent);
			}
		}
	}

	// 弹出消息提示窗
	public static void showMessage(String pmessage) {
		// Type 1 with no return event gives a plain notice on the current activity.
		showJyMessage(null, pmessage, 1, UiEvent.TActionNone);
	}

	public static void showRequestProgress() {
		// Shown on the current activity, with TRequestAction as the event the dialog stores.
		startProgress(null, "正在请求数据,请稍候..", UiEvent.TRequestAction);
	}

	public static void showJyMessage(Activity pParentActivity, String pmessage,
			int aType, UiEvent aReturnEvent) {
		// A null parent means the current activity is used.
		Activity aLastActivity = pParentActivity;
		if (aLastActivity == null) {
			aLastActivity = getInstance().getCurrentActivity();
		}
		if (aLastActivity != null) {
			// Only these two base activity types can show the message; for any other activity the
			// call does nothing. Both get replyMsg set and alertMsg cleared before the message is
			// posted with its type and return event.
			if (aLastActivity instanceof tztActivityjyBase) {
				((tztActivityjyBase) aLastActivity).replyMsg = true;
				((tztActivityjyBase) aLastActivity).alertMsg = false;
				((tztActivityjyBase) aLastActivity).postRefreshMessage(
						pmessage, aType, aReturnEvent);
			} else if (aLastActivity instanceof tztActivityTztHqBase) {
				((tztActivityTztHqBase) aLastActivity).replyMsg = true;
				((tztActivityTztHqBase) aLastActivity).alertMsg = false;
				((tztActivityTztHqBase) aLastActivity).postRefreshMessage(
						pmessage, aType, aReturnEvent);
			}
		}
	}

	// 带进度条的提示框
	public static void startProgress(Activity pParentActivity, String pmessage,
			UiEvent aActionEvent) {
		// A null parent means the current activity is used.
		Activity aLastActivity = pParentActivity;
		if (aLastActivity == null) {
			aLastActivity = getInstance().getCurrentActivity();
		}
		if (aLastActivity != null) {
			Logger.log("mProgressDialog", "StartProgress");
			// The action is set before the text, so the dialog already holds it when the progress
			// shows. Non-dialog activities get only the log entry.
			if (aLastActivity instanceof tztActivityBaseDialog) {
				((tztActivityBaseDialog) aLastActivity).action = aActionEvent;
				((tztActivityBaseDialog) aLastActivity)
						.showProgressText(pmessage);
			}
		}
	}

	// message路由器
	public static void forwardMessage(String pCmd, int pType) {
		// Without a registered mainManager the command is dropped. Otherwise it is sent along with
		// the current activity, which may be null.
		if (mainManager != null) {
			mainManager.notifyMessage(pCmd, pType, getInstance()
					.getCurrentActivity());
		}
	}

	// 关闭栈中的Activity，isRoot为false时保留栈底的一个
	public static void finishActivities(boolean isRoot) {
		// With isRoot true the loop empties the stack; with false it stops when one entry is left.
		// For example, three stacked activities with isRoot false finish the top two and keep the
		// bottom one. rootActivity is never touched, and a null stack ends the loop at once.
		while ((activityStack != null)
				&& (isRoot || activityStack.size() > 1)
				&& (!isRoot || activityStack.size() > 0)) {
			Activity activity = (Activity) activityStack.lastElement();
			// Removing before finish keeps the stack from listing an activity that is already
			// finishing.
			activityStack.remove(activity);
			activity.finish();
		}
	}

	// 关闭当前Activity并出栈
	public static void finishCurrent() {
		// Requires a created, non-empty stack, because lastElement throws NoSuchElementException
		// on an empty one. rootActivity is not used here.
		Activity activity = (Activity) activityStack.lastElement();
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	public static void stopProgress(Activity pParentActivity) {
		// A null parent means the current activity is used.
		Activity aLastActivity = pParentActivity;
		if (aLastActivity == null) {
			aLastActivity = getInstance().getCurrentActivity();
		}
		if (aLastActivity != null) {
			// Only dialog-based activities have a progress dialog to dismiss. The log line is
			// written for any host that is found.
			if (aLastActivity instanceof tztActivityBaseDialog) {
				((tztActivityBaseDialog) aLastActivity).dismissProgressDialog();
			}
			Logger.log("mProgressDialog", "StopProcess");
		}
	}

	public static TztActivityStack getInstance() {
		// Created on the first call. The constructor also creates the stack if pushActivity has
		// not already done so.
		if (instance == null) {
			instance = new TztActivityStack();
		}
		return instance;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static DisplayMetrics getDisplayMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		Activity aCurrAct = getInstance().getCurrentActivity();
		// Returns null when there is no current activity. Otherwise the metrics come from the
		// application context's resources, not from the activity's own.
		if (aCurrAct != null) {
			Resources res = aCurrAct.getApplicationContext().getResources();
			metrics = res.getDisplayMetrics();
		} else {
			metrics = null;
		}
		return metrics;
	}
}
