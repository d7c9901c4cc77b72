/*
 * Button that always shows the tztloginbg drawable, whatever background it is asked to use.
 */
package com.dorvetia.tzt.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.dorvetia.R;

public class TztCustomButton extends Button{

	public TztCustomButton(Context context) {
		super(context);
	}

	public TztCustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TztCustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		// The passed drawable is ignored, and each call loads the resource again.
		super.setBackgroundDrawable(getResources().getDrawable(R.drawable.tztloginbg));
	}

}
