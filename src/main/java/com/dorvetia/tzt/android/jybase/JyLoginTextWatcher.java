/*
 * Mirrors edits of the account field into lastFullAccount, which can differ from the visible text.
 * When the mirror is empty, it is seeded from codeToAccountMap keyed by the current text, or set
 * to empty. Each edit is then replayed on the mirror from the TextWatcher start, before and count
 * values. The cases covered are replacement from the start, appending at the end, insertion in the
 * middle and deletion in the middle.
 */
package com.dorvetia.tzt.android.jybase;

import android.text.Editable;
import android.text.TextWatcher;

class JyLoginTextWatcher implements TextWatcher {
	final tztActivityjylogin activity;

	JyLoginTextWatcher(tztActivityjylogin contex) {
		activity = contex;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s != null && s.length() > 0) {
			// Seeds the mirror only when it is empty. A missing map entry yields null, which is
			// turned into empty so the length calls below work.
			if (activity.lastFullAccount == null || activity.lastFullAccount.length() <= 0) {
				if (activity.codeToAccountMap != null && activity.codeToAccountMap.size() > 0)
					activity.lastFullAccount = activity.codeToAccountMap.get(s.toString());
				if (activity.lastFullAccount == null)
					activity.lastFullAccount = "";
			}
			// Edit at position 0 whose new length differs from the mirror: the new leading text
			// replaces the mirror's first before characters. Example: with mirror 123456,
			// replacing 123 with 9 gives start 0, before 3 and count 1, so the mirror becomes 9
			// plus 456, which is 9456.
			if (start == 0 && count != activity.lastFullAccount.length()) {
				activity.lastFullAccount = new StringBuilder(String.valueOf(s.toString().substring(start, count)))
						.append(activity.lastFullAccount.substring(Math.min(before, activity.lastFullAccount.length())))
						.toString();
			} else if (start == activity.lastFullAccount.length() && start == s.toString().length() - count) {
				// Edit that starts at the mirror's end and runs to the end of the text: the typed
				// tail is appended. Example: mirror 1234, text 12345, start 4 and count 1 give
				// 12345.
				activity.lastFullAccount = new StringBuilder(String.valueOf(activity.lastFullAccount)).append(s.toString().substring(start))
						.toString();
			} else if (start > 0 && start < activity.lastFullAccount.length() && count > 0) {
				// Edit inside the mirror with new characters: keep the head up to start, insert
				// the typed characters, then skip the before replaced characters. Example: mirror
				// 123456, start 2, before 1 and typed x give 12x456. The next branch handles count
				// 0 the same way without inserting.
				activity.lastFullAccount = new StringBuilder(String.valueOf(activity.lastFullAccount.substring(0, start))).append(
						s.toString().substring(start, start + count))
						.append(activity.lastFullAccount.substring(Math.min(start + before, activity.lastFullAccount.length()))).toString();
			} else if (start > 0 && start < activity.lastFullAccount.length() && count == 0)
				activity.lastFullAccount = (new StringBuilder(String.valueOf(activity.lastFullAccount.substring(0, start))).append(activity.lastFullAccount
						.substring(Math.min(start + before, activity.lastFullAccount.length()))).toString());
		}
	}
}
