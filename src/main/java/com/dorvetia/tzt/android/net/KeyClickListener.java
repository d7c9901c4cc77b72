/*
 * Handles taps on the on-screen keyboard, reading and changing KeyboardHelper's package-private
 * state. Each tap updates the repeat count and reads the key's function from the Integer tag set
 * by setupButton. It then either types through inputText, switches the layout by setting
 * keyboardType and calling setupKeys, or passes the edit field to the activity on confirm.
 */
package com.dorvetia.tzt.android.net;

import android.view.View;
import android.widget.TextView;

import com.dorvetia.R;

import java.util.Date;

class KeyClickListener implements View.OnClickListener {
	final KeyboardHelper owner;

	KeyClickListener(KeyboardHelper o) {
		owner = o;
	}

	@Override
	public void onClick(View view) {
		if (view == null)
			return;

		// repeatCount counts consecutive taps on the same view within the double-tap window. Any
		// other key, or a tap after the window, clears it and lastPressTime.
		if (view.getId() == owner.lastViewId && new Date().getTime() - owner.lastPressTime <= KeyboardHelper.doubleTapInterval)
			owner.repeatCount++;
		else
			owner.resetState();
		owner.lastViewId = view.getId();

		int functId = 0;
		Object tag = view.getTag();
		if (tag != null)
			functId = ((Integer) tag).intValue();
		String key = "";
		// The delete key can be the ImageButton, which is not a TextView, so casting it to read
		// text would fail.
		if (functId != 2) {// 删除键不需要取文字。
			TextView textView = (TextView) view;
			key = textView.getText().toString();
		}
		if (key == null)
			key = "";
		int opType = 0;
		// Letter keys are labelled like "a b": three characters with a space in the middle. An
		// even repeatCount takes the first letter and an odd one takes the third, and opType 1
		// makes inputText replace the previous character. Tapping "a b" once types "a"; a second
		// tap within the window turns it into "b".
		if ((owner.keyboardType == R.string.tztkeyboardbig ||
				owner.keyboardType == R.string.tztkeyboardsmall)&& key.length() == 3
				&& key.indexOf(" ") == 1) {
			opType = 1;
			if (owner.repeatCount % 2 == 0)
				key = key.substring(0, 1); // 取第1个字母
			else
				key = key.substring(2, 3); // 取第3个字母

			if (owner.keyboardType == R.string.tztkeyboardbig)
				key = key.toUpperCase();
		}

		switch (functId) {
		case 1: { // 确认
			if (owner.editText != null && owner.activity != null) {
				owner.activity.onEditTextReady(owner.editText);
			}
		}
			break;
		// Every layout switch calls setupKeys, which resets the repeat state and relabels all
		// buttons.
		case 3: { // 大写
			owner.keyboardType = R.string.tztkeyboardbig;
			owner.setupKeys();
		}
			break;
		case 4: { // 小写
			owner.keyboardType = R.string.tztkeyboardsmall;
			owner.setupKeys();
		}
			break;
		case 5: { // 数字键盘
			owner.keyboardType = R.string.tztkeyboardquery;
			owner.setupKeys();
		}
			break;
		case 6: { // 字母键盘
			owner.keyboardType = R.string.tztkeyboardsmall;
			owner.setupKeys();
		}
			break;
		case 7: { // 空格键
			owner.inputText(" ", 0);
		}
			break;
		case 2: // 删除字符
			owner.inputText(key, 2);
			break;
		case 0: // 普通字符
			owner.inputText(key, opType);
			break;
		default:
			break;
		}
	}
}
