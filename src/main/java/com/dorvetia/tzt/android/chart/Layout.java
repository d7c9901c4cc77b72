/*
 * Named rectangle stored as short edges. reset marks it unset with an empty name and -1 on every
 * edge, and setValues stores a null name as empty.
 */
package com.dorvetia.tzt.android.chart;

public class Layout {
	public String name;
	public short left, top;
	public short right, bottom;
	
	public Layout(){
		reset();
	}
	
	public void reset(){
		name = "";
		left = top = right = bottom = -1;
	}
	
	public void setValues(String name, short left, short top,
		short right, short bottom){
		if (name == null)
			this.name = "";
		else
			this.name = name;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

}
