/*
 * Runs paged query 121 and parses its grid itself. This lets the buy-direction column, whose
 * position comes from the first page's header, show a fixed label in blank cells.
 */
package com.dorvetia.tzt.android.jybase;

import com.dorvetia.tzt.android.net.AppConfig;

public class QueryBuyDirection121 extends PagedQuery {
	public int buyDirectionIndex = -1;
	public QueryBuyDirection121() {
		queryPaged("121", 0, 0);
	}
	@Override
	void onRequestHeader(ResponsePacket resp) {
		 if (resp==null) return;
		 if (pageOffset==0) {
			 buyDirectionIndex = resp.getInt("BuyDirection", -1);//买入方式
		 }
	}
	@Override
	void parseRows(ResponsePacket resp) {
		 if (resp==null) return;
		 dataRows.clear();
		 // Column names are rebuilt only on the first page; dataRows holds only the current page.
		 if (pageOffset==0) columnNames.clear();//一页
		 maxCount = resp.getInt("MaxCount", maxCount);
		 int count = resp.getGridCount(); //获得块的数量
		 if (count<1) return;
		 String[] lines = resp.getGrid(0);
		 if (lines==null || lines.length<1) return;
		 for (int i=0;i<lines.length;i++) {
			 String sline = lines[i];
			 if (sline==null || sline.length()<1) continue;
			 String[] items = AppConfig.splitString(sline, "|");
			 int validated = validateRow(items, i);
			 // The validateRow result steers the loop: a negative value stops parsing and zero
			 // skips the line.
			 if (validated<0) break;
			 else if (validated==0) continue;
			 String[] row = null;
			 //每一行
			 for (int j=0;j<items.length;j++) {
				 String cell = items[j];
				 if (cell==null || cell.length()<1) cell=" ";
				 if (i==0 && pageOffset==0)//添加字段名
					 columnNames.add(cell);
				 else if (j==buyDirectionIndex) {
					 //买入方式判断
					 if (row==null) row = new String[items.length];
					 // Blank cells were already turned into a single space above, so this catches
					 // each empty buy-direction cell.
					 if (cell.length()>0 && cell.compareTo(" ")==0) row[j] = "其他";
					 else row[j] = cell;
				 }
				 else {
					 if (row==null) row = new String[items.length];
					 row[j] = cell;
				 }
			 }//end 每一行
			 if (i!=0 || pageOffset!=0)//跳过字段名行
				 dataRows.add(row);
		 }
		 // The selection resets to the first row before the data-ready and refresh callbacks run.
		 drawRow = 0;
		 if (pageOffset==0) firstColumn = resp.getInt("DrawFirstCol", 0);
		 onDataReady();
		 onRefresh(true);
	}
}
