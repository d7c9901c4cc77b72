/*
 * Handles a pick from the account dialog by writing the chosen option into the account field, once
 * the index is checked against the options array.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.DialogInterface;

class LoginAccountItemClickListener implements DialogInterface.OnClickListener {
   private final String[] options;
   final LoginAccountListClickListener owner;

   LoginAccountItemClickListener(LoginAccountListClickListener owner, String[] options) {
      this.owner = owner;
      this.options = options;
   }

   public void onClick(DialogInterface dialog, int which) {
      if (this.owner.activity.accountDisplayNames != null && this.options.length > 0) {
         if (which >= 0 && which < this.options.length) {
            // lastAccount is emptied first; LoginTextWatcher reseeds it from accountNameMap
            // whenever it is empty.
            this.owner.activity.lastAccount = "";
            this.owner.activity.accountEdit.setText(this.options[which]);
         }

      }
   }
}
