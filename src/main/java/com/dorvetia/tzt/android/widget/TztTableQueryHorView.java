/*
 * Horizontal scroller that copies its horizontal position onto an optional linked scroll view, so
 * the two move in step.
 */
package com.dorvetia.tzt.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class TztTableQueryHorView extends HorizontalScrollView {
	
	/**
	 * Null until setLinkedView is called, and this view then scrolls alone; the link only runs one
	 * way unless the other view links back.
	 */
	private HorizontalScrollView linkedView;

	public TztTableQueryHorView(Context context) {
		super(context);
	}

	public TztTableQueryHorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TztTableQueryHorView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLinkedView(HorizontalScrollView view) {
		linkedView = view;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int scrollX = getScrollX();
		if (linkedView != null) {
			// The linked view's vertical offset is forced to 0, and HorizontalScrollView clamps
			// scrollX to the linked view's own width.
			linkedView.scrollTo(scrollX, 0);
		}
	}
	
}
