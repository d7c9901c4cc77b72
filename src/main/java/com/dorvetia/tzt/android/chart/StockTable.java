package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.ByteUtils;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.ColorScheme;
import com.dorvetia.tzt.android.net.QuoteConnection;
import com.dorvetia.tzt.android.net.Point;
import com.dorvetia.tzt.android.net.StatusWord;
import com.dorvetia.tzt.android.net.ValuePoint;
import com.dorvetia.tzt.android.protocol.Block28;
import com.dorvetia.tzt.android.protocol.Block6;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.CodeName;
import com.dorvetia.tzt.android.protocol.DisplayType;
import com.dorvetia.tzt.android.protocol.FixedNameEntry;
import com.dorvetia.tzt.android.protocol.FlagFields;
import com.dorvetia.tzt.android.protocol.IndexReply;
import com.dorvetia.tzt.android.protocol.KeyedRecord;
import com.dorvetia.tzt.android.protocol.MarketExtras;
import com.dorvetia.tzt.android.protocol.Block10;
import com.dorvetia.tzt.android.protocol.MultiRecordList;
import com.dorvetia.tzt.android.protocol.ReplyHead;
import com.dorvetia.tzt.android.protocol.Record80;
import com.dorvetia.tzt.android.protocol.RecordList;
import com.dorvetia.tzt.android.protocol.StockReplyList;
import com.dorvetia.tzt.android.protocol.SmallRecordList;
import com.dorvetia.tzt.android.protocol.StockReply;

import java.util.LinkedList;

/**
 * 股票行情列表：按页显示行情数据，可按所选指标排序，并处理行情请求与推送。
 */
public class StockTable extends DataModelBase {

    // ==================== 常量 ====================
    public static final int recordSize = CodeName.fixedSize();
    public static final int headerSize = KeyedRecord.fixedSize();

    // ==================== 渲染配置 ====================
    /** 左内边距 */
    public static int leftInset = 6;

    /** 行高 */
    public static int rowHeight = 12;

    // ==================== 指标 ====================
    /** 当前排序指标 */
    short indicatorIndex;

    short dividerIndex;

    short cursorIndex;

    // ==================== 布局 ====================
    int leftEdge;

    int indicatorRange;

    int scrollTop;

    int yPosition;

    int mark;

    // ==================== 排序状态 ====================
    /** 市场/板块类型 */
    public short sortField;

    /** 排序方向 */
    public boolean sortDescending;

    // ==================== 表格模式 ====================
    char clickState;

    /** 视图模式，见 isNormalMode() 等方法 */
    char viewMode;

    /** 推送状态：0=未订阅，1=已发送订阅，2=已收到推送 */
    char pendingState;

    /** 标题文本 */
    public String titleText;

    /** 是否已收到列表数据 */
    boolean dataRequested;

    // ==================== 颜色和渲染 ====================
    /** 颜色方案配置 */
    ColorScheme palette = AppConfig.settings;

    // ==================== 连接和通信 ====================
    /** 行情连接 */
    QuoteConnection codec = AppConfig.quoteConnection;

    // ==================== 渲染行元素 ====================
    /** 数据项数组 */
    public ChartData[] items = null;

    public CellGrid renderer = null;

    /** 分页范围数组（每页的起始和结束索引） */
    public Span[] rows;

    // ==================== 分页状态 ====================
    /** 每页显示行数 */
    public int pageSize;

    /** 总页数 */
    public int pageCount = 0;

    /** 当前页索引 */
    public int pageIndex;

    /** 数据总行数 */
    public int rowCount;

    /** 数据列数 */
    int columnCount;

    /** 当前页首行索引 */
    int firstVisibleRow;

    /** 各列宽度 */
    int[] columnWidths;

    // ==================== 表头 ====================
    /** 列标题数组 */
    public String[] columnTitles = null;

    // ==================== 区域 ====================
    com.dorvetia.tzt.android.net.Bounds frameCache = new com.dorvetia.tzt.android.net.Bounds();

    com.dorvetia.tzt.android.net.Bounds defaultFrame;

    /** 当前显示区域 */
    com.dorvetia.tzt.android.net.Bounds currentFrame;
    com.dorvetia.tzt.android.net.Point cellSize = new Point();

    KeyedRecord packetHeader = new KeyedRecord();

    /** 当前列表所属视图 */
    StockTable parentView = null;

    /** 列表类型 */
    int listType;

    /**
     * 计算 threshold / baseUnit 的绝对值，threshold 小于 count 时取负。
     */
    public static double calcRatio(int baseUnit, short lowWord, int count, long threshold) {
        double ratio = 0;
        if (threshold != 0 && baseUnit > 0) {
            ratio = Math.abs(threshold / (double) baseUnit);
            if (threshold < count) {
                ratio *= -1.0;
            }
        }

        return ratio;
    }

    /**
     * 计算数据项用于排序的比值
     *
     * @param item 数据项
     * @return 比值
     */
    double calcItemRatio(ChartData item) {
        if (item == null) {
            return 0;
        }

        StateRecord itemInfo = new StateRecord();
        itemInfo.timestamp = item.bits[2];
        if (StatusWord.sameType(item.data.header.code, (short) 16384)) {
            itemInfo.status = (int) item.bits[21];
        } else {
            itemInfo.status = (int) item.bits[23];
        }

        itemInfo.count = AppConfig.getPriceScale(item.data.header.code);
        itemInfo.level = AppConfig.getPriceDecimals(item.data.header, 0);

        if (itemInfo.count <= 0) {
            itemInfo.count = 1;
        }

        fillDisplayValues(item, itemInfo, false);

        return StockTable.calcRatio(itemInfo.count, itemInfo.level, itemInfo.status, itemInfo.timestamp);
    }

    public int calcPageCount(int pageCount) {
        pageSize = 20;

        int count = rowCount;
        if (pageCount > 0) {
            count = pageCount;
        }

        if (count < 0) {
            count = 0;
        }

        int result = count / pageSize;
        if (count % pageSize != 0) {
            result += 1;
        }

        return result;
    }

    /**
     * 根据数值正负返回对应颜色
     *
     * @param value 数值
     * @return 对应的颜色
     */
    public int colorForValue(long value) {
        if (value > 0) return palette.upColor;
        if (value == 0) return palette.whiteColor;
        return palette.downColor;
    }

