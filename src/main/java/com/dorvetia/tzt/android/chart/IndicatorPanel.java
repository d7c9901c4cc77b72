/*
 * Drives a quote chart panel: it holds a connection, a colour theme and up to four painters. It
 * lays them out inside the bounds it is given, draws them in a fixed order, and routes keys,
 * touches, menu commands and incoming packets to them. updateWithType must run first: it builds
 * the name table, creates the painters the current status and state allow, lays them out and feeds
 * the main painter its first reply. A numeric status decides which painters get created and how
 * input is routed, and menu command 1607 cycles it. Static helpers build request packets, map
 * index codes to items and turn minute offsets into timestamps.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.app.UIBaseView;
import com.dorvetia.tzt.android.app.tztActivityTztHqBase;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.ByteUtils;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.ColorScheme;
import com.dorvetia.tzt.android.net.QuoteConnection;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.PacketHandler;
import com.dorvetia.tzt.android.net.PacketListener;
import com.dorvetia.tzt.android.net.Point;
import com.dorvetia.tzt.android.net.StatusWord;
import com.dorvetia.tzt.android.protocol.ArrayRecord;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.CodeName;
import com.dorvetia.tzt.android.protocol.KeyedRecord;
import com.dorvetia.tzt.android.protocol.MixedRecord;
import com.dorvetia.tzt.android.protocol.NamedEntry;
import com.dorvetia.tzt.android.protocol.PacketBody;
import com.dorvetia.tzt.android.protocol.Record80;
import com.dorvetia.tzt.android.protocol.RecordBlock;
import com.dorvetia.tzt.android.protocol.ShortPair;
import com.dorvetia.tzt.android.protocol.SixIntRecord;
import com.dorvetia.tzt.android.protocol.ReplyHead;
import com.dorvetia.tzt.android.protocol.TimetableRecord;
import com.dorvetia.tzt.android.protocol.PriceCell;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Each painter receives this panel in its init, bindData, start or initialize call, so it can call
 * back into the panel. As a PacketListener, the panel gets replies in onPacket once updateWithType
 * has registered it in a busy status.
 */
public class IndicatorPanel implements PacketListener
{
    /**
     * Area left for the main chart after layout removes the volume band, and topOffset from the
     * bottom. It is handed out only as copies through getLastRect and is only set by layout.
     */
    private Bounds lastRect;
    public int pageSize;
    public int scrollPos;
    public int selectedIndex;
    /**
     * One list of names per menu group, filled together with nameToCode by initIndicatorTable;
     * null after reset.
     */
    public ArrayList groups;
    /**
     * Maps each indicator, period or index-line name to its short request code. It is built lazily
     * and searched backwards by getNameByCode.
     */
    public Hashtable nameToCode;
    public Record80 indexQuote;
    public PacketBody quoteBody;
    public SixIntRecord quoteSummary;
    public tztActivityTztHqBase activity;
    TradePanel mainPainter;
    PositionTable volumePainter;
    PriceInfoPanel subPainter;
    QuotePanelPainter extraPainter;
    short dataType;
    short period;
    /**
     * Last request code passed to update or updateWithType, or the code looked up in place of
     * 2676.
     */
    int requestCode;
    int state;
    /**
     * cachedItems, bufferCount and currentIndex together back getSelectedItem; reset empties them.
     */
    private BlockInfo[] cachedItems;
    private int bufferCount;
    private int currentIndex;
    CodeName packetBuilder;
    /**
     * Static, so it is shared by every panel; layout subtracts it from the bottom of the main
     * chart area.
     */
    public static int topOffset = 0;
    byte mode;
    /**
     * Connection used for sending, sequence numbers, account info and listener registration; the
     * constructor always sets it.
     */
    public QuoteConnection config;
    ColorScheme theme;
    /**
     * Display status read by the is... predicates, whose sets overlap: 1 counts as preview,
     * editing and tracking, 9 as preview, tracking and busy. reset sets it to 0 and menu command
     * 1607 cycles it.
     */
    public short status;
    /**
     * Whole panel area from the last non-empty layout call. layout reuses it when given empty
     * bounds, and drawFrame fills it with the background.
     */
    private Bounds lastClip;
    /**
     * Fixed 51 slots; loadSlots copies at most 51 entries into them.
     */
    public MixedRecord[] bufferSlots;
    /**
     * Panel area before the volume band is taken out, recorded by layout.
     */
    Bounds prevRect;
    String titleText;
    String tag;
    String symbolText;
    String periodText;
    /**
     * Painter remembered by setRowRenderer for later redraws.
     */
    CanvasPainter rowRenderer;
    UIBaseView view;

    /**
     * A null connection gets a fresh QuoteConnection of its own. The theme comes from the shared
     * AppConfig.settings, and reset runs last, so every field it sets ends up with reset's value.
     */
    public IndicatorPanel(final QuoteConnection connection) {
        cachedItems = null;
        packetBuilder = new CodeName();
        dataType = 0;
        period = 0;
        lastClip = new Bounds();
        bufferSlots = new MixedRecord[51];
        quoteSummary = null;
        quoteBody = null;
        indexQuote = null;
        prevRect = new Bounds();
        titleText = "";
        tag = "";
        symbolText = "";
        periodText = "";
        rowRenderer = null;
        view = null;
        activity = null;
        theme = null;
        if (connection == null) {
            config = new QuoteConnection();
        }
        else {
            config = connection;
        }
        theme = AppConfig.settings;
        reset();
    }
    
