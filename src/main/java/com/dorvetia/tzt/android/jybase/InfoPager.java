/*
 * Holds paging and cursor state for a list and builds its text request. buildRequest chooses
 * action 80, 81 or 82 and appends the paging, item and header lines. pageDown and pageUp move
 * startPos by pageSize-1. nextItem and prevItem move currentIndex through the texts that setItems
 * copies from ListItem objects.
 */
package com.dorvetia.tzt.android.jybase;

import java.util.LinkedList;

public class InfoPager {
	public int startPos;//请求的起始行
	public int maxCount = 15;//一次请求的最大行
	public int totalCount;//总行数
	//Values
	public int pageSize = 15; //页的大小
	public int currentIndex;//当前选中行
	public String hsString = ""; //品种代码的列表
	public String stockCode = ""; //请求的个股代码
	public String stockName = ""; //请求的个股名称
	public String extra = "";
	public String currentItem = ""; //当前选中的条目
	//Items
	LinkedList items = new LinkedList();
	//初始化请求字符串
	public String buildRequest(String items,int requestAction) {
		// A non-empty items argument takes precedence over currentItem.
		String itemsString = null;
		if (items!=null && items.compareTo("")!=0)  itemsString = items; //选中的品种代码
		else  itemsString = currentItem;
		StringBuffer sb = new StringBuffer();
		// With a stock code, action 81 is used when no item is selected and 82 when one is, and
		// both send the code; without a code, action 80 sends only MaxCount.
		if (stockCode!=null && stockCode.length()>0)
        {
          	//股票查看
        	if (itemsString==null || itemsString.length()<1)
            {
        		//固定一个个股提醒
               	sb.append("Action=81\r\n");
               	sb.append("StockCode=");
               	sb.append(stockCode);
               	sb.append("\r\n");
               	sb.append(String.format("MaxCount=%d\r\n", maxCount));
            }
            else
            {
            	//在一个个股提醒中转换另一个个股提醒
               	sb.append("Action=82\r\n");
               	sb.append("StockCode=");
               	sb.append(stockCode);
               	sb.append("\r\n");
               	sb.append(String.format("MaxCount=%d\r\n", maxCount));
            }
        }
        else
        {
        	//所有个股异动
        	sb.append("Action=80\r\n");
        	sb.append(String.format("MaxCount=%d\r\n", maxCount));
        }
		sb.append(String.format("StartPos=%d\r\n", startPos));
        sb.append(RequestSender.nextReqnoLine());
		String[] lines = com.dorvetia.tzt.android.net.AppConfig.splitString(hsString, "\\r");
        int lineCount = lines!=null ? lines.length : 0;
        //可以传一个品种的时候,传一个品种
        if (itemsString!=null && itemsString.length()>=1 || lineCount<=0)
        {
        	sb.append("HsString=");
            sb.append(itemsString);
            sb.append("\r\n");
            lineCount = Math.min(2, lineCount);
        }
        else
        {
        	sb.append("HsString=");
            sb.append(lines[0]);
            sb.append("\r\n");
        }
        for (int i=1;i<lineCount;i++)
        {
        	sb.append(lines[i]);
            sb.append("\r\n");
        }
        // Volume is one less than pageSize, 14 by default, which matches the pageSize-1 paging
        // step.
        sb.append(String.format("Volume=%d\r\n", pageSize-1));
        sb.append(RequestSender.buildCommonHeader(requestAction, null));
        return sb.toString();
    }
	public void setItems(LinkedList its) {
		if (items==null) items = new LinkedList();
		items.clear();
		if (its!=null && its.size()>=1) {
			for (int i=0;i<its.size();i++) {
				ListItem item = (ListItem)its.get(i);
				if (item!=null) items.add(item.text);
			}
		}
	}
	public boolean canPageUp() {
		return startPos>=1;
	}
	public boolean hasMorePages () {
		// For example, with 40 rows and startPos 0, 40 > 0 + 15, so there is more to show.
		return totalCount>(startPos+pageSize);
	}
	public boolean pageDown() {
		if (!hasMorePages()) return false;
		else {
			// Stepping by pageSize-1 keeps the last row of one page as the first row of the next:
			// from 0 with size 15, startPos becomes 14.
			startPos += pageSize-1;
			currentIndex = startPos;
			return true;
		}
	}
	public boolean pageUp () {
		if (canPageUp()) {
			startPos -= pageSize-1;
			currentIndex = startPos;
			if (startPos<0) {
				// Stepping back past the start resets position, selection and totalCount to zero.
				currentIndex = startPos = totalCount = 0;
			}
			if (currentIndex<0) currentIndex = 0;
			return true;
		}
		return false;
	}
	public boolean hasPrevItem() {
		return currentIndex>0;
	}
	public boolean hasNextItem() {
		return currentIndex<totalCount-1;
	}
	public boolean nextItem() {
		if (!hasNextItem()) return false;
		else {
			currentIndex += 1;
			// currentItem takes a copy of the new entry; a null entry keeps the previous one.
			String it = (String)items.get(currentIndex);
			if (it!=null)
				currentItem = new String(it);
			return true;
		}
	}
	public boolean prevItem() {
		if (hasPrevItem()) {
			currentIndex -= 1;
			if (currentIndex<0) currentIndex = 0;
			String it = (String)items.get(currentIndex);;
			if (it!=null) currentItem = new String(it);;
			return true;
		}
		return false;
	}
}
