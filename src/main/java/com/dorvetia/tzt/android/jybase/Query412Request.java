/*
 * Preset PagedQuery whose constructor calls queryPaged with 412, 0, 0.
 */
package com.dorvetia.tzt.android.jybase;

public class Query412Request extends PagedQuery {
   public Query412Request() {
      queryPaged("412", 0, 0);
   }
}
