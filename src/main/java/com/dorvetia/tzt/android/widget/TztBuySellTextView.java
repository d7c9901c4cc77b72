/*
 * Text view that shrinks any fixed layout height before applying it: to 27/32 on a 320x480 screen,
 * as read from AppConfig, and to 28/32 on any other screen.
 */
package com.dorvetia.tzt.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvetia.tzt.android.net.AppConfig;

public class TztBuySellTextView extends TextView {
	int flag = 0;

	public TztBuySellTextView(Context context) {
		super(context);
	}

	public TztBuySellTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TztBuySellTextView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams layoutparam) {
		int libheight = 0;
		// Negative heights, the MATCH_PARENT and WRAP_CONTENT constants, pass through unscaled.
		if (layoutparam.height < 0) {
			super.setLayoutParams(layoutparam);
			return;
		}
		if (AppConfig.screenWidth == 320 && AppConfig.screenHeight == 480) {
			libheight = 27;
			// Integer math truncates, so a height of 64 becomes 64*27/32 = 54.
			layoutparam.height = layoutparam.height * libheight / 32;
		} else if (AppConfig.blackBackground) {
			if (AppConfig.blackBackground) {
				libheight = 28;
				layoutparam.height = layoutparam.height * libheight / 32;
			}
		} else {
			libheight = 28;
			// A height of 64 becomes 56; the caller's params object is changed in place.
			layoutparam.height = layoutparam.height * libheight / 32;
		}
		super.setLayoutParams(layoutparam);
	}
	
}
