package com.dorvetia.tzt.android.jybase;

import static com.dorvetia.tzt.android.net.ToolbarAction.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.app.TztActivityStack;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.UiEvent;
import com.dorvetia.tzt.android.protocol.BlockInfo;
import com.dorvetia.tzt.android.chart.StockListManager;

import java.util.LinkedList;

/**
 * A paged list of info entries. An entry of kind "0" opens the content page; any other kind opens
 * a nested list of the same activityKind, with the entry's text as its menu id.
 */
public class tztActivityInfoList extends tztActivityjyBase
{
	ListView		listView;
	
	InfoPager pager = new InfoPager();
	String menuId = null;
	
	LinkedList items = new LinkedList();
	
	private InfoListAdapter adapter = null;
	// Set while a request is out.
	boolean requesting = false;
	
	@Override
	protected void showOptionsMenu()
	{
		super.showOptionsMenu();
		optionsMenu.performIdentifierAction(R.id.tzt_il_options, 0);
	}
	
	public void sendRequest()
	{
		if(pager != null)
		{
			// The menu id chooses which list is requested. The hash code tag lets handlePacket
			// match the response.
			String strCmd = pager.buildRequest(menuId,this.hashCode());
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
		if(pager != null && pager.pageDown())
		{
			doRefresh();
		}
		else
		{
			showToast("最后一页");
		}
	}
	
	@Override
	public void doPrevPage()
	{
		if(pager != null && pager.pageUp())
		{
			doRefresh();
		}
		else
		{
			showToast("第一页");
		}
	}
	
	void openItem(AdapterView<?> parent, View view, int pos, long id)
	{
		// A position past the parsed items is ignored.
		if(pos < items.size())
		{
			ListItem item = (ListItem)items.get(pos);
			
			if(item != null)
			{
				// Resets the arrow on every child row, then marks the clicked row. getChildCount
				// only counts rows that currently exist as views.
				for(int i = 0; i < parent.getChildCount(); i++)
				{
					View v = parent.getChildAt(i);
					ImageView arrow = (ImageView)v.findViewById(R.id.tzt_jyil_item_arrow);
					arrow.setImageResource(R.drawable.tzt_jyil_item_arrow0);
				}
				
				ImageView arrow = (ImageView)view.findViewById(R.id.tzt_jyil_item_arrow);
				arrow.setImageResource(R.drawable.tzt_jyil_item_arrow1);
				
				if(item.kind.equals("0")){
					Intent intent = TztActivityStack.createIntentByKind(3593, item.key);
					intent.putExtra("tztInfoMenuID", item.text);
					intent.putExtra("tztInfoListKind", activityKind);
					// menuId is never null here because onCreate replaces null with "". For 3412,
					// or for 3591 at the top level, the entry's key becomes the title; otherwise
					// the current title is kept.
					if(activityKind == 3412 || (activityKind == 3591 && menuId.length() <= 0))
					{
						intent.putExtra("tztTitle", item.key);
					}
					else
					{
						intent.putExtra("tztTitle", titleText);
					}

					if(pageData != null)
					{
						intent.putExtra("StockUserInfo", pageData.toBytes());
					}
					
					// The content page uses this as its starting currentIndex.
					intent.putExtra("ClickPos", pos);
					
					// hand the current list over to the content page
					pager.setItems(items);
					tztActivityInfoContent.listPager = pager;
					
					startActivity(intent);
				}
				else
				{
					Intent intent = TztActivityStack.createIntentByKind(activityKind, "");
					intent.putExtra("tztInfoMenuID", item.text);
					if(activityKind == 3412 || (activityKind == 3591 && menuId.length() <= 0))
					{
						intent.putExtra("tztTitle", item.key);
					}
					else
					{
						intent.putExtra("tztTitle", titleText);
					}

					if(pageData != null)
					{
						intent.putExtra("StockUserInfo", pageData.toBytes());
					}
					
					startActivity(intent);
				}
			}
		}
	}
	
	@Override
	public boolean handlePacket(byte[] sourceData, ResponsePacket recvPacket, int requestId)
	{
		boolean r = false;
		super.handlePacket(sourceData, recvPacket, requestId);
		
		if(responseBuffer.getFieldCount() > 0 && responseBuffer.matchesIphoneKey(this.hashCode()))
		{
			dismissProgressDialog();
			currentMessage = responseBuffer.getErrorMessage();
			
			if(responseBuffer.getErrorNo() < 0)
			{
				refreshType = UiEvent.TRefreshToast;
			}
			else
			{
				refreshType = UiEvent.TRefreshDealResult;
			}
			
			// The total count is read only when startPos is 0, and it is -1 when MaxCount is
			// absent.
			if(pager != null && pager.startPos == 0)
			{
				pager.totalCount = responseBuffer.getInt("MaxCount", -1);
			}
			
			postRefresh();
			
			r = true;
		}
		
		return r;
	}
	
	/**
	 * A null blockInfo keeps the current stock. A refresh is sent only if a stock is set.
	 */
	public void updateStockUser(BlockInfo blockInfo)
	{
		if(blockInfo != null)
		{
			setPageData(blockInfo);
		}
		
		if(pager != null && pageData != null)
		{
			pager.stockCode = pageData.getHeaderName();
			pager.stockName = pageData.getCode();
			
			doRefresh();
		}
	}

	@Override
	protected void handleRefreshAction()
	{
		super.handleRefreshAction();
		
		// The adapter is created on the first update only; later updates just notify it of
		// changes.
		if(adapter == null)
		{
			adapter = new InfoListAdapter(this, this);
			listView.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected boolean showDealResult()
	{
		boolean r = false;
		super.showDealResult();
		
		LinkedList recordsVector = responseBuffer.getGridRows();
		
		if(recordsVector != null)
		{
			// The old items are cleared only when records arrived, so a response without records
			// keeps the previous list.
			items.clear();
			
			for(int i = 0; i < recordsVector.size(); i++)
			{
				String[] fields = (String[])recordsVector.get(i);
				// A record needs at least 5 fields, with non-empty text (0), key (1) and kind (4).
				// Other records are dropped.
				if(fields != null && fields.length >= 5 && fields[0] != null && !fields[0].equals("") && fields[1] != null && !fields[1].equals("") && fields[4] != null && !fields[4].equals(""))
				{
					ListItem item = new ListItem();
					item.key = fields[1];
					item.text = fields[0];
					item.kind = fields[4];
					items.add(item);
				}
			}
			
			r = true;
		}
		
		return r;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.tzt_infolist);
		
		listView	= (ListView)findViewById(R.id.tzt_il_listview);
		activityKind = getIntent().getIntExtra("tztActivityKind", 1503);
		
		menuId = getIntent().getStringExtra("tztInfoMenuID");
		
		// A null menu id becomes "", so the equals and length checks below and in openItem cannot
		// throw.
		if(menuId == null)
		{
			menuId = "";
		}
		
		bindToolbarViews();
		
		// For 3591 with no menu id, the list comes from config and no request is sent. Entries are
		// "text,key,kind" separated by "|"; "A,k1,0|B,k2,1" gives two items, and entries with
		// fewer than 3 fields are skipped.
		if(activityKind == 3591 && menuId.equals(""))
		{
			if(items != null)
			{
				items.clear();
			}
			else
			{
				items = new LinkedList();
			}
			
			String strItems = getConfigValue("tzt_jpil_mainmenu");
			String[] titlesAry = AppConfig.splitString(strItems, "|");
			
			for(int n = 0; n < titlesAry.length; n++)
			{
				String[] fields = AppConfig.splitString(titlesAry[n], ",");
				
				if(fields.length >= 3){
					ListItem item = new ListItem();
					item.text = fields[0];
					item.key = fields[1];
					item.kind = fields[2];
					
					items.add(item);
				}
			}
			
			LinearLayout toolbarLayout = (LinearLayout)findViewById(R.id.tzt_toolbarlayout);
			if(toolbarLayout != null)
			{
				toolbarLayout.setLayoutParams(zeroParams);
				// INVISIBLE hides the toolbar but still reserves its space in the layout.
				toolbarLayout.setVisibility(LinearLayout.INVISIBLE);
			}
			handleRefreshAction();
		}
		else
		{
			if(activityKind == 3412 || activityKind == 3591)
			{
				setToolbarButton("选项",TZTTBAR_LOCATION_1, TZTTBAR_ACTION_OPTION);
				setToolbarButton("上页",TZTTBAR_LOCATION_2, TZTTBAR_ACTION_PREVPAGE);
				setToolbarButton("下页",TZTTBAR_LOCATION_3, TZTTBAR_ACTION_NEXTPAGE);
				setToolbarButton("首页",TZTTBAR_LOCATION_4, TZTTBAR_ACTION_HOME);
				setToolbarButton("刷新",TZTTBAR_LOCATION_5, TZTTBAR_ACTION_REFRESH);
			}
			else
			{
				setToolbarButton("选项",TZTTBAR_LOCATION_1, TZTTBAR_ACTION_OPTION);
				setToolbarButton("上页",TZTTBAR_LOCATION_2, TZTTBAR_ACTION_PREVPAGE);
				setToolbarButton("下页",TZTTBAR_LOCATION_3, TZTTBAR_ACTION_NEXTPAGE);
				setToolbarButton("委托",TZTTBAR_LOCATION_4, TZTTBAR_ACTION_AGENCY);
				setToolbarButton("刷新",TZTTBAR_LOCATION_5, TZTTBAR_ACTION_REFRESH);
				setToolbarButton("返回",TZTTBAR_LOCATION_6, TZTTBAR_ACTION_BACK);
				
				byte[] bytes = getIntent().getByteArrayExtra("StockUserInfo");
				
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
			
			sendRequest();
		}
		
		// The click listener is attached in both branches, after the list is set up.
		listView.setOnItemClickListener(new InfoListItemClickListener(this));
	}
	
	// ==================== Options menu ====================
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tztinfolistmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if(activityKind == 3403 && pageData != null)
		{
			MenuItem item = null;
			
			item = menu.findItem(R.id.tzt_il_inselfstock);
			MenuItem item_rem = menu.findItem(R.id.tzt_il_outselfstock);
			
			if(StockListManager.containsStock(pageData))
			{
				if(item != null)
				{
					item.setEnabled(false);
					item.setVisible(false);
				}
				
				if(item_rem != null)
				{
					item_rem.setEnabled(true);
					item_rem.setVisible(true);
				}
			}
			else
			{
				if(item != null)
				{
					item.setEnabled(true);
					item.setVisible(true);
				}
				
				if(item_rem != null)
				{
					item_rem.setEnabled(false);
					item_rem.setVisible(false);
				}
			}
			
			item = menu.findItem(R.id.tzt_il_next);
			if(item != null)
			{
				if(pager == null || !pager.hasMorePages())
				{
					item.setEnabled(false);
				}
			}
			
			item = menu.findItem(R.id.tzt_il_priv);
			if(item != null)
			{
				if(pager == null || !pager.canPageUp())
				{
					item.setEnabled(false);
				}
			}

			item = menu.findItem(R.id.tzt_il_agencytransaction);
			if(item != null)
			{
				if(pageData == null)
				{
					item.setEnabled(false);
				}
			}
		}
		else
		{
			MenuItem[] items = new MenuItem[]{
				menu.findItem(R.id.tzt_il_inselfstock),
				menu.findItem(R.id.tzt_il_agencytransaction),
				menu.findItem(R.id.tzt_il_revocation),
				menu.findItem(R.id.tzt_il_screenswitch),
				menu.findItem(R.id.tzt_il_outselfstock),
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
		case R.id.tzt_il_selfstock:
			openSearch();
			break;
		case R.id.tzt_il_inselfstock:
			confirmAddStock();
			break;
		case R.id.tzt_il_outselfstock:
			confirmDelStock();
			break;
		case R.id.tzt_il_screenswitch:
			showDialog(R.id.tzt_ic_screenswitch);
			break;
		case R.id.tzt_il_agencytransaction:
			onTradeFeature();
			break;
		case R.id.tzt_il_revocation:
			openBoard();
			break;
		case R.id.tzt_il_index:
			openIndex();
			break;
		case R.id.tzt_il_priv:
			doPrevPage();
			break;
		case R.id.tzt_il_next:
			doNextPage();
			break;
		case R.id.tzt_il_refresh:
			doRefresh();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
