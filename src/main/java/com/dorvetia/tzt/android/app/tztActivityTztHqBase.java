/*
 * Gives quote screens shared menu, toolbar and chooser handling, and hands the data work to
 * subclass hooks. getIndexLists and the two selected-name getters feed the indicator and period
 * chooser. doLarger and doSmaller pass a function number to sendRequest, doRefresh calls
 * refreshData, and replies arrive in onPacket. Menu items go to the open and trade methods of the
 * dialog base class. onPrepareOptionsMenu shows only the watch-list action that applies to the
 * current stock. onProgressTimeout recovers the shared quote connection held in AppConfig.
 */
package com.dorvetia.tzt.android.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.TradeParams;
import com.dorvetia.tzt.android.chart.StockListManager;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.PacketListener;
import com.dorvetia.tzt.android.net.StatusWord;
import com.dorvetia.tzt.android.net.ToolbarAction;
import com.dorvetia.tzt.android.protocol.CodeName;
import com.dorvetia.tzt.android.protocol.ReplyHead;

import java.util.ArrayList;

/**
 * Shared base for quote screens. activityKind picks the menu and toolbar: 3401 gets the trend
 * menu, 3402 the tech menu and index spinners, and 3418 or 3419 the newprice menu. 3438 gets only
 * a Back button.
 */
public class tztActivityTztHqBase extends tztActivityBaseDialog implements PacketListener
{
	/**
	 * Replaced each time the chooser popup or dialog is built for a 3402 screen; other kinds leave
	 * them as they are.
	 */
	ArrayAdapter indicatorAdapter = null;
	ArrayAdapter periodAdapter = null;
	
	/**
	 * Holds the chooser popup now on screen, if any; showCycleIndexPopup dismisses it before it is
	 * overwritten.
	 */
	PopupWindow cycleIndexPopup = null;
	
	/** Set by TztActivityStack.showJyMessage just before it posts a message to this screen. */
	public boolean replyMsg = false;
	public boolean alertMsg = false;
	
	/**
	 * Subclasses return a list holding two lists of index names. Element 0 fills the indicator spinner
	 * and element 1 the period spinner.
	 */
	protected ArrayList getIndexLists()
	{
		//子类在此获得指标列表
		return null;
	}
	
	/**
	 * The name returned here is looked up in list 0 to preselect the indicator spinner. When nothing matches,
	 * the first entry is selected.
	 */
	protected String getSelectedIndicatorName()
	{
		//child class must override this method
		return "";
	}
	
	/**
	 * The name returned here is looked up in list 1 to preselect the period spinner, and the first
	 * entry is used when nothing matches.
	 */
	protected String getSelectedPeriodName()
	{
		//child class must override this method
		return "";
	}
	
	/**
	 * Receives the function number to request; doLarger and doSmaller both send through here.
	 */
	protected void sendRequest(short funcNo)
	{
		//子类中来实际处理
	}
	
	protected void onSymbolChanged(String symbol)
	{
		//子类中来实际处理
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Clears the shared AppConfig.errorCode each time a quote screen is created, so a code set
		// earlier is gone when this screen starts.
		int ii = AppConfig.errorCode;
		AppConfig.errorCode = 0;
	}

