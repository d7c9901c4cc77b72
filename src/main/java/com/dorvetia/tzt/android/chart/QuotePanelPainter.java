/*
 * Paints a quote panel for the selected instrument inside the rectangle held in queryParams. It
 * draws a grid of text labels and, beside them, prices, volumes and ratios read from the host's
 * quote blocks. onRecord derives a style code ps from the host's line configuration. It then draws
 * only the five-level bid/ask grid while the host is busy, or calls every column painter in turn;
 * each painter returns without drawing unless the item's type bits and ps match its own test.
 * Widths and heights are held in hundredths, so every use divides by 100. Painters record hit
 * rectangles for price cells in the shared cells array, which findTouchedRow later searches;
 * initialize must run first because it allocates that array.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.ByteUtils;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.Point;
import com.dorvetia.tzt.android.net.StatusWord;
import com.dorvetia.tzt.android.protocol.Block28;
import com.dorvetia.tzt.android.protocol.Block6;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.MarketExtras;
import com.dorvetia.tzt.android.protocol.PacketBody;
import com.dorvetia.tzt.android.protocol.Record80;
import com.dorvetia.tzt.android.protocol.PriceCell;

import java.util.Date;

/**
 * Grid state shared by all painters. firstRow, rowsPerPage and maxRows are overwritten by every
 * painter that passes its type test, so after a frame they hold the values of the last painter
 * that drew. cells holds hit targets rebuilt on each frame. host, style and queryParams are
 * inherited from DataModelBase, and initialize passes the host to the inherited init.
 */
public class QuotePanelPainter extends DataModelBase {
   TrendPanel selection;

   Bounds clipRect;

   Bounds hitRect;

   /**
    * Start of the grid. Every loop begins at firstRow times the slot count per row. Painters that
    * set it always set 0, and initialize does the same.
    */
   byte firstRow;

   /**
    * Label rows per grid. initialize sets 32 / 3 + 1 = 11. drawBidAsk uses 5, drawPriceColumns and
    * drawSwingColumns use 10, drawMainColumns uses 14 (0 in status 3), and drawPositionColumns and
    * drawOpenColumns use 13. drawMainColumns treats any row at or past this count as an extra tick
    * row.
    */
   byte rowsPerPage;

   /**
    * Slot bound for the current painter: 32 after initialize, then 20, 30, 42 (0 in status 3) or
    * 39 depending on which painter drew last. drawMainColumns subtracts it from the slot index to
    * get the tick row it passes to drawTickRow.
    */
   byte maxRows;

   /**
    * initialize sets this to 2. setQueryParams sets 10 or 2 depending on ready.
    */
   byte mode;

   int scrollOffset;

   /**
    * Becomes true at the end of initialize. isReady reports it, and setQueryParams uses it to
    * choose mode.
    */
   boolean ready;

   /**
    * Number of hit cells. Its 11 slots cover the last price in cells[0], the five bid prices in
    * cells[1..5] and the five ask prices in cells[6..10].
    */
   int visibleRows;

   // hit areas of the clickable bid/ask cells
   PriceCell[] cells;

   /**
    * Copies the incoming bounds only when they are non-empty, so an empty rectangle leaves the
    * previous queryParams in place. mode is set either way: 10 before initialize has marked the
    * panel ready, 2 afterwards.
    */
   @Override
   public void setQueryParams(Bounds value) {
      if(!Bounds.isEmpty(value))
         queryParams = new Bounds(value);

      if(!isReady())
         this.mode = 10;
      else this.mode = 2;
   }

   /**
    * Must run before any drawing, because drawSections and drawRowAt index cells without creating
    * the array. It hands the bounds and host to the inherited init and resets the grid fields.
    * cells is allocated only on the first call, so later calls keep the same PriceCell objects,
    * and each frame resets their fields.
    */
   public void initialize(Bounds initQueryParams, IndicatorPanel host) {
      init(initQueryParams, host, null);
      selection = null;

      clipRect = null;
      hitRect = null;
      this.firstRow = 0;
      this.maxRows = 32;
      // 32 / 3 + 1 gives 11, the same as visibleRows below.
      this.rowsPerPage = (byte)(this.maxRows / 3 + 1);
      this.mode = 2;
      this.scrollOffset = 0;
      this.visibleRows = 11;

      if(this.cells == null){
         this.cells = new PriceCell[this.visibleRows];
         for (int i = 0; i < this.visibleRows; ++i)
            this.cells[i] = new PriceCell();
      }

      this.ready = true;
   }

   /**
    * Draws nothing unless isActive() holds, the host is not locked and queryParams is non-empty.
    * The border uses right - 1 and bottom - 1 so it lies inside the rectangle. ps is 1 when line
    * style 1 is set, 0 when style 0 is set without style 1, and 2 when neither is set; the
    * painters use it to choose a layout.
    */
   @Override
   public void onRecord(CanvasPainter canvas) {
      int ps = 0;
      if(isActive() && !host.isLocked() && !Bounds.isEmpty(queryParams)){
         PositionTable.drawBorder(canvas, queryParams.left, queryParams.top, queryParams.right - 1, queryParams.bottom - 1, style.titleColor);
         if(host.getMainPainter().getLineConfig().isStyle((short)1))
            ps = 1;
         else if(!host.getMainPainter().getLineConfig().isStyle((short)0))
            ps = 2;

         // A busy host gets only the bid/ask grid, drawn over the full rectangle with no inset.
         // Otherwise all sections draw inset 2 from the left and 4 from the top.
         if(host.isBusy()) drawRowAt(canvas, queryParams, style.titleColor, ps);
         else drawSections(canvas, queryParams.left + 2, queryParams.top + 4, queryParams.right, queryParams.bottom, style.titleColor, ps);
      }
   }

   /**
    * Clears every hit cell and points it at the current item, recreating null entries and stopping
    * at the array length. Only cells that a painter marks with a non-zero flag during this frame
    * can then match a touch. Every painter is then called in a fixed order; each checks the item's
    * type bits and ps itself. With no item, both drawPriceColumns and drawMainColumns pass their
    * tests when ps is 1.
    */
   public void drawSections(CanvasPainter canvas, int left, int top, int right, int bottom, int color, int ps) {
      BlockInfo item = host.getCurrentItem();
      for (int i = 0; i < this.visibleRows && i < this.cells.length; ++i){
         if(this.cells[i] == null) this.cells[i] = new PriceCell();
         this.cells[i].price = 0.0;
         this.cells[i].count = 0;
         // Together with flag 0, the fresh empty Bounds keeps a rectangle from an earlier frame
         // from matching in findTouchedRow once its cell stops being drawn.
         this.cells[i].bounds = new Bounds();
         this.cells[i].detail = item;
         this.cells[i].flag = 0;
      }

      // Order matters for shared state. Each painter that draws overwrites the grid fields and
      // changes the canvas text size, then sets it back to its fitted result's right value.
      drawPriceColumns(canvas, left, top, right, bottom, color, ps);
      drawMainColumns(canvas, left, top, right, bottom, color, ps);
      drawPositionColumns(canvas, left, top, right, bottom, color, ps);
      drawOpenColumns(canvas, left, top, right, bottom, color, ps);
      drawSwingColumns(canvas, left, top, right, bottom, color, ps);
      drawExtra(canvas, left, top, right, bottom, color, ps);
   }

   // one tick line: time, price, change, direction mark and volume of the tick
   public void drawTickRow(CanvasPainter canvas, int left, int right, int y, int row, short typeWord, int prevClose,
         int product, short carrier, int unit, byte columns) {
      // row is zero-based, and the slot read is row + 1 because the volume shown is the difference
      // from the slot before it. A line is drawn only when that slot lies inside bufferSlots, is
      // below host.scrollPos, is non-null and has non-zero volume; in every other case the method
      // returns without drawing.
      int index = row + 1;
      if(index > 0 && host != null && host.bufferSlots != null && index < host.bufferSlots.length && index < host.scrollPos
            && host.bufferSlots[index] != null && host.bufferSlots[index].volume != 0){
         // Column width in hundredths: the span is split into columns equal parts. With right -
         // left = 200 and columns = 4, colWidth is 5000, so columns 1, 2 and 3 start at left + 50,
         // left + 100 and left + 150.
         int colWidth = (right - left) * 100 / columns;
         // toDate converts the slot value using the given type word. A null date skips the line
         // entirely.
         Date date = IndicatorPanel.toDate(typeWord, host.bufferSlots[index].slot, false);
         if(date != null){
            // getHours and getMinutes read the Date in the JVM's default time zone, giving text
            // such as 09:35.
            String timeText = String.format("%02d:%02d", Integer.valueOf(date.getHours()),
                  Integer.valueOf(date.getMinutes()));
            byte column = (byte)1;
            int timeX = left + 4;
            // Each field starts at whichever x is further right: just past the previous field's
            // drawn width plus a gap, or its column start. A wide time text therefore pushes the
            // price right instead of overlapping it.
            int priceX = Math.max(canvas.drawTextLine(timeX, y, timeText, style.timeColor, 0) + 4 + timeX, column * colWidth / 100 + left);
            int priceWidth = host.drawLabel(canvas, host.bufferSlots[index].price, prevClose, product, carrier, priceX, y, -1, false, true, false, false, 0);
            byte nextColumn = (byte)(column + 1);
            int changeX = Math.max(priceWidth + 2 + priceX, nextColumn * colWidth / 100 + left);
            int changeWidth;
            // A slot with no positive price draws a zero change. Otherwise the change from
            // prevClose is drawn with style 0x01F1.
            if(host.bufferSlots[index].price <= 0)
               changeWidth = host.drawLabelWithGap(canvas, 0, 0, product, carrier, changeX, y, -1, false, true, false, false, 0, 0);
            else
               changeWidth = host.drawLabelWithGap(canvas, host.bufferSlots[index].price - prevClose, 0, product, carrier, changeX, y, -1, false, true, true, false, 0, 0x01F1);
            // The direction mark is judged against the bid and ask of the previous slot. The
            // values read from the current slot are replaced just below.
            int buyPrice = host.bufferSlots[index].bidPrice;
            int sellPrice = host.bufferSlots[index].askPrice;
            if(index > 0){
               buyPrice = host.bufferSlots[index - 1].bidPrice;
               sellPrice = host.bufferSlots[index - 1].askPrice;
            }
            changeWidth += 2;
            // The mark goes in column 3, or just past the change text when that text runs further
            // right.
            int markX = Math.max(changeWidth + changeX, (byte)(nextColumn + 1) * colWidth / 100 + left);
            // The width of one wide glyph reserves room for the direction mark before the volume
            // text.
            int markWidth = canvas.measureText("开").xPos;
            int volumeColor = style.currentVolumeColor;
            // A price at or below the prior bid draws mark -1, a price at or above the prior ask
            // draws mark 1, and anything between draws 0; the bid test wins when both hold. With
            // bid 1000 and ask 1002, a price of 1000 gives -1, 1002 gives 1 and 1001 gives 0.
            if(host.bufferSlots[index].price <= buyPrice)
               host.drawLabel(canvas, -1, 0, 1, 0, markX, y, -1, true, false, false, false, 0);
            else if(host.bufferSlots[index].price >= sellPrice)
               host.drawLabel(canvas, 1, 0, 1, 0, markX, y, -1, true, false, false, false, 0);
            else
               host.drawLabel(canvas, 0, 0, 1, 0, markX, y, -1, true, false, false, false, 0);
            // The volume shown is this slot's volume minus the previous slot's. For 15000 and
            // 14200 the difference of 800 is formatted with unit. substring(1) drops the first
            // character, which other callers read as the sign.
            canvas.drawTextLine(markX + markWidth + 4, y,
                  AppConfig.formatValue(host.bufferSlots[index].volume - host.bufferSlots[index - 1].volume, 0, unit, 0).substring(1), volumeColor, 0);
         }
      }
   }