    /**
     * 根据当前指标填充数据项的显示值和颜色
     *
     * @param item         数据项
     * @param stateInfo    输出参数，填充显示值及颜色
     * @param previewEmpty true 时取服务器返回的指标值
     * @return 显示格式标志
     */
    public int fillDisplayValues(ChartData item, StateRecord stateInfo, boolean previewEmpty) {
        int colorCode = 0;
        if (item != null) {

            switch (indicatorIndex) {
                case 1:
                    colorCode = 65;

                    if (previewEmpty) {
                        stateInfo.timestamp = item.bits[22];
                        stateInfo.status = 0;
                        stateInfo.count = 100;
                        stateInfo.level = 2;
                    } else {

                        if (stateInfo.status != 0) {
                            int bound = stateInfo.status;
                            long value = item.bits[5] - item.bits[6];
                            stateInfo.timestamp = value;

                            stateInfo.timestamp *= 100;

                            stateInfo.status = 0;
                            stateInfo.count = bound;
                            stateInfo.level = 2;
                        } else {
                            stateInfo.timestamp = 0;
                        }
                    }

                    stateInfo.code = colorForValue(stateInfo.timestamp);
                    break;

                case 0:
                    colorCode = 69;

                    if (previewEmpty) {
                        stateInfo.timestamp = item.bits[22];
                        stateInfo.status = 0;
                        stateInfo.count = 1000;
                        stateInfo.level = 2;
                    } else {

                        if (stateInfo.status != 0 && item.bits[1] != 0) {
                            int bound = stateInfo.status;
                            long value = item.bits[1] - bound;
                            stateInfo.timestamp = value;

                            stateInfo.timestamp *= 100;

                            stateInfo.status = 0;
                            stateInfo.count = bound;
                            stateInfo.level = 2;
                        } else {
                            stateInfo.timestamp = 0;
                        }
                    }

                    stateInfo.code = colorForValue(stateInfo.timestamp);
                    break;

                case 2:
                    colorCode = 17;

                    if (previewEmpty) {
                        stateInfo.timestamp = item.bits[22];
                        stateInfo.status = 0;
                        stateInfo.count = (int) item.bits[10];
                        stateInfo.level = 0;
                    } else {
                        stateInfo.timestamp = item.bits[3];
                        stateInfo.status = 0;

                        stateInfo.count = (int) item.bits[10];

                        if ((StatusWord.sameType(item.data.header.code, (short) 16384) ||
                                StatusWord.sameType(item.data.header.code, (short) 20480))
                                && stateInfo.count == 0) {
                            stateInfo.count = 1;
                        }

                        stateInfo.level = 0;
                    }

                    stateInfo.code = palette.cyanBrightColor;
                    break;

                case 3:
                    colorCode = 65;

                    if (previewEmpty) {
                        stateInfo.timestamp = item.bits[22];
                        stateInfo.status = 0;
                        stateInfo.count = 100;
                        stateInfo.level = 2;
                    } else if (item.data.total != 0) {
                        // 量比：按 240 分钟折算
                        stateInfo.timestamp = (int) ((float) item.bits[3] * item.bits[10] * 240.0F
                                / ((float) item.data.total * (host.quoteSummary.getLowWord() + 1)) + 0.5);
                        stateInfo.status = 0;
                        stateInfo.count = (int) item.bits[10];
                        stateInfo.count *= stateInfo.count;
                        stateInfo.level = 2;
                    } else {
                        stateInfo.timestamp = 0;
                    }

                    stateInfo.code = colorForValue(stateInfo.timestamp);
                    break;

                case 6:

                    colorCode = 69;

                    short headerCode = item.data.header.code;
                    if (StatusWord.sameType(headerCode, (short) 4096) &&
                            !StatusWord.isIndex(headerCode) &&
                            (StatusWord.getLowNibble(headerCode) != 3)) {
                        stateInfo.timestamp = item.bits[22];
                    } else {
                        stateInfo.timestamp = 0;
                    }

                    stateInfo.status = 0;
                    stateInfo.count = 1000000;
                    stateInfo.level = 2;

                    stateInfo.code = palette.cyanBrightColor;
                    break;

                case 7:
                    colorCode = 65;

                    if (StatusWord.sameType(item.data.header.code, (short) 4096) &&
                            !StatusWord.isIndex(item.data.header.code) &&
                            (StatusWord.getLowNibble(item.data.header.code) != 3) && (StatusWord.getLowNibble(item.data.header.code) != 10)) {
                        stateInfo.timestamp = item.bits[22];
                    } else {
                        stateInfo.timestamp = 0;
                    }

                    stateInfo.status = 0;
                    stateInfo.count = 1000;
                    stateInfo.level = 2;

                    stateInfo.code = colorForValue(stateInfo.timestamp);
                    break;

                case 4104:
                    colorCode = 65;

                    if (StatusWord.sameType(item.data.header.code, (short) 4096) &&
                            !StatusWord.isIndex(item.data.header.code) &&
                            (StatusWord.getLowNibble(item.data.header.code) != 3) && (StatusWord.getLowNibble(item.data.header.code) != 10)) {
                        stateInfo.timestamp = item.bits[22];
                    } else {
                        stateInfo.timestamp = 0;
                    }

                    stateInfo.status = 0;
                    stateInfo.count = 1000;
                    stateInfo.level = 2;

                    stateInfo.code = colorForValue(stateInfo.timestamp);
                    break;

                case 4:
                    colorCode = 65;

                    if (previewEmpty) {
                        stateInfo.timestamp = item.bits[22];
                        stateInfo.status = 0;
                        stateInfo.count = 1;
                        stateInfo.level = 2;
                    } else {
                        stateInfo.timestamp = item.bits[11];
                        stateInfo.status = 0;
                        stateInfo.count = 10000;
                        stateInfo.level = 2;
                        if (StatusWord.sameType(item.data.header.code, (short) 16384) ||
                                StatusWord.sameType(item.data.header.code, (short) 20480)) {
                            stateInfo.count = 1;
                            stateInfo.level = 0;
                            colorCode = 16;
                        }
                    }

                    stateInfo.code = palette.boldRedColor;
                    break;

                case 5:
                    colorCode = 69;
                    if (previewEmpty) {
                        stateInfo.timestamp = item.bits[22];
                        stateInfo.status = 0;
                        stateInfo.count = 100;
                        stateInfo.level = 2;
                    } else {

                        long buyVolume = item.bits[12] + item.bits[13] + item.bits[14] + item.bits[18] + item.bits[19];

                        long sellVolume = item.bits[15] + item.bits[16] + item.bits[17] + item.bits[20] + item.bits[21];

                        if ((buyVolume + sellVolume) != 0) {

                            stateInfo.timestamp = (buyVolume - sellVolume) * 100;

                            stateInfo.status = 0;
                            stateInfo.count = (int) (buyVolume + sellVolume);
                            stateInfo.level = 2;
                        } else {
                            stateInfo.timestamp = 0;
                        }
                    }

                    stateInfo.code = colorForValue(stateInfo.timestamp);
                    break;

                default:
                    break;
            }

            if (item.bits[0] == 0) {
                colorCode = 0;
            }
        }

        return colorCode;
    }

    public int findRowIndex(StockReply reply, int rowStart, int rowEnd) {
        int resultIndex = -1;
        if (reply != null) {
            for (int i = rowStart; i < rowEnd && i < rowCount; ++i) {
                if (items[i].data.header.matches(reply.header)) {
                    resultIndex = i;
                    break;
                }

                resultIndex = -1;
            }
        }

        return resultIndex;
    }

    public BlockInfo findPrevItem(BlockInfo info) {

        BlockInfo prevInfo = null;
        if (items != null && rows != null && pageIndex < pageCount) {
            short startRow = rows[pageIndex].start;
            int endRow = rows[pageIndex].end;

            int i = startRow;
            while (i <= endRow) {
                if (items[i].data.header.matches(info.header)) {
                    break;
                }
                ++i;
            }

            int index = -1;
            if (i > endRow) {
                index = -1;
            } else {
                index = i;
            }

            if (index == -1) {
                return null;
            }

            int iPrev = index - 1;
            if (iPrev < startRow) {
                iPrev = endRow;
            }

            prevInfo = items[iPrev].data;
        }

        return prevInfo;
    }

    /**
     * 设置视图模式（0~4，见 isNormalMode() 等方法）
     *
     * @param mode 模式
     */
    public void setViewMode(char mode) {
        viewMode = mode;
    }

    public void buildRequest(int kind, LinkedList destList) {

        if (rows == null || pageIndex >= pageCount) {

            return;
        }


        short offset = rows[pageIndex].start;
        short count = (short) (rows[pageIndex].end - offset + 1);

        if (count < 1) {

            return;
        }


        int bufferSize = headerSize + (count - 1) * recordSize;
        byte[] buffer = new byte[bufferSize];

        KeyedRecord keyed = new KeyedRecord();
        keyed.type = 2561;
        keyed.kind = (byte) kind;
        keyed.first = count;
        keyed.value = hashCode();


        byte[] keyedBytes = keyed.toBytes();
        System.arraycopy(keyedBytes, 0, buffer, 0, headerSize - recordSize);


        int pos = headerSize - recordSize + 0;
        for (int i = 0; i < count; ++i) {

            byte[] codeBytes = items[offset + i].data.header.toFixedBytes();
            System.arraycopy(codeBytes, 0, buffer, pos, recordSize);
            pos += recordSize;
        }


        for (int j = pos; j < bufferSize; ++j) {
            buffer[j] = 0;
        }


        if (destList == null) {

            destList = new LinkedList();
        }

        destList.add(buffer);

    }

    public void buildSubscribe(int kind, LinkedList subscribeList, LinkedList headerList, boolean withPush) {

        if (rows == null || pageIndex < 0 || pageIndex >= pageCount) {

            return;
        }


        short count = (short) (rows[pageIndex].end - rows[pageIndex].start + 1);

        if (count < 1) {

            return;
        }

        firstVisibleRow = rows[pageIndex].start;


        int bufferSize = headerSize + (count - 1) * recordSize;
        byte[] buffer = new byte[bufferSize];

        KeyedRecord keyed = new KeyedRecord();
        keyed.type = 513;
        keyed.kind = (byte) kind;
        keyed.first = count;
        keyed.value = hashCode();


        byte[] keyedBytes = keyed.toBytes();
        System.arraycopy(keyedBytes, 0, buffer, 0, headerSize - recordSize);


        int pos = 0 + (headerSize - recordSize);
        int relIndex = rows[pageIndex].start;
        for (int i = 0; i < count; ++i) {

            byte[] codeBytes = items[relIndex].data.header.toFixedBytes();
            System.arraycopy(codeBytes, 0, buffer, pos, recordSize);
            pos += recordSize;


            if (headerList != null) {
                headerList.add(items[relIndex].data.header);
            }

            ++relIndex;
        }


        for (int j = pos; j < bufferSize; ++j) {
            buffer[j] = 0;
        }


        if (subscribeList == null) {

            subscribeList = new LinkedList();
        }

        subscribeList.add(buffer);


        if (withPush && palette.useThickLines) {

            // 同一列表再发一份推送订阅
            byte[] thickBuffer = new byte[bufferSize];
            System.arraycopy(buffer, 0, thickBuffer, 0, buffer.length);

            keyed.type = 2561;
            byte[] thickKeyedBytes = keyed.toBytes();
            System.arraycopy(thickKeyedBytes, 0, thickBuffer, 0, headerSize - recordSize);

            subscribeList.add(thickBuffer);

        }
    }

