/*
 * Drives an on-screen keyboard inside a root view and types into one bound EditText. bind stores
 * the field, the activity and a string resource id as keyboardType, then calls setupKeys.
 * setupKeys splits that resource on "|" into labels and gives them in order to a fixed grid of
 * button ids, tagging each with a function code. KeyClickListener and KeyTouchListener read that
 * tag and share this object's package-private timing and repeat fields; KeyClickListener calls
 * inputText to change the text. bind must come before any key press, because inputText uses
 * editText directly.
 */
package com.dorvetia.tzt.android.net;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.app.tztActivityBase;
import com.dorvetia.tzt.android.widget.TztPassEdit;

import java.util.ArrayList;
import java.util.Date;

public class KeyboardHelper {
	/**
	 * 0 means no recent press; inputText treats it as outside the double-tap window.
	 */
	long lastPressTime = 0;
	static int doubleTapInterval = 1000; // 1000 mills
	int repeatCount = 0;
	int lastViewId = 0;
	EditText editText;
	/**
	 * Holds a string resource id, such as R.string.tztkeyboardsmall. It is used to load the labels
	 * and to choose how keys behave.
	 */
	int keyboardType;
	tztActivityBase activity;

	private View rootView = null;
	private ArrayList buttons;
	private ArrayList labels;

	public KeyboardHelper(View v) {
		rootView = v;
		buttons = new ArrayList();
		labels = new ArrayList();
		keyboardType = 0;
	}

	final void inputText(String key1, int opType) {
		long current = new Date().getTime();
		
		// A selection dragged backwards has start after end, so the two are swapped to keep stPos
		// <= endPos.
		int stPos = editText.getSelectionStart();
		int endPos = editText.getSelectionEnd();
		if(stPos > endPos){
			int temp = stPos;
			stPos = endPos;
			endPos = temp;
		}
		Editable editable = editText.getText();

		// Typing "." into an empty field inserts "0." instead.
		if (key1.equals(".") && editable.length() == 0)
			key1 = "0.";

		if (opType == 1) { // 普通输入方式,按当前位置作为插入点
			// A repeat within the window replaces the character before the cursor. With "a" and
			// the cursor at 1, typing "b" sets stPos to 0, the delete(0,0) does nothing, and
			// replace(0,1,"b") leaves "b".
			if (current - lastPressTime <= doubleTapInterval
					&& lastPressTime != 0) {
				if (stPos == endPos) // 用户按下delete后，再重复输入，stPos == endPos
					stPos = (stPos > 0) ? stPos - 1 : stPos;

				// With the cursor at 0 and no selection there is nothing to replace. The method
				// returns without updating lastPressTime.
				if ((stPos + endPos) == 0){
					return;
				}

				editable.delete(stPos, endPos - 1);
				editable.replace(stPos, endPos, key1, 0, key1.length());
			} else {
				// Outside the window the key is inserted over the selection. repeatCount restarts,
				// so the next quick tap gives 1 and picks the third letter.
				editable.replace(stPos, endPos, key1, 0, key1.length());
				repeatCount = 0;
			}
		} else if (opType == 2) { // 删除字符
			// With no selection the character before the cursor is removed: "abc" with the cursor
			// at 3 becomes "ab". Otherwise the selection is removed.
			if (stPos == endPos) // 用户按下delete后，再重复输入，stPos == endPos
				stPos = (stPos > 0) ? stPos - 1 : stPos;

			if ((stPos + endPos) == 0){
				return;
			}

			editable.delete(stPos, endPos);
		} else { // 覆盖当前输入方式
			// Plain keys and space (opType 0) replace the selection without any repeat handling.
			editable.replace(stPos, endPos, key1, 0, key1.length());
		}
		// 密码输入框需要重新设置文本
		if(editText instanceof TztPassEdit)
			editText.setText(editable);
		// The cursor moves to the end after every edit, even one made in the middle of the text.
		editText.setSelection(editable.length());
		lastPressTime = current;
	}

	/**
	 * Clearing lastViewId as well makes the next tap count as a first press, whichever key it is.
	 */
	void resetState() {
		lastPressTime = 0;
		repeatCount = 0;
		lastViewId = 0;
	}

	public void bind(EditText txt, tztActivityBase activity,
			int keyboardType){
		this.editText = txt;
		this.activity = activity;
		this.keyboardType = keyboardType;
		setupKeys();
	}

	/**
	 * The label is picked by using buttons.size() as its index, so calls must follow grid order
	 * after buttons is cleared. A null view is skipped without adding to buttons, so the next
	 * button gets its label. Buttons beyond the label count get "" and tag 0.
	 */
	void setupButton(TextView btn) {
		if (btn != null) {
			String name = "";
			if (buttons.size() < labels.size())
				name = (String) labels.get(buttons.size());
			if (name != null) {
				if (name.compareTo("确定") == 0) {
					btn.setTag(Integer.valueOf(1));
				} else if (name.compareTo("删除") == 0) {
					btn.setTag(Integer.valueOf(2));
				} else if (name.compareTo("大写") == 0) {
					btn.setTag(Integer.valueOf(3));
				} else if (name.compareTo("小写") == 0) {
					btn.setTag(Integer.valueOf(4));
				} else if (name.compareTo("数字") == 0) {
					btn.setTag(Integer.valueOf(5));
				} else if (name.compareTo("字母") == 0) {
					btn.setTag(Integer.valueOf(6));
				} else if (name.compareTo("空格") == 0) {
					btn.setTag(Integer.valueOf(7));
				} else {
					btn.setTag(Integer.valueOf(0));
				}

				// On the numeric layouts the delete button keeps no text, because it shows an
				// image.
				if (name.compareTo("删除") != 0
						|| (keyboardType != R.string.tztkeyboardnum && keyboardType != R.string.tztkeyboardnumdot)) // 数字键盘使用图片，不需要文字
					btn.setText(name);
			}
			btn.setOnClickListener(clickListener);
			btn.setOnTouchListener(touchListener);

			buttons.add(btn);
		}
	}

	/**
	 * resetState runs first so a layout change never continues a double tap. Resources.getText
	 * returns "" for an unknown id, which leaves no labels.
	 */
	void setupKeys() {
		resetState();

		labels.clear();
		String str = rootView.getResources().getText(keyboardType, "")
				.toString();
		AppConfig.splitInto(str, "|", labels);

		buttons.clear();
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn11));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn12));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn13));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn14));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn21));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn22));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn23));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn24));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn31));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn32));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn33));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn34));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn41));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn42));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn43));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn44));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn51));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn52));
		setupButton((TextView) rootView.findViewById(R.id.tzt_keybtn54));

		// 数字键盘的删除图片键
		ImageButton imgBtn = (ImageButton) rootView.findViewById(R.id.tzt_keyimagebtn43);
		// The image delete key is tagged 2 directly and does not use up a label.
		if (imgBtn != null) {
			imgBtn.setTag(Integer.valueOf(2));
			imgBtn.setOnClickListener(clickListener);
			imgBtn.setOnTouchListener(touchListener);
		}
	}

	/**
	 * Field initializers run before the constructor body, so both listeners exist before bind
	 * calls setupKeys to attach them.
	 */
	View.OnClickListener clickListener = new KeyClickListener(this);
	
	View.OnTouchListener touchListener = new KeyTouchListener(this);
}