   /**
    * Used while the host is busy. It clears the hit cells as drawSections does, but with no null
    * check or length bound, so cells must already hold visibleRows entries from initialize. It
    * then draws only the bid/ask grid inside value.
    */
   public void drawRowAt(CanvasPainter canvas, Bounds value, int color, int ps) {
      BlockInfo item = host.getCurrentItem();
      for (int i = 0; i < this.visibleRows; ++i){
         this.cells[i].price = 0.0;
         this.cells[i].count = 0;
         this.cells[i].bounds = new Bounds();
         this.cells[i].detail = item;
         this.cells[i].flag = 0;
      }

      drawBidAsk(canvas, value, color, ps);
   }

   /**
    * Does nothing. The grid fields are reset by initialize and by each painter as it draws.
    */
   @Override
   public void reset() {
   }

   /**
    * Index layout: twenty slots in ten rows of two, with values read from host.indexQuote. It
    * draws only for type bits 0x1000 (also assumed when there is no item), ps 1 or 2, and an index
    * item or no item. Labels appear for both ps values, but values appear only for ps 2. Nothing
    * is drawn while the host is editing in status 3.
    */
   public void drawPriceColumns(CanvasPainter canvas, int left, int top, int right, int bottom, int color, int ps) {
      BlockInfo item = host.getItemSnapshot();
      if((item != null? (short)StatusWord.getTypeBits(item.header.code) : (short)0x1000) == 0x1000
            && (ps == 2 || ps == 1) && (item == null || StatusWord.isIndex(item.header.code))){
         // Left slots of the first three rows are blank, leaving room for the large last price,
         // change and percent; high, low and open sit on the right. Then come total lots and
         // previous close, amount and amplitude, order ratio and difference, and bid and ask
         // orders. Last are advancers, unchanged and decliners on the left, with blank right slots
         // that take their counts.
         String col_data[] = {"    ", "最高 ", "    ", "最低 ", "    ", "开盘 ", "总手 ", "昨收 ", "金额 ", "振幅 ", "委比 ", "委差 ", "委买 ", "委卖 ", "上涨家数", " ", "平盘家数", " ", "下跌家数", " "};
         if(!host.isEditing() || host.status != 3){
            int ctype = host.config.pageSize;
            this.firstRow = 0;
            this.maxRows = (byte)20;
            this.rowsPerPage = 10;
            int rowHeight;
            // Row height in hundredths is a tenth of the height, or pageSize - 1 when that is not
            // larger. With height 300 and pageSize 20, 3000 beats 2000 and rows are 30 apart. With
            // height 150, 1500 loses, rows are 19 apart, and the loop test cuts rows that no
            // longer fit.
            if((bottom - top) * 100 / 10 > ctype * 100)
               rowHeight = (bottom - top) * 100 / 10;
            else
               rowHeight = (ctype - 1) * 100;

            int colWidth = (right - left) * 100 / 2;
            int color_a = style.defaultColor;
            int row = this.firstRow * 2;
            // In status 2 text may grow to the row height less 8, but never below pageSize. Other
            // statuses fit text to pageSize.
            int h = host.status == 2 ? Math.max(ctype, rowHeight / 100 - 8) : ctype;
            // Fits the first label into a quarter column. The result's bottom is the size set now,
            // left is an x inset of at least 4, top is the y offset, and right is the size set
            // when drawing ends. With no result both insets fall back to 4.
            Bounds sz = canvas.fitText(col_data[1], colWidth / 100 / 4, h);
            int a0;
            int d;
            if(sz != null){
               canvas.setTextSize(sz.bottom);
               a0 = Math.max(4, sz.left);
               d = sz.top;
            } else {
               a0 = 4;
               d = 4;
            }
            Point size = canvas.measureText(col_data[1]);
            int labelWidth = 0;
            if(host.status != 3){
               int y = top;
               // Rows stop at whichever comes first: the next row no longer fitting above bottom,
               // all maxRows slots drawn, or rowsPerPage rows.
               for (int i = 0; y <= bottom - rowHeight / 100 && row < this.maxRows && i < this.rowsPerPage; i++, y = rowHeight / 100 + y) {
                  int j = 0;
                  int a = left;
                  while (a < right && row < this.maxRows && j < 2) {
                     // No line is drawn above the first row. The last three rows (i from 7) get
                     // full-width separators; earlier ones start at the right column, leaving the
                     // left open for the two-row last price and change.
                     if(i > 0){
                        canvas.setColor(style.titleColor);
                        if(i >= this.rowsPerPage - 3)
                           canvas.drawLine(left, y, right, y);
                        else
                           canvas.drawLine(colWidth / 100 + left, y, right, y);
                     }
                     int width = canvas.drawTextLine(a + a0, y + d, col_data[row], color_a, 0);
                     // labelWidth keeps the widest label among the first seven rows. Value x
                     // positions are offset by it so values clear those labels.
                     if(i < this.rowsPerPage - 3)
                        labelWidth = Math.max(width, labelWidth);
                     row++;
                     j++;
                     a = colWidth / 100 + a;
                  }
               }
            }

            // With no item, only the text size is set back. With an item, values need
            // host.indexQuote.
            if(item == null) {
               if(sz != null) canvas.setTextSize(sz.right);
            } else if(host.indexQuote != null){
               Record80 value = new Record80();
               value.copyFrom(host.indexQuote);

               int uz_ref = item.prevClose;
               short ctype_1 = AppConfig.getPriceScale(item.header.code);
               short a = AppConfig.getPriceDecimals(item.header, 0);
               int pv2 = AppConfig.getCodeValue(item.header.code, value.value18);
               // pv2 divides volumes in slots 6 and 11 and is the scale in slots 12 and 13. Zero
               // becomes 1 so those divisions cannot throw.
               if(pv2 == 0) pv2 = 1;
               row = this.firstRow * 2;
               PositionTable osp = host.getVolumePainter();
               // With ps 1 the reference value comes from osp.values[6] when that is non-zero, and
               // from item.prevClose otherwise.
               if(ps == 1 && osp != null && osp.values[6] != 0)
                  uz_ref = osp.values[6];

               // sz1 and sz2 are sample change and percent strings. The longer one, preferring sz2
               // on a tie, is fitted into half a column less 4 and one row less d, and the result
               // sizes the change and percent slots.
               String sz1 = AppConfig.formatValue(value.value3 - uz_ref, 0, ctype_1, a, 0x01F1);
               sz1 += "A1";

               String sz2 = AppConfig.formatValue((value.value3 - uz_ref) * 100, 0, uz_ref, 2, 0x01F1);
               sz2 += "%";
               Bounds value_qsize = canvas.fitText(sz1.length() <= sz2.length()? sz2 : sz1, colWidth / 100 / 2 - 4, rowHeight / 100 - d);
               int changeStyle = 0;
               // Only ps 2 draws values. With ps 1 the label grid is all that appears, although
               // the sample texts above are still fitted.
               if(ps == 2){
                  int y = top + d;
                  // Values start d below each row top, matching the label offset. x starts half a
                  // label width past the widest left label and steps one column per slot.
                  for (int i = 0; y <= bottom && row <= this.maxRows && i < 10; i++, y += rowHeight / 100) {
                     int x = size.xPos / 2 + (left + labelWidth);
                     int j = 0;
                     while (x < right && row <= this.maxRows && j < 2) {
                        switch(row){
                           // The last price is drawn from the left edge in a box colWidth / 100 -
                           // left wide and two rows high, over the blank left slots of rows 0 and
                           // 1. No hit cell is passed.
                           case 0:
                              host.drawLabelFull(canvas, value.value3, uz_ref, ctype_1, a, left, y, -1, false, true, false, false, 0, 0, null, colWidth / 100 - left, rowHeight / 100 * 2);
                              break;
                           case 1:
                              host.drawLabel(canvas, value.value1, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0);
                              break;
                           // Change from the reference, drawn one row lower in the fitted size,
                           // after which the size is set to value_qsize.right. A non-positive
                           // value3 draws zero and leaves changeStyle at 0. Otherwise changeStyle
                           // becomes 0x01F1, which slot 4 reuses.
                           case 2: {
                              int _x = left + a0;
                              int t = y + rowHeight / 100;
                              if(value_qsize != null){
                                 canvas.setTextSize(value_qsize.bottom);
                                 _x = left + value_qsize.left;
                                 t = rowHeight / 100 + y + value_qsize.top - d;
                              }
                              if(value.value3 <= 0){
                                 host.drawLabelWithGap(canvas, 0, uz_ref, ctype_1, a, _x, t, -1, true, true, false, false, 0, changeStyle);
                              } else {
                                 changeStyle = 0x01F1;
                                 host.drawLabelWithGap(canvas, value.value3 - uz_ref, 0, ctype_1, a, _x, t, -1, true, true, true, false, 0, 0x01F1);
                              }
                              if(value_qsize != null) canvas.setTextSize(value_qsize.right);
                              break;
                           }
                           case 3:
                              host.drawLabel(canvas, value.value2, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0);
                              break;
                           // Percent change: the difference times 100 is formatted against uz_ref
                           // with two decimals and colored up, down or flat by comparing value3
                           // with uz_ref. With value3 1050 and uz_ref 1000, formatValue receives
                           // 5000 and 1000. A non-positive value3 formats zero and keeps the
                           // current color_a.
                           case 4: {
                              int _x0 = colWidth / 100 / 2 + left + a0;
                              int t0;
                              if(value_qsize != null){
                                 canvas.setTextSize(value_qsize.bottom);
                                 _x0 = colWidth / 100 / 2 + left + Math.max(a0, value_qsize.left);
                                 t0 = value_qsize.top + (y - d);
                              } else {
                                 t0 = y;
                              }
                              String a2z;
                              if(value.value3 <= 0){
                                 a2z = AppConfig.formatValue(0, 0, uz_ref, 2, changeStyle);
                              } else {
                                 changeStyle = 0x01F1;
                                 a2z = AppConfig.formatValue((value.value3 - uz_ref) * 100, 0, uz_ref, 2, 0x01F1);
                                 a2z += "%";
                                 if(value.value3 > uz_ref)
                                    color_a = style.upColor;
                                 else if(value.value3 < uz_ref)
                                    color_a = style.downColor;
                                 else
                                    color_a = style.flatColor;
                              }
                              canvas.drawTextLine(_x0 + a0, t0, a2z, color_a, 0);
                              if(value_qsize != null) canvas.setTextSize(value_qsize.right);
                              break;
                           }
                           case 5:
                              host.drawLabel(canvas, value.value0, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0);
                              break;
                           // Total lots are value4 divided by pv2. Above 100,000,000 they are
                           // shown in units of 100,000,000 with two decimals and 亿 appended; above
                           // 10,000, in units of 10,000 with 万; otherwise as they are. For cc =
                           // 2,500,000 the middle branch is taken.
                           case 6: {
                              int cc = value.value4 / pv2;
                              String a2z;
                              if(cc > 100000000){
                                 a2z = AppConfig.formatValue(cc, 0, 100000000, 2, 0);
                                 a2z += "亿";
                              } else if(cc > 10000){
                                 a2z = AppConfig.formatValue(cc, 0, 10000, 0);
                                 a2z += "万";
                              } else {
                                 a2z = AppConfig.formatValue(cc, 0, 1, 0);
                              }
                              canvas.drawTextLine(x, y, a2z.substring(1), style.cyanBrightColor, 0);
                              break;
                           }
                           case 7:
                              host.drawLabel(canvas, uz_ref, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0);
                              break;
                           case 8: {
                              // The amount is held as float bits, and the cast to long drops the
                              // fraction. Its thresholds are 1,000,000 and 100, a hundredth of
                              // those in slot 6. The last branch multiplies by 100 before
                              // formatting.
                              long al = (long)Float.intBitsToFloat(value.value5);
                              String a2z;
                              if(al > 1000000L){
                                 a2z = AppConfig.formatValue(al, 0, 1000000, 2, 0);
                                 a2z += "亿";
                              } else if(al > 100L){
                                 a2z = AppConfig.formatValue(al, 0, 100, 0);
                                 a2z += "万";
                              } else {
                                 a2z = AppConfig.formatValue(al * 100L, uz_ref, 1, 0);
                              }
                              canvas.drawTextLine(x, y, a2z.substring(1), style.blueColor, 0);
                              break;
                           }
                           // Amplitude: high minus low, times 100, formatted against uz_ref with
                           // two decimals. The first character of the text chooses the color ('+'
                           // up, '-' down, anything else flat) and is then dropped. A non-positive
                           // high shows a plain zero.
                           case 9: {
                              if(value.value1 <= 0){
                                 host.drawLabel(canvas, 0, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0);
                                 break;
                              }
                              String a2z = AppConfig.formatValue((value.value1 - value.value2) * 100, 0, uz_ref, 2);
                              a2z += "%";
                              if(a2z.charAt(0) == '+')
                                 color_a = style.upColor;
                              else if(a2z.charAt(0) == '-')
                                 color_a = style.downColor;
                              else
                                 color_a = style.flatColor;
                              canvas.drawTextLine(x, y, a2z.substring(1), color_a, 0);
                              break;
                           }
                           // Order ratio in hundredths of a percent: 1E06 * diff / total / 100
                           // equals 10000 * diff / total. With value9 600 and value10 400, diff
                           // 200 and total 1000 give 2000, formatted against 100 with two
                           // decimals. The long cast truncates toward zero.
                           case 10: {
                              double bs_diff = value.value9 - value.value10;
                              double bs_total = value.value9 + value.value10;
                              double bs = 0.0;
                              if(bs_total != 0.0)
                                 bs = 1E06 * bs_diff / bs_total / 100.0;
                              if(bs > 0.0)
                                 color_a = style.upColor;
                              else if(bs == 0.0)
                                 color_a = style.flatColor;
                              else
                                 color_a = style.downColor;
                              String a2z;
                              // A zero total or a zero difference shows a zero string instead of a
                              // percentage.
                              if(bs_total != 0.0 && bs_diff != 0.0){
                                 a2z = AppConfig.formatValue((long)bs, 0, 100, 2);
                                 a2z += "%";
                              } else {
                                 a2z = AppConfig.formatValue(0L, 0, 0, 0);
                              }
                              canvas.drawTextLine(x, y, a2z.substring(1), color_a, 0);
                              break;
                           }
                           case 11: {
                              // value9 is widened to long before subtracting, so the difference of
                              // two large ints cannot wrap. The quotient is cast back to int for
                              // drawing.
                              long diff = ((long)value.value9 - value.value10) / pv2;
                              host.drawLabel(canvas, (int)diff, 0, 1, 0, x, y, -1, false, true, false, false, 0);
                              break;
                           }
                           case 12:
                              host.drawLabel(canvas, value.value9, 0, pv2, 0, x, y, -1, false, true, false, false, 0);
                              break;
                           case 13:
                              host.drawLabel(canvas, value.value10, 0, pv2, 0, x, y, -1, false, true, false, false, 0);
                              break;
                           // Advancers count, drawn in the blank right slot of its row. Slots 17
                           // and 19 do the same for the unchanged and decliners counts.
                           case 15:
                              host.drawLabel(canvas, value.value6, 0, 1, 0, x, y, -1, false, true, false, false, 0);
                              break;
                           // Unchanged count: total minus advancers minus decliners, clamped at 0.
                           // value17 is truncated to short, and value8 is used when that short is
                           // zero. With total 1000, value6 600 and value7 300, the label shows
                           // 100.
                           case 17: {
                              short total = (short)value.value17;
                              if(total == 0)
                                 total = (short)value.value8;
                              int flat = total - value.value7 - value.value6;
                              if(flat < 0)
                                 flat = 0;
                              host.drawLabel(canvas, flat, 0, 1, 0, x, y, -1, false, true, false, false, 0);
                              break;
                           }
                           case 19:
                              // Decliners count, drawn in the down color.
                              host.drawLabel(canvas, value.value7, 0, 1, 0, x, y, style.downColor, false, true, false, false, 0);
                              break;
                           default:
                              break;
                        }
                        row++;
                        j++;
                        x = colWidth / 100 + x;
                     }
                  }
               }
               if(sz != null)
                  canvas.setTextSize(sz.right);
            }
         }
      }
   }

