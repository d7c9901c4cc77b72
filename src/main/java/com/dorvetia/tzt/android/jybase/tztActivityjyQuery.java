/*
 * Shows a paged query result as a table with one locked column beside a grid of the remaining
 * columns, built from the column names and data rows of the PagedQuery held in
 * MessageRouter.stockState. handleRefreshAction clears and rebuilds every cell through addCell,
 * sizing each column from measured text. selectRow finds rows by their view tags to move the
 * highlight, and a second tap on the selected row opens the detail screen. activityKind chooses
 * the toolbar buttons and menu items, and each action is forwarded to the controller. needsRefresh
 * decides whether onResume queries again, and onCreate must set the drawable ids, colour ids and
 * activityKind before its first handleRefreshAction call.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;

import java.util.LinkedList;

public class tztActivityjyQuery extends tztActivityjyBase {
	/**
	 * Index of the highlighted row, matched against the integer tags that row views and cells
	 * carry; handleRefreshAction resets it to 0 on a rebuild.
	 */
	private int selectedRow = 0;
	private LinearLayout contentLayout;
	private LinearLayout lockLayout;
	private ScrollView scrollView;
	/**
	 * Replaced from MessageRouter.stockState on each rebuild; the action methods call it with no
	 * null check, so they depend on a refresh having found one.
	 */
	private PagedQuery controller;
	/**
	 * Column names as Strings, taken from the controller; their count sets how many columns are
	 * measured and drawn.
	 */
	LinkedList titles;
	/**
	 * Each element is a String[] of one row's cells; null elements are skipped, and blank cells
	 * are overwritten with "-" in these same arrays.
	 */
	LinkedList rows;
	private View.OnClickListener cellClickListener;
	private int textSize = 18;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Computed in onCreate from screen height; rows from the data count up to this value are
	 * filled with empty disabled cells.
	 */
	private int maxRows = -1;
	/**
	 * Header backgrounds chosen by position: [0] for column 1, [2] for the last column, [1] for
	 * the rest.
	 */
	int[] iconIds = new int[3];
	int headerIcon = 0;
	int rowIcon = 0;
	/**
	 * Data cell backgrounds: [0] for column 1, [2] for the last column, [1] for the rest;
	 * selectRow puts these back when a row loses the highlight.
	 */
	int[] rowBackgrounds = new int[3];
	/**
	 * Colour resource ids: [0] locked column, [1] and [2] even and odd data columns, [3] negative
	 * and [4] zero values in the 盈亏 column, [5] header text.
	 */
	int[] textColors = new int[6];
	/**
	 * A colour value, not a resource id, so it goes straight to setBackgroundColor.
	 */
	int highlightColor = 0;
	/**
	 * Each column gets padding * 4, that is 40, added to its measured text width.
	 */
	int padding = 10;
	boolean needsRefresh=false;// 为true时onResume不刷新列表
	/**
	 * Hides the item as well as disabling it, so unused actions do not appear in the menu at all.
	 */
	private void setItemEnabled(MenuItem item, boolean flag)
	{
		item.setEnabled(flag);
		item.setVisible(flag);		
	}

	/**
	 * Builds one cell and appends it to lay. tag is the row index (-1 for the header), which
	 * selectRow and onCreateContextMenu read back; taps go to cellClickListener and long presses
	 * to the context menu.
	 */
	private void addCell(String text, int width, LinearLayout lay, int tag,
			int rowIndex, int colIndex, boolean enabled)
	{
		TextView text1 = new TextView(this);
	
		text1.setTextSize(textSize);
		// For kind 4018 the first column is cut to four characters plus "...": "ABCDEFG" shows as
		// "ABCD...", while a five-character text is shown whole.
		if (activityKind == 4018 && text.length() > 5
				&& colIndex==0) {
			String a = text.substring(0, 4);
			text1.setText(new StringBuilder(String.valueOf(a)).append("...")
					.toString());
		} else {

			text1.setText(text);
		}

		text1.setGravity(android.view.Gravity.CENTER);
		text1.setFocusable(enabled);
		text1.setOnClickListener(cellClickListener);
		text1.setTag(tag);
		text1.setEnabled(enabled);
		text1.setSingleLine(true);
		Drawable dra = null;
		// Checks run in order, so column 0 always takes headerIcon or rowIcon whatever the row.
		// With exactly two columns, column 1 matches the colIndex==1 branch before the last-column
		// branch.
		if(rowIndex==-1&&colIndex==0)
		{
			dra = getResources().getDrawable(headerIcon);
			text1.setTextColor(getResources().getColor(
					(textColors[0])));
		}
		else if(colIndex==0)
		{
			dra = getResources().getDrawable(rowIcon);
			text1.setTextColor(getResources().getColor(
					(textColors[0])));
		}
		else if(rowIndex==-1&&colIndex==1)
		{
			dra = getResources().getDrawable(iconIds[0]);
			text1.setTextColor(getResources().getColor(
					(textColors[5])));
		}
		else if(rowIndex==-1&&colIndex==titles.size()-1)
		{
			dra = getResources().getDrawable(iconIds[2]);		
			text1.setTextColor(getResources().getColor(
					(textColors[5])));
		}
		else if(rowIndex==-1)
		{
			dra = getResources().getDrawable(iconIds[1]);		
			text1.setTextColor(getResources().getColor(
					(textColors[5])));
		}
		else if(colIndex==1)
		{
			dra = getResources().getDrawable(rowBackgrounds[0]);	
			// Here colIndex is 1, so the odd colour textColors[2] is the one applied.
			if (colIndex % 2 == 0)
			{
				text1.setTextColor(getResources().getColor((textColors[1])));
			}
			else
			{
				text1.setTextColor(getResources().getColor((textColors[2])));
			}
		}
		else if(colIndex==titles.size()-1)
		{
			dra = getResources().getDrawable(rowBackgrounds[2]);	
			if (colIndex % 2 == 0)
			{
				text1.setTextColor(getResources().getColor((textColors[1])));
			}
			else
			{
				text1.setTextColor(getResources().getColor((textColors[2])));
			}
		}
		else
		{
			dra = getResources().getDrawable(rowBackgrounds[1]);	
			if (colIndex % 2 == 0)
			{
				text1.setTextColor(getResources().getColor((textColors[1])));
			}
			else
			{
				text1.setTextColor(getResources().getColor((textColors[2])));
			}
		}
		//盈亏列按正负显示红绿颜色
		if(activityKind==3822&&((String)titles.get(colIndex)).equals("盈亏")&&text.compareTo("盈亏")!=0)
		{
			if(text.compareTo("0")==0)
			{
				text1.setTextColor(getResources().getColor(
						(textColors[4])));
			}
			else
			{
				if(text.startsWith("-"))
				{
					text1.setTextColor(getResources().getColor(
							(textColors[3])));
				}
				else if(text.startsWith("+"))
				{
					text1.setTextColor(getResources().getColor(
							(textColors[1])));
				}
				else
				{
					text1.setTextColor(getResources().getColor(
							(textColors[1])));
				}
			}
			
		}
		// dra is set by every branch above. Height is fixed to the drawable's own height, and
		// width is never less than the drawable's width, so the background is not squeezed.
		text1.setBackgroundDrawable(dra);
		text1.setHeight(dra.getIntrinsicHeight());
		text1.setWidth(Math.max(width, dra.getIntrinsicWidth()));
		registerForContextMenu(text1);
		lay.addView(text1);

	
	}

	/**
	 * Each of these action methods sends one UiEvent to the controller, which must already be set
	 * by a refresh.
	 */
	@Override
	protected void doRedemption()
	{
		controller.onAction(this, UiEvent.TActionJJREDEEMFUND);
	}

	@Override
	protected void doApply()
	{
		controller.onAction(this, UiEvent.TActionJJAPPLYFUND);
	}

	@Override
	protected void doConfig()
	{
		controller.onAction(this, UiEvent.TActionJJFHTypeChange);
	}

	@Override
	protected void doZjgj()
	{
		controller.onAction(this, UiEvent.TACtionQLZJGJ);
	}

	@Override
	protected void doNewUser()
	{
		controller.onAction(this, UiEvent.TActionJJINZHUCEACCOUNTEx);
	}

	@Override
	protected void doDetail()
	{
		// Sends the selected row, style and query kind to the activity created for kind 3399.
		// Clearing needsRefresh makes onResume run a fresh query on return.
		Intent intent = TztActivityStack.createIntentByKind(3399, "");
		if (intent != null) {
			needsRefresh = false;
			intent.putExtra("JYDETAILPOS", selectedRow);
			intent.putExtra("mbWhite", whiteStyle);
			intent.putExtra("tztQueryActivityKind", activityKind);
			startActivity(intent);
		}
	}

	@Override
	protected void doSanbanBuy()
	{
		controller.onAction(this, UiEvent.TActionJJSANBANBuy);
	}

	@Override
	protected void doSanbanSell()
	{
		controller.onAction(this, UiEvent.TActionJJSANBANSell);		
	}

	@Override
	public void doRefresh()
	{
		controller.startQuery(this);		
	}

	@Override
	public void doNextPage()
	{
		controller.onNextPage(this);
	}

	@Override
	public void doPrevPage()
	{
		controller.onPrevPage(this);
	}

	@Override
	protected void handleDialogResult(DialogInterface dialog, UiEvent event) {
		// The controller hears only OK, and only for a dialog other than progressDialog, with -1 as
		// the value. Every event still reaches the base class.
		if (event == UiEvent.TActionDlgOk && controller != null) {
			// closed before the request goes, so a quick reply's message is not dropped as a second dialog
			dialogShowing = false;
			if (!dialog.equals(progressDialog))
				controller.onDialogResult(this, action, -1);
		}
		super.handleDialogResult(dialog, event);
	}
	public void selectRow(int row) {
		// The row is stored in the static PagedQuery.drawRow before any checks, so even a header
		// tap (-1) overwrites it.
		PagedQuery.drawRow=row;
		// onCreate leaves needsRefresh true, so the first tap on row 0 only highlights it and
		// clears the flag, and a second tap opens detail. Example: with row 2 selected, tapping 5
		// restores row 2 and highlights 5; tapping 5 again calls doDetail.
		if (row == selectedRow && needsRefresh == false) {
			if(row==-1)
			{
				return;
			}
			
			doDetail();
		} else {
			if(row==-1)
			{
				return;
			}
			needsRefresh = false;
			// The locked column cell for the old row is found in lockLayout by its row tag and
			// given back its normal icon.
			View oldCell = lockLayout.findViewWithTag(selectedRow);
			if(oldCell!=null)
			{
				oldCell.setBackgroundResource(rowIcon);
			}
			
			// findViewWithTag tests each row layout before its own cells, and earlier rows carry
			// other tags, so the match is the row LinearLayout itself and the cast holds.
			LinearLayout oldLay = (LinearLayout) contentLayout.findViewWithTag(selectedRow);
			if(oldLay!=null)
			{
				oldLay.setBackgroundDrawable(null);
				// Backgrounds are chosen by child position, first, last or middle, following the
				// same pattern addCell uses for data cells.
				for (int i = 0; i < oldLay.getChildCount(); i++) {
					if (i == 0) {
						oldLay.getChildAt(i).setBackgroundResource(rowBackgrounds[0]);
					} else if (i == oldLay.getChildCount() - 1) {
						oldLay.getChildAt(i).setBackgroundResource(rowBackgrounds[2]);
					} else {
						oldLay.getChildAt(i).setBackgroundResource(rowBackgrounds[1]);
					}
				}
			}
			
			View newCell = lockLayout.findViewWithTag(row);
			if(newCell!=null)
			{
				// The new row is painted in highlightColor in both halves of the table, the locked
				// cell and every cell of its row layout.
				newCell.setBackgroundColor(highlightColor);
			}
			
			LinearLayout lay = (LinearLayout) contentLayout.findViewWithTag(row);
			if(lay!=null)
			{
				lay.setBackgroundColor(highlightColor);
				for (int i = 0; i < lay.getChildCount(); i++) {
				
					lay.getChildAt(i).setBackgroundColor(highlightColor);
				}
			}
			
			selectedRow = row;
		}

	}

	@Override
	protected void handleRefreshAction()
	{
		// Only TRefreshNone and TRefreshDealResult rebuild the table; every other refresh type
		// goes straight to the base class.
		switch (refreshType) {
		case TRefreshNone:
		case TRefreshDealResult:
			if(selectedRow!=0){
				selectedRow = 0;
			}
			break;
		default:
			super.handleRefreshAction();
			return;
		}

		controller = MessageRouter.stockState.getRequest();
		// With no controller, or no titles, the method returns before super.handleRefreshAction(). With no
		// titles the views have already been cleared, so the table stays empty.
		if (controller == null) {
			return;
		}
		// Both fields reference the controller's own lists, so later changes such as the "-"
		// fill-in write into them.
		this.titles = controller.columnNames;
		this.rows = controller.dataRows;
		lockLayout = (LinearLayout) findViewById(R.id.tzt_htable_lock);
		contentLayout = (LinearLayout) findViewById(R.id.tzt_htable_linearlayout);

		scrollView = (ScrollView) findViewById(R.id.tzt_htable_vscroll);
		if(scrollView != null){
			// Scrolls back to the top so a rebuilt page starts at its first row.
			scrollView.scrollTo(0, 0);
		}
		
		// Views are cleared before the titles checks, so an empty result leaves no rows from the
		// previous page.
		lockLayout.removeAllViews();
		contentLayout.removeAllViews();
		if (titles == null) {
			return;
		}
		int columns = titles.size();

		if (columns < 1) {
			return;
		}
		int rowsCount = 0;
		if (rows != null) {
			rowsCount = rows.size();
		}

		LinearLayout headerRow = new LinearLayout(this);
		// Calc width
		int[] widths = new int[columns];
		Drawable dra = getResources().getDrawable(headerIcon);
		int iconWidth = dra.getIntrinsicWidth();

		for (int i = 0; i < columns; ++i) {
			String col = (String) titles.get(i);
			int width = (int) paint.measureText(col) + padding * 4;
			if (iconWidth > width)
				width = iconWidth;
			for (int row = 0; row < rowsCount; ++row) {
				String[] items = (String[]) rows.get(row);
				if (items == null)
					continue;
				if (activityKind == 4018) {
					if (i < Math.min(columns, items.length)) {
						int charlen = (int) paint.measureText(items[i]);
						charlen += padding * 4;
						if (width > charlen) {
						} else
							width = charlen;
					}
					// For kind 4018 the cap of 90 is applied inside the row loop, so with no rows
					// a wide title keeps its full width.
					if (width > 90)
						width = 90;
				} else {
					if (i < Math.min(columns, items.length)) {
						int charlen = (int) paint.measureText(items[i]);
						charlen += padding * 4;
						if (width > charlen) {
						} else
							width = charlen;
					}
				}
			}

			widths[i] = width;
		}
		int maxWidth = getWindowManager().getDefaultDisplay().getWidth() - 5;

		int total=0;
		for (int i = 0; i < widths.length; ++i) 
		{
			total+=widths[i];			
		}
		// Spare width is shared out. One column takes all of maxWidth; otherwise (maxWidth -
		// total) / (n - 1) goes to every column except firstColumn. Example: 475 spare against a
		// total of 300 over 4 columns gives 58 each to three columns, and 1 px is lost to integer
		// division.
		if(total<maxWidth)
		{
			if(widths.length==1)
			{
				widths[0]=maxWidth;
			}
			else if(widths.length>1)
			{
				int dif=(maxWidth-total)/(widths.length-1);
				for(int i=0;i<widths.length; ++i)
				{
					if(i!=controller.firstColumn)
					{
						widths[i]+=dif;
					}
				}
			}
		}
		
		// For Title lock
		for (int i = 0; i < columns; ++i) {
			String col = (String) titles.get(i);
			
			if (i == controller.firstColumn) {
				addCell(col, widths[i], lockLayout, -1, -1, i, true);
			} else {
				if(i==controller.lastIndex)
				{
					continue;
				}
				addCell(col, widths[i], headerRow, -1, -1, i, true);
			}
		}
		headerRow.setTag(-1);
		contentLayout.addView(headerRow);

		// Rows
		for (int row = 0; row < rowsCount; ++row) {
			String[] items = (String[]) rows.get(row);
			if (items == null) {
				continue;
			}
			LinearLayout rowLay = new LinearLayout(this);

			// A row shorter than the title list draws only the cells it has, and cells beyond the
			// column count are ignored.
			int count = Math.min(columns, items.length);
			for (int i = 0; i < count; ++i) {
				if(items[i].trim().equals(""))
				{
					items[i]="-";
				}
				// Both branches place cells the same way; kind 4018 differs only in addCell and in
				// the width cap.
				if (activityKind == 4018) {
					if (i == controller.firstColumn) {
						addCell(items[i], widths[i], lockLayout, row, row,
								i, true);
					} else {
						if(i==controller.lastIndex)
						{
							continue;
						}
						addCell(items[i], widths[i], rowLay, row, row, i, true);
					}
				} else {
					if (i == controller.firstColumn) {
						addCell(items[i], widths[i], lockLayout, row, row, i, true);
					} else {
						if(i==controller.lastIndex)
						{
							continue;
						}
						addCell(items[i], widths[i], rowLay, row, row, i, true);
					}
				}
			}

			rowLay.setTag(row);
			contentLayout.addView(rowLay);
		}

		// Filler rows carry on the row numbering. Example: maxRows 9 with 4 data rows adds rows 4
		// to 8 of empty, disabled, unfocusable cells.
		for (int row = rowsCount; row < maxRows; ++row) {
			LinearLayout rowLay = new LinearLayout(this);
			for (int i = 0; i < columns; ++i) {

				if (i == controller.firstColumn) {
					addCell("", widths[i], lockLayout, row, row, i, false);
				} else {
					if(i==controller.lastIndex)
					{
						continue;
					}
					addCell("", widths[i], rowLay, row, row, i, false);
				}
			}

			rowLay.setTag(row);
			contentLayout.addView(rowLay);
		}
		// The base class refresh runs only after a complete rebuild, not on the early returns
		// above.
		super.handleRefreshAction();
	}

	@Override
	protected void doSale()
	{
		controller.onAction(this, UiEvent.TActionBUYSALE);		
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The context menu has one handled item, new-user; any other id is ignored but still
		// reported as handled.
		switch (item.getItemId()) {
		case R.id.tzt_jyquery_newuser:
			doNewUser();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The drawables and colour ids chosen here are read by addCell and selectRow, so they must
		// be set before the first handleRefreshAction().
		if(whiteStyle==1)//白色风格
		{
			setContentView(R.layout.tzt_htablewhite);
			headerIcon=R.drawable.tztfundquery01white;
			iconIds[0]=R.drawable.tztfundqueryh02white;
			iconIds[1]=R.drawable.tztfundqueryh03white;
			iconIds[2]=R.drawable.tztfundqueryh03white;
			rowIcon=R.drawable.tztfundquery02white;
			rowBackgrounds[0]=R.drawable.tztfundqueryh05white;
			rowBackgrounds[1]=R.drawable.tztfundqueryh06white;
			rowBackgrounds[2]=R.drawable.tztfundqueryh06white;		
			textColors[0]=R.color.tzt_colshengravy;
			textColors[1]=R.color.tzt_colshengravy;
			textColors[2]=R.color.tzt_red;
			textColors[3]=R.color.tzt_green;
			textColors[4]=R.color.tzt_white;
			textColors[5]=R.color.tzt_colshengravy;
			highlightColor=Color.LTGRAY;			
		}
		else
		{
			setContentView(R.layout.tzt_htable);
			headerIcon=R.drawable.tztfundquery01;
			iconIds[0]=R.drawable.tztfundqueryh02;
			iconIds[1]=R.drawable.tztfundqueryh03;
			iconIds[2]=R.drawable.tztfundqueryh04;
			rowIcon=R.drawable.tztfundquery02;
			rowBackgrounds[0]=R.drawable.tztfundqueryh05;
			rowBackgrounds[1]=R.drawable.tztfundqueryh06;
			rowBackgrounds[2]=R.drawable.tztfundqueryh07;
			
			textColors[0]=R.color.tzt_tuhuang;
			textColors[1]=R.color.tzt_red;
			textColors[2]=R.color.tzt_white2;
			textColors[3]=R.color.tzt_green;
			textColors[4]=R.color.tzt_white;
			textColors[5]=R.color.tzt_default;
			highlightColor=Color.DKGRAY;
		}

		// True here, so the first onResume after creation does not query again, because
		// handleRefreshAction below has already drawn the controller's data.
		needsRefresh = true;
		paint.setTextSize(textSize);
		cellClickListener = new JyQueryClickListener(this);
		Drawable dra = getResources().getDrawable(R.drawable.tztfundqueryh02);

		if (dra == null) {
			// Row count is screen height over one cell's height, less one. Example: height 800
			// with a 40 px drawable gives 19; with no drawable, 800 / 50 - 1 gives 15.
			maxRows = AppConfig.screenHeight / 50 - 1;
		} else {
			maxRows = AppConfig.screenHeight / dra.getIntrinsicHeight() - 1;
		}
		
		// activityKind must be read before handleRefreshAction(), because cell text, widths and colours
		// depend on it.
		activityKind = getIntent().getIntExtra("tztActivityKind", 0);
		// Every case puts detail, refresh, previous and next at locations 1 to 4; most cases add a
		// kind-specific action at 5, and some add a second one at 6.
		switch (activityKind) {
		case 3805:
		case 3823:
		case 4307:
			setToolbarButton("详细", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_DETAIL);
			setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_REFRESH);
			setToolbarButton("上页", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下页", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("撤单", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_REVOCATION);
			break;
		case 4011:
		case 4022:
		case 4061:
			setToolbarButton("详细", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_DETAIL);
			setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_REFRESH);
			setToolbarButton("上页", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下页", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("赎回", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_REDEMPTION);
			setToolbarButton("申购", ToolbarAction.TZTTBAR_LOCATION_6, ToolbarAction.TZTTBAR_ACTION_APPLY);
			break;
		case 3835:
			setToolbarButton("详细", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_DETAIL);
			setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_REFRESH);
			setToolbarButton("上页", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下页", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("归集", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_ZJGJ);
			break;
		case 4007:
		case 4008:
			setToolbarButton("详细", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_DETAIL);
			setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_REFRESH);
			setToolbarButton("上页", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下页", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("撤单", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_REVOCATION);
			setToolbarButton("申购", ToolbarAction.TZTTBAR_LOCATION_6, ToolbarAction.TZTTBAR_ACTION_APPLY);
			break;
		case 4013:
		case 4063:
		case 4064:
			setToolbarButton("详细", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_DETAIL);
			setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_REFRESH);
			setToolbarButton("上页", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下页", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("开户", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_NEWUSER);
			break;
		case 4015:
		case 4016:
		case 4065:
			setToolbarButton("详细", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_DETAIL);
			setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_REFRESH);
			setToolbarButton("上页", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下页", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("设置", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_CONFIG);
			break;
		case 3822:
			setToolbarButton("详细", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_DETAIL);
			setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_REFRESH);
			setToolbarButton("上页", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下页", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("卖出", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_SALE);
			break;
		case 4308:
			// For kind 4308 the static TztJyActivityBuySell.sharedIndex chooses the fifth button:
			// 1 gives the buy action, 0 the sell action, and any other value none.
			if(TztJyActivityBuySell.sharedIndex==1)//买入
			{
				setToolbarButton("详细", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_DETAIL);
				setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_REFRESH);
				setToolbarButton("上页", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
				setToolbarButton("下页", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
				setToolbarButton("买卖", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_SANBANBUY);
			}
			else if(TztJyActivityBuySell.sharedIndex==0)//卖出
			{
				setToolbarButton("详细", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_DETAIL);
				setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_REFRESH);
				setToolbarButton("上页", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
				setToolbarButton("下页", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
				setToolbarButton("买卖", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_SANBANSELL);
			}
			else
			{
				setToolbarButton("详细", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_DETAIL);
				setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_REFRESH);
				setToolbarButton("上页", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
				setToolbarButton("下页", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			}
			break;
		default:
			setToolbarButton("详细", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_DETAIL);
			setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_REFRESH);
			setToolbarButton("上页", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下页", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			break;
		}
		// The table must exist before refreshToolbar runs, so the two calls stay in this order.
		handleRefreshAction();
		
		refreshToolbar();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		try {
			// The tag is the row index from addCell, so a long press also selects the row, and on
			// the row that is already selected it can open detail through selectRow. A tag that
			// cannot be parsed ends up in the empty catch, and the menu gets no entries from here.
			int row = Integer.parseInt(v.getTag().toString());
							
			selectRow(row);
			switch (activityKind) {
			case 4013:
			case 4063:
			case 4064:
				menu.setHeaderTitle("基金开户");
				MenuInflater inflater = getMenuInflater();
				inflater.inflate(R.menu.tzt_jyquery_newuser, menu);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tztjyquerymenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.tzt_jyquery_newuser:
			doNewUser();
			break;
		case R.id.tzt_jyquery_detail:
			doDetail();
			break;
		// These three items call the controller directly, just as doRefresh, doPrevPage and
		// doNextPage do.
		case R.id.tzt_jyquery_refresh:
			controller.startQuery(this);	
			break;
		case R.id.tzt_jyquery_up:
			controller.onPrevPage(this);			
			break;
		case R.id.tzt_jyquery_down:
			controller.onNextPage(this);
			break;
		case R.id.tzt_jyquery_redemption:
			doRedemption();
			break;
		case R.id.tzt_jyquery_apply:
			doApply();
			break;
		case R.id.tzt_jyquery_setting:
			doConfig();
			break;
		case R.id.tzt_jyquery_sell:
			doSale();
			break;
		case R.id.tzt_jyquery_revocation:
			doRevocation();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem revocation = menu.findItem(R.id.tzt_jyquery_revocation);
		MenuItem sell = menu.findItem(R.id.tzt_jyquery_sell);
		MenuItem apply = menu.findItem(R.id.tzt_jyquery_apply);
		MenuItem redemption = menu.findItem(R.id.tzt_jyquery_redemption);
		MenuItem setting = menu.findItem(R.id.tzt_jyquery_setting);
		MenuItem newUser = menu.findItem(R.id.tzt_jyquery_newuser);
		// Shows only the actions that fit each kind. Kinds not listed, such as 4063, 4064 and
		// 4307, take the default and hide all six; detail, refresh and paging items are left as
		// inflated.
		switch (activityKind) {
		case 3805:
		case 3823:
			setItemEnabled(revocation, true);
			setItemEnabled(sell, false);
			setItemEnabled(apply, false);
			setItemEnabled(redemption, false);
			setItemEnabled(setting, false);
			setItemEnabled(newUser, false);
			break;
		case 3822:
			setItemEnabled(revocation, false);
			setItemEnabled(sell, true);
			setItemEnabled(apply, false);
			setItemEnabled(redemption, false);
			setItemEnabled(setting, false);
			setItemEnabled(newUser, false);
			break;
		case 4007:
		case 4008:
			setItemEnabled(revocation, true);
			setItemEnabled(sell, false);
			setItemEnabled(apply, true);
			setItemEnabled(redemption, false);
			setItemEnabled(setting, false);
			setItemEnabled(newUser, false);
			break;
		case 4011:
		case 4022:
		case 4061:
			setItemEnabled(revocation, false);
			setItemEnabled(sell, false);
			setItemEnabled(apply, true);
			setItemEnabled(redemption, true);
			setItemEnabled(setting, false);
			setItemEnabled(newUser, false);
			break;
		case 4013:
			setItemEnabled(revocation, false);
			setItemEnabled(sell, false);
			setItemEnabled(apply, false);
			setItemEnabled(redemption, false);
			setItemEnabled(setting, false);
			setItemEnabled(newUser, true);
			break;
		case 4015:
		case 4016:
		case 4065:
			setItemEnabled(revocation, false);
			setItemEnabled(sell, false);
			setItemEnabled(apply, false);
			setItemEnabled(redemption, false);
			setItemEnabled(setting, true);
			setItemEnabled(newUser, false);
			break;
		default:
			setItemEnabled(revocation, false);
			setItemEnabled(sell, false);
			setItemEnabled(apply, false);
			setItemEnabled(redemption, false);
			setItemEnabled(setting, false);
			setItemEnabled(newUser, false);
			break;
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		
		// needsRefresh false, set by selectRow or doDetail, makes a return to this screen query
		// again before the base onResume runs.
		if (!needsRefresh)
		{
			doRefresh();
		}
		super.onResume();
	}

	@Override
	protected void doRevocation()
	{
		// Sends the withdraw event for the current query to the controller.
		controller.onAction(this, UiEvent.TActionWITHDRAW);
	}	
}