    // Converts a minute offset within the trading day into a timestamp, walking the trading sessions in order.
    public static Date toDate(final short n, int i, final boolean b) {
        // Returns null when the dispatcher or the cached timetable page for n is missing, or when
        // the chosen record has no extra slots. An index from StatusWord.toDecimal outside the
        // page's records falls back to record 0.
        if (AppConfig.quoteConnection.packetDispatcher == null) {
            return null;
        }
        final RecordBlock cachedPage = PacketHandler.getCachedPage(n);
        if (cachedPage == null) {
            return null;
        }
        final short recordCount = cachedPage.recordCount;
        short decimal = (short)StatusWord.toDecimal(n);
        if (decimal < 0 || decimal >= recordCount) {
            decimal = 0;
        }
        final TimetableRecord timetableRecord = cachedPage.records[decimal];
        final ShortPair[] slots = timetableRecord.slots;
        if (slots == null) {
            return null;
        }
        final short slotCount = (short)slots.length;
        // When b is set, any i above preTime - 10 is replaced by preTime, which can move i up as
        // well as down.
        if (b && (i > timetableRecord.preTime || i > timetableRecord.preTime - 10)) {
            i = timetableRecord.preTime;
        }
        final Date date;
        // First session: i counts minutes from openMinute. With openMinute 570, closeMinute 690
        // and i 30, n4 is 600, giving hour 10, minute 0. beginTime is split into value/10000, its
        // middle two digits and its last two, and these are passed as the year, month and day
        // arguments of the Date constructor.
        if (i >= 0 && i <= timetableRecord.closeMinute - timetableRecord.openMinute) {
            final int n4 = timetableRecord.openMinute + i;
            date = new Date(cachedPage.beginTime / 10000, cachedPage.beginTime % 10000 / 100, cachedPage.beginTime % 10000 % 100, n4 / 60, n4 % 60);
        }
        else {
            // n3 is the length of the first session. The second session then runs from
            // nextOpenMinute to interval, covering offsets n3 to n3 + interval - nextOpenMinute.
            // With n3 120, nextOpenMinute 780, interval 900 and i 150, n4 is 780 + 30 = 810.
            int n3 = timetableRecord.closeMinute - timetableRecord.openMinute;
            if (i < n3 || i > timetableRecord.interval - timetableRecord.nextOpenMinute + n3) {
                // Past both sessions, each slot is tried in turn. First n3 grows by the previous
                // span: the second session for slot 0, then each slot's own length. i matches slot
                // k when it lies within that slot's length from the new n3. An offset that fits no
                // slot returns null, and so does a negative one when all spans are non-negative.
                int n5 = timetableRecord.interval - timetableRecord.nextOpenMinute;
                for (int k = 0; k < slotCount; ++k) {
                    n3 += n5;
                    if (i >= n3 && i <= slots[k].second - slots[k].first + n3) {
                        final int n4 = slots[k].first + (i - n3);
                        return new Date(cachedPage.beginTime / 10000, cachedPage.beginTime % 10000 / 100, cachedPage.beginTime % 10000 % 100, n4 / 60, n4 % 60);
                    }
                    n5 = slots[k].second - slots[k].first;
                }
                return null;
            }
            final int n4 = timetableRecord.nextOpenMinute + (i - n3);
            date = new Date(cachedPage.beginTime / 10000, cachedPage.beginTime % 10000 / 100, cachedPage.beginTime % 10000 % 100, n4 / 60, n4 % 60);
        }
        return date;
    }
    
    /**
     * Request type 1 variant. sendRequest uses it with the panel's hashCode as value and a fresh
     * sequence byte as kind.
     */
    public static byte[] buildPacket(final CodeName codeName, final int n, final byte b) {
        return buildPacketWithType(codeName, n, (short)1, b);
    }
    
    /**
     * Lays out a KeyedRecord of type 3585 whose value is n, second is the request type n2 and kind
     * is b. It then writes codeName's fixed bytes over the record's trailing CodeName-sized area,
     * so a packet is always KeyedRecord.fixedSize() bytes long. A null codeName yields null, which
     * both callers treat as nothing to send.
     */
    public static byte[] buildPacketWithType(final CodeName codeName, final int n, final short n2, final byte b) {
        final int n3 = 0;
        if (codeName == null) {
            return null;
        }
        final KeyedRecord keyedRecord;
        (keyedRecord = new KeyedRecord()).kind = b;
        keyedRecord.type = 3585;
        keyedRecord.first = 1;
        keyedRecord.value = n;
        keyedRecord.second = n2;
        keyedRecord.header.code = 1;
        final byte[] array = new byte[KeyedRecord.fixedSize()];
        System.arraycopy(keyedRecord.toBytes(), 0, array, 0, KeyedRecord.fixedSize() - CodeName.fixedSize());
        int n4 = n3 + (KeyedRecord.fixedSize() - CodeName.fixedSize());
        System.arraycopy(codeName.toFixedBytes(), 0, array, n4, CodeName.fixedSize());
        n4 += CodeName.fixedSize();
        return array;
    }
    
    /**
     * Delegates to config.addSequence(b); the panel keeps no index state of its own here.
     */
    public int toIndex(final byte b) {
        return this.config.addSequence(b);
    }
    
    /**
     * Chooses the painter state from the request code and passes it to updateWithType. 2676 gives
     * 2 and 2677 gives 3. The codes 1700, 1703-1720 and 1640-1642 give 1, while 1658-1664 and
     * 1677-1695 give 2. Any other code, such as 22 for VOLUME or 2675, gives 1. For example, 1687,
     * which the table maps to RSI, gives 2.
     */
    public int update(final Bounds bounds, final int n, final BlockInfo blockInfo, final byte[] array, final ReplyHead replyHead, final int n2, final int n3) {
        requestCode = n;
        int n4 = 1;
        if (n == 2676) {
            n4 = 2;
        }
        else if (n == 2675) {
            n4 = 1;
        }
        else if (n == 2677) {
            n4 = 3;
        }
        if (n != 1700 && n != 1703 && n != 1704 && n != 1705 && n != 1706 && n != 1707 && n != 1708 && n != 1709 && n != 1710 && n != 1711 && n != 1712 && n != 1713 && n != 1714 && n != 1715 && n != 1716 && n != 1717 && n != 1718 && n != 1719 && n != 1720 && n != 1640 && n != 1641 && n != 1642) {
            if (n == 1658 || n == 1659 || n == 1660 || n == 1661 || n == 1662 || n == 1663 || n == 1664 || n == 1677 || n == 1678 || n == 1679 || n == 1695 || n == 1680 || n == 1681 || n == 1694 || n == 1682 || n == 1683 || n == 1684 || n == 1685 || n == 1686 || n == 1687 || n == 1688 || n == 1693 || n == 1689 || n == 1690 || n == 1691 || n == 1693 || n == 1692) {
                n4 = 2;
            }
        }
        else {
            n4 = 1;
        }
        return this.updateWithType(bounds, n, blockInfo, array, replyHead, n2, n3, (short)n4);
    }
    