    /**
     * 将当前页中的一行与相邻行交换
     *
     * @param itemIndex 页内行号
     * @param increase  true=与上一行交换，false=与下一行交换
     */
    public void moveItem(int itemIndex, boolean increase) {
        if (this.rows == null) return;
        if (this.pageIndex < 0 || this.pageIndex >= this.pageCount) return;
        if (this.items == null || this.renderer == null) return;

        if (increase) {
            if (itemIndex > 0) {
                this.renderer.moveRow(itemIndex, increase);
                ChartData temp = this.items[this.rows[this.pageIndex].start + itemIndex];
                this.items[this.rows[this.pageIndex].start + itemIndex] = this.items[this.rows[this.pageIndex].start + itemIndex - 1];
                this.items[this.rows[this.pageIndex].start + itemIndex - 1] = temp;
            }
        } else {
            int rowIndex = this.rows[this.pageIndex].start + itemIndex;
            if (rowIndex < this.rows[this.pageIndex].end && rowIndex < this.rowCount - 1) {
                this.renderer.moveRow(itemIndex, increase);
                ChartData temp = this.items[rowIndex];
                this.items[rowIndex] = this.items[rowIndex + 1];
                this.items[rowIndex + 1] = temp;
            }
        }
    }

    /**
     * 设置显示区域
     *
     * <p>参数为空时沿用原区域
     *
     * @param params 显示区域
     */
    @Override
    public void setQueryParams(com.dorvetia.tzt.android.net.Bounds params) {

        if (!com.dorvetia.tzt.android.net.Bounds.isEmpty(params)) {
            this.queryParams = params;
        }

        this.currentFrame = this.queryParams;
        if (this.indicatorRange < this.cellSize.xPos) {
            this.indicatorRange = this.cellSize.xPos;
        }

        if (this.leftEdge < this.cellSize.xPos) {
            this.leftEdge = this.cellSize.xPos;
        }

        this.leftEdge = this.indicatorRange = 0;
        this.yPosition = 35;

        this.currentFrame.right -= this.leftEdge;
    }

    public void open(com.dorvetia.tzt.android.net.Bounds bounds, IndicatorPanel parent) {

        super.init(bounds, parent, null);
        rows = null;
        pageSize = 0;
        firstVisibleRow = 0;
        pageCount = 0;
        pageIndex = -1;

        currentFrame = new com.dorvetia.tzt.android.net.Bounds(bounds);
        items = null;
        renderer = null;
        rowCount = 0;
        columnCount = 0;
        columnWidths = null;
        yPosition = 18;
        leftEdge = 16;
        mark = 0;
        columnTitles = null;

        if (frameCache == null) {

            frameCache = new com.dorvetia.tzt.android.net.Bounds();
        }

        this.frameCache.setEmpty();
        defaultFrame = new com.dorvetia.tzt.android.net.Bounds(frameCache);
        viewMode = '\u0001';
        sortField = 4353;
        titleText = "上证A股";
        indicatorIndex = 0;
        listType = 0;
        dividerIndex = 0;
        cursorIndex = 0;
        scrollTop = 0;
        setViewMode('\u0000');
        parentView = null;
        sortDescending = false;
        clickState = '\u0000';
        pendingState = '\u0000';
        dataRequested = false;
        cellSize.xPos = 16;
        cellSize.yPos = 16;
        indicatorRange = 40;
        leftEdge = 40;
        leftInset = cellSize.xPos / 2;
        rowHeight = cellSize.yPos;
        yPosition = cellSize.yPos + rowHeight / 2;

        renderer = new CellGrid();
    }

    @Override
    public void onRecord(CanvasPainter painter) {
        if (this.host == null) {
        }
    }

    public void draw(CanvasPainter painter, int left, int top, int width) {
    }

    public void applyConfig(Layout config, int type) {

        setViewMode((char) config.right);
        sortField = config.left;

        if (config.name.length() > 0) {
            titleText = config.name;
        }


        if (config.top != -1) {
            indicatorIndex = config.top;
        }

        if (type == 1) {

            sortDescending = false;
        }


        isRecentMode();

        setListType(config.bottom);
        reload();

        if (columnTitles != null) {
            if (isRecentMode()) {
                columnTitles[1] = "最新";
                columnTitles[2] = "涨幅";
            } else if (StatusWord.isSpecialBlock(sortField)) {

                if (4 == StatusWord.getLowNibble(sortField)) {
                    columnTitles[1] = "万份收益";
                    columnTitles[2] = " ";
                    columnTitles[3] = "七日年化收益";
                } else {
                    columnTitles[1] = "净值";
                    columnTitles[2] = "累计净值";
                    columnTitles[3] = "涨跌";
                }
            } else if (StatusWord.sameType(sortField, (short) -32768)) {
                columnTitles[2] = "最新";
            } else if (StatusWord.sameType(sortField, (short) 16384) ||
                    StatusWord.sameType(sortField, (short) 20480)) {
                columnTitles[2] = "最新";
                columnTitles[4] = "成交量";
            }
        }
    }

    public void requestData(BlockInfo item, int kind, LinkedList destList, LinkedList subList, boolean send) {
        if (this.host == null) return;

        if (!isRecentMode() && !isReportMode()) {
            if (isMainMode()) {
                if (this.rows == null) return;
                if (this.pageIndex < 0 || this.pageIndex >= this.pageCount) return;
                if (this.rows[this.pageIndex].end - this.rows[this.pageIndex].start + 1 == 0) return;

                int mode = TypeMapper.getLabelCode(this.indicatorIndex, this.sortField);
                if (mode == -1) return;

                int extraCount = 0;
                int realCount = (RecordList.headerSize() % recordSize > 1 ? 1 : 0) + RecordList.headerSize() / recordSize;

                if (this.sortField != 2048) {
                    if (this.sortField == -28673) {
                        // 板块列表需附带板块文件名
                        short nameSize = (short) FixedNameEntry.size();
                        if (FixedNameEntry.size() % recordSize > 1) {
                            nameSize += recordSize;
                        }
                        extraCount = nameSize / recordSize;
                        realCount = nameSize + RecordList.headerSize() - recordSize;
                        if (realCount % recordSize > 1) {
                            realCount += recordSize;
                        }
                        realCount /= recordSize;
                    } else {
                        extraCount = 0;
                        int quotient = RecordList.headerSize() / recordSize;
                        realCount = (RecordList.headerSize() % recordSize > 1 ? 1 : 0) + quotient;
                    }
                }

                int bufferSize = headerSize + recordSize * (realCount - 1);
                byte[] buffer = new byte[bufferSize];

                KeyedRecord keyed = new KeyedRecord();
                keyed.type = 3333;
                keyed.kind = (byte) kind;
                keyed.first = (short) realCount;
                keyed.value = this.hashCode();

                byte[] keyedBytes = keyed.toBytes();
                System.arraycopy(keyedBytes, 0, buffer, 0, headerSize - recordSize);
                int pos = 0 + (headerSize - recordSize);

                RecordList list = new RecordList();
                list.code = this.sortField;
                list.level = this.rows[this.pageIndex].start;
                list.kind = (short) (this.rows[this.pageIndex].end - this.rows[this.pageIndex].start + 1);
                list.timestamp = mode;

                if (this.sortDescending) {
                    list.mode = 0;
                } else {
                    list.mode = 1;
                }
                list.entryCount = (short) extraCount;

                byte[] listBytes = list.toBytes();
                System.arraycopy(listBytes, 0, buffer, pos, RecordList.headerSize() - recordSize);
                pos += RecordList.headerSize() - recordSize;

                if (this.sortField != 2048 && this.sortField == -28673) {
                    FixedNameEntry entry = new FixedNameEntry();
                    entry.code = 0;
                    entry.name = this.titleText;
                    entry.name = entry.name + ".blk";
                    byte[] codeBytes = entry.toBytes();
                    System.arraycopy(codeBytes, 0, buffer, pos, FixedNameEntry.size());
                    pos += FixedNameEntry.size();
                }

                for (int i = pos; i < bufferSize; ++i) {
                    buffer[i] = 0;
                }

                if (send) {
                    this.pendingState = '\u0000';
                    this.host.flush();
                    this.host.sendBytes(buffer, buffer.length);
                    return;
                }

                if (destList != null && keyed != null && bufferSize > 0) {
                    destList.add(buffer);
                }
            } else {
                this.isEmptyMode();
            }
        } else {
            LinkedList localSubscribeList = new LinkedList();
            this.buildSubscribe(kind, localSubscribeList, null, send);
            if (send) {
                byte[] data = this.codec.packList(localSubscribeList);
                if (data != null && data.length > 0) {
                    this.host.flush();
                    this.host.sendBytes(data, data.length);
                    this.pendingState = '\u0001';
                }
            }
        }
    }

