/*
 * Shows one row of a paged query result as a key/value list, with one entry for each column name.
 * Column names and rows come from the request that `MessageRouter.stockState` holds when the
 * screen is created. `currentIndex` picks the row. Paging moves it and redraws through
 * `handleRefreshAction`, and `onPrepareOptionsMenu` enables or hides menu actions by the query
 * kind taken from the intent. Trade actions only pass an event to that request's `onAction`, and
 * `doSale` first records the current row in the static `PagedQuery.drawRow`.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TztJyRzrqActivityQueryDetail extends tztActivityjyBase {
    /**
     * Zero-based index into `valueRows` of the row on screen. Paging keeps it within 0 and size-1,
     * so it drops to -1 only when there are no rows.
     */
    int currentIndex;

    /**
     * Stays null when `getRequest` returns null. `keyList` then stays null and
     * `handleRefreshAction` returns before touching the list.
     */
    PagedQuery dispatcher;


    ListView listView;
    /**
     * `mapKeys` and `mapViewIds` pair up by position, so "KEY" fills the key view and "VALUE"
     * fills the value view of each item.
     */
    String[] mapKeys = {"KEY", "VALUE"};
    int[] mapViewIds = {R.id.tzt_yj_detail_key, R.id.tzt_yj_detail_value};

    LinkedList keyList = null;
    LinkedList valueRows = null;
    int queryKind = 0;
    /**
     * Number of list items that fit on screen, set in `onCreate`. While it is -1 the padding loop
     * adds nothing.
     */
    private int maxRows = -1;

    int itemLayout = 0;



@Override
protected void doRedemption() {
	dispatcher.onAction(this, UiEvent.TActionJJREDEEMFUND);
}

@Override
protected void doApply() {
	dispatcher.onAction(this, UiEvent.TActionJJAPPLYFUND);
}

@Override
protected void doConfig() {
	dispatcher.onAction(this, UiEvent.TActionJJFHTypeChange);
}

@Override
protected void doNewUser() {
	dispatcher.onAction(this, UiEvent.TActionJJINZHUCEACCOUNTEx);
}    

@Override
public void doNextPage(){
    // Stays on the last row instead of wrapping. With no rows this sets currentIndex to -1, and
    // handleRefreshAction then shows "-" for every value.
    if (valueRows == null)
        return;
    if (currentIndex >= valueRows.size() - 1)
        currentIndex = valueRows.size() - 1;
    else
        currentIndex++;
    handleRefreshAction();
}

@Override
public void doPrevPage(){
    if (currentIndex <= 0)
        currentIndex = 0;
    else
        currentIndex--;
    handleRefreshAction();
}
@Override
protected void handleDialogResult(android.content.DialogInterface dialog,UiEvent which)
{
    switch(which) {
      case TActionDlgOk:
    	  // OK is forwarded only for dialogs other than this.progressDialog, and is sent as
    	  // BUTTON_POSITIVE for action. super still receives every event afterwards.
    	  if (dispatcher != null && !dialog.equals(this.progressDialog))
    		  dispatcher.onDialogResult(this, this.action, DialogInterface.BUTTON_POSITIVE);
          break;
      default:
    	  break;
    }
	// `super` also receives OK, after the forward, so the base handling runs for every dialog
	// event.
	super.handleDialogResult(dialog, which);
}
@Override
protected void handleRefreshAction() {
    super.handleRefreshAction();
    if (keyList == null || keyList.size() < 1)
        return;

    String[] row = null;
    // `row` stays null for an index out of range, such as a `JYDETAILPOS` past the end or -1 on an
    // empty result. Every value is then "-", while the keys still show.
    if (currentIndex >= 0 && valueRows != null && valueRows.size() > currentIndex)
        row = (String[]) valueRows.get(currentIndex);

    int i;
    List<Map<String, String>> srcList = new ArrayList<Map<String, String>>();
    for (i = 0; i < keyList.size(); i++) {
        // this column is not shown in the detail list
        if (i == dispatcher.lastIndex) {
            continue;
        }
        
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("KEY", (String) keyList.get(i));
        if (row != null && i < row.length)
            map.put("VALUE", row[i]);
        else
            map.put("VALUE", "-");
        srcList.add(map);
    }

    // pad with empty rows up to the number of rows that fit on the screen
    for (i = keyList.size(); i < maxRows; i++) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("KEY", "");
        map.put("VALUE", "");
        srcList.add(map);
    }

    // A new adapter is built on each refresh, so the list always mirrors the current row.
    SimpleAdapter lyt = new SimpleAdapter(this, srcList, itemLayout, mapKeys, mapViewIds);
    listView.setAdapter(lyt);
}