	/**
	 * Builds the indicator and period chooser as a PopupWindow centred over tzttechlayout. Only
	 * 3402 screens fill and preselect the spinners here; on other kinds the spinners get no
	 * adapter. OK and Cancel go to listener objects built around this activity.
	 */
	private void showCycleIndexPopup()
	{
		LayoutInflater cyclein = LayoutInflater.from(this);
		View cycleinView = cyclein.inflate(R.layout.tzt_tech_cycleindex_spinner, null);
        Spinner indicatorSpinner = (Spinner) cycleinView.findViewById(R.id.tzt_ci_spinner1);
        Spinner periodSpinner = (Spinner) cycleinView.findViewById(R.id.tzt_ci_spinner2);
        Button ok = (Button)cycleinView.findViewById(R.id.tzt_ci_button_ok);
        Button cancel = (Button)cycleinView.findViewById(R.id.tzt_ci_button_cancel);
        TextView indicatorText = (TextView)cycleinView.findViewById(R.id.tzt_ci_text1);
        TextView periodText = (TextView)cycleinView.findViewById(R.id.tzt_ci_text2);
        
        // Clears the label backgrounds; on a light theme the labels get dark grey text, and on a
        // dark theme the whole panel gets a dark grey background instead.
        indicatorText.setBackgroundDrawable(null);
        periodText.setBackgroundDrawable(null);
        
        if (AppConfig.blackBackground)
        {
        	cycleinView.setBackgroundColor(Color.DKGRAY);
        }
        else
        {
        	indicatorText.setTextColor(Color.DKGRAY);
        	periodText.setTextColor(Color.DKGRAY);	
        }

        // Popup height is 600 px, or 280 on a 320x480 screen. Width is always screenWidth - 30,
        // which is 290 on a 320-wide screen.
        int ah = 600;
        if (AppConfig.screenHeight == 480 && AppConfig.screenWidth == 320)
        {
        	ah = 280;
        	
        	indicatorText.setBackgroundDrawable(null);
            periodText.setBackgroundDrawable(null);
        }
        
        if (activityKind == 3402)
        {
        	// getIndexLists returns null by default; then neither spinner gets an adapter and the
        	// preselection step below is skipped.
        	ArrayList alArrays = getIndexLists();
        	if(alArrays != null)
        	{
        		
                ArrayList indicatorNames = (ArrayList) alArrays.get(0);
                // Each adapter uses the inherited spinnerItemLayout for the closed spinner and the
                // platform's standard drop-down row for the open list.
                indicatorAdapter = new ArrayAdapter(this, spinnerItemLayout, indicatorNames);
                indicatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                indicatorSpinner.setAdapter(indicatorAdapter);

                ArrayList periodNames = (ArrayList) alArrays.get(1);
                periodAdapter = new ArrayAdapter(this, spinnerItemLayout, periodNames);
                periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                periodSpinner.setAdapter(periodAdapter);
        	}
        	
        	if (alArrays != null)
        	{
        	ArrayList indicatorNames = (ArrayList) alArrays.get(0);
        	ArrayList periodNames = (ArrayList) alArrays.get(1);
        	
        	int indicatorIndex = 0;
        	int periodIndex = 0;
        	
        	// Linear search for the current name. If nothing matches, the loop ends at size() and
        	// the index drops back to 0. Example: with list [A, B, C] and "D" selected, indicatorIndex ends
        	// at 3 and is reset to 0.
        	for (indicatorIndex = 0; indicatorIndex < indicatorNames.size(); indicatorIndex++)
        	{
        		// compareTo == 0 is an exact, case-sensitive match, and each element is cast to
        		// String.
        		if (((String)indicatorNames.get(indicatorIndex)).compareTo(this.getSelectedIndicatorName()) == 0)
        		{
        			break;
        		}
        	}
        	if (indicatorIndex >= indicatorNames.size())
        	{
        		indicatorIndex = 0;
        	}
        	
        	// Same search for the period list; an empty list or no match leaves index 0.
        	for (periodIndex = 0; periodIndex < periodNames.size(); periodIndex++)
        	{
        		if (((String)periodNames.get(periodIndex)).compareTo(this.getSelectedPeriodName()) == 0)
        		{
        			break;
        		}
        	}
        	if (periodIndex >= periodNames.size())
        	{
        		periodIndex = 0;
        	}
        	
        	indicatorSpinner.setSelection(indicatorIndex);
        	periodSpinner.setSelection(periodIndex);
        	}
        	
        }
        
        // The OK listener gets both spinners, so it works with the selections made in this popup.
        ok.setOnClickListener(new TztHqBaseConfirmClickListener(this, indicatorSpinner, periodSpinner));
        
        cancel.setOnClickListener(new TztHqBaseDismissClickListener(this));
	
        // The field is about to be overwritten; a popup still showing is dismissed first, so it
        // does not stay on screen with nothing referring to it.
        if (cycleIndexPopup != null && cycleIndexPopup.isShowing())
        {
        	cycleIndexPopup.dismiss();
        }
        cycleIndexPopup = new PopupWindow(cycleinView, AppConfig.screenWidth - 30, ah);
        cycleIndexPopup.showAtLocation(
                (LinearLayout) findViewById(R.id.tzttechlayout), 
                Gravity.CENTER, 0, 0);
	}
	
