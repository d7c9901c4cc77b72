/*
 * Shows a market report as a scrolling list of stock rows, with an optional strip of split panes
 * (a ViewFlipper plus a matching indicator-image flipper) that show detail for the selected stock
 * and can be swiped with a fling. Loading runs in steps. onResume calls forceReloadData, which
 * sends a layout request through quoteSource. loadReportData takes the resulting StockTable from
 * the report IndicatorPanel, and onReportReady posts a refresh. handleRefreshAction then binds the
 * adapter, the title row, the selection and the split panes. reportModel, selectedIndex,
 * currentStock and splitCount are shared by the list, the toolbar, the menus and the gesture code,
 * and reportModel stays null until the first load succeeds.
 */
package com.dorvetia.tzt.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorvetia.R;
import com.dorvetia.tzt.android.chart.CellGrid;
import com.dorvetia.tzt.android.chart.ChartData;
import com.dorvetia.tzt.android.chart.IndicatorPanel;
import com.dorvetia.tzt.android.chart.Layout;
import com.dorvetia.tzt.android.chart.StockListManager;
import com.dorvetia.tzt.android.chart.StockTable;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.DisplayManager;
import com.dorvetia.tzt.android.net.Logger;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.StatusWord;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.net.UiEvent;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.DisplayType;

import java.util.ArrayList;

