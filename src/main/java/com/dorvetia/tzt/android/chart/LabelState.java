/*
 * Holds a label's text and a flag telling whether the last update changed it; clear keeps
 * defaultText.
 */
package com.dorvetia.tzt.android.chart;

public class LabelState{
	public String text;
	public int index;
	public boolean changed;
	public String defaultText;

	public LabelState() {
		text = "";
		index = -1;
		changed = false;
		defaultText = "";
	}

	public void clear() {
		text = "";
		index = -1;
		changed = false;
	}
	public void setText(String value) {
		if (value == null) {
			text = "";
		} else {
			text = value;
		}
	}
	public void updateText(String value) {
		if (value == null)
			value = "";
		// changed is true only when the new text differs; null counts as empty.
		if (text.compareTo(value) == 0) {
			changed = false;
		} else {
			changed = true;
		}
		text = value;
	}
}