   /**
    * Five-level bid/ask grid for non-index items with type bits 0x1000 (or no item) and ps 0 or 1.
    * Each of the five rows holds six slots: ask label, ask price, ask volume, bid label, bid price
    * and bid volume, with level 1 on top. Labels and separators are drawn first. Prices and
    * volumes follow only when an item and the stock quote exist, and the price slots record hit
    * cells.
    */
   public void drawBidAsk(CanvasPainter canvas, Bounds value, int color, int ps) {
      BlockInfo item = host.getCurrentItem();
      if((item != null? (short)StatusWord.getTypeBits(item.header.code) : (short)0x1000) == 0x1000
            && (ps == 1 || ps == 0) && (item == null || !StatusWord.isIndex(item.header.code))){
         int bottom = value.bottom;
         int top = value.top;
         int a0 = value.left;
         int b1 = value.right;
         String s_a0[] = {"卖① ", " ", " ", "买① ", " ", " ", "卖② ", " ", " ", "买② ", " ", " ", "卖③ ", " ", " ", "买③ ", " ", " ", "卖④ ", " ", " ", "买④ ", " ", " ", "卖⑤ ", " ", " ", "买⑤ ", " ", " "};
         this.rowsPerPage = 5;
         this.firstRow = 0;
         this.maxRows = 30;
         int ctype = host.config.pageSize;
         int row_rowPerPage;
         // Row height in hundredths is a fifth of the height, or pageSize - 1 when that is not
         // larger; ctype is decremented only for the fallback. With height 200 and pageSize 20,
         // 4000 wins and rows are 40 apart.
         if((bottom - top) * 100 / this.rowsPerPage > ctype * 100)
            row_rowPerPage = (bottom - top) * 100 / this.rowsPerPage;
         else {
            ctype--;
            row_rowPerPage = ctype * 100;
         }

         // Six equal slots per row. A width of 300 gives 5000, so slots are 50 apart.
         int col_rowPerPage = (b1 - a0) * 100 / 6;
         int color_a = style.defaultColor;

         // Adding 50 before dividing rounds the row height to whole units, and 4 is kept as
         // margin. d starts at half the space a row leaves after pageSize, which keeps text near
         // the middle when fitText gives no result.
         int h1 = (row_rowPerPage + 50) / 100 - 4;
         Bounds sz = canvas.fitText("卖", col_rowPerPage / 100 / 4, h1);
         int d = (row_rowPerPage / 100 - host.config.pageSize) / 2;
         int a3;
         if(sz != null){
            canvas.setTextSize(sz.bottom);
            d = sz.top;
            a3 = sz.left;
         } else {
            a3 = 4;
         }
         int row = this.firstRow;
         int b = top;
         // Separators go between rows, never above the first one.
         for (int i = 0; b <= bottom - row_rowPerPage / 100 && i < this.rowsPerPage; ++i, b = row_rowPerPage / 100 + b) {
            if(i > 0 && i < this.rowsPerPage){
               canvas.setColor(style.titleColor);
               canvas.drawLine(a0, b, b1, b);
            }
            int a = a0 + a3;
            // The slot counter advances six per grid row so that it indexes s_a0 directly. Only
            // slots with row % 3 == 0 (0, 3, 6, ...) carry label text.
            for (; row < (i + 1) * 6 && a < b1 && row < this.maxRows; ++row, a += col_rowPerPage / 100) {
               if(row % 3 == 0)
                  canvas.drawTextLine(a, b + d, s_a0[row], color_a, 0);
            }
         }

         if(host != null) {
            PacketBody field = host.quoteBody;
            Block28 ex;
            if(field != null)
               ex = field.stockQuote;
            else
               ex = null;
            // Values need an item and the quoteBody's stock quote. Without them only labels and grid
            // lines are drawn.
            if(item != null && ex != null){
               int uz_ref = item.prevClose;
               short ctype_1 = AppConfig.getPriceScale(item.header.code);
               short a = AppConfig.getPriceDecimals(item.header, 0);
               int pv2 = AppConfig.getCodeValue(item.header.code, ex.volumeUnit);
               // A non-positive volume unit from getCodeValue falls back to 100.
               if(pv2 <= 0) pv2 = 100;
               row = this.firstRow;
               b = top + d;
               // The value baseline is d below each row top. The fit test subtracts d again so it
               // ends on the same row as the label loop.
               for (int i = 0; b - d <= bottom - row_rowPerPage / 100 && row <= this.maxRows && i < this.rowsPerPage; ++i, b += row_rowPerPage / 100) {
                  int x = a0 + a3;
                  for (; row < (i + 1) * 6 && x < b1 && row < this.maxRows; ++row, x += col_rowPerPage / 100) {
                     // Ask prices go to cells[6..10] with flag 1 and bid prices to cells[1..5]
                     // with flag 2, each storing its slot number in count. The cell is handed to
                     // drawLabelWithHit so a touch on that price can be found later. Volumes are
                     // scaled by pv2 and have no hit cell.
                     switch(row){
                        case 1:
                           this.cells[6].count = row;
                           this.cells[6].flag = 1;
                           host.drawLabelWithHit(canvas, ex.ask1Price, uz_ref, ctype_1, a, x, b, -1, false, true, false, false, 0, 0, this.cells[6]);
                           break;
                        case 2:
                           host.drawLabel(canvas, ex.ask1Volume, 0, pv2, 0, x, b, style.currentVolumeColor, false, true, false, false, 0);
                           break;
                        case 4:
                           this.cells[1].count = row;
                           this.cells[1].flag = 2;
                           host.drawLabelWithHit(canvas, ex.bid1Price, uz_ref, ctype_1, a, x, b, -1, false, true, false, false, 0, 0, this.cells[1]);
                           break;
                        case 5:
                           host.drawLabel(canvas, ex.bid1Volume, 0, pv2, 0, x, b, style.currentVolumeColor, false, true, false, false, 0);
                           break;
                        case 7:
                           this.cells[7].count = row;
                           this.cells[7].flag = 1;
                           host.drawLabelWithHit(canvas, ex.ask2Price, uz_ref, ctype_1, a, x, b, -1, false, true, false, false, 0, 0, this.cells[7]);
                           break;
                        case 8:
                           host.drawLabel(canvas, ex.ask2Volume, 0, pv2, 0, x, b, style.currentVolumeColor, false, true, false, false, 0);
                           break;
                        case 10:
                           this.cells[2].count = row;
                           this.cells[2].flag = 2;
                           host.drawLabelWithHit(canvas, ex.bid2Price, uz_ref, ctype_1, a, x, b, -1, false, true, false, false, 0, 0, this.cells[2]);
                           break;
                        case 11:
                           host.drawLabel(canvas, ex.bid2Volume, 0, pv2, 0, x, b, style.currentVolumeColor, false, true, false, false, 0);
                           break;
                        case 13:
                           this.cells[8].count = row;
                           this.cells[8].flag = 1;
                           host.drawLabelWithHit(canvas, ex.ask3Price, uz_ref, ctype_1, a, x, b, -1, false, true, false, false, 0, 0, this.cells[8]);
                           break;
                        case 14:
                           host.drawLabel(canvas, ex.ask3Volume, 0, pv2, 0, x, b, style.currentVolumeColor, false, true, false, false, 0);
                           break;
                        case 16:
                           this.cells[3].count = row;
                           this.cells[3].flag = 2;
                           host.drawLabelWithHit(canvas, ex.bid3Price, uz_ref, ctype_1, a, x, b, -1, false, true, false, false, 0, 0, this.cells[3]);
                           break;
                        case 17:
                           host.drawLabel(canvas, ex.bid3Volume, 0, pv2, 0, x, b, style.currentVolumeColor, false, true, false, false, 0);
                           break;
                        case 19:
                           this.cells[9].count = row;
                           this.cells[9].flag = 1;
                           host.drawLabelWithHit(canvas, ex.ask4Price, uz_ref, ctype_1, a, x, b, -1, false, true, false, false, 0, 0, this.cells[9]);
                           break;
                        case 20:
                           host.drawLabel(canvas, ex.ask4Volume, 0, pv2, 0, x, b, style.currentVolumeColor, false, true, false, false, 0);
                           break;
                        case 22:
                           this.cells[4].count = row;
                           this.cells[4].flag = 2;
                           host.drawLabelWithHit(canvas, ex.bid4Price, uz_ref, ctype_1, a, x, b, -1, false, true, false, false, 0, 0, this.cells[4]);
                           break;
                        case 23:
                           host.drawLabel(canvas, ex.bid4Volume, 0, pv2, 0, x, b, style.currentVolumeColor, false, true, false, false, 0);
                           break;
                        case 25:
                           this.cells[10].count = row;
                           this.cells[10].flag = 1;
                           host.drawLabelWithHit(canvas, ex.ask5Price, uz_ref, ctype_1, a, x, b, -1, false, true, false, false, 0, 0, this.cells[10]);
                           break;
                        case 26:
                           host.drawLabel(canvas, ex.ask5Volume, 0, pv2, 0, x, b, style.currentVolumeColor, false, true, false, false, 0);
                           break;
                        case 28:
                           this.cells[5].count = row;
                           this.cells[5].flag = 2;
                           host.drawLabelWithHit(canvas, ex.bid5Price, uz_ref, ctype_1, a, x, b, -1, false, true, false, false, 0, 0, this.cells[5]);
                           break;
                        case 29:
                           host.drawLabel(canvas, ex.bid5Volume, 0, pv2, 0, x, b, style.currentVolumeColor, false, true, false, false, 0);
                           break;
                        default:
                           break;
                     }
                  }
               }
               if(sz != null)
                  canvas.setTextSize(sz.right);
            } else if(sz != null)
               canvas.setTextSize(sz.right);
         }
      }
   }

