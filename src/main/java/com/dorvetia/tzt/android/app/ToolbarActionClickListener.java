/*
 * Routes a toolbar click to an activity method chosen by the ToolbarAction stored as the clicked
 * view's tag. A null view or a view with no tag is ignored. For every tagged view, open popups are
 * dismissed first, then the switch calls at most one activity method. Several actions share a
 * handler, so changing one of those methods changes every action mapped to it.
 */
package com.dorvetia.tzt.android.app;

import android.view.View;

import com.dorvetia.tzt.android.net.ToolbarAction;

class ToolbarActionClickListener implements View.OnClickListener {
	/**
	 * Activity that receives every dispatched action; it is set once in the constructor.
	 */
	final tztActivityBase activity;

	ToolbarActionClickListener(final tztActivityBase paramActivity) {

		activity = paramActivity;
	}

	public void onClick(View view) {

		if (null != view) {
			if (null != view.getTag()) {
				Object tag = view.getTag();
				// This call comes before the cast and the switch, so popups close for every tagged
				// view, whatever action follows.
				activity.dismissPopups();
				// A tag that is not a ToolbarAction throws ClassCastException here, after
				// dismissPopups has already run.
				ToolbarAction action = (ToolbarAction) tag;

				// A switch on a null enum would throw NullPointerException, but the null-tag check
				// above rules that case out.
				switch (action) {
				// Placing default first does not change matching. Unlisted actions get only
				// dismissPopups.
				default:
					break;
				case TZTTBAR_ACTION_TREND:
					activity.openQuote();
					break;

				case TZTTBAR_ACTION_TECH:
					activity.openRank();
					break;

				case TZTTBAR_ACTION_OPTION:
					activity.showOptionsMenu();
					break;

				case TZTTBAR_ACTION_BACK:
					activity.goBack();
					break;

				case TZTTBAR_ACTION_HOME:
					activity.openHome();
					break;

				case TZTTBAR_ACTION_DETAIL:
					activity.doDetail();
					break;

				case TZTTBAR_ACTION_F10:
					activity.openF10();
					break;

				case TZTTBAR_ACTION_REFRESH:
					activity.doRefresh();
					break;

				case TZTTBAR_ACTION_NEWUSER:
					activity.doNewUser();
					break;

				case TZTTBAR_ACTION_LARGER:
					activity.doLarger();
					break;

				case TZTTBAR_ACTION_SMALLER:
					activity.doSmaller();
					break;

				case TZTTBAR_ACTION_PREVPAGE:
					activity.doPrevPage();
					break;

				case TZTTBAR_ACTION_NEXTPAGE:
					activity.doNextPage();
					break;

				// ORDERS and AGENCY both lead to onTradeFeature.
				case TZTTBAR_ACTION_ORDERS:
					activity.onTradeFeature();
					break;

				// UPDATE and YES both lead to doConfirm.
				case TZTTBAR_ACTION_UPDATE:
					activity.doConfirm();
					break;

				// UPDATEFILE calls the same doRefresh as REFRESH.
				case TZTTBAR_ACTION_UPDATEFILE:
					activity.doRefresh();
					break;

				case TZTTBAR_ACTION_YES:
					activity.doConfirm();
					break;

				case TZTTBAR_ACTION_CANCEL:
					activity.doCancel();
					break;

				case TZTTBAR_ACTION_QUERY:
					activity.doQuery();
					break;

				case TZTTBAR_ACTION_CLEAR:
					activity.doClear();
					break;

				case TZTTBAR_ACTION_SWITCH:
					activity.doSwitch();
					break;

				case TZTTBAR_ACTION_SANBANBUY:
					activity.doSanbanBuy();
					break;

				case TZTTBAR_ACTION_SANBANSELL:
					activity.doSanbanSell();
					break;

				case TZTTBAR_ACTION_REVOCATION:
					activity.doRevocation();
					break;

				case TZTTBAR_ACTION_AGENCY:
					activity.onTradeFeature();
					break;

				case TZTTBAR_ACTION_CONFIG:
					activity.doConfig();
					break;

				// These seven stock-list actions share one handler and pass the action itself, so
				// onToolbarAction receives which one was pressed.
				case TZTTBAR_ACTION_USERSTOCKADD:
				case TZTTBAR_ACTION_USERSTOCKDEL:
				case TZTTBAR_ACTION_USERSTOCKUP:
				case TZTTBAR_ACTION_USERSTOCKDOWN:
				case TZTTBAR_ACTION_USERSTOCKCLEAR:
				case TZTTBAR_ACTION_USERSTOCKHIDE:
				case TZTTBAR_ACTION_USERSTOCKSHOW:
					activity.onToolbarAction(action);
					break;

				case TZTTBAR_ACTION_SALE:
					activity.doSale();
					break;

				case TZTTBAR_ACTION_REDEMPTION:
					activity.doRedemption();
					break;
				case TZTTBAR_ACTION_TOKENSTATUS:
					activity.doTokenStatus();
					break;
				case TZTTBAR_ACTION_ZJGJ:
					activity.doZjgj();
					break;
				case TZTTBAR_ACTION_APPLY:
					activity.doApply();
					break;
				}
			}
		}
	}
}