@Override
protected void doSale() {
	// The static field is set before `onAction`, so whatever handles `TActionBUYSALE` can read
	// which row was on screen.
	PagedQuery.drawRow = currentIndex;
	dispatcher.onAction(this, UiEvent.TActionBUYSALE);
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.tzt_jy_detail);
	
    itemLayout = R.layout.tzt_jy_detail_items;

    listView = (ListView) findViewById(R.id.tzt_jy_detail_listview);
    listView.setFocusable(false);
    
    dispatcher = MessageRouter.stockState.getRequest();
    if (dispatcher != null) {
        keyList = dispatcher.columnNames;
        valueRows = dispatcher.dataRows;
    }

    Drawable bg = getResources().getDrawable(R.drawable.tzt_jydetail_item_wxzk);
    // The fallback item height is 50, so an 800-pixel screen gives `maxRows` 16.
    if (bg == null)
        maxRows = AppConfig.screenHeight / 50;
    else {
        maxRows = AppConfig.screenHeight / bg.getIntrinsicHeight();
    }

    // The start row comes from the caller, defaults to 0 and is not checked against `valueRows`
    // here.
    currentIndex = getIntent().getIntExtra("JYDETAILPOS", 0);
	activityKind = getIntent().getIntExtra("tztActivityKind", 0);
    queryKind = getIntent().getIntExtra("tztQueryActivityKind", 0);
    // Kinds 4379 and 4388 add a revocation button at location 4 and put next at location 3. Every
    // other kind gets only previous and next, at locations 1 and 6.
    switch (queryKind) {
    case 4379:
    case 4388:        	
        setToolbarButton("上条", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
        setToolbarButton("下条", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
        setToolbarButton("撤单", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_REVOCATION);
    	break;
    default:
        setToolbarButton("上条", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
        setToolbarButton("下条", ToolbarAction.TZTTBAR_LOCATION_6, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
    	break;
    }

    // The toolbar is laid out before the first fill of the list.
    refreshToolbar();

    // First fill of the list, using the start row read from the intent above.
    handleRefreshAction();
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.tztjydetailmenu, menu);
    return super.onCreateOptionsMenu(menu);
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.tzt_jy_detail_up:
        doPrevPage();
        break;
    case R.id.tzt_jy_detail_down:
        doNextPage();
        break;
    case R.id.tzt_jyquery_sell:
        doSale();
        break;
    case R.id.tzt_jyquery_revocation:
        doRevocation();
        break;
    case R.id.tzt_jyquery_apply:
        doApply();
        break;
    case R.id.tzt_jyquery_redemption:
        doRedemption();
        break;
    case R.id.tzt_jyquery_setting:
        doConfig();
        break;
    case R.id.tzt_jyquery_newuser:
        doNewUser();
        break;
    default:
        break;
    }
    
    // Returns true for every item, including unknown ids, so selection is never passed on to
    // `super`.
    return true;
}

/**
 * Hides an item as well as disabling it, so actions not meant for this query kind do not appear.
 */
private void setMenuItemState(MenuItem item, boolean enabled) {
	item.setEnabled(enabled);
	item.setVisible(enabled);
}

@Override
public boolean onPrepareOptionsMenu(Menu menu) {
	MenuItem actionUp = menu.findItem(R.id.tzt_jy_detail_up);
	MenuItem actionDown = menu.findItem(R.id.tzt_jy_detail_down);
	// Down is enabled only when a later row exists. For example, with 3 rows and `currentIndex` 2,
	// it is disabled.
	if (valueRows != null && currentIndex < valueRows.size() - 1)
		actionDown.setEnabled(true);
	else
		actionDown.setEnabled(false);

	// Up is enabled only past the first row.
	if (currentIndex > 0)
		actionUp.setEnabled(true);
	else
		actionUp.setEnabled(false);

    // State of the items that depend on the query kind
	MenuItem actionRevocation = menu.findItem(R.id.tzt_jyquery_revocation);
	MenuItem actionSell = menu.findItem(R.id.tzt_jyquery_sell);
	MenuItem actionApply = menu.findItem(R.id.tzt_jyquery_apply);
	MenuItem actionFundRedemption = menu.findItem(R.id.tzt_jyquery_redemption);
	MenuItem actionDividend = menu.findItem(R.id.tzt_jyquery_setting);
	MenuItem actionNewUser = menu.findItem(R.id.tzt_jyquery_newuser);
	
	// Each query kind shows a fixed set of actions: 3805 and 3823 revocation, 3822 sell, 4007 and
	// 4008 revocation and apply, 4011 and 4061 apply and redemption, 4013 new user, 4015, 4016 and
	// 4065 dividend setting. Any other kind hides all six.
	switch (queryKind) {
	case 3805:
	case 3823:
		setMenuItemState(actionRevocation, true);
		setMenuItemState(actionSell, false);
		setMenuItemState(actionApply, false);
		setMenuItemState(actionFundRedemption, false);
		setMenuItemState(actionDividend, false);
		setMenuItemState(actionNewUser, false);
		break;
	case 3822:
		setMenuItemState(actionRevocation, false);
		setMenuItemState(actionSell, true);
		setMenuItemState(actionApply, false);
		setMenuItemState(actionFundRedemption, false);
		setMenuItemState(actionDividend, false);
		setMenuItemState(actionNewUser, false);
		break;
	case 4007:
	case 4008:
		setMenuItemState(actionRevocation, true);
		setMenuItemState(actionSell, false);
		setMenuItemState(actionApply, true);
		setMenuItemState(actionFundRedemption, false);
		setMenuItemState(actionDividend, false);
		setMenuItemState(actionNewUser, false);
		break;
	case 4011:
	case 4061:
		setMenuItemState(actionRevocation, false);
		setMenuItemState(actionSell, false);
		setMenuItemState(actionApply, true);
		setMenuItemState(actionFundRedemption, true);
		setMenuItemState(actionDividend, false);
		setMenuItemState(actionNewUser, false);
		break;
	case 4013:
		setMenuItemState(actionRevocation, false);
		setMenuItemState(actionSell, false);
		setMenuItemState(actionApply, false);
		setMenuItemState(actionFundRedemption, false);
		setMenuItemState(actionDividend, false);
		setMenuItemState(actionNewUser, true);
		break;
	case 4015:
	case 4016:
	case 4065:
		setMenuItemState(actionRevocation, false);
		setMenuItemState(actionSell, false);
		setMenuItemState(actionApply, false);
		setMenuItemState(actionFundRedemption, false);
		setMenuItemState(actionDividend, true);
		setMenuItemState(actionNewUser, false);
		break;
	default:
		setMenuItemState(actionRevocation, false);
		setMenuItemState(actionSell, false);
		setMenuItemState(actionApply, false);
		setMenuItemState(actionFundRedemption, false);
		setMenuItemState(actionDividend, false);
		setMenuItemState(actionNewUser, false);
		break;
	}

    return super.onPrepareOptionsMenu(menu);
}

@Override
protected void doRevocation() {
	dispatcher.onAction(this, UiEvent.TActionWITHDRAW);
}


}
