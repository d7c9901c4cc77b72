/*
 * Holds a bold typeface of a named family, falling back to Typeface.DEFAULT when create returns
 * null.
 */
package com.dorvetia.tzt.android.net;

import android.graphics.Typeface;

public class TypefaceHolder {
	static int defaultStyle = Typeface.BOLD;
	Typeface typeface = null;
	
	TypefaceHolder()
	{
		typeface = Typeface.create("宋体", Typeface.BOLD);
		if( typeface == null )
			typeface = Typeface.DEFAULT;
	}
}
