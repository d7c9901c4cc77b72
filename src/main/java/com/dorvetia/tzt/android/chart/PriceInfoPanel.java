/*
 * Draws a two-column, three-row quote table for the current item when the main painter is in line
 * mode; the other modes draw nothing. The left column shows three labels and their values. The
 * right column shows a large cell spanning two rows, then a bottom row split into change and
 * percent change, both against the previous close. computeValues fills the values from one of two
 * host sources, chosen by item type, and marks the cell clickable for some types. A click inside
 * that cell sends it out as message 3813.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.Point;
import com.dorvetia.tzt.android.net.StatusWord;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.Record80;
import com.dorvetia.tzt.android.protocol.PriceCell;

public class PriceInfoPanel extends DataModelBase {
	int index;
	PriceCell pane;

	/**
	 * Filled by computeValues. Slot 0 goes in the large cell and drives the change figures, and
	 * slots 1 to 3 go under the three left labels.
	 */
	int[] values;

	public PriceInfoPanel() {
		values = new int[9];		
	}

	@Override
	public void setQueryParams(Bounds r) {		
		// Keeps the given bounds object itself, not a copy.
		queryParams = r;
	}

	public void start(Bounds r, IndicatorPanel pm) {
		super.init(r, pm, (DataModelBase) null);
		index = 0;		
		AppConfig.clearFrom(values, 0);
		pane = new PriceCell();	
		// start activates the panel, and onRecord draws nothing while the panel is inactive.
		active = true;
	}

	@Override
	public void onRecord(CanvasPainter dc) {
		if(dc == null || (! isActive()) || Bounds.isEmpty(queryParams))
			return;

		TradePanel b = host.getMainPainter();
		if(b == null)
			return;

		int cx = queryParams.left;
		int cy = queryParams.top;

		// The cell is reset each time it is drawn. Its flag starts at 0, so it is not clickable
		// unless computeValues sets it again.
		if(b.isLineMode()) {
			pane.price = 0;
			pane.count = 0;
			pane.bounds = new Bounds();		
			pane.flag = 0;
			drawTable(dc, cx, cy, queryParams.right, queryParams.bottom, 2, 3, style.titleColor);
		} else if(b.isOrderMode()) {	
		} else if(b.isCurveMode()) {
			StockTable pp = b.curveView;
		}
	}

	public void drawTable(CanvasPainter dc, int left, int top, int right, int bottom, int columnCount, int rowCount, int lineColor) {
		BlockInfo bb = host.getItemSnapshot();
		pane.detail = bb;
		String[] leftLabels = { "\u6700\u9ad8 ", "\u6700\u4f4e ", "\u5f00\u76d8 " };
		int pixels = host.config.pageSize;
		// fixed layout of two columns and three rows
		float colStep = (float)(right - left) / 2;
		float rowStep = (float)(bottom - top) / 3;
		// Rows are at least one pixel less than pageSize tall. Example: a height of 60 gives 20,
		// and with pageSize 24 it becomes 23.
		if(rowStep < pixels) {
			rowStep = pixels - 1;
		}
		if(((int)(rowStep - pixels)/2) < 0) {
		}
		int shapeW = host.config.pageSize/2;
		int textSize = style.minY;
		// Starts at half a column and grows to the widest label, so the left values start past
		// every label.
		int maxTextW = (int)colStep / 2;
		int textW = 0;
		float yy = top;		
		float xx = left + colStep;
		// Top padding that centres text in a row. Example: rowStep 23 and pageSize 24 give
		// (int)(-1) / 2 = 0.
		int textH = (int)(rowStep - host.config.pageSize)/2;
		dc.setColor(style.titleColor); 
		dc.drawLine((int)xx, top, (int)xx, bottom);		
		dc.drawLine(left, top, right, top);
		// Draws the three left labels, with a divider above every row but the first.
		for(int i = 0; i < 3; ++i) {			
			if(i > 0) {
				dc.setColor(style.titleColor); 
				dc.drawLine((int)xx, (int)yy, left, (int)yy);
			}
			if(i < leftLabels.length) {
				
				textW = dc.drawTextLine(left + shapeW, (int)yy + textH, leftLabels[i], textSize, 0);
				if(textW > maxTextW) {
					maxTextW = textW;
				}
			}
			yy += rowStep;
		}
		if(bb != null) {
			int res = computeValues(bb);
			// Zero means the needed source was missing, so only the empty table is drawn.
			if(res != 0) {
				short type = bb.header.code;
				int prePrice = bb.prevClose;
				short priceScale = AppConfig.getPriceScale(type);
				short priceDecimals = AppConfig.getPriceDecimals(bb.header, 0);
				int margin0 = 5;
				String s0 = AppConfig.formatValue(values[0], prePrice, priceScale, priceDecimals);
				if(s0 != null && s0.length() >= 1) {
					margin0 = s0.length();
				}
				--margin0;
				int offsetLeft = (int)(colStep - margin0 * 0)/2;
				// The large cell spans the right column's top two rows and receives the cell
				// object.
				host.drawLabelFull(dc, values[0], prePrice, priceScale, priceDecimals, (int)(left + colStep), (int)0 + (int)top, -1, false, true, false, false, 0, 0, pane, (int)colStep,(int) (rowStep * 2));
				xx = left + colStep;
				yy = bottom - rowStep + textH;
				// A zero or negative value is shown as a change of 0.
				if(values[0] <= 0)
					host.drawLabelWithGap(dc, 0, 0, priceScale, priceDecimals, (int)xx, (int)yy, -1, false, true, false, false, 0, 0);
				else 
					host.drawLabelWithGap(dc, values[0] - prePrice, 0, priceScale, priceDecimals, (int)xx, (int)yy, -1, false, true, true, false, 0, 497);
				xx = left + colStep/2 + colStep; 
				yy = bottom - rowStep + textH;
				if(values[0] <= 0)
				   host.drawLabelWithGap(dc, 0, prePrice, priceScale, priceDecimals, (int)xx, (int)yy, -1, false, true, false, false, 0, 0);
				else {
					s0 = AppConfig.formatValue((values[0] - prePrice) * 100, 0, prePrice, 2, 497);
					// The percent text is coloured by whether the value is above, below or at the
					// previous close.
					int clr = (values[0] > prePrice) ? style.upColor : (values[0] < prePrice ? style.downColor : style.flatColor);
				    dc.drawTextLine((int)xx, (int)yy, s0 + "%", clr, 0);
				}
				// Values in the left column are aligned after the widest label.
				xx = left + maxTextW;
				yy = top + textH;
				host.drawLabel(dc, values[1], prePrice, priceScale, priceDecimals, (int)xx, (int)yy, -1, false, true, false, false, 0);				
				yy += rowStep;
				host.drawLabel(dc, values[2], prePrice, priceScale, priceDecimals,   (int)xx, (int)yy, -1, false, true, false, false, 0);				
				yy += rowStep;
				host.drawLabel(dc, values[3], prePrice, priceScale, priceDecimals, (int)xx, (int)yy, -1, false, true, false, false, 0);								
			}
		}		
	}

	/**
	 * Returns 0 only when the needed source, indexQuote or quoteBody, is missing. A found position of
	 * 0 is raised to 1.
	 */
	public int computeValues(BlockInfo bb) {
		short type = bb.header.code;
		// Index items of type 0x1000 read the indexQuote record; every other type reads quoteBody.
		boolean isOrd = StatusWord.sameType(type, (short)0x1000) && StatusWord.isIndex(type);
		int num = 0;	
		if(isOrd) {	
			if(host.indexQuote == null)
				return 0;
			Record80 rt = host.indexQuote;
			num = AppConfig.findPosition(bb.header, rt.value18);
			values[0] = rt.value3;
			values[1] = rt.value1;
			values[2] = rt.value2;
			values[3] = rt.value0;
		} else {
			if(host.quoteBody == null)
				return 0;
			num = AppConfig.findPosition(bb.header, host.quoteBody.getValue((short)6));
			values[0] = host.quoteBody.getValue((short)3);
			values[1] = host.quoteBody.getValue((short)1);
			values[2] = host.quoteBody.getValue((short)2);
			values[3] = host.quoteBody.getValue((short)0);
		}
		// Only non-index items of type 0x1000 make the cell clickable.
		if(StatusWord.sameType(type, (short)0x1000) && (! StatusWord.isIndex(type))) {
			pane.flag = 1;
		}
		if(num == 0)
			num++;
		return num;
	}


	@Override
	public void onStop() {
		// hitCount checks for a null cell, so clicks after this do nothing.
		pane = null;
	}

	public boolean isHit(int click, Point p) {
		if(host == null) return false;
		// Hits count only while the host is in its normal state.
		if(host.isNormal()) {
			int hit = hitCount(click, p);
			if(hit > 0)
				return true;
		}
		return false;
	}

	public int hitCount(int click, Point p) {
		int count = 0;
		// Needs a live, flagged pane whose bounds contain the point. A hit forwards the pane as
		// message 3813.
		if(pane != null && pane.flag != 0 && 
				pane.bounds.contains(p.xPos, p.yPos)) {					
			MessageRouter.forwardMessage(3813, pane, 7);
			++count;
		}
		return count;
	}

	public void clearValues() {
		// Clears all slots from index 0.
		AppConfig.clearFrom(values, 0);
	}

}
