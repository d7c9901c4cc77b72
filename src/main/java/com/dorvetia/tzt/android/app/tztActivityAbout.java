/*
 * About screen that loads the tzt_infoabout layout, shows the app version and build tag, and wires
 * the phone and company-link views to click listeners.
 */
package com.dorvetia.tzt.android.app;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.jybase.JyInfo;

public class tztActivityAbout extends tztActivityBaseDialog {
	TextView phoneText;
	TextView emailText;
	private TextView hrefText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tzt_infoabout);
		initLayout();
		hrefText = (Button) findViewById(R.id.tzt_companyinfo_href_text);
		emailText = null;
		// Unlike the version views, the phone and href views are used without null checks, so the
		// layout must contain both.
		phoneText = (Button) findViewById(R.id.tzt_companyinfo_phone_text);
		// 设置按钮点击事件
		phoneText.setOnClickListener(new AboutPhoneClickListener(this));
		if (null != emailText) {
			emailText.setOnClickListener(new AboutEmailClickListener(this));
		}
		// Version and build-tag views are optional in the layout; each is filled only when
		// findViewById returns it.
		TextView versionText = (TextView) findViewById(R.id.tzt_CompanyInfo_NameNum);
		if (null != versionText) {
			versionText.setText(AppConfig.appVersion);
		}
		String InDateStr = JyInfo.buildTag;
		TextView InDateText = (TextView) findViewById(R.id.tzt_CompanyInfo_InNameNum);
		if (null != InDateText) {
			InDateText.setText(InDateStr);
		}
		hrefText.setText(getResources().getString(R.string.tzt_CompanyInfo_Href));
		hrefText.setOnClickListener(new CompanyHrefClickListener(this));
	}
}