    public void applyReply(StockReplyList data) {
        if (data == null || data.count < 1) return;
        if (this.rows == null) return;
        if (this.pageIndex < 0 || this.pageIndex >= this.pageCount) return;

        if (this.pendingState == '\u0000') return;

        short startRow = this.rows[this.pageIndex].start;
        int endRow = this.rows[this.pageIndex].end + 1;

        StockReply[] details = data.items;
        boolean needUpdate = false;

        for (int i = 0; i < data.count; ++i) {
            int index = this.findRowIndex(details[i], startRow, endRow);
            if (index != -1) {
                this.fillItemValues(details[i], index);
                needUpdate = true;
            }
        }

        if (needUpdate && this.isMainMode()) {
            this.sortRange(startRow, endRow);
        }
    }

    @Override
    public void onPacket(CodeName value) {

        if (this.host == null) {
            return;
        }
        this.dataRequested = false;

        this.host.setWaiting(true);

        this.requestData(null, this.codec.addSequence((byte) 1), null, null, true);

    }

    public void updateItem(StockReply reply, int relativeIndex) {
        int absoluteIndex = this.rows[this.pageIndex].start + relativeIndex;

        if (absoluteIndex > this.rows[this.pageIndex].end) return;
        if (reply == null || reply.header.code == 0) return;

        ChartData item = this.items[absoluteIndex];

        BlockInfo blockInfo = null;
        if (blockInfo == null) {
            item.setSource(reply.header);
            item.setState(reply.summary.prevClose);
        } else {
            item.setData((BlockInfo) null);
        }

        long[] bits = item.bits;

        if (StatusWord.sameType(reply.header.code, (short) 4096)) {
            if (StatusWord.isIndex(reply.header.code)) {
                Record80 r80 = reply.detail.indexQuote;
                bits[0] = r80.value3;
                bits[1] = r80.value3;
                bits[2] = r80.value3;
                bits[3] = r80.value4;
                bits[4] = reply.summary.currentVolume;
                bits[5] = r80.value1;
                bits[6] = r80.value2;
                bits[7] = 0;
                bits[8] = 0;
                bits[9] = r80.value0;
                bits[10] = r80.value18;
                bits[11] = r80.value5;
                bits[12] = r80.value9;
                bits[13] = 0;
                bits[14] = 0;
                bits[15] = r80.value10;
                bits[16] = 0;
                bits[17] = 0;
                bits[18] = 0;
                bits[19] = 0;
                bits[20] = 0;
                bits[21] = 0;
                bits[22] = reply.summary.sortValue;
                bits[23] = reply.summary.prevClose;
            } else {
                Block28 b28 = reply.detail.stockQuote;
                bits[0] = b28.last;
                bits[1] = b28.last;
                bits[2] = b28.last;
                bits[3] = b28.volume;
                bits[4] = reply.summary.currentVolume;
                bits[5] = b28.high;
                bits[6] = b28.low;
                bits[7] = b28.bid1Price;
                bits[8] = b28.ask1Price;
                bits[9] = b28.open;
                bits[10] = b28.volumeUnit;
                bits[11] = b28.amountBits;
                bits[12] = b28.bid1Volume;
                bits[13] = b28.bid2Volume;
                bits[14] = b28.bid3Volume;
                bits[15] = b28.ask1Volume;
                bits[16] = b28.ask2Volume;
                bits[17] = b28.ask3Volume;
                bits[18] = b28.bid4Volume;
                bits[19] = b28.bid5Volume;
                bits[20] = b28.ask4Volume;
                bits[21] = b28.ask5Volume;
                bits[22] = reply.summary.sortValue;
                bits[23] = reply.summary.prevClose;
            }
        } else if (StatusWord.sameType(reply.header.code, (short) 16384) ||
                StatusWord.sameType(reply.header.code, (short) 20480)) {
            MarketExtras futures = reply.detail.futuresQuote;
            bits[0] = futures.int04;
            bits[1] = futures.int04;
            bits[2] = futures.int04;
            bits[3] = futures.int05;
            bits[4] = reply.summary.currentVolume;
            bits[5] = futures.int02;
            bits[6] = futures.int03;
            bits[7] = futures.int07;
            bits[8] = futures.int09;
            bits[9] = futures.int01;
            bits[10] = futures.int18;
            bits[11] = futures.int06;
            bits[12] = futures.int08;
            bits[13] = 0;
            bits[14] = 0;
            bits[15] = futures.int10;
            bits[16] = 0;
            bits[17] = 0;
            bits[18] = 0;
            bits[19] = 0;
            bits[20] = 0;
            bits[21] = futures.int11;
            bits[22] = reply.summary.sortValue;
            bits[23] = reply.summary.prevClose;
        } else if (StatusWord.sameType(reply.header.code, (short) -32768)) {
            Block6 b6 = reply.detail.extInfo;
            bits[0] = b6.value3;
            bits[1] = b6.value3;
            bits[2] = b6.value3;
            bits[3] = 0;
            bits[4] = reply.summary.currentVolume;
            bits[5] = b6.value1;
            bits[6] = b6.value2;
            bits[7] = b6.value4;
            bits[8] = b6.value5;
            bits[9] = b6.value0;
            bits[10] = 0;
            bits[11] = 0;
            bits[12] = 0;
            bits[13] = 0;
            bits[14] = 0;
            bits[15] = 0;
            bits[16] = 0;
            bits[17] = 0;
            bits[18] = 0;
            bits[19] = 0;
            bits[20] = 0;
            bits[21] = 0;
            bits[22] = reply.summary.sortValue;
            bits[23] = reply.summary.prevClose;
        }
    }

    @Override
    public void onData(byte[] dataBuffer, ReplyHead head, int dataLength) {
        if (this.rows == null) return;
        if (dataBuffer == null) return;

        if (head.code == 2561) {

            if (this.pendingState != '\u0000' && this.dataRequested) {
                StockReplyList reply = new StockReplyList();
                if (StockReplyList.parse(reply, dataBuffer, 0) >= 0 && reply.count > 0) {
                    this.pendingState = '\u0002';
                    this.applyReply(reply);

                    if (this.host.view != null) {
                        this.fillValues((CanvasPainter) null);
                        this.host.view.clearRefresh();
                    }
                }
            }
        } else if (head.flagA == this.codec.addSequence((byte) 0) && head.sequence == this.hashCode()) {
            if (head.code == 513 && (this.isRecentMode() || this.isReportMode())) {
                this.dataRequested = true;
                this.applyFrames(dataBuffer, head, dataLength);

                if (this.isReportMode()) {
                    this.host.sendMessage(3599, DisplayType.TDisUserStock, 4);
                } else if (3 == this.listType) {
                    this.host.sendMessage(3599, DisplayType.TDisRecentBlk, 4);
                } else {
                    this.host.sendMessage(3599, DisplayType.TDisUserBlock, 4);
                }

                if (this.host.view != null) {
                    this.fillValues((CanvasPainter) null);
                    this.host.view.clearRefresh();
                }
            } else if (head.code == 261) {

            } else if (head.code == 3333 && this.isMainMode()) {
                this.dataRequested = true;
                this.applyQuoteUpdate(dataBuffer, head, dataLength);

                if (this.palette.useThickLines && this.pendingState == '\u0000') {
                    byte subSeq = this.codec.addSequence((byte) 1);
                    LinkedList subList = new LinkedList();
                    this.buildRequest(subSeq, subList);

                    byte[] subData = this.codec.packList(subList);
                    if (subData != null && subData.length > 0) {
                        this.host.sendBytes(subData, subData.length);
                    }
                    this.pendingState = '\u0001';
                }

                this.host.sendMessage(3599, DisplayType.TDisReport, 4);

                if (this.host.view != null) {
                    this.fillValues((CanvasPainter) null);
                    this.host.view.clearRefresh();
                }
            } else if (head.code == 3331 && this.isMainMode()) {
                this.host.setClip((com.dorvetia.tzt.android.net.Bounds) null);
            }

            if (head.code != 3333 || !this.isMainMode()) {
                this.host.setClip((com.dorvetia.tzt.android.net.Bounds) null);
            }
        }
    }

    @Override
    public boolean onAction(int actionType, Point point) {
        if (!this.consumesKey(point)) {
            this.clickState = '\u0000';
            if (this.hasKeyAction(0, point)) {
            }
        }

        return true;
    }

