/*
 * On click, shows a dialog listing the activity's account display names, and
 * LoginAccountItemClickListener handles the choice. A null or empty list shows nothing.
 */
package com.dorvetia.tzt.android.jybase;

import android.app.AlertDialog;
import android.view.View;

class LoginAccountListClickListener implements View.OnClickListener {
   final TztJyRzrqActivityJyLogin activity;

   LoginAccountListClickListener(TztJyRzrqActivityJyLogin activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      if (this.activity.accountDisplayNames != null && this.activity.accountDisplayNames.size() > 0) {
         // The names are copied into an array because setItems takes one. The item listener
         // indexes that same array, so a chosen position maps back to the same name.
         String[] names = new String[this.activity.accountDisplayNames.size()];

         for(int i = 0; i < this.activity.accountDisplayNames.size(); ++i) {
            names[i] = (String) this.activity.accountDisplayNames.get(i);
         }

         AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
         builder.setItems(names, new LoginAccountItemClickListener(this, names));
         AlertDialog alert = builder.create();
         alert.show();
      }

   }
}
