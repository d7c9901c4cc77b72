/*
 * An Android screen for looking up stocks by typed code or name: it lists up to twenty matches in
 * a two-column table and forwards the one chosen. Typing schedules a delayed query, while six
 * characters or the Enter key run it at once. handleQuery first tries local matches from
 * PacketHandler.collectMatches and otherwise sends a server request that onPacket answers by
 * parsing the reply into stockList. Both paths set refreshType and call postRefresh, so
 * handleRefreshAction redraws the table from stockList. In add mode a pick is forwarded as message
 * 3455, otherwise as 3409.
 */
package com.dorvetia.tzt.android.app;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.chart.StockListManager;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.ByteUtils;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.PacketHandler;
import com.dorvetia.tzt.android.net.PacketListener;
import com.dorvetia.tzt.android.net.UiEvent;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.CodeName;
import com.dorvetia.tzt.android.protocol.NamedEntry;
import com.dorvetia.tzt.android.protocol.ReplyHead;

import java.util.LinkedList;

public class tztActivityQueryStock extends tztActivityTztHqBase implements PacketListener {
	// Runs the stock query once typing has paused
	private class QueryTask implements Runnable {
		@Override
		public void run() {
			queryStock();
		}
	}

	private class EnterKeyListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			// Non-Enter keys return false so the EditText still handles them; Enter down is
			// consumed and the query runs only on key up, so one press gives one query.
			if (keyCode != KeyEvent.KEYCODE_ENTER) {
				return false;
			}
			switch (keyEvent.getAction()) {
			case KeyEvent.ACTION_DOWN:
				return true;
			case KeyEvent.ACTION_UP:
				queryStock();
			}
			return true;
		}
	}

	private class RowClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// the row index is stored as the tag of the first column
			Integer location = (Integer) view.findViewById(
					R.id.tzt_querystock_list_col1).getTag();
			// Empty rows carry tag -1 from handleRefreshAction, so clicks on them do nothing.
			if (location == null || location < 0)
				return;
			selectStock(location);
		}
	}

	private final int pageSize = 20; // maximum number of listed stocks
	/**
	 * BlockInfo entries in display order; row i of the table shows entry i.
	 */
	private LinkedList stockList = null;
	public int selectedIndex = 0;
	/**
	 * Two TextViews per row: code at index 2*i and name at 2*i+1, so 40 views for 20 rows.
	 */
	private TextView[] cellViews = null;
	private boolean searchAndAdd = false;
	private int preActivityKind = 0;
	EditText searchInput;
	private View.OnClickListener rowClickListener;
	private View.OnKeyListener keyListener;

	long delayMillis = 1000L;
	Handler handler = new Handler();
	/**
	 * Set by onPacket when add mode gets exactly one hit; consumed by the next TRefreshDealResult
	 * refresh.
	 */
	boolean pendingAdd = false;
	Runnable queryRunnable = new QueryTask();

	public tztActivityQueryStock() {
		rowClickListener = new RowClickListener();
		keyListener = new EnterKeyListener();
	}

	private void bindTextWatcher(EditText editText) {
		editText.addTextChangedListener(new tztTextWatcher(this));
	}

	final void queryStock() {
		// Cancels any pending delayed run so that a query started by Enter or a six-character
		// input is not repeated a second later.
		handler.removeCallbacks(queryRunnable);
		CodeName codeName = new CodeName();
		String inputText = searchInput.getText().toString().trim();
		if (inputText.length() > 0) {
			codeName.name = inputText.toUpperCase();
			codeName.code = 4096;
			handleQuery(codeName);
		}
	}

	void selectStock(int index) {
		if (index < 0 || stockList == null || index >= stockList.size()
				|| stockList.get(index) == null)
			return;
		// The forwarded object is a new BlockInfo filled by copyFrom, not the list entry itself.
		BlockInfo copy = new BlockInfo();
		copy.copyFrom(((BlockInfo) stockList.get(index)));
		setPageData(copy);
		selectedIndex = index;
		if (searchAndAdd) {
			// Only in add mode is the stock checked against StockListManager first; a duplicate
			// shows a message and nothing is forwarded.
			if (StockListManager.containsStock(copy)) {
				showInfo("已经存在!");
			} else {
				MessageRouter.forwardMessage(3455, copy, 1);
			}
		} else {
			MessageRouter.forwardMessage(3409, copy, 1);
		}
	}

	protected void onInputChanged(Editable editable) {
		// Only edits to the search field's own text are acted on.
		if (editable != searchInput.getText()) {
			return;
		}
		String inputStr = editable.toString().trim().toUpperCase();
		// Any length other than six restarts the 1000 ms timer, so for "60051" the query runs only
		// after typing pauses for a second; "600519" queries at once.
		if (inputStr == null || inputStr.length() != 6) {
			handler.removeCallbacks(queryRunnable);
			handler.postDelayed(queryRunnable, delayMillis);
		} else {
			queryStock();
		}
	}

	@Override
	public void onReceivePacket(CodeName param) {
		// Clearing the list first lets onPacket build a fresh one from the reply.
		stockList = null;
		connectListener.packetDispatcher.sendStockRequest(param, hashCode());
	}

	@Override
	public void onPacket(byte[] data, ReplyHead record, int unused) {
		// Only responses tagged with this activity's hashCode, which onReceivePacket sends as the
		// request sequence, are handled; other listeners' packets are ignored.
		if ((record == null) || (record.sequence != hashCode())) {
			return;
		}

		try {
			TztActivityStack.stopProgress(this);
			// The first short is the entry count, capped at pageSize; entries start at offset 4. A
			// count of 35 parses only 20 entries.
			int n = ByteUtils.readShort(data, 0);
			if (n > pageSize)
				n = pageSize;
			int off = 4;
			NamedEntry namedEntry;
			for (int i = 0; i < n; i++) {
				namedEntry = new NamedEntry();
				off = NamedEntry.parse(namedEntry, data, off);
				// A negative offset from NamedEntry.parse ends parsing without any table refresh.
				if (off < 0) {
					return;
				}
				if (stockList == null) {
					stockList = new LinkedList();
				}
				stockList.add(namedEntry.toInfo());
			}

			// An empty reply still yields an empty list, so the table is redrawn with blank rows.
			if (stockList == null) {
				stockList = new LinkedList();
			}
			selectedIndex = 0;
			if (stockList.size() == 1 && stockList.get(0) != null) {
				BlockInfo copy = new BlockInfo();
				copy.copyFrom(((BlockInfo) stockList.get(0)));
				selectedIndex = 0;
				// In add mode a single hit is not forwarded here. It is added when handleRefreshAction
				// next handles TRefreshDealResult.
				if (searchAndAdd) {
					pendingAdd = true;
				} else {
					MessageRouter.forwardMessage(3409, copy, 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		refreshType = UiEvent.TRefreshDealResult;
		postRefresh();
	}

	@Override
	public boolean onViewClick(View view) {
		return super.onViewClick(view);
	}

	void handleQuery(CodeName request) {
		if (request == null || connectListener == null || connectListener.packetDispatcher == null
				|| request.name.length() <= 0) {
			return;
		}
		String str = request.name;
		LinkedList matches = new LinkedList();
		// Local matches are tried first; with none, the request goes to the server through
		// onReceivePacket.
		int matchCount = PacketHandler.collectMatches(str, matches, 0);
		if (matchCount == 0) {
			onReceivePacket(request);
			return;
		}
		boolean bDigit = Character.isDigit(str.charAt(0));
		stockList = null;
		stockList = new LinkedList();
		for (int i = 0; i < matchCount; i++) {
			stockList.add((BlockInfo) matches.get(i));
		}
		selectedIndex = 0;
		// A single local match for input starting with a digit, outside add mode, is opened at
		// once and the list is not redrawn.
		if (bDigit && stockList.size() == 1 && stockList.get(0) != null
				&& !searchAndAdd) {
			BlockInfo copy = new BlockInfo();
			copy.copyFrom(((BlockInfo) stockList.get(0)));
			selectedIndex = 0;
			MessageRouter.forwardMessage(3409, copy, 1);
			return;
		}
		refreshType = UiEvent.TRefreshDealResult;
		postRefresh();
	}

	@Override
	protected void handleRefreshAction() {
		switch (refreshType) {
		// There is no break, so this case falls through into TRefreshNone and the table is
		// redrawn.
		case TRefreshDealResult: {
			if (pendingAdd) {
				BlockInfo copy = new BlockInfo();
				// pendingAdd is only set when the reply held exactly one entry, so index 0 exists
				// here.
				copy.copyFrom(((BlockInfo) stockList.get(0)));
				MessageRouter.forwardMessage(3455, copy, 1);
				searchInput.setText("");
				pendingAdd = false;
			}
			LinearLayout row = (LinearLayout) findViewById(R.id.tztquerystock_lastvisit);
			row.setVisibility(View.INVISIBLE);
		}

		case TRefreshNone: { // 无刷新
			TableLayout tableLayout = (TableLayout) findViewById(R.id.tztTableLayout);
			tableLayout.setStretchAllColumns(true);
			boolean rebuild = false;
			// Rows are inflated and added to the table only on the first refresh; later refreshes
			// reuse cellViews.
			if (cellViews == null) {
				rebuild = true;
				cellViews = new TextView[pageSize * 2];
			}

			for (int rowIndex = 0; rowIndex < pageSize; rowIndex++) {
				LayoutInflater inflater;
				if (rebuild) {
					inflater = LayoutInflater.from(this);
					TableRow row = (TableRow) inflater.inflate(
							R.layout.tzt_querystock_list_items, null);
					cellViews[rowIndex * 2] = (TextView) row
							.findViewById(R.id.tzt_querystock_list_col1);
					cellViews[rowIndex * 2 + 1] = (TextView) row
							.findViewById(R.id.tzt_querystock_list_col2);
					cellViews[rowIndex * 2].setText("");
					cellViews[rowIndex * 2 + 1].setText("");
					tableLayout.addView(row);
					row.setOnClickListener(rowClickListener);
				}
				if (stockList != null && stockList.size() > rowIndex
						&& stockList.get(rowIndex) != null) {
					BlockInfo copy = new BlockInfo();
					copy.copyFrom(((BlockInfo) stockList.get(rowIndex)));
					if (copy != null) {
						cellViews[rowIndex * 2].setText(copy.getCode());
						cellViews[rowIndex * 2].setTag(Integer
								.valueOf(rowIndex));
						cellViews[rowIndex * 2 + 1].setText(copy.header.name);
						continue;
					}
				}
				// Rows past the end of stockList are blanked and tagged -1.
				cellViews[rowIndex * 2].setText("");
				cellViews[rowIndex * 2].setTag(Integer.valueOf(-1));
				cellViews[rowIndex * 2 + 1].setText("");
			}
			break;
		}
		default:
			break;
		}

		super.handleRefreshAction();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without intent extras the kind defaults to 3408, the previous kind to 0 and add mode to
		// off.
		activityKind = getIntent().getIntExtra("tztActivityKind", 3408);
		preActivityKind = getIntent().getIntExtra("tztPreActivityKind", 0);
		searchAndAdd = getIntent().getBooleanExtra("searchAndAddSotck", false);
		setContentView(R.layout.tztquerystockactivity);
		resetTitle();
		connectListener.addListener(this);
		keyboardView = (LinearLayout) findViewById(R.id.tztquerystocklayout);
		searchInput = (EditText) findViewById(R.id.tztItem);
		searchInput.setOnKeyListener(keyListener);
		if (AppConfig.supportsNewApi) {
			// TYPE_NULL keeps the system soft keyboard from opening for this field; focus and
			// click events go to the inherited listeners.
			searchInput.setInputType(InputType.TYPE_NULL);
			searchInput.setTag("STOCK");
			searchInput.setOnFocusChangeListener(focusListener);
			searchInput.setOnClickListener(clickListener);
			keyboardView.setOnClickListener(clickListener);
		}
		searchInput.setFocusable(true);
		bindTextWatcher(searchInput);
		// Before any query, the table shows the recent stocks from StockListManager; the list
		// stays null if there are none.
		if (stockList == null && StockListManager.recentStocks != null) {
			int recentCount = StockListManager.recentStocks.size();
			if (recentCount > 0)
				stockList = new LinkedList();
			for (int i = 0; i < recentCount; i++) {
				BlockInfo copy = (BlockInfo) StockListManager.recentStocks
						.get(i);
				stockList.add(copy);
			}
		}
		// Draws the initial table directly rather than through postRefresh.
		handleRefreshAction();
	}

	@Override
	protected void onDestroy() {
		connectListener.removeListener(this);
		if (handler != null) {
			// Pending callbacks are removed before the handler is dropped, so no delayed query
			// runs after destruction.
			handler.removeCallbacks(queryRunnable);
			queryRunnable = null;
			handler = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (connectListener != null) {
			// While paused the activity is not registered, so replies arriving then are not
			// handled.
			connectListener.removeListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (connectListener != null) {
			connectListener.addListener(this);
		}
	}

	@Override
	protected void goBack() {
		// In add mode, going back forwards message 3409 with the previous activity kind instead of
		// the inherited back behaviour.
		if (searchAndAdd) {
			MessageRouter.forwardMessage(3409, Integer.valueOf(preActivityKind),
					3);
			return;
		}
		super.goBack();
	}

}
