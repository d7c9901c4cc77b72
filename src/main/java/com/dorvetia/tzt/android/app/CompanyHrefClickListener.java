/*
 * Click listener that opens the company link, a URI read from string resources, through a system
 * VIEW intent.
 */
package com.dorvetia.tzt.android.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorvetia.R;

class CompanyHrefClickListener implements View.OnClickListener {
	final tztActivityAbout activity;

	CompanyHrefClickListener(final tztActivityAbout paramActivity) {

		activity = paramActivity;
	}

	public void onClick(View v) {
		Uri companyHrefUri = Uri.parse(activity.getResources().getString(R.string.tzt_CompanyInfo_HrefUrl));
		Intent companyHrefIntent = new Intent("android.intent.action.VIEW", companyHrefUri);
		// If no installed app can view this URI, startActivity throws ActivityNotFoundException.
		activity.startActivity(companyHrefIntent);
	}
}