    /**
     * Order matters. The item is applied first, which only takes effect once mainPainter exists.
     * Then the name table is built, the header text derived, and the painters the status allows
     * are created. layout sizes them, and only after that does the main painter get the request
     * and the first reply data. Always returns 0.
     */
    public int updateWithType(final Bounds bounds, final int requestCode, final BlockInfo blockInfo, final byte[] array, final ReplyHead replyHead, final int n, final int n2, short state) {
        this.requestCode = requestCode;
        if (blockInfo != null) {
            setCurrentItem(blockInfo);
        }
        init();
        this.periodText = this.theme.palette.getPeriodText();
        final BlockInfo blockInfo2 = new BlockInfo();
        blockInfo2.copyFrom(this.config.getAccountInfo());
        // With a head wanted, symbolText is the code, followed by '-' and the header name unless
        // isNotWantCode is set.
        if (this.theme.palette.isWantHead() && blockInfo2 != null) {
            this.symbolText = blockInfo2.getCode();
            if (!this.theme.palette.isNotWantCode()) {
                this.symbolText = String.valueOf(this.symbolText) + "-" + blockInfo2.getHeaderName();
            }
        }
        // For 2676 the indicator code comes from the palette's zbKind name via the table, or 0 if
        // the name is unknown, and the state is forced to 2. Only this.requestCode changes;
        // dispatch below still receives 2676.
        if (requestCode == 2676) {
            this.requestCode = this.getCodeByName(this.theme.palette.getZbKind());
            state = 2;
        }
        // Painters are created once and kept by later calls until reset; each starts from the
        // bounds given here.
        if (this.mainPainter == null) {
            (this.mainPainter = new TradePanel()).init(bounds, this);
        }
        this.mainPainter.setMode(state, false);
        // The volume painter is created only outside busy and preview statuses and when no head is
        // wanted. subPainter and extraPainter are created only for state 1, in normal or status 8
        // and in tracking statuses respectively.
        if (this.volumePainter == null && !this.isBusy() && !this.isPreview() && !this.theme.palette.isWantHead()) {
            (this.volumePainter = new PositionTable()).bindData(bounds, this);
        }
        if (this.subPainter == null && (this.isNormal() || this.status == 8) && state == 1) {
            (this.subPainter = new PriceInfoPanel()).start(bounds, this);
        }
        if (this.extraPainter == null && this.isTracking() && state == 1) {
            (this.extraPainter = new QuotePanelPainter()).initialize(bounds, this);
        }
        // layout runs after creation so every new painter gets its area before it draws.
        this.layout(bounds);
        this.mainPainter.dispatch(requestCode, blockInfo2);
        this.mainPainter.onData(array, replyHead, n);
        // In busy statuses the panel registers for further packets, which onPacket passes on to
        // the main painter.
        if (this.isBusy()) {
            this.config.addListener(this);
        }
        return 0;
    }
    
    /**
     * Shortest form: no fit box, flag word n9 of 0 and no hit record, so the colour follows the
     * sign of the formatted text unless n7 gives one.
     */
    public int drawLabel(final CanvasPainter canvasPainter, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final boolean b, final boolean b2, final boolean b3, final boolean b4, final int n8) {
        return this.drawLabelWithHit(canvasPainter, n, n2, n3, n4, n5, n6, n7, b, b2, b3, b4, n8, 0, null);
    }
    
    /**
     * Same as drawLabel, with the flag word n9 passed both to formatValue and to the colour
     * choice.
     */
    public int drawLabelWithGap(final CanvasPainter canvasPainter, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final boolean b, final boolean b2, final boolean b3, final boolean b4, final int n8, final int n9) {
        return this.drawLabelWithHit(canvasPainter, n, n2, n3, n4, n5, n6, n7, b, b2, b3, b4, n8, n9, null);
    }
    
    /**
     * Adds a PriceCell that receives the drawn text's bounds and parsed price.
     */
    public int drawLabelWithHit(final CanvasPainter canvasPainter, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final boolean b, final boolean b2, final boolean b3, final boolean b4, final int n8, final int n9, final PriceCell hitRecord) {
        return this.drawLabelFull(canvasPainter, n, n2, n3, n4, n5, n6, n7, b, b2, b3, b4, n8, n9, hitRecord, 0, 0);
    }
    
    /**
     * Formats n against n2 via AppConfig.formatValue, picks a colour and marker, and optionally
     * fits the text into n10 by n11. It draws the marker, then the text, at n5,n6 and returns the
     * text width without the marker. b draws a marker, b2 draws the text, b3 keeps the first
     * character and b4 treats n5 as the right edge. Nothing is drawn and 0 is returned when
     * formatting gives null or empty text.
     */
    public int drawLabelFull(final CanvasPainter canvasPainter, final int n, final int n2, final int n3, final int n4, int n5, final int n6, int n7, final boolean b, final boolean b2, final boolean b3, final boolean b4, final int n8, final int n9, final PriceCell hitRecord, final int n10, final int n11) {
        String value = AppConfig.formatValue(n, n2, n3, n4, n9);
        if (value == null || value.length() < 1) {
            return 0;
        }
        // b5: draw an arrow instead of a square; b6: arrow points up
        boolean b5;
        boolean b6;
        // A caller colour, meaning n7 is not -1, always gets an up arrow. Otherwise, with bit 0 or
        // 1 of n9 set, n is compared with n2: 1050 against 1000 gives upColor and an up arrow, a
        // smaller n gives downColor and a down arrow, and equal values give whiteColor and a
        // square. Without those bits the first character of the text decides the same way: '+',
        // '-' or anything else.
        if (n7 != -1) {
            b5 = true;
            b6 = true;
        }
        else if ((n9 & 0x1) != 0x0 || (n9 & 0x2) != 0x0) {
            if (n > n2) {
                n7 = this.theme.upColor;
                b5 = true;
                b6 = true;
            }
            else if (n < n2) {
                n7 = this.theme.downColor;
                b5 = true;
                b6 = false;
            }
            else {
                n7 = this.theme.whiteColor;
                b5 = false;
                b6 = true;
            }
        }
        else {
            switch (value.charAt(0)) {
                case '+': {
                    n7 = this.theme.upColor;
                    b5 = true;
                    b6 = true;
                    break;
                }
                case '-': {
                    n7 = this.theme.downColor;
                    b5 = true;
                    b6 = false;
                    break;
                }
                default: {
                    n7 = this.theme.whiteColor;
                    b5 = false;
                    b6 = true;
                    break;
                }
            }
        }
        // Without b3 the first character is dropped whatever it is, not only when it is a sign.
        if (!b3) {
            value = value.substring(1);
        }
        Bounds bounds;
        // A fit box is used only when both sizes are positive, and the appended 'A' reserves room
        // for the marker. The box's bottom becomes the text size, and its left and top offset the
        // text.
        if (n10 > 0 && n11 > 0) {
            bounds = canvasPainter.fitText(b ? (String.valueOf(value) + "A") : value, n10, n11);
        }
        else {
            bounds = null;
        }
        // oldTextSize stays 0 without a fit, which also skips restoring the size at the end.
        int oldTextSize;
        if (bounds != null) {
            oldTextSize = canvasPainter.setTextSize(bounds.bottom);
        }
        else {
            oldTextSize = 0;
        }
        // Measured after any size change, so the width matches the text as drawn.
        final Point measureString = canvasPainter.measureString(value);
        if (b4) {
            n5 -= measureString.xPos;
        }
        // The marker is sized from the digit '1', and the text is pushed right by two of its
        // widths.
        if (b) {
            final Point point = canvasPainter.measureString("1");
            if (b5) {
                canvasPainter.drawTriangle(n5, n6 + point.yPos, point.xPos, n7, b6);
            }
            else {
                canvasPainter.fillRect(n5, n6 + point.yPos, n5 + point.xPos * 2, point.yPos + n6 - point.xPos * 2, n7);
            }
            n5 += point.xPos * 2;
        }
        if (b2) {
            // n8 of 1 fills the text box with theme.maxY before the text is drawn.
            if (n8 == 1) {
                canvasPainter.fillRect(n5, n6, n5 + measureString.xPos, n6 + measureString.yPos, this.theme.maxY);
            }
            if (bounds != null) {
                canvasPainter.drawTextLine(n5 + bounds.left, n6 + bounds.top, value, n7, 0);
            }
            else {
                canvasPainter.drawTextLine(n5, n6, value, n7, 0);
            }
        }
        // The hit box covers the text only, after the marker shift. A kept leading character is
        // stripped before parsing, and empty text gives a price of 0.
        if (hitRecord != null) {
            hitRecord.bounds = new Bounds(n5, n6, measureString.xPos + n5, measureString.yPos + n6);
            if (b3) {
                value = value.substring(1);
            }
            if (value == null || value.length() < 1) {
                hitRecord.price = 0.0;
            }
            else {
                hitRecord.price = AppConfig.parseDouble(value, 0.1);
            }
        }
        // Restores the painter's text size so later text is unaffected.
        if (oldTextSize != 0) {
            canvasPainter.setTextSize(oldTextSize);
        }
        return measureString.xPos;
    }
    
