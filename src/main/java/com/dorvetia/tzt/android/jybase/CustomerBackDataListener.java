/*
 * On click, finishes the previous activity if it is a tztActivityjylogin, then finishes this one.
 * After that it forwards the activity's parsed message, if any, through MessageRouter.
 */
package com.dorvetia.tzt.android.jybase;

import android.app.Activity;
import android.view.View;

import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.net.MessageRouter;

class CustomerBackDataListener implements View.OnClickListener {
   final tztActivityCustomerBackData activity;

   CustomerBackDataListener(tztActivityCustomerBackData activity) {
      this.activity = activity;
   }

   public void onClick(View v) {
      // A null view turns the click into a no-op.
      if (v != null) {
         Activity preActivity = TztActivityStack.getInstance().getPreviousActivity();
         if (preActivity instanceof tztActivityjylogin) {
            ((tztActivityjylogin)preActivity).finish();
         }

         this.activity.finish();
         // The forward runs after finish() and uses the field id, value and value type held in
         // parsedMsg.
         if (this.activity.parsedMsg != null) {
            MessageRouter.forwardMessage(this.activity.parsedMsg.fieldId, this.activity.parsedMsg.value, this.activity.parsedMsg.valueType);
         }
      }

   }
}
