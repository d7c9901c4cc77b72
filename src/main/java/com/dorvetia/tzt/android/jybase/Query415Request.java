/*
 * Preset PagedQuery whose constructor only calls queryByKey with 415.
 */
package com.dorvetia.tzt.android.jybase;

public class Query415Request extends PagedQuery {
   public Query415Request() {
      queryByKey("415");
   }
}
