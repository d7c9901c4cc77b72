/*
 * Plain pair of a title and a value, both defaulting to empty.
 */
package com.dorvetia.tzt.android.jybase;

class TitleValue {
   public String title = "";
   public String value = "";
}
