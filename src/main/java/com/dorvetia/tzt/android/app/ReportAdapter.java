/*
 * Feeds the report table's ListView, showing four TextView cells per row read from the table's
 * reportList and coloured by cell type. getCount takes the row count from reportList under
 * htcClass. Otherwise it uses how many rows fit on screen, raised to the model's visible count
 * when a model is present. getView reuses rows through ReportRowHolder and binds cells via
 * bindCell, and it updates the table's selectedIndex and selectedRowView. It also attaches the
 * table's click handler to column four and, under htcClass, a ReportRowTouchListener to the row.
 */
package com.dorvetia.tzt.android.app;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.StatusWord;

class ReportAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The number of rows that fit on screen, capped at 20; it stays -1 until the first getCount
	 * computes it.
	 */
	private int visibleRows = -1;

	final tztActivityReportTable table;

	public ReportAdapter(tztActivityReportTable outerTable, Context context) {
		super();
		table = outerTable;
		this.inflater = LayoutInflater.from(context);
	}

	// 绑定到单元格
	private void bindCell(int colType, TextView textView, String stringValue,
			int colorValue, int count) {
		// With a null view or text the cell is left untouched, so a recycled row keeps its old
		// text, colour and tag.
		if (null == textView || null == stringValue)
			return;

		String s = "";
		boolean emptyString = false;
		// The trimmed text is what gets tested for emptiness and what gets displayed.
		s = stringValue.trim();
		if (0 == s.compareTo(""))
			emptyString = true;

		// -1 means no colour and stays -1, which is opaque white as an ARGB int. Any other value
		// is forced fully opaque, e.g. 0x00FF0000 becomes 0xFFFF0000.
		int actualColor = -1;
		if (colorValue != -1) {
			actualColor = colorValue | 0xff000000;
		}

		// 非特殊板块的第二列显示白色
		if (2 == colType && !StatusWord.isSpecialBlock(table.reportModel.sortField)) {
			textView.setTextColor(table.getResources().getColor(
					R.color.tzt_white));
		} else if (4 != colType) {
			textView.setTextColor(actualColor);
		} else {
			// 只有第四列才需要特殊处理
			textView.setTextColor(table.getResources().getColor(
					R.color.tzt_white));

			if (!emptyString) {
				// A colour that differs from the opaque AppConfig.settings.upColor selects the
				// tztreportupbg pair and tag suffix 0; a colour equal to it selects
				// tztreportdownbg and suffix 1. The tag has the form "position|suffix", which
				// RowClickListener parses to find the clicked row.
				if (actualColor != (AppConfig.settings.upColor | 0xff000000)) {
					// 根据点击位置决定显示的颜色
					if (table.selectedIndex == count) {
						textView.setBackgroundResource(R.drawable.tztreportupbg1);
					} else {
						textView.setBackgroundResource(R.drawable.tztreportupbg);
					}
					textView.setTag(count + "|" + 0);
				} else {
					// 根据点击位置决定显示的颜色
					if (table.selectedIndex == count) {
						textView
								.setBackgroundResource(R.drawable.tztreportdownbg1);
					} else {
						textView
								.setBackgroundResource(R.drawable.tztreportdownbg);
					}
					textView.setTag(count + "|" + 1);
				}
			} else {
				// 对于空白的处理
				if (colorValue != -2) {
					textView.setBackgroundResource(R.drawable.tztreportupbg);
					textView.setTag(count + "|" + 0);
				} else {
					// getView passes -2 when all four texts of the row are empty; the "-1" row in
					// this tag makes RowClickListener ignore clicks on the cell.
					textView.setBackgroundColor(Color.TRANSPARENT);
					textView.setTag("-1|" + 0);
				}
			}
		}

		textView.setTextSize(AppConfig.settings.minY);
		textView.setText(s);
	}

	/**
	 * Under htcClass the count stays at 20 while reportList is null.
	 */
	public int getCount() {
		int rowCount = 20;
		if (AppConfig.htcClass) {
			if (null != table.reportList) {
				rowCount = table.reportList.getRows();
			}
		} else {
			// 一次最多加载指定行数的数据
			int height;

			// Computed once from the height of the selected-row drawable. For example, a 800-pixel
			// screen and a 48-pixel drawable give 16 rows, while 1280/48 = 26 is capped at 20.
			if (-1 == visibleRows) {
				// 行高
				height = table.getResources().getDrawable(
						R.drawable.tzt_table_xkz).getIntrinsicHeight();
				visibleRows = (int) Math.min(AppConfig.screenHeight / height,
						20);
			}

			// Without a list or a model, only the screen estimate is used.
			if (null == table.reportList || null == table.reportModel) {
				rowCount = visibleRows;
			} else {
				// 避免加载数据不足的情况
				rowCount = (int) Math.max(
						table.reportModel.getVisibleCount(), visibleRows);
			}
		}

		return rowCount;
	}

	/**
	 * Each item is just its position; getView reads the row data from reportList by that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	// 获取每行的显示
	public View getView(int position, View convertView, final ViewGroup parent) {
		View rowView = null;
		ReportRowHolder holder = null;
		try {
			// A recycled row keeps the layout it was inflated with; the layout choice below
			// applies only to newly created rows.
			if (null != convertView) {
				holder = (ReportRowHolder) (convertView.getTag());
				rowView = convertView;
			} else {
				// Special-block lists for which StatusWord.getLowNibble(listFlags) is 4 use
				// tzt_table_item3; all other lists use the standard row layout.
				if (StatusWord.isSpecialBlock(table.listFlags)
						&& 4 == StatusWord
								.getLowNibble(table.listFlags)) {
					rowView = inflater.inflate(R.layout.tzt_table_item3, null);
				} else {
					rowView = inflater.inflate(
							R.layout.tztreportlistactivitynew, null);
				}

				holder = new ReportRowHolder(table);
				holder.col1 = (TextView) rowView.findViewById(R.id.tzt_rt_col1);
				holder.col2 = (TextView) rowView.findViewById(R.id.tzt_rt_col2);
				holder.col3 = (TextView) rowView.findViewById(R.id.tzt_rt_col3);
				holder.col4 = (TextView) rowView.findViewById(R.id.tzt_rt_col4);
				rowView.setTag(holder);
			}

			if (null != holder) {
				if (null != table.reportList) {
					// All four cells are read first so that the blank-row test below can see every
					// text.
					String[] texts = new String[4];
					int[] values = new int[4];
					for (int i = 0; i < 4; i++) {
						texts[i] = table.reportList.getText(position, i);
						values[i] = table.reportList.getType(position, i);
					}

					bindCell(1, holder.col1, texts[0], values[0], position);
					bindCell(2, holder.col2, texts[1], values[1], position);
					bindCell(3, holder.col3, texts[2], values[2], position);

					// A null text here throws NullPointerException, which the catch below absorbs;
					// the row is then returned without its background, enabled state or listeners
					// being set.
					if (texts[0].equals("") && texts[1].equals("")
							&& texts[2].equals("") && texts[3].equals("")) {
						bindCell(4, holder.col4, texts[3], -2, position);
					} else {
						bindCell(4, holder.col4, texts[3], values[3], position);
					}
				}
				// 如果标志滚动和第一次运行，则选择首行
				if (0 == parent.getChildCount())
				{
					// An empty parent means this is the first row being laid out. A pending
					// needsScrollToSelection then moves the selection to row 0, and the flag is
					// cleared so this happens only once.
					boolean needsScrollToSelection = table.needsScrollToSelection;
					if (needsScrollToSelection) {
						table.selectedIndex = 0;
						table.needsScrollToSelection = false;
					}
				}

				// 背景处理
				{
					// The selected position gets tzt_table_xkz and becomes selectedRowView unless
					// it already is that view. Every other row is reset to tzt_table_xk, which
					// also removes the highlight from a recycled view.
					if (table.selectedIndex == position)// <点击处理>
					{
						// 设置为选中状态
						if (null == table.selectedRowView
								|| !table.selectedRowView.equals(rowView)) {
							rowView
									.setBackgroundResource(R.drawable.tzt_table_xkz);
							table.selectedRowView = rowView;
						}
					} else {
						rowView.setBackgroundResource(R.drawable.tzt_table_xk);
					}
				}

				// Positions from rowCount-1 onward are disabled. With 30 total rows, that
				// is positions 29 and up.
				if (null != table.reportModel
						&& position < (table.reportModel
								.rowCount - 1)) {
					rowView.setEnabled(true);
				} else {
					rowView.setEnabled(false);
				}

				// 将单击事件绑定到最后一列
				holder.col4.setOnClickListener(table.onClickHandler);
				// A new touch listener is created on each bind so that it holds this row's current
				// position.
				if (AppConfig.htcClass) {
					rowView.setOnTouchListener(new ReportRowTouchListener(this,
							position));
				}
			}
		} catch (NullPointerException ne) {

		}

		return rowView;
	}
}
