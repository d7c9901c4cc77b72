/*
 * Shows the rows of a paged query as a table whose first column stays fixed while the other
 * columns sit in a separate sideways-scrolling area under their own header. refreshTable takes the
 * current request from MessageRouter.stockState, sizes each column from its widest measured text,
 * builds header and body cells through addCell, and pads the body with blank rows up to a count
 * derived from screen height. Tapping a cell passes its row tag to selectRow, which highlights
 * that row; a repeat tap on the highlighted row opens a detail screen. The overridden refresh,
 * paging, sell and withdraw actions all call into the shared request object, and
 * handleRefreshAction rebuilds the table for the refresh types it accepts.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.widget.TztTableQueryHorView;

import java.util.LinkedList;

public class TztJyRzrqActivityQuery extends tztActivityjyBase {
	// 查询参数
	private PagedQuery queryModel;
	/**
	 * Stays -1 until onCreate sets it from screen height, so before then refreshTable adds no
	 * filler rows.
	 */
	private int visibleRowCount = -1;
	private String initialTab = null;
	// 表格头及表格行 
	LinkedList rows;
	/**
	 * titles holds one String per column and rows one String[] per data row; both are the
	 * request's own lists, so the label substitutions in refreshTable write into the request's
	 * data.
	 */
	LinkedList titles;
	// 锁定头部、普通头部、锁定内容、普通内容
	private LinearLayout headLockLayout;
	private LinearLayout headNoLockLayout;
	private LinearLayout contentLockLayout;
	private LinearLayout contentNoLockLayout;
	// 手机内容上下滚动效果
	private ScrollView contentScrollView;
	// 手机表格头左右滚动效果
	private HorizontalScrollView headHorScrollView;
	// 手机表格左右滚动效果
	private TztTableQueryHorView contentHorView;

	// 表头背景
	int headDrawable = 0;
	// 非锁定表头背景
	int[] rowHeadDrawables = new int[3];
	// 锁定列内容背景
	int normalDrawable = 0;
	// 非锁定普通行背景
	int[] rowDrawables = new int[3];
	// 普通字体颜色
	int[] colors = new int[6];
	// 选中的颜色
	int selectedColor = 0;

	/**
	 * Row tag currently highlighted; selectRow compares against it to tell a repeat tap from a new
	 * selection.
	 */
	private int selectedRow = 0;
	/**
	 * The same size goes to the cells and to paint, whose measureText results set the column
	 * widths.
	 */
	private int textSize = 18;
	/**
	 * Five times this value, 100, is added to every measured text width.
	 */
	int columnPadding = 20;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 操作选中事件
	private View.OnClickListener cellClickListener;

	PagedQuery cachedModel = null;

	/**
	 * True from onCreate until a row is selected or detail opens; while true, onResume skips
	 * doRefresh and selectRow treats a tap on selectedRow as a new selection instead of opening
	 * detail.
	 */
	boolean refreshPending = false;

	/**
	 * Rebuilds every cell from the router's current request: resets scroll positions, clears the
	 * four layouts, computes widths, then adds header, data and filler rows. With no request it
	 * returns before touching the layouts.
	 */
	private void refreshTable() {
		queryModel = MessageRouter.stockState.getRequest();
		if (queryModel == null)
			return;
		// 初始用来保存列标题
		titles = queryModel.columnNames;

		// 初始用来保存具体的内容数据
		rows = queryModel.dataRows;

		contentScrollView = (ScrollView) findViewById(R.id.tzthtablequerycontentscrollview);
		headHorScrollView = (HorizontalScrollView) findViewById(R.id.tzthtablequerybodyheadnolockhorview);
		contentHorView = (TztTableQueryHorView) findViewById(R.id.tzthtablequerycontentnolockhorview);
		// 锁定头部、普通头部、锁定内容、普通内容
		headLockLayout = (LinearLayout) findViewById(R.id.tzthtablequerybodyheadlocklayout);
		headNoLockLayout = (LinearLayout) findViewById(R.id.tzthtablebodyheadnolocklayout);
		contentLockLayout = (LinearLayout) findViewById(R.id.tzthtablequerycontentlocklayout);
		contentNoLockLayout = (LinearLayout) findViewById(R.id.tzthtablequerycontentnolocklayout);

		// 内容区域联动头部
		contentHorView.setLinkedView(headHorScrollView);

		// 设置初始值
		if (contentScrollView != null)
			contentScrollView.scrollTo(0, 0);
		if (headHorScrollView != null)
			headHorScrollView.scrollTo(0, 0);
		if (contentHorView != null)
			contentHorView.scrollTo(0, 0);

		// Cleared before the titles check, so an empty column list leaves a blank table rather
		// than the previous contents.
		headLockLayout.removeAllViews();
		headNoLockLayout.removeAllViews();
		contentLockLayout.removeAllViews();
		contentNoLockLayout.removeAllViews();

		if (titles == null || titles.size() < 1)
			return;

		int actCount = rows != null ? rows.size() : 0;

		int columnWidths[] = new int[titles.size()];
		int columnSize = columnWidths.length;
		// 处理表头
		int defaultHeadWidth = this.getResources()
				.getDrawable(headDrawable).getIntrinsicWidth();
		// Each column's width is the largest of the header drawable's intrinsic width, the title
		// width and every cell width, text widths each plus 100. Example: a title measuring 60
		// gives 160, a 120-wide drawable loses, and a cell measuring 90 gives 190, so the column
		// is 190. Widths come from the raw values, before the label substitutions below.
		for (int coli = 0; coli < columnSize; coli++) {
			String titleStr = (String) titles.get(coli);
			int colw = (int) paint.measureText(titleStr) + columnPadding * 5;
			// 计算与默认值的大小，选取较大
			if (defaultHeadWidth > colw)
				colw = defaultHeadWidth;

			// 处理后续的内容行
			for (int rowi = 0; rowi < actCount; rowi++) {
				String[] row = (String[]) rows.get(rowi);

				// Null rows, and rows too short to reach this column, do not affect its width.
				if (row == null || coli >= Math.min(titles.size(), row.length))
					continue;
				int tempw = (int) paint.measureText(row[coli]) + columnPadding
						* 5;
				if (colw > tempw) {
					continue;
				} else
					colw = tempw;
			}

			// 保留此列的最大宽度
			columnWidths[coli] = colw;
		}

		int displayWidth = getWindowManager().getDefaultDisplay().getWidth() - 5;
		int totalWidth = 0;
		for (int i = 0; i < columnWidths.length; i++)
			totalWidth += columnWidths[i];

		// Leftover screen width is split evenly. Example: width 480 gives 475; three columns
		// totalling 400 each gain (475-400)/3 = 25. A single column takes the whole width; if the
		// total already reaches the display width the widths stay as measured.
		if (totalWidth < displayWidth) {
			if (columnWidths.length == 1) {
				columnWidths[0] = displayWidth;
			} else if (columnWidths.length > 1) {
				// 将剩余宽度平均分配到各列
				int cellPadding = (displayWidth - totalWidth)
						/ columnWidths.length;
				for (int i = 0; i < columnWidths.length; i++)
					columnWidths[i] += cellPadding;
			}
		}

		for (int coli = 0; coli < columnSize; coli++) {
			// 处理表头
			String titleStr = (String) titles.get(coli);

			// Column 0 goes into the locked header and every other column into the unlocked one.
			if (coli == 0) {
				addCell(titleStr, columnWidths[coli], headLockLayout, -1, -1,
						coli, false);
			} else {
				addCell(titleStr, columnWidths[coli], headNoLockLayout, -1, -1,
						coli, false);
			}
		}
		// Tag -1 on the header rows and their cells keeps them apart from the 0-based row tags
		// that selectRow looks up.
		headLockLayout.setTag(-1);
		headNoLockLayout.setTag(-1);

		// 处理后续的内容行
		for (int rowi = 0; rowi < actCount; rowi++) {
			String[] row = (String[]) rows.get(rowi);
			if (row == null)
				continue;

			// Holds this row's unlocked cells; the column-0 cell goes straight into
			// contentLockLayout, so both areas gain one row per data row and stay aligned.
			LinearLayout layout = new LinearLayout(this);
			int rowCount = Math.min(titles.size(), row.length);
			for (int coli = 0; coli < rowCount; coli++) {
				String rs = row[coli];
				// Blank values become "-", and the four order-type codes become their display
				// labels; the change is written back into the row array.
				if (rs.trim().equals("")) {
					row[coli] = "-";
				}
				if (row[coli].trim().equals("OB"))
					row[coli] = "定价买入";
				if (row[coli].trim().equals("OS"))
					row[coli] = "定价卖出";
				if (row[coli].trim().equals("HB"))
					row[coli] = "意向买入";
				if (row[coli].trim().equals("HS"))
					row[coli] = "意向卖出";
				if (coli == 0) {
					addCell(row[coli], columnWidths[coli], contentLockLayout,
							rowi, rowi, coli, true);
				} else {
					addCell(row[coli], columnWidths[coli], layout, rowi, rowi,
							coli, true);
				}
			}
			// The row index tag lets selectRow find this layout with findViewWithTag.
			layout.setTag(rowi);
			contentNoLockLayout.addView(layout);
		}

		// 补齐分页行
		for (int rowi = actCount; rowi < visibleRowCount; rowi++) {
			LinearLayout layout = new LinearLayout(this);
			for (int coli = 0; coli < titles.size(); coli++) {
				if (coli == 0) {
					addCell("", columnWidths[coli], contentLockLayout, rowi,
							rowi, coli, false);
				} else {
					addCell("", columnWidths[coli], layout, rowi, rowi, coli,
							false);
				}
			}
			layout.setTag(rowi);
			contentNoLockLayout.addView(layout);
		}
	}

	/**
	 * Creates one TextView with the click listener, the given tag and the background for its
	 * position. hasContextMenu sets both focusable and enabled. Height comes from the background's
	 * intrinsic height, and width is never below the background's intrinsic width.
	 */
	private void addCell(String msg, int cellWidth, LinearLayout layout,
			int tag, int row, int col, boolean hasContextMenu) {
		TextView cell = new TextView(this);
		cell.setTextSize(textSize);
		cell.setText(msg);
		cell.setGravity(Gravity.CENTER);
		cell.setFocusable(hasContextMenu);
		cell.setOnClickListener(cellClickListener);
		cell.setTag(tag);
		cell.setEnabled(hasContextMenu);
		cell.setSingleLine(true);

		int cellheight = 0;
		Drawable drawable;
		// Order matters: column 0 is tested before column 1 and the last column, so with two
		// columns, column 1 counts as first and gets the [0] drawable, not the last-column one.
		if (row == -1 && col == 0) {
			drawable = this.getResources().getDrawable(headDrawable);
			cell.setTextColor(getResources().getColor(colors[0]));
			cellheight = drawable.getIntrinsicHeight();
		} else if (col == 0) {
			drawable = this.getResources().getDrawable(normalDrawable);
			cell.setTextColor(getResources().getColor(colors[0]));
			cellheight = drawable.getIntrinsicHeight();
		} else if ((row == -1) && (col == 1)) {
			drawable = this.getResources().getDrawable(rowHeadDrawables[0]);
			cell.setTextColor(getResources().getColor(colors[5]));
			cellheight = drawable.getIntrinsicHeight();
		} else if ((row == -1) && (col == titles.size() - 1)) {
			drawable = this.getResources().getDrawable(rowHeadDrawables[2]);
			cell.setTextColor(getResources().getColor(colors[5]));
			cellheight = drawable.getIntrinsicHeight();
		} else if (row == -1) {
			drawable = this.getResources().getDrawable(rowHeadDrawables[1]);
			cell.setTextColor(getResources().getColor(colors[5]));
			cellheight = drawable.getIntrinsicHeight();
		} else if (col == 1) {
			drawable = this.getResources().getDrawable(rowDrawables[0]);
			// Body cells take colors[1] in even columns and colors[2] in odd ones.
			if (col % 2 == 0)
				cell.setTextColor(getResources().getColor(colors[1]));
			else
				cell.setTextColor(getResources().getColor(colors[2]));
			cellheight = drawable.getIntrinsicHeight();
		} else if (col == titles.size() - 1) {
			drawable = this.getResources().getDrawable(rowDrawables[2]);
			if (col % 2 == 0)
				cell.setTextColor(getResources().getColor(colors[1]));
			else
				cell.setTextColor(getResources().getColor(colors[2]));
			cellheight = drawable.getIntrinsicHeight();
		} else {
			drawable = this.getResources().getDrawable(rowDrawables[1]);
			if (col % 2 == 0)
				cell.setTextColor(getResources().getColor(colors[1]));
			else
				cell.setTextColor(getResources().getColor(colors[2]));
			cellheight = drawable.getIntrinsicHeight();
		}
		
		// For kind 3822, cells in the column titled 盈亏 are recolored by sign: "0" takes colors[4],
		// a leading "-" takes colors[3], anything else colors[1]. Comparing msg with the title
		// skips the header cell, whose text is the title itself.
		if ((activityKind==3822)&&((String)titles.get(col)).equals("盈亏")&&msg.compareTo("盈亏")!=0) {
			if (msg.compareTo("0")==0) {
				cell.setTextColor(getResources().getColor(colors[4]));
			} else {
				if (msg.startsWith("-")) {
					cell.setTextColor(getResources().getColor(colors[3]));
				} else if (msg.startsWith("+")) {
					cell.setTextColor(getResources().getColor(colors[1]));
				} else {
					cell.setTextColor(getResources().getColor(colors[1]));
				}
			}
		}

		cell.setBackgroundDrawable(drawable);
		cell.setHeight(cellheight);

		int finalWidth = Math.max(cellWidth, drawable.getIntrinsicWidth());
		cell.setWidth(finalWidth);

		// Every cell is registered, headers and filler cells included.
		this.registerForContextMenu(cell);

		layout.addView(cell);
	}

	/**
	 * Opens the screen built for kind 4402 with the selected row and this screen's kind. Clearing
	 * refreshPending makes the next onResume call doRefresh.
	 */
	@Override
	protected void doDetail() {
		Intent intent = TztActivityStack.createIntentByKind(4402, "");
		if (intent != null) {
			refreshPending = false;
			intent.putExtra("JYDETAILPOS", selectedRow);
			intent.putExtra("tztQueryActivityKind", activityKind);
			startActivity(intent);
		}
	}

	@Override
	public void doRefresh() {
		if (queryModel != null)
			queryModel.startQuery(this);
	}

	@Override
	public void doPrevPage() {
		if (queryModel != null)
			queryModel.onPrevPage(this);
	}

	@Override
	public void doNextPage() {
		if (queryModel != null)
			queryModel.onNextPage(this);
	}

	@Override
	protected void handleDialogResult(DialogInterface dialog, UiEvent whatEvent) {
		// OK on any dialog except the progress dialog is passed to the request with the current
		// action and -1; the superclass handler runs in every case.
		if (whatEvent == UiEvent.TActionDlgOk && queryModel != null
				&& !dialog.equals(progressDialog)) {
			queryModel.onDialogResult(this, action, -1);
		}
		super.handleDialogResult(dialog, whatEvent);
	}

	/**
	 * Writes the static PagedQuery.drawRow first, even for -1. Example: with row 0 highlighted,
	 * tapping row 2 restores row 0's backgrounds, paints row 2 dark gray and stores 2; tapping row
	 * 2 again opens detail. Header cells pass -1, which changes nothing else.
	 */
	public void selectRow(int newRow) {
		PagedQuery.drawRow = newRow;
		if (newRow == selectedRow && refreshPending == false) {
			if (newRow != -1)
				doDetail();
		} else {
			if (newRow != -1) {
				refreshPending = false;
				View oldView = contentLockLayout.findViewWithTag(selectedRow);
				if (oldView != null) {
					oldView.setBackgroundResource(normalDrawable);
				}
				View newView = contentLockLayout.findViewWithTag(newRow);
				if (newView != null) {
					newView.setBackgroundColor(selectedColor);
				}
				LinearLayout oldLayout = (LinearLayout) contentNoLockLayout
						.findViewWithTag(selectedRow);
				View view;
				if (oldLayout != null) {
					oldLayout.setBackgroundDrawable(null);
					// Mirrors addCell: the first unlocked child is column 1 and gets [0], the last
					// gets [2], and those between get [1].
					for (int i = 0; i < oldLayout.getChildCount(); i++) {
						if (i == 0)
							oldLayout.getChildAt(i).setBackgroundResource(
									rowDrawables[0]);
						else if (i == oldLayout.getChildCount() - 1)
							oldLayout.getChildAt(i).setBackgroundResource(
									rowDrawables[2]);
						else
							oldLayout.getChildAt(i).setBackgroundResource(
									rowDrawables[1]);

					}
				}
				LinearLayout newLayout = (LinearLayout) contentNoLockLayout
						.findViewWithTag(newRow);
				if (newLayout != null) {
					newLayout.setBackgroundColor(selectedColor);
					for (int i = 0; i < newLayout.getChildCount(); i++) {
						view = newLayout.getChildAt(i);
						view.setBackgroundColor(selectedColor);
					}
				}
				selectedRow = newRow;
			}

		}
	}

	@Override
	protected void handleRefreshAction() {
		// Only these two refresh types rebuild the table; the superclass handler runs after the
		// switch in every case.
		switch (refreshType) {
		case TRefreshNone:
		case TRefreshDealResult:
			refreshTable();
			break;
		default:
			break;
		}
		super.handleRefreshAction();
	}

	@Override
	protected void doSale() {
		queryModel.onAction(this, UiEvent.TActionBUYSALE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.tzt_htablequery);
		headDrawable = R.drawable.tztfundquery01;

		rowHeadDrawables[0] = R.drawable.tztfundqueryh02;
		rowHeadDrawables[1] = R.drawable.tztfundqueryh03;
		rowHeadDrawables[2] = R.drawable.tztfundqueryh04;

		normalDrawable = R.drawable.tztfundquery02;
		rowDrawables[0] = R.drawable.tztfundqueryh05;
		rowDrawables[1] = R.drawable.tztfundqueryh06;
		rowDrawables[2] = R.drawable.tztfundqueryh07;

		colors[0] = R.color.tzt_tuhuang;
		colors[1] = R.color.tzt_red;
		colors[2] = R.color.tzt_white2;
		colors[3] = R.color.tzt_green;
		colors[4] = R.color.tzt_white;
		colors[5] = R.color.tzt_default;

		selectedColor = Color.DKGRAY;

		// Stops the first onResume from re-running the query the table was just built from.
		refreshPending = true;

		paint.setTextSize(textSize);

		// 单元格单击后选中该行
		cellClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				Object tag = v.getTag();
				if (tag instanceof Integer) {
					int newRow = ((Integer) tag).intValue();
					selectRow(newRow);
					return;
				}
			}
		};

		// 计算可见行数
		Drawable rowDrawable = getResources().getDrawable(
				R.drawable.tztfundqueryh02);

		// Rows that fit on screen minus one, from the row drawable's height. Example: screen
		// height 800 and a 40-pixel drawable give 800/40 - 1 = 19. If the drawable is null, 50 is
		// used as the height.
		if (rowDrawable == null) {
			visibleRowCount = (com.dorvetia.tzt.android.net.AppConfig.screenHeight / 50) - 1;
		} else {
			visibleRowCount = (com.dorvetia.tzt.android.net.AppConfig.screenHeight / rowDrawable
					.getIntrinsicHeight()) - 1;
		}

		// Read before the toolbar setup, which depends on it; 0 when the intent has no such extra.
		activityKind = getIntent().getIntExtra("tztActivityKind", 0);

		// Kinds 4379 and 4388 get a fifth withdraw button; every other kind gets the four shared
		// ones.
		switch (activityKind) {
		case 4379:
		case 4388:
	        setToolbarButton("详细", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_DETAIL);
	        setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_REFRESH);
	        setToolbarButton("上页", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
	        setToolbarButton("下页", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
	        setToolbarButton("撤单", ToolbarAction.TZTTBAR_LOCATION_5, ToolbarAction.TZTTBAR_ACTION_REVOCATION);
			break;
			
		default:
	        setToolbarButton("详细", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_DETAIL);
	        setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_REFRESH);
	        setToolbarButton("上页", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_PREVPAGE);
	        setToolbarButton("下页", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_NEXTPAGE);
			break;
		}

		// The table is set up before cachedModel is captured, and cachedModel is only set if it is
		// still null.
		handleRefreshAction();

		if (cachedModel == null)
			cachedModel = MessageRouter.stockState.getRequest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Only refreshes when returning to a screen whose first build or selection already
		// happened.
		if (refreshPending) {
		} else {
			doRefresh();
		}
		super.onResume();
	}

	@Override
	protected void doRevocation() {
		if (queryModel != null)
			queryModel.onAction(this, UiEvent.TActionWITHDRAW);
	}
}