public class tztActivityReportTable extends tztActivityTztHqBase implements
		OnGestureListener
{
	/**
	 * Fed from onTouchEvent; of the gesture callbacks below, only onFling does any work.
	 */
	private GestureDetector gestureDetector;
	ImageView splitImageView;
	private ReportAdapter reportAdapter;
	ListView reportListView;
	private TranslateAnimation slideAnimation;
    public CellGrid reportList;
    short listFlags;
    /**
     * The shared data manager: it supplies the report page in loadReportData and receives the
     * requests sent by forceReloadData.
     */
    public DisplayManager quoteSource = MessageRouter.stockState;
    /**
     * Assigned only in loadReportData, so menu, toolbar and refresh code must null-check it until
     * a load has succeeded.
     */
    public StockTable reportModel = null;
    /**
     * Taken from the intent and upper-cased in onCreate; for kind 3407 it is parsed into
     * listFlags, with 4353 given as the default argument.
     */
    public String nineCellCode = "";

	/**
	 * Snapshot of reportModel.items, retaken on every refresh.
	 */
	public ChartData[] reportRows = null;
	/**
	 * Row position in reportModel of the selected stock. Reloads reset it to 0, the up/down
	 * toolbar actions move it, and onPrepareOptionsMenu replaces a value of -1 with the first
	 * visible position.
	 */
	public int selectedIndex = 0;
	/**
	 * Set by onStockListChanged; the next handleRefreshAction scrolls the list to selectedIndex
	 * and then clears it.
	 */
	boolean needsScrollToSelection = false;
	private boolean isUserStockMode = false;

	IndicatorPanel reportHolder = null;
	/**
	 * True only while handleRefreshAction runs; loadReportData returns early while it is set.
	 */
	boolean isRefreshing = false;
	View selectedRowView = null;

	/**
	 * Rebuilt by buildRankParamNames; its order matches the names array given to the rank dialog.
	 */
	ArrayList rankItems = new ArrayList();
	boolean forceReloadPending = false;
	// Set at first and when the add screen is opened, so onResume loads the list (again once it closes).
	boolean needsReload = true;
	/**
	 * Milliseconds for the indicator-image slide. It starts at 500 and is replaced by the
	 * push-left-in animation's duration when the flipper is in use.
	 */
	private long animDuration = 500;

	int currentPage = 0;
	ViewFlipper tableFlipper = null;
	ViewFlipper imageFlipper = null;

	/**
	 * Cleared when the palette's report-split setting is not 1, or for kind 3407 with
	 * special-block flags; while false, refreshes never call bindStock.
	 */
	boolean useFlipper = true;
	/**
	 * Set by forceReloadData and consumed by the next handleRefreshAction, which then reselects
	 * row 0 and rebinds the panes.
	 */
	private boolean needsDataRefresh = true;

	private LinearLayout titleLayout = null;
	private TextView titleView1 = null;
	private TextView titleView2 = null;
	private TextView titleView3 = null;
	private TextView titleView4 = null;
	/**
	 * Pane count for currentStock, set in bindStock: 1 for a special block, 3 for an index, 4
	 * otherwise, and 0 after binding null.
	 */
	private int splitCount = 4;
	/**
	 * The stock the split panes show; bindStock compares headers against it to decide whether to
	 * rebuild.
	 */
	private BlockInfo currentStock = null;
	/**
	 * Cleared at the start of bindStock and set only after a changed, non-null stock has been
	 * bound.
	 */
	private boolean hasPendingSplit = false;
	private int lastSelectedPosition = -1;

	// Split pane views, created on first use
	private LinearLayout[] splitLayouts = null;
	/**
	 * Slot i holds the pane created with chartType 6+i and the tag "i"; panes are reused for every
	 * stock.
	 */
	private ViewPrice[] splitViews = null;

	/**
	 * Returns the pane layout for slot position (0–3), inflating it on first use, or null when
	 * position is out of range. The slot's tag string is what bindStock and onFling later parse to
	 * learn which pane is showing. Each call also resets the pane's indicator image for nSplit
	 * panes. For example, position 2 with nSplit 3 looks up the drawable "tztstat2_3", and when no
	 * such drawable exists getIdentifier returns 0, so the image is left as it was.
	 */
	private LinearLayout getOrCreateSplitLayout(int position, int nSplit) {
		if (splitViews == null) {
			splitViews = new ViewPrice[4];
			splitLayouts = new LinearLayout[4];
		}
		// Checked after the arrays are allocated, so the arrays exist even when null is returned.
		if (position < 0 || position >= 4) return null;
		if (splitViews[position] == null) {
			LinearLayout layout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.tztreportspilt, null);
			splitLayouts[position] = layout;
			splitViews[position] = (ViewPrice) layout.findViewById(R.id.tztsplitview);
			splitViews[position].setTag("" + (position % 4));
			splitLayouts[position].setTag("" + (position % 4));
			splitViews[position].chartType = 6 + (position % 4);
			// A new pane starts with empty bounds and disabled; requests are sent to it later by
			// bindStock and onFling.
			splitViews[position].showView(new Bounds(0, 0, 0, 0), 0);
			splitViews[position].setEnabled(false);
		}
		if (splitLayouts[position] != null) {
			ImageView iv = (ImageView) splitLayouts[position].findViewById(R.id.tztsplitImage);
			if (iv != null) {
				int imgId = getResources().getIdentifier(
						"tztstat" + (position % nSplit) + "_" + nSplit,
						"drawable", getPackageName());
				if (imgId > 0) {
					iv.setImageDrawable(getResources().getDrawable(imgId));
				}
			}
		}
		return splitLayouts[position];
	}
    
    OnClickListener onClickHandler = new RowClickListener(this);

    private OnTouchListener listTouchListener = new ReportTableTouchListener(this);

	private OnItemClickListener listItemClickListener = new ReportTableItemClickListener(this);

	private OnScrollListener listScrollListener = new ReportScrollListener(this);

	/**
	 * Restyles the cells of one row. Each cell's tag is split on "|" into a row number and a
	 * direction flag. A cell whose row number equals n gets the highlight background, then the up
	 * (0) or down (1) variant, while cells tagged with any other row except "-1" get the plain
	 * up/down background. For example, tag "3|1" gives tztreportdownbg1 when n is 3 and
	 * tztreportdownbg when n is 5. Cells without a tag or with fewer than two parts are skipped,
	 * and an exception from splitting stops the loop for the rest of the row.
	 */
	void applyRowBackground(LinearLayout oparam, int n) {
		int count = oparam.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView textView = (TextView) oparam.getChildAt(i);
			if (textView == null) {
				continue;
			}

			String str[] = { "-1", "-1" };
			try {
				if (textView.getTag() == null) {
					continue;
				}
				str = AppConfig.splitString(textView.getTag().toString(), "|");
			} catch (Exception exception) {
				break;
			}
			if (str == null || str.length < 2) {
				continue;
			}

			if (str[0].equals(String.valueOf(n))) {
				textView.setBackgroundResource(R.drawable.tzt_table_xkz);
				if (str[1].equals("0")) {
					textView.setBackgroundResource(R.drawable.tztreportupbg1);
				}
				else if (str[1].equals("1")) {
					textView.setBackgroundResource(R.drawable.tztreportdownbg1);
				}
			} else if (!str[0].equals("-1")) {
				if (str[1].equals("0")) {
					textView.setBackgroundResource(R.drawable.tztreportupbg);
				}
				else if (str[1].equals("1")) {
					textView.setBackgroundResource(R.drawable.tztreportdownbg);
				}
			}
		}
	}

	/**
	 * n is an adapter position and must be on screen, because it becomes a child index by
	 * subtracting the first visible position. The result is true when that row's second column
	 * holds non-blank text.
	 */
	boolean hasColumn2Value(int n) {
		LinearLayout row = (LinearLayout) reportListView.getChildAt(n
				- reportListView.getFirstVisiblePosition());
		TextView col2 = (TextView) row.findViewById(R.id.tzt_rt_col2);
		String text = col2.getText().toString();
		return !text.trim().equals("");
	}

	/**
	 * Replaces everything in imageFlipper with one freshly inflated indicator image for pane n out
	 * of splitCount (drawable "tztstat{n}_{splitCount}"). The animation started here has zero
	 * offsets, so it runs for animDuration without moving anything.
	 */
	private void showSplitImage(int n) {
		slideAnimation = new TranslateAnimation(0, 0, 0, 0);
		slideAnimation.setDuration(animDuration);
		imageFlipper.removeAllViews();

		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.tztreportimagespilt, null);
		splitImageView = (ImageView) layout.findViewById(R.id.tztsplitImage);
		if (splitImageView != null) {
			int imgId = getResources().getIdentifier(
					"tztstat" + n + "_" + splitCount, "drawable",
					getPackageName());
			if (imgId > 0) {
				Drawable image = getResources().getDrawable(imgId);
				splitImageView.setImageDrawable(image);
			}
		}

		imageFlipper.startAnimation(slideAnimation);
		imageFlipper.addView(layout);
	}

	/**
	 * Creates the pane on demand with an indicator for four panes. Callers that know the real
	 * count, as bindStock does, then call getOrCreateSplitLayout again with splitCount so the
	 * image matches. Returns null for n outside 0–3.
	 */
	private ViewPrice getSplitView(int n) {
		if (splitViews == null || splitViews.length <= n || splitViews[n] == null) {
			getOrCreateSplitLayout(n, 4);
		}
		if (splitViews == null || n < 0 || n >= 4) return null;
		return splitViews[n];
	}

	@Override
	protected void showOptionsMenu() {
		super.showOptionsMenu();
		// Opens the tzt_rt_options entry straight away, once the base class has done its part.
		optionsMenu.performIdentifierAction(R.id.tzt_rt_options, 0);
	}

	@Override
	public void loadReportData() {
		// handleRefreshAction sets isRefreshing while it runs, and a load during that time is dropped. Each
		// missing link in the holder chain returns silently and leaves the progress indicator
		// running.
		if (isRefreshing) {
            Logger.debug("tztActivityReportTable", "LoadData m_bRefresh=true");
			return;
		}

		// Every link in the chain from the report page, through its main painter, to the curve
		// view must exist before the model is replaced.
		Object holder = quoteSource.getPageFor(DisplayType.TDisReport);
		if (holder == null) {
			return;
		}
		if (!(holder instanceof IndicatorPanel)) {
			return;
		}
		reportHolder = (IndicatorPanel)holder;
		if (reportHolder == null) {
			return;
		}
		if (reportHolder.getMainPainter() == null) {
			return;
		}
		if (reportHolder.getMainPainter().getCurveView() == null) {
			return;
		}
		reportModel = reportHolder.getMainPainter().getCurveView();
		if (reportModel == null) {
			return;
		}
		TztActivityStack.stopProgress(this);
		// the panel has no chart view to fill the cells for this list
		reportModel.fillValues(null);
		onReportReady();
	}

	/**
	 * Reacts only when the model is in report mode or the activity is kind 3406. It moves the
	 * selection to the top and asks for a new request, and needsScrollToSelection makes the
	 * following refresh scroll back to row 0.
	 */
	@Override
	public void onStockListChanged() {
		if (reportModel == null) {
			return;
		}
		if (!reportModel.isReportMode() && activityKind != 3406) {
			return;
		}
		needsScrollToSelection = true;
		selectedIndex = 0;
		forceReloadData();
	}

	/**
	 * Passes a null selection to the report panel; onResume does this whenever it does not reload.
	 */
	public void detachReportListener() {
		if (reportHolder != null) {
			reportHolder.selectItem((BlockInfo) null);
		}
	}

	@Override
	protected void onToolbarAction(ToolbarAction toolbarId) {
		switch (toolbarId) {
		case TZTTBAR_ACTION_USERSTOCKADD:
			// needsReload makes onResume reload the list once the user comes back from the screen
			// opened by this message.
			MessageRouter.forwardMessage(3456, Integer.valueOf(activityKind), 3);
			needsReload = true;
			return;
		case TZTTBAR_ACTION_USERSTOCKDEL:
			confirmDelStock();
			break;

		case TZTTBAR_ACTION_USERSTOCKUP:
			if (reportModel == null) {
				return;
			}
			// The first row cannot move up. getCurrentStock is read before the move so the stored
			// list and the model move the same stock; for example, with selectedIndex 3 the stock
			// goes to row 2 and the selection follows it to 2.
			if (selectedIndex < 1) {
				return;
			}
			StockListManager.moveStockUp(getCurrentStock());
			reportModel.moveItem(selectedIndex, true);
			selectedIndex--;
			reportAdapter.notifyDataSetChanged();
			break;
		case TZTTBAR_ACTION_USERSTOCKDOWN:
			if (reportModel == null) {
				return;
			}
			// The last row cannot move down: with 10 visible rows, index 8 may move to 9, but
			// index 9 is rejected.
			if (selectedIndex > reportModel.getVisibleCount() - 2) {
				return;
			}
			StockListManager.moveStockDown(getCurrentStock());
			reportModel.moveItem(selectedIndex, false);
			selectedIndex++;
			reportAdapter.notifyDataSetChanged();
			break;
		case TZTTBAR_ACTION_USERSTOCKCLEAR:
			requestAction("确定清空自选股?", 2, UiEvent.TActionUserStockClear);
			break;
		// Hide and show swap the button at location 4 with each other and toggle the user-stock
		// bar.
		case TZTTBAR_ACTION_USERSTOCKHIDE: 
			setToolbarButton("显示", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_USERSTOCKSHOW);
			LinearLayout layout1 = ((LinearLayout) findViewById(R.id.tzt_userstockbarlayout));
			if (layout1 != null) {
				layout1.setVisibility(View.INVISIBLE);
			}
			break;
		case TZTTBAR_ACTION_USERSTOCKSHOW:
			setToolbarButton("隐藏", ToolbarAction.TZTTBAR_LOCATION_4,
					ToolbarAction.TZTTBAR_ACTION_USERSTOCKHIDE);
			LinearLayout layout2 = ((LinearLayout) findViewById(R.id.tzt_userstockbarlayout));
			if (layout2 != null) {
				layout2.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	/**
	 * Outside user-stock mode (kind 3404), only the option, order, refresh and back buttons are
	 * set. In user-stock mode the edit buttons are set first, locations 4 and 5 are then given
	 * hide and back, and locations 1–3 are set once more by the shared calls below.
	 */
	void buildTbarButtons() {
		if (isUserStockMode) {
			setToolbarButtonWith("添加", ToolbarAction.TZTTBAR_LOCATION_1,
					ToolbarAction.TZTTBAR_ACTION_USERSTOCKADD, true);
			setToolbarButtonWith("删除", ToolbarAction.TZTTBAR_LOCATION_2,
					ToolbarAction.TZTTBAR_ACTION_USERSTOCKDEL, true);
			setToolbarButtonWith("上移", ToolbarAction.TZTTBAR_LOCATION_3,
					ToolbarAction.TZTTBAR_ACTION_USERSTOCKUP, true);
			setToolbarButtonWith("下移", ToolbarAction.TZTTBAR_LOCATION_4,
					ToolbarAction.TZTTBAR_ACTION_USERSTOCKDOWN, true);
			setToolbarButtonWith("清空", ToolbarAction.TZTTBAR_LOCATION_5,
					ToolbarAction.TZTTBAR_ACTION_USERSTOCKCLEAR, true);
			setToolbarButton("隐藏", ToolbarAction.TZTTBAR_LOCATION_4,
					ToolbarAction.TZTTBAR_ACTION_USERSTOCKHIDE);
			setToolbarButton("返回", ToolbarAction.TZTTBAR_LOCATION_5,
					ToolbarAction.TZTTBAR_ACTION_BACK);
		}
		
		setToolbarButton("选项", ToolbarAction.TZTTBAR_LOCATION_1,
				ToolbarAction.TZTTBAR_ACTION_OPTION);
		setToolbarButton("下单", ToolbarAction.TZTTBAR_LOCATION_2,
				ToolbarAction.TZTTBAR_ACTION_ORDERS);
		setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_3,
				ToolbarAction.TZTTBAR_ACTION_REFRESH);
		if (!isUserStockMode) {
			setToolbarButton("返回", ToolbarAction.TZTTBAR_LOCATION_4,
					ToolbarAction.TZTTBAR_ACTION_BACK);
		}
	}

	/**
	 * Besides returning the model's item at selectedIndex (or null), this pushes it to
	 * setPageData, so the menu handlers call it to keep page data in step with the selection.
	 */
	BlockInfo getCurrentStock() {
		BlockInfo stock = null;
		if (reportModel != null) {
			stock = reportModel.getItemAt(selectedIndex);
		}
		setPageData(stock);
		return stock;
	}

    /**
     * Sends a fresh report request shaped by activityKind. Any other kind returns without a
     * request. needsDataRefresh makes the next handleRefreshAction reselect the first row and rebind the
     * panes.
     */
    public void forceReloadData() {
		com.dorvetia.tzt.android.chart.Layout layout = new Layout();
		if (activityKind == 3407) {
			// Kinds 3407 and 3406 reset listFlags here the same way onCreate does, while kind 3404
			// uses 2048 (0x0800).
			listFlags = (short) AppConfig.parseIntOrDefault(
					nineCellCode, 4353);
			layout.setValues("", listFlags, (short) 0, (short) 1, (short) 0);
		} else if (activityKind == 3404) {
			listFlags = 2048;
			layout.setValues("", (short) 0, (short) 0, (short) 3, (short) 0);
            {
                try {
                    Thread.sleep(10);
                }
                catch(Exception e) {

                }
            }
		} else if (activityKind == 3406) {
			listFlags = 0x0000;
			layout.setValues("", (short) 0, (short) 0, (short) 4, (short) 3);
		} else {
			return;
		}
        needsDataRefresh = true;
        Logger.debug("tztActivityReportTable", "ForceReloadData");
        // Only sends the request; the model changes later, when loadReportData runs.
        quoteSource.showReport(layout,activityKind,this,1);
	}

	/**
	 * The model is in place: the list is rebuilt on the UI thread.
	 */
	void onReportReady() {
		// TRefreshNone routes handleRefreshAction into the branch that rebuilds the list.
		refreshType = UiEvent.TRefreshNone;
		postRefresh();
	}

	// Choices of the list menu dialog: 1740 toggles the sort direction, 1741 ranks by change.
	void sortAscending() {
		// Action 1740 toggles the direction, so it is sent only when the current direction
		// differs; calling this twice in a row changes nothing the second time.
		if (reportModel != null && reportModel.sortDescending) {
			reportModel.onMenuAction(1740);
		}
	}

	void sortDescending() {
		if (reportModel != null && !reportModel.sortDescending) {
			reportModel.onMenuAction(1740);
		}
	}

	void sortByChange() {
		if (reportModel != null) {
			reportModel.onMenuAction(1741);
		}
	}

	void showColumnSettings() {
		showDialog(R.id.tzt_rt_rankparam);
	}

	void refreshColumns() {
		forceReloadData();
	}

	/**
	 * Chooses the rank options from the low 16 type bits of the model's sort field. 0x8000 (−32768
	 * as a short) or 0x5000 gives 2 entries. 0x4000 gives 2 for a special block whose low nibble
	 * is 4, 3 for any other special block and 4 otherwise. Any other type gives 4 for an index and
	 * 7 for the rest. A null model gives an empty array. Each RankItem pairs its label with the
	 * action code from 1741 to 1752.
	 */
	public String[] buildRankParamNames() {
		if (rankItems == null)
			rankItems = new ArrayList();
		rankItems.clear();
		int nRankField;
		if (reportModel == null)
		{

		}
		else
		{
			nRankField =
					StatusWord.getTypeBits(reportModel.sortField) & 0xFFFF;
			if (((short) nRankField == -32768) ||
					((short) nRankField == (short) (0x5000))) {
				RankItem akTemp = new RankItem(this, "涨幅", 1741);
				rankItems.add(akTemp);
				akTemp = new RankItem(this, "振幅", 1742);
				rankItems.add(akTemp);
			}
			else if ((short) nRankField == (short) 0x4000) {
				if (StatusWord.isSpecialBlock(reportModel.sortField) && 4 ==
													   (StatusWord.getLowNibble(reportModel.sortField))) {
					RankItem akTemp = new RankItem(this, "最新净值", 1749);
					rankItems.add(akTemp);
					akTemp = new RankItem(this, "七日增长率", 1750);
					rankItems.add(akTemp);
				} else if (StatusWord.isSpecialBlock(reportModel.sortField)) {
					RankItem akTemp = new RankItem(this, "涨幅", 1741);
					rankItems.add(akTemp);
					akTemp = new RankItem(this, "累计净值", 1751);
					rankItems.add(akTemp);
					akTemp = new RankItem(this, "30日增长率", 1752);
					rankItems.add(akTemp);
				} else {
					RankItem akTemp = new RankItem(this, "涨幅", 1741);
					rankItems.add(akTemp);
					akTemp = new RankItem(this, "振幅", 1742);
					rankItems.add(akTemp);
					akTemp = new RankItem(this, "成交量", 1743);
					rankItems.add(akTemp);
					akTemp = new RankItem(this, "总值", 1745);
					rankItems.add(akTemp);
				}
			}
			else {
				if (StatusWord.isIndex(reportModel.sortField)) {
					RankItem akTemp = new RankItem(this, "涨幅", 1741);
					rankItems.add(akTemp);
					akTemp = new RankItem(this, "振幅", 1742);
					rankItems.add(akTemp);
					akTemp = new RankItem(this, "成交量", 1743);
					rankItems.add(akTemp);

					akTemp = new RankItem(this, "总值", 1745);
					rankItems.add(akTemp);
				} else {
					RankItem akTemp = new RankItem(this, "涨幅", 1741);
					rankItems.add(akTemp);
					akTemp = new RankItem(this, "振幅", 1742);
					rankItems.add(akTemp);
					akTemp = new RankItem(this, "成交量", 1743);
					rankItems.add(akTemp);
					akTemp = new RankItem(this, "量比", 1744);
					rankItems.add(akTemp);
					akTemp = new RankItem(this, "总值", 1745);
					rankItems.add(akTemp);
					akTemp = new RankItem(this, "委比", 1746);
					rankItems.add(akTemp);
					akTemp = new RankItem(this, "换手率", 1747);
					rankItems.add(akTemp);
				}
			}
		}

		String[] rankNames = new String[rankItems.size()];
		for (int i = 0; i < rankItems.size(); i++) {
			rankNames[i] = ((RankItem) rankItems.get(i)).label;
		}
		return rankNames;
	}

	/**
	 * Returns whether the bound stock changed. For null it sets splitCount to 0 and leaves the
	 * panes alone, and it reports a change only if a stock was bound before. For a stock whose
	 * header matches the current one it returns false straight away, with hasPendingSplit left
	 * false.
	 */
	public boolean bindStock(BlockInfo info) {
		hasPendingSplit = false;
		boolean changed = true;
		if (info == null) {
			if(currentStock==null)
			{
				changed = false;
			}
			splitCount = 0;
            currentStock = info;
		}
		else {
			if (currentStock == null) {
				changed = true;
				currentStock = info;
			}
			else {
				changed = !currentStock.header.matches(info.header);
				currentStock = info;
			}
			if (!changed) {
				return false;
			}

			// Number of split panes depends on the stock type
			if (StatusWord.isSpecialBlock(currentStock.header.code)) {
				splitCount = 1;
			}
			else if (StatusWord.isIndex(currentStock.header.code)) {
				splitCount = 3;
			}
			else {
				splitCount = 4;
			}

			int index = 0;
			if (changed) {
				// The pane now showing is read from its tag so that the rebuilt flipper starts on
				// the same pane.
				if (tableFlipper.getChildCount() > 0) {
					index = AppConfig.parseIntOrDefault(tableFlipper.getCurrentView().getTag().toString(), 0);
				} else {
					index = 0;
				}
				tableFlipper.removeAllViews();

				// A single pane always uses slot 1 and makes it the current index.
				if (splitCount == 1) {
					index = 1;
					getSplitView(1).updateRequest(currentStock);
					tableFlipper.addView(getOrCreateSplitLayout(1, splitCount));
				} else {
					// Panes are added from index upward and then wrap around, so the pane that was
					// showing is first and stays on screen. For example, with 3 panes and pane 2
					// showing, the order is 2, 0, 1. An index left over from a larger count, such
					// as 3 after switching to an index stock, falls back to 0.
					if (index >= splitCount) {
						index = 0;
					}
					for (int i = index; i < splitCount; i++) {
						getSplitView(i).updateRequest(currentStock);
						tableFlipper.addView(getOrCreateSplitLayout(i, splitCount));
					}
					for (int i = 0; i < index; i++) {
						getSplitView(i).updateRequest(currentStock);
						tableFlipper.addView(getOrCreateSplitLayout(i, splitCount));
					}
				}
				showSplitImage(index);
				// Every pane gets updateRequest, but only the visible pane is sent a request.
				getSplitView(index).sendRequest(currentStock);
			}
			hasPendingSplit = true;
		}
		return changed;
	}

	@Override
	protected void handleRefreshAction() {
		// Guard against loadReportData running during the rebuild; it is cleared only after super
		// returns.
		isRefreshing = true;
        Logger.debug("tztActivityReportTable", "OnRefreshUI m_bRefresh=true");
		switch (refreshType) {
			case TRefreshDealResult:
			case TRefreshNone:
                if (reportModel!=null) {
                    reportList = reportModel.renderer;
                    reportRows = reportModel.items;
                    // Without a renderer the rest of the rebuild is skipped, but super still runs.
                    if (reportList == null) {
                        break;
                    }
                    if (reportAdapter == null) {
                        reportAdapter = new ReportAdapter(this, this);
                        reportListView.setAdapter(reportAdapter);
                    } else {
                        reportAdapter.notifyDataSetChanged();
                    }
                    // The custom title row is used only for kind 3407 with special-block flags and
                    // at least four column titles; otherwise it is hidden.
                    if (activityKind == 3407
						&& StatusWord.isSpecialBlock(listFlags)) {
                        if (reportModel != null
							&& reportModel.columnTitles != null
							&& reportModel.columnTitles.length >= 4) {
                            if (StatusWord.isSpecialBlock(listFlags) && 4 ==
													  (StatusWord.getLowNibble(listFlags))) {
                                // When the low nibble is 4, column 1 is fixed at 120 px, column 3
                                // is hidden and column 2 takes the rest. With laid-out widths of
                                // 120 and 100 on a 480-pixel screen, column 2 gets 260.
                                titleView1.setWidth(120);
                                int titleWidth = AppConfig.screenWidth - titleView1
										.getWidth() - titleView4.getWidth();
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(titleWidth, LinearLayout.LayoutParams.MATCH_PARENT);
								titleView2.setGravity(Gravity.CENTER);
								titleView2.setLayoutParams(params);
								titleView3.setVisibility(View.GONE);
							}
                            titleView1.setText(reportModel.columnTitles[0]);
                            titleView2.setText(reportModel.columnTitles[1]);
                            titleView3.setText(reportModel.columnTitles[2]);
                            titleView4.setText(reportModel.columnTitles[3]);
                        }else{
                            titleLayout.setVisibility(View.GONE);
                        }

                    }
                    // After a reload or a scroll request, the first row is selected (when the list
                    // is not empty), its stock becomes the page data and the split panes are
                    // rebound to it.
                    if (needsDataRefresh || needsScrollToSelection) {
                        needsDataRefresh = false;
                        if (reportModel != null) {
                            if (reportModel.getVisibleCount() > 0) {
                                selectedIndex = 0;
                            }
                        }
                        BlockInfo currentSelection = getCurrentStock();
                        setPageData(currentSelection);
                        if (useFlipper && tableFlipper != null) {
                            bindStock(currentSelection);
                        }
                    }

                    if (needsScrollToSelection) {
                        reportListView.setSelection(selectedIndex);
                        needsScrollToSelection = false;
                    }
                }
                else
                break;
					break;
		}
		super.handleRefreshAction();
		isRefreshing = false;
        Logger.debug("tztActivityReportTable", "OnRefreshUI m_bRefresh=false");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Syncs page data with the row chosen when the context menu was built. Returning false for
		// unknown items lets the framework keep looking for a handler.
		getCurrentStock();
		boolean processed = true;
		int id = item.getItemId();

		switch (id) {
		case R.id.tzt_quick_buy:
			onTradeFeature();
			break;
		case R.id.tzt_quick_sell:
			openDetail();
			break;
		case R.id.tzt_quick_inselfstock:
			confirmAddStock();
			break;
		case R.id.tzt_quick_outselfstock:
			confirmDelStock();
			break;
		default:
			processed = false;
			break;
		}

		return processed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isUserStockMode = activityKind == 3404;
		if (isUserStockMode) {
			// Two layouts are used; findViewById below relies on both having the list, title and
			// flipper ids, and code elsewhere looks up the user-stock bar by id.
			setContentView(R.layout.tzt_tableuserstocklist);
		} else {
			setContentView(R.layout.tzt_tablelist);
		}
		reportListView = (ListView) findViewById(R.id.tzt_rt_listview);
		gestureDetector = new GestureDetector(this);
		buildTbarButtons();
		reportAdapter = new ReportAdapter(this,this);
		reportListView.setAdapter(reportAdapter);


		Intent intent = getIntent();
		// Kind 3407 is the default when the intent carries none.
		activityKind = intent.getIntExtra("tztActivityKind", 3407);
		nineCellCode = intent.getStringExtra("tztNineCell");
		if (nineCellCode != null) {
			nineCellCode = nineCellCode.toUpperCase();
		}

		titleLayout = (LinearLayout) findViewById(R.id.tzt_rt_layout_title);
		titleView1 = (TextView) findViewById(R.id.tzt_rt_title1);
		titleView2 = (TextView) findViewById(R.id.tzt_rt_title2);
		titleView3 = (TextView) findViewById(R.id.tzt_rt_title3);
		titleView4 = (TextView) findViewById(R.id.tzt_rt_title4);

        setTitleText(titleText);

        if (activityKind == 3407) {
			listFlags = (short) AppConfig.parseIntOrDefault(
					nineCellCode, 4353);
		} else if (activityKind == 3404) {
			listFlags = 0x0800; 
		} else if (activityKind == 3406) {
			listFlags = 0x0000;
		}

        tableFlipper = (ViewFlipper) findViewById(R.id.tztgallery);
        imageFlipper = (ViewFlipper) findViewById(R.id.tztimagegallery);
        // When the palette's report-split setting is not 1, both flippers are collapsed with
        // zeroParams and never bound.
        if (AppConfig.settings.palette
				.getReportSplit() != 1) {
			tableFlipper.setLayoutParams(zeroParams);
			imageFlipper.setLayoutParams(zeroParams);
			useFlipper = false;
		}
		
		if (tableFlipper != null) {
			if(useFlipper)
            {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.tzt_pushleftin);
                // The image slide in onFling uses this length so that it keeps time with the pane
                // animation.
                animDuration = anim.getDuration();
            }
		}

		// For kind 3407 with special-block flags, the title row is shown instead of the split
		// panes.
		if (activityKind == 3407
			&& StatusWord.isSpecialBlock(listFlags)) {
			titleLayout.setVisibility(View.VISIBLE);
			if (tableFlipper != null){
				tableFlipper.setLayoutParams(zeroParams);
			}

			if (imageFlipper != null) {
				imageFlipper.setLayoutParams(zeroParams);
			}
			useFlipper = false;
		} else {
			titleLayout.setVisibility(View.GONE);
		}
        reportListView.setOnItemClickListener(listItemClickListener);

        reportListView.setOnScrollListener(listScrollListener);
        // The list's own touch listener is attached only when AppConfig.htcClass is false.
        if (!AppConfig.htcClass) {
            reportListView.setOnTouchListener(listTouchListener);
        }
        registerForContextMenu(reportListView);
	}

	/**
	 * A long press moves the selection to the pressed row if it differs. Each visible row is reset
	 * to the plain background and its cells restyled for the new selection, then the pressed row
	 * is highlighted. After that, only one of add or remove is shown: remove when the stock is
	 * already in the user list, add when it is not.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;

		if (reportModel == null) {
			return;
		}
		BlockInfo selectedStock = reportModel.getItemAt(info.position);
		
		if (selectedStock == null) {
			return;
		}
		if (selectedIndex != info.position) {
			selectedIndex = info.position;
			for (int i = 0; i < reportListView.getChildCount(); i++) {
				LinearLayout child = (LinearLayout) reportListView
						.getChildAt(i);
				child.setBackgroundResource(R.drawable.tzt_table_xk);
				applyRowBackground(child, selectedIndex);
			}
			info.targetView.setBackgroundResource(R.drawable.tzt_table_xkz);
			selectedRowView = info.targetView;
			setPageData(selectedStock);
		}
		menu.setHeaderTitle(R.string.tzt_quick_buysell);
		getMenuInflater().inflate(R.menu.tztquickbuysell, menu);
    	
        MenuItem fittingItem = null;
        MenuItem otherItem = null;
        if(selectedStock!= null ){
       
        	if(StockListManager.containsStock(selectedStock)) {
        		
        		fittingItem = menu.findItem(R.id.tzt_quick_outselfstock);
        		otherItem = menu.findItem(R.id.tzt_quick_inselfstock);
        	} else {
        		fittingItem = menu.findItem(R.id.tzt_quick_inselfstock);
        		otherItem = menu.findItem(R.id.tzt_quick_outselfstock);
        	}
        	if(fittingItem != null) {
	        	fittingItem.setEnabled(true);
	        	fittingItem.setVisible(true);	        
	        }
        } else {     
        	fittingItem = menu.findItem(R.id.tzt_quick_outselfstock);
        	otherItem = menu.findItem(R.id.tzt_quick_inselfstock);

        	if(fittingItem != null) {
	        	fittingItem.setEnabled(false);
	        	fittingItem.setVisible(false);	        
	        }
        }
        if(otherItem != null) {
        	otherItem.setEnabled(false);
        	otherItem.setVisible(false);	
        }
	}

	/**
	 * The ids match the option menu ids that call showDialog. Android's managed dialogs call this
	 * once per id and keep the result, so the rank names are those computed when the dialog is
	 * first shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case R.id.tzt_rt_selfstockconfig:
			dialog = new AlertDialog.Builder(this).setTitle(
					R.string.tzt_rt_dialog_selfstockconfig_title).setItems(
					R.array.tzt_rt_dialog_selfstockconfig_items,
					new UserStockDialogClickListener(this)).create();
			break;
		case R.id.tzt_rt_screenswitch:
			dialog = new AlertDialog.Builder(this).setTitle(
					R.string.tzt_rt_dialog_screenswitch_title).setItems(
					R.array.tzt_rt_dialog_screenswitch_items,
					new DialogClickHandler(this)).create();
			break;
		case R.id.tzt_rt_rankparam:
			String items[] = buildRankParamNames();
			dialog = new AlertDialog.Builder(this).setTitle(
					R.string.tzt_rt_dialog_rankparam_title).setItems(items,
					new RankDialogClickListener(this)).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tztreporttablemenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A horizontal movement of more than 50 px flips panes: right to left shows the next pane with
	 * the push-left animations, and left to right shows the previous one. The new pane's tag gives
	 * its index, which is used to send that pane's request and to pick the indicator image.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int direction = 0;
		if (e1.getX() - e2.getX() > 50) {
			tableFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.tzt_pushleftin));
			tableFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.tzt_pushleftout));
			tableFlipper.showNext();
			direction = 1;
		} else if (e1.getX() - e2.getX() < -50) {
			tableFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.tzt_pushrightin));
			tableFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.tzt_pushrightout));
			tableFlipper.showPrevious();
			direction = 2;
		}

		if (direction != 0) {
			int index = 0;
			View currentView = tableFlipper.getCurrentView();
			if (currentView != null && currentView.getTag() != null) {
				index = AppConfig.parseIntOrDefault(currentView.getTag().toString(), 0);
				getSplitView(index).sendRequest(currentStock);
			}
			if (splitImageView != null && splitCount > 0) {
				int imgId = getResources().getIdentifier(
						"tztstat" + index % splitCount + "_" + splitCount,
						"drawable", getPackageName());
				if (imgId > 0) {
					Drawable image = getResources().getDrawable(imgId);
					splitImageView.setImageDrawable(image);
				}
			}
			// The image strip slides by one pane's share of the screen width divided by density:
			// on a 480-pixel screen at density 1.5 with 4 panes, that is 80.
			if (direction == 2) {
				slideAnimation = new TranslateAnimation(
						AppConfig.screenWidth/AppConfig.density / splitCount, 0, 0, 0);
				slideAnimation.setDuration(animDuration);
				imageFlipper.startAnimation(slideAnimation);
				imageFlipper.showPrevious();
			} else if (direction == 1) {
				slideAnimation = new TranslateAnimation(
						-AppConfig.screenWidth/AppConfig.density / splitCount, 0, 0, 0);
				slideAnimation.setDuration(animDuration);
				imageFlipper.startAnimation(slideAnimation);
				imageFlipper.showNext();
			}
			return false;
		}
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Syncs page data with the current selection before any action uses it. The base class's
		// result is always returned, even for handled items.
		getCurrentStock();

        int id = item.getItemId();
        switch (id) {
		case R.id.tzt_rt_reversesequence:
            if (reportModel != null) {
				reportModel.onMenuAction(1740);
			}
			break;
		case R.id.tzt_rt_selfstock:
			openSearch();
			break;
		case R.id.tzt_rt_selfstockconfig: 
			// Toggles the user-stock bar and swaps the button at location 4, as the hide and show
			// toolbar actions do.
			LinearLayout layout = (LinearLayout) findViewById(R.id.tzt_userstockbarlayout);
			if (layout.getVisibility() == View.VISIBLE) {
				layout.setVisibility(View.GONE);
				setToolbarButton("显示", ToolbarAction.TZTTBAR_LOCATION_4,ToolbarAction.TZTTBAR_ACTION_USERSTOCKSHOW);
			} else {
				layout.setVisibility(View.VISIBLE);
				setToolbarButton("隐藏", ToolbarAction.TZTTBAR_LOCATION_4,ToolbarAction.TZTTBAR_ACTION_USERSTOCKHIDE);
			}
			break;
		case R.id.tzt_rt_clean:
			confirmClearRecent();
			break;
		case R.id.tzt_rt_inselfstock:
			confirmAddStock();
			break;
		case R.id.tzt_rt_outselfstock:
			confirmDelStock();
			break;
		case R.id.tzt_rt_rankparam:
			showDialog(R.id.tzt_rt_rankparam);
			break;
		case R.id.tzt_rt_refresh:
			doRefresh();
			break;
		case R.id.tzt_rt_screenswitch:
			showDialog(R.id.tzt_rt_screenswitch);
			break;
		case R.id.tzt_rt_index:
			openIndex();
			break;
		case R.id.tzt_rt_agencytransaction:
			onTradeFeature();
			break;
		case R.id.tzt_rt_orders:
			onTradeFeature();
			break;
		case R.id.tzt_rt_revocation:
			openBoard();
			break;
		case R.id.tzt_ic_return:
			goBack();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Collects up to six menu items and disables and hides them each time the menu opens. For kind
	 * 3407, the add or remove item that fits the current stock is made visible while the other is
	 * hidden. The screen-switch item is hidden for special-block stocks. Kind 3406 replaces all
	 * six choices, and every other kind also hides the clean item.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem[] menuItems = new MenuItem[6];
		MenuItem miItemOut = null;

		BlockInfo currentStock = getCurrentStock();
		if (activityKind == 3407) {
			selectedIndex = selectedIndex == -1 ? reportListView
					.getFirstVisiblePosition() : selectedIndex;

			menuItems[0] = menu.findItem(R.id.tzt_rt_selfstockconfig);
			menuItems[1] = menu.findItem(R.id.tzt_rt_revocation);
			menuItems[2] = menu.findItem(R.id.tzt_rt_index);

			if (currentStock != null) {
				if (StockListManager.containsStock(currentStock)) {
					miItemOut = menu.findItem(R.id.tzt_rt_outselfstock);
					menuItems[3] = menu.findItem(R.id.tzt_rt_inselfstock);
				} else {
					miItemOut = menu.findItem(R.id.tzt_rt_inselfstock);
					menuItems[3] = menu.findItem(R.id.tzt_rt_outselfstock);
				}
				if (miItemOut != null) {
					miItemOut.setEnabled(true);
					miItemOut.setVisible(true);
				}
			}
		} else {
			menuItems[0] = menu.findItem(R.id.tzt_rt_selfstock);
			menuItems[1] = menu.findItem(R.id.tzt_rt_inselfstock);
			menuItems[2] = menu.findItem(R.id.tzt_rt_rankparam);
			menuItems[3] = menu.findItem(R.id.tzt_rt_reversesequence);
		}

		if (currentStock != null
			&& StatusWord.isSpecialBlock(currentStock.header.code)) {
			menuItems[4] = menu.findItem(R.id.tzt_rt_screenswitch);
		}
		if (activityKind == 3406) {
			menuItems[0] = menu.findItem(R.id.tzt_rt_selfstockconfig);
			menuItems[1] = menu.findItem(R.id.tzt_rt_selfstock);
			menuItems[2] = menu.findItem(R.id.tzt_rt_inselfstock);
			menuItems[3] = menu.findItem(R.id.tzt_rt_outselfstock);
			menuItems[4] = menu.findItem(R.id.tzt_rt_rankparam);
			menuItems[5] = menu.findItem(R.id.tzt_rt_reversesequence);
		}

		if (activityKind != 3406) {
			menuItems[5] = menu.findItem(R.id.tzt_rt_clean);
		}

		for (int i = 0; i < menuItems.length; i++) {
			if (menuItems[i] != null) {
				menuItems[i].setEnabled(false);
				menuItems[i].setVisible(false);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * needsReload starts true, so the first resume loads the list; later resumes only clear the
	 * panel's selection, unless the add action set the flag again.
	 */
	protected void onResume() {
		super.onResume();
		if (needsReload) {
			forceReloadData();
			needsReload = false;
		} else {
			detachReportListener();
		}
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {

	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Touches on the activity itself go to the gesture detector, which calls onFling; the list has
	 * its own touch listener.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}	
}
