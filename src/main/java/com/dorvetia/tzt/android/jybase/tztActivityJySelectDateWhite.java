/*
 * Date-range picker screen that starts with a range from 30 days ago to today, shows both dates as
 * yyyy-MM-dd labels and opens a DatePickerDialog from each label. onCreateDialog reads the begin
 * and end fields (id 0 for begin, 1 for end), while beginDate and endDate hold the same dates as
 * yyyymmdd integers. doConfirm checks that begin is not after end, then passes the range to the
 * PagedQuery returned by MessageRouter.stockState and reloads it.
 */
package com.dorvetia.tzt.android.jybase;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.ToolbarAction;

import java.util.Calendar;

public class tztActivityJySelectDateWhite extends tztActivityjyBase 
{	
	TextView beginDateView;
	TextView endDateView;
	
	int beginYear;
	int beginMonth;
	int beginDay;
	
	int endYear;
	int endMonth;
	int endDay;
	
	// yyyymmdd
	int beginDate;
	int endDate;
	
	/**
	 * Scratch date read by showDate; all three fields must be set before each call, as onCreate
	 * does for begin and then end.
	 */
	int selYear;
	int selMonth;
	int selDay;

	private DatePickerDialog.OnDateSetListener beginDateListener = new SelectDateStartListener(this);
	
	private DatePickerDialog.OnDateSetListener endDateListener = new SelectDateEndListener(this);
	
	/**
	 * Example: selMonth 8 and selDay 3 give month "09" and day "03".
	 */
	void showDate(TextView view)
	{
		view.setText(new StringBuilder()
		// Month is 0 based so add 1
					.append(selYear).append("-")
					.append(twoDigits(selMonth + 1))
					.append("-")
					.append(twoDigits(selDay)));
	}
	
	private String twoDigits(int n) 
	{
		return (n < 10) ? "0" + String.valueOf(n) : String.valueOf(n);
	}
	
    protected void doConfirm()
    {
    	// Nothing is sent when the range is reversed or no PagedQuery is current.
    	if (validateRange())
    	{
    		PagedQuery controller = MessageRouter.stockState.getRequest();
    		if (controller != null)
    		{
    			controller.setRange(beginDate, endDate);
    			controller.reload();
    		}
    	}
    }
    
    boolean validateRange() {
        // Year, month and day occupy ever less significant digits, so comparing the yyyymmdd
        // integers gives calendar order; equal dates pass.
        if (beginDate>endDate) {
            showInfo("结束日期不能小于开始日期!");
            return false;
        }
        return true;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		activityKind = getIntent().getIntExtra("tztActivityKind", 0);
		
		setContentView(R.layout.tzt_jyqueryselectdate);
		
		bindToolbarViews();
		setToolbarButton("确定", ToolbarAction.TZTTBAR_LOCATION_1, ToolbarAction.TZTTBAR_ACTION_YES);
		
		final Calendar c = Calendar.getInstance();
		final Calendar d = Calendar.getInstance();
		// Calendar.add rolls month and year over as needed, so the default range spans 30 days
		// ending today.
		d.add(Calendar.DAY_OF_MONTH, -30);
		
		endYear = c.get(Calendar.YEAR);
		endMonth = c.get(Calendar.MONTH);
		endDay = c.get(Calendar.DAY_OF_MONTH);
		
		// Calendar.MONTH is 0-based, hence the +1 when packing yyyymmdd.
		endDate = 10000*endYear + (endMonth+1)*100 + endDay;
		
		beginYear = d.get(Calendar.YEAR);
		beginMonth = d.get(Calendar.MONTH);
		beginDay = d.get(Calendar.DAY_OF_MONTH);
		
		beginDate = 10000*beginYear + (beginMonth+1)*100 + beginDay;
		
		beginDateView = (TextView) findViewById(R.id.tztbeginDatePickerwhite);
		endDateView = (TextView) findViewById(R.id.tztendDatePickerwhite);
		
		beginDateView.setOnClickListener(new SelectDateStartClickListener(this));
		endDateView.setOnClickListener(new SelectDateEndClickListener(this));
		
		// showDate reads only the sel fields, so they are loaded with the begin values, shown,
		// then reloaded with the end values.
		selYear = beginYear;
		selMonth = beginMonth;
		selDay = beginDay;
		
		showDate(beginDateView);
		
		selYear = endYear;
		selMonth = endMonth;
		selDay = endDay;
		
		showDate(endDateView);
		
		handleRefreshAction();
    }
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
    	Dialog dlg = null;
    	
    	switch (id)
    	{
    		// Ids 0 and 1 open on the stored begin and end dates; any other id goes to the base
    		// activity.
    		case 0:
    			dlg = new DatePickerDialog(this, beginDateListener, beginYear, beginMonth, beginDay);
    			break;
    		case 1:
    			dlg = new DatePickerDialog(this, endDateListener, endYear, endMonth, endDay);
    			break;
    		default:
    			dlg = super.onCreateDialog(id);
    			break;
    	}
    	
    	return dlg;
    }
}
