/*
 * Pairs any value with a numeric score and sorts arrays of such pairs in place by score.
 */
package com.dorvetia.tzt.android.net;

public class ValuePoint {
	public Object value;
	public double score;
	
	public ValuePoint()
	{
		// The default value is a boxed Integer 0, not null.
		value = 0;
		score = (double)0x0;
	}
	
	public ValuePoint( Object v, double s )
	{
		value = 0;
		score = (double)0x0;
		value = v;
		score = s;
	}
	
	//下标0作为暂存位, 从下标1开始排序
	public static void insertionSort( ValuePoint[] points, boolean flag) {
		int i;
		int j;
		
		// Arrays shorter than 3 hold at most one sortable element, so they are left as they are.
		if (points == null || points.length <= 2 ) 
		{
			return;
		}
		
		for (j = 2; j < points.length; j++) 
		{
			i = j - 1;
			points[0].copyFrom(points[j]);
			// flag true sorts ascending and false descending; equal scores never move past each
			// other, so the sort is stable.
			while (flag && points[0].score < points[i].score || !flag && points[0].score > points[i].score) 
			{
				points[i + 1].copyFrom(points[i]);
				if( i == 0 )
					break;
				
				i--;
			}
			points[i + 1].copyFrom(points[0]);
		}
	}

	/**
	 * Copies the two fields, not the object; a null argument leaves this unchanged.
	 */
	public void copyFrom(ValuePoint valuePoint) {
		if( valuePoint != null )
		{
			value = valuePoint.value;
			score = valuePoint.score;
		}
	}
}
