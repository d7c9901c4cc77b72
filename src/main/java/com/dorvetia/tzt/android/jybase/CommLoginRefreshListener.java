/*
 * Click listener that calls submitLogin on the tztActivityCommLogin screen, whatever view was
 * clicked.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;

class CommLoginRefreshListener implements View.OnClickListener {
   final tztActivityCommLogin activity;

   CommLoginRefreshListener(tztActivityCommLogin activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      this.activity.submitLogin();
   }
}
