/*
 * Hosts the root grid screen: onCreate sets the kind (3400 by default), initialises the
 * tztViewRoot grid with this activity and stores the nine-cell name. onKeyDown uses both values.
 * On the first root screen, Back or Home asks to confirm logging out. Elsewhere any key forwards
 * message 3413.
 */
package com.dorvetia.tzt.android.app;

import android.os.Bundle;
import android.view.KeyEvent;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.MessageRouter;
import com.dorvetia.tzt.android.net.UiEvent;

public class tztActivityRoot extends tztActivityTztHqBase
{
	tztViewRoot gridView;
	String nineCellName = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tztrootactivity);

		activityKind = getIntent().getIntExtra("tztActivityKind", 3400);
		
		resetTitle();

		gridView = (tztViewRoot) this.findViewById(R.id.tztgridview);
		gridView.init(this);

		// Only read by onKeyDown to tell the first nine-cell screen from others.
		nineCellName = getIntent().getStringExtra("tztNineCell");
	}

	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A missing nine-cell name counts as the first screen.
		if (activityKind == 3400 && (nineCellName == null || nineCellName.contains("tztfirstnine_cell")))
		{
			if (keyCode == android.view.KeyEvent.KEYCODE_BACK || keyCode == android.view.KeyEvent.KEYCODE_HOME)
			{
				requestAction("确定退出程序？", 2, UiEvent.TActionLogOut);
			}
		}
		else
		{
			MessageRouter.forwardMessage((short)3413, 0, 0);
		}
		// Returning false leaves the key event unconsumed for default handling.
		return false;
	}
}