   /**
    * Returns the stored object itself, so a caller that changes it changes the panel's rectangle.
    */
   @Override
   public Bounds getQueryParams() {
      return queryParams;
   }

   /**
    * Main stock layout for non-index items with type bits 0x1000 (or no item) and ps 0 or 1. The
    * grid has fourteen rows of three slots: day statistics in the first column, and the depth
    * levels from ask 5 down to bid 5 in the second and third. Order ratio, difference, outer and
    * inner volume close the grid. Status 1 appends tick rows and status 3 swaps in a four-column
    * tick list. Values, hit cells and ticks are drawn only for ps 0.
    */
   public void drawMainColumns(CanvasPainter canvas, int left, int top, int right, int bottom, int color, int ps) {
      BlockInfo item = host.getItemSnapshot();
      if((item != null? (short)StatusWord.getTypeBits(item.header.code) : (short)0x1000) == 0x1000
            && (ps == 1 || ps == 0) && (item == null || !StatusWord.isIndex(item.header.code))){
         String headers[] = {"时间 ", "最新 ", "涨跌 ", "现手 "};
         // The first column holds blanks for the last price, change and percent, then time, open,
         // previous close, high, low, average, volume ratio, current lots, total lots, turnover
         // and amount. The second column holds ask 5 to ask 1, bid 1 to bid 5, order ratio and
         // difference, and outer and inner volume. The third column is blank for their values.
         String col_data[] = {"    ", "卖⑤ ", " ", "    ", "卖④ ", " ", "    ", "卖③ ", " ", "时间 ", "卖② ", " ", "开盘 ", "卖① ", " ", "昨收 ", "买① ", " ", "最高 ", "买② ", " ", "最低 ", "买③ ", " ", "均价 ", "买④ ", " ", "量比 ", "买⑤ ", " ", "现手 ", "委比 ", " ", "总手 ", "委差 ", " ", "换手 ", "外盘 ", " ", "金额 ", "内盘 ", " "};
         this.rowsPerPage = 14;
         this.firstRow = 0;
         this.maxRows = 42;
         // rowCount and labelCount start as copies of the grid sizes, so status 1 can grow
         // rowCount without changing rowsPerPage.
         byte rowCount = this.rowsPerPage;
         byte labelCount = this.maxRows;
         int ctype = host.config.pageSize;
         String timeText = host.getMainPainter().lineView.getCurrentLabel();
         int lastIndex;
         int columns;
         // Status 1 appends lineView's point capacity less one as extra rows and raises lastIndex
         // to match, so slot indexes past 41 map to ticks. With capacity 6, five rows are added,
         // rowCount becomes 19 and lastIndex 47.
         if(host.status == 1){
            int extraRows = host.getMainPainter().lineView.getPointCapacity() - 1;
            lastIndex = labelCount + extraRows;
            columns = 3;
            rowCount += extraRows;
         } else if(host.status != 2 && host.status == 3){
            // tick list only
            rowCount = (byte)host.getMainPainter().lineView.getPointCapacity();
            // Zero rowsPerPage and maxRows make every row a tick row, and drawTickRow then
            // receives the slot index itself as its row.
            this.rowsPerPage = 0;
            this.maxRows = 0;
            lastIndex = rowCount;
            columns = 1;
         } else {
            lastIndex = labelCount;
            columns = 3;
         }
         int rowHeight;
         // Rows split the height evenly, falling back to pageSize - 1 when that is not larger.
         // With height 420 and 14 rows, 3000 against pageSize 20 puts rows 30 apart.
         if((bottom - top) * 100 / rowCount > ctype * 100)
            rowHeight = (bottom - top) * 100 / rowCount;
         else
            rowHeight = (ctype - 1) * 100;
         int colWidth;
         // Status 3 uses the full width for its single column. Otherwise each label column is two
         // fifths of the width, and value x comes from the formula further down.
         if(host.status == 3)
            colWidth = (right - left) * 100;
         else
            colWidth = (right - left) * 100 / 5 * 2;
         int color_a = style.defaultColor;
         // ctype becomes the target text height: the rounded row height less 4 in status 2, the
         // full rounded row height in status 3, and pageSize otherwise.
         if(host.status == 2)
            ctype = (rowHeight + 50) / 100 - 4;
         else if(host.status == 3)
            ctype = (rowHeight + 50) / 100 + 0;
         Bounds sz;
         // In status 3 the label is fitted into a ninth of the width (colWidth * 4 / 9 / 4);
         // otherwise it is fitted into a quarter column.
         if(host.status == 3)
            sz = canvas.fitText("最新 ", colWidth * 4 / 9 / 4 / 100, ctype);
         else
            sz = canvas.fitText("最新 ", colWidth / 4 / 100, ctype);
         int a0;
         int d;
         if(sz != null){
            canvas.setTextSize(sz.bottom);
            d = sz.top;
            a0 = sz.left;
         } else {
            a0 = 4;
            d = 2;
         }
         Point size = canvas.measureText(headers[0]);
         int row = this.firstRow;
         // Tick list: full-width separators every row from the second. Then four headers (time,
         // last, change, volume) at quarter-width steps, the first inset by 4. top then moves down
         // one row less half of d, so tick rows start under the header.
         if(host.status == 3){
            canvas.setColor(style.titleColor);
            for (int y = rowHeight / 100 + top; y <= bottom - rowHeight / 100 && 0 < rowCount - 1; y += rowHeight / 100) {
               canvas.drawLine(left, y, right, y);
            }
            int headerWidth = (right - left) * 100 / 4;
            canvas.setColor(style.headerColor);
            int k = 0;
            for (int x = left; x < right && k < 4; x = headerWidth / 100 + x, k++) {
               canvas.drawTextLine(x + (k == 0 ? 4 : 0), top + d / 2, headers[k], -1, 0);
            }
            top = rowHeight / 100 + top - d / 2;
         } else {
            int y = top;
            // Rows below rowsPerPage get labels and separators that start at the second column,
            // leaving the first column open where the last price and change span two rows. The
            // extra tick rows of status 1 get a full-width line and no labels.
            for (int i = 0; y <= bottom - rowHeight / 100 && i < rowCount; i++, y = rowHeight / 100 + y) {
               if(i < this.rowsPerPage){
                  int j = 0;
                  int x = left;
                  while (x < right && row < this.maxRows) {
                     if(j >= columns)
                        break;
                     if(i > 0 && i < this.rowsPerPage){
                        canvas.setColor(style.titleColor);
                        canvas.drawLine(colWidth / 100 + left, y, right, y);
                     }
                     canvas.drawTextLine(x + a0, y + d, col_data[row], color_a, 0);
                     row++;
                     x = colWidth / 100 + x;
                     j++;
                  }
               } else {
                  canvas.setColor(style.titleColor);
                  canvas.drawLine(left, y, right, y);
               }
            }
         }
         // Values need the quoteBody's stock quote and an item. Without them only labels and grid are
         // drawn, and the text size is restored.
         if(host.quoteBody != null && host.quoteBody.stockQuote != null){
            Block28 ex = host.quoteBody.stockQuote;
            if(item != null && ex != null){
               int uz_ref = item.prevClose;
               short ctype_1 = AppConfig.getPriceScale(item.header.code);
               short a = AppConfig.getPriceDecimals(item.header, 0);
               int pv2 = AppConfig.getCodeValue(item.header.code, ex.volumeUnit);
               int volumeUnit;
               // volumeUnit is 100 for codes whose high bits are 4352 and low nibble 10, otherwise
               // pv2 as returned, read before pv2 falls back to 100 below. It divides only the
               // depth volumes and the order difference; totals, averages and inner and outer
               // volumes use pv2.
               if(StatusWord.getHighBits(item.header.code) == 4352 && StatusWord.getLowNibble(item.header.code) == 10)
                  volumeUnit = 100;
               else
                  volumeUnit = pv2;
               if(pv2 <= 0) pv2 = 100;
               byte startIndex = this.firstRow;
               Bounds value_qsize;
               // Change and percent samples are fitted only outside status 3, because the tick
               // list has no such slots.
               if(host.status != 3){
                  String sz1 = AppConfig.formatValue(ex.last - uz_ref, 0, ctype_1, a, 0x01F1);
                  sz1 += "A";
                  String sz2 = AppConfig.formatValue((ex.last - uz_ref) * 100, 0, uz_ref, 2, 0x01F1);
                  sz2 += "%";
                  value_qsize = canvas.fitText(sz1.length() <= sz2.length()? sz2 : sz1, colWidth / 100 / 2 - 4, rowHeight / 100 - d);
               } else {
                  value_qsize = null;
               }
               if(ps == 0){
                  int y = top + d;
                  int index = startIndex;
                  // index walks the slot numbers across all rows and columns up to lastIndex
                  // inclusive, and advances once per slot whether or not the slot draws.
                  for (int i = 0; y - d <= bottom - rowHeight / 100 && index <= lastIndex && i < rowCount; i++, y += rowHeight / 100) {
                     int x = left + size.xPos / 2;
                     for (int j = 0; x < right && index <= lastIndex && j < columns; j++, x += colWidth / 100) {
                        // On extra rows, status 2 skips each slot. While editing, one tick line is
                        // drawn per row from the row's x with row index - maxRows, and the column
                        // loop ends; in status 1 the first extra row therefore shows buffer slot
                        // 1. Outside editing the slot reaches the switch, which has no case past
                        // 41.
                        if(i >= this.rowsPerPage && index <= lastIndex){
                           if(host.status == 2){
                              index++;
                              continue;
                           }
                           if(host.isEditing()){
                              drawTickRow(canvas, x - size.xPos / 2, right, y + d, index - this.maxRows, item.header.code, uz_ref, ctype_1, a, pv2,
                                    (byte)4);
                              index++;
                              break;
                           }
                        }
                        // align each value with its label column
                        if(index % 3 == 0)
                           x = left + colWidth / 100 / 2;
                        else
                           x = colWidth / 100 + left + colWidth / 100 / 2 * (index % 3);
                        // With width 250, colWidth is 10000, so labels sit at left, left + 100 and
                        // left + 200. Values of the first column go to left + 50, the second to
                        // left + 150 and the third to left + 200.
                        switch(index){
                           // The last price spans two rows at the left and records its rectangle
                           // in cells[0] with flag 1, so a touch on it is reported too.
                           case 0:
                              this.cells[0].count = index;
                              this.cells[0].flag = 1;
                              host.drawLabelFull(canvas, ex.last, uz_ref, ctype_1, a, left, y, -1, false, true, false, false, 0, 0,
                                    this.cells[0], colWidth / 100 - left, rowHeight / 100 * 2);
                              break;
                           case 1:
                              this.cells[10].count = index;
                              this.cells[10].flag = 1;
                              host.drawLabelWithHit(canvas, ex.ask5Price, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0, 0, this.cells[10]);
                              break;
                           case 2:
                              host.drawLabel(canvas, ex.ask5Volume, 0, volumeUnit, 0, x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           // Change drawn below the last price in the fitted size. A non-positive
                           // last price draws zero with style 0.
                           case 3: {
                              int _x = left + a0;
                              int t = y + rowHeight / 100;
                              if(value_qsize != null){
                                 canvas.setTextSize(value_qsize.bottom);
                                 _x = left + value_qsize.left;
                                 t = rowHeight / 100 + y + value_qsize.top - d;
                              }
                              if(ex.last <= 0)
                                 host.drawLabelWithGap(canvas, 0, 0, ctype_1, a, _x, t, -1, true, true, false, false, 0, 0);
                              else
                                 host.drawLabelWithGap(canvas, ex.last - uz_ref, 0, ctype_1, a, _x, t, -1, true, true, false, false, 0, 0x01F1);
                              if(value_qsize != null) canvas.setTextSize(value_qsize.right);
                              break;
                           }
                           case 4:
                              this.cells[9].count = index;
                              this.cells[9].flag = 1;
                              host.drawLabelWithHit(canvas, ex.ask4Price, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0, 0, this.cells[9]);
                              break;
                           case 5:
                              host.drawLabel(canvas, ex.ask4Volume, 0, volumeUnit, 0, x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           // Percent change colored up or down against uz_ref. color_a is reset to
                           // flat first, so a color from an earlier slot cannot carry over.
                           case 6: {
                              int _x0 = colWidth / 100 / 2 + (left + a0);
                              int t0;
                              if(value_qsize != null){
                                 canvas.setTextSize(value_qsize.bottom);
                                 int valueLeft = value_qsize.left + left;
                                 _x0 = colWidth / 100 / 2 + valueLeft;
                                 t0 = value_qsize.top + y - d;
                              } else {
                                 t0 = y;
                              }
                              color_a = style.flatColor;
                              String a2z;
                              if(ex.last <= 0){
                                 a2z = AppConfig.formatValue(0, 0, uz_ref, 2, 0);
                              } else {
                                 a2z = AppConfig.formatValue((ex.last - uz_ref) * 100, 0, uz_ref, 2, 0x01F1);
                                 a2z += "%";
                                 if(ex.last > uz_ref)
                                    color_a = style.upColor;
                                 else if(ex.last < uz_ref)
                                    color_a = style.downColor;
                              }
                              canvas.drawTextLine(_x0, t0, a2z, color_a, 0);
                              if(value_qsize != null) canvas.setTextSize(value_qsize.right);
                              break;
                           }
                           case 7:
                              this.cells[8].count = index;
                              this.cells[8].flag = 1;
                              host.drawLabelWithHit(canvas, ex.ask3Price, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0, 0, this.cells[8]);
                              break;
                           case 8:
                              host.drawLabel(canvas, ex.ask3Volume, 0, volumeUnit, 0, x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           // Shows lineView's current label. An empty string draws nothing.
                           case 9:
                              color_a = style.flatColor;
                              if(timeText.length() > 0)
                                 canvas.drawTextLine(x, y, timeText, color_a, 0);
                              break;
                           case 10:
                              this.cells[7].count = index;
                              this.cells[7].flag = 1;
                              host.drawLabelWithHit(canvas, ex.ask2Price, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0, 0, this.cells[7]);
                              break;
                           case 11:
                              host.drawLabel(canvas, ex.ask2Volume, 0, volumeUnit, 0, x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           case 12:
                              host.drawLabel(canvas, ex.open, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0);
                              break;
                           case 13:
                              this.cells[6].count = index;
                              this.cells[6].flag = 1;
                              host.drawLabelWithHit(canvas, ex.ask1Price, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0, 0, this.cells[6]);
                              break;
                           case 14:
                              host.drawLabel(canvas, ex.ask1Volume, 0, volumeUnit, 0, x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           case 15:
                              host.drawLabel(canvas, uz_ref, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0);
                              break;
                           case 16:
                              this.cells[1].count = index;
                              this.cells[1].flag = 2;
                              host.drawLabelWithHit(canvas, ex.bid1Price, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0, 0, this.cells[1]);
                              break;
                           case 17:
                              host.drawLabel(canvas, ex.bid1Volume, 0, volumeUnit, 0, x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           case 18:
                              host.drawLabel(canvas, ex.high, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0);
                              break;
                           case 19:
                              this.cells[2].count = index;
                              this.cells[2].flag = 2;
                              host.drawLabelWithHit(canvas, ex.bid2Price, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0, 0, this.cells[2]);
                              break;
                           case 20:
                              host.drawLabel(canvas, ex.bid2Volume, 0, volumeUnit, 0, x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           case 21:
                              host.drawLabel(canvas, ex.low, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0);
                              break;
                           case 22:
                              this.cells[3].count = index;
                              this.cells[3].flag = 2;
                              host.drawLabelWithHit(canvas, ex.bid3Price, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0, 0, this.cells[3]);
                              break;
                           case 23:
                              host.drawLabel(canvas, ex.bid3Volume, 0, volumeUnit, 0, x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           case 24: {
                              // average price from amount and volume
                              int pos = 0;
                              if(ex.volume != 0){
                                 // For amount 1.0e6, ctype_1 1000, volume 20000 and pv2 100, the
                                 // divisor is 20000 and the average is 50000 before scaling. Codes
                                 // with low nibble 3 then multiply it by 10 when their code bits
                                 // are 256 and by 100 otherwise. Zero volume shows 0.
                                 pos = (int)((double)Float.intBitsToFloat(ex.amountBits) * ctype_1
                                       / (ex.volume * 100.0 / pv2));
                                 if(StatusWord.getLowNibble(item.header.code) == 3){
                                    if(StatusWord.getCodeBits(item.header.code) == 256)
                                       pos *= 10;
                                    else
                                       pos *= 100;
                                 }
                              }
                              host.drawLabel(canvas, pos, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0);
                              break;
                           }
                           case 25:
                              this.cells[4].count = index;
                              this.cells[4].flag = 2;
                              host.drawLabelWithHit(canvas, ex.bid4Price, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0, 0, this.cells[4]);
                              break;
                           case 26:
                              host.drawLabel(canvas, ex.bid4Volume, 0, volumeUnit, 0, x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           case 27: {
                              // volume ratio
                              if(item.total > 0){
                                 // Only the first short of lastSlot, the minute slot, is used as
                                 // the reference. The ratio is value4 * pv2 * 240 / (ref * total),
                                 // computed in float and shown divided by pv2 * pv2 with two
                                 // decimals. A zero ref with non-zero value4 gives an infinite
                                 // float, which the int cast turns into Integer.MAX_VALUE.
                                 short ref_totalvol = ByteUtils.intToShorts(host.quoteSummary.lastSlot)[0];
                                 int pai_value = (int)((float)ex.volume * pv2 * 240.0F / ((float)ref_totalvol * item.total));
                                 host.drawLabel(canvas, pai_value, 0, pv2 * pv2, 2, x, y, -1, false, true, false, false,
                                       0);
                                 break;
                              }
                              // Reached when item.total is not positive; a plain zero is drawn.
                              host.drawLabel(canvas, 0, 0, 1, 0, x, y, -1, false, true, false, false, 0);
                              break;
                           }
                           case 28:
                              this.cells[5].count = index;
                              this.cells[5].flag = 2;
                              host.drawLabelWithHit(canvas, ex.bid5Price, uz_ref, ctype_1, a, x, y, -1, false, true, false, false, 0, 0, this.cells[5]);
                              break;
                           case 29:
                              host.drawLabel(canvas, ex.bid5Volume, 0, volumeUnit, 0, x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           case 30:
                              // Current lots come from quoteSummary, not from the stock quote,
                              // scaled by pv2.
                              host.drawLabel(canvas, host.quoteSummary.currentVolume, 0, pv2, 0, x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           case 32: {
                              // Order ratio in hundredths of a percent, rounded half away from
                              // zero. ask_ref sums the five bid volumes and bid_ref the five ask
                              // volumes, so a heavier bid side is positive. Bids 700 and asks 300
                              // give 4000; bids 1 and asks 2 give -3333.33, which becomes -3333.
                              // The result is formatted against 100 with two decimals, and equal
                              // sides or an empty book show zero.
                              int bs_dis = 0;
                              int ask_ref = ex.bid1Volume + ex.bid2Volume + ex.bid3Volume + ex.bid4Volume + ex.bid5Volume;
                              int bid_ref = ex.ask1Volume + ex.ask2Volume + ex.ask3Volume + ex.ask4Volume + ex.ask5Volume;
                              int bs_diff = ask_ref - bid_ref;
                              int bs_total = ask_ref + bid_ref;
                              String a2z;
                              if(bs_total != 0 && bs_diff != 0){
                                 double bs = bs_diff * 10000.0 / bs_total;
                                 if(bs > 0.0) {
                                    color_a = style.upColor;
                                    bs_dis = (int)(bs + 0.5);
                                 } else if(bs == 0.0) {
                                    color_a = style.flatColor;
                                 } else {
                                    color_a = style.downColor;
                                    bs_dis = (int)(bs - 0.5);
                                 }
                                 a2z = AppConfig.formatValue(bs_dis, 0, 100, 2);
                                 a2z += "%";
                              } else {
                                 a2z = AppConfig.formatValue(0L, 0, 0, 0);
                              }
                              canvas.drawTextLine(x, y, a2z.substring(1), color_a, 0);
                              break;
                           }
                           case 33: {
                              // Total volume divided by pv2, shown with 亿 over 100,000,000, with 万
                              // and two decimals over 10,000, or as the plain number.
                              int cc = ex.volume / pv2;
                              String a2z;
                              if(cc > 100000000){
                                 a2z = AppConfig.formatValue(cc, 0, 100000000, 2, 0);
                                 a2z += "亿";
                              } else if(cc > 10000){
                                 a2z = AppConfig.formatValue(cc, 0, 10000, 2);
                                 a2z += "万";
                              } else {
                                 a2z = AppConfig.formatValue(cc, 0, 1, 0);
                              }
                              canvas.drawTextLine(x, y, a2z.substring(1), style.cyanBrightColor, 0);
                              break;
                           }
                           case 35: {
                              // Order difference: bid volumes minus ask volumes, divided by
                              // volumeUnit. Bids 700, asks 300 and volumeUnit 100 show 4.
                              int pa_num = (ex.bid1Volume + ex.bid2Volume + ex.bid3Volume + ex.bid4Volume + ex.bid5Volume
                                    - (ex.ask1Volume + ex.ask2Volume + ex.ask3Volume + ex.ask4Volume + ex.ask5Volume)) / volumeUnit;
                              host.drawLabel(canvas, pa_num, 0, 1, 0, x, y, -1, false, true, false, false, 0);
                              break;
                           }
                           case 36: {
                              // turnover rate
                              long turnover = ex.volume;
                              String tn_value;
                              // The test is on the raw int bits. Any positive float except the
                              // smallest subnormal has bits above 1, while zero and negative
                              // floats do not, so only a positive divisor is used. Volume 5000
                              // over 100000.0 gives 5 + 0.5, truncated to 5, then formatted
                              // against 100 with two decimals.
                              if(host.selectedIndex > 1){
                                 tn_value = AppConfig.formatValue((long)(turnover * 100.0
                                       / Float.intBitsToFloat(host.selectedIndex) + 0.5), 0, 100, 2);
                                 tn_value += "%";
                              } else {
                                 tn_value = AppConfig.formatValue(0L, 0, 0, 0);
                              }
                              canvas.drawTextLine(x, y, tn_value.substring(1), style.cyanBrightColor, 0);
                              break;
                           }
                           case 38: {
                              // A zero quoteSummary outer volume falls back to a plain 0 label instead of
                              // the colored, scaled text.
                              if(host.quoteSummary.outerVolume != 0){
                                 int cc = host.quoteSummary.outerVolume / pv2;
                                 String a2z;
                                 if(cc > 100000000){
                                    a2z = AppConfig.formatValue(cc, 0, 100000000, 2, 0);
                                    a2z += "亿";
                                 } else if(cc > 10000){
                                    a2z = AppConfig.formatValue(cc, 0, 10000, 2);
                                    a2z += "万";
                                 } else {
                                    a2z = AppConfig.formatValue(cc, 0, 1, 0);
                                 }
                                 canvas.drawTextLine(x, y, a2z.substring(1), style.upColor, 0);
                                 break;
                              }
                              host.drawLabel(canvas, 0, 0, pv2, 0, x, y, -1, false, true, false, false, 0);
                              break;
                           }
                           case 39: {
                              // The amount is held as float bits and truncated to long. It is
                              // shown in 亿 above 100,000,000 with two decimals, in 万 above 10,000,
                              // or plainly, in the blue color.
                              long al = (long)Float.intBitsToFloat(ex.amountBits);
                              String a2z;
                              if(al > 100000000L){
                                 a2z = AppConfig.formatValue(al, 0, 100000000, 2, 0);
                                 a2z += "亿";
                              } else if(al > 10000L){
                                 a2z = AppConfig.formatValue(al, 0, 10000, 0);
                                 a2z += "万";
                              } else {
                                 a2z = AppConfig.formatValue(al, 0, 1, 0);
                              }
                              canvas.drawTextLine(x, y, a2z.substring(1), style.blueColor, 0);
                              break;
                           }
                           case 41: {
                              // A zero quoteSummary inner volume falls back to a plain 0 label in the same
                              // way.
                              if(host.quoteSummary.innerVolume != 0){
                                 int cc = host.quoteSummary.innerVolume / pv2;
                                 String a2z;
                                 if(cc > 100000000){
                                    a2z = AppConfig.formatValue(cc, 0, 100000000, 2, 0);
                                    a2z += "亿";
                                 } else if(cc > 10000){
                                    a2z = AppConfig.formatValue(cc, 0, 10000, 2);
                                    a2z += "万";
                                 } else {
                                    a2z = AppConfig.formatValue(cc, 0, 1, 0);
                                 }
                                 canvas.drawTextLine(x, y, a2z.substring(1), style.downColor, 0);
                                 break;
                              }
                              host.drawLabel(canvas, 0, 0, pv2, 0, x, y, -1, false, true, false, false, 0);
                              break;
                           }
                           default:
                              break;
                        }
                        index++;
                     }
                  }
               }
               // Sets the text size back to the fitted result's right value once all values are
               // drawn.
               if(sz != null)
                  canvas.setTextSize(sz.right);
            } else if(sz != null)
               canvas.setTextSize(sz.right);
         }
      }
   }

   /**
    * True only in preview mode when a marked cell contains the point. findTouchedRow runs only
    * after isPreview() holds, so outside preview no message is forwarded.
    */
   public boolean isTouchingRow(int x, Point Point) {
      return host.isPreview() && findTouchedRow(x, Point) != 0;
   }

   /**
    * Scans the hit cells in index order (cells[0] for the last price, then bids 1 to 5, then asks
    * 1 to 5) and takes the first whose flag is non-zero and whose rectangle contains the point.
    * That cell is forwarded with message 3813 and argument 7, and i + 1 is returned so that 0
    * means no hit. A null array or no match returns 0 without forwarding.
    */
   public int findTouchedRow(int x, Point Point){
      if(cells == null) return 0;
      for(int i = 0; i < this.visibleRows && i < cells.length; ++i){
         if(this.cells[i].flag != 0 && this.cells[i].bounds.contains(Point.xPos, Point.yPos)){
            MessageRouter.forwardMessage(3813, this.cells[i], 7);
            return i + 1;
         }
      }
      return 0;
   }

   /**
    * Layout for items with type bits 0x4000 and ps 0: thirteen rows of three slots. Ask 1, bid 1
    * and day statistics fill the left and middle columns, and contract figures fill the rest of
    * the middle. Before drawing, a host in status 3 is moved to status 2, and the host keeps that
    * change. Values come from host.quoteBody.futuresQuote.
    */
   public void drawPositionColumns(CanvasPainter canvas, int left, int top, int right, int bottom, int color, int ps) {
      BlockInfo item = host.getItemSnapshot();
      if((item != null? (short)StatusWord.getTypeBits(item.header.code) : (short)0x1000) == 0x4000 && ps == 0){
         if(host.status == 3) host.status = 2;

         // Left column: blanks for the big price, then open, previous settlement, high, low, total
         // lots, position, current lots, inner, outer and previous close. Middle column: ask 1,
         // bid 1, previous position, current settlement, today's close, historical high and low,
         // limit up and down, and long and short open and close. Right column: blank.
         String Strings[] = {"    ", "卖①   ", " ", "    ", "买①   ", " ", "    ", "昨持仓 ", " ", "开盘 ", "现结算 ", " ", "昨结 ", "今收盘 ", " ", "最高 ", "史最高 ", " ", "最低 ", "史最低 ", " ",
               "总手 ", "涨停板 ", " ", "持仓 ", "跌停板 ", " ", "现手 ", "多头开 ", " ", "内盘 ", "多头平 ", " ", "外盘 ", "空头开 ", " ", "昨收 ", "空头平 ", " "};
         int ctype = host.config.pageSize;
         this.maxRows = 39;
         // 39 / 3 is 13 with no remainder, so the increment below is skipped and there are 13
         // rows.
         this.rowsPerPage = (byte)(this.maxRows / 3);
         if(this.maxRows % 3 != 0)
            this.rowsPerPage++;
         if(host.status != 2){
            short status = host.status;
         }

         int rowHeight;
         // A thirteenth of the height per row, with the same pageSize - 1 fallback as the other
         // painters.
         if((bottom - top) * 100 / 13 > ctype * 100)
            rowHeight = (bottom - top) * 100 / 13;
         else rowHeight = (ctype - 1) * 100;

         // Each column is a third of the width, or two fifths in status 2, matching the value
         // placement used by drawMainColumns.
         int colWidth = (right - left) * 100 / 3;
         if(host.status == 2)
            colWidth = (right - left) * 100 / 5 * 2;
         int color_a = style.defaultColor;
         int row = this.firstRow * 3;
         // Adding 50 rounds the row height to whole units. Status 2 fits text to that less 8;
         // other statuses fit to pageSize.
         int h = host.status == 2 ? (rowHeight + 50) / 100 - 8 : ctype;
         Bounds sz = canvas.fitText("昨", colWidth / 6 / 100, h);
         if(sz != null){
            canvas.setTextSize(sz.bottom);
         }
         Point size = canvas.measureText("昨持仓 ");
         if(host.status != 3){
            int y = top;
            for (int i = 0; y <= bottom - rowHeight / 100 && row < this.maxRows && i < 13; i++, y = rowHeight / 100 + y) {
               int j = 0;
               int a = left;
               while (a < right && row < this.maxRows && j < 3) {
                  if(i > 0){
                     canvas.setColor(style.titleColor);
                     canvas.drawLine(colWidth / 100 + left, y, right, y);
                  }
                  // The middle labels for previous position, today's close, historical high and
                  // low, long close and short open are not drawn, but their slots still advance
                  // row.
                  switch(row){
                     case 7:
                     case 13:
                     case 16:
                     case 19:
                     case 31:
                     case 34:
                        break;
                     default:
                        // Labels use a fixed inset of 4 rather than the fitted insets.
                        canvas.drawTextLine(a + 4, y + 4, Strings[row], color_a, 0);
                        break;
                  }
                  row++;
                  j++;
                  a = colWidth / 100 + a;
               }
            }
         }
         // Values need the futures quote and an item. Without them only labels appear and the text
         // size is set back.
         if(host != null && host.quoteBody != null && host.quoteBody.futuresQuote != null){
            MarketExtras ex = host.quoteBody.futuresQuote;
            if(item != null && ex != null){
               // The reference value here is ex.int11 rather than item.prevClose. Row 36 shows the
               // same field.
               int uz_ref = ex.int11;
               short ctype_1 = AppConfig.getPriceScale(item.header.code);
               short a = AppConfig.getPriceDecimals(item.header, 0);
               int pv2 = AppConfig.getCodeValue(item.header.code, ex.int18);
               row = this.firstRow * 3;
               String sz1 = AppConfig.formatValue(ex.int04 - uz_ref, 0, ctype_1, a, 0x01F1);
               sz1 += "A0";

               String sz2 = AppConfig.formatValue((ex.int04 - uz_ref) * 100, 0, uz_ref, 2, 0x01F1);
               sz2 += "%";
               // The longer sample, preferring the percent text on a tie, is fitted into half a
               // column less 4 and one row less 4, and the result sizes the change and percent
               // slots.
               Bounds value_qsize = canvas.fitText(sz1.length() <= sz2.length()? sz2 : sz1, colWidth / 100 / 2 - 4, rowHeight / 100 - 4);
               int y = top + 4;
               for (int i = 0; y <= bottom - rowHeight / 100 && row <= this.maxRows && i < 13; i++, y += rowHeight / 100) {
                  // Values start one full label width from the left, but the column formula below
                  // replaces a_x for every slot that reaches the switch.
                  int a_x = left + size.xPos;
                  for (int j = 0; a_x < right && row <= this.maxRows && j < 3; j++, a_x += colWidth / 100) {
                     if(i >= this.rowsPerPage && row <= this.maxRows && host.status == 2){
                        row++;
                     } else {
                        if(row % 3 == 0)
                           a_x = left + colWidth / 100 / 2;
                        else
                           a_x = colWidth / 100 + left + colWidth / 100 / 2 * (row % 3);
                        // Slots 10, 22, 25, 28 and 37 are moved right by a sixth of a column, so
                        // the current settlement, limit up, limit down, long open and short close
                        // values clear their longer labels.
                        switch(row){
                           case 0:
                              // Big last price, two rows high at the left edge, with no hit cell.
                              host.drawLabelFull(canvas, ex.int04, uz_ref, ctype_1, a, left, y, -1, false, true, false, false, 0, 0,
                                    null, colWidth / 100 - left, rowHeight / 100 * 2);
                              break;
                           case 1:
                              host.drawLabel(canvas, ex.int09, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 2:
                              host.drawLabel(canvas, ex.int10, 0, pv2, 0, a_x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           case 3: {
                              int _x = left + 4;
                              int t = y + rowHeight / 100;
                              if(value_qsize != null){
                                 canvas.setTextSize(value_qsize.bottom);
                                 _x = left + value_qsize.left;
                                 t = rowHeight / 100 + y + value_qsize.top - 4;
                              }
                              // A non-positive int04 draws a zero change. Otherwise the difference
                              // from uz_ref is drawn with style 0x01F1.
                              if(ex.int04 <= 0)
                                 host.drawLabelWithGap(canvas, 0, 0, ctype_1, a, _x, t, -1, false, true, false, false, 0, 0);
                              else
                                 host.drawLabelWithGap(canvas, ex.int04 - uz_ref, 0, ctype_1, a, _x, t, -1, true, true, true, false, 0, 0x01F1);
                              if(value_qsize != null) canvas.setTextSize(value_qsize.right);
                              break;
                           }
                           case 4:
                              host.drawLabel(canvas, ex.int07, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 5:
                              host.drawLabel(canvas, ex.int08, 0, pv2, 0, a_x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           case 6: {
                              int _x0 = colWidth / 100 / 2 + (left + 4);
                              int t0;
                              if(value_qsize != null){
                                 canvas.setTextSize(value_qsize.bottom);
                                 int valueLeft = value_qsize.left + left;
                                 _x0 = colWidth / 100 / 2 + valueLeft;
                                 t0 = value_qsize.top + y - 4;
                              } else {
                                 t0 = y;
                              }
                              int color_c = style.flatColor;
                              String a2z;
                              if(ex.int04 <= 0){
                                 a2z = AppConfig.formatValue(0, 0, uz_ref, 2, 0);
                              } else {
                                 a2z = AppConfig.formatValue((ex.int04 - uz_ref) * 100, 0, uz_ref, 2, 0x01F1);
                                 a2z += "%";
                                 if(ex.int04 > uz_ref)
                                    color_c = style.upColor;
                                 else if(ex.int04 < uz_ref)
                                    color_c = style.downColor;
                              }
                              canvas.drawTextLine(_x0, t0, a2z, color_c, 0);
                              if(value_qsize != null) canvas.setTextSize(value_qsize.right);
                              break;
                           }
                           case 9:
                              host.drawLabel(canvas, ex.int01, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 10:
                              host.drawLabel(canvas, ex.int12, uz_ref, ctype_1, a, a_x + colWidth / 6 / 100, y, -1, false, true, false,
                                    false, 0);
                              break;
                           case 12:
                              host.drawLabel(canvas, uz_ref, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 15:
                              host.drawLabel(canvas, ex.int02, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 18:
                              host.drawLabel(canvas, ex.int03, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 21:
                              host.drawLabel(canvas, ex.int05, 0, pv2, 0, a_x, y, style.cyanBrightColor, false, true, false, false, 0);
                              break;
                           case 22:
                              host.drawLabel(canvas, ex.int16, uz_ref, ctype_1, a, a_x + colWidth / 6 / 100, y, -1, false, true, false,
                                    false, 0);
                              break;
                           case 24:
                              host.drawLabel(canvas, ex.int06, 0, pv2, 0, a_x, y, style.cyanBrightColor, false, true, false, false, 0);
                              break;
                           case 25:
                              host.drawLabel(canvas, ex.int17, uz_ref, ctype_1, a, a_x + colWidth / 6 / 100, y, -1, false, true, false,
                                    false, 0);
                              break;
                           case 27:
                              host.drawLabel(canvas, host.quoteSummary.currentVolume, 0, pv2, 0, a_x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           case 28:
                              host.drawLabel(canvas, ex.int20, uz_ref, ctype_1, a, a_x + colWidth / 6 / 100, y, -1, false, true, false,
                                    false, 0);
                              break;
                           case 30:
                              // Inner volume in the down color, and outer volume at slot 33 in the
                              // default color. Either one falls back to a plain zero when
                              // quoteSummary holds 0.
                              if(host.quoteSummary.innerVolume != 0){
                                 host.drawLabel(canvas, host.quoteSummary.innerVolume, 0, pv2, 0, a_x, y, style.downColor, false, true, false, false,
                                       0);
                                 break;
                              }
                              host.drawLabel(canvas, 0, 0, pv2, 0, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 33:
                              if(host.quoteSummary.outerVolume != 0){
                                 host.drawLabel(canvas, host.quoteSummary.outerVolume, 0, pv2, 0, a_x, y, -1, false, true, false, false, 0);
                                 break;
                              }
                              host.drawLabel(canvas, 0, 0, pv2, 0, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 36:
                              host.drawLabel(canvas, ex.int11, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 37:
                              host.drawLabel(canvas, ex.int23, uz_ref, ctype_1, a, a_x + colWidth / 6 / 100, y, -1, false, true, false,
                                    false, 0);
                              break;
                           default:
                              break;
                        }
                        row++;
                     }
                  }
               }
               if(sz != null)
                  canvas.setTextSize(sz.right);
            } else if(sz != null)
               canvas.setTextSize(sz.right);
         }
      }
   }

   /**
    * Same thirteen-by-three grid as drawPositionColumns, for items with type bits 0x5000. It draws
    * for ps 1 as well as 0, and draws values for both. Only ask 1 and bid 1 appear in the middle
    * column; the contract figures there are left out. Text uses the fitted insets a0 and a1, and
    * status 3 is moved to 2 as in drawPositionColumns.
    */
   public void drawOpenColumns(CanvasPainter canvas, int left, int top, int right, int bottom, int color, int ps) {
      BlockInfo item = host.getItemSnapshot();
      if((item != null? (short)StatusWord.getTypeBits(item.header.code) : (short)0x1000) == 0x5000
            && (ps == 1 || ps == 0)){
         if(host.status == 3) host.status = 2;

         // The first label begins with a tab, and its measured width sets where values begin in
         // each row.
         String Strings[] = {"\t   ", "卖①   ", " ", "    ", "买①   ", " ", "    ", "昨持仓 ", " ", "开盘 ", "现结算 ", " ", "昨结 ", "今收盘 ", " ", "最高 ", "史最高 ", " ", "最低 ", "史最底 ", " ",
               "总手 ", "涨停板 ", " ", "持仓 ", "跌停板 ", " ", "现手 ", "多头开 ", " ", "内盘 ", "多头平 ", " ", "外盘 ", "空头开 ", " ", "昨收 ", "空头平 ", " "};
         int ctype = host.config.pageSize;
         this.maxRows = 39;
         this.rowsPerPage = (byte)(this.maxRows / 3);
         if(this.maxRows % 3 != 0)
            this.rowsPerPage++;
         if(host.status != 2){
            short status = host.status;
         }

         int rowHeight;
         if((bottom - top) * 100 / 13 > ctype * 100)
            rowHeight = (bottom - top) * 100 / 13;
         else rowHeight = (ctype - 1) * 100;

         int colWidth = (right - left) * 100 / 3;
         if(host.status == 2)
            colWidth = (right - left) * 100 / 5 * 2;
         int color_a = style.defaultColor;
         Point size = canvas.measureText(Strings[0]);
         int row = this.firstRow * 3;
         int h = host.status == 2 ? (rowHeight + 50) / 100 - 8 : ctype;
         Bounds sz = canvas.fitText("开盘 ", colWidth / 4 / 100, h);
         int a0;
         int a1;
         if(sz != null){
            canvas.setTextSize(sz.bottom);
            a0 = sz.left;
            a1 = sz.top;
         } else {
            a0 = 4;
            a1 = 4;
         }
         if(host.status != 3){
            int y = top;
            for (int i = 0; y <= bottom - rowHeight / 100 && row < this.maxRows && i < 13; i++, y = rowHeight / 100 + y) {
               int j = 0;
               int a = left;
               while (a < right && row < this.maxRows && j < 3) {
                  if(i > 0){
                     canvas.setColor(style.titleColor);
                     canvas.drawLine(colWidth / 100 + left, y, right, y);
                  }
                  switch(row){
                     // Every middle-column label from slot 7 onward is skipped, so only ask 1 and
                     // bid 1 remain there.
                     case 7:
                     case 10:
                     case 13:
                     case 16:
                     case 19:
                     case 22:
                     case 25:
                     case 28:
                     case 31:
                     case 34:
                     case 37:
                        break;
                     default:
                        canvas.drawTextLine(a + a0, y + a1, Strings[row], color_a, 0);
                        break;
                  }
                  row++;
                  j++;
                  a = colWidth / 100 + a;
               }
            }
         }
         if(host != null && host.quoteBody != null && host.quoteBody.futuresQuote != null){
            MarketExtras ex = host.quoteBody.futuresQuote;
            if(item != null && ex != null){
               // Unlike drawPositionColumns, the reference value here is item.prevClose.
               int uz_ref = item.prevClose;
               short ctype_1 = AppConfig.getPriceScale(item.header.code);
               short a = AppConfig.getPriceDecimals(item.header, 0);
               int pv2 = AppConfig.getCodeValue(item.header.code, ex.int18);
               row = this.firstRow * 3;
               String sz1 = AppConfig.formatValue(ex.int04 - uz_ref, 0, ctype_1, a, 0x01F1);
               sz1 += "A";

               String sz2 = AppConfig.formatValue((ex.int04 - uz_ref) * 100, 0, uz_ref, 2, 0x01F1);
               sz2 += "%";
               // Same sample fit as in drawPositionColumns, but the height reserve is the fitted y
               // offset a1 instead of 4.
               Bounds value_qsize = canvas.fitText(sz1.length() <= sz2.length()? sz2 : sz1, colWidth / 100 / 2 - 4, rowHeight / 100 - a1);
               int y = top + a1;
               for (int i = 0; y <= bottom - rowHeight / 100 && row <= this.maxRows && i < 13; i++, y += rowHeight / 100) {
                  // Values start half the first label's width from the left, though the column
                  // formula below replaces a_x for each slot that reaches the switch.
                  int a_x = left + size.xPos / 2;
                  for (int j = 0; a_x < right && row <= this.maxRows && j < 3; j++, a_x += colWidth / 100) {
                     if(i >= this.rowsPerPage && row <= this.maxRows && host.status == 2){
                        row++;
                     } else {
                        if(row % 3 == 0)
                           a_x = left + colWidth / 100 / 2;
                        else
                           a_x = colWidth / 100 + left + colWidth / 100 / 2 * (row % 3);
                        switch(row){
                           case 0:
                              host.drawLabelFull(canvas, ex.int04, uz_ref, ctype_1, a, left, y, -1, false, true, false, false, 0, 0,
                                    null, colWidth / 100 - left, rowHeight / 100 * 2);
                              break;
                           case 1:
                              host.drawLabel(canvas, ex.int09, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 2:
                              host.drawLabel(canvas, ex.int10, 0, pv2, 0, a_x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           case 3: {
                              int _x = left + a0;
                              int t = y + rowHeight / 100;
                              if(value_qsize != null){
                                 canvas.setTextSize(value_qsize.bottom);
                                 _x = left + value_qsize.left;
                                 t = rowHeight / 100 + y + value_qsize.top - a1;
                              }
                              if(ex.int04 <= 0)
                                 host.drawLabelWithGap(canvas, 0, 0, ctype_1, a, _x, t, -1, false, true, false, false, 0, 0);
                              else
                                 host.drawLabelWithGap(canvas, ex.int04 - uz_ref, 0, ctype_1, a, _x, t, -1, true, true, true, false, 0, 0x01F1);
                              if(value_qsize != null) canvas.setTextSize(value_qsize.right);
                              break;
                           }
                           case 4:
                              host.drawLabel(canvas, ex.int07, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 5:
                              host.drawLabel(canvas, ex.int08, 0, pv2, 0, a_x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           case 6: {
                              int _x0 = colWidth / 100 / 2 + (left + a0);
                              int t0;
                              if(value_qsize != null){
                                 canvas.setTextSize(value_qsize.bottom);
                                 int valueLeft = value_qsize.left + left;
                                 _x0 = colWidth / 100 / 2 + valueLeft;
                                 t0 = value_qsize.top + y - a1;
                              } else {
                                 t0 = y;
                              }
                              int color_c = style.flatColor;
                              String a2z;
                              if(ex.int04 <= 0){
                                 a2z = AppConfig.formatValue(0, 0, uz_ref, 2, 0);
                              } else {
                                 a2z = AppConfig.formatValue((ex.int04 - uz_ref) * 100, 0, uz_ref, 2, 0x01F1);
                                 a2z += "%";
                                 if(ex.int04 > uz_ref)
                                    color_c = style.upColor;
                                 else if(ex.int04 < uz_ref)
                                    color_c = style.downColor;
                              }
                              canvas.drawTextLine(_x0, t0, a2z, color_c, 0);
                              if(value_qsize != null) canvas.setTextSize(value_qsize.right);
                              break;
                           }
                           case 9:
                              host.drawLabel(canvas, ex.int01, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 12:
                              host.drawLabel(canvas, uz_ref, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 15:
                              host.drawLabel(canvas, ex.int02, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 18:
                              host.drawLabel(canvas, ex.int03, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 21:
                              host.drawLabel(canvas, ex.int05, 0, pv2, 0, a_x, y, style.cyanBrightColor, false, true, false, false, 0);
                              break;
                           case 24:
                              host.drawLabel(canvas, ex.int06, 0, pv2, 0, a_x, y, style.cyanBrightColor, false, true, false, false, 0);
                              break;
                           case 27:
                              host.drawLabel(canvas, host.quoteSummary.currentVolume, 0, pv2, 0, a_x, y, style.currentVolumeColor, false, true, false, false, 0);
                              break;
                           case 30:
                              if(host.quoteSummary.innerVolume != 0){
                                 host.drawLabel(canvas, host.quoteSummary.innerVolume, 0, pv2, 0, a_x, y, style.downColor, false, true, false, false,
                                       0);
                                 break;
                              }
                              host.drawLabel(canvas, 0, 0, pv2, 0, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 33:
                              if(host.quoteSummary.outerVolume != 0){
                                 host.drawLabel(canvas, host.quoteSummary.outerVolume, 0, pv2, 0, a_x, y, -1, false, true, false, false, 0);
                                 break;
                              }
                              host.drawLabel(canvas, 0, 0, pv2, 0, a_x, y, -1, false, true, false, false, 0);
                              break;
                           case 36:
                              host.drawLabel(canvas, ex.int11, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           default:
                              break;
                        }
                        row++;
                     }
                  }
               }
               if(sz != null)
                  canvas.setTextSize(sz.right);
            } else if(sz != null)
               canvas.setTextSize(sz.right);
         }
      }
   }

   /**
    * Layout for items whose type bits equal 0x8000, which as a signed short is -32768, with ps 0.
    * Ten rows of two slots show the last price, change and percent on the left, with high, low,
    * open, amplitude and previous close beside them. Two further prices sit next to the ask 1 and
    * bid 1 labels. Values come from host.quoteBody.extInfo.
    */
   public void drawSwingColumns(CanvasPainter canvas, int left, int top, int right, int bottom, int color, int ps) {
      BlockInfo item = host.getItemSnapshot();
      if((item != null? (short)StatusWord.getTypeBits(item.header.code) : (short)0x1000) == -32768 && ps == 0){
         if(host.status == 3) host.status = 2;

         // Rows hold blank and high, blank and low, blank and open, then amplitude and previous
         // close, an empty row, ask 1 and bid 1 on the left with blank right slots, and three
         // empty rows.
         String Strings[] = {"    ", "最高 ", "    ", "最低 ", "    ", "开盘 ", "振幅 ", "昨收 ", "    ", "    ", "卖① ", "    ", "买① ", "    ", "     ", " ", "     ", " ", "     ", " "};
         int ctype = host.config.pageSize;
         this.firstRow = 0;
         this.maxRows = (byte)20;
         this.rowsPerPage = 10;
         if(host.status != 2){
            short status = host.status;
         }

         int rowHeight;
         if((bottom - top) * 100 / 10 > ctype * 100)
            rowHeight = (bottom - top) * 100 / 10;
         else rowHeight = (ctype - 1) * 100;

         int colWidth = (right - left) * 100 / 2;
         int color_a = style.defaultColor;
         int row = this.firstRow * 2;
         int h = host.status == 2 ? Math.max(ctype, rowHeight / 100 - 8) : ctype;
         Bounds sz = canvas.fitText("振幅 ", colWidth / 4 / 100, h);
         int a0;
         int a1;
         if(sz != null){
            // The size set here is sz.right, the same value set again at the end.
            canvas.setTextSize(sz.right);
            a0 = sz.left;
            a1 = sz.top;
         } else {
            a0 = 4;
            a1 = 4;
         }
         Point size = canvas.measureText(Strings[0]);
         int labelWidth = 0;
         if(host.status != 3){
            int y = top;
            for (int i = 0; y <= bottom - rowHeight / 100 && row < this.maxRows && i < this.rowsPerPage; i++, y = rowHeight / 100 + y) {
               int j = 0;
               int a = left;
               while (a < right && row < this.maxRows && j < 2) {
                  if(i > 0){
                     canvas.setColor(style.titleColor);
                     // Rows from the fifth onward get full-width lines. The first four rows start
                     // at the right column, leaving the left open for the big price and change.
                     if(i >= 4)
                        canvas.drawLine(left, y, right, y);
                     else
                        canvas.drawLine(colWidth / 100 + left, y, right, y);
                  }
                  int width = canvas.drawTextLine(a + a0, y + a1, Strings[row], color_a, 0);
                  // Widest label among the first seven rows; every value row starts past it.
                  if(i < this.rowsPerPage - 3)
                     labelWidth = Math.max(width, labelWidth);
                  row++;
                  j++;
                  a = colWidth / 100 + a;
               }
            }
         }

         // Values need host.quoteBody.extInfo and an item. Without them only labels appear and the
         // text size is set back.
         if(host != null && host.quoteBody != null && host.quoteBody.extInfo != null){
            Block6 ex = host.quoteBody.extInfo;
            if(item != null && ex != null){
               int uz_ref = item.prevClose;
               short ctype_1 = AppConfig.getPriceScale(item.header.code);
               short a = AppConfig.getPriceDecimals(item.header, 0);
               row = this.firstRow * 2;
               String sz1 = AppConfig.formatValue(ex.value3 - uz_ref, 0, ctype_1, a, 0x01F1);
               sz1 += "A";

               String sz2 = AppConfig.formatValue((ex.value3 - uz_ref) * 100, 0, uz_ref, 2, 0x01F1);
               sz2 += "%";
               Bounds value_qsize = canvas.fitText(sz1.length() <= sz2.length()? sz2 : sz1, colWidth / 100 / 2 - 4, rowHeight / 100 - a1);
               int changeStyle = 0;
               int y = top + a1;
               for (int i = 0; y <= bottom - rowHeight / 100 && row <= this.maxRows && i < 10; i++, y += rowHeight / 100) {
                  // Values start one first-label width plus the widest label from the left edge,
                  // then step one column per slot.
                  int a_x = size.xPos + (left + labelWidth);
                  int j = 0;
                  while (a_x < right && row <= this.maxRows && j < 2) {
                     switch(row){
                        case 0:
                           host.drawLabelFull(canvas, ex.value3, uz_ref, ctype_1, a, left, y, -1, false, true, false, false, 0, 0, null,
                                 colWidth / 100 - left, rowHeight / 100 * 2);
                           break;
                        case 1:
                           host.drawLabel(canvas, ex.value1, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                           break;
                        case 2: {
                           int _x = left + a0;
                           int t = y + rowHeight / 100;
                           if(value_qsize != null){
                              canvas.setTextSize(value_qsize.bottom);
                              _x = left + value_qsize.left;
                              t = rowHeight / 100 + y + value_qsize.top - a1;
                           }
                           if(ex.value3 <= 0){
                              host.drawLabelWithGap(canvas, 0, 0, ctype_1, a, _x, t, -1, false, true, false, false, 0, changeStyle);
                           } else {
                              changeStyle = 0x01F1;
                              host.drawLabelWithGap(canvas, ex.value3 - uz_ref, 0, ctype_1, a, _x, t, -1, true, true, true, false, 0,
                                    0x01F1);
                           }
                           if(value_qsize != null) canvas.setTextSize(value_qsize.right);
                           break;
                        }
                        case 3:
                           host.drawLabel(canvas, ex.value2, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                           break;
                        case 4: {
                           int _x0 = colWidth / 100 / 2 + (left + a0);
                           int t0;
                           if(value_qsize != null){
                              canvas.setTextSize(value_qsize.bottom);
                              int valueLeft = value_qsize.left + left;
                              _x0 = colWidth / 100 / 2 + valueLeft;
                              t0 = value_qsize.top + y - a1;
                           } else {
                              t0 = y;
                           }
                           // A non-positive value3 draws a zero through drawLabelWithGap against
                           // uz_ref. Otherwise the percent text is colored by comparing value3
                           // with uz_ref.
                           if(ex.value3 <= 0){
                              host.drawLabelWithGap(canvas, 0, uz_ref, ctype_1, a, _x0, t0, -1, false, true, false, false, 0, changeStyle);
                           } else {
                              changeStyle = 0x01F1;
                              String ind = AppConfig.formatValue((ex.value3 - uz_ref) * 100, 0, uz_ref, 2, 0x01F1);
                              canvas.drawTextLine(_x0, t0, ind + "%",
                                    ex.value3 > uz_ref? style.upColor : ex.value3 < uz_ref? style.downColor : style.flatColor, 0);
                           }
                           if(value_qsize != null) canvas.setTextSize(value_qsize.right);
                           break;
                        }
                        case 5:
                           host.drawLabel(canvas, ex.value0, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                           break;
                        case 6: {
                           // Amplitude, computed as in drawPriceColumns: high minus low, times
                           // 100, against uz_ref. A non-positive high shows a plain zero.
                           if(ex.value1 <= 0){
                              host.drawLabel(canvas, 0, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                              break;
                           }
                           String rate = AppConfig.formatValue((ex.value1 - ex.value2) * 100, 0, uz_ref, 2);
                           rate += "%";
                           int color_c = rate.charAt(0) == '+'? style.upColor : rate.charAt(0) == '-'? style.downColor : style.flatColor;
                           canvas.drawTextLine(a_x, y, rate.substring(1), color_c, 0);
                           break;
                        }
                        case 7:
                           host.drawLabel(canvas, uz_ref, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                           break;
                        // Price in the blank slot right of the ask 1 label. Slot 13 does the same
                        // beside bid 1 with value4.
                        case 11:
                           host.drawLabel(canvas, ex.value5, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                           break;
                        case 13:
                           host.drawLabel(canvas, ex.value4, uz_ref, ctype_1, a, a_x, y, -1, false, true, false, false, 0);
                           break;
                        default:
                           break;
                     }
                     row++;
                     j++;
                     a_x = colWidth / 100 + a_x;
                  }
               }
               if(sz != null)
                  canvas.setTextSize(sz.right);
            } else if(sz != null)
               canvas.setTextSize(sz.right);
         }
      }
   }

   /**
    * False until initialize has finished.
    */
   public boolean isReady() {
      return ready;
   }

   /**
    * Called last by drawSections. It draws nothing.
    */
   public void drawExtra(CanvasPainter canvas, int left, int top, int right, int bottom, int color, int ps) {
   }
}
