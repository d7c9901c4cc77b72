/*
 * Preset PagedQuery whose constructor calls queryPaged with 441, 0, 0.
 */
package com.dorvetia.tzt.android.jybase;

public class Query441Request extends PagedQuery {
   public Query441Request() {
      queryPaged("441", 0, 0);
   }
}
