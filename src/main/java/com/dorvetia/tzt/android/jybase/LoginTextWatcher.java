/*
 * Keeps the activity's lastAccount in step with edits to the account text by patching the stored
 * string rather than copying the visible text. While lastAccount is empty, it is first seeded from
 * accountNameMap using the whole new text.
 */
package com.dorvetia.tzt.android.jybase;

import android.text.Editable;
import android.text.TextWatcher;

class LoginTextWatcher implements TextWatcher {
   final TztJyRzrqActivityJyLogin activity;

   LoginTextWatcher(TztJyRzrqActivityJyLogin activity) {
      this.activity = activity;
   }

   public void afterTextChanged(Editable s) {
   }

   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   public void onTextChanged(CharSequence s, int start, int before, int count) {
      if (s != null && s.length() > 0) {
         if (this.activity.lastAccount == null || this.activity.lastAccount.length() <= 0) {
            if (this.activity.accountNameMap != null && this.activity.accountNameMap.size() > 0) {
               this.activity.lastAccount = (String) this.activity.accountNameMap.get(s.toString());
            }

            // A missing map entry yields null, which becomes an empty string so the length calls
            // below work.
            if (this.activity.lastAccount == null) {
               this.activity.lastAccount = "";
            }
         }

         // An edit at position 0 puts the first count characters of the new text in place of the first before.
         if (start == 0 && count != this.activity.lastAccount.length()) {
            // Example: lastAccount "abc" fully replaced by "xy" (start 0, before 3, count 2) gives
            // "xy" plus "", which is "xy".
            this.activity.lastAccount = s.toString().substring(start, count) + this.activity.lastAccount.substring(Math.min(before, this.activity.lastAccount.length()));
         } else if (start == this.activity.lastAccount.length() && start == s.toString().length() - count) {
            // Appending at the end adds the new tail: "ab" with text "abc", start 2, count 1 gives
            // "abc".
            this.activity.lastAccount = this.activity.lastAccount + s.toString().substring(start);
         } else if (start > 0 && start < this.activity.lastAccount.length() && count > 0) {
            // A mid-string insertion or replacement splices in the count new characters and drops
            // the before old ones after start.
            this.activity.lastAccount = this.activity.lastAccount.substring(0, start) + s.toString().substring(start, start + count) + this.activity.lastAccount.substring(Math.min(start + before, this.activity.lastAccount.length()));
         } else if (start > 0 && start < this.activity.lastAccount.length() && count == 0) {
            // A mid-string deletion: "abcd" with start 1, before 2, count 0 gives "a" plus "d",
            // which is "ad". Edits that match no branch leave lastAccount unchanged.
            this.activity.lastAccount = this.activity.lastAccount.substring(0, start) + this.activity.lastAccount.substring(Math.min(start + before, this.activity.lastAccount.length()));
         }

      }
   }
}
