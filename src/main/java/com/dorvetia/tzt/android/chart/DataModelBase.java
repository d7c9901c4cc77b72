/*
 * Base node for chart data models, linked into a tree by a parent reference and a children list,
 * and attached to an IndicatorPanel host. The data, packet, drawing, action and stop hooks are
 * empty here, so a subclass supplies their behaviour. init must be called to set the query bounds,
 * parent and host and to reset state. The compute methods scale a start value unless the colour
 * scheme's palette turns that scaling off.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.Bounds;
import com.dorvetia.tzt.android.net.CanvasPainter;
import com.dorvetia.tzt.android.net.ColorScheme;
import com.dorvetia.tzt.android.net.Point;
import com.dorvetia.tzt.android.protocol.CodeName;
import com.dorvetia.tzt.android.protocol.ReplyHead;
import java.util.Vector;

public class DataModelBase {
	
	IndicatorPanel			host;
	Vector					children = new Vector();
	Bounds					queryParams = new Bounds();
	DataModelBase			parentNode = null;
	boolean					active;
	public int					scrollX;
	public int					scrollY;
	int						sortMode;
	ColorScheme				style = AppConfig.settings;

	/**
	 * When style is null or the palette flag is set, the result is start times span, so 3 and 4
	 * give 12; otherwise it is a fixed 1. computeStart and computeGap follow the same rule, with
	 * fixed values of 0 and 5.
	 */
	public int computeSpan( int start , int span ) {
		return ( style == null || style.palette.isSpanScaled() ? start * span : 1 );
	};
	
	public int computeStart( int start , int span ) {
		return ( style == null || style.palette.isStartScaled() ? start * span : 0 );
	};
	
	public int computeGap( int start , int gap ) {
		return ( style == null || style.palette.isGapScaled() ? start * gap : 5 );
	};
	
	/**
	 * Reactivates the node and scrolls it back to the origin; init calls it last.
	 */
	public void	reset() { active = true; scrollX = 0; scrollY = 0; };
	public void	onStop() { };
	public void	onData( byte[] data, ReplyHead desc , int status) { };
	public void	onPacket( CodeName action ) { };
	public void	onRecord( CanvasPainter canvas ) { };
	public boolean onAction( int action , Point pt ) { return false; };
	
	/**
	 * Accepts any event at any point while the node is active.
	 */
	public boolean canHandle( int event , Point pt ) { 
		return ( active );
	};

	public void setActive( boolean flag ) { active = flag; };
	public void addChild( DataModelBase node ) { children.addElement( node ); }
	public void setQueryParams( Bounds bounds ) { queryParams = bounds; }
	public Bounds getQueryParams() { return queryParams; }
	
	public boolean	isActive() { return active; };
	public boolean	isVisible() { return true; }

	public void init( Bounds range , IndicatorPanel frame , DataModelBase node ) {

		// Builds a new Bounds from range rather than keeping the caller's object.
		queryParams = new Bounds( range );
		parentNode = node;
		host = frame;
		reset();
	}

}
