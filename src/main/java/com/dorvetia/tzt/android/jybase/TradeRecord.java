/*
 * Plain record of a type, defaulting to 0, plus empty name and code.
 */
package com.dorvetia.tzt.android.jybase;

class TradeRecord {
   public int type = 0;
   public String name = "";
   public String code = "";
}
