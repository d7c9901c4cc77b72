package com.dorvetia.tzt.android.jybase;

import static com.dorvetia.tzt.android.net.ToolbarAction.*;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.UiEvent;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.chart.StockListManager;

/**
 * Shows the text of one info item and steps through the items of the list it was opened from.
 * Previous and next move the pager's current item and then request again.
 */
public class tztActivityInfoContent extends tztActivityjyBase
{
	private InfoPager	pager = new InfoPager();
	private String menuId = null;
	private TextView contentView;
	private int listKind = -1;
	// Pager of the list this page was opened from; tztActivityInfoList sets it before starting
	// this page.
	static InfoPager listPager = null;
	// Set while a request is out.
	boolean requesting = false;

	@Override
	protected void showOptionsMenu()
	{
		super.showOptionsMenu();
		optionsMenu.performIdentifierAction(R.id.tzt_ic_options, 0);
	}
	
	public void sendRequest()
	{
		if(pager != null)
		{
			// The request is tagged with this activity's hash code, so handlePacket only accepts
			// responses to its own requests.
			String strCmd = pager.buildRequest("",this.hashCode());
			currentMessage = "正在请求资讯,请稍候...";
			requesting = true;
			
			submitRequest(strCmd);
		}
	}
	
	@Override
	public void doRefresh()
	{
		sendRequest();
	}
	
	@Override
	public void doNextPage()
	{
		if(pager != null && pager.nextItem())
		{
			sendRequest();
		}
		else
		{
			showToast("本页最后一条");
		}
	}
	
	@Override
	public void doPrevPage()
	{
		if(pager != null && pager.prevItem())
		{
			sendRequest();
		}
		else
		{
			showToast("本页第一条");
		}
	}
	
	@Override
	public boolean handlePacket(byte[] sourceData, ResponsePacket recvPacket, int requestId)
	{
		boolean r = false;
		super.handlePacket(sourceData, recvPacket, requestId);
		
		// Empty responses and responses tagged for another activity are left to the superclass,
		// and this returns false.
		if(responseBuffer.getFieldCount() > 0 && responseBuffer.matchesIphoneKey(this.hashCode()))
		{
			dismissProgressDialog();
			currentMessage = responseBuffer.getErrorMessage();
			
			// A negative error code shows the message as a toast; anything else is shown as a deal
			// result.
			if(responseBuffer.getErrorNo() < 0)
			{
				refreshType = UiEvent.TRefreshToast;
			}
			else
			{
				refreshType = UiEvent.TRefreshDealResult;
			}
			
			postRefresh();
			
			r = true;
		}
		
		return r;
	}

	@Override
	protected void handleRefreshAction()
	{
		super.handleRefreshAction();
	}
	
	@Override
	protected boolean showDealResult()
	{
		boolean r = false;
		super.showDealResult();
		// Cleared first, so a response with no fields leaves an empty view rather than the
		// previous item's text.
		contentView.setText("");
		
		if(responseBuffer != null)
		{
			String[] fields = responseBuffer.getGrid(0);
			
			if(fields != null && fields.length >= 1)
			{
				StringBuffer sb = new StringBuffer();
				
				if(sb != null)
				{
					for(int n = 0; n < fields.length; n++)
					{
						String txt = fields[n];
						
						// An empty or null field still adds a line break, so line positions are
						// kept; {"a","","b"} becomes "a\n\nb\n".
						if(txt == null || txt.compareTo("") == 0)
						{
							sb.append("\n");
						}
						else
						{
							sb.append(txt);
							sb.append("\n");
						}
					}
					
					String strInfo = sb.toString();
					contentView.setText(strInfo);
					r = true;
				}
			}
		}
		
		return r;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tzt_infocontent);
		
		// When no list kind is passed, the value stays -1 and no toolbar buttons are added.
		listKind = getIntent().getIntExtra("tztInfoListKind", -1);
		