    public boolean consumesKey(Point pt) {
        if (!this.isMainMode() && !this.isRecentMode() && !this.isReportMode()) {
        }
        return false;
    }

    public BlockInfo findNextItem(BlockInfo currentInfo) {

        BlockInfo nextInfo = null;
        if (items != null && rows != null && pageIndex < pageCount) {
            int startRow = rows[pageIndex].start;
            short endRow = rows[pageIndex].end;

            int i = startRow;
            while (i <= endRow) {
                if (items[i].data.header.matches(currentInfo.header)) {
                    break;
                }
                ++i;
            }

            int index = -1;
            if (i > endRow) {
                index = -1;
            } else {
                index = i;
            }

            if (index == -1) {
                return null;
            }

            int iNext = index + 1;
            if (iNext > endRow) {
                iNext = startRow;
            }

            nextInfo = items[iNext].data;
        }

        return nextInfo;
    }

    @Override
    public void onStop() {

        super.onStop();

        items = null;
        rows = null;
        columnWidths = null;
        columnTitles = null;
        if (renderer != null) {
            renderer.clear();
        }
        renderer = null;
    }

    public void resize(int i) {
        int savedPageCount = this.pageCount;
        int savedRowCount = this.rowCount;

        if (this.isRecentMode()) {
            if (3 == this.listType) {
                this.rowCount = StockListManager.recentStocks.size();
            } else {
                this.rowCount = 0;
            }
        } else if (this.isReportMode()) {
            this.rowCount = StockListManager.selectedStocks.size();
        } else if (this.sortField != 2048) {
            if (i > 0) {
                this.rowCount = i;
            }
        }

        if (this.rowCount != savedRowCount) {
            this.items = new ChartData[this.rowCount];
            for (int k = 0; k < this.rowCount; ++k) {
                this.items[k] = new ChartData();
                this.items[k].allocate(this.columnCount + 7 + 5 + 1);
            }
        }

        this.pageCount = this.calcPageCount(0);
        this.renderer.resize(this.pageSize, 4);

        if (this.rowCount != savedRowCount || this.pageCount != savedPageCount) {
            this.rows = new Span[this.pageCount];

            if (this.pageCount > 0) {
                for (int k = 0; k < this.rows.length; ++k) {
                    this.rows[k] = new Span();
                }

                this.rows[0].start = 0;
                this.rows[0].end = (short) (this.pageSize - 1);

                if (this.rows[0].end < this.rowCount - 1) {
                    for (int k = 1; k < this.pageCount; ++k) {
                        this.rows[k].start = (short) (this.rows[k - 1].end + 1);
                        this.rows[k].end = (short) (this.rows[k].start + (this.pageSize - 1));

                        if (this.rows[k].end >= this.rowCount - 1) {
                            this.rows[k].end = (short) (this.rowCount - 1);
                            break;
                        }
                    }
                } else {
                    this.rows[0].end = (short) (this.rowCount - 1);
                }

                this.clampPage();
            }
        }
    }

    public void fillValues(CanvasPainter painter) {

        try {
            if (StatusWord.isSpecialBlock(this.sortField)) {
                if (4 == StatusWord.getLowNibble(this.sortField)) {
                    this.fillSimple(painter);
                } else {
                    this.fillRowsSimple(painter);
                }

                return;
            }

            if (this.rowCount == 0) return;
            if (this.items == null) return;
            if (this.rows == null) return;
            if (this.columnWidths == null) return;
            if (this.renderer == null) return;

            StateRecord itemInfo = new StateRecord();

            if (this.pageIndex < 0 || this.pageIndex >= this.pageCount) return;

            int startRow = this.rows[this.pageIndex].start;
            int endRow = this.rows[this.pageIndex].end;

            if (endRow >= this.rowCount) return;
            if (startRow < 0) return;
            if (4 > this.columnCount) return;

            this.renderer.clearRow(-1);

            ChartData previousItem = this.items[startRow];

            for (int k = startRow; k <= endRow && k < this.rowCount; ++k) {
                ChartData currentItem = this.items[k];

                if (currentItem != null) {
                    String name = currentItem.getLabel();
                    this.renderer.setCell(name, this.palette.columnCount, k - startRow, 0);

                    if (currentItem.isActive()) {

                        for (int col = 1; col < 4; ++col) {
                            if (this.hasColumn(col)) {
                                if (col >= this.columnCount) {
                                    break;
                                }


                                int valueColor = -1;

                                if (StatusWord.isSpecialBlock(currentItem.data.header.code)) {
                                    if (4 == StatusWord.getLowNibble(currentItem.data.header.code)) {
                                        if (col == 1) {
                                            itemInfo.timestamp = FlagFields.decodeValue(currentItem.bits[0], 1);

                                            String displayText = AppConfig.formatValue(itemInfo.timestamp, 0, 10000, 4, 1);
                                            this.renderer.setCell(displayText, this.palette.whiteColor, k - startRow, col);
                                        } else if (col == 3) {
                                            itemInfo.timestamp = FlagFields.decodeValue(currentItem.bits[3], 1);
                                            String displayText = AppConfig.formatValue(itemInfo.timestamp, 0, 10000, 2, 69);

                                            int displayColor = this.colorForValue(itemInfo.timestamp);
                                            this.renderer.setCell(displayText, displayColor, k - startRow, col);
                                        }
                                    } else {
                                        if (col == 1) {
                                            itemInfo.timestamp = FlagFields.decodeValue(currentItem.bits[0], 1);

                                            String displayText = AppConfig.formatValue(itemInfo.timestamp, 0, 10000, 4, 1);
                                            this.renderer.setCell(displayText, this.palette.whiteColor, k - startRow, col);
                                        } else if (col == 2) {
                                            itemInfo.timestamp = FlagFields.decodeValue(currentItem.bits[7], 1);
                                            String displayText = AppConfig.formatValue(itemInfo.timestamp, 10000, 4, 1);

                                            this.renderer.setCell(displayText, this.palette.upColor, k - startRow, col);
                                        } else if (col == 3) {

                                            itemInfo.timestamp = FlagFields.decodeValue(currentItem.bits[0], 1);
                                            int baseValue = (int) currentItem.bits[23];

                                            if (itemInfo.timestamp <= 0) {
                                                itemInfo.timestamp = 0;
                                                baseValue = 0;
                                            }

                                            itemInfo.timestamp -= baseValue;
                                            int displayColor = this.colorForValue(itemInfo.timestamp);

                                            String displayText = AppConfig.formatValue(itemInfo.timestamp * 100, 0, baseValue, 2, 65 + 4);
                                            this.renderer.setCell(displayText, displayColor, k - startRow, col);
                                        }
                                    }
                                } else {

                                    int displayFlags = 0;
                                    itemInfo.timestamp = currentItem.bits[col - 1];

                                    if (col == 4 || col == 5) {
                                        itemInfo.status = 0;
                                        itemInfo.count = (int) currentItem.bits[10];
                                        itemInfo.level = 0;

                                        if (col == 4) {
                                            valueColor = this.palette.cyanBrightColor;
                                        } else {
                                            valueColor = this.palette.boldYellowColor;
                                        }

                                        if (currentItem.bits[0] != 0) {
                                            displayFlags = 16;
                                        }
                                    } else {
                                        itemInfo.status = currentItem.data.prevClose;
                                        itemInfo.count = AppConfig.getPriceScale(currentItem.data.header.code);
                                        itemInfo.level = AppConfig.getPriceDecimals(currentItem.data.header, 0);

                                        if (col == 2 && itemInfo.timestamp != 0) {
                                            itemInfo.timestamp -= itemInfo.status;
                                            itemInfo.status = 0;
                                        }

                                        if (col == 2 && currentItem.bits[0] != 0) {
                                            displayFlags = 497;
                                            valueColor = StockTable.this.colorForValue(itemInfo.timestamp);
                                        }
                                    }

                                    if (itemInfo.count <= 0) {
                                        itemInfo.count = 1;
                                    }

                                    if (this.isMainMode() && col == 3) {

                                        if (this.pendingState == (char) 2) {
                                            displayFlags = this.fillDisplayValues(currentItem, itemInfo, false);
                                        } else {
                                            displayFlags = this.fillDisplayValues(currentItem, itemInfo, true);
                                        }

                                        valueColor = itemInfo.code;

                                    } else if (col == 1) {
                                        if (itemInfo.timestamp > itemInfo.status) {
                                            valueColor = this.palette.upColor;
                                        } else if (itemInfo.timestamp > 0 && itemInfo.timestamp != itemInfo.status) {
                                            valueColor = this.palette.downColor;
                                        } else {
                                            valueColor = this.palette.whiteColor;
                                        }

                                        itemInfo.status = 0;
                                        displayFlags = 2 + 1;
                                    } else if (col == 3) {
                                        if (itemInfo.status != 0 && currentItem.bits[1] != 0) {
                                            long diff = currentItem.bits[1] - itemInfo.status;
                                            itemInfo.timestamp = diff;
                                            itemInfo.timestamp *= 100;

                                            itemInfo.count = itemInfo.status;
                                            itemInfo.status = 0;
                                            itemInfo.level = 1 + 1;
                                            valueColor = StockTable.this.colorForValue(itemInfo.timestamp);
                                        } else {
                                            valueColor = this.palette.whiteColor;
                                            itemInfo.timestamp = 0;
                                        }

                                        if (currentItem.bits[0] != 0) {
                                            displayFlags = 69;
                                        }
                                    } else if (col == 11) {
                                        itemInfo.timestamp = currentItem.bits[23];
                                        itemInfo.status = 0;
                                    }

                                    String displayText;
                                    if (!this.isRecentMode() && !this.isReportMode() && !this.isMainMode() || col != 11 + 1) {
                                        displayText = AppConfig.formatValue(itemInfo.timestamp,
                                                itemInfo.status, itemInfo.count, itemInfo.level, displayFlags);
                                    } else {
                                        displayText = " " + currentItem.getKey();
                                        valueColor = this.palette.highlightTextColor;
                                    }

                                    this.renderer.setCell(displayText, valueColor, k - startRow, col);
                                }
                            }
                        }

                    }
                }
            }
        } catch (NullPointerException ignored) {
        }
    }