    /**
     * Reverse lookup by linear scan over the keys. Returns "" when the table is not built or no
     * name has code n. The codes in the table are distinct, so at most one name matches.
     */
    public String getNameByCode(final short n) {
        if (this.nameToCode != null && this.nameToCode.containsValue(n)) {
            final Iterator iterator = this.nameToCode.keySet().iterator();
            while (iterator.hasNext()) {
                final String s = (String)iterator.next();
                if (((Short)this.nameToCode.get(s)).shortValue() == n) {
                    return s;
                }
            }
        }
        return "";
    }
    
    /**
     * Builds the table first, so this works before init; an unknown name gives 0.
     */
    public int getCodeByName(final String s) {
        int n = 0;
        this.initIndicatorTable();
        if (this.nameToCode != null && this.nameToCode.containsKey(s)) {
            n = ((Short)this.nameToCode.get(s)).shortValue();
        }
        return n;
    }
    
    /**
     * Sends a type 1 request for the item's header, tagged with this panel's hashCode so onPacket
     * can recognise the reply. A null item or a null or empty packet sends nothing.
     */
    public void sendRequest(final BlockInfo blockInfo) {
        if (blockInfo == null) {
            return;
        }
        final byte[] packet = buildPacket(blockInfo.header, this.hashCode(), this.config.addSequence((byte)1));
        if (packet == null || packet.length <= 0) {
            return;
        }
        this.sendBytes(packet, packet.length);
    }
    
    /**
     * Called by the constructor. It drops all painters and the name table so the next
     * updateWithType or init rebuilds them. The connection, theme, activity, areas, quote records
     * and buffer slots are kept.
     */
    public void reset() {
        clearState();
        this.mode = 1;
        this.state = 0;
        this.cachedItems = null;
        this.bufferCount = 0;
        this.dataType = 0;
        this.period = 0;
        this.currentIndex = 0;
        this.mainPainter = null;
        this.view = null;
        this.selectedIndex = 0;
        this.symbolText = "";
        this.periodText = "";
        this.subPainter = null;
        this.volumePainter = null;
        this.nameToCode = null;
        this.groups = null;
        this.extraPainter = null;
        this.status = 0;
        this.scrollPos = 0;
    }
    
    /**
     * Acts only in status 3 with a main painter. It asks the line view for more history for the
     * current item, sized to its point capacity. n is 1 from key 38 and 2 from key 40.
     */
    public void refresh(final int n) {
        if (this.status != 3 || this.mainPainter == null) {
            return;
        }
        final TrendPanel lineView = this.mainPainter.lineView;
        TztActivityStack.getInstance();
        lineView.requestHistory(this.getCurrentItem(), n, lineView.getPointCapacity());
    }
    
    public void setItem(final int n, final BlockInfo blockInfo) {
        if (this.mainPainter != null) {
            this.mainPainter.dispatch(n, blockInfo);
        }
    }
    
    public void sendMessage(final int n, final Object o, final int n2) {
        // report data has arrived: the screen holding this panel loads it, on its own thread
        final tztActivityTztHqBase screen = this.activity;
        if (n == 3599 && screen != null) {
            screen.runOnUiThread(screen::loadReportData);
        }
        // Every message, including 3599, is also passed to MessageRouter.
        MessageRouter.routeDisplay(n, o, n2);
    }
    
    /**
     * Splits the panel area among the painters. Empty bounds reuse the last non-empty area, which
     * is otherwise remembered in lastClip. With a volume painter outside preview, a top band of
     * pageSize + 3, or pageSize * 1.5 in full screen (status 10), goes to it; top 0 and pageSize
     * 20 give a band of 0-23, or 0-30. What remains, less topOffset, becomes lastRect.
     */
    public void layout(final Bounds bounds) {
        Bounds bounds2 = new Bounds(bounds);
        if (Bounds.isEmpty(bounds2)) {
            bounds2 = new Bounds(this.lastClip);
        }
        else {
            this.lastClip = new Bounds(bounds2);
        }
        // When a head is wanted, the volume painter is given the whole area; outside preview, the
        // band split below overrides it.
        if (this.symbolText != null && this.theme.palette.isWantHead() && this.volumePainter != null) {
            this.volumePainter.setQueryParams(bounds2);
        }
        this.prevRect = new Bounds(bounds2);
        if (this.volumePainter != null && !this.isPreview()) {
            final Bounds bounds3 = new Bounds(bounds2);
            if (this.isFullScreen()) {
                bounds2.top = (int)(bounds2.top + this.config.pageSize * 1.5);
            }
            else {
                bounds2.top += this.config.pageSize + 3;
            }
            bounds3.bottom = bounds2.top;
            this.volumePainter.setQueryParams(bounds3);
        }
        this.lastRect = new Bounds(bounds2);
        this.lastRect.bottom -= topOffset;
        // subPainter gets lastRect when busy, otherwise the bottom pageSize * 5 of the remaining
        // area: bottom 800 and pageSize 20 give 700-800.
        if (this.subPainter != null) {
            if (this.isBusy()) {
                bounds2 = new Bounds(this.lastRect);
            }
            else {
                bounds2.top = bounds2.bottom - this.config.pageSize * 5;
            }
            this.subPainter.setQueryParams(bounds2);
        }
        // The main painter only reloads here; layout does not hand it bounds.
        if (this.mainPainter != null) {
            this.mainPainter.reload();
        }
        // extraPainter gets the same area as subPainter when that exists, else the area below the
        // volume band.
        if (this.extraPainter != null) {
            this.extraPainter.setQueryParams(bounds2);
        }
    }
    