	@Override
    protected void showOptionsMenu()
	{
		// After the parent prepares the menu, runs the action of the tzt_ab_options item as though
		// the user had chosen it, with flags 0.
		super.showOptionsMenu();
		optionsMenu.performIdentifierAction(R.id.tzt_ab_options, 0);
	}
	
	/** @defgroup 工具栏操作
      @{**/	

	/** zoomin(),zoomout() 分别对应放大、缩小 */
	@Override
	protected void doLarger()
	{
		// Zoom in sends 1654 and zoom out sends 1655; sendRequest does nothing in this class, so a
		// screen without an override ignores both.
		sendRequest((short) 1654);
	}
	
	@Override
	protected void doSmaller()
	{
		sendRequest((short) 1655);
	}
	
	/** doRefresh() 对应刷新，doRefresh()与refreshData分别处理 */
	public void refreshData()
	{
		//child class can override this method
	}
	@Override
	public void doRefresh()
	{
		// doRefresh only delegates, so subclasses override refreshData alone.
		refreshData();
	}
	
	public void onStockChanged()
	{
		//此函数在股票改变的时候被调用
	}
	public void onPeriodChanged()
	{
		//此函数在周期改变时被调用
	}
	
	/**
	 * Recovers a stalled quote request. It reconnects the shared quote connection, waits one
	 * second, then resends the last unanswered request, or a keep-alive when none is pending.
	 */
	@Override
    public void onProgressTimeout()
    {
        //disconnect current connection
        AppConfig.reconnectQuote();
        
        //wait for 1 second
        try
        {
            // Blocks the calling thread for one second. An interrupt only cuts the wait short; it
            // is printed, and the resend still happens.
            Thread.sleep(1000);
        }
        catch(InterruptedException ie)
        {
            ie.printStackTrace();
        }
        
        //重发未完成的请求，没有则发送默认请求
        if (AppConfig.quoteConnection.lastSentData != null)
        {
            AppConfig.quoteConnection.sendBytes(
            		AppConfig.quoteConnection.lastSentData, 
            		AppConfig.quoteConnection.lastSentData.length);
            // Cleared after the resend, so a second timeout with no new request sends a keep-alive
            // instead of the same bytes again.
            AppConfig.quoteConnection.lastSentData = null;
        }
        else
        {
            // With nothing pending, a keep-alive still exercises the new connection.
            AppConfig.quoteConnection.sendKeepAlive();
        }
    }
	
    /**
     * Empty hook for decoded stock data; subclasses supply the handling.
     */
    public void onReceivePacket(CodeName data)
    {
    }
    
    /**
     * Report data has arrived in the panel that holds this screen; the report table loads it.
     */
    public void loadReportData()
    {
    }
    
	/**
	 * Receives the raw reply bytes, the parsed reply header and a length; this class ignores them.
	 */
	@Override
	public void onPacket(byte[] data, ReplyHead status, int len)
    {
    	//由子类重载处理数据
    } 

	/** 根据activityKind确定工具栏显示哪些按钮 */
	@Override
	protected void refreshToolbar()
	{	
		// Every kind except 3438 gets Option at position 1, Refresh at 3 and Back at 6. A 3438
		// screen gets Back at position 1.
		if(activityKind!=3438)
		{
			setToolbarButton("选项", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_OPTION);
        	setToolbarButton("刷新", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_REFRESH);
        	setToolbarButton("返回", ToolbarAction.TZTTBAR_LOCATION_6, ToolbarAction.TZTTBAR_ACTION_BACK);
		}else{
		  	setToolbarButton("返回", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_BACK);
		}
		// Kind-specific buttons fill positions 2 to 4. For 3401, 3402, 3418 and 3419, position 3
		// is set again after Refresh (Order, or Larger on 3402). For example, a 3401 screen sets
		// K-line, Order and F10 at 2, 3 and 4.
		if (activityKind == 3401)
        {
    		setToolbarButton("K线", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_TECH);

        	setToolbarButton("下单", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_ORDERS);
        	setToolbarButton("F10", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_F10);
        }
        else if (activityKind == 3402)
        {
    		setToolbarButton("分时", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_TREND);
    		setToolbarButton("放大", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_LARGER);
    		setToolbarButton("缩小", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_SMALLER);
       }
        else if (activityKind == 3418 || activityKind == 3419)
        {
        	setToolbarButton("分时", ToolbarAction.TZTTBAR_LOCATION_2, ToolbarAction.TZTTBAR_ACTION_TREND);
        	setToolbarButton("下单", ToolbarAction.TZTTBAR_LOCATION_3, ToolbarAction.TZTTBAR_ACTION_ORDERS);
        	setToolbarButton("F10", ToolbarAction.TZTTBAR_LOCATION_4, ToolbarAction.TZTTBAR_ACTION_F10);
        }
		// Called once, after every button is set.
		updateToolbar();
	}

