package com.dorvetia.tzt.android.jybase;

import android.view.View;

class CommLoginDismissListener implements View.OnClickListener {
   final tztActivityCommLogin activity;

   CommLoginDismissListener(tztActivityCommLogin activity) {
      this.activity = activity;
   }

   /**
    * Closes the number keyboard if there is one, then runs the pass code login check.
    */
   public void onClick(View v) {
      if (this.activity.numKeyboardPopup != null) {
         this.activity.numKeyboardPopup.dismiss();
      }

      this.activity.validatePassCodeLogin();
   }
}
