package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.ColorScheme;
import com.dorvetia.tzt.android.net.Point;
import com.dorvetia.tzt.android.protocol.FlagFields;

/**
 * Value series of one chart indicator. Series i has pointCount ints in values[i], its label in
 * labels[i] and its color in colors[i].
 */
public class IndicatorData {
    ColorScheme palette = AppConfig.settings;
    protected String name;				///< indicator name
    public byte type;					///< indicator type
    public int mode;                    ///< view mode
    protected String[] labels = null;	///< label list
    protected int groupCount = 0;   ///< number of groups
    protected int[] seriesMax = null;    ///< number of value series in each group
    protected int[][] values = null;	///< all the value series of this indicator
    protected int pointCount = 0;       ///< number of points in each value series
    protected int seriesCount = 0;      ///< number of value series
    protected int[] colors = null;		///< color list
    protected int extraCount = 0;   ///< number of valid attached values
    protected int[] extras = null;		///< attached values
    public int scale;					///< values scale factor
    protected int minValue = 0;			///< maximum value in the onscreen value field
    protected int maxValue = 0;			///< minimum value in the onscreen value field
    IndicatorPanel owner;

    /**
     * max series count in min and max line
     * @return max series
     */
    public int getMaxSeries() {
        int m = 0;
        try {
            for( int i = 0; i < groupCount; ++i ){
                if( m < seriesMax[i] )
                    m = seriesMax[i];
            }
        } catch( NullPointerException ex ){
            return 0;
        }
        return m;
    }

    /**
     * The cast truncates toward zero, so 2.7 gives 2 and -2.7 gives -2.
     */
    public int truncate(double v){ return (v > 0)? (int)(v + 0.0): (int)(v - 0.0); }

    /**
     * set max value count in a series
     * @param n max number
     */
    public void setPointCount(int n) {
        try {
            int i;
            // n <= 0 drops every series array and sets pointCount to 0.
            if( n <= 0 ) {
                for( i = 0; i < seriesCount; ++i ) {
                    if( values[i] != null ) {
                        values[i] = null;
                    }
                }
                pointCount = 0;
            } else if( n != pointCount ) {
                // Each series keeps its first min(n, pointCount) points and the rest are zero. For
                // example, 5 grown to 8 keeps 5 and adds 3 zeros. A null series gets a fresh
                // zeroed array of n.
                int m;
                m = Math.min(n, pointCount);
                for( i = 0; i < seriesCount; ++i ) {
                    int[] a = new int[n];
                    if( values[i] != null ) {
                        System.arraycopy(values[i], 0, a, 0, m);
                        values[i] = null;
                    }
                    values[i] = a;
                }
                pointCount = n;
            }
        }catch (NullPointerException ex){}
    }

    /**
     * draw indicator values in text format
     * @param c canvas
     * @param b bounds
     * @param index index
     * @param len digit number
     * @param zoom scale
     * @param v chart view
     */
    public void drawLabels(CanvasPainter c, Bounds b, int index, int len, int zoom, ChartView v){
        short x, w;
        int y, k;
        String vtext, label;
        try {
            // Nothing is drawn when index is outside 0..pointCount-1 or the bounds are empty.
            if(index < 0 || index >= pointCount || Bounds.isEmpty(b))
                return;
            x = (short) b.left;
            for( y = 0; y < seriesCount; ++y ) {
                // Series with an empty label are skipped and take no horizontal space.
                if( labels[y].length() > 0 ) {
                    k = x + 1;
                    // A digit count of 0 is passed on as 1.
                    vtext = AppConfig.formatValue(values[y][index],
                            0, len==0?1:len, zoom);
                    label = labels[y] + vtext;
                    Point rect = c.measureString(label);
                    w = (short) rect.xPos;
                    // Drawing stops at the first label that would cross b.right, so later series
                    // are not tried.
                    if( k + w > b.right )
                        break;
                    // Integer.MAX_VALUE marks a missing value: its label is not drawn but still
                    // takes space.
                    if( values[y][index] != Integer.MAX_VALUE )
                        c.measureTextAt( k, b.top + 1, label,
                                colors[y], 0);
                    // Each label advances x by its width plus a 2-pixel gap.
                    x = (short) (w + 2 + x);
                }
            }
        }catch (NullPointerException ex){
            return;
        }
    }

    /**
     * draw indicator values
     * @param c canvas
     * @param v chart view
     * @param offset offset of value series
     * @param count value count
     */
    public void drawSeries(CanvasPainter c, ChartView v, int offset, int count) {
        try {
            int x, k = offset+count;
            // Requires count > 0, offset+count within pointCount and a nonzero value span; a flat
            // range draws nothing.
            if( offset < k && offset >= 0 && k <= pointCount &&
                    minValue != maxValue ) {
                for( x = 0; x < seriesCount; ++x ) {
                    int[] ptlist = new int[count];
                    // The copy is bounded by the series length, so points past it stay 0 in
                    // ptlist.
                    System.arraycopy(values[x], offset, ptlist, 0, (count < values[x].length - offset) ?
                            count: values[x].length - offset);
                    v.drawLine(c,
                            1, colors[x], ptlist, minValue, maxValue, count);
                }
            }
        }catch (NullPointerException ex){
            return;
        }
    }

