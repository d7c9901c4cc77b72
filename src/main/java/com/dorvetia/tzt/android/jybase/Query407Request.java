/*
 * Preset PagedQuery whose constructor only calls queryByKey with 407.
 */
package com.dorvetia.tzt.android.jybase;

public class Query407Request extends PagedQuery {
   public Query407Request() {
      queryByKey("407");
   }
}
