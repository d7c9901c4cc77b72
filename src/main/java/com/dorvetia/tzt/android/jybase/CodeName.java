/*
 * Plain pair of a code and a name, both starting empty.
 */
package com.dorvetia.tzt.android.jybase;

class CodeName {
   public String code = "";
   public String name = "";
}
