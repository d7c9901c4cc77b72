/*
 * Gives keys press feedback: text turns white on press and dark gray on release. The confirm key,
 * the number and letter switch keys, and "." on the numdot layout stay white. It returns false so
 * the click listener still gets the tap.
 */
package com.dorvetia.tzt.android.net;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorvetia.R;

class KeyTouchListener implements View.OnTouchListener {
	final KeyboardHelper owner;

	KeyTouchListener(KeyboardHelper o) {
		owner = o;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int functId = 0;
		Object tag = v.getTag();
		if (tag != null)
			functId = ((Integer) tag).intValue();
		// The delete key (tag 2) is skipped because it may be the image button, which has no text.
		if (functId != 2) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				((TextView)v).setTextColor(Color.WHITE);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (functId != 1 && functId != 5 && functId != 6 && (((TextView)v).getText().toString().compareTo(".") != 0 || owner.keyboardType != R.string.tztkeyboardnumdot))
					((TextView)v).setTextColor(Color.DKGRAY);
				else
					((TextView)v).setTextColor(Color.WHITE);
			}
		}
		return false;
	}
}
