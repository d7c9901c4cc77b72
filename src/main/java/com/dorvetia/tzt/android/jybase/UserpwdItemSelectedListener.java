/*
 * Stores the type spinner's selected position as pwdType and updates the hints for that type.
 * Selections from other spinners are ignored.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;

class UserpwdItemSelectedListener implements AdapterView.OnItemSelectedListener {
   final TztJyRzrqActivityUserpwd activity;

   UserpwdItemSelectedListener(TztJyRzrqActivityUserpwd activity) {
      this.activity = activity;
   }

   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      // Spinners are matched by comparing hash codes, not by identity.
      if (parent.hashCode() == this.activity.typeSpinner.hashCode()) {
         this.activity.pwdType = position;
         // Negative positions are stored but skip the hint update.
         if (this.activity.pwdType >= 0) {
            this.activity.updateHints(this.activity.pwdType);
         }
      }

   }

   public void onNothingSelected(AdapterView<?> parent) {
   }
}