    public void fillItemValues(StockReply reply, int rowIndex) {
        if (reply == null) return;
        if (rowIndex < 0 || rowIndex >= this.rowCount) return;
        if (this.rows == null) return;
        if (reply.header.code == 0) return;

        ChartData item = this.items[rowIndex];

        long[] bits = item.bits;

        item.setState(reply.summary.prevClose);

        if (StatusWord.sameType(reply.header.code, (short) 4096)) {
            if (StatusWord.isIndex(reply.header.code)) {
                Record80 r80 = reply.detail.indexQuote;
                bits[0] = r80.value3;
                bits[1] = r80.value3;
                bits[2] = r80.value3;
                bits[3] = r80.value4;
                bits[4] = reply.summary.currentVolume;
                bits[5] = r80.value1;
                bits[6] = r80.value2;
                bits[7] = 0;
                bits[8] = 0;
                bits[9] = r80.value0;
                bits[10] = r80.value18;
                bits[11] = (long) Float.intBitsToFloat(r80.value5);
                bits[12] = r80.value9;
                bits[13] = 0;
                bits[14] = 0;
                bits[15] = r80.value10;
                bits[16] = 0;
                bits[17] = 0;
                bits[18] = 0;
                bits[19] = 0;
                bits[20] = 0;
                bits[21] = 0;
                bits[23] = reply.summary.prevClose;
            } else {
                Block28 b28 = reply.detail.stockQuote;
                bits[0] = b28.last;
                bits[1] = b28.last;
                bits[2] = b28.last;
                bits[3] = b28.volume;
                bits[4] = reply.summary.currentVolume;
                bits[5] = b28.high;
                bits[6] = b28.low;
                bits[7] = b28.bid1Price;
                bits[8] = b28.ask1Price;
                bits[9] = b28.open;
                bits[10] = b28.volumeUnit;
                bits[11] = (long) Float.intBitsToFloat(b28.amountBits);
                bits[12] = b28.bid1Volume;
                bits[13] = b28.bid2Volume;
                bits[14] = b28.bid3Volume;
                bits[15] = b28.ask1Volume;
                bits[16] = b28.ask2Volume;
                bits[17] = b28.ask3Volume;
                bits[18] = b28.bid4Volume;
                bits[19] = b28.bid5Volume;
                bits[20] = b28.ask4Volume;
                bits[21] = b28.ask5Volume;
                bits[23] = reply.summary.prevClose;
            }
        } else if (StatusWord.sameType(reply.header.code, (short) 16384) ||
                StatusWord.sameType(reply.header.code, (short) 20480)) {
            MarketExtras futures = reply.detail.futuresQuote;
            bits[0] = futures.int04;
            bits[1] = futures.int04;
            bits[2] = futures.int04;
            bits[3] = futures.int05;
            bits[4] = reply.summary.currentVolume;
            bits[5] = futures.int02;
            bits[6] = futures.int03;
            bits[7] = futures.int07;
            bits[8] = futures.int09;
            bits[9] = futures.int01;
            bits[10] = futures.int18;
            bits[11] = futures.int06;
            bits[12] = futures.int08;
            bits[13] = 0;
            bits[14] = 0;
            bits[15] = futures.int10;
            bits[16] = 0;
            bits[17] = 0;
            bits[18] = 0;
            bits[19] = 0;
            bits[20] = 0;
            bits[21] = futures.int11;
            bits[23] = reply.summary.prevClose;
        } else if (StatusWord.sameType(reply.header.code, (short) -32768)) {
            Block6 b6 = reply.detail.extInfo;
            bits[0] = b6.value3;
            bits[1] = b6.value3;
            bits[2] = b6.value3;
            bits[3] = 0;
            bits[4] = reply.summary.currentVolume;
            bits[5] = b6.value1;
            bits[6] = b6.value2;
            bits[7] = b6.value4;
            bits[8] = b6.value5;
            bits[9] = b6.value0;
            bits[10] = 0;
            bits[11] = 0;
            bits[12] = 0;
            bits[13] = 0;
            bits[14] = 0;
            bits[15] = 0;
            bits[16] = 0;
            bits[17] = 0;
            bits[18] = 0;
            bits[19] = 0;
            bits[20] = 0;
            bits[21] = 0;
            bits[23] = reply.summary.prevClose;
        }
    }

    public void moveSelection(boolean moveUp) {
        if (moveUp) {
            this.pageIndex--;
            if (this.pageIndex < 0) {
                this.pageIndex = this.pageCount - 1;
            }
        } else {
            this.pageIndex++;
            if (this.pageIndex > this.pageCount - 1) {
                this.pageIndex = 0;
            }
        }

        this.firstVisibleRow = this.rows[this.pageIndex].start;

        this.host.setClip((com.dorvetia.tzt.android.net.Bounds) null);

        this.onPacket((CodeName) null);

    }

    public void applyFrames(byte[] frames, ReplyHead head, int count) {
        if (frames == null) return;

        SmallRecordList reply = new SmallRecordList();
        SmallRecordList.parse(reply, frames, 0);

        if (reply == null || reply.count <= 0 || reply.items == null) return;

        for (int i = 0; i < reply.count; ++i) {
            StockReply entry = reply.items[i];
            if (entry == null) return;
            this.updateItem(entry, i);
        }

    }

    @Override
    public boolean canHandle(int ch, Point pt) {
        return false;
    }

    public void fillRowsSimple(CanvasPainter painter) {
        try {
            if (this.rowCount == 0) return;
            if (this.items == null) return;
            if (this.rows == null) return;
            if (this.columnWidths == null) return;
            if (this.renderer == null) return;
            if (this.pageIndex < 0 || this.pageIndex >= this.pageCount) return;

            int startRow = this.rows[this.pageIndex].start;
            int endRow = this.rows[this.pageIndex].end;

            if (endRow >= this.rowCount) return;
            if (startRow < 0) return;
            if (this.columnCount < 4) return;

            this.renderer.clearRow(-1);

            ChartData previousItem = this.items[startRow];

            for (int k = startRow; k <= endRow; ++k) {
                ChartData currentItem = this.items[k];

                String name = currentItem.getLabel();
                this.renderer.setCell(name, this.palette.columnCount, k - startRow, 0);

                if (currentItem.isActive()) {
                    String displayText = AppConfig.formatValue(FlagFields.decodeValue(currentItem.bits[0], 1), 0, 10000, 4, 1);
                    int displayColor = this.palette.whiteColor;

                    this.renderer.setCellText(displayText, displayColor, k - startRow, 1);

                    int decodedValue = FlagFields.decodeValue(currentItem.bits[7], 1);
                    displayText = AppConfig.formatValue(decodedValue, decodedValue, 10000, 4, 1);
                    displayColor = this.palette.upColor;

                    this.renderer.setCellText(displayText, displayColor, k - startRow, 2);

                    decodedValue = FlagFields.decodeValue(currentItem.bits[0], 1);

                    int baseValue = (int) currentItem.bits[23];
                    if (decodedValue <= 0) {
                        baseValue = 0;
                        decodedValue = 0;
                    }

                    displayText = AppConfig.formatValue((decodedValue - baseValue) * 100, 0, baseValue, 2, 65 + 4);

                    displayColor = this.colorForValue((long) (decodedValue - baseValue));
                    this.renderer.setCellText(displayText, displayColor, k - startRow, 3);

                }
            }

        } catch (NullPointerException ignored) {
        }
    }

