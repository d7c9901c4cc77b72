/*
 * Shows one row of a query result as a list of column-name and value pairs, and lets the user step
 * to the previous or next row. The column names and rows come from a request object fetched in
 * onCreate from MessageRouter.stockState, and they are shared by reference with it. Each refresh
 * records the visible row index on that object and rebuilds the list adapter. The query kind
 * passed in the intent decides which toolbar buttons and menu actions appear, and each action
 * forwards a UiEvent to the same object. onCreate must set up the list view, the item layout and
 * the row count before the first refresh.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class tztActivityjyDetail extends tztActivityjyBase {

	/**
	 * These map keys are read by the SimpleAdapter, and entry i is bound to the view at
	 * toViewIds[i], so the two arrays must keep the same order and length.
	 */
	String [		   ] fromKeys = new String [] { "KEY", "VALUE" };

	int[			   ] toViewIds = new int[] { com.dorvetia.R.id.tzt_yj_detail_key,
											 com.dorvetia.R.id.tzt_yj_detail_value};

	/**
	 * keys holds Strings and rows holds String[] arrays, one per result row, and a row's values
	 * line up with keys by index.
	 */
	LinkedList  keys = null;		//键
	LinkedList  rows = null;		//列表
	/**
	 * This is set in onCreate; the action methods forward to it, and handleRefreshAction writes
	 * drawRow on it.
	 */
	PagedQuery actionDispatcher;

	ListView listView = null;

	/**
	 * Index into rows of the row on screen; it starts from the intent extra and is clamped by
	 * doPrevPage and doNextPage.
	 */
	int detailPosition;

	/**
	 * The query kind code from the intent picks the toolbar buttons and menu items; 0, the
	 * default, falls to branches that offer only navigation.
	 */
	int queryKind = 0;

	/**
	 * This stays -1 until onCreate computes it, and while it is not above keys.size() no blank
	 * padding rows are added.
	 */
	private int maxRows = -1;

	int itemLayout = 0;
	/**
	 * Hides an item as well as disabling it, so actions not used by the query kind vanish from the
	 * menu instead of showing greyed out.
	 */
	private void setMenuItemState(MenuItem menuItem, boolean enable)
	{
		menuItem.setEnabled(enable);
		menuItem.setVisible(enable);
	}

	/**
	 * 基金赎回
	 */
	@Override
	protected void doRedemption() {
		// Like the other action methods, this passes a UiEvent to the dispatcher with this
		// activity, and it expects onCreate to have found one, since actionDispatcher is used
		// without a null check.
		actionDispatcher.onAction(this, UiEvent.TActionJJREDEEMFUND);
	}

	/**
	 * 基金申购
	 */
	@Override
	protected void doApply() {
		actionDispatcher.onAction(this, UiEvent.TActionJJAPPLYFUND);
	}

	/**
	 * 切换分红模式
	 */
	@Override
	protected void doConfig() {
		actionDispatcher.onAction(this, UiEvent.TActionJJFHTypeChange);
	}

	/**
	 * 注册账户
	 */
	@Override
	protected void doNewUser() {
		actionDispatcher.onAction(this, UiEvent.TActionJJINZHUCEACCOUNTEx);
	}

	@Override
	public void doNextPage(){
		// Stays on the last row instead of running past it. With an empty rows list this sets
		// detailPosition to -1, which handleRefreshAction shows as a row of "-".
		if (rows == null){
		} else if (detailPosition >= rows.size()-1){
			detailPosition = rows.size() -1;
		}else {

			detailPosition++;
    	}

		handleRefreshAction();
	}

	@Override
	public void doPrevPage() {

		// This also turns a -1 left by doNextPage on an empty list back into 0.
		if (detailPosition <= 0){
			detailPosition = 0;
		}else {

			detailPosition--;
		}

		handleRefreshAction();
	}

	@Override
	protected void handleDialogResult(DialogInterface dialog,UiEvent event)
	{

		switch (event){
		case TActionDlgOk:
			// An OK from the progress dialog is not forwarded; an OK from any other dialog reaches
			// the dispatcher as BUTTON_POSITIVE.
			if ( actionDispatcher != null && !dialog.equals(progressDialog)){
				actionDispatcher.onDialogResult(this, action, DialogInterface.BUTTON_POSITIVE);
			}
			break;
		default:
			break;
		}
		// This runs for every event after the dispatcher is handled, so the base class still sees
		// the OK.
		super.handleDialogResult(dialog,event);
	}

	@Override
	protected void handleRefreshAction() {
		super.handleRefreshAction();
		// Returning early leaves whatever adapter was set before in place.
		if ( keys == null || keys.size() < 1 ){
			return ;
		}

		// Tells the dispatcher which row is on screen, including -1 or out-of-range values.
		actionDispatcher.drawRow = detailPosition;

		String[] row = null;
		// An out-of-range position leaves row null, so every value shows "-" instead of throwing.
		if ( detailPosition < 0 || rows == null || rows.size() <= detailPosition) {
		} else {

			row = (String[])rows.get(detailPosition);
		}

		List<Map<String, String>> values = new ArrayList<Map<String, String>>();

		for (int i = 0; i < keys.size(); i++){

			// The skipped column is dropped from the list, but the loop keeps index i, so later
			// values still come from row[i].
			if (	i != actionDispatcher.lastIndex )
			{
				// lastIndex 所指的列不显示
				Map<String, String>value = new HashMap<String, String>();

				value.put("KEY", (String)keys.get(i));

				// When a row is shorter than keys, the missing columns get "-".
				if ( row == null || i >= row.length )
					value.put("VALUE", "-");
				else
					value.put("VALUE", row[i]);

				values.add(value);
			}
		}

		// Padding counts from keys.size() even though one column may be skipped: with 8 keys,
		// lastIndex 3 and maxRows 12, 7 pairs plus 4 blank rows give 11 items.
		for (int i = keys.size(); i < maxRows; i++) {

			Map<String, String>value = new HashMap<String, String>();
			value.put("KEY", "");
			value.put("VALUE", "");
			values.add(value);
		}

		// A new adapter is built on every refresh, since the row being shown changes.
		SimpleAdapter adapter = new SimpleAdapter(this, values, itemLayout, fromKeys, toViewIds);

		listView.setAdapter(adapter);
	}

	@Override
	protected void doRevocation() {
		actionDispatcher.onAction(this, UiEvent.TActionWITHDRAW);
	}

	@Override
	protected void doSale() {
		actionDispatcher.onAction(this, UiEvent.TActionBUYSALE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.dorvetia.R.layout.tzt_jy_detail);
		itemLayout = com.dorvetia.R.layout.tzt_jy_detail_items;

		listView = (ListView) findViewById(com.dorvetia.R.id.tzt_jy_detail_listview);
		listView.setFocusable(false);

		// This may be null, and then the view lists nothing and keys and rows stay null.
		actionDispatcher = MessageRouter.stockState.getRequest();

		// keys and rows refer to the dispatcher's lists. Without a dispatcher they stay null, and
		// handleRefreshAction draws nothing.
		if ( actionDispatcher != null ) {

			keys = actionDispatcher.columnNames;
			rows = actionDispatcher.dataRows;
		}
		Drawable bg = getResources().getDrawable(com.dorvetia.R.drawable.tzt_jydetail_item_wxzk);

		// maxRows is the number of item-background heights that fit the screen: a screenHeight of
		// 800 with a 40-pixel drawable gives 20; without the drawable, 50 pixels per row is used.
		if ( bg == null ) {

			maxRows = (AppConfig.screenHeight/50);
		} else {
			maxRows = (AppConfig.screenHeight/bg.getIntrinsicHeight());
		}

		// A missing position extra opens the first row, and a missing query kind selects the
		// default branches below.
		detailPosition = getIntent().getIntExtra("JYDETAILPOS", 0);
		activityKind = getIntent().getIntExtra("tztActivityKind", 0);
		queryKind = getIntent().getIntExtra("tztQueryActivityKind", 0);

		// Every branch puts "上条" at location 1 and "下条" at location 2, 3 or 6, then adds the
		// action buttons for that kind; each button's action comes back through the matching do
		// method.
		switch(queryKind){
		case 4007:
		case 4008:
			setToolbarButton("上条", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下条", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("撤单", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_REVOCATION);
			setToolbarButton("申购", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_APPLY);
			break;

		case 3805:
		case 3823:
			setToolbarButton("上条", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下条", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("撤单", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_REVOCATION);
			break;

		case 3822:
			setToolbarButton("上条", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下条", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("卖出", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_SALE);
			break;
		case 4011:
		case 4022:
		case 4061:
			setToolbarButton("上条", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下条", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("赎回", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_REDEMPTION);
			setToolbarButton("申购", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_APPLY);
			break;
		case 4013:
			setToolbarButton("上条", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下条", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("开户", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_NEWUSER);
			break;
		case 4015:
		case 4016:
		case 4065:
			setToolbarButton("上条", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下条", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("设置", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_CONFIG);
			break;
		default:
			setToolbarButton("上条", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下条", ToolbarAction.TZTTBAR_LOCATION_6, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			break;
		}

		// The list is drawn before the toolbar refresh and needs listView, itemLayout and maxRows
		// set above.
		handleRefreshAction();
		refreshToolbar();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(com.dorvetia.R.menu.tztjydetailmenu, menu);
		// The inflated items are enabled or hidden later in onPrepareOptionsMenu according to
		// position and query kind.
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch ( item.getItemId() ) {

			case com.dorvetia.R.id.tzt_jy_detail_up:
				doPrevPage();
				break;
			case com.dorvetia.R.id.tzt_jy_detail_down:
				doNextPage();
				break;
			case com.dorvetia.R.id.tzt_jyquery_apply:
				doApply();
				break;
			case com.dorvetia.R.id.tzt_jyquery_redemption:
				doRedemption();
				break;
			case com.dorvetia.R.id.tzt_jyquery_newuser:
				doNewUser();
				break;
			case com.dorvetia.R.id.tzt_jyquery_setting:
				doConfig();
				break;
			case com.dorvetia.R.id.tzt_jyquery_sell:
				doSale();
				break;
			case com.dorvetia.R.id.tzt_jyquery_revocation:
				doRevocation();
				break;
		}

		// Returns true for every id, including ids not matched above, so the base class never
		// handles a menu selection here.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {

		MenuItem upItem = menu.findItem(com.dorvetia.R.id.tzt_jy_detail_up);
		MenuItem downItem = menu.findItem(com.dorvetia.R.id.tzt_jy_detail_down);

		// "Next" is enabled only when a later row exists and is disabled when rows is null;
		// navigation items are only disabled, never hidden.
		if (rows != null && detailPosition < rows.size() - 1) {

			downItem.setEnabled(true);
		}else {
			downItem.setEnabled(false);
		}


		if (detailPosition > 0) {

			upItem.setEnabled(true);
		}else {
			upItem.setEnabled(false);
		}

		// 获取各个items对象
		MenuItem revocation = menu.findItem(com.dorvetia.R.id.tzt_jyquery_revocation);
		MenuItem sell = menu.findItem(com.dorvetia.R.id.tzt_jyquery_sell);
		MenuItem apply = menu.findItem(com.dorvetia.R.id.tzt_jyquery_apply);
		MenuItem redemption = menu.findItem(com.dorvetia.R.id.tzt_jyquery_redemption);
		MenuItem setting = menu.findItem(com.dorvetia.R.id.tzt_jyquery_setting);
		MenuItem newuser = menu.findItem(com.dorvetia.R.id.tzt_jyquery_newuser);

		// Each case sets all six action items, so no state carries over from an earlier call, and
		// the default hides them all.
		switch(queryKind){
			case 3805:
			case 3823:
				setMenuItemState(revocation, true);
				setMenuItemState(sell, false);
				setMenuItemState(apply, false);
				setMenuItemState(redemption, false);
				setMenuItemState(setting, false);
				setMenuItemState(newuser, false);

				break;
			case 4007:
			case 4008:
				setMenuItemState(revocation, true);
				setMenuItemState(sell, false);
				setMenuItemState(apply, true);
				setMenuItemState(redemption, false);
				setMenuItemState(setting, false);
				setMenuItemState(newuser, false);
				break;
			case 3822:
				setMenuItemState(revocation, false);
				setMenuItemState(sell, true);
				setMenuItemState(apply, false);
				setMenuItemState(redemption, false);
				setMenuItemState(setting, false);
				setMenuItemState(newuser, false);
				break;
			case 4015:
			case 4016:
			case 4065:
				setMenuItemState(revocation, false);
				setMenuItemState(sell, false);
				setMenuItemState(apply, false);
				setMenuItemState(redemption, false);
				setMenuItemState(setting, true);
				setMenuItemState(newuser, false);
				break;

			case 4011:
			case 4061:
				setMenuItemState(revocation, false);
				setMenuItemState(sell, false);
				setMenuItemState(apply, true);
				setMenuItemState(redemption, true);
				setMenuItemState(setting, false);
				setMenuItemState(newuser, false);
				break;

			case 4013:
				setMenuItemState(revocation, false);
				setMenuItemState(sell, false);
				setMenuItemState(apply, false);
				setMenuItemState(redemption, false);
				setMenuItemState(setting, false);
				setMenuItemState(newuser, true);
				break;

			default:
				setMenuItemState(revocation, false);
				setMenuItemState(sell, false);
				setMenuItemState(apply, false);
				setMenuItemState(redemption, false);
				setMenuItemState(setting, false);
				setMenuItemState(newuser, false);
				break;
		}

		return super.onPrepareOptionsMenu(menu);
	}
}
