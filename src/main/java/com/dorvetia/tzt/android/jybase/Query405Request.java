/*
 * Preset PagedQuery whose constructor only calls queryByKey with 405.
 */
package com.dorvetia.tzt.android.jybase;

public class Query405Request extends PagedQuery {
   public Query405Request() {
      queryByKey("405");
   }
}