    public void applyQuoteUpdate(byte[] replyData, ReplyHead header, int dataLength) {
        MultiRecordList reply = new MultiRecordList();
        MultiRecordList.parse(reply, replyData, 0, 1);

        if (reply == null || reply.count <= 0 || reply.details == null) return;

        if (this.rowCount != reply.flag && reply.flag > 0) {
            this.resize(reply.flag);
        }

        short count = reply.count;
        short startRow = this.rows[this.pageIndex].start;
        short endRow = this.rows[this.pageIndex].end;

        this.firstVisibleRow = startRow;

        ChartData previousItem = this.items[startRow];

        int replyIndex = 0;
        for (int k = startRow; replyIndex < count && k <= endRow; ++k, ++replyIndex) {
            ChartData currentItem = this.items[k];

            IndexReply entry = reply.details[replyIndex];
            if (entry.header.code == 0) break;

            BlockInfo memInitEntry = null;
            if (memInitEntry == null) {
                memInitEntry = new BlockInfo();
                memInitEntry.header = entry.header;

                byte[] nameBytes = entry.summary.nameBytes();
                int nameLength = Math.min(nameBytes.length, 16);

                memInitEntry.code = ByteUtils.decodeGbk(nameBytes, 0, nameLength);
                memInitEntry.prevClose = entry.summary.prevClose;

                currentItem.setData(memInitEntry);
            } else {
                currentItem.setData((BlockInfo) null);
            }

            long[] bits = currentItem.bits;

            Block10 swapReply = entry.trailer;
            bits[0] = swapReply.value0;
            bits[1] = swapReply.value0;
            bits[2] = swapReply.value0;

            if (StatusWord.sameType(entry.header.code, (short) -32768)) {
                bits[3] = 0L;
                bits[4] = 0L;
            } else {
                bits[3] = swapReply.value1;
                bits[4] = swapReply.value2;
            }

            bits[5] = swapReply.value3;
            bits[6] = swapReply.value4;

            if (StatusWord.isIndex(entry.header.code)) {
                bits[7] = 0L;
                bits[8] = 0L;
            } else {
                bits[7] = swapReply.value5;
                bits[8] = swapReply.value6;
            }

            bits[9] = swapReply.value7;

            if (StatusWord.sameType(entry.header.code, (short) 4096)) {
                bits[10] = AppConfig.getCodeValue(memInitEntry.header.code, swapReply.value8);
            } else {
                bits[10] = AppConfig.getCodeValue(memInitEntry.header.code, 0);
            }

            bits[11] = swapReply.value9;

            bits[12] = 0L;
            bits[13] = 0L;
            bits[14] = 0L;
            bits[15] = 0L;
            bits[16] = 0L;
            bits[17] = 0L;
            bits[18] = 0L;
            bits[19] = 0L;
            bits[20] = 0L;

            if (StatusWord.sameType(entry.header.code, (short) 16384)) {
                bits[21] = swapReply.value2;
            } else {
                bits[21] = 0L;
            }

            bits[22] = entry.summary.sortValue;
            bits[23] = entry.summary.prevClose;

            currentItem.setData(memInitEntry);
        }

        this.host.setClip((com.dorvetia.tzt.android.net.Bounds) null);
    }

    public boolean hasColumn(int columnIndex) {
        return true;
    }

    public boolean hasKeyAction(int keyCode, Point point) {
        return true;
    }

    public void setListType(int newType) {
        if (this.listType != newType) {
            this.listType = newType;
        }
    }

    public void sortRange(int startRow, int endRow) {
        int itemsCount = endRow - startRow;
        if (itemsCount < 2) return;

        ValuePoint[] sortItems = new ValuePoint[itemsCount + 1];
        if (sortItems == null) return;

        sortItems[0] = new ValuePoint();

        boolean allZero = true;
        int j = 1;

        for (int i = startRow; i < endRow; ++i) {
            ValuePoint entry = null;

            ChartData currentItem = this.items[i];
            double value;

            if (currentItem.bits[9] == 0) {
                value = -2147483647.0;
            } else {
                value = this.calcItemRatio(currentItem);
            }

            if (value > 1.0E-5 || value < -1.0E-5) {
                allZero = false;
            }

            entry = new ValuePoint(currentItem, value);

            sortItems[j++] = entry;
        }

        if (allZero) return;

        ValuePoint.insertionSort(sortItems, this.sortDescending);

        for (int i = 0; i < itemsCount; ++i) {
            if (sortItems[i + 1].value != null) {

                ChartData tempItem = (ChartData) sortItems[i + 1].value;
                this.items[startRow + i] = tempItem;

            }
        }

    }

    public void fillSimple(CanvasPainter painter) {
        try {
            if (this.rowCount == 0) return;
            if (this.items == null) return;
            if (this.rows == null) return;
            if (this.columnWidths == null) return;
            if (this.renderer == null) return;
            if (this.pageIndex < 0 || this.pageIndex >= this.pageCount) return;

            int startRow = this.rows[this.pageIndex].start;
            int endRow = this.rows[this.pageIndex].end;

            if (endRow >= this.rowCount) return;
            if (startRow < 0) return;
            if (this.columnCount < 4) return;

            this.renderer.clearRow(-1);

            ChartData previousItem = this.items[startRow];

            for (int k = startRow; k <= endRow; ++k) {
                ChartData currentItem = this.items[k];

                String name = currentItem.getLabel();
                this.renderer.setCell(name, this.palette.columnCount, k - startRow, 0);

                if (currentItem.isActive()) {
                    String displayText = AppConfig.formatValue(FlagFields.decodeValue(currentItem.bits[0], 1), 0, 10000, 4, 1);
                    int displayColor = this.palette.whiteColor;

                    this.renderer.setCellText(displayText, displayColor, k - startRow, 1);

                    int decodedValue = FlagFields.decodeValue(currentItem.bits[3], 1);
                    displayText = AppConfig.formatValue(decodedValue, 0, 10000, 2, 65 + 4);

                    displayColor = this.colorForValue((long) decodedValue);

                    this.renderer.setCellText(displayText, displayColor, k - startRow, 3);
                }
            }

        } catch (NullPointerException ignored) {
        }
    }

    /**
     * 处理菜单命令
     *
     * @param command 菜单命令码
     */
    public void onMenuAction(int command) {
        switch (command) {
            case 1741:
            case 1742:
            case 1743:
            case 1744:
            case 1745:
            case 1746:
            case 1747:
            case 1748:
            case 1749:
            case 1750:
            case 1751:
            case 1752:
                if (this.isMainMode()) {
                    int newIndex = command - 1741;
                    int normalized = TypeMapper.normalizeMode(newIndex, this.sortField);

                    if (normalized != this.indicatorIndex) {
                        this.indicatorIndex = (short) normalized;
                        this.reload();
                        if (StatusWord.isSpecialBlock(this.sortField)) {

                            if (4 == StatusWord.getLowNibble(this.sortField)) {
                                this.columnTitles[1] = "万份收益";
                                this.columnTitles[2] = " ";
                                this.columnTitles[3] = "七日年化收益";
                            } else {
                                this.columnTitles[1] = "净值";
                                this.columnTitles[2] = "累计净值";
                                this.columnTitles[3] = "涨跌";
                            }
                        } else if (StatusWord.sameType(this.sortField, (short) -32768)) {
                            this.columnTitles[2] = "最新";
                        } else if (StatusWord.sameType(this.sortField, (short) 16384) ||
                                StatusWord.sameType(this.sortField, (short) 20480)) {
                            this.columnTitles[2] = "最新";
                            this.columnTitles[4] = "成交量";
                        }

                        this.onPacket((CodeName) null);

                    }
                }
                break;

            default:
                break;


            case 1740:
                this.sortDescending = !this.sortDescending;
                this.reload();
                this.onPacket((CodeName) null);
                break;

            case 1739:
                this.moveSelection(true);
                break;

            case 1738:
                this.moveSelection(false);
                break;

        }

    }

    public BlockInfo getItemAt(int relativeIndex) {

        BlockInfo info = null;
        if (this.rows == null || this.pageIndex < 0 || this.pageIndex >= this.pageCount) {
            return null;
        }


        int startRow = this.rows[this.pageIndex].start;
        int endRow = this.rows[this.pageIndex].end;


        int index = (short) (startRow + relativeIndex);
        if (index > endRow || index >= this.rowCount) {
            return null;
        }

        info = this.items[index].data;

        return info;
    }

    public void clampPage() {
        for (int i = 0; i < this.pageCount; i++) {
            if (this.firstVisibleRow <= this.rows[i].end && this.firstVisibleRow >= this.rows[i].start) {
                this.pageIndex = i;
            }
        }

        if (this.pageIndex >= this.pageCount || this.pageCount < 0) {
            this.pageIndex = 0;
            this.firstVisibleRow = this.rows[this.pageIndex].start;
        }
    }

