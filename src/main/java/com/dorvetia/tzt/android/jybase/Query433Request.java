/*
 * Preset PagedQuery whose constructor calls queryPaged with 433, 0, 0.
 */
package com.dorvetia.tzt.android.jybase;

public class Query433Request extends PagedQuery {
   public Query433Request() {
      queryPaged("433", 0, 0);
   }
}
