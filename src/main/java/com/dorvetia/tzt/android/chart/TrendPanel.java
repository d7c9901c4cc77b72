/*
 * Builds an intraday trend chart for one quote and keeps its data in nine parallel int arrays:
 * closes, volume deltas, averages, ratios, buy and sell volumes, two extra series and a per-minute
 * histogram. sendRequest and collectRequests build request packets. onData accepts only replies
 * that carry this panel's hashCode, turns each reply code into those series, and passes them
 * through refreshChart to three child layers: trend, volume and indicator. setupLayers must run
 * first, because it creates the layers, a fresh BlockInfo and 241-slot arrays. Push replies extend
 * the last minute through one of three handlers chosen by the trend layer's style. cursorIndex and
 * crosshairActive are shared by the key, touch and paint paths.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.protocol.ArrayRecord;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.BlockList;
import com.dorvetia.tzt.android.protocol.CodeName;
import com.dorvetia.tzt.android.protocol.DisplayType;
import com.dorvetia.tzt.android.protocol.ExtendedQuoteBlock;
import com.dorvetia.tzt.android.protocol.FieldSlot;
import com.dorvetia.tzt.android.protocol.IndexSlot;
import com.dorvetia.tzt.android.protocol.IndexedRecords;
import com.dorvetia.tzt.android.protocol.IntArrayRecord;
import com.dorvetia.tzt.android.protocol.KeyedEntry;
import com.dorvetia.tzt.android.protocol.KeyedRecord;
import com.dorvetia.tzt.android.protocol.MixedRecord;
import com.dorvetia.tzt.android.protocol.PacketBody;
import com.dorvetia.tzt.android.protocol.PointRecord;
import com.dorvetia.tzt.android.protocol.QuoteBlock;
import com.dorvetia.tzt.android.protocol.Record80;
import com.dorvetia.tzt.android.protocol.RecordPair;
import com.dorvetia.tzt.android.protocol.RecordSet;
import com.dorvetia.tzt.android.protocol.SixIntRecord;
import com.dorvetia.tzt.android.protocol.SmallRecordList;
import com.dorvetia.tzt.android.protocol.ReplyHead;
import com.dorvetia.tzt.android.protocol.StockReply;
import com.dorvetia.tzt.android.protocol.TableRecord;
import com.dorvetia.tzt.android.protocol.TimetableRecord;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.ByteUtils;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.QuoteConnection;
import com.dorvetia.tzt.android.net.Point;
import com.dorvetia.tzt.android.net.StatusWord;

import java.util.LinkedList;

public class TrendPanel
  extends DataModelBase
{
  /**
   * Current quote; its header filters replies and its prevClose is the base price for change,
   * carried closes and averages.
   */
  BlockInfo quote;
  /**
   * Close price per minute slot. A slot with neither price nor volume repeats the slot before it,
   * or quote.prevClose at slot 0.
   */
  int[] closes;
  int[] avgPrices;
  /**
   * Length of all nine series arrays. resizeArrays keeps it in step with them, and isIndexReady
   * compares requested counts against it.
   */
  int bufferSize;
  /**
   * Number of filled slots. Every handler clamps cursorIndex to dataCount - 1 after changing it.
   */
  int dataCount;
  /**
   * Start position for range requests. The 1539/1548 branch of onData advances it after each page,
   * and it stays within 0..32766.
   */
  int cumulativeOffset;
  /**
   * Mode of the last range request. onData reads it when the page arrives: bit 0x1000 resets
   * cumulativeOffset, and the low bits choose how the offset moves.
   */
  int requestMode;
  /**
   * Last cumulative volume seen. Each slot's volume delta is the new cumulative figure minus this
   * value.
   */
  long lastCumulative;
  /**
   * Running sum of close × volume delta. Divided by lastCumulative, it gives the average price of
   * a stock slot.
   */
  long amountSum;
  int[] volumeDeltas;
  int[] ratios;
  int[] buyVolumes;
  int[] sellVolumes;
  int[] extraSeries1;
  int[] extraSeries2;
  /**
   * Per-slot count of trade times, filled from reply 780. drawMarkers calls drawOverlay for every
   * slot with a nonzero count.
   */
  int[] priceHistogram;
  /**
   * Number of detail bars requested per page and kept in host.bufferSlots. setupLayers sets it to
   * 16 and copies it into host.scrollPos.
   */
  int pointCapacity;
  /**
   * Crosshair switch, flipped by onAction. isHistoryMode returns it, and while it is off the
   * position table shows the last slot instead of the cursor.
   */
  boolean crosshairActive;
  int cursorIndex;
  short lastHitIndex;
  /**
   * Subtracted from the bottom of the crosshair line in onRecord. setupLayers sets it to 0.
   */
  int bottomInset;
  short pendingCode;
  long anchorValue;
  /**
   * Full-day slot count (241), used as the (fullCount - 1) factor in the ratio formula of
   * handleMinuteData.
   */
  int fullCount;
  /**
   * Capacity from calcMaxCount. The push handlers restart the series once dataCount has reached it
   * and the reported minute falls back.
   */
  int minPoints;
  public ChartPanel trendLayer;
  public GridChartView volumeLayer;
  public DepthIndicator indicatorLayer;
  
  /**
   * Returns 1 only when the trend layer and its curve exist, the quote is of type 4096, and the
   * point lies within 5 px of the trend layer's top edge, inside its left and right edges widened
   * by 5 px. Every other case returns 0. onAction consumes the action when this returns a positive
   * value while the host is in status 0 and the crosshair is off.
   */
  public int hitTest(Point point)
  {
    if ((this.trendLayer == null) || (!StatusWord.sameType(this.quote.header.code, (short)4096))) {
      return 0;
    }
    ChartRenderer renderer = this.trendLayer.getCurve();
    if (renderer == null) {
      return 0;
    }
    // The band is open on each side. With top 100 and left 10, y = 95 or x = 5 is rejected, while
    // y = 96 and x = 6 pass.
    if ((point.xPos >= this.trendLayer.queryParams.right + 5) || (point.xPos <= this.trendLayer.queryParams.left - 5) || (point.yPos <= this.trendLayer.queryParams.top - 5) || (point.yPos >= this.trendLayer.queryParams.top + 5)) {
      return 0;
    }
    int lastIndex = -1;
    for (int x = point.xPos - 5; x <= point.xPos + 5; x++)
    {
      int index = renderer.indexOf(point);
      if ((index >= 0) && (lastIndex != index))
      {
        int marks = this.priceHistogram[index];
        lastIndex = index;
      }
    }
    // Any point that passed the band test gets 1, whatever the loop above read.
    return 1;
  }
  
  /**
   * Copies one reply's quote fields into a RecordPair, choosing the layout by type family. Type
   * 4096 fills indexSlot for index codes and stockSlot otherwise. 16384 and 20480 use the futures
   * layout, -32768 the extended layout and 8192 the data layout. Any other type leaves both slots
   * null. handleHistory and handleSingleRecord read indexSlot, and handleMinuteData reads
   * stockSlot, guarding it against null. The return value is the body size.
   */
  public int fillSnapshot(StockReply reply, RecordPair pair)
  {
    PacketBody body = reply.detail;
    if (StatusWord.sameType(reply.header.code, (short)4096)) {
      if (StatusWord.isIndex(reply.header.code))
      {
        pair.indexSlot = new IndexSlot();
        pair.indexSlot.code = reply.header.code;
        pair.indexSlot.open = body.indexQuote.value0;
        pair.indexSlot.high = body.indexQuote.value1;
        pair.indexSlot.price = body.indexQuote.value3;
        pair.indexSlot.volume = body.indexQuote.value4;
        pair.indexSlot.buyVolume = body.indexQuote.value9;
        pair.indexSlot.sellVolume = body.indexQuote.value10;
        pair.indexSlot.ratio = body.indexQuote.value16;
        pair.indexSlot.buyAmount = body.indexQuote.value11;
        pair.indexSlot.sellAmount = body.indexQuote.value12;
        pair.indexSlot.extra1 = body.indexQuote.value13;
        pair.indexSlot.extra2 = body.indexQuote.value14;
      }
      else
      {
        // stockSlot.price takes the last price (last) and stockSlot.volume the running volume
        // (volume); the push handlers read those two.
        pair.stockSlot = new FieldSlot();
        pair.stockSlot.code = reply.header.code;
        pair.stockSlot.open = body.stockQuote.open;
        pair.stockSlot.high = body.stockQuote.high;
        pair.stockSlot.price = body.stockQuote.last;
        pair.stockSlot.volume = body.stockQuote.volume;
        pair.stockSlot.prevClose = this.quote.prevClose;
        pair.stockSlot.total = body.stockQuote.bid1Price;
        pair.stockSlot.amount = body.stockQuote.ask1Price;
        // Depth volumes are the sum of five levels. Bid volumes 100, 200, 0, 0 and 50 give a
        // buyVolume of 350.
        pair.stockSlot.buyVolume = (body.stockQuote.bid1Volume + body.stockQuote.bid2Volume + body.stockQuote.bid3Volume + body.stockQuote.bid4Volume + body.stockQuote.bid5Volume);
        pair.stockSlot.sellVolume = (body.stockQuote.ask1Volume + body.stockQuote.ask2Volume + body.stockQuote.ask3Volume + body.stockQuote.ask4Volume + body.stockQuote.ask5Volume);
        pair.stockSlot.openInterest = 0;
      }
    }
    else if ((StatusWord.sameType(reply.header.code, (short)16384)) || (StatusWord.sameType(reply.header.code, (short)20480)))
    {
      pair.stockSlot = new FieldSlot();
      // This branch also moves quote.prevClose to the futures value int11, so later change, carry
      // and average calculations use it as their base.
      this.quote.prevClose = body.futuresQuote.int11;
      
      pair.stockSlot.code = reply.header.code;
      pair.stockSlot.open = body.futuresQuote.int01;
      pair.stockSlot.high = body.futuresQuote.int02;
      pair.stockSlot.price = body.futuresQuote.int04;
      pair.stockSlot.volume = body.futuresQuote.int05;
      pair.stockSlot.prevClose = body.futuresQuote.int11;
      pair.stockSlot.total = body.futuresQuote.int05;
      pair.stockSlot.amount = 0;
      pair.stockSlot.buyVolume = body.futuresQuote.int08;
      pair.stockSlot.sellVolume = body.futuresQuote.int10;
      pair.stockSlot.openInterest = body.futuresQuote.int06;
    }
    else if (StatusWord.sameType(reply.header.code, (short)-32768))
    {
      pair.stockSlot = new FieldSlot();
      pair.stockSlot.code = reply.header.code;
      pair.stockSlot.open = body.extInfo.value0;
      pair.stockSlot.high = body.extInfo.value1;
      pair.stockSlot.price = body.extInfo.value3;
      
      // This variant fills only code, open, high and low; the rest are zeroed.
      pair.stockSlot.volume = 0;
      pair.stockSlot.prevClose = 0;
      pair.stockSlot.total = 0;
      pair.stockSlot.amount = 0;
      pair.stockSlot.buyVolume = 0;
      pair.stockSlot.sellVolume = 0;
      pair.stockSlot.openInterest = 0;
    }
    else if (StatusWord.sameType(reply.header.code, (short)8192))
    {
      pair.stockSlot = new FieldSlot();
      pair.stockSlot.code = reply.header.code;
      pair.stockSlot.open = body.dataInfo.int01;
      pair.stockSlot.high = body.dataInfo.int02;
      pair.stockSlot.price = body.dataInfo.int04;
      pair.stockSlot.volume = body.dataInfo.int05;
      pair.stockSlot.prevClose = this.quote.prevClose;
      pair.stockSlot.total = body.dataInfo.int05;
      pair.stockSlot.amount = body.dataInfo.int06;
      // The same five-level sums as the stock layout, taken from int07..int11 for buy and
      // int12..int16 for sell.
      pair.stockSlot.buyVolume = (body.dataInfo.int07 + body.dataInfo.int08 + body.dataInfo.int09 + body.dataInfo.int10 + body.dataInfo.int11);
      pair.stockSlot.sellVolume = (body.dataInfo.int12 + body.dataInfo.int13 + body.dataInfo.int14 + body.dataInfo.int15 + body.dataInfo.int16);
      pair.stockSlot.openInterest = 0;
    }
    return reply.detail.getSize();
  }
  
  /**
   * Returns the slot count for a code: 241 unless one of the five listed type families has a
   * timetable record asking for more. preTime 270 gives 271, while preTime 200 keeps 241.
   * ensureCount and switchQuote use the result as the upper bound for array growth.
   */
  public int calcMaxCount(short type)
  {
    int count = 241;
    switch ((short)StatusWord.getTypeBits(type))
    {
    case -32768: 
    case 4096: 
    case 8192: 
    case 16384: 
    case 20480: 
      TimetableRecord record = AppConfig.lookupProduct(type);
      if (record != null)
      {
        int needed = record.preTime + 1;
        if (needed >= count) {
          count = needed;
        }
      }
      break;
    default: 
      break;
    }
    return count;
  }
  
  /**
   * A non-empty bounds replaces queryParams. A null or empty one, as resetSelection passes, lays
   * the layers out again inside the current bounds. The quote code picks a layout (0 by default, 1
   * for types 20480 and -32768, 2 for the listed code-bit combinations, which take precedence).
   * The layout sets the left margin, measured in columns. Three arrangements follow: a busy host,
   * where trend and volume share one area; an active trend layer, stacked trend, volume and
   * indicator; and otherwise trend above volume.
   */
  @Override
  public void setQueryParams(Bounds bounds)
  {
    int columns = 6;
    if (!Bounds.isEmpty(bounds)) {
      this.queryParams = new Bounds(bounds);
    }
    int layout;
    if ((StatusWord.getTypeBits(this.quote.header.code) != 20480) && (StatusWord.getTypeBits(this.quote.header.code) != -32768)) {
      layout = 0;
    } else {
      layout = 1;
    }
    if (((StatusWord.getCodeBits(this.quote.header.code) == 256) && (StatusWord.getLowNibble(this.quote.header.code) == 1)) || ((StatusWord.getCodeBits(this.quote.header.code) == 256) && (StatusWord.getLowNibble(this.quote.header.code) == 2)) || ((StatusWord.getCodeBits(this.quote.header.code) == 512) && (StatusWord.getLowNibble(this.quote.header.code) == 1) && (StatusWord.getHighBits(this.quote.header.code) == 4096))) {
      layout = 2;
    }
    Bounds full = new Bounds(this.queryParams);
    int height = full.getHeight();
    Bounds area = new Bounds(full);
    
    int unit;
    // The margin unit is the host's sessionId while volumeMode is set and 0 otherwise. computeSpan
    // and computeStart turn it and a column count into pixels.
    if (this.style.volumeMode != 0) {
      unit = this.host.config.sessionId;
    } else {
      unit = 0;
    }
    if (this.host.isBusy())
    {
      area.top += 0;
      if (this.trendLayer != null)
      {
        // For layout 1, style 0 gives 7 columns and other styles 8. For layout 2 they give 5 and
        // 6. Layout 0 keeps 6, or 7 when the style is not 0.
        int styled = layout == 1 ? (this.trendLayer.isStyle((short)0) ? 7 : 8) : 4;
        if (layout == 2) {
          styled = this.trendLayer.isStyle((short)0) ? 5 : 6;
        }
        if (layout == 0)
        {
          if (!this.trendLayer.isStyle((short)0)) {
            columns = 7;
          }
        }
        else {
          columns = styled;
        }
      }
      else
      {
        columns = 4;
      }
      // Left margin from the column count, and right margin from 4 columns.
      area.left += computeSpan(unit, columns);
      area.right -= computeStart(unit, 4);
      if (this.trendLayer != null) {
        this.trendLayer.setQueryParams(area);
      }
      if (this.volumeLayer != null) {
        this.volumeLayer.setQueryParams(area);
      }
    }
    else if ((this.trendLayer != null) && (this.trendLayer.isActiveState()))
    {
      area.top += 0;
      if (layout == 1) {
        area.left = computeSpan(unit, this.trendLayer.isStyle((short)0) ? 7 : 8);
      }
      if (layout == 2) {
        area.left = computeSpan(unit, this.trendLayer.isStyle((short)0) ? 5 : 6);
      }
      if (layout == 0) {
        area.left += computeSpan(unit, !this.trendLayer.isStyle((short)0) ? 7 : columns);
      }
      area.right -= computeStart(unit, 4);
      
      Bounds trendArea = new Bounds(area);
      // Stacked split: with a height of 600 the trend gets 300 px and the volume 100 px below it.
      // The indicator takes the rest down to the bottom, less one gap computed from pageSize.
      trendArea.bottom = (trendArea.top + height / 2);
      this.trendLayer.setQueryParams(trendArea);
      
      Bounds volumeArea = new Bounds(area);
      volumeArea.top = this.trendLayer.getQueryParams().bottom;
      volumeArea.bottom = (volumeArea.top + height / 6);
      if (this.volumeLayer != null) {
        this.volumeLayer.setQueryParams(volumeArea);
      }
      Bounds indicatorArea = new Bounds(area);
      // The indicator's top is read back from the volume layer, so the volume layer's bounds must
      // be set before this line.
      indicatorArea.top = this.volumeLayer.getQueryParams().bottom;
      indicatorArea.bottom = (full.bottom - computeGap(this.host.config.pageSize, 1));
      this.indicatorLayer.setQueryParams(indicatorArea);
      this.indicatorLayer.setActive(true);
    }
    else
    {
      area.top += 0;
      if (layout == 1) {
        area.left = computeSpan(unit, this.trendLayer.isStyle((short)0) ? 7 : 8);
      }
      if (layout == 2) {
        area.left += computeSpan(unit, this.trendLayer.isStyle((short)0) ? 5 : 6);
      }
      if (layout == 0) {
        area.left += computeSpan(unit, !this.trendLayer.isStyle((short)0) ? 7 : columns);
      }
      area.right -= computeStart(unit, 4);
      
      Bounds trendArea = new Bounds(area);
      // The trend takes two thirds by integer steps: a height of 600 gives 400 and 601 also gives
      // 400. The volume layer fills the remainder.
      trendArea.bottom = (trendArea.top + height / 3 * 2);
      this.trendLayer.setQueryParams(trendArea);
      
      Bounds volumeArea = new Bounds(area);
      volumeArea.top = this.trendLayer.getQueryParams().bottom;
      volumeArea.bottom = (full.bottom - computeGap(this.host.config.pageSize, 1));
      this.volumeLayer.setQueryParams(volumeArea);
      // With volume hidden, the volume layer is deactivated and the trend stretches to the same
      // bottom the volume would have had.
      if (!this.style.palette.isVolumeShown())
      {
        this.volumeLayer.setActive(false);
        Bounds wideArea = new Bounds(area);
        wideArea.bottom = (full.bottom - computeGap(this.host.config.pageSize, 1));
        this.trendLayer.setQueryParams(wideArea);
      }
      else
      {
        this.volumeLayer.setActive(true);
      }
      this.indicatorLayer.setActive(false);
    }
  }
  
  /**
   * Must run before any other method. It calls init, creates the three layers, and hands the trend
   * layer to the volume and indicator layers. It adds all three as children, so that onStop
   * reaches them. It allocates 241-slot arrays and resets the cursor, sums and quote.
   * host.scrollPos is set to the point capacity of 16.
   */
  public void setupLayers(Bounds bounds, IndicatorPanel panel)
  {
    init(bounds, panel, null);
    this.trendLayer = new ChartPanel();
    this.trendLayer.start(bounds, panel);
    this.volumeLayer = new GridChartView();
    this.volumeLayer.initData(bounds, panel, this.trendLayer);
    this.indicatorLayer = new DepthIndicator();
    this.indicatorLayer.setupIndicator(bounds, panel, this.trendLayer);
    addChild(this.trendLayer);
    addChild(this.volumeLayer);
    addChild(this.indicatorLayer);
    
    this.dataCount = 0;
    this.bottomInset = 0;
    this.fullCount = 241;
    this.pointCapacity = 16;
    this.host.scrollPos = this.pointCapacity;
    
    this.closes = null;
    this.volumeDeltas = null;
    this.avgPrices = null;
    this.ratios = null;
    this.buyVolumes = null;
    this.sellVolumes = null;
    this.extraSeries1 = null;
    this.extraSeries2 = null;
    this.priceHistogram = null;
    // Action 0 drops the arrays and allocates nine zeroed arrays of 241 slots.
    resizeArrays(0, 241);
    
    this.amountSum = 0L;
    this.lastCumulative = 0L;
    this.quote = new BlockInfo();
    this.cursorIndex = 0;
    this.pendingCode = 0;
    this.anchorValue = 0L;
    this.crosshairActive = false;
    this.lastHitIndex = -1;
  }
  
  /**
   * Always draws the header, then draws layers only when bounds and all three layers exist. Status
   * 6 draws trend and volume. Statuses 7 and 9 draw nothing more, and 8 delegates to
   * drawSelection. Every other status draws markers (status 0 only), volume if shown, indicator
   * and trend, in that order, so the trend is painted last.
   */
  @Override
  public void onRecord(CanvasPainter painter)
  {
    if (painter == null) {
      return;
    }
    drawHeader(painter);
    if ((Bounds.isEmpty(this.queryParams)) || (this.trendLayer == null) || (this.volumeLayer == null) || (this.indicatorLayer == null)) {
      return;
    }
    if (this.host.status == 6)
    {
      this.trendLayer.onRecord(painter);
      this.volumeLayer.onRecord(painter);
    }
    else if (this.host.status != 7)
    {
      if (this.host.status == 8)
      {
        drawSelection(painter);
      }
      else if (this.host.status != 9)
      {
        if ((this.host.status == 0) && (this.trendLayer != null)) {
          drawMarkers(painter);
        }
        if (this.style.palette.isVolumeShown()) {
          this.volumeLayer.onRecord(painter);
        }
        this.indicatorLayer.onRecord(painter);
        this.trendLayer.onRecord(painter);
        // scrollX comes from moveCursor. The vertical line spans from below the top inset to above
        // bottomInset and pageSize.
        if ((this.scrollX != 0) && (this.crosshairActive))
        {
          painter.setColor(this.style.textColor);
          painter.drawLine(this.scrollX, this.queryParams.top + AppConfig.defaultCount(this.host.config.pageSize, 0), this.scrollX, this.queryParams.bottom - this.bottomInset - this.host.config.pageSize);
        }
      }
    }
  }
  
  /**
   * Intentionally empty here. drawMarkers calls it once per marked slot with that slot's x
   * position.
   */
  public void drawOverlay(CanvasPainter painter, int x) {}
  
  /**
   * Handles field 256 holding an Integer key: 37 moves the cursor one slot left and 39 one slot
   * right. When the host's position table is inactive, the first press only activates it. A move
   * that hits either end is clamped and returns without notifyCursorChanged. With dataCount 120
   * and cursor 119, key 39 gives 120, which falls back to 119 with no redraw.
   */
  public void onKeyEvent(ProtocolField field)
  {
    if ((field.fieldId != 256) || (field.value == null)) {
      return;
    }
    Integer key = (Integer)field.value;
    if (key == null) {
      return;
    }
    switch (key.intValue())
    {
    case 37: 
      if (this.host != null)
      {
        PositionTable table = this.host.getVolumePainter();
        if (table != null)
        {
          if (!table.isActive())
          {
            table.setActive(true);
            break;
          }
          this.cursorIndex -= 1;
          if (this.cursorIndex < 0)
          {
            this.cursorIndex = 0;
            break;
          }
          notifyCursorChanged();
        }
      }
      break;
    case 39: 
      if (this.host != null)
      {
        PositionTable table = this.host.getVolumePainter();
        if (table != null)
        {
          if (!table.isActive())
          {
            table.setActive(true);
            break;
          }
          this.cursorIndex += 1;
          if (this.cursorIndex >= this.dataCount)
          {
            this.cursorIndex = (this.dataCount - 1);
            break;
          }
          notifyCursorChanged();
        }
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * With no info, the host's current item is used; otherwise info becomes the current item when
   * its code differs. The batch can hold a connection packet (when the host is not busy and not
   * offline), the requests from collectRequests, and a batch packet over the collected codes
   * (thick-line style, not busy). packList merges them into one buffer, which is sent after flush.
   * Every packet in one call carries the same sequence number.
   */
  public void sendRequest(BlockInfo info)
  {
    if (info != null)
    {
      BlockInfo current = this.host.getItemSnapshot();
      if ((current == null) || (!info.header.matches(current.header))) {
        this.host.setCurrentItem(info);
      }
    }
    else
    {
      info = this.host.getItemSnapshot();
    }
    updateCode(info.header);
    LinkedList requests = new LinkedList<>();
    LinkedList codes = new LinkedList<>();
    int sequence = this.host.toIndex((byte)1);
    if ((!this.host.isBusy()) && (!AppConfig.isOffline()))
    {
      byte[] data = QuoteConnection.buildPacket(info.header, hashCode(), sequence);
      this.host.selectedIndex = 0;
      if ((requests != null) && (data != null) && (data.length > 0)) {
        requests.add(data);
      }
    }
    collectRequests(info, sequence, requests, codes);
    if ((this.style.useThickLines) && (!this.host.isBusy()))
    {
      byte[] data = this.host.config.buildBatchPacket(codes, sequence, 1);
      if ((requests != null) && (data != null) && (data.length > 0)) {
        requests.add(data);
      }
    }
    byte[] packet = this.host.config.packList(requests);
    if ((packet != null) && (packet.length > 0))
    {
      this.host.flush();
      this.host.sendBytes(packet, packet.length);
    }
  }
  
  /**
   * Merges count source bars into a target window of capacity slots. A source at least as long as
   * the window replaces it with the last capacity source bars. An empty window (first slot null)
   * takes the source from index 0. Otherwise the source is appended after the matched position,
   * and the tail is moved to the front when the run exceeds capacity.
   */
  public void shiftBars(MixedRecord[] target, int capacity, MixedRecord[] source, int count)
  {
    int moved = 0;
    if ((target == null) || (source == null) || (capacity < 1) || (count < 1)) {
      return;
    }
    if (capacity <= count)
    {
      System.arraycopy(source, count - capacity, target, 0, capacity);
      return;
    }
    if (target[0] == null)
    {
      System.arraycopy(source, 0, target, 0, count);
      return;
    }
    int lastIndex = count - 1;
    int match = 0;
    int k;
    for (k = count - 1; k >= 0; k--) {
      // match advances past target bars that are non-null, differ from source[k] in any compared
      // field, and have a slot no later than source[k]. It stops at an empty slot, an equal bar or
      // a later slot.
      for (; (match < capacity) && (target[match] != null) && ((source[k].slot != target[match].slot) || (source[k].bidPrice != target[match].bidPrice) || (source[k].askPrice != target[match].askPrice) || (source[k].price != target[match].price) || (source[k].volume != target[match].volume) || (source[k].side != target[match].side) || (source[k].prevClose != target[match].prevClose)) && (source[k].slot >= target[match].slot); match++) {}
    }
    if (k == -1)
    {
      // The copy writes count entries from match, so the target array must hold at least match +
      // count entries.
      System.arraycopy(source, 0, target, match, count);
      if (match + count <= capacity) {
        return;
      }
      int dest = 0;
      // Keeps the newest capacity entries: with capacity 16, match 14 and count 4, entries 2..17
      // are moved down to 0..15.
      for (int from = match + count - capacity; (from < match + count) && (dest < capacity); from++, dest++) {
        target[dest] = target[from];
      }
    }
    int first = k + 1;
    if (first > 0)
    {
      System.arraycopy(source, first, target, match, count - first);
      if (match + count - first > capacity) {
        for (int from = match + match + count - first - capacity; (from < match + count - first) && (moved < capacity); from++, moved++) {
          target[moved] = target[from];
        }
      }
    }
  }
  
  /**
   * Reports whether the arrays already hold count slots. A count of -1 means the default 241. With
   * bufferSize 241, a count of 300 gives false and 200 gives true.
   */
  public boolean isIndexReady(int count)
  {
    if (count == -1)
    {
      if (this.bufferSize < 241) {
        return false;
      }
    }
    else if (this.bufferSize < count) {
      return false;
    }
    return true;
  }
  
  /**
   * Returns true (handled) in every case except a host preview, which returns false. Nothing
   * changes unless the host status is 6 or 0 or the host is locked. In volume mode, a tap in the
   * strip left of the trend toggles percent mode. A tap must lie in the curve or the volume area,
   * or carry xPos -1. It then flips the crosshair and moves the cursor to the tapped slot.
   */
  @Override
  public boolean onAction(int action, Point point)
  {
    boolean handled = true;
    if ((this.host == null) || ((this.host.status != 6) && (this.host.status != 0) && (!this.host.isLocked()))) {
      return handled;
    }
    if ((this.host.status == 0) && (!this.crosshairActive) && (hitTest(point) > 0)) {
      return handled;
    }
    if (this.host.isPreview()) {
      return false;
    }
    if (this.style.volumeMode != 0)
    {
      // The label strip spans from the panel's left edge to the trend layer's left edge, over the
      // trend layer's height.
      Bounds labelArea = new Bounds(this.trendLayer.queryParams);
      labelArea.right = labelArea.left;
      labelArea.left = this.queryParams.left;
      if (labelArea.contains(point.xPos, point.yPos))
      {
        toggleOverlay(labelArea);
        return handled;
      }
    }
    Bounds curveArea = null;
    if ((this.trendLayer != null) && (this.trendLayer.curve != null)) {
      curveArea = this.trendLayer.curve.bounds;
    }
    if (((curveArea == null) || ((point.xPos != -1) && (!curveArea.contains(point.xPos, point.yPos)))) && (this.volumeLayer != null))
    {
      Bounds volumeArea = this.volumeLayer.getQueryParams();
      if ((volumeArea == null) || ((point.xPos != -1) && (!volumeArea.contains(point.xPos, point.yPos)))) {
        return handled;
      }
    }
    this.crosshairActive = (!this.crosshairActive);
    
    moveCursor(point, false);
    return handled;
  }
  
  /**
   * keepIndex false takes the slot from the point: the last slot while the host tracks, otherwise
   * the curve's index at the point. keepIndex true keeps cursorIndex and only clamps it. The
   * position table gets time, close, change, percent change, and average or volume delta, plus
   * scaled volume. scrollX/scrollY are set for the crosshair line. Returns false with no row
   * renderer or curve, a point outside both areas, or no data (cursor -1).
   */
  public boolean moveCursor(Point point, boolean keepIndex)
  {
    if ((this.host == null) || (this.host.rowRenderer == null)) {
      return false;
    }
    ChartRenderer renderer = this.trendLayer.getCurve();
    if (renderer == null) {
      return false;
    }
    if ((this.trendLayer == null) || (this.trendLayer.curve == null)) {
      return false;
    }
    if (!keepIndex)
    {
      if (this.host.isTracking())
      {
        this.cursorIndex = (this.dataCount - 1);
      }
      else
      {
        Point origin = new Point();
        origin.setPosition(point.xPos, point.yPos);
        // point.xPos is overwritten with the slot index, so origin keeps the pixel position for
        // the area tests. An index of -1 passes those tests and selects slot 0.
        point.xPos = this.trendLayer.curve.indexOf(point);
        Bounds curveArea = this.trendLayer.curve.bounds;
        if (((curveArea == null) || ((point.xPos != -1) && (!curveArea.contains(origin.xPos, origin.yPos)))) && (this.volumeLayer != null))
        {
          Bounds volumeArea = this.volumeLayer.getQueryParams();
          if ((volumeArea == null) || ((point.xPos != -1) && (!volumeArea.contains(origin.xPos, origin.yPos)))) {
            return false;
          }
        }
        if (point.xPos == -1) {
          this.cursorIndex = 0;
        } else {
          this.cursorIndex = point.xPos;
        }
      }
    }
    // With dataCount 0 this yields -1, which the next test turns into false.
    if (this.cursorIndex >= this.dataCount) {
      this.cursorIndex = (this.dataCount - 1);
    } else if ((keepIndex) && (this.cursorIndex < 0)) {
      this.cursorIndex = 0;
    }
    if (this.cursorIndex < 0) {
      return false;
    }
    PositionTable table = this.host.getVolumePainter();
    if (table != null) {
      if ((this.closes != null) && (this.avgPrices != null) && (this.volumeDeltas != null))
      {
        int index = this.cursorIndex;
        // With the crosshair off, the table shows the newest slot, not the cursor.
        if (!isHistoryMode()) {
          index = this.dataCount - 1;
        }
        if ((index < 0) || (index >= this.closes.length)) {
          return false;
        }
        table.label = renderer.formatTime(index);
        table.values[0] = this.closes[index];
        table.values[1] = (this.closes[index] - this.quote.prevClose);
        if (this.quote.prevClose == 0) {
          table.values[2] = 0;
        } else {
          // Integer percent change against quote.prevClose: close 1050 on 1000 gives 5; a zero base
          // gives 0.
          table.values[2] = ((this.closes[index] - this.quote.prevClose) * 100 / this.quote.prevClose);
        }
        // Style 0 shows the average price in column 3 and other styles show the volume delta.
        // Column 4 divides the delta by getScale, so 5000 at scale 100 shows 50.
        table.values[3] = (this.trendLayer.isStyle((short)0) ? this.avgPrices[index] : this.volumeDeltas[index]);
        table.values[4] = (this.volumeDeltas[index] / getScale());
        // The crosshair snaps to the pixel position of the chosen slot rather than the tapped x.
        point.xPos = renderer.getPosition(index);
        if (this.indicatorLayer.isActive()) {
          this.indicatorLayer.setIndex(index);
        }
      }
      else
      {
        table.label = "";
      }
    }
    this.scrollX = point.xPos;
    this.scrollY = point.yPos;
    this.host.setClip(new Bounds(0, 0, 0, 0));
    
    return true;
  }
  
  /**
   * Lays out a KeyedRecord whose trailing CodeName block is replaced by a KeyedEntry carrying the
   * code and the host page size. blockCount is the entry size in CodeName blocks, rounded up:
   * sizes 20 and 16 give 1 block plus 1 for the remainder, so 2. The record type comes from
   * classifyRequest (772 or 777), and value is hashCode, which onData requires in the reply.
   * collectRequests uses this while the host is locked.
   */
  public byte[] buildRequest(BlockInfo info, int sequence)
  {
    int blocks = KeyedEntry.size() / CodeName.fixedSize();
    int blockCount = (KeyedEntry.size() % CodeName.fixedSize() != 0 ? 1 : 0) + blocks;
    int length = KeyedRecord.fixedSize() + CodeName.fixedSize() * (blockCount - 1);
    byte[] result = null;
    if (length > 0)
    {
      KeyedRecord record = new KeyedRecord();
      record.value = hashCode();
      record.type = ((short)classifyRequest(info.header));
      record.first = ((short)blockCount);
      record.kind = ((byte)sequence);
      record.header = info.header;
      
      KeyedEntry entry = new KeyedEntry();
      if (info != null) {
        entry.name = info.header;
      }
      entry.code = this.host.pageSize;
      result = new byte[length];
      
      // The record is copied without its last CodeName block, and the entry starts where that
      // block would begin.
      System.arraycopy(record.toBytes(), 0, result, 0, KeyedRecord.fixedSize() - CodeName.fixedSize());
      
      int offset = KeyedRecord.fixedSize() - CodeName.fixedSize() + 0;
      System.arraycopy(entry.toBytes(), 0, result, offset, KeyedEntry.size());
    }
    return result;
  }
  
  /**
   * Returns null when info is given and its type is not 4096. Otherwise it builds a type-1548
   * record with a PointRecord naming the code, the bar count and a start position derived from
   * mode. The mode is kept in requestMode so onData can move cumulativeOffset when the page
   * arrives. With send true the bytes also go straight to the host.
   */
  public byte[] buildRangeRequest(BlockInfo info, int mode, int count, boolean send, int sequence)
  {
    if ((info != null) && (!StatusWord.sameType(info.header.code, (short)4096))) {
      return null;
    }
    int blocks = PointRecord.size() / CodeName.fixedSize();
    int blockCount = (PointRecord.size() % CodeName.fixedSize() != 0 ? 1 : 0) + blocks;
    int length = KeyedRecord.fixedSize() + (blockCount - 1) * CodeName.fixedSize();
    byte[] result = null;
    if (length > 0)
    {
      KeyedRecord record = new KeyedRecord();
      record.value = hashCode();
      record.type = 1548;
      record.first = ((short)blockCount);
      record.kind = ((byte)sequence);
      record.header = this.quote.header;
      
      PointRecord range = new PointRecord();
      if (info != null) {
        range.name = info.header;
      }
      range.minor = ((short)count);
      this.requestMode = mode;
      // The mode picks startPos from cumulativeOffset: 1 forward by count - 1, 2 back by count - 1
      // (a page starts at the last tick of the one before, which the list shows only as the
      // previous tick), 8 the value 32767, 16 the offset itself, anything else 0. Forward wraps to
      // 0 at 32767 and back is floored at 0. Example: offset 100, count 16 give 115 or 85.
      int offset = this.cumulativeOffset;
      // the low bits of the mode select how the start position moves
      switch (mode & ~0x1000)
      {
      case 1: 
        range.major = ((short)(offset + count - 1 >= 32767 ? 0 : offset + (short)count - 1));
        break;
      case 2: 
        range.major = ((short)(this.cumulativeOffset - count + 1 < 0 ? 0 : offset - (short)count + 1));
        break;
      case 8: 
        range.major = 32767;
        break;
      case 16: 
        range.major = ((short)offset);
        break;
      default: 
        range.major = 0;
        break;
      }
      result = new byte[length];
      
      System.arraycopy(record.toBytes(), 0, result, 0, KeyedRecord.fixedSize() - CodeName.fixedSize());
      
      int position = KeyedRecord.fixedSize() - CodeName.fixedSize() + 0;
      System.arraycopy(range.toBytes(), 0, result, position, PointRecord.size());
      if (send) {
        this.host.sendBytes(result, length);
      }
    }
    return result;
  }
  
  /**
   * Sends a range request at once, with a fresh sequence from the host.
   */
  public void requestHistory(BlockInfo info, int mode, int count)
  {
    buildRangeRequest(info, mode, count, true, this.host.toIndex((byte)1));
  }
  
  /**
   * The target quote is info, else the current quote, else the host's current item, and it becomes
   * this.quote. A locked host gets one keyed request, answered by 772 or 777. Otherwise the
   * request matches the trend style. Style 0 in state 2 adds a 769 request, and editing adds a
   * range request of pointCapacity bars. Every target code is appended to codes for sendRequest's
   * batch packet.
   */
  public void collectRequests(BlockInfo info, int sequence, LinkedList requests, LinkedList codes)
  {
    if (this.trendLayer == null) {
      return;
    }
    BlockInfo target;
    if (info == null)
    {
      if (getQuote() != null) {
        target = getQuote();
      } else {
        target = this.host.getItemSnapshot();
      }
    }
    else
    {
      target = info;
    }
    setQuote(target);
    if (this.host.isLocked())
    {
      byte[] data = buildRequest(target, sequence);
      if (data == null) {
        return;
      }
      if ((requests != null) && (data != null) && (data.length > 0)) {
        requests.add(data);
      }
    }
    else
    {
      byte[] data = buildDetailRequest(target, sequence);
      if (data == null) {
        return;
      }
      // needFlow is 1 only for style 0 in trend state 2, where the detail request asks for 771
      // (buy and sell volumes). The extra 769 request supplies prices and volumes.
      int needFlow = this.trendLayer.isStyle((short)0) ? (this.trendLayer.state == 2 ? 1 : 0) : 0;
      if ((requests != null) && (data != null) && (data.length > 0)) {
        requests.add(data);
      }
      if (needFlow != 0)
      {
        KeyedRecord record = new KeyedRecord();
        record.type = 769;
        record.kind = ((byte)sequence);
        record.first = 1;
        record.value = hashCode();
        record.header = target.header;
        
        byte[] flow = new byte[(short)KeyedRecord.fixedSize()];
        System.arraycopy(record.toBytes(), 0, flow, 0, KeyedRecord.fixedSize() - CodeName.fixedSize());
        
        int offset = KeyedRecord.fixedSize() - CodeName.fixedSize() + 0;
        System.arraycopy(target.header.toFixedBytes(), 0, flow, offset, CodeName.fixedSize());
        if ((requests != null) && (flow != null) && (flow.length > 0)) {
          requests.add(flow);
        }
      }
      if (this.host.isEditing())
      {
        // Mode 4100 has bit 0x1000 set and low bits 4. The start position is 0, and when the page
        // arrives onData resets cumulativeOffset without moving it, then posts the detail message.
        byte[] detail = buildRangeRequest(target, 4100, this.pointCapacity, false, sequence);
        if ((requests != null) && (detail != null) && (detail.length > 0)) {
          requests.add(detail);
        }
      }
    }
    if (codes != null) {
      codes.add(target.header);
    }
  }
  
  /**
   * Index codes get 777 and others 772. In onData, 777 also updates the index quote and derives
   * averages from each entry's open field.
   */
  public int classifyRequest(CodeName code)
  {
    if (StatusWord.isIndex(code.code)) {
      return 777;
    }
    return 772;
  }
  
  /**
   * A trend state different from the current one forces a relayout through resetSelection. A
   * different code clears the chart unless the state is 2; in state 2 the old series stay. The new
   * quote replaces this.quote only when its code differs. minPoints becomes the code's slot count,
   * and arrays too small are reallocated with action 4, which drops their values. Percent mode is
   * switched off.
   */
  public void switchQuote(BlockInfo info, int state)
  {
    if (info == null) {
      return;
    }
    boolean changed = false;
    if (state != this.trendLayer.getState()) {
      changed = true;
    }
    this.trendLayer.setState((short)state);
    if (changed) {
      resetSelection();
    }
    if ((state != 2) && (!info.header.matches(this.quote.header))) {
      clearChart();
    }
    if (!info.header.matches(this.quote.header)) {
      this.quote = info;
    }
    int maxCount = calcMaxCount(info.header.code);
    this.minPoints = maxCount;
    if (!isIndexReady(maxCount)) {
      resizeArrays(4, maxCount);
    }
    if (this.quote != null) {
      updateCode(this.quote.header);
    }
    this.trendLayer.percentMode = false;
  }
  
  /**
   * Routes one reply by code after the owner checks. 1292 sets the host's selected index. A locked
   * host accepts only 772/777 snapshots. 2561 pushes go to the handler for the trend style. 769,
   * 779, 780, 771 and 1794..1798 rebuild the series, and 1539/1548 load detail bars. Every reply
   * that does not return early ends with the cursor at the newest slot and a table refresh.
   */
  @Override
  public void onData(byte[] data, ReplyHead reply, int sequence)
  {
    if (data == null) {
      return;
    }
    // Push replies (2561) pass regardless of owner and sequence. Any other reply must carry this
    // panel's hashCode in sequence and either the current config sequence in flagA or, while the
    // host is busy, one within 2 of it; otherwise it is dropped.
    if ((reply.code != 2561) && ((reply.sequence != hashCode()) || ((reply.flagA != this.host.config.sequence) && ((!this.host.isBusy()) || (Math.abs(this.host.config.sequence - reply.flagA) > 2))))) {
      return;
    }
    // Non-push replies must be for the current quote; pushes are matched per record by the
    // handlers.
    if ((!reply.header.matches(this.quote.header)) && (reply.code != 2561)) {
      return;
    }
    if (reply.code != 2561) {
      TztActivityStack.stopProgress(null);
    }
    if (reply.code == 1292)
    {
      IntArrayRecord record = new IntArrayRecord();
      if ((IntArrayRecord.parse(record, data, 0) > 0) && (record.size > 0)) {
        this.host.selectedIndex = record.values[0];
      }
      return;
    }
    if (this.host.isLocked())
    {
      if ((reply.code == 772) || (reply.code == 777))
      {
        BlockList list = new BlockList();
        BlockInfo snapshot = this.host.getItemSnapshot();
        BlockList.parse(list, data, 0, snapshot != null ? snapshot.header.code : (short)4096);
        AppConfig.clearFrom(this.buyVolumes, 0);
        AppConfig.clearFrom(this.sellVolumes, 0);
        // ensureCount fails when the count exceeds the code's slot count. The reply is then
        // dropped before dataCount changes, though the buy and sell volumes were already cleared.
        if (!ensureCount(list.header.checksum)) {
          return;
        }
        // A positive header sequence is the base price. Failing that, packet value 3 is used when
        // no base is set yet.
        if (list.header.sequence > 0) {
          this.quote.prevClose = list.header.sequence;
        }
        if (this.quote.prevClose == 0) {
          this.quote.prevClose = list.header.body.getValue((short)3);
        }
        if (reply.code == 777) {
          this.host.setIndexQuote(list.header.body.indexQuote);
        }
        this.host.setQuoteBody(list.header.body);
        this.dataCount = list.header.checksum;
        if (this.cursorIndex > this.dataCount - 1) {
          this.cursorIndex = (this.dataCount - 1);
        }
        this.amountSum = 0L;
        this.lastCumulative = 0L;
        // entries[i].prevClose holds cumulative volume. Values 1000, 0 and 1500 give deltas 1000,
        // 0 and 500, because a zero neither adds a delta nor moves lastCumulative.
        for (int i = 0; i < this.dataCount; i++)
        {
          if (list.entries[i].prevClose != 0)
          {
            this.volumeDeltas[i] = ((int)(list.entries[i].prevClose - this.lastCumulative));
            this.lastCumulative = list.entries[i].prevClose;
          }
          else
          {
            this.volumeDeltas[i] = 0;
          }
          // With no price and no volume the close is carried. Slot 0 takes packet value 3 when it
          // is positive, else the header sequence.
          if ((this.volumeDeltas[i] == 0) && (list.entries[i].code == 0))
          {
            if (i == 0)
            {
              if (list.header.body.getValue((short)3) > 0) {
                this.closes[i] = list.header.body.getValue((short)3);
              } else {
                this.closes[i] = list.header.sequence;
              }
            }
            else {
              this.closes[i] = this.closes[(i - 1)];
            }
          }
          else {
            this.closes[i] = list.entries[i].code;
          }
          this.amountSum += (long)this.closes[i] * this.volumeDeltas[i];
          if (reply.code == 777) {
            // Index averages are an offset in units of 1/10000 of the header sequence: open 120 on
            // 3000 gives (0.012 + 1) × 3000 = 3036.
            this.avgPrices[i] = ((int)((list.entries[i].open / 10000.0D + 1.0D) * list.header.sequence));
          } else if (this.lastCumulative != 0L) {
            // amountSum / lastCumulative is long division: 2,050,700 over 1000 gives 2050, and
            // 2050.5 casts back to 2050.
            this.avgPrices[i] = ((int)(this.amountSum / this.lastCumulative + 0.5D));
          } else {
            this.avgPrices[i] = list.header.sequence;
          }
        }
        refreshChart();
        this.host.sendMessage(3599, DisplayType.TDisHistoryTrend, 4);
        
        // Set one past the end. The closing notifyCursorChanged clamps it to the last slot and
        // refills the table.
        this.cursorIndex = this.dataCount;
      }
    }
    else if (reply.code == 2561)
    {
      // The first int of a push is its record count, so an empty push is ignored. Pushes are also
      // ignored while the host is locked.
      if ((!this.host.isLocked()) && (ByteUtils.readInt(data, 0) >= 1))
      {
        if (this.trendLayer.isStyle((short)0)) {
          handleMinuteData(data, reply, sequence);
        } else if (this.trendLayer.isStyle((short)1)) {
          handleHistory(data, reply, sequence);
        } else if (this.trendLayer.isStyle((short)2)) {
          handleSingleRecord(data, reply, sequence);
        }
        notifyCursorChanged();
      }
      return;
    }
    else if (reply.code == 779)
    {
      // Reply 779 carries prices only. Slots are carried where the price is 0 and the volume delta
      // already stored for that slot is 0, so volumes from an earlier fill decide the carry.
      ExtendedQuoteBlock block = new ExtendedQuoteBlock();
      BlockInfo snapshot = this.host.getItemSnapshot();
      short type = 4096;
      if (snapshot != null) {
        type = snapshot.header.code;
      }
      if (ExtendedQuoteBlock.parse(block, data, 0, type) < 0) {
        return;
      }
      AppConfig.clearFrom(this.buyVolumes, 0);
      AppConfig.clearFrom(this.sellVolumes, 0);
      AppConfig.clearFrom(this.priceHistogram, 0);
      if (!ensureCount(block.count)) {
        return;
      }
      this.dataCount = block.count;
      if (this.cursorIndex > this.dataCount - 1) {
        this.cursorIndex = (this.dataCount - 1);
      }
      this.host.setQuoteSummary(block.info);
      this.host.setQuoteBody(block.data);
      if (block.info.prevClose > 0) {
        this.quote.prevClose = block.info.prevClose;
      }
      if (this.quote.prevClose == 0) {
        this.quote.prevClose = block.data.getValue((short)3);
      }
      // For futures the base price is always the host quote body's int11, set by setQuoteBody just
      // above.
      if (type == 16384) {
        this.quote.prevClose = this.host.quoteBody.futuresQuote.int11;
      }
      this.amountSum = 0L;
      this.lastCumulative = 0L;
      int[] prices = block.values;
      if ((prices == null) || (prices.length < this.dataCount)) {
        return;
      }
      for (int i = 0; i < this.dataCount; i++)
      {
        int price = prices[i];
        if ((this.volumeDeltas[i] == 0) && (price == 0))
        {
          if (i == 0) {
            this.closes[i] = this.quote.prevClose;
          } else {
            this.closes[i] = this.closes[(i - 1)];
          }
        }
        else {
          this.closes[i] = price;
        }
      }
      refreshChart();
      // The message depends on host state: status 2 posts new-price, a locked host posts
      // history-trend, and any other status except 3 posts trend.
      if (this.host.status == 2) {
        this.host.sendMessage(3599, DisplayType.TDisNewPrice, 4);
      } else if (this.host.isLocked()) {
        this.host.sendMessage(3599, DisplayType.TDisHistoryTrend, 4);
      } else if (this.host.status != 3) {
        this.host.sendMessage(3599, DisplayType.TDisTrend, 4);
      } else if (this.host.status != 3) {
        this.host.sendMessage(3599, DisplayType.TDisTrend, 4);
      }
    }
    else if (reply.code == 780)
    {
      // Reply 780 carries cumulative volumes, combined with the closes already stored from 779 to
      // give averages and ratios. It can also carry trade times for the histogram.
      ExtendedQuoteBlock block = new ExtendedQuoteBlock();
      BlockInfo snapshot = this.host.getItemSnapshot();
      short type = 4096;
      if (snapshot != null) {
        type = snapshot.header.code;
      }
      if ((ExtendedQuoteBlock.parse(block, data, 0, type) < 0) || (!ensureCount(block.count))) {
        return;
      }
      this.dataCount = block.count;
      if (this.cursorIndex > this.dataCount - 1) {
        this.cursorIndex = (this.dataCount - 1);
      }
      if (block.info.prevClose > 0) {
        this.quote.prevClose = block.info.prevClose;
      }
      if (this.quote.prevClose == 0) {
        this.quote.prevClose = block.data.getValue((short)3);
      }
      if (type == 16384) {
        this.quote.prevClose = this.host.quoteBody.futuresQuote.int11;
      }
      this.amountSum = 0L;
      this.lastCumulative = 0L;
      int[] volumes = block.values;
      if ((volumes == null) || (volumes.length < this.dataCount)) {
        return;
      }
      for (int i = 0; i < this.dataCount; i++)
      {
        long volume = volumes[i];
        if (volume != 0L)
        {
          this.volumeDeltas[i] = ((int)(volume - this.lastCumulative));
          this.lastCumulative = volume;
        }
        else
        {
          this.volumeDeltas[i] = 0;
        }
        this.amountSum = ((long)(this.amountSum + (double)this.closes[i] * this.volumeDeltas[i]));
        if (this.lastCumulative != 0L) {
          this.avgPrices[i] = ((int)(this.amountSum / this.lastCumulative + 0.5D));
        } else {
          this.avgPrices[i] = this.quote.prevClose;
        }
        if (this.quote.total != 0) {
          // Volume pace: cumulative volume × (dataCount - 1) over total × (slot + 1). Cumulative
          // 50000, dataCount 241, total 100000 at slot 59 give 50000 × 240 / 6,000,000 = 2.
          this.ratios[i] = ((int)((double)this.lastCumulative * 1 * (this.dataCount - 1) / ((double)this.quote.total * (i + 1))));
        } else {
          this.ratios[i] = 0;
        }
      }
      if ((block.header.first > 0) && (block.ids != null) && (block.ids.length >= block.header.first) && (StatusWord.sameType(type, (short)4096)))
      {
        int[] times = block.ids;
        for (int i = 0; i < block.header.first; i++)
        {
          // times are HHMMSS values mapped onto minute slots of the trading day
          long time = times[i];
          int slot;
          // Morning times map from 09:30 and afternoon times from 13:00. 100500 gives 600 + 5 -
          // 570 = 35, 113000 gives 120, and 131500 gives 780 + 15 - 660 = 135. The lunch break
          // collapses to slot 120, and anything after 15:00 goes to 240.
          if (time <= 93000L)
          {
            slot = 0;
          }
          else if (time <= 113000L)
          {
            int minutes = (int)(time / 10000L * 60L);
            slot = (int)(time % 10000L / 100L + minutes - 570);
          }
          else if (time <= 130000L)
          {
            slot = 120;
          }
          else if (time <= 150000L)
          {
            int minutes = (int)(time / 10000L * 60L);
            slot = (int)(time % 10000L / 100L + minutes - 660);
          }
          else
          {
            slot = 240;
          }
          this.priceHistogram[slot] += 1;
        }
      }
      refreshChart();
    }
    else if (reply.code == 769)
    {
      // Reply 769 carries price (first) and cumulative volume (second) per slot. It rebuilds
      // closes, volume deltas, averages and ratios in one pass, as the 780 branch does.
      QuoteBlock block = new QuoteBlock();
      BlockInfo snapshot = this.host.getItemSnapshot();
      if (QuoteBlock.parse(block, data, 0, snapshot != null ? snapshot.header.code : (short)4096) < 0) {
        return;
      }
      AppConfig.clearFrom(this.buyVolumes, 0);
      AppConfig.clearFrom(this.sellVolumes, 0);
      if (!ensureCount(block.kind)) {
        return;
      }
      this.dataCount = block.kind;
      if (this.cursorIndex > this.dataCount - 1) {
        this.cursorIndex = (this.dataCount - 1);
      }
      this.host.setQuoteSummary(block.info);
      this.host.setQuoteBody(block.data);
      if (block.info.prevClose != 0) {
        this.quote.prevClose = block.info.prevClose;
      }
      if (this.quote.prevClose == 0) {
        this.quote.prevClose = block.data.getValue((short)3);
      }
      this.amountSum = 0L;
      this.lastCumulative = 0L;
      for (int j = 0; j < this.dataCount; j++)
      {
        if (block.items[j].second != 0)
        {
          this.volumeDeltas[j] = ((int)(block.items[j].second - this.lastCumulative));
          this.lastCumulative = block.items[j].second;
        }
        else
        {
          this.volumeDeltas[j] = 0;
        }
        if ((this.volumeDeltas[j] == 0) && (block.items[j].first == 0))
        {
          if (j == 0) {
            this.closes[j] = this.quote.prevClose;
          } else {
            this.closes[j] = this.closes[(j - 1)];
          }
        }
        else {
          this.closes[j] = block.items[j].first;
        }
        this.amountSum += (long)this.closes[j] * this.volumeDeltas[j];
        if (this.lastCumulative != 0L) {
          this.avgPrices[j] = ((int)(this.amountSum / this.lastCumulative + 0.5D));
        } else {
          this.avgPrices[j] = this.quote.prevClose;
        }
        if (this.quote.total != 0) {
          this.ratios[j] = ((int)((double)this.lastCumulative * 1 * (this.dataCount - 1) / ((double)this.quote.total * (j + 1))));
        } else {
          this.ratios[j] = 0;
        }
      }
      refreshChart();
      if (this.host.status == 2) {
        this.host.sendMessage(3599, DisplayType.TDisNewPrice, 4);
      } else if (this.host.isLocked()) {
        this.host.sendMessage(3599, DisplayType.TDisHistoryTrend, 4);
      } else if (this.host.status != 3) {
        this.host.sendMessage(3599, DisplayType.TDisTrend, 4);
      } else if (this.host.status != 3) {
        this.host.sendMessage(3599, DisplayType.TDisTrend, 4);
      }
    }
    else if (reply.code == 771)
    {
      // Reply 771 fills only the buy (start) and sell (end) volume series for the indicator. It
      // leaves cursorIndex unclamped until the common tail.
      RecordSet set = new RecordSet();
      if ((RecordSet.parse(set, data, 0) < 0) || (!ensureCount(set.count))) {
        return;
      }
      this.dataCount = set.count;
      for (int i = 0; i < set.count; i++)
      {
        this.buyVolumes[i] = set.records[i].start;
        this.sellVolumes[i] = set.records[i].end;
      }
      refreshChart();
      if (this.host.status == 2) {
        this.host.sendMessage(3599, DisplayType.TDisNewPrice, 4);
      } else if (this.host.status != 3) {
        this.host.sendMessage(3599, DisplayType.TDisTrend, 4);
      }
    }
    else if (reply.code == 1794)
    {
      // Reply 1794 uses index entries: time holds cumulative volume, id the price, open the
      // average offset and high - low the ratio series. The base price is header value15, falling
      // back to value3.
      IndexedRecords records = new IndexedRecords();
      if (IndexedRecords.parse(records, data, 0) < 0) {
        return;
      }
      this.host.setIndexQuote(records.header);
      if (!ensureCount(records.count)) {
        return;
      }
      this.dataCount = records.count;
      if (this.cursorIndex > this.dataCount - 1) {
        this.cursorIndex = (this.dataCount - 1);
      }
      this.lastCumulative = 0L;
      this.quote.prevClose = records.header.value15;
      if (this.quote.prevClose == 0) {
        this.quote.prevClose = records.header.value3;
      }
      for (int j = 0; j < this.dataCount; j++)
      {
        if (records.entries[j].time != 0)
        {
          this.volumeDeltas[j] = ((int)(records.entries[j].time - this.lastCumulative));
          this.lastCumulative = records.entries[j].time;
        }
        else
        {
          this.volumeDeltas[j] = 0;
        }
        if ((this.volumeDeltas[j] == 0) && (records.entries[j].id == 0))
        {
          if (j == 0) {
            this.closes[j] = this.quote.prevClose;
          } else {
            this.closes[j] = this.closes[(j - 1)];
          }
        }
        else {
          this.closes[j] = records.entries[j].id;
        }
        // A zero offset copies the previous entry's value into the parsed entry itself, so a run
        // of zeros repeats the last nonzero offset.
        if ((records.entries[j].open == 0) && (j > 0)) {
          records.entries[j].open = records.entries[(j - 1)].open;
        }
        // change is in units of 1/10000 of the base. Example: change 250 on prevClose 2000 gives
        // (250 + 10000) × 2000 / 10000 = 2050.
        this.avgPrices[j] = ((int)((records.entries[j].open + 10000.0D) * this.quote.prevClose / 10000.0D));
        
        this.ratios[j] = (records.entries[j].high - records.entries[j].low);
      }
      // After the loop the total volume is taken from header value4 instead of the last cumulative
      // entry.
      this.lastCumulative = records.header.value4;
      refreshChart();
      if (this.host.status == 2) {
        this.host.sendMessage(3599, DisplayType.TDisNewPrice, 4);
      } else if (this.host.status != 3) {
        this.host.sendMessage(3599, DisplayType.TDisTrend, 4);
      }
    }
    else if (reply.code == 1795)
    {
      // Reply 1795 holds (price, cumulative volume) pairs, so values must hold at least 2 × count
      // ints.
      TableRecord table = new TableRecord();
      if (TableRecord.parse(table, data, 0) < 0) {
        return;
      }
      this.host.setIndexQuote(table.header);
      if (!ensureCount(table.count)) {
        return;
      }
      if ((table.values == null) || (table.values.length < table.count * 2)) {
        return;
      }
      this.dataCount = table.count;
      this.lastCumulative = 0L;
      if (this.cursorIndex > this.dataCount - 1) {
        this.cursorIndex = (this.dataCount - 1);
      }
      this.quote.prevClose = table.header.value15;
      if (this.quote.prevClose == 0) {
        this.quote.prevClose = table.header.value3;
      }
      for (int j = 0; j < this.dataCount; j++)
      {
        if (table.values[(j * 2 + 1)] != 0)
        {
          this.volumeDeltas[j] = ((int)(table.values[(j * 2 + 1)] - this.lastCumulative));
          this.lastCumulative = table.values[(j * 2 + 1)];
        }
        else
        {
          this.volumeDeltas[j] = 0;
        }
        if ((this.volumeDeltas[j] == 0) && (table.values[(j * 2)] == 0))
        {
          if (j == 0) {
            this.closes[j] = this.quote.prevClose;
          } else {
            this.closes[j] = this.closes[(j - 1)];
          }
        }
        else {
          this.closes[j] = table.values[(j * 2)];
        }
      }
      this.lastCumulative = table.header.value4;
      refreshChart();
      if (this.host.status == 2) {
        this.host.sendMessage(3599, DisplayType.TDisNewPrice, 4);
      } else if (this.host.isLocked()) {
        this.host.sendMessage(3599, DisplayType.TDisHistoryTrend, 4);
      } else if (this.host.status != 3) {
        this.host.sendMessage(3599, DisplayType.TDisTrend, 4);
      }
    }
    else if (((reply.code == 1797) || (reply.code == 1798) || (reply.code == 1796)) && ((this.trendLayer.state == 3) || (this.trendLayer.state == 4) || (this.trendLayer.state == 5)))
    {
      TableRecord table = new TableRecord();
      
      AppConfig.clearFrom(this.buyVolumes, 0);
      AppConfig.clearFrom(this.sellVolumes, 0);
      if (TableRecord.parse(table, data, 0) < 0) {
        return;
      }
      this.host.setIndexQuote(table.header);
      this.quote.prevClose = table.header.value15;
      if (this.quote.prevClose == 0) {
        this.quote.prevClose = table.header.value3;
      }
      short count = table.count;
      if (!ensureCount(count)) {
        return;
      }
      // Stride check: 20 slots in state 3 need 60 values, and in states 4 and 5 they need 80.
      int stride = this.trendLayer.state == 3 ? 3 : 4;
      if ((table.values == null) || (table.values.length < count * stride)) {
        return;
      }
      this.dataCount = count;
      this.lastCumulative = 0L;
      int[] values = table.values;
      int offset = 0;
      for (int j = 0; j < this.dataCount; j++)
      {
        if (values[(offset + 1)] != 0)
        {
          this.volumeDeltas[j] = ((int)(values[(offset + 1)] - this.lastCumulative));
          this.lastCumulative = values[(offset + 1)];
        }
        else
        {
          this.volumeDeltas[j] = 0;
        }
        if ((this.volumeDeltas[j] == 0) && (values[offset] == 0))
        {
          if (j == 0) {
            this.closes[j] = this.quote.prevClose;
          } else {
            this.closes[j] = this.closes[(j - 1)];
          }
        }
        else {
          this.closes[j] = values[offset];
        }
        if (this.trendLayer.state == 3)
        {
          this.extraSeries1[j] = values[(offset + 2)];
          offset += 3;
        }
        else if (this.trendLayer.state == 4)
        {
          // Each of the two ints is split into two shorts, and the extra series is one half of the
          // first minus one half of the second.
          short[] upper = ByteUtils.intToShorts(values[(offset + 2)]);
          short[] lower = ByteUtils.intToShorts(values[(offset + 3)]);
          this.extraSeries2[j] = (upper[1] - lower[0]);
          offset += 4;
        }
        else if (this.trendLayer.state == 5)
        {
          this.buyVolumes[j] = values[(offset + 2)];
          this.sellVolumes[j] = values[(offset + 3)];
          offset += 4;
        }
      }
      this.lastCumulative = table.header.value4;
      this.trendLayer.setData(this.closes, this.avgPrices, 0, this.dataCount, 0, 0, this.quote.prevClose);
      
      this.trendLayer.baseline = this.quote.prevClose;
      this.trendLayer.scale = this.trendLayer.curve.maxDeviation(this.closes, 0, this.dataCount, this.trendLayer.baseline, 0);
      // When the deviation is not a whole percent of the base, the range is rounded up to the next
      // percent. Base 2000 and scale 33 give 165 % 100 = 65, so 2% of 2000 = 40, doubled to 80,
      // over 4 intervals gives a pixelStep of 20. A scale of 40 gives 200 % 100 = 0, so 40 × 2 / 4
      // = 20.
      if (this.trendLayer.scale * 10000 / this.trendLayer.baseline % 100 != 0)
      {
        if (this.trendLayer.curve.intervalCount > 0) {
          this.trendLayer.curve.pixelStep = (2.0F * (((int)(this.trendLayer.scale * 100.0F / this.trendLayer.baseline) + 1) / 100.0F * this.trendLayer.baseline) / this.trendLayer.curve.intervalCount);
        }
      }
      else if (this.trendLayer.curve.intervalCount > 0) {
        this.trendLayer.curve.pixelStep = (this.trendLayer.scale * 2 / this.trendLayer.curve.intervalCount);
      }
      this.volumeLayer.setData(this.volumeDeltas, this.closes, 0, this.dataCount);
      if (this.trendLayer.state == 3) {
        this.indicatorLayer.setData(this.extraSeries1, this.closes, 0, this.dataCount);
      } else if (this.trendLayer.state == 4) {
        this.indicatorLayer.setData(this.extraSeries2, this.closes, 0, this.dataCount);
      } else if (this.trendLayer.state == 5) {
        this.indicatorLayer.setData(this.buyVolumes, this.sellVolumes, 0, this.dataCount);
      }
      if (this.host.status == 2) {
        this.host.sendMessage(3599, DisplayType.TDisNewPrice, 4);
      } else if (this.host.status != 3) {
        this.host.sendMessage(3599, DisplayType.TDisTrend, 4);
      }
    }
    else if ((reply.code == 1539) || (reply.code == 1548))
    {
      ArrayRecord record = new ArrayRecord();
      
      if ((ArrayRecord.parse(record, data, 0) < 0) || (record.count <= 0)) {
        return;
      }
      int received = record.count;
      if (record.count == this.pointCapacity)
      {
        // keep only the trailing run of valid entries
        short lastSlot = record.entries[(record.count - 1)].slot;
        int start;
        for (start = record.count - 1; (start >= 0) && (record.entries[start].slot >= 0) && (record.entries[start].slot <= lastSlot) && (record.entries[start].slot <= 1440) && ((record.entries[start].bidPrice > 0) || (record.entries[start].askPrice > 0) || (record.entries[start].price > 0)); start--) {}
        // start ends one below the first kept bar. A page whose last bar already fails the test
        // keeps no bars and skips the merge.
        start++;
        received = record.count - start;
        MixedRecord[] fresh = new MixedRecord[received];
        System.arraycopy(record.entries, record.count - received, fresh, 0, received);
        if (received > 0) {
          shiftBars(this.host.bufferSlots, this.pointCapacity, fresh, received);
        }
      }
      else
      {
        shiftBars(this.host.bufferSlots, this.pointCapacity, record.entries, record.count);
      }
      int mode = this.requestMode;
      if ((mode & 0x1000) == 4096) {
        this.cumulativeOffset = 0;
      }
      switch (mode & ~0x1000)
      {
      // The offset moves by the bars actually kept but the previous tick and stays within
      // 0..32766. Example: offset 100 and 16 bars give 115 in mode 1 and 85 in mode 2.
      case 1: 
        if (this.cumulativeOffset + received - 1 >= 32767) {
          this.cumulativeOffset = 0;
        } else {
          this.cumulativeOffset = ((short)received - 1 + this.cumulativeOffset);
        }
        break;
      case 2: 
        if (this.cumulativeOffset - received + 1 < 0) {
          this.cumulativeOffset = 0;
        } else {
          this.cumulativeOffset -= (short)received - 1;
        }
        break;
      default: 
        break;
      }
      // Posted only for requests built with bit 0x1000, such as the 4100 request from
      // collectRequests.
      if ((this.requestMode & 0x1000) != 0) {
        this.host.sendMessage(3599, DisplayType.TDisDetail, 4);
      }
    }
    // Reached by every branch that did not return. notifyCursorChanged clamps this to dataCount -
    // 1.
    this.cursorIndex = this.dataCount;
    notifyCursorChanged();
  }
  
  /**
   * Intentionally empty here; onRecord calls it before anything else.
   */
  public void drawHeader(CanvasPainter painter) {}
  
  /**
   * Push handler for trend style 1 (index records). Each record matching the quote updates the
   * host's summary, index quote and body. It then places the record's minute in the series,
   * carrying values over skipped minutes, and sets that slot's close, volume delta and
   * state-specific series. States 3..5 set the trend scale and layer data here, and other states
   * go through refreshChart.
   */
  public void handleHistory(byte[] data, ReplyHead reply, int sequence)
  {
    SmallRecordList list = new SmallRecordList();
    
    SmallRecordList.parse(list, data, 0);
    if (list.count < 1) {
      return;
    }
    StockReply[] replies = list.items;
    for (int i = 0; i < list.count; i++) {
      if (replies[i].header.matches(this.quote.header))
      {
        this.host.setQuoteSummary(replies[i].summary);
        this.host.setIndexQuote(replies[i].detail.indexQuote);
        this.host.setQuoteBody(replies[i].detail);
        // lastSlot packs the minute in the first short. A negative minute ends the handler without
        // a redraw.
        short[] parts = ByteUtils.intToShorts(replies[i].summary.lastSlot);
        if (parts[0] < 0) {
          return;
        }
        // Restart rule: once dataCount has reached minPoints, a lastSlot value before the last
        // filled slot with a zero second short zeroes the arrays. dataCount then starts again at
        // minute + 1.
        if ((this.dataCount >= this.minPoints) && (replies[i].summary.lastSlot < this.dataCount - 1) && (parts[1] == 0))
        {
          resizeArrays(1, 0);
          this.lastCumulative = 0L;
          this.dataCount = (parts[0] + 1);
        }
        short minute = parts[0];
        if (!ensureCount(minute + 1)) {
          return;
        }
        RecordPair pair = new RecordPair();
        fillSnapshot(replies[i], pair);
        IndexSlot slot = pair.indexSlot;
        // dataCount 10 and minute 13 carry slots 10..12 from the slot before, then step to 14, so
        // slot 13 takes the record. A minute already covered updates the current last slot.
        if (minute >= this.dataCount)
        {
          // fill the gap up to the reported minute with carried values
          while (this.dataCount < minute)
          {
            fill:
            {
              // At dataCount 0 nothing is carried; the loop only counts the slot.
              if (this.dataCount != 0)
              {
                if (this.dataCount > 0)
                {
                  this.closes[this.dataCount] = this.closes[(this.dataCount - 1)];
                }
                else
                {
                  if (this.dataCount != 0) {
                    break fill;
                  }
                  this.closes[this.dataCount] = this.closes[this.dataCount];
                }
                this.volumeDeltas[this.dataCount] = 0;
                if ((this.trendLayer.state == 3) || (this.trendLayer.state == 4) || (this.trendLayer.state == 5)) {
                  if (this.trendLayer.state == 3) {
                    this.extraSeries1[this.dataCount] = this.extraSeries1[(this.dataCount - 1)];
                  } else if (this.trendLayer.state == 4) {
                    this.extraSeries2[this.dataCount] = this.extraSeries2[(this.dataCount - 1)];
                  } else if (this.trendLayer.state == 5) {
                    this.buyVolumes[this.dataCount] = this.buyVolumes[(this.dataCount - 1)];
                    this.sellVolumes[this.dataCount] = this.sellVolumes[(this.dataCount - 1)];
                  }
                }
              }
            }
            this.dataCount += 1;
          }
          this.dataCount += 1;
        }
        int last = this.dataCount - 1;
        if ((this.volumeDeltas[last] == 0) && (slot.price == 0))
        {
          if (last == 0) {
            this.closes[last] = this.quote.prevClose;
          } else {
            this.closes[last] = this.closes[(last - 1)];
          }
        }
        else {
          this.closes[last] = slot.price;
        }
        // Repeated pushes within a minute add up. A slot holding 300, lastCumulative 5000 and a
        // new volume of 5200 give 300 + 200 = 500. A zero volume sets the slot's delta to 0.
        if (slot.volume != 0)
        {
          this.volumeDeltas[last] = ((int)(this.volumeDeltas[last] + (slot.volume - this.lastCumulative)));
          this.lastCumulative = slot.volume;
        }
        else
        {
          this.volumeDeltas[last] = 0;
        }
        if ((this.trendLayer.state == 3) || (this.trendLayer.state == 4) || (this.trendLayer.state == 5)) {
          if (this.trendLayer.state == 3) {
            this.extraSeries1[last] = slot.extra1;
          } else if (this.trendLayer.state == 4) {
            this.extraSeries2[last] = (slot.buyAmount - slot.sellAmount);
          } else if (this.trendLayer.state == 5) {
            this.buyVolumes[last] = slot.buyVolume;
            this.sellVolumes[last] = slot.sellVolume;
          }
        }
      }
    }
    if ((this.trendLayer.state != 3) && (this.trendLayer.state != 4) && (this.trendLayer.state != 5))
    {
      refreshChart();
      return;
    }
    // A zero base price skips scaling and layer updates, leaving the layers as they were.
    this.trendLayer.baseline = this.quote.prevClose;
    if (this.trendLayer.baseline != 0)
    {
      this.trendLayer.scale = this.trendLayer.curve.maxDeviation(this.closes, 0, this.dataCount, this.trendLayer.baseline, 0);
      if (this.trendLayer.scale * 10000 / this.trendLayer.baseline % 100 != 0)
      {
        if (this.trendLayer.curve.intervalCount > 0) {
          this.trendLayer.curve.pixelStep = (2.0F * (((int)(this.trendLayer.scale * 100.0F / this.trendLayer.baseline) + 1) / 100.0F * this.trendLayer.baseline) / this.trendLayer.curve.intervalCount);
        }
      }
      else if (this.trendLayer.curve.intervalCount > 0) {
        this.trendLayer.curve.pixelStep = (this.trendLayer.scale * 2 / this.trendLayer.curve.intervalCount);
      }
      this.volumeLayer.setData(this.volumeDeltas, this.closes, 0, this.dataCount);
      if (this.trendLayer.state == 3) {
        this.indicatorLayer.setData(this.extraSeries1, this.closes, 0, this.dataCount);
      } else if (this.trendLayer.state == 4) {
        this.indicatorLayer.setData(this.extraSeries2, this.closes, 0, this.dataCount);
      } else if (this.trendLayer.state == 5) {
        this.indicatorLayer.setData(this.buyVolumes, this.sellVolumes, 0, this.dataCount);
      }
      this.host.setClip(new Bounds(0, 0, 0, 0));
    }
  }
  
  /**
   * Draws markers only for type-4096 quotes with data, one call per slot with a nonzero histogram
   * count.
   */
  public void drawMarkers(CanvasPainter painter)
  {
    if ((this.dataCount < 1) || (!StatusWord.sameType(this.quote.header.code, (short)4096))) {
      return;
    }
    ChartRenderer renderer = this.trendLayer.getCurve();
    if (renderer == null) {
      return;
    }
    for (int i = 0; i < this.dataCount; i++) {
      if ((this.priceHistogram != null) && (this.priceHistogram.length > i) && (this.priceHistogram[i] != 0)) {
        drawOverlay(painter, renderer.getPosition(i));
      }
    }
  }
  
  /**
   * The names "2A01" and "1A0001" are compared ignoring case. For other codes, an index returns 1
   * and relays out unless the trend state is 0, while a non-index relays out in states above 2.
   * For those two names the result is 0, with a relayout in states below 2 other than 0. Only
   * index codes outside those names return 1.
   */
  public int checkCodeType(CodeName code)
  {
    if ((code.name.compareToIgnoreCase("2A01") != 0) && (code.name.compareToIgnoreCase("1A0001") != 0))
    {
      if (StatusWord.isIndex(code.code))
      {
        if (this.trendLayer.state != 0) {
          resetSelection();
        }
        return 1;
      }
      if (this.trendLayer.state > 2) {
        resetSelection();
      }
    }
    else if ((this.trendLayer.state < 2) && (this.trendLayer.state != 0))
    {
      resetSelection();
    }
    return 0;
  }
  
  /**
   * Push handler for trend style 2. It accepts a list of exactly one record and fills closes,
   * volume deltas, averages from the record's ratio, and buy-minus-sell amounts into ratios.
   * Skipped minutes also carry the average and ratio of the slot before. Unlike handleHistory, a
   * zero volume leaves the slot's delta unchanged.
   */
  public void handleSingleRecord(byte[] data, ReplyHead reply, int sequence)
  {
    SmallRecordList list = new SmallRecordList();
    
    SmallRecordList.parse(list, data, 0);
    if (list.count != 1) {
      return;
    }
    StockReply[] replies = list.items;
    for (int i = 0; i < list.count; i++) {
      if (replies[i].header.matches(this.quote.header))
      {
        this.host.setQuoteSummary(replies[i].summary);
        this.host.setIndexQuote(replies[i].detail.indexQuote);
        this.host.setQuoteBody(replies[i].detail);
        short[] parts = ByteUtils.intToShorts(replies[i].summary.lastSlot);
        if (parts[0] < 0) {
          return;
        }
        // Restarts the series on the same rule as handleHistory.
        if ((this.dataCount >= this.minPoints) && (replies[i].summary.lastSlot < this.dataCount - 1) && (parts[1] == 0))
        {
          resizeArrays(1, 0);
          this.lastCumulative = 0L;
          this.dataCount = (parts[0] + 1);
        }
        short minute = parts[0];
        if (!ensureCount(minute + 1)) {
          return;
        }
        RecordPair pair = new RecordPair();
        fillSnapshot(replies[i], pair);
        IndexSlot slot = pair.indexSlot;
        if (minute >= this.dataCount)
        {
          // fill the gap up to the reported minute with carried values
          while (this.dataCount < minute)
          {
            fill:
            {
              if (this.dataCount > 0)
              {
                this.closes[this.dataCount] = this.closes[(this.dataCount - 1)];
              }
              else
              {
                if (this.dataCount != 0) {
                  break fill;
                }
                this.closes[this.dataCount] = this.closes[this.dataCount];
              }
              this.volumeDeltas[this.dataCount] = 0;
              if (this.dataCount > 0)
              {
                this.avgPrices[this.dataCount] = this.avgPrices[(this.dataCount - 1)];
                this.ratios[this.dataCount] = this.ratios[(this.dataCount - 1)];
              }
              else if (this.dataCount == 0)
              {
                this.avgPrices[this.dataCount] = this.avgPrices[this.dataCount];
                this.ratios[this.dataCount] = this.ratios[this.dataCount];
              }
            }
            this.dataCount += 1;
          }
          this.dataCount += 1;
        }
        int last = this.dataCount - 1;
        if ((this.volumeDeltas[last] == 0) && (slot.price == 0))
        {
          if (last == 0) {
            this.closes[last] = this.quote.prevClose;
          } else {
            this.closes[last] = this.closes[(last - 1)];
          }
        }
        else {
          this.closes[last] = slot.price;
        }
        if (slot.volume != 0)
        {
          this.volumeDeltas[last] = ((int)(this.volumeDeltas[last] + (slot.volume - this.lastCumulative)));
          this.lastCumulative = slot.volume;
        }
        // slot.ratio is in units of 1/10000: ratio 150 on prevClose 2000 gives (0.015 + 1) × 2000 =
        // 2030. A zero ratio repeats the previous average.
        if ((slot.ratio == 0) && (last > 0)) {
          this.avgPrices[last] = this.avgPrices[(last - 1)];
        } else {
          this.avgPrices[last] = ((int)((slot.ratio / 10000.0D + 1.0D) * this.quote.prevClose));
        }
        // The ratio series holds buy amount minus sell amount. refreshChart passes it to the trend
        // layer as its averages in style 2.
        this.ratios[last] = (slot.buyAmount - slot.sellAmount);
      }
    }
    refreshChart();
  }
  
  /**
   * Returns true when the arrays already hold count slots. A count above the current quote's slot
   * count returns false, and callers drop the reply. Otherwise the arrays grow with action 3,
   * keeping their values, and minPoints takes the slot count. Buffer 241, count 250 and a maximum
   * of 271 give extra 30, so the size becomes 241 + 60 = 301.
   */
  public boolean ensureCount(int count)
  {
    if (isIndexReady(count)) {
      return true;
    }
    int maxCount = calcMaxCount(getQuote().header.code);
    if (count > maxCount) {
      return false;
    }
    this.minPoints = maxCount;
    return resizeArrays(3, maxCount) > 0;
  }
  
  /**
   * Acts only while the crosshair is on. It activates the position table if needed and moves the
   * cursor to the point, returning moveCursor's result.
   */
  @Override
  public boolean canHandle(int action, Point point)
  {
    if (isHistoryMode())
    {
      PositionTable table = this.host.getVolumePainter();
      if ((table != null) && (!table.isActive())) {
        table.setActive(true);
      }
      return moveCursor(point, false);
    }
    return false;
  }
  
  /**
   * Chooses the snapshot request by trend style and state. Style 0 uses 771 in state 2 and 769
   * otherwise. Style 1 uses 1796, 1797 or 1798 in states 3, 4 or 5 and 1795 otherwise. Style 2
   * uses 1794, and any other style yields null. These are the reply codes onData parses into
   * series. The record ends with the code's fixed bytes and carries hashCode for the reply filter.
   */
  public byte[] buildDetailRequest(BlockInfo info, int sequence)
  {
    byte[] result = null;
    if (this.trendLayer == null) {
      return result;
    }
    if (info == null) {
      info = this.host.getItemSnapshot();
    }
    updateCode(info.header);
    int length = KeyedRecord.fixedSize();
    KeyedRecord record = new KeyedRecord();
    if (this.trendLayer.isStyle((short)0))
    {
      record.type = (this.trendLayer.state == 2 ? (short)771 : (short)769);
    }
    else if (this.trendLayer.isStyle((short)1))
    {
      record.type = (this.trendLayer.state == 3 ? (short)1796 : this.trendLayer.state == 4 ? (short)1797 : this.trendLayer.state == 5 ? (short)1798 : (short)1795);
    }
    else
    {
      if (!this.trendLayer.isStyle((short)2)) {
        return result;
      }
      record.type = 1794;
    }
    record.kind = ((byte)sequence);
    record.first = 1;
    record.value = hashCode();
    record.header = info.header;
    result = new byte[length];
    System.arraycopy(record.toBytes(), 0, result, 0, KeyedRecord.fixedSize() - CodeName.fixedSize());
    
    int offset = KeyedRecord.fixedSize() - CodeName.fixedSize() + 0;
    System.arraycopy(info.header.toFixedBytes(), 0, result, offset, CodeName.fixedSize());
    return result;
  }
  
  /**
   * checkCodeType runs on the current quote, not on code, and may relayout. The trend mode becomes
   * 0 for non-index quotes when code is neither of the two names. Otherwise it becomes 1, unless
   * the style is 2, which leaves it unchanged.
   */
  public void updateCode(CodeName code)
  {
    if ((checkCodeType(this.quote.header) != 1) && (code.name.compareTo("2A01") != 0) && (code.name.compareTo("1A0001") != 0))
    {
      this.trendLayer.mode = 0;
    }
    else if (!this.trendLayer.isStyle((short)2))
    {
      this.trendLayer.mode = 1;
    }
  }
  
  /**
   * Push handler for trend style 0 (stock records). Matching records update the host body and
   * summary. Each record's minute is placed as in the other handlers, and the slot's close, volume
   * delta, running average, buy and sell volumes and ratio are set. While the host is editing,
   * each matching record is also copied into a MixedRecord bar.
   */
  public void handleMinuteData(byte[] data, ReplyHead reply, int sequence)
  {
    SmallRecordList list = new SmallRecordList();
    
    SmallRecordList.parse(list, data, 0);
    if (list.count < 1) {
      return;
    }
    StockReply[] replies = list.items;
    MixedRecord[] bars = null;
    if (list.count > 0) {
      bars = new MixedRecord[list.count];
    }
    int barCount = 0;
    
    for (int j = 0; j < list.count; j++) {
      if (replies[j].header.matches(this.quote.header))
      {
        if (this.host.isEditing())
        {
          bars[barCount] = new MixedRecord();
          bars[barCount].slot = ((short)replies[j].summary.getLowWord());
          bars[barCount].volume = replies[j].summary.sortValue;
          bars[barCount].price = replies[j].detail.stockQuote.last;
          bars[barCount].volume = replies[j].detail.stockQuote.volume;
          bars[barCount].bidPrice = replies[j].detail.stockQuote.bid1Price;
          bars[barCount].askPrice = replies[j].detail.stockQuote.ask1Price;
          barCount++;
        }
        this.host.setQuoteBody(replies[j].detail);
        this.host.setQuoteSummary(replies[j].summary);
        short[] parts = ByteUtils.intToShorts(replies[j].summary.lastSlot);
        if (parts[0] < 0) {
          return;
        }
        // Unlike handleHistory, the restart compares the minute itself, parts[0], with the last
        // filled slot.
        if ((this.dataCount >= this.minPoints) && (parts[0] < this.dataCount - 1) && (parts[1] == 0))
        {
          resizeArrays(1, 0);
          this.lastCumulative = 0L;
          this.dataCount = (parts[0] + 1);
        }
        short minute = parts[0];
        if (!ensureCount(minute + 1)) {
          return;
        }
        RecordPair pair = new RecordPair();
        fillSnapshot(replies[j], pair);
        FieldSlot slot = pair.stockSlot;
        if (minute >= this.dataCount)
        {
          // fill the gap up to the reported minute with carried values
          while (this.dataCount < minute)
          {
            fill:
            {
              if (this.dataCount > 0)
              {
                this.closes[this.dataCount] = this.closes[(this.dataCount - 1)];
              }
              else
              {
                if (this.dataCount != 0) {
                  break fill;
                }
                this.closes[this.dataCount] = this.closes[this.dataCount];
              }
              this.volumeDeltas[this.dataCount] = 0;
              // Carried slots recompute the ratio with fullCount: cumulative 50000, total 100000
              // at slot 59 give 50000 × 240 / 6,000,000 = 2.
              if (this.quote.total != 0) {
                this.ratios[this.dataCount] = ((int)((double)this.lastCumulative * 1 * (this.fullCount - 1) / ((double)this.quote.total * (this.dataCount + 1))));
              } else {
                this.ratios[this.dataCount] = 0;
              }
              if (this.dataCount > 0)
              {
                this.avgPrices[this.dataCount] = this.avgPrices[(this.dataCount - 1)];
                this.buyVolumes[this.dataCount] = 0;
                this.sellVolumes[this.dataCount] = 0;
              }
              else if (this.dataCount == 0)
              {
                this.avgPrices[this.dataCount] = this.avgPrices[this.dataCount];
                this.buyVolumes[this.dataCount] = 0;
                this.sellVolumes[this.dataCount] = 0;
              }
            }
            this.dataCount += 1;
          }
          this.dataCount += 1;
        }
        int last = this.dataCount - 1;
        if ((this.volumeDeltas[last] == 0) && ((slot == null) || (slot.price == 0)))
        {
          if (last == 0) {
            this.closes[last] = this.quote.prevClose;
          } else {
            this.closes[last] = this.closes[(last - 1)];
          }
        }
        else if (slot != null) {
          this.closes[last] = slot.price;
        }
        // Volume counts only when the slot has a close. With close 2000, lastCumulative 5000 and a
        // volume of 5300, the delta is 300, added to the slot's delta, and amountSum gains
        // 600,000.
        if ((slot != null) && (this.closes[last] != 0))
        {
          int delta = (int)(slot.volume - this.lastCumulative);
          this.amountSum = ((long)(this.amountSum + (double)this.closes[last] * delta));
          this.lastCumulative = slot.volume;
          this.volumeDeltas[last] = (delta + this.volumeDeltas[last]);
        }
        // The average is the long quotient amountSum / lastCumulative. Before any volume it is the
        // base price.
        if (this.lastCumulative != 0L) {
          this.avgPrices[last] = ((int)(this.amountSum / this.lastCumulative + 0.5D));
        } else {
          this.avgPrices[last] = this.quote.prevClose;
        }
        if (slot != null)
        {
          this.buyVolumes[last] = slot.buyVolume;
          this.sellVolumes[last] = slot.sellVolume;
        }
        if (this.quote.total != 0) {
          this.ratios[last] = ((int)((double)this.lastCumulative * 1 * (this.fullCount - 1) / ((double)this.quote.total * (last + 1))));
        }
      }
    }
    refreshChart();
  }
  
  /**
   * Flips the trend layer's percent display and passes the label strip bounds to host.setClip.
   */
  public void toggleOverlay(Bounds bounds)
  {
    if (this.trendLayer == null) {
      return;
    }
    this.trendLayer.percentMode = (!this.trendLayer.percentMode);
    this.host.setClip(bounds);
  }
  
  /**
   * Action 0 reallocates all nine arrays (at least 241 slots) and zeroes them. Action 1 zeroes
   * every slot, or returns -1 when the buffer is empty or shorter than dataCount. Action 2 drops
   * the arrays. Action 3 grows in 60-slot steps, keeping values. Action 4 grows the same way but
   * reallocates and zeroes. Any other action returns the old size. Actions 0, 3 and 4 return the
   * new size when they allocate, while action 1's success returns 0.
   */
  public int resizeArrays(int action, int count)
  {
    int result = 0;
    int previous = this.bufferSize;
    switch (action)
    {
    case 0: 
      resizeArrays(2, 0);
      // Action 2 has just set bufferSize to 0, so any count below 241 becomes 241.
      if (count < 241) {
        count = this.bufferSize >= 241 ? this.bufferSize : 241;
      }
      this.closes = new int[count];
      this.volumeDeltas = new int[count];
      this.avgPrices = new int[count];
      this.ratios = new int[count];
      this.buyVolumes = new int[count];
      this.sellVolumes = new int[count];
      this.extraSeries1 = new int[count];
      this.extraSeries2 = new int[count];
      this.priceHistogram = new int[count];
      this.bufferSize = count;
      resizeArrays(1, 0);
      
      result = this.bufferSize;
      break;
    case 1: 
      if ((this.bufferSize > 0) && (this.bufferSize >= this.dataCount))
      {
        for (int k = 0; k < this.bufferSize; k++)
        {
          this.closes[k] = 0;
          this.volumeDeltas[k] = 0;
          this.avgPrices[k] = 0;
          this.ratios[k] = 0;
          this.buyVolumes[k] = 0;
          this.sellVolumes[k] = 0;
          this.extraSeries1[k] = 0;
          this.extraSeries2[k] = 0;
          this.priceHistogram[k] = 0;
        }
        break;
      }
      result = -1;
      break;
    case 2: 
      this.closes = null;
      this.volumeDeltas = null;
      this.avgPrices = null;
      this.ratios = null;
      this.buyVolumes = null;
      this.sellVolumes = null;
      this.extraSeries1 = null;
      this.extraSeries2 = null;
      this.priceHistogram = null;
      this.bufferSize = 0;
      break;
    case 3: 
    {
      boolean ready = isIndexReady(-1);
      // Until the buffer holds 241 slots, or for a negative count, action 3 falls back to a full
      // reallocation that loses the stored values.
      if ((count >= 0) && (ready))
      {
        if (isIndexReady(count))
        {
          // Already large enough: each array is passed with count to AppConfig.clearFrom, and the
          // size stays the same.
          AppConfig.clearFrom(this.closes, count);
          AppConfig.clearFrom(this.volumeDeltas, count);
          AppConfig.clearFrom(this.avgPrices, count);
          AppConfig.clearFrom(this.ratios, count);
          AppConfig.clearFrom(this.buyVolumes, count);
          AppConfig.clearFrom(this.sellVolumes, count);
          AppConfig.clearFrom(this.extraSeries1, count);
          AppConfig.clearFrom(this.extraSeries2, count);
          AppConfig.clearFrom(this.priceHistogram, count);
          break;
        }
        // grow in steps of 60 while keeping the existing values
        int extra = count - this.bufferSize;
        // bufferSize 241 and count 305 give extra 64, so 241 + 60 = 301. The remainder of 4 adds
        // another 60, giving 361.
        int size = this.bufferSize + extra / 60 * 60;
        if (extra % 60 != 0) {
          size += 60;
        }
        int[] newCloses = new int[size];
        int[] newVolumeDeltas = new int[size];
        int[] newAvgPrices = new int[size];
        int[] newRatios = new int[size];
        int[] newBuyVolumes = new int[size];
        int[] newSellVolumes = new int[size];
        int[] newExtraSeries1 = new int[size];
        int[] newExtraSeries2 = new int[size];
        int[] newPriceHistogram = new int[size];
        for (int n = 0; n < this.bufferSize; n++)
        {
          newCloses[n] = this.closes[n];
          newVolumeDeltas[n] = this.volumeDeltas[n];
          newAvgPrices[n] = this.avgPrices[n];
          newRatios[n] = this.ratios[n];
          newBuyVolumes[n] = this.buyVolumes[n];
          newSellVolumes[n] = this.sellVolumes[n];
          newExtraSeries1[n] = this.extraSeries1[n];
          newExtraSeries2[n] = this.extraSeries2[n];
          newPriceHistogram[n] = this.priceHistogram[n];
        }
        resizeArrays(2, 0);
        this.closes = newCloses;
        this.volumeDeltas = newVolumeDeltas;
        this.avgPrices = newAvgPrices;
        this.ratios = newRatios;
        this.buyVolumes = newBuyVolumes;
        this.sellVolumes = newSellVolumes;
        this.extraSeries1 = newExtraSeries1;
        this.extraSeries2 = newExtraSeries2;
        this.priceHistogram = newPriceHistogram;
        this.bufferSize = size;
        result = this.bufferSize;
        break;
      }
      result = resizeArrays(0, Math.max(this.bufferSize, count));
      break;
    }
    case 4: 
    {
      boolean ready = isIndexReady(-1);
      if ((count >= 0) && (ready))
      {
        if (isIndexReady(count))
        {
          result = resizeArrays(1, 0);
          break;
        }
        // Same sizing as action 3, but action 0 reallocates, so stored values are lost.
        int extra = count - this.bufferSize;
        int size = this.bufferSize + extra / 60 * 60;
        result = resizeArrays(0, extra % 60 != 0 ? size + 60 : size);
        break;
      }
      result = resizeArrays(0, Math.max(this.bufferSize, count));
      break;
    }
    default: 
      result = previous;
      break;
    }
    return result;
  }
  
  /**
   * Delegates drawing to the host's extra painter, and only once the closes array exists.
   */
  public void drawSelection(CanvasPainter painter)
  {
    if (painter != null)
    {
      QuotePanelPainter detail = this.host.extraPainter;
      if ((detail != null) && (this.closes != null)) {
        detail.onRecord(painter);
      }
    }
  }
  
  /**
   * Pushes the stored series into the layers according to the trend style. Style 0 takes price
   * bounds from the host body and feeds ratios or buy and sell volumes to the indicator by state.
   * Style 1 (except state 3), and any style in states 4 and 5, scale the trend from the largest
   * deviation off the base price. Style 2 uses the index quote's bounds.
   */
  public void refreshChart()
  {
    // Nothing reaches the layers until quote.prevClose holds a base price.
    if ((this.volumeLayer == null) || (this.trendLayer == null) || (this.quote == null) || (this.quote.prevClose == 0) || (this.host == null) || (this.dataCount < 0)) {
      return;
    }
    if ((this.closes == null) && (this.volumeDeltas != null) && (this.avgPrices != null)) {
      return;
    }
    // Style 0 bounds the trend with packet values 1 and 2; the indicator shows ratios in state 1
    // and buy and sell volumes in state 2.
    if ((this.trendLayer.isStyle((short)0)) && (this.indicatorLayer != null) && (this.host.quoteBody != null))
    {
      this.trendLayer.setData(this.closes, this.avgPrices, 0, this.dataCount, this.host.quoteBody.getValue((short)1), this.host.quoteBody.getValue((short)2), this.quote.prevClose);
      
      this.volumeLayer.setData(this.volumeDeltas, this.closes, 0, this.dataCount);
      if ((this.trendLayer.state == 1) && (this.ratios != null)) {
        this.indicatorLayer.setData(this.ratios, this.closes, 0, this.dataCount);
      } else if ((this.trendLayer.state == 2) && (this.buyVolumes != null)) {
        this.indicatorLayer.setData(this.buyVolumes, this.sellVolumes, 0, this.dataCount);
      }
    }
    else if (((this.trendLayer.isStyle((short)1)) && (this.trendLayer.curve != null) && (!this.trendLayer.isState((short)3))) || (this.trendLayer.isState((short)4)) || (this.trendLayer.isState((short)5)))
    {
      this.trendLayer.setData(this.closes, this.avgPrices, 0, this.dataCount, 0, 0, this.quote.prevClose);
      
      this.trendLayer.baseline = this.quote.prevClose;
      this.trendLayer.scale = this.trendLayer.curve.maxDeviation(this.closes, 0, this.dataCount, this.trendLayer.baseline, 0);
      if (this.trendLayer.scale * 10000 / this.trendLayer.baseline % 100 != 0)
      {
        if (this.trendLayer.curve.intervalCount > 0) {
          this.trendLayer.curve.pixelStep = (2.0F * (((int)(this.trendLayer.scale * 100.0F / this.trendLayer.baseline) + 1) / 100.0F * this.trendLayer.baseline) / this.trendLayer.curve.intervalCount);
        }
      }
      else if (this.trendLayer.curve.intervalCount > 0) {
        this.trendLayer.curve.pixelStep = (this.trendLayer.scale * 2 / this.trendLayer.curve.intervalCount);
      }
      this.volumeLayer.setData(this.volumeDeltas, this.closes, 0, this.dataCount);
    }
    else if ((this.trendLayer.isStyle((short)2)) && (this.host.indexQuote != null) && (this.ratios != null))
    {
      // Style 2 bounds the trend with the index header's high and low and passes ratios as the
      // averages.
      this.trendLayer.setData(this.closes, this.avgPrices, 0, this.dataCount, this.host.indexQuote.value1, this.host.indexQuote.value2, this.quote.prevClose);
      
      this.trendLayer.setAverages(this.ratios);
      this.volumeLayer.setData(this.volumeDeltas, this.closes, 0, this.dataCount);
    }
  }
  
  @Override
  public void onStop()
  {
    // The three layers were added as children in setupLayers, so their onStop also runs in this
    // loop.
    for (int i = 0; i < this.children.size(); i++)
    {
      DataModelBase child = (DataModelBase)this.children.elementAt(i);
      if (child != null) {
        child.onStop();
      }
    }
    if (this.trendLayer != null)
    {
      this.trendLayer.onStop();
      this.trendLayer = null;
    }
    if (this.volumeLayer != null)
    {
      this.volumeLayer.onStop();
      this.volumeLayer = null;
    }
    if (this.indicatorLayer != null)
    {
      this.indicatorLayer.onStop();
      this.indicatorLayer = null;
    }
    if (this.closes != null) {
      this.closes = null;
    }
    if (this.volumeDeltas != null) {
      this.volumeDeltas = null;
    }
    if (this.avgPrices != null) {
      this.avgPrices = null;
    }
    if (this.ratios != null) {
      this.ratios = null;
    }
    if (this.buyVolumes != null) {
      this.buyVolumes = null;
    }
    if (this.sellVolumes != null) {
      this.sellVolumes = null;
    }
    if (this.extraSeries1 != null) {
      this.extraSeries1 = null;
    }
    if (this.extraSeries2 != null) {
      this.extraSeries2 = null;
    }
  }
  
  /**
   * Zeroes the series, clears the trend and volume layers, and empties the host's summary, body,
   * detail slots and index quote. It then passes this panel's bounds to host.setClip.
   */
  public void clearChart()
  {
    resizeArrays(1, 0);
    if (this.trendLayer != null) {
      this.trendLayer.clearAll();
    }
    if (this.volumeLayer != null) {
      this.volumeLayer.clearSeries();
    }
    this.host.setQuoteSummary((SixIntRecord)null);
    this.host.setQuoteBody((PacketBody)null);
    this.host.loadSlots((ArrayRecord)null);
    this.host.setIndexQuote((Record80)null);
    this.host.setClip(getQueryParams());
  }
  
  /**
   * Relays out the layers inside the current bounds, since a null bounds keeps queryParams.
   */
  public void resetSelection()
  {
    setQueryParams((Bounds)null);
  }
  
  /**
   * Re-clamps the existing cursor and refreshes the position table. The origin point only sets
   * scrollY to 0.
   */
  public void notifyCursorChanged()
  {
    Point origin = new Point();
    origin.xPos = 0;
    origin.yPos = 0;
    moveCursor(origin, true);
  }
  
  public BlockInfo getQuote()
  {
    return this.quote;
  }
  
  public void setQuote(BlockInfo info)
  {
    if (info != null) {
      this.quote = info;
    }
  }
  
  /**
   * Volume divisor from packet value 6, cast to short. A value of 100 gives 100, while zero,
   * negative or missing gives 1.
   */
  public short getScale()
  {
    short scale = 1;
    int value;
    if ((this.host != null) && (this.host.quoteBody != null)) {
      value = this.host.quoteBody.getValue((short)6);
    } else {
      value = 1;
    }
    return value > 0 ? (short)value : scale;
  }
  
  public int getPointCapacity()
  {
    return this.pointCapacity;
  }
  
  /**
   * Time label of the newest slot. With dataCount 0 the renderer receives -1.
   */
  public String getCurrentLabel()
  {
    String label = "";
    if ((this.host == null) || (this.host.rowRenderer == null)) {
      return label;
    }
    ChartRenderer renderer = this.trendLayer.getCurve();
    if (renderer == null) {
      return label;
    }
    label = renderer.formatTime(this.dataCount - 1);
    return label;
  }
  
  /**
   * The crosshair switch doubles as history mode: while on, the table follows the cursor and
   * canHandle moves it.
   */
  public boolean isHistoryMode()
  {
    return this.crosshairActive;
  }
}