		if(listKind == 3412 || listKind == 3591)
		{
			setToolbarButton("选项",TZTTBAR_LOCATION_1, TZTTBAR_ACTION_OPTION);
			setToolbarButton("上条",TZTTBAR_LOCATION_2, TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下条",TZTTBAR_LOCATION_3, TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("首页",TZTTBAR_LOCATION_4, TZTTBAR_ACTION_HOME);
			setToolbarButton("刷新",TZTTBAR_LOCATION_5, TZTTBAR_ACTION_REFRESH);
		}
		else if(listKind != -1)
		{
			setToolbarButton("选项",TZTTBAR_LOCATION_1, TZTTBAR_ACTION_OPTION);
			setToolbarButton("上条",TZTTBAR_LOCATION_2, TZTTBAR_ACTION_PREVPAGE);
			setToolbarButton("下条",TZTTBAR_LOCATION_3, TZTTBAR_ACTION_NEXTPAGE);
			setToolbarButton("下单",TZTTBAR_LOCATION_4, TZTTBAR_ACTION_ORDERS);
			setToolbarButton("刷新",TZTTBAR_LOCATION_5, TZTTBAR_ACTION_REFRESH);
			setToolbarButton("返回",TZTTBAR_LOCATION_6, TZTTBAR_ACTION_BACK);
		}
		
		// This must be found before sendRequest, because showDealResult writes into it.
		contentView = (TextView)findViewById(R.id.tzt_ic_text);
		
		activityKind = getIntent().getIntExtra("tztActivityKind", 1503);
		
		bindToolbarViews();
		
		if(listKind == 3403)
		{
			byte[] bytes = getIntent().getByteArrayExtra("StockUserInfo");
			
			// A stock is taken only if the bytes are exactly BlockInfo.fixedSize() long and read
			// returns a non-negative value.
			if(bytes != null && bytes.length == BlockInfo.fixedSize())
			{
				BlockInfo stockUserInfo = new BlockInfo();
				int nRet = BlockInfo.parse(stockUserInfo,bytes,0);
				if(nRet < 0){
					stockUserInfo = null;
				}
				
				if(stockUserInfo != null)
				{
					this.setPageData(stockUserInfo);

					this.pager.stockCode = this.pageData.getHeaderName();
					this.pager.stockName = this.pageData.getCode();
				}
			}
		}
		
		menuId = getIntent().getStringExtra("tztInfoMenuID");
		
		if (pager == null) {
	        pager = new InfoPager();
	    }
	    
		// Each request covers one item, starting at position 1. The current index is the clicked
		// row, and defaults to 0.
		pager.maxCount = 1;
		pager.startPos = 1;
		pager.currentItem = menuId;
		pager.currentIndex = getIntent().getIntExtra("ClickPos", 0);
		
	    // items of the list this entry was opened from
	    InfoPager p = listPager;
	    
	    if(p != null)
	    {
	    	// This shares the list pager's items list itself, so totalCount matches the list that
	    	// was shown.
	    	pager.items = p.items;
	    	if(pager.items != null)
	    	{
	    		pager.totalCount = pager.items.size();
	    	}
	    }
	    
		sendRequest();
	}
	
	// ==================== Options menu ====================
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tztinfocotentmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Only the add or the remove self-stock entry is shown, depending on whether the stock is
		// already listed. In every other case the stock-related entries are hidden.
		if(activityKind == 3403 && pageData != null)
		{
			MenuItem item = null;
			
			item = menu.findItem(R.id.tzt_ic_inselfstock);
			MenuItem item_rem = menu.findItem(R.id.tzt_ic_outselfstock);
			
			if(StockListManager.containsStock(pageData))
			{
				item.setEnabled(false);
				item.setVisible(false);
				item_rem.setEnabled(true);
				item_rem.setVisible(true);
			}
			else
			{
				item.setEnabled(true);
				item.setVisible(true);
				item_rem.setEnabled(false);
				item_rem.setVisible(false);
			}
		}
		else if(true)
		{
			MenuItem[] items = new MenuItem[]{
				menu.findItem(R.id.tzt_ic_inselfstock),
				menu.findItem(R.id.tzt_ic_agencytransaction),
				menu.findItem(R.id.tzt_ic_revocation),
				menu.findItem(R.id.tzt_ic_screenswitch),
				menu.findItem(R.id.tzt_ic_outselfstock),
				};
			
			for(int i = 0; i < items.length; i++)
			{
				if(items[i] != null)
				{
					items[i].setEnabled(false);
					items[i].setVisible(false);
				}
			}
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case R.id.tzt_ic_selfstock:
			openSearch();
			break;
		case R.id.tzt_ic_inselfstock:
			confirmAddStock();
			break;
		case R.id.tzt_ic_outselfstock:
			confirmDelStock();
			break;
		case R.id.tzt_ic_screenswitch:
			showDialog(R.id.tzt_ic_screenswitch);
			break;
		case R.id.tzt_ic_agencytransaction:
			onTradeFeature();
			break;
		case R.id.tzt_ic_revocation:
			openBoard();
			break;
		case R.id.tzt_ic_index:
			openIndex();
			break;
		case R.id.tzt_ic_priv:
			doPrevPage();
			break;
		case R.id.tzt_ic_next:
			doNextPage();
			break;
		case R.id.tzt_ic_refresh:
			doRefresh();
			break;
		}
		
		// The superclass also sees every selection, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}
}