    /**
     * A null argument keeps the previous renderer, so this also serves as a redraw. Both calls get
     * fresh copies of lastRect, because drawFrame and drawAll shrink or shift the bounds they are
     * given.
     */
    public void setRowRenderer(final CanvasPainter rowRenderer) {
        if (rowRenderer != null) {
            this.rowRenderer = rowRenderer;
        }
        if (this.rowRenderer != null) {
            this.drawFrame(this.rowRenderer, this.getLastRect());
            this.drawAll(this.rowRenderer, this.getLastRect(), this.getCurrentItem());
        }
    }
    
    /**
     * Clears the whole panel area, then outlines bounds in titleColor. It moves the right and
     * bottom of the caller's bounds in by one so the lines fall inside the area.
     */
    public void drawFrame(final CanvasPainter canvasPainter, final Bounds bounds) {
        canvasPainter.fillRect(this.lastClip, this.theme.backgroundColor);
        final Bounds bounds2 = bounds;
        --bounds2.bottom;
        final Bounds bounds3 = bounds;
        --bounds3.right;
        canvasPainter.setColor(this.theme.titleColor);
        canvasPainter.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom);
        canvasPainter.drawLine(bounds.left, bounds.top, bounds.right, bounds.top);
        canvasPainter.drawLine(bounds.right, bounds.top, bounds.right, bounds.bottom);
        canvasPainter.drawLine(bounds.right, bounds.bottom, bounds.left, bounds.bottom);
    }
    
    /**
     * Draws a header with symbolText only when not busy, a head is wanted, the text is non-empty
     * and a main painter exists. Its left moves by sessionId times 5 when indicator style 0 is
     * visible, else times 7, plus 5; sessionId 2 with the style visible puts it at left + 15. The
     * caller's bounds.left is changed. Painters then draw in a fixed order, so later ones paint
     * over earlier ones.
     */
    public void drawAll(final CanvasPainter canvasPainter, final Bounds bounds, final BlockInfo blockInfo) {
        if (!this.isBusy() && !"".equals(this.symbolText) && this.theme.palette.isWantHead() && this.mainPainter != null) {
            final Bounds bounds2 = bounds;
            bounds2.left += this.config.sessionId * (this.isIndicatorVisible((short)0) ? 5 : 7);
            canvasPainter.measureTextAt(bounds.left + 5, -2, this.symbolText, this.theme.flatColor, 0);
        }
        if (this.mainPainter != null) {
            this.mainPainter.onRecord(canvasPainter);
        }
        // extraPainter draws only when a main painter exists.
        if (this.mainPainter != null && this.extraPainter != null) {
            this.extraPainter.onRecord(canvasPainter);
        }
        if (this.volumePainter != null) {
            this.volumePainter.onRecord(canvasPainter);
        }
        if (this.subPainter != null) {
            this.subPainter.onRecord(canvasPainter);
        }
    }
    
    /**
     * Does nothing for a null item. The account info is stored on the connection only when a main
     * painter exists; the painter then re-applies its own mode with the forced flag and sends an
     * order for the item. The volume and sub painters clear their values.
     */
    public void setCurrentItem(final BlockInfo accountInfo) {
        if (this.mainPainter != null && accountInfo != null) {
            if (this.config != null) {
                this.config.setAccountInfo(accountInfo);
            }
            this.mainPainter.setMode(this.mainPainter.getMode(), true);
            this.mainPainter.sendOrder(accountInfo, 0);
        }
        if (this.volumePainter != null && accountInfo != null) {
            this.volumePainter.clearValues();
        }
        if (this.subPainter != null && accountInfo != null) {
            this.subPainter.clearValues();
        }
    }
    
    public void setView(final UIBaseView view) {
        this.view = view;
    }
    
    /**
     * Stores the reference as given, and null clears it; setQuoteBody and setQuoteSummary work the
     * same way.
     */
    public void setIndexQuote(final Record80 indexQuote) {
        if (indexQuote == null) {
            this.indexQuote = null;
        }
        else {
            this.indexQuote = indexQuote;
        }
    }
    
    public void setQuoteBody(final PacketBody quoteBody) {
        if (quoteBody == null) {
            this.quoteBody = null;
        }
        else {
            this.quoteBody = quoteBody;
        }
    }
    
    public void setQuoteSummary(final SixIntRecord quoteSummary) {
        if (quoteSummary == null) {
            this.quoteSummary = null;
        }
        else {
            this.quoteSummary = quoteSummary;
        }
    }
    
    public void onWindowChanged(final boolean b) {
    }
    
    /**
     * All sends go through the connection.
     */
    public void sendBytes(final byte[] array, final int n) {
        this.config.sendBytes(array, n);
    }
    
    @Override
    public void onPacket(final byte[] array, final ReplyHead replyHead, final int n) {
        // A reply counts as the answer to sendRequest or requestData only if it is 3585, its first
        // short is 1 and its sequence equals this panel's hashCode, the value those requests
        // carry. The entry parsed from offset 4 is sent on as message 3460, and a parse failure
        // drops it. Every other packet goes to the main painter when there is one.
        if (replyHead.code == 3585 && ByteUtils.readShort(array, 0) == 1 && replyHead.sequence == this.hashCode()) {
            final NamedEntry info;
            if (NamedEntry.parse(info = new NamedEntry(), array, 4) < 0 || info == null) {
                return;
            }
            this.sendMessage(3460, info.toInfo(), 0);
        }
        else if (this.mainPainter != null) {
            this.mainPainter.onData(array, replyHead, n);
        }
    }
    
    /**
     * Always reports the key as handled. Keys are ignored while busy, before the main painter
     * exists, or while it is busy. 37 and 39 send messages 3598 and 3597 for the item shown, taken
     * from the curve view in curve mode. 38 and 40 fetch history in status 3, and otherwise run
     * menu commands 3439 and 3440.
     */
    public boolean onKey(final int n, final Point point2) {
        if (this.isBusy() || this.mainPainter == null || this.isPaused()) {
            return true;
        }
        if (n == 37 || n == 39) {
            BlockInfo currentItem;
            if (this.mainPainter.isCurveMode()) {
                currentItem = this.mainPainter.curveView.currentItem();
            }
            else {
                currentItem = this.getCurrentItem();
            }
            if (n == 37) {
                this.sendMessage(3598, currentItem, 1);
            }
            else if (n == 39) {
                this.sendMessage(3597, currentItem, 1);
            }
        }
        else if (n == 38) {
            if (this.status == 3) {
                this.refresh(1);
            }
            else {
                this.onMenuCommand(3439);
            }
        }
        else if (n == 40) {
            if (this.status == 3) {
                this.refresh(2);
            }
            else {
                this.onMenuCommand(3440);
            }
        }
        return true;
    }
    
    public void clearState() {
    }
    
    /**
     * Codes 1604-1605 and 1650-1655 fill a protocol field that is routed to the main painter at
     * the end: field 257 with value 33 or 34, or field 256 with values 37-40, plus valueType 17
     * for 1652 and 1653. Unknown codes leave fieldId 0 and do nothing. 3439, 3440 and 1607 return
     * early. Every acting path uses mainPainter without a null check, so it must exist; onKey
     * ensures that.
     */
    public void onMenuCommand(final int n) {
        final ProtocolField protocolField = new ProtocolField();
        protocolField.fieldId = 0;
        
        switch (n) {
            default: {
                break;
            }
            case 1604: {
                protocolField.fieldId = 257;
                protocolField.value = 33;
                break;
            }
            case 1605: {
                protocolField.fieldId = 257;
                protocolField.value = 34;
                break;
            }
            case 1650: {
                protocolField.fieldId = 256;
                protocolField.value = 37;
                break;
            }
            case 1651: {
                protocolField.fieldId = 256;
                protocolField.value = 39;
                break;
            }
            case 1652: {
                protocolField.fieldId = 256;
                protocolField.value = 37;
                protocolField.valueType = 17;
                break;
            }
            case 1653: {
                protocolField.fieldId = 256;
                protocolField.value = 39;
                protocolField.valueType = 17;
                break;
            }
            case 1654: {
                protocolField.fieldId = 256;
                protocolField.value = 38;
                break;
            }
            case 1655: {
                protocolField.fieldId = 256;
                protocolField.value = 40;
                break;
            }
            // Curve mode moves the selection forward. Otherwise the item from stockState.mapQuote,
            // or failing that the dispatcher's findRecord on the header, is sent as message 3441.
            // When both find nothing, a type 2 request goes out through requestData.
            case 3439: {
                if (this.mainPainter.isCurveMode()) {
                    this.mainPainter.curveView.moveSelection(true);
                    return;
                }
                final BlockInfo currentItem = this.getCurrentItem();
                BlockInfo a = null;
                if (MessageRouter.stockState != null) {
                    a = MessageRouter.stockState.mapQuote(currentItem);
                }
                if (a == null && this.config.packetDispatcher != null) {
                    a = this.config.packetDispatcher.findRecord(currentItem.header);
                }
                if (a != null) {
                    this.sendMessage(3441, a, 0);
                    return;
                }
                if (a == null) {
                    this.requestData(currentItem);
                }
                return;
            }
            // Mirrors 3439: the selection moves backward, lookup uses convertQuote and
            // findNextRecord, and a type 1 request goes through sendRequest when nothing is found.
            case 3440: {
                if (this.mainPainter.isCurveMode()) {
                    this.mainPainter.curveView.moveSelection(false);
                    return;
                }
                final BlockInfo currentItem = this.getCurrentItem();
                BlockInfo a = null;
                if (MessageRouter.stockState != null) {
                    a = MessageRouter.stockState.convertQuote(currentItem);
                }
                if (a == null && this.config.packetDispatcher != null) {
                    a = this.config.packetDispatcher.findNextRecord(currentItem.header);
                }
                if (a != null) {
                    this.sendMessage(3441, a, 0);
                    return;
                }
                if (a == null) {
                    this.sendRequest(currentItem);
                }
                return;
            }
            // Outside curve mode, cycles the status 0, 1, 2, 3 and back to 0; any other status
            // also goes to 0. Painters created for the old status stay, since only updateWithType
            // creates them. The main painter gets lastRect, and the empty clip clears the view's
            // pending refresh.
            case 1607: {
                if (!this.mainPainter.isCurveMode()) {
                    if (this.status == 0) {
                        this.status = 1;
                    }
                    else if (this.status == 1) {
                        this.status = 2;
                    }
                    else if (this.status == 2) {
                        this.status = 3;
                    }
                    else {
                        this.status = 0;
                    }
                    if (this.mainPainter != null) {
                        this.mainPainter.setQueryParams(this.getLastRect());
                        this.setClip(new Bounds(0, 0, 0, 0));
                        return;
                    }
                }
                return;
            }
        }
        if (protocolField.fieldId != 0) {
            this.mainPainter.routeMessage(protocolField);
        }
    }
    
    /**
     * When isMainKline holds and the curve view exists, that view is first told to redraw with a
     * null painter. Then the view's pending refresh is cleared for empty bounds or scheduled for
     * the given area; with no view, nothing more happens.
     */
    public void setClip(final Bounds bounds) {
        if (this.mainPainter != null && this.isMainKline() && this.mainPainter.getCurveView() != null) {
            this.mainPainter.getCurveView().onRecord((CanvasPainter)null);
        }
        if (this.view != null) {
            if (Bounds.isEmpty(bounds)) {
                this.view.clearRefresh();
            }
            else {
                this.view.scheduleRefresh(bounds);
            }
        }
    }
    
    /**
     * A null argument means the current item. Does nothing before the main painter exists.
     */
    public void selectItem(final BlockInfo blockInfo) {
        if (this.mainPainter != null) {
            BlockInfo accountInfo;
            if (blockInfo == null) {
                accountInfo = this.getCurrentItem();
            }
            else {
                accountInfo = blockInfo;
            }
            this.mainPainter.applyReply(accountInfo);
            // after the request, whose progress would otherwise take the place of the title refresh
            if (this.activity != null) {
                this.activity.setPageData(accountInfo);
            }
        }
    }
    
    /**
     * Returns true when there is no main painter, so the touch counts as handled.
     */
    public boolean onTouch(final int n, final Point point2) {
        final TradePanel mainPainter;
        if ((mainPainter = this.getMainPainter()) != null) {
            return mainPainter.onAction(n, point2);
        }
        return true;
    }
    
    /**
     * Requires a main painter; there is no null check.
     */
    public boolean isIndicatorVisible(final short n) {
        return this.getMainPainter().getLineConfig().isStyle(n);
    }
    
    public short toShortValue(final short n) {
        return 0;
    }
    
    public void init() {
        this.initIndicatorTable();
    }
    
    /**
     * Busy statuses swallow the key. Otherwise the first painter whose area contains the point
     * gets it: subPainter unless locked, then extraPainter only in preview, then the main painter.
     * A point in no painter's area, or no painter at all, gives false.
     */
    public boolean handleKey(final int n, final Point point) {
        boolean b = false;
        if (this.isBusy()) {
            return true;
        }
        if (this.subPainter != null && !this.isLocked() && this.subPainter.getQueryParams().contains(point.xPos, point.yPos)) {
            b = this.subPainter.isHit(n, point);
        }
        else if (this.extraPainter != null && this.isPreview() && this.extraPainter.getQueryParams().contains(point.xPos, point.yPos)) {
            b = this.extraPainter.isTouchingRow(n, point);
        }
        else {
            final TradePanel mainPainter;
            if ((mainPainter = this.getMainPainter()) != null && mainPainter.getQueryParams().contains(point.xPos, point.yPos)) {
                b = mainPainter.onGesture(n, point);
            }
        }
        return b;
    }
    
    // Builds the indicator / period name table and the menu groups on first use.
    public void initIndicatorTable() {
        // Both containers are created if missing but filled only when the table is empty, so
        // repeated calls never add entries twice. The first group holds 17 indicator names (VOLUME
        // with 22, then 1677-1692) and the second seven names with 1658-1664. The 16 entries after
        // that go into the table only, so they resolve by name and code but appear in no group.
        if (this.nameToCode == null) {
            this.nameToCode = new Hashtable();
        }
        if (this.groups == null) {
            this.groups = new ArrayList();
        }
        if (this.nameToCode.size() <= 0) {
            ArrayList<String> list = new ArrayList<String>();
            this.nameToCode.put("VOLUME", (short)22);
            list.add("VOLUME");
            this.nameToCode.put("MACD", (short)1677);
            list.add("MACD");
            this.nameToCode.put("DMI", (short)1678);
            list.add("DMI");
            this.nameToCode.put("DMA", (short)1679);
            list.add("DMA");
            this.nameToCode.put("TRIX", (short)1680);
            list.add("TRIX");
            this.nameToCode.put("BRAR", (short)1681);
            list.add("BRAR");
            this.nameToCode.put("VR", (short)1682);
            list.add("VR");
            this.nameToCode.put("OBV", (short)1683);
            list.add("OBV");
            this.nameToCode.put("ASI", (short)1684);
            list.add("ASI");
            this.nameToCode.put("EMV", (short)1685);
            list.add("EMV");
            this.nameToCode.put("WVAD", (short)1686);
            list.add("WVAD");
            this.nameToCode.put("RSI", (short)1687);
            list.add("RSI");
            this.nameToCode.put("WR", (short)1688);
            list.add("WR");
            this.nameToCode.put("KDJ", (short)1689);
            list.add("KDJ");
            this.nameToCode.put("CCI", (short)1690);
            list.add("CCI");
            this.nameToCode.put("ROC", (short)1691);
            list.add("ROC");
            this.nameToCode.put("BOLL", (short)1692);
            list.add("BOLL");
            this.groups.add(list);
            list = new ArrayList<String>();
            this.nameToCode.put("5分钟线", (short)1658);
            list.add("5分钟线");
            this.nameToCode.put("15分钟线", (short)1659);
            list.add("15分钟线");
            this.nameToCode.put("30分钟线", (short)1660);
            list.add("30分钟线");
            this.nameToCode.put("60分钟线", (short)1661);
            list.add("60分钟线");
            this.nameToCode.put("日线", (short)1662);
            list.add("日线");
            this.nameToCode.put("周线", (short)1663);
            list.add("周线");
            this.nameToCode.put("月线", (short)1664);
            list.add("月线");
            this.groups.add(list);
            this.nameToCode.put("上证１８０指数", (short)1700);
            this.nameToCode.put("上证Ａ股走势", (short)1705);
            this.nameToCode.put("上证Ｂ股走势", (short)1706);
            this.nameToCode.put("上证ＡＤＬ指标", (short)1707);
            this.nameToCode.put("上证多空指标", (short)1708);
            this.nameToCode.put("上证买卖力道", (short)1709);
            this.nameToCode.put("上证走势", (short)1703);
            this.nameToCode.put("沪深300", (short)1721);
            this.nameToCode.put("深证领先指标", (short)1713);
            this.nameToCode.put("深证Ａ股走势", (short)1714);
            this.nameToCode.put("深证Ｂ股走势", (short)1715);
            this.nameToCode.put("深证综指走势", (short)1711);
            this.nameToCode.put("深证成指走势", (short)1712);
            this.nameToCode.put("深证ＡＤＬ指标", (short)1716);
            this.nameToCode.put("深证多空指标", (short)1717);
            this.nameToCode.put("深证买卖力道", (short)1718);
        }
    }
    
    /**
     * Same as sendRequest but with request type 2; onPacket matches the reply the same way.
     */
    public void requestData(final BlockInfo blockInfo) {
        if (blockInfo == null) {
            return;
        }
        final byte[] packetAlt = buildPacketAlt(blockInfo.header, this.hashCode(), this.config.addSequence((byte)1));
        if (packetAlt == null || packetAlt.length <= 0) {
            return;
        }
        this.sendBytes(packetAlt, packetAlt.length);
    }
    
    /**
     * Request type 2 variant of buildPacket.
     */
    public static byte[] buildPacketAlt(final CodeName codeName, final int n, final byte b) {
        return buildPacketWithType(codeName, n, (short)2, b);
    }
    
    /**
     * Maps a fixed set of index codes to a new BlockInfo: names starting with 1 get header code
     * 4352 and those starting with 2 get 4608, and code holds the display name. Any other name
     * gives null; a null name throws, since compareTo is called on it.
     */
    public static BlockInfo getIndexItem(final String name) {
        BlockInfo blockInfo;
        if (name.compareTo("1A0001") == 0) {
            (blockInfo = new BlockInfo()).header.code = 4352;
            blockInfo.header.name = name;
            blockInfo.code = "\u4e0a\u8bc1\u6307\u6570";
        }
        else if (name.compareTo("1A0002") == 0) {
            (blockInfo = new BlockInfo()).header.code = 4352;
            blockInfo.header.name = name;
            blockInfo.code = "A\u80a1\u6307\u6570";
        }
        else if (name.compareTo("1A0003") == 0) {
            (blockInfo = new BlockInfo()).header.code = 4352;
            blockInfo.header.name = name;
            blockInfo.code = "B\u80a1\u6307\u6570";
        }
        else if (name.compareTo("1B0007") == 0) {
            (blockInfo = new BlockInfo()).header.code = 4352;
            blockInfo.header.name = name;
            blockInfo.code = "\u4e0a\u8bc1180";
        }
        else if (name.compareTo("2A01") == 0) {
            (blockInfo = new BlockInfo()).header.code = 4608;
            blockInfo.header.name = name;
            blockInfo.code = "\u6df1\u8bc1\u6210\u6307";
        }
        else if (name.compareTo("2A02") == 0) {
            (blockInfo = new BlockInfo()).header.code = 4608;
            blockInfo.header.name = name;
            blockInfo.code = "\u6210\u5206A\u6307";
        }
        else if (name.compareTo("2A03") == 0) {
            (blockInfo = new BlockInfo()).header.code = 4608;
            blockInfo.header.name = name;
            blockInfo.code = "\u6210\u5206B\u6307";
        }
        else if (name.compareTo("2C01") == 0) {
            (blockInfo = new BlockInfo()).header.code = 4608;
            blockInfo.header.name = name;
            blockInfo.code = "\u6df1\u8bc1\u7efc\u6307";
        }
        else if (name.compareTo("1A0300") == 0) {
            (blockInfo = new BlockInfo()).header.code = 4352;
            blockInfo.header.name = name;
            blockInfo.code = "\u6caa\u6df1300";
        }
        else {
            blockInfo = null;
        }
        return blockInfo;
    }
    
    /**
     * Busy statuses report handled. While editing (status 1 or 3), false is returned without
     * asking the painter; otherwise the main painter decides.
     */
    public boolean onTouchEvent(final int n, final Point point2) {
        boolean b = false;
        if (this.isBusy()) {
            return true;
        }
        if (!this.isEditing()) {
            final TradePanel mainPainter;
            if ((mainPainter = this.getMainPainter()) != null) {
                b = mainPainter.canHandle(n, point2);
            }
        }
        return b;
    }
    
    /**
     * Returns a copy, so callers may change it freely.
     */
    public Bounds getLastRect() {
        return new Bounds(this.lastRect);
    }
    
    public boolean isSupported(final BlockInfo blockInfo) {
        return this.config.checkAccount(blockInfo);
    }
    
    public TradePanel getMainPainter() {
        return this.mainPainter;
    }
    
    public PositionTable getVolumePainter() {
        return this.volumePainter;
    }
    
    public PriceInfoPanel getSubPainter() {
        return this.subPainter;
    }
    
    /**
     * True only when the main painter is in mode 3.
     */
    public boolean isMainKline() {
        return this.mainPainter != null && this.mainPainter.getMode() == 3;
    }
    
    /**
     * True for status 0 or the locked status 5.
     */
    public boolean isNormal() {
        return this.status == 0 || this.isLocked();
    }
    
    public boolean isPreview() {
        return this.status == 1 || this.status == 2 || this.status == 9;
    }
    
    public boolean isEditing() {
        return this.status == 1 || this.status == 3;
    }
    
    public boolean isTracking() {
        return this.status == 1 || this.status == 2 || this.status == 3 || this.status == 9;
    }
    
    public boolean isLocked() {
        return this.status == 5;
    }
    
    /**
     * Statuses 6-9 count as busy; 9 is also preview and tracking.
     */
    public boolean isBusy() {
        return this.status == 6 || this.status == 7 || this.status == 8 || this.status == 9;
    }
    
    public boolean isFullScreen() {
        return this.status == 10;
    }
    
    public BlockInfo getCurrentItem() {
        return (this.mainPainter == null) ? null : this.mainPainter.currentOrder();
    }
    
    /**
     * The index is checked against bufferCount and the array, so an index out of range or no cache
     * gives null.
     */
    public BlockInfo getSelectedItem() {
        BlockInfo blockInfo;
        if (this.currentIndex >= 0 && this.currentIndex < this.bufferCount && this.cachedItems != null) {
            blockInfo = this.cachedItems[this.currentIndex];
        }
        else {
            blockInfo = null;
        }
        return blockInfo;
    }
    
    public void flush() {
        this.config.sendLogout();
    }
    
    /**
     * Counts as paused until the main painter exists.
     */
    public boolean isPaused() {
        return this.mainPainter == null || this.mainPainter.isBusy();
    }
    
    public void clearCache() {
        MessageRouter.resetAction();
    }
    
    public BlockInfo getItemSnapshot() {
        return this.getCurrentItem();
    }
    
    /**
     * Name of the indicator shown by the node view, or "" when there is none or its code is not in
     * the table.
     */
    public String getCurrentName() {
        return (this.getMainPainter() == null || this.getMainPainter().getNodeView() == null) ? "" : this.getNameByCode(this.getMainPainter().getNodeView().indicatorId);
    }
    
    /**
     * Draws already formatted text. With n3 of -1 the first character picks colour and marker: '+'
     * gives an up arrow in upColor, '-' a down arrow in downColor, anything else a square in
     * whiteColor. A given colour keeps an up arrow. b3 keeps the first character, b4 makes n the
     * right edge and b2 draws the text. Returns the width, or 0 for null or empty text.
     */
    public int drawTextLine(final CanvasPainter canvasPainter, final String s, int n, final int n2, int n3, final boolean b, final boolean b2, final boolean b3, final boolean b4, final int n4) {
        if (s == null || s.length() < 1) {
            return 0;
        }
        // b5: arrow points up; b6: draw an arrow instead of a square
        boolean b5 = true;
        boolean b6 = true;
        if (n3 == -1) {
            switch (s.charAt(0)) {
                case '+': {
                    n3 = this.theme.upColor;
                    break;
                }
                case '-': {
                    n3 = this.theme.downColor;
                    b5 = false;
                    break;
                }
                default: {
                    n3 = this.theme.whiteColor;
                    b6 = false;
                    break;
                }
            }
        }
        String substring;
        if (b3) {
            substring = s;
        }
        else {
            substring = s.substring(1);
        }
        final Point measureString = canvasPainter.measureText(substring);
        if (b4) {
            n -= measureString.xPos;
        }
        // Unlike drawLabelFull, the marker sits left of n and the text is not shifted. The arrow
        // is centred half a character left of n, and the square spans one character width ending
        // at n.
        if (b) {
            final Point measureCharSize = canvasPainter.getCharSize();
            if (b6) {
                canvasPainter.drawTriangle(n - measureCharSize.xPos / 2, n2 + measureCharSize.yPos, measureCharSize.xPos / 2, n3, b5);
            }
            else {
                canvasPainter.fillRect(n - measureCharSize.xPos, n2, n, n2 + measureCharSize.xPos, n3);
            }
        }
        if (b2) {
            // n4 of 1 fills the text box with theme.maxY before the text is drawn.
            if (n4 == 1) {
                canvasPainter.fillRect(n, n2, n + measureString.xPos, n2 + measureString.yPos, this.theme.maxY);
            }
            canvasPainter.drawTextLine(n, n2, substring, n3, 0);
        }
        return measureString.xPos;
    }
    
    BlockInfo[] queryItems(final String s, final short n, final int n2) {
        return null;
    }
    
    /**
     * Number of stocks of type n that queryItems finds, 0 when it finds none.
     */
    public int getStockCount(final short n) {
        final BlockInfo[] items = this.queryItems("", n, 1);
        return (items == null) ? 0 : items.length;
    }
    
    /**
     * Shows the request progress while waiting for a reply; false takes it down again.
     */
    public void setWaiting(final boolean b) {
        if (b) {
            TztActivityStack.showRequestProgress();
        }
        else {
            TztActivityStack.stopProgress(this.activity);
        }
    }
    
    /**
     * With null, each of the 51 slots gets a new empty record and -1 is returned. Otherwise up to
     * 51 entries are copied from the start and 1 is returned. Slots beyond count keep their
     * previous records, and entries must hold at least min(51, count) items or arraycopy throws.
     */
    public int loadSlots(final ArrayRecord datas) {
        int n;
        if (datas == null) {
            for (int i = 0; i < 51 && i < this.bufferSlots.length; ++i) {
                this.bufferSlots[i] = new MixedRecord();
            }
            n = -1;
        }
        else {
            System.arraycopy(datas.entries, 0, this.bufferSlots, 0, Math.min(51, datas.count));
            n = 1;
        }
        return n;
    }
}