	/**
	 * Builds an AlertDialog version of the indicator and period chooser for tzt_ab_cycleindex;
	 * every other id goes to the parent.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
        switch(id) 
        {
            case R.id.tzt_ab_cycleindex:
                LayoutInflater cyclein = LayoutInflater.from(this);
        		View cycleinView = cyclein.inflate(R.layout.tzt_tech_cycleindex_spinner, null);
                final Spinner indicatorSpinner = (Spinner) cycleinView.findViewById(R.id.tzt_ci_spinner1);
                final Spinner periodSpinner = (Spinner) cycleinView.findViewById(R.id.tzt_ci_spinner2);
                TextView indicatorText = (TextView)cycleinView.findViewById(R.id.tzt_ci_text1);
                TextView periodText = (TextView)cycleinView.findViewById(R.id.tzt_ci_text2);
                
                // Fills and preselects the spinners the same way showCycleIndexPopup does; other
                // kinds get empty spinners.
                if (activityKind == 3402)
                {
                	ArrayList alArrays = getIndexLists();
                	if(alArrays != null)
                	{
                		
                        ArrayList indicatorNames = (ArrayList) alArrays.get(0);
                        indicatorAdapter = new ArrayAdapter(this, spinnerItemLayout, indicatorNames);
                        indicatorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        indicatorSpinner.setAdapter(indicatorAdapter);

                        ArrayList periodNames = (ArrayList) alArrays.get(1);
                        periodAdapter = new ArrayAdapter(this, spinnerItemLayout, periodNames);
                        periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        periodSpinner.setAdapter(periodAdapter);
                	}
                	
                	ArrayList indicatorNames = (ArrayList) alArrays.get(0);
                	ArrayList periodNames = (ArrayList) alArrays.get(1);
                	
                	int indicatorIndex = 0;
                	int periodIndex = 0;
                	
                	for (indicatorIndex = 0; indicatorIndex < indicatorNames.size(); indicatorIndex++)
                	{
                		if (((String)indicatorNames.get(indicatorIndex)).compareTo(this.getSelectedIndicatorName()) == 0)
                		{
                			break;
                		}
                	}
                	if (indicatorIndex >= indicatorNames.size())
                	{
                		indicatorIndex = 0;
                	}
                	
                	for (periodIndex = 0; periodIndex < periodNames.size(); periodIndex++)
                	{
                		if (((String)periodNames.get(periodIndex)).compareTo(this.getSelectedPeriodName()) == 0)
                		{
                			break;
                		}
                	}
                	if (periodIndex >= periodNames.size())
                	{
                		periodIndex = 0;
                	}
                	
                	indicatorSpinner.setSelection(indicatorIndex);
                	periodSpinner.setSelection(periodIndex);
                	
                }
                // Unlike the popup, this clears the label backgrounds only on a light theme.
                if(!AppConfig.blackBackground)
                {	
                    indicatorText.setBackgroundDrawable(null);
                    periodText.setBackgroundDrawable(null);
                }
                
                // The OK listener here gets only the activity, not the spinners; Cancel has its
                // own listener.
                dialog = new AlertDialog.Builder(this)
                    .setTitle("请选择指标和周期")
                    .setView(cycleinView)
                    .setPositiveButton("确定", new TztHqBaseNoOpClickListener(this))
                    .setNegativeButton("取消", new TztHqBaseCancelClickListener(this))
                    .create();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
        MenuInflater menuInflater = getMenuInflater();
        
		// Only these activityKind values add items here; other screens add none before the base
		// class runs.
		if (activityKind == 3401)
        {
        	menuInflater.inflate(R.menu.tztactivitytztbasemenu_trend, menu);
        }
        else if (activityKind == 3402)
        {
        	menuInflater.inflate(R.menu.tztactivitytztbasemenu_tech, menu);
        }
        else if (activityKind == 3418 || activityKind == 3419)
        {
        	menuInflater.inflate(R.menu.tztactivitytztbasemenu_newprice, menu);
        }
        
        // The parent runs after the kind-specific menu is inflated, and its result is returned.
        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Each item id maps to one action. tzt_ab_stockentrust and tzt_ab_orders both call
		// onTradeFeature, tzt_ab_tech calls openRank and tzt_ab_trend calls openQuote. Ids not
		// listed only reach the parent.
		int id = item.getItemId();
		
        switch (id)
        {
            case R.id.tzt_ab_selfstock:
                openSearch();
                break;
            case R.id.tzt_ab_inselfstock:
                confirmAddStock();
                break;
            case R.id.tzt_ab_outselfstock:
                confirmDelStock();
                break;
            case R.id.tzt_ab_cycleindex:
                // The menu opens the popup form of the chooser, not the dialog built in
                // onCreateDialog.
                showCycleIndexPopup();
                break;
            case R.id.tzt_ab_screenswitch:
                showDialog(R.id.tzt_ab_screenswitch);
                break;
            case R.id.tzt_ab_agencytransaction:
                openNews();
                break;
            case R.id.tzt_ab_revocation:
                openBoard();
                break;
            case R.id.tzt_ab_stockentrust:
                onTradeFeature();
                break;
            case R.id.tzt_ab_index:
                openIndex();
                break;
            case R.id.tzt_ab_tech:
                openRank();
                break;
            case R.id.tzt_ab_orders:
                onTradeFeature();
                break;
            case R.id.tzt_ab_f10:
                openF10();
                break;
            case R.id.tzt_ab_trend:
                openQuote();
                break;
            case R.id.tzt_ab_big:
                this.doLarger();
                break;
            case R.id.tzt_ab_small:
                this.doSmaller();
                break;
            case R.id.tzt_ab_refresh:
                doRefresh();
                break;
        }
        // The parent is called for every item, whether or not it was handled above, and its result
        // is returned.
        return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// Slot 0 holds the watch-list item to hide, and slot 1 the screen-switch item when it
		// should be hidden.
		MenuItem menuItems[] = new MenuItem[2];
		MenuItem shownItem;
		
		// If the stock is already in the list, "add" is hidden and "remove" shown; otherwise, and
		// also when pageData is null, the reverse.
		if (pageData != null && StockListManager.containsStock(pageData))
		{
			menuItems[0] = menu.findItem(R.id.tzt_ab_inselfstock);
			shownItem = menu.findItem(R.id.tzt_ab_outselfstock);
		}
		else
		{
			menuItems[0] = menu.findItem(R.id.tzt_ab_outselfstock);
			shownItem = menu.findItem(R.id.tzt_ab_inselfstock);
		}
		
		// The screen switch is hidden only for codes that StatusWord marks as special blocks.
		if (pageData != null && StatusWord.isSpecialBlock(pageData.header.code))
		{
			menuItems[1] = menu.findItem(R.id.tzt_ab_screenswitch);
		}
		
		// The index item is disabled only outside special func mode, and only when TradeParams
		// holds a request.
		if (!TradeParams.isSpecialFunc)
        {
            if (TradeParams.request != null)
            {
            	MenuItem indexItem = menu.findItem(R.id.tzt_ab_index);
            	if (indexItem != null) indexItem.setEnabled(false);
            }
        }
    	
    	// findItem returns null when the inflated menu lacks an item, so each slot is null-checked
    	// before it is hidden and disabled.
    	for (int i = 0; i < menuItems.length; i++)
    	{
    		if (menuItems[i] != null)
    		{
    			menuItems[i].setEnabled(false);
    			menuItems[i].setVisible(false);
    		}
    	}
    	
    	// The chosen watch-list item is enabled and shown again, undoing any earlier hiding.
    	if (shownItem != null)
    	{
    		shownItem.setEnabled(true);
    		shownItem.setVisible(true);
    	}
    	
        return super.onPrepareOptionsMenu(menu);
	}
}