    public void updateColumnTitles() {
        if (this.isRecentMode() || this.isReportMode()) {
            this.columnTitles[1] = "最新";
            this.columnTitles[2] = "涨幅";
        } else if (StatusWord.isSpecialBlock(this.sortField)) {
            if (4 == StatusWord.getLowNibble(this.sortField)) {
                this.columnTitles[1] = "万份收益";
                this.columnTitles[2] = " ";
                this.columnTitles[3] = "七日年化收益";
            } else {
                this.columnTitles[1] = "净值";
                this.columnTitles[2] = "累计净值";
                this.columnTitles[3] = "涨跌";
            }
        } else {

            this.columnTitles[2] = "最新";

            if (this.isMainMode()) {
                switch (this.indicatorIndex) {
                    case 0:
                        this.columnTitles[1] = "涨幅";
                        break;

                    case 1:
                        this.columnTitles[1] = "振幅";
                        break;

                    case 2:
                        this.columnTitles[1] = "成交量";
                        break;

                    case 3:
                        this.columnTitles[1] = "量比";
                        break;

                    case 4:
                        if (!StatusWord.sameType(this.sortField, (short) 16384) &&
                                !StatusWord.sameType(this.sortField, (short) 20480)) {

                            this.columnTitles[1] = "总值";
                        } else {
                            this.columnTitles[1] = "总持仓";
                        }
                        break;

                    case 5:
                        this.columnTitles[1] = "委比";
                        break;

                    case 6:
                        this.columnTitles[1] = "换手率";
                        break;

                    case 4105:
                        this.columnTitles[1] = "强弱度";
                        break;

                    case 4112:
                        this.columnTitles[1] = "强弱度";
                        break;

                    case 4113:
                        this.columnTitles[1] = "多头停损";
                        break;

                    case 4114:
                        this.columnTitles[1] = "空头停损";
                        break;

                    case 4104:
                        this.columnTitles[1] = "市盈率";
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public void loadData() {
        if (!this.isEmptyMode()) {
            if (this.items == null) {
                this.rowCount = this.host.getStockCount(this.sortField);
                this.columnCount = 6 + 6 + 1;

                this.items = new ChartData[this.rowCount];


                BlockInfo[] aInfos = this.host.queryItems("", this.sortField, 1);
                int j = 0;
                for (int i = 0; i < this.rowCount && aInfos != null; i++) {
                    if ((aInfos[i].header.code & 0x000F) != 0) {
                        this.items[j] = new ChartData();

                        this.items[j].allocate(this.columnCount);
                        this.items[j++].setData(aInfos[i]);
                    }
                }

                this.rowCount = j;
            }

            if (this.columnTitles == null) {

                this.columnTitles = new String[this.columnCount];
                this.columnTitles[0] = "名称";
                this.columnTitles[1] = "涨幅";
                this.columnTitles[2] = "成交";
                this.columnTitles[3] = "涨跌";
                this.columnTitles[4] = "成交量";
                this.columnTitles[5] = "现手";
                this.columnTitles[6] = "最高";
                this.columnTitles[7] = "最低";
                this.columnTitles[8] = "买入";
                this.columnTitles[9] = "卖出";
                this.columnTitles[10] = "开盘";
                this.columnTitles[11] = "昨收";
                this.columnTitles[12] = "代码";
            }

            this.updateColumnTitles();

            if (this.columnWidths == null) {
                this.columnWidths = new int[this.columnCount];

            }

            columnWidths[0] = 60;
            columnWidths[1] = 110 - leftInset;
            columnWidths[2] = 80 - leftInset;
            columnWidths[3] = 70;

            for (int i = 4; i < columnCount; i++) {
                columnWidths[i] = leftInset * 7;
            }

            this.getRowsPerPage();

            this.resize(0);

        } else {
            this.onLoaded();
            this.onPacket((CodeName) null);
        }
    }

    public void onLoaded() {
    }

    public void reload() {
        if (this.host == null) return;

        this.dataRequested = false;
        this.host.setWaiting(true);
        this.host.setClip((com.dorvetia.tzt.android.net.Bounds) null);
        if (this.isEmptyMode()) {
            this.onLoaded();
            this.onPacket((CodeName) null);
        } else {
            this.firstVisibleRow = 0;
            this.pageCount = 0;
            this.pageIndex = 0;

            if (this.isRecentMode()) {
                this.parentView = this;

                this.items = null;
                LinkedList recentList;

                int count;
                if (3 == this.listType) {
                    count = StockListManager.recentStocks.size();
                    recentList = StockListManager.recentStocks;
                } else {
                    recentList = null;
                    count = 0;
                }

                if (count > 0) {
                    this.columnCount = 6 + 6 + 1;
                    this.rowCount = count;
                    this.items = new ChartData[this.rowCount];
                    if (this.items == null) return;

                    for (int i = 0; i < this.rowCount; i++) {
                        BlockInfo info = (BlockInfo) recentList.get(i);
                        this.items[i] = new ChartData();
                        this.items[i].allocate(this.columnCount + 7 + 5 + 1);
                        this.items[i].setData(info);
                    }
                }
            } else if (this.isNormalMode()) {
                this.parentView = this;

                this.items = null;
                this.columnCount = 6 + 6 + 1;
                this.rowCount = this.host.getStockCount(this.sortField);
                this.items = new ChartData[this.rowCount];


                BlockInfo[] aInfos = this.host.queryItems("", this.sortField, 1);
                int j = 0;
                for (int i = 0; i < this.rowCount && aInfos != null; i++) {
                    if ((aInfos[i].header.code & 0x000F) != 0) {
                        this.items[j] = new ChartData();
                        this.items[j].allocate(this.columnCount);
                        this.items[j++].setData(aInfos[i]);
                    }
                }

                this.rowCount = j;

            } else if (this.isReportMode()) {
                this.parentView = this;

                this.items = null;
                int count = StockListManager.selectedStocks.size();
                if (count > 0) {
                    this.columnCount = 6 + 6 + 1;
                    this.rowCount = count;
                    this.items = new ChartData[this.rowCount];
                    if (this.items == null) return;

                    for (int i = 0; i < this.rowCount; i++) {
                        BlockInfo info = (BlockInfo) StockListManager.selectedStocks.get(i);
                        this.items[i] = new ChartData();
                        this.items[i].allocate(this.columnCount + 7 + 5 + 1);
                        this.items[i].setData(info);
                    }
                }
            } else if (this.isMainMode()) {
                this.parentView = this;

                this.items = null;
                this.columnCount = 6 + 6 + 1;

                this.rowCount = 20;
                this.items = new ChartData[this.rowCount];
                if (this.items == null) return;

                for (int i = 0; i < this.rowCount; i++) {
                    this.items[i] = new ChartData();
                    this.items[i].allocate(this.columnCount + 7 + 5 + 1);
                }

            }

            this.loadData();
        }

    }

    BlockInfo currentItem() {
        if (this.parentView == null || this.parentView.rows == null || this.parentView.items == null) return null;
        if (this.parentView.pageIndex < 0 || this.parentView.pageIndex >= this.parentView.pageCount) return null;
        if (this.parentView.firstVisibleRow < this.parentView.rows[this.parentView.pageIndex].start ||
                this.parentView.firstVisibleRow > this.parentView.rows[this.parentView.pageIndex].end) return null;

        BlockInfo info = null;
        info = this.parentView.items[this.parentView.firstVisibleRow].data;

        return info;
    }

    public int getRowsPerPage() {
        return 1;
    }

    public boolean isNormalMode() {
        return viewMode == '\u0000';
    }

    public boolean isMainMode() {
        return viewMode == '\u0001';
    }

    public boolean isEmptyMode() {
        return viewMode == '\u0002';
    }

    public boolean isReportMode() {
        return viewMode == '\u0003';
    }

    public boolean isRecentMode() {
        return viewMode == '\u0004';
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public int getVisibleCount() {
        if (this.rows != null && this.pageIndex >= 0 && this.pageIndex < this.pageCount) {
            return (short) (this.rows[this.pageIndex].end - this.rows[this.pageIndex].start + 1);
        }

        return 0;
    }

    public int getLastPageRows() {
        int visibleRows = 0;
        if (this.rows == null || this.pageIndex < 0 || this.pageIndex >= this.pageCount) {
            return 0;
        }


        if (this.pageIndex == this.pageCount - 1) {
            visibleRows = this.rowCount - this.rows[this.pageIndex].start;
        } else {
            visibleRows = this.rows[this.pageIndex].end + 1 - this.rows[this.pageIndex].start;
        }

        return visibleRows;
    }
}
