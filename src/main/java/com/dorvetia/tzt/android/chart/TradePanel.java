/*
 * Hosts four child views and routes everything to the one matching the current mode: 1 is the
 * trend view, 2 the K-line page, 3 the stock table and 6 the news panel. init creates all four as
 * children, and setMode records the mode and, if asked, reruns layout through reload. dispatch
 * turns numeric menu commands into a mode switch, settings on the trend layer's ChartPanel and a
 * resend of the security through sendOrder. Replies, raw data, key events, touch actions and
 * drawing follow the same mode test. The *Mode predicates read only the mode field, so at most one
 * view handles any call.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.Point;
import com.dorvetia.tzt.android.net.StatusWord;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.CodeName;
import com.dorvetia.tzt.android.protocol.ReplyHead;

public class TradePanel extends DataModelBase {

    /**
     * Current view selector; setMode stores 1, 2, 3 or 6 from the callers here and never stores 0.
     */
    short mode;
    short phase;
    short index;

    TrendPanel lineView;

    KLineChartPage nodeView;

    StockTable curveView;

    NewsPanel barView;


    /**
     * Does nothing until a host is set. The command code may be rewritten before the main chain
     * runs, and blockInfo may be swapped for the current security. The security is resent only
     * when cmd ends up longer than two characters; the string itself is never sent.
     */
    public void dispatch(int i, BlockInfo blockInfo) {
        if (null == this.host) {
            return;
        }
        // View-switch commands set the mode first; the chain below may then set it again.
        if (2676 == i) {
            setMode((short) 2, true);
        } else if (2675 == i) {
            setMode((short) 1, true);
        } else if (2677 == i) {
            setMode((short) 3, true);
        } else if (2679 == i) {
            setMode((short) 6, true);
        }
        // For a trend switch with a security, the command is remapped by security: header "2A01"
        // becomes 1713, "1A0001" becomes 1704, an index whose code bits equal 0x0100 becomes 1710,
        // and any other index becomes 1719. Any other security stays 2675 and reaches the final
        // else, which sends it with state 0.
        if (2675 == i && null != blockInfo) {
            String hn = blockInfo.getHeaderName();
            if (hn.compareToIgnoreCase("2A01") == 0) {
                i = 1713;
            } else if (hn.compareToIgnoreCase("1A0001") == 0) {
                i = 1704;
            } else if (StatusWord.isIndex(blockInfo.header.code)) {
                if (StatusWord.getCodeBits(blockInfo.header.code) == 0x0100) {
                    i = 1710;
                } else {
                    i = 1719;
                }
            }
        }

        // Table commands go to the table only in curve mode, and the method returns in every mode.
        if (1741 == i || 1742 == i
                || 1743 == i || 1744 == i
                || 1745 == i || 1746 == i
                || 1747 == i || 1748 == i
                || 1738 == i || 1739 == i
                || 1740 == i) {
            if (isCurveMode()) {
                this.curveView.onMenuAction(i);
            }
            return;
        }

        // The default "none" is longer than two characters, so branches that leave it unchanged,
        // such as 1710, 1719 and the indicator group, still resend the security.
        String cmd = "none";
        int state = 0;
        if (1700 == i) {
            cmd = "1B0007";
            // The ChartPanel settings are applied before setMode, so the reload that setMode
            // triggers lays out with the new style and state.
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 0);

            this.setMode((short) 1, true);
        } else if (1703 == i) {
            cmd = "1A0001";
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 0);

            this.setMode((short) 1, true);
        } else if (1704 == i) {
            cmd = "1A0001";
            this.getLineConfig().setStyle((short) 2);
            this.getLineConfig().setState((short) 0);

            this.setMode((short) 1, true);
        } else if (1705 == i) {
            cmd = "1A0002";
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 0);

            this.setMode((short) 1, true);
        } else if (1706 == i) {
            cmd = "1A0003";
            // Unlike its neighbours, this branch keeps whatever state the chart already had; 1713
            // does the same.
            this.getLineConfig().setStyle((short) 1);

            this.setMode((short) 1, true);
        } else if (1707 == i) {
            cmd = "1A0001";
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 3);

            this.setMode((short) 1, true);
            // The chart state is also passed to sendOrder so the trend view switches with it;
            // branches that set no state send 0.
            state = 3;
        } else if (1708 == i) {
            cmd = "1A0001";
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 4);

            this.setMode((short) 1, true);
            state = 4;
        } else if (1709 == i) {
            cmd = "1A0001";
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 5);

            state = 5;

            this.setMode((short) 1, true);
        } else if (1710 == i) {
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 0);
        } else if (1711 == i) {
            cmd = "2C01";
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 0);

            this.setMode((short) 1, true);
        } else if (1712 == i) {
            cmd = "2A01";
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 0);

            this.setMode((short) 1, true);
        } else if (1713 == i) {
            cmd = "2A01";
            this.getLineConfig().setStyle((short) 2);

            this.setMode((short) 1, true);
        } else if (1714 == i) {
            cmd = "2A02";
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 0);

            this.setMode((short) 1, true);
        } else if (1715 == i) {
            cmd = "2A03";
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 0);

            this.setMode((short) 1, true);
        } else if (1716 == i) {
            cmd = "2A01";
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 3);

            this.setMode((short) 1, true);
            state = 3;
        } else if (1717 == i) {
            cmd = "2A01";
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 4);

            this.setMode((short) 1, true);
            state = 4;
        } else if (1718 == i) {
            cmd = "2A01";
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 5);

            state = 5;

            this.setMode((short) 1, true);
        } else if (1719 == i) {
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 0);
        } else if (1720 == i) {
            // An empty command suppresses the resend.
            cmd = "";
        } else if (1721 == i) {
            cmd = "1A0300";
            this.getLineConfig().setStyle((short) 1);
            this.getLineConfig().setState((short) 0);

            this.setMode((short) 1, true);
        } else if (1640 == i) {
            cmd = "null;0";
            this.getLineConfig().state = 0;
            this.setMode((short) 1, true);
            // The security shown now is resent with the new chart state.
            blockInfo = this.currentOrder();
        } else if (1641 == i) {
            cmd = "null;2";
            this.getLineConfig().state = 2;
            this.setMode((short) 1, true);
            blockInfo = this.currentOrder();
            state = 2;
        } else if (1642 == i) {
            // Only refreshes the trend chart in place; the early return skips any resend.
            getLineConfig().state = 1;

            this.setMode((short) 1, true);
            blockInfo = this.currentOrder();
            if (this.isLineMode()) {
                this.lineView.refreshChart();
            }

            return;
        } else if (1658 == i) {
            cmd = "null;1";

            this.setMode((short) 2, true);
            // Switches to the K-line page and passes a period number from 1 to 7.
            this.nodeView.cyclePeriod((short) 1);
        } else if (1659 == i) {
            cmd = "null;2";

            this.setMode((short) 2, true);
            this.nodeView.cyclePeriod((short) 2);
        } else if (1660 == i) {
            cmd = "null;3";
            this.setMode((short) 2, true);
            this.nodeView.cyclePeriod((short) 3);
        } else if (1661 == i) {
            cmd = "null;4";
            this.setMode((short) 2, true);
            this.nodeView.cyclePeriod((short) 4);
        } else if (1662 == i) {
            cmd = "null;5";
            this.setMode((short) 2, true);
            this.nodeView.cyclePeriod((short) 5);
        } else if (1663 == i) {
            cmd = "null;6";
            this.setMode((short) 2, true);
            this.nodeView.cyclePeriod((short) 6);
        } else if (1664 == i) {
            cmd = "null;7";
            this.setMode((short) 2, true);
            this.nodeView.cyclePeriod((short) 7);
        } else if (1677 == i
                || 1678 == i
                || 1679 == i
                || 1695 == i
                || 1680 == i
                || 1681 == i
                || 1694 == i
                || 1682 == i
                || 1683 == i
                || 1684 == i
                || 1685 == i
                || 1686 == i
                || 1687 == i
                || 1688 == i
                || 1693 == i
                || 1689 == i
                || 1690 == i
                || 1691 == i
                || 1693 == i
                || 1692 == i) {
            // The indicator is chosen on the K-line page, layout is rerun, and the host clip is
            // reset to an empty rectangle.
            this.setMode((short) 2, true);
            this.nodeView.selectIndicator(i);
            this.reload();
            this.host.setClip(new Bounds(0, 0, 0, 0));
        } else {
            cmd = "null;5;";
        }

        if (cmd.length() > 2 && null != blockInfo) {
            this.sendOrder(blockInfo, state);
        }
    }

    // 指定绘制区域和数据
    @Override
    public void setQueryParams(Bounds rect) {
        // The argument is ignored; the area always comes from the host's last rectangle.
        this.queryParams = new Bounds(this.host.getLastRect());
        boolean curveMode = this.isCurveMode();
        if (null != host.extraPainter) {
            // The extra painter is active only while the host is tracking.
            host.extraPainter.setActive(host.isTracking());
        }
        if (curveMode && this.curveView != null) {
            this.curveView.setQueryParams(queryParams);
        }

        if (this.isOrderMode()) {
            if (null != this.nodeView) {
                this.nodeView.setQueryParams(queryParams);
            }
        } else if (this.isLineMode()) {
            if (null != this.host.subPainter) {
                // In trend mode the bottom edge is raised to the top of the host's sub-painter so
                // the two do not overlap. The news panel gets no new area here.
                queryParams.bottom = this.host.subPainter.getQueryParams().top;
            }
            if (null != this.lineView) {
                this.lineView.setQueryParams(queryParams);
            }
        }
    }

    // 指定绘制区域和数据
    public void init(Bounds queryParams, IndicatorPanel host) {
        this.init(queryParams, host, null);

        this.phase = 0;
        this.index = 0;
        // update is false because the child views do not exist yet, so there is nothing to lay
        // out.
        this.setMode((short) 1, false);

        // 创建走势和K线层
        TrendPanel lineView = new TrendPanel();
        // Every child starts with this panel's area and the same host.
        lineView.setupLayers(this.queryParams, host);
        this.addChild(lineView);
        this.lineView = lineView;

        KLineChartPage nodeView = new KLineChartPage();
        nodeView.init(this.queryParams, host);
        this.addChild(nodeView);
        this.nodeView = nodeView;

        StockTable curveView = new StockTable();
        curveView.open(this.queryParams, host);
        this.addChild(curveView);
        this.curveView = curveView;

        NewsPanel barView = new NewsPanel();
        barView.start(this.queryParams, host);
        this.addChild(barView);
        this.barView = barView;
    }

    @Override
    public void onRecord(CanvasPainter dc) {
        if (Bounds.isEmpty(queryParams)) {
            return;
        }

        if (this.isCurveMode()) {
            this.curveView.onRecord(dc);
        } else if (this.host.isTracking()) {
            // nothing.
        } else if (this.isOrderMode()) {
            this.nodeView.onRecord(dc);
        } else if (this.isLineMode()) {
            this.lineView.onRecord(dc);
        }
    }

    public void routeMessage(ProtocolField wParam) {
        // 由当前阶段对象处理
        if (this.isOrderMode()) {
            this.nodeView.handleKey(wParam);
        } else if (this.isLineMode()) {
            this.lineView.onKeyEvent(wParam);
        } else {
            // Bar mode has no key handler; the call only reads the mode.
            this.isBarMode();
        }

    }

    public void applyReply(BlockInfo data) {
        // The view's current security is updated first, even when data is null.
        this.cancelOrder(data);

        // 由当前阶段对象处理
        if (this.isLineMode()) {
            // A null block in trend, K-line or news mode returns early and skips host.isSupported.
            if (null == data) {
                return;
            }
            this.lineView.sendRequest(data);
        } else if (this.isOrderMode()) {
            if (null == data) {
                return;
            }
            this.nodeView.requestData(data);
        } else if (this.isCurveMode()) {
            // Curve mode drops the block, tells the table a packet arrived with no name, and
            // returns before host.isSupported.
            this.curveView.onPacket((CodeName) null);
            return;
        } else if (this.isBarMode()) {
            if (null == data) {
                return;
            }
            this.barView.request(data);
        }

        this.host.isSupported(data);
    }

    public void sendOrder(BlockInfo data, int state) {
        if (null == data) {
            return;
        }
        if (this.isOrderMode()) {
            this.nodeView.updateStock(data);
        } else if (this.isLineMode()) {
            this.lineView.switchQuote(data, state);
        } else if (this.isBarMode()) {
            this.barView.setInfo(data);
        }
    }

    /**
     * Ignored until a host is set. A mode of 0 is treated as 1, the trend view.
     */
    public void setMode(short mode, boolean update) {
        if (null == this.host) {
            return;
        }

        if (mode == 0) {
            mode = 1;
        }

        this.mode = mode;

        if (update) {
            this.reload();
        }
    }

    @Override
    public void onData(byte[] data, ReplyHead bars, int count) {
        if (this.isOrderMode()) {
            this.nodeView.onData(data, bars, count);
        } else if (this.isLineMode()) {
            this.lineView.onData(data, bars, count);
        } else if (this.isCurveMode()) {
            this.curveView.onData(data, bars, count);
        } else if (this.isBarMode()) {
            this.barView.onData(data, bars, count);
        }
    }

    @Override
    public boolean onAction(int type, Point pt) {
        if (this.isOrderMode()) {
            this.nodeView.onAction(type, pt);
        } else if (this.isLineMode()) {
            this.lineView.onAction(type, pt);
        } else if (this.isCurveMode()) {
            this.curveView.onAction(type, pt);
        }

        // Always reports the action as unhandled, whichever view received it.
        return false;
    }

    @Override
    public void onStop() {
        // Each child is stopped before the list is cleared; the view fields still refer to the
        // stopped children.
        for (int i = 0; i < this.children.size(); ++i) {
            DataModelBase child = (DataModelBase) this.children.elementAt(i);
            if (null != child) {
                child.onStop();
            }
        }

        this.children.removeAllElements();
    }

    public void cancelOrder(BlockInfo data) {
        if (this.isLineMode()) {
            this.lineView.setQuote(data);
        } else if (this.isOrderMode()) {
            this.nodeView.setCurrentStock(data);
        }
    }

    /**
     * Only the K-line and trend views can claim a touch; other modes return false.
     */
    @Override
    public boolean canHandle(int type, Point point) {
        if (this.isOrderMode()) {
            return this.nodeView.canHandle(type, point);
        }

        if (this.isLineMode()) {
            return this.lineView.canHandle(type, point);
        }
        return false;
    }

    public boolean onGesture(int type, Point point) {
        return this.isCurveMode() ? this.curveView.hasKeyAction(type, point) : false;
    }

    /**
     * Busy means the crosshair is on in K-line mode or history is shown in trend mode; other modes
     * are never busy.
     */
    public boolean isBusy() {
        boolean busy = false;
        if (this.isOrderMode()) {
            busy = this.nodeView.isCrosshairOn();
        } else if (this.isLineMode()) {
            busy = this.lineView.isHistoryMode();
        } else if (this.isCurveMode()) {
            // nothing.
        }
        return busy;
    }

    public void reload() {
        // null is enough because setQueryParams reads the area from the host.
        this.setQueryParams((Bounds) null);
    }

    public short getMode() {
        return this.mode;
    }

    public boolean isOrderMode() {
        return this.getMode() == 2;
    }

    public boolean isLineMode() {
        return this.getMode() == 1;
    }

    public boolean isCurveMode() {
        return this.getMode() == 3;
    }

    public boolean isBarMode() {
        return this.getMode() == 6;
    }

    /**
     * Returns null in curve mode, and in trend, K-line or news mode when that view holds no
     * security.
     */
    public BlockInfo currentOrder() {
        BlockInfo data = null;
        if (this.isLineMode()) {
            data = this.lineView.getQuote();
        } else if (this.isOrderMode()) {
            data = this.nodeView.getStock();
        } else if (this.isBarMode()) {
            data = this.barView.getInfo();
        }
        return data;
    }

    public ChartPanel getLineConfig() {
        // Needs lineView, so it works only after init.
        return this.lineView.trendLayer;
    }

    public KLineChartPage getNodeView() {
        return this.nodeView;
    }

    public StockTable getCurveView() {
        return this.curveView;
    }

}
