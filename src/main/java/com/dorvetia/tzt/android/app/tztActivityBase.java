/*
 * Base Activity for the app's screens. It builds a custom title bar (left button, middle title,
 * right button) and a six-slot bottom toolbar, runs a confirm-then-act flow for stock-list and
 * connection actions, and picks the network mode from Wi-Fi, airplane-mode and APN proxy settings.
 * onCreate reads intent extras and config tags, registers with TztActivityStack and fills
 * toolbarButtons with six nulls; initLayout then installs the title and blanks unused toolbar
 * slots. pageData is the shared subject: setPageData stores it and, when the header changes, posts
 * refreshRunnable to redraw the title. The open* methods forward a screen code, usually with
 * pageData, through MessageRouter.
 */
package com.dorvetia.tzt.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.chart.IndicatorPanel;
import com.dorvetia.tzt.android.chart.StockListManager;
import com.dorvetia.tzt.android.jybase.JyConfig;
import com.dorvetia.tzt.android.net.ActionCodes;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.QuoteConnection;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.StatusWord;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;
import com.dorvetia.tzt.android.protocol.BlockInfo;

import java.util.LinkedList;

public class tztActivityBase extends Activity {

	/**
	 * Read from the "tztActivityKind" extra in onCreate. It selects title-bar variants: 3400 gets
	 * the about/disabled-right-button handling, 3438 the locked-indicator title, 4018 a 20sp
	 * title, and account codes (ActionCodes.isAccountCode) get the block shortcut buttons.
	 */
	public int activityKind;
	/**
	 * From the "mbWhite" extra; only the value 1 switches the middle title to the white navbar
	 * background.
	 */
	public int whiteStyle;
	protected String titleText;

	/**
	 * Text of the pending confirmation. requestAction and requestActionText set it before
	 * onPageReady and reset it to "" right after.
	 */
	public String currentMessage;
	public boolean dialogShowing;
	protected Button leftButton, rightButton;
	protected TextView midTextView;
	/**
	 * True only between onResume and onPause.
	 */
	public boolean resumed;
	public tztActivityBase currentActivity;
	/**
	 * Set true in both the constructor and onCreate; onResume re-reads the network proxy only when
	 * a subclass has set it false.
	 */
	protected boolean skipNetworkCheck;
	/**
	 * One slot per toolbar location, index 0 to 5 for LOCATION_1 to LOCATION_6. onCreate pre-fills
	 * six nulls because LinkedList.set throws on an index that does not exist yet, so
	 * bindToolbarViews and setToolbarButtonWith must run after onCreate.
	 */
	protected LinkedList toolbarButtons;
	/**
	 * The stock or block this screen shows. It starts as an empty BlockInfo and is replaced by
	 * setPageData.
	 */
	protected BlockInfo pageData;
	/**
	 * Preferred-APN content URI; updateNetworkProxy reads its "proxy" column.
	 */
	Uri apnUri;
	/**
	 * Static across all screens; starts true and onKeyDown sets it true on a first HOME press.
	 */
	public static boolean homePressed = true;

	/**
	 * Shared static layout params; the 0x0 instance takes a view out of the layout entirely.
	 */
	public static LinearLayout.LayoutParams zeroParams = new LinearLayout.LayoutParams(
			0, 0);
	public static LinearLayout.LayoutParams wrapFillParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	public static LinearLayout.LayoutParams wrapWrapParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * The action awaiting the user's answer. handleDialogResult switches on it for OK and then
	 * always resets it to TActionNone.
	 */
	public UiEvent action;
	public UiEvent lastAction;
	/**
	 * Read by handleRefreshAction; TRefreshTopbutton asks for a title redraw and is reset to
	 * TRefreshNone once handled.
	 */
	public UiEvent refreshType;
	/**
	 * Always left at 1 or 2 by requestAction; requestActionText forces 1.
	 */
	protected int connState;

	/**
	 * Makes setTitleText install the custom title layout only once.
	 */
	boolean titleInited;
	/**
	 * Tags from the "tztrighticontag" and "tztlefticontag" settings, parsed in onCreate. The
	 * values 0 and 1 mean the default button tag is kept.
	 */
	short rightTag;
	short leftTag;

	/**
	 * Set true when handleDialogResult starts a trade or push reconnect.
	 */
	public boolean reconnectPending;
	public int spinnerItemLayout;
	protected int spinnerTextLayout;
	/**
	 * The quote connection captured in onCreate. setPageData passes each new BlockInfo to it; a
	 * quote connection replaced later is not picked up here.
	 */
	protected QuoteConnection connectListener;

	public final Handler uiHandler;

	final Runnable refreshRunnable;
	protected Menu optionsMenu;

	View.OnClickListener titleClickListener;

	DialogInterface.OnClickListener dialogOkListener;

	DialogInterface.OnClickListener dialogNoListener;

	DialogInterface.OnClickListener dialogCancelListener;

	View.OnClickListener toolClickListener;

