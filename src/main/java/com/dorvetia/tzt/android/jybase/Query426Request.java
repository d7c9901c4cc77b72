/*
 * Preset PagedQuery whose constructor calls queryPaged with 426, 0, 0.
 */
package com.dorvetia.tzt.android.jybase;

public class Query426Request extends PagedQuery {
   public Query426Request() {
      queryPaged("426", 0, 0);
   }
}
