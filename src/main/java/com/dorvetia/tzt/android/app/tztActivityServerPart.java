/*
 * Shows a small centred window with a phone button and a return button. It sets the tzt_kefubtn
 * layout, labels the phone button with the company phone string and attaches the click listeners.
 * It then centres the window and sizes it to full screen width.
 */
package com.dorvetia.tzt.android.app;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;

public class tztActivityServerPart extends tztActivityBase
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 先设置一次
		setContentView(R.layout.tzt_kefubtn);

		LayoutInflater tabLayoutInflater = getLayoutInflater();
		View view = tabLayoutInflater.inflate(R.layout.tzt_kefubtn, null);

		view.setBackgroundColor(Color.TRANSPARENT);
		
		// 声名子控件
		Button phoneCallBtn = (Button) findViewById(R.id.tztphonebtn);
		Button phonecallReturnBtn = (Button) findViewById(R.id.tztphonebtnreturn);
		
		// The label comes from the string resources.
		phoneCallBtn.setText(getResources().getString(R.string.tzt_CompanyInfo_Phone));

		// 电话按钮
		phoneCallBtn.setOnClickListener(new ServerPartNoOpClickListener(this));
		// 返回按钮
		phonecallReturnBtn.setOnClickListener(new ServerPartFinishClickListener(this));
		
		getWindow().setGravity(Gravity.CENTER);
		// Height is 250/480 of the screen, e.g. 800 gives 800*250/480 = 416; multiplying first
		// avoids truncating the ratio to zero.
		getWindow().setLayout(AppConfig.screenWidth, AppConfig.screenHeight
					* 250 / 480);

	}

}