	/**
	 * Every listener and the handler receive this instance, so their callbacks act on this
	 * screen's fields.
	 */
	public tztActivityBase() {

		whiteStyle = 0;
		dialogShowing = false;
		resumed = false;
		currentActivity = null;
		skipNetworkCheck = true;
		toolbarButtons = new LinkedList();
		pageData = new BlockInfo();
		apnUri = Uri.parse("content://telephony/carriers/preferapn");
		action = UiEvent.TActionNone;
		lastAction = UiEvent.TActionNone;
		refreshType = UiEvent.TRefreshNone;
		connState = 0;
		titleInited = false;
		rightTag = 0;
		leftTag = 0;
		reconnectPending = false;
		spinnerItemLayout = 0;
		spinnerTextLayout = 0;
		connectListener = null;
		uiHandler = new BaseMessageHandler(this);
		refreshRunnable = new BaseUpdateRunnable(this);
		optionsMenu = null;
		titleClickListener = new BaseTagClickListener(this);
		dialogOkListener = new BaseDialogOkListener(this);
		dialogNoListener = new BaseDialogNoListener(this);
		dialogCancelListener = new BaseDialogCancelListener(this);
		toolClickListener = new ToolbarActionClickListener(this);
	}

	/**
	 * Returns null when the device has no network of the given type, so callers must compare
	 * rather than dereference the result.
	 */
	private static NetworkInfo.State queryNetworkState(Context context,
			int type) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getNetworkInfo(type);
		if (info == null)
			return null;
		else
			return info.getState();
	}

	/**
	 * Maps the type bits of a status word to a shortcut entry, with total used as the left
	 * button's tag and code as its label. Example: type bits 4096 with code bits 256 gives 1704
	 * and "上证领先". Type 4096 with other code bits and no index flag falls through to the same 3404
	 * entry as -32768, 8192, 16384 and 20480. Type 0 gives 3413, the same tag as the return
	 * button, and other types give 0; updateTitleBar treats both 3413 and 0 as having no shortcut.
	 */
	static BlockInfo buildTitleInfo(short s) {
		BlockInfo blockinfo = new BlockInfo();
		int i = StatusWord.getTypeBits(s);
		switch (i) {
		default:
			blockinfo.total = 0;
			blockinfo.code = "";
			break;

		case 4096: 
			if (StatusWord.isIndex(s)) {
				blockinfo.total = 3404;
				blockinfo.code = "我的自选";
				break;
			} else if (StatusWord.getCodeBits(s) == 256) {
				blockinfo.total = 1704;
				blockinfo.code = "上证领先";
				break;
			} else if (StatusWord.getCodeBits(s) == 512) {
				blockinfo.total = 1713;
				blockinfo.code = "深证领先";
				break;
			}
			// other codes fall through to the user stock entry

		case -32768: 
		case 8192: 
		case 16384: 
		case 20480: 
			blockinfo.total = 3404;
			blockinfo.code = "我的自选";
			break;

		case 0: 
			blockinfo.total = 3413;
			blockinfo.code = "";
			break;
		}
		return blockinfo;
	}

	public static boolean isWifiConnected(Context context) {
		// Type 1 is ConnectivityManager.TYPE_WIFI; a null state (no Wi-Fi hardware) counts as not
		// connected.
		android.net.NetworkInfo.State state = queryNetworkState(context, 1);
		return state == android.net.NetworkInfo.State.CONNECTED;
	}

	protected void onInitViews() {}
	protected void onInitData() {}
	protected void onRefreshView() {}
	protected void onBindListeners() {}
	protected void onLoadConfig() {}
	protected void onTradeReady() {}
	protected void onQuoteUpdate() {}
	protected void onOrderUpdate() {}
	protected void onAccountUpdate() {}
	protected void onPositionUpdate() {}
	protected void showOptionsMenu() {
		openOptionsMenu();
	}
	protected void onSearchResult() {}
	protected void onCancelAction() {}
	protected void onNetworkReady() {}
	protected void onLoginDone() {}
	protected void onLogoutDone() {}
	public void onMarketUpdate() {}
	public void onStockListChanged() {}
	public void onSaveState() {}
	public void onStartTrade() {}
	public void onStopTrade() {}
	public void onRecordChange() {}
	protected void onResetPage() {}
	/**
	 * Picks AppConfig.mode in priority order. If Wi-Fi is on and connected, mode is 1. Otherwise,
	 * if airplane mode is on, mode is 1 and loginAttempts is 2. Otherwise each row of the
	 * preferred APN is read: a non-blank proxy gives mode 2 with that proxy as defaultHost, and a
	 * blank one gives mode 1. In the Wi-Fi and APN branches loginAttempts is reset to 1 only when
	 * the mode actually changes.
	 */
	public void updateNetworkProxy() {
		if (Settings.System.getInt(getContentResolver(),
				Settings.System.WIFI_ON, 0) == 1 && isWifiConnected(this)) {
			if (AppConfig.mode != 1)
				AppConfig.loginAttempts = 1;
			AppConfig.mode = 1;
		} else if (Settings.System.getInt(getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
			AppConfig.mode = 1;
			AppConfig.loginAttempts = 2;
		} else {
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(apnUri, null, null, null,
						null);
			} catch (Exception exception) {
				// The query failed, so cursor stays null, the loop below is skipped and the direct
				// mode is kept.
				AppConfig.mode = 1;
			}
			// Every row overwrites defaultHost and mode, so the last row decides. With no rows,
			// mode and defaultHost stay as they were.
			while (cursor != null && cursor.moveToNext()) {
				AppConfig.defaultHost = cursor.getString(cursor
						.getColumnIndex("proxy"));
				if (AppConfig.defaultHost != null
						&& AppConfig.defaultHost.trim().length() > 0) {
					if (AppConfig.mode != 2)
						AppConfig.loginAttempts = 1;
					AppConfig.mode = 2;
				} else {
					if (AppConfig.mode != 1)
						AppConfig.loginAttempts = 1;
					AppConfig.mode = 1;
				}
			}

			if (cursor != null)
				cursor.close();
		}
	}
	protected String queryConfig(String s, String s1) {
		return AppConfig.getSetting(s, s1);
	}

	/**
	 * Counts the slots filled so far and blanks the unused locations with disabled, textless
	 * buttons. Example: with two buttons bound, locations 2 to 5 are blanked; with three,
	 * locations 2 and 4. Blanking writes into toolbarButtons, so those slots count as filled on
	 * later calls.
	 */
	protected void updateToolbar() {
		if (toolbarButtons != null) {
			int i = 0;
			for (int j = 0; j < toolbarButtons.size(); j++) {
				if (toolbarButtons.get(j) != null)
					i++;
			}

			// With a single button this works only if it sits in slot 0; a gray placeholder there
			// leaves the row unchanged.
			if (i == 1) {
				TextView textview1 = (TextView) toolbarButtons.get(0);
				if (textview1 != null) {
					if (textview1.getTag() != ToolbarAction.TZTTBAR_ACTION_NULL_GRAY) {
						setToolbarButton("",
								ToolbarAction.TZTTBAR_LOCATION_2,
								ToolbarAction.TZTTBAR_ACTION_NULL);
						setToolbarButton("",
								ToolbarAction.TZTTBAR_LOCATION_3,
								ToolbarAction.TZTTBAR_ACTION_NULL);
						setToolbarButton("",
								ToolbarAction.TZTTBAR_LOCATION_4,
								ToolbarAction.TZTTBAR_ACTION_NULL);
						setToolbarButton("",
								ToolbarAction.TZTTBAR_LOCATION_5,
								ToolbarAction.TZTTBAR_ACTION_NULL);
						setToolbarButton("",
								ToolbarAction.TZTTBAR_LOCATION_6,
								ToolbarAction.TZTTBAR_ACTION_NULL);
					}
				}
			} else if (i == 2) {
				setToolbarButton("", ToolbarAction.TZTTBAR_LOCATION_2,
						ToolbarAction.TZTTBAR_ACTION_NULL);
				setToolbarButton("", ToolbarAction.TZTTBAR_LOCATION_3,
						ToolbarAction.TZTTBAR_ACTION_NULL);
				setToolbarButton("", ToolbarAction.TZTTBAR_LOCATION_4,
						ToolbarAction.TZTTBAR_ACTION_NULL);
				setToolbarButton("", ToolbarAction.TZTTBAR_LOCATION_5,
						ToolbarAction.TZTTBAR_ACTION_NULL);
			} else if (i == 3) {
				setToolbarButton("", ToolbarAction.TZTTBAR_LOCATION_2,
						ToolbarAction.TZTTBAR_ACTION_NULL);
				setToolbarButton("", ToolbarAction.TZTTBAR_LOCATION_4,
						ToolbarAction.TZTTBAR_ACTION_NULL);
			}
		}
	}

	/**
	 * Account-code screens get a "换股" button tagged 3408. All other screens clear the text and go
	 * back to rightTag.
	 */
	void updateRightButton(int i) {
		if (ActionCodes.isAccountCode(activityKind)) {
			if (rightButton != null) {
				rightButton
						.setBackgroundResource(R.drawable.tzttitlebarrightbg);
				rightButton.setText("换股");
				rightButton.setTag(new Short((short) 3408));
			}
		} else if (rightButton != null) {
			rightButton.setText("");
			rightButton.setTag(new Short(rightTag));
		}
	}

	/**
	 * Only TActionDlgOk does anything. Any other answer just clears dialogShowing, and action is
	 * reset in every case so a stale action cannot run on a later OK.
	 */
	protected void handleDialogResult(DialogInterface dialoginterface,
			UiEvent uievent) {
		dialogShowing = false;
		if (uievent == UiEvent.TActionDlgOk)
			switch (action) {
			// The stock-list cases change StockListManager and then call onStockListChanged so the
			// subclass can redraw.
			case TActionUserStockAdd:
				StockListManager.addStock(pageData);
				onStockListChanged();
				break;

			case TActionUserStockDel:
				StockListManager.removeStock(pageData);
				onStockListChanged();
				break;

			case TActionUserStockClear:
				StockListManager.restoreSelection();
				onStockListChanged();
				break;

			case TActionRecentClear:
				StockListManager.refreshRecent();
				onStockListChanged();
				break;

			// Re-reads the proxy first so the reconnects use the current mode. Each failed
			// connection is restarted and marked TConnectReconn; the quote connection is checked
			// through connectState directly, the others through isConnectFailed.
			case TActionConnNoConn:
				updateNetworkProxy();
				if (AppConfig.tradeConnection != null
						&& AppConfig.tradeConnection.isConnectFailed()) {
					reconnectPending = true;
					AppConfig.getInstance(this).connectTrade(true);
					AppConfig.tradeConnection.connectState = UiEvent.TConnectReconn;
				}
				if (AppConfig.quoteConnection != null
						&& AppConfig.quoteConnection.connectState == UiEvent.TConnectFail) {
					AppConfig.getInstance(this).connectQuote(true);
					AppConfig.quoteConnection.connectState = UiEvent.TConnectReconn;
				}
				if (AppConfig.pushConnection != null
						&& AppConfig.pushConnection.isConnectFailed()) {
					reconnectPending = true;
					AppConfig.getInstance(this).ensurePushConnection();
					AppConfig.pushConnection.connectState = UiEvent.TConnectReconn;
				}
				break;

			case TACtionNoConnect:
				MessageRouter.forwardMessage(3400, Integer.valueOf(0), 0);
				break;

			case TActionLogOut:
				MessageRouter.forwardMessage(3202, Integer.valueOf(0), 0);
				break;

			default:
				break;
			}
		action = UiEvent.TActionNone;
	}

	protected void handleMessage(Message message) {
	}

	protected void onToolbarAction(ToolbarAction toolbaraction) {
	}

	/**
	 * Runs on the UI thread for each postRefresh and acts on refreshType. Subclasses extend it.
	 */
	protected void handleRefreshAction() {
		if (refreshType == UiEvent.TRefreshTopbutton) {
			updateTitleFromData();
			refreshType = UiEvent.TRefreshNone;
		}
	}

	/**
	 * Called for TRefreshDealResult: the screen reads the reply it has been waiting for.
	 */
	protected boolean showDealResult() {
		return false;
	}

	// Toolbar targets without a navigation of their own; the screens that show such a button
	// override them.
	protected void doRefresh() {}
	protected void doLarger() {}
	protected void doSmaller() {}
	protected void doNewUser() {}
	protected void doPrevPage() {}
	protected void doNextPage() {}
	protected void doConfirm() {}
	protected void doCancel() {}
	protected void doQuery() {}
	protected void doClear() {}
	protected void doSwitch() {}
	protected void doSanbanBuy() {}
	protected void doSanbanSell() {}
	protected void doRevocation() {}
	protected void doDetail() {}
	protected void doSale() {}
	protected void doConfig() {}
	protected void doRedemption() {}
	protected void doTokenStatus() {}
	protected void doZjgj() {}
	protected void doApply() {}

	/**
	 * Runs before every toolbar action; the keyboard base closes its popups here.
	 */
	protected void dismissPopups() {}

	/**
	 * The soft keyboard's 确定 key was pressed on this edit field; screens that query on input
	 * override it.
	 */
	public void onEditTextReady(EditText edittext) {}

	/**
	 * A null argument is ignored. A block whose header differs from the current one sets
	 * refreshType to TRefreshTopbutton and posts a refresh; the same block is stored and passed to
	 * connectListener without a redraw.
	 */
	public void setPageData(BlockInfo blockinfo) {
		boolean flag = false;
		if (blockinfo != null) {
			if (connectListener != null) {
				connectListener.setAccountInfo(blockinfo);
			}
			if (pageData == null || !blockinfo.matches(pageData.header))
				flag = true;
			pageData = blockinfo;
		}
		if (flag) {
			refreshType = UiEvent.TRefreshTopbutton;
			postRefresh();
		}
	}

	/**
	 * A null or empty argument keeps the previous title. If none is set, the app name is used:
	 * "tzthtapp_name" when TztActivityStack.mainManager exists, otherwise "tztapp_name".
	 */
	protected void setTitleText(String s) {
		if (s != null && s.length() > 0)
			titleText = s;
		// The title layout is installed only on the first call.
		if (!titleInited)
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.tzt_titlebar);
		titleInited = true;
		midTextView = (TextView) findViewById(R.id.tzt_midletext);
		if (titleText == null || titleText.length() <= 0)
			if (TztActivityStack.mainManager != null)
				titleText = getConfigValue("tzthtapp_name");
			else
				titleText = getConfigValue("tztapp_name");
		if (titleText != null && midTextView != null) {
			if (activityKind == 4018)
				midTextView.setTextSize(20F);
			midTextView.setText(titleText);
		}
		if (midTextView != null)
			midTextView
					.setBackgroundResource(whiteStyle != 1 ? R.drawable.tztnavbarbg
							: R.drawable.tztnavbarwhitebg);
		// The left button shows "about" only on screen 3400 when it is the first nine-cell page
		// (no extra or "tztfirstnine_cell") and at most one activity is on the stack. Every other
		// case gets the return background and tag 3413.
		View view = findViewById(R.id.tzt_lefttext);
		Class class1 = view.getClass();
		boolean flag = false;
		if (class1.equals(Button.class)) {
			leftButton = (Button) view;
			if (leftButton != null) {
				if (activityKind == 3400) {
					String s1 = getIntent().getStringExtra("tztNineCell");
					if ((s1 == null || s1.compareTo("tztfirstnine_cell") == 0)
							&& TztActivityStack.getInstance()
									.getActivityCount() <= 1) {
						flag = true;
						if (leftTag != 0)
							leftButton
									.setBackgroundResource(R.drawable.tzttitlebaraboutbg);
						// Tags 0 and 1 leave the button's layout tag in place.
						if (leftTag != 0 && leftTag != 1)
							leftButton.setTag(Short.valueOf(leftTag));
						Drawable drawable = getResources().getDrawable(
								R.drawable.tzttitlebaraboutbg);
						leftButton.setMinimumWidth(drawable.getMinimumWidth());
					}
				}
				if (!flag) {
					leftButton
							.setBackgroundResource(R.drawable.tzttitlebarreturnbg);
					leftButton.setTag(new Short((short) 3413));
					Drawable drawable1 = getResources().getDrawable(
							R.drawable.tzttitlebarreturnbg);
					leftButton.setMinimumWidth(drawable1.getMinimumWidth());
				}
				leftButton.setOnClickListener(titleClickListener);
			}
		}
		View view1 = findViewById(R.id.tzt_righttext);
		if (view1.getClass().equals(Button.class)) {
			rightButton = (Button) view1;
			if (rightButton != null) {
				// The home screen's right button is disabled.
				if (activityKind == 3400)
					rightButton.setEnabled(false);
				if (rightTag != 0 && rightTag != 1)
					rightButton.setTag(new Short(rightTag));
				rightButton.setOnClickListener(titleClickListener);
				if (rightButton.getBackground() == getResources().getDrawable(
						R.drawable.tztnavbarbg))
					rightButton.setEnabled(false);
			}
		}
	}
	/**
	 * connState is clamped: 0 or 3 become 1, and only 1 and 2 pass through.
	 */
	protected void requestAction(String s, int i, UiEvent uievent) {
		action = uievent;
		if (s != null)
			currentMessage = s;
		// Precondition: when s is null, currentMessage must already be non-null, because its length
		// is read here.
		int j = currentMessage.length();
		connState = i;
		if (connState != 1 && connState != 2)
			connState = 1;
		// onPageReady is where subclasses show the confirmation, typically a dialog whose answer
		// comes back through handleDialogResult with the action stored above.
		onPageReady();
		// currentMessage is cleared after onPageReady, so subclasses must read it inside that
		// callback.
		currentMessage = "";
	}
	public boolean onViewClick(View view) {
		return false;
	}
	protected boolean setToolbarButton(String s, ToolbarAction toolbaraction,
			ToolbarAction toolbaraction1) {
		return setToolbarButtonWith(s, toolbaraction, toolbaraction1, false);
	}
	/**
	 * flag chooses the user-stock button ids instead of the toolbar ids. An unknown location finds
	 * no view and returns false.
	 */
	protected boolean setToolbarButtonWith(String s,
			ToolbarAction toolbaraction, ToolbarAction toolbaraction1,
			boolean flag) {
		boolean flag1 = true;
		int i = 0;
		TextView textview = null;
		if (toolbaraction == ToolbarAction.TZTTBAR_LOCATION_1) {
			int j = 0;
			if (flag)
				j = R.id.tzt_userstockbtn1;
			else
				j = R.id.tzt_toolbtn1;
			i = 0;
			textview = (TextView) findViewById(j);
		} else if (toolbaraction == ToolbarAction.TZTTBAR_LOCATION_2) {
			int k;
			if (flag)
				k = R.id.tzt_userstockbtn2;
			else
				k = R.id.tzt_toolbtn2;
			i = 1;
			textview = (TextView) findViewById(k);
		} else if (toolbaraction == ToolbarAction.TZTTBAR_LOCATION_3) {
			int l;
			if (flag)
				l = R.id.tzt_userstockbtn3;
			else
				l = R.id.tzt_toolbtn3;
			i = 2;
			textview = (TextView) findViewById(l);
		} else if (toolbaraction == ToolbarAction.TZTTBAR_LOCATION_4) {
			int i1;
			if (flag)
				i1 = R.id.tzt_userstockbtn4;
			else
				i1 = R.id.tzt_toolbtn4;
			i = 3;
			textview = (TextView) findViewById(i1);
		} else if (toolbaraction == ToolbarAction.TZTTBAR_LOCATION_5) {
			int j1;
			if (flag)
				j1 = R.id.tzt_userstockbtn5;
			else
				j1 = R.id.tzt_toolbtn5;
			i = 4;
			textview = (TextView) findViewById(j1);
		} else if (toolbaraction == ToolbarAction.TZTTBAR_LOCATION_6) {
			int k1;
			if (flag)
				k1 = R.id.tzt_userstockbtn6;
			else
				k1 = R.id.tzt_toolbtn6;
			i = 5;
			textview = (TextView) findViewById(k1);
		}
		if (textview == null) {
			flag1 = false;
		} else {
			// ACTION_NULL blanks and disables the view; NULL_GRAY disables it but keeps the text
			// in tzt_white3.
			textview.setVisibility(View.VISIBLE);
			textview.setText(s);
			if (toolbaraction1 == ToolbarAction.TZTTBAR_ACTION_NULL) {
				textview.setText("");
				textview.setEnabled(false);
			} else if (toolbaraction1 == ToolbarAction.TZTTBAR_ACTION_NULL_GRAY) {
				textview.setEnabled(false);
				textview.setTextColor(getResources().getColor(
						R.color.tzt_white3));
			}
			// The action is kept as the view's tag for toolClickListener. Only toolbar views, not
			// user-stock ones, are recorded in toolbarButtons, so updateToolbar counts only the
			// former.
			textview.setTag(toolbaraction1);
			textview.setOnClickListener(toolClickListener);
			if (!flag)
				toolbarButtons.set(i, textview);
		}
		return flag1;
	}

	/**
	 * Writes every slot even when the view is missing, so a null there means the layout has no
	 * such button and updateToolbar leaves it out of its count.
	 */
	protected void bindToolbarViews() {
		TextView textview = (TextView) findViewById(R.id.tzt_toolbtn1);
		if (textview != null)
			textview.setOnClickListener(toolClickListener);
		toolbarButtons.set(0, textview);
		TextView textview1 = (TextView) findViewById(R.id.tzt_toolbtn2);
		if (textview1 != null)
			textview1.setOnClickListener(toolClickListener);
		toolbarButtons.set(1, textview1);
		TextView textview2 = (TextView) findViewById(R.id.tzt_toolbtn3);
		if (textview2 != null)
			textview2.setOnClickListener(toolClickListener);
		toolbarButtons.set(2, textview2);
		TextView textview3 = (TextView) findViewById(R.id.tzt_toolbtn4);
		if (textview3 != null)
			textview3.setOnClickListener(toolClickListener);
		toolbarButtons.set(3, textview3);
		TextView textview4 = (TextView) findViewById(R.id.tzt_toolbtn5);
		if (textview4 != null)
			textview4.setOnClickListener(toolClickListener);
		toolbarButtons.set(4, textview4);
		TextView textview5 = (TextView) findViewById(R.id.tzt_toolbtn6);
		if (textview5 != null)
			textview5.setOnClickListener(toolClickListener);
		toolbarButtons.set(5, textview5);
	}

	/**
	 * Re-reads the proxy settings before checkConnections so any reconnect uses the current
	 * network mode.
	 */
	public void refreshAll(int i) {
		AppConfig appconfig = AppConfig.getInstance(this);
		updateNetworkProxy();
		appconfig.checkConnections();
	}

	/**
	 * Shows a plain message: with TActionNone, an OK in handleDialogResult does nothing.
	 */
	protected void requestActionText(String s) {
		action = UiEvent.TActionNone;
		if (s != null)
			currentMessage = s;
		connState = 1;
		onPageReady();
		currentMessage = "";
	}

	/**
	 * Screen 3438 with a locked IndicatorPanel hides both buttons and shows "code  name
	 * pageSize", with everything after the code coloured yellow. Example: code "600000" gives a
	 * span from index 6 to the end. Screen 3438 always returns here whatever the panel state.
	 */
	void updateTitleBar(short s) {
		boolean flag = true;
		if (activityKind == 3438) {
			Object obj = MessageRouter.stockState.getCurrentPage();
			if ((obj instanceof IndicatorPanel)) {
				IndicatorPanel indicatorpanel = (IndicatorPanel) obj;
				if (indicatorpanel.isLocked()) {
					android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
							0, LinearLayout.LayoutParams.MATCH_PARENT);
					if (leftButton != null) {
						// INVISIBLE still reserves space. The zero-width params take the buttons
						// out of the layout so the title gets the full width.
						leftButton.setVisibility(View.INVISIBLE);
						leftButton.setLayoutParams(layoutparams);
					}
					if (rightButton != null) {
						rightButton.setVisibility(View.INVISIBLE);
						rightButton.setLayoutParams(layoutparams);
					}
					if (midTextView != null && pageData != null
							&& pageData.header != null
							&& pageData.header.name.length() > 0) {
						midTextView.setTextSize(18F);
						String s1 = pageData.getCode();
						StringBuffer stringbuffer = new StringBuffer(s1);
						stringbuffer.append("  ").append(
								pageData.getHeaderName());
						stringbuffer.append("  ").append(indicatorpanel.pageSize);
						int i = s1.length();
						midTextView.setText(stringbuffer.toString(),
								android.widget.TextView.BufferType.SPANNABLE);
						if (i > 0) {
							Spannable spannable = (Spannable) midTextView
									.getText();
							spannable
									.setSpan(
											new ForegroundColorSpan(
													getResources()
															.getColor(
																	R.color.tzt_yellow)),
											i, spannable.length(),
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
			return;
		}
		updateRightButton(s);
		BlockInfo blockinfo = null;
		// Only account-code screens get a shortcut entry; for the others blockinfo stays null and
		// the left button takes the return/about path below.
		if (ActionCodes.isAccountCode(activityKind))
			blockinfo = buildTitleInfo(s);
		if (blockinfo != null && blockinfo.total != 3413 && blockinfo.total != 0) {
			if (leftButton != null) {
				leftButton.setBackgroundResource(R.drawable.tzttitlebarleftbg);
				leftButton.setText(blockinfo.getCode());
				leftButton.setTag(new Short((short) blockinfo.total));
			}
			if (midTextView != null && pageData != null) {
				if (pageData.header != null
						&& pageData.header.name.length() > 0) {
					midTextView.setTextSize(18F);
					String s2 = pageData.getCode();
					// A code longer than five characters and wider at 18 than five wide reference
					// characters is cut to its first five characters plus "..". Example: an
					// 8-character code that is too wide becomes 7 characters, so the yellow name
					// span starts at 7.
					if (s2.length() > 5
							&& CanvasPainter.measureTextWidth(s2, 18) > CanvasPainter
									.measureTextWidth("哈哈哈哈哈", 18))
						s2 = (new StringBuilder(String.valueOf(s2.substring(0,
								5)))).append("..").toString();
					int k = s2.length();
					StringBuffer stringbuffer2 = new StringBuffer(s2);
					stringbuffer2.append("  ").append(pageData.getHeaderName());
					midTextView.setText(stringbuffer2.toString(),
							android.widget.TextView.BufferType.SPANNABLE);
					if (k > 0) {
						Spannable spannable1 = (Spannable) midTextView
								.getText();
						spannable1.setSpan(new ForegroundColorSpan(
								getResources().getColor(R.color.tzt_yellow)),
								k, spannable1.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		} else if (leftButton != null) {
			boolean flag1 = false;
			if (activityKind == 3400) {
				String s3 = getIntent().getStringExtra("tztNineCell");
				if ((s3 == null || s3.compareTo("tztfirstnine_cell") == 0)
						&& TztActivityStack.getInstance().getActivityCount() <= 1) {
					// flag is always true here, so the about branch skips the return setup. Unlike
					// setTitleText, the tag is set even when leftTag is 0 or 1.
					flag1 = flag;
					if (leftTag != 0)
						leftButton
								.setBackgroundResource(R.drawable.tzttitlebaraboutbg);
					leftButton.setTag(Short.valueOf(leftTag));
					Drawable drawable = getResources().getDrawable(
							R.drawable.tzttitlebaraboutbg);
					leftButton.setMinimumWidth(drawable.getMinimumWidth());
				}
			}
			if (!flag1) {
				leftButton
						.setBackgroundResource(R.drawable.tzttitlebarreturnbg);
				leftButton.setTag(new Short((short) 3413));
				Drawable drawable1 = getResources().getDrawable(
						R.drawable.tzttitlebarreturnbg);
				leftButton.setMinimumWidth(drawable1.getMinimumWidth());
			}
			leftButton.setOnClickListener(titleClickListener);
		}
	}

	protected String getConfigValue(String s) {
		return AppConfig.getSetting(s, "");
	}

	protected void resetTitle() {
		setTitleText(null);
	}

	/**
	 * Called right after setContentView: installs the title bar and fills the toolbar.
	 */
	protected void initLayout() {
		resetTitle();
		refreshToolbar();
	}

	/**
	 * Assumes pageData.header is non-null once pageData is set.
	 */
	protected void updateTitleFromData() {
		if (pageData != null) {
			updateTitleBar(pageData.header.code);
		}
	}

	/**
	 * runOnUiThread runs the runnable at once on the UI thread and posts it otherwise, so this can
	 * be called from network threads.
	 */
	public void postRefresh() {
		runOnUiThread(refreshRunnable);
	}

	protected void onDataChanged() {}

	protected void onPageReady() {}

	public void finish() {
		super.finish();
	}

	protected void refreshToolbar() {
		updateToolbar();
	}

	protected boolean canHandleBack() {
		return false;
	}

	/**
	 * Mode 2 with TActionUserStockAdd: the add happens only when the user confirms through
	 * handleDialogResult.
	 */
	protected void confirmAddStock() {
		if (pageData != null)
			requestAction(
					String.format("确定添加自选股:%s-%s?",
							new Object[] { pageData.header.name,
									pageData.getCode() }), 2,
					UiEvent.TActionUserStockAdd);
	}

	protected void confirmDelStock() {
		if (pageData != null) {
			requestAction(
					String.format("确定移出自选股:%s-%s?",
							new Object[] { pageData.header.name,
									pageData.getCode() }), 2,
					UiEvent.TActionUserStockDel);
		}
	}

	protected void confirmClearRecent() {
		requestAction("确定清空最近浏览股票列表?", 2, UiEvent.TActionRecentClear);
	}

	/**
	 * If JyConfig has flag 0x40000 the feature is refused with a message. Special blocks go to
	 * 4002 with their header name; any other stock goes to 3803 with pageData.
	 */
	protected void onTradeFeature() {
		if (pageData != null)
			if (JyConfig.hasAllFlags(0x40000L))
				TztActivityStack.showMessage("很抱歉！该功能仅对示例证券用户提供,请退出程序重新登陆。");
			else if (StatusWord.isSpecialBlock(pageData.header.code))
				MessageRouter.forwardMessage(4002, pageData.getHeaderName(), 5);
			else
				MessageRouter.forwardMessage(3803, pageData, 1);
	}

	protected void openDetail() {
		if (pageData != null)
			MessageRouter.forwardMessage(3804, pageData, 1);
	}

	protected void openF10() {
		if (pageData != null)
			MessageRouter.forwardMessage(3403, pageData, 1);
	}

	/**
	 * refreshAll runs before the extras are read, so the network mode is set before subclasses
	 * connect. The six null slots must exist before any toolbar binding.
	 */
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		refreshAll(0);
		whiteStyle = getIntent().getIntExtra("mbWhite", 0);
		activityKind = getIntent().getIntExtra("tztActivityKind", 0);
		skipNetworkCheck = true;
		currentActivity = this;
		String s = queryConfig("tztrighticontag", "0");
		String s1 = queryConfig("tztlefticontag", "0");
		rightTag = (short) AppConfig.parseIntOrDefault(s, rightTag);
		leftTag = (short) AppConfig.parseIntOrDefault(s1, leftTag);
		TztActivityStack.getInstance().pushActivity(this);
		toolbarButtons.clear();
		for (int i = 0; i < 6; i++)
			toolbarButtons.add(null);
		// The window feature must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Captures whatever quote connection exists at creation time.
		connectListener = AppConfig.quoteConnection;

		titleText = getIntent().getStringExtra("tztTitle");
		spinnerTextLayout = R.layout.tzt_spinner_text;
		spinnerItemLayout = android.R.layout.simple_spinner_item;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		return true;
	}
	protected void onCleanup() {}
	/**
	 * Removes this screen from the stack before the platform teardown.
	 */
	protected void onDestroy() {
		TztActivityStack.getInstance().removeActivity(this);
		super.onDestroy();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first press counts, not auto-repeats. BACK is consumed and never reaches
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			goBack();
		else {
			if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0)
				showOptionsMenu();
			else if (keyCode == KeyEvent.KEYCODE_HOME && event.getRepeatCount() == 0)
				homePressed = true;//HOME键
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * The return item behaves like BACK, and the event still reaches super.
	 */
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case R.id.tzt_ic_return:
			goBack();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(menuitem);
	}

	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * With skipNetworkCheck left true, resuming does not re-read the proxy.
	 */
	protected void onResume() {
		super.onResume();
		if (!skipNetworkCheck)
			updateNetworkProxy();
		resumed = true;
	}

	protected void openSearch() {
		MessageRouter.forwardMessage(3404, Integer.valueOf(0), 0);
	}

	protected void openNews() {
		if (pageData != null)
			MessageRouter.forwardMessage(3701, pageData, 1);
	}

	protected void openBoard() {
		if (pageData != null)
			MessageRouter.forwardMessage(3805, pageData, 1);
	}

	/**
	 * The 指数 menu item: opens the market index list.
	 */
	protected void openIndex() {
		MessageRouter.forwardMessage(3410, Integer.valueOf(0), 0);
	}

	protected void openHome() {
		MessageRouter.forwardMessage(3400, Integer.valueOf(0), 0);
	}

	/**
	 * Sends any platform title change through the custom title bar as well.
	 */
	public void setTitle(CharSequence charsequence) {
		super.setTitle(charsequence);
		setTitleText(charsequence.toString());
	}

	/**
	 * Subclasses override this to intercept BACK and the return menu item.
	 */
	protected void goBack() {
		finish();
	}

	protected void openQuote() {
		if (pageData != null)
			MessageRouter.forwardMessage(3401, pageData, 1);
	}

	protected void openRank() {
		if (pageData != null)
			MessageRouter.forwardMessage(3402, pageData, 1);
	}

	/**
	 * Unlike the other open* methods, this forwards even when pageData is null.
	 */
	protected void openSettings() {
		MessageRouter.forwardMessage(3413, pageData, 1);
	}

	protected void openTrend() {
		if (pageData != null)
			MessageRouter.forwardMessage(3418, pageData, 1);
	}

	protected void openInfo() {
		if (pageData != null) {
			MessageRouter.forwardMessage(3419, pageData, 1);

		}
	}

}
