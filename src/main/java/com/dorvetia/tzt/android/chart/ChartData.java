/*
 * Wraps one BlockInfo record and an optional long buffer. setData copies into the record made by
 * the constructor, allocate swaps in a fresh zero-filled buffer, and the record's prevClose field
 * doubles as the flag that isActive reads.
 */
package com.dorvetia.tzt.android.chart;

import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.protocol.CodeName;

public class ChartData {

	public BlockInfo data; //数据;
	public long[] bits;

	public ChartData(){
		data = new BlockInfo();
		bits = null;
	}

	public String getKey(){
		return data.getCode();
	}

	public void setData(BlockInfo value){
		data.copyFrom(value);
	}
	public void allocate(int max_size){
		clearBits();
		// A size of zero or less leaves bits null, because clearBits runs first.
		if(max_size>0){
			bits = new long[max_size];
			AppConfig.clearFrom(bits, 0);
		}
	}
	public void setSource(CodeName value){
		if(!data.header.matches(value))
			data.header = value;
	}
	public String getLabel(){
		return data.getHeaderName();
	}

	public void setState(int value){
		data.prevClose = value;
	}

	public boolean isActive(){
		return data.prevClose != 0;
	}
	public void clearBits(){
		bits = null;
	}
}