    /**
     * reset indicator data (set information to show and clear values)
     */
    public void reset(IndicatorPanel panel) {
        // The owner is replaced and scale goes back to 1; every array is dropped.
        this.owner = panel;
        type = 0;
        mode = 0;
        name = "";
        labels = null;
        groupCount = 0;
        seriesMax = null;
        pointCount = 0;
        seriesCount = 0;
        values = null;
        colors = null;
        extraCount = 0;
        extras = null;
        scale = 1;
        minValue = 0;
        maxValue = 0;
    }

    /**
     * compute range of data series for displaying
     * @param view chart view that computes the range
     * @param index start position
     * @param count end position
     * @param offset not used
     */
    public void computeRange(ChartView view, int index, int count, boolean offset) {
        int x;
        try {
            // With no points the range is the full int span, MIN_VALUE..MAX_VALUE.
            if( pointCount == 0 ) {
                minValue = Integer.MIN_VALUE;
                maxValue = Integer.MAX_VALUE;
            } else if(index < count && index >= 0 && count <= pointCount) {
                minValue = Integer.MIN_VALUE;
                maxValue = Integer.MAX_VALUE;
                // Each call receives the previous series' min and max. Its return value (the max)
                // becomes minValue and view.minValue becomes maxValue.
                for( x = 0; x < seriesCount; ++x ) {
                    minValue = view.calcRange(values[x], index, count, minValue,
                            maxValue, true);
                    maxValue = view.minValue;
                }
            }
        }catch (NullPointerException ex){
            return;
        }
    }

    /**
     * colors is the number of series and align the number of extra values. Zero or less leaves
     * that part null.
     */
    protected void init(String name, int group, int colors, int align) {
        try {
            clear();
            this.name = name;
            if(group > 0) {
                this.groupCount = group;
                seriesMax =	new int[groupCount];
            }
            if(colors > 0) {
                this.seriesCount = colors;
                labels = new String[seriesCount];
                values = new int[seriesCount][];
                this.colors = new int[seriesCount];
                // The first four series get fixed palette colors, and the fifth onward all get
                // blueColor.
                for(int j = 0; j < seriesCount; j++)
                    switch(j) {
                        case 0:
                            this.colors[j] = palette.focusColor;
                            break;
                        case 1:
                            this.colors[j] = palette.highlightTextColor;
                            break;
                        case 2:
                            this.colors[j] = palette.greenBrightColor;
                            break;
                        case 3:
                            this.colors[j] = palette.aquaColor;
                            break;
                        default:
                            this.colors[j] = palette.blueColor;
                            break;
                    }
            }
            if( align > 0 ){
                this.extraCount = align;
                extras = new int[extraCount];
            }
        }catch (NullPointerException ex){
            return;
        }
    }

    // set kline data
    public void onData(FlagFields[] kline, int from, int to){
    }

    // clear series, colors, and data
    protected void clear() {
        // name, type, mode and owner are left unchanged here.
        try {
            int i;
            if( seriesMax != null ) {
                seriesMax = null;
            }
            if( colors != null ) {
                colors = null;
            }
            if( extras != null ) {
                extras = null;
            }
            for( i = 0; i < seriesCount; ++i ) {
                if( values[i] != null ) {
                    values[i] = null;
                }
            }
            if( labels != null ) {
                labels = null;
            }
            groupCount = 0;
            seriesMax =	null;
            seriesCount = 0;
            values = null;
            extraCount = 0;
            pointCount = 0;
            scale = 1;
            minValue = 0;
            maxValue = 0;
        }catch (NullPointerException ex){
            return;
        }
    }

    public String getName(){ return name; }

    /**
     * Case-insensitive exact match against four names. A null name throws.
     */
    public boolean isNotSpecial(){
        int comp = name.compareToIgnoreCase("KLINE");
        if( comp == 0 ) return false;
        comp = name.compareToIgnoreCase("ZJLC");
        if( comp == 0 ) return false;
        comp = name.compareToIgnoreCase("OutFund");
        if( comp == 0 ) return false;
        comp = name.compareToIgnoreCase("OutFundHB");
        if( comp == 0 ) return false;
        return true;
    }
    /**
     * Case-sensitive prefix test, so "VOL5" matches and "vol" does not.
     */
    public boolean isSpecial(){
        int pos = name.indexOf("KLINE");
        if( pos == 0 ) return true;
        pos = name.indexOf("VOL");
        if( pos == 0 ) return true;
        pos = name.indexOf("ZJLC");
        if( pos == 0 ) return true;
        pos = name.indexOf("OutFund");
        if( pos == 0 ) return true;
        pos = name.indexOf("OutFundHB");
        if( pos == 0 ) return true;
        return false;
    }

    // get min value
    public int getMinValue(){ return minValue; }

    // get max value
    public int getMaxValue(){ return maxValue; }

    // get indicator type
    public byte getType(){ return type; }
}
