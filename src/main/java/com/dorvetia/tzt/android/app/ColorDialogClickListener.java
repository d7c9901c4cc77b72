/*
 * Handles the two buttons of the RGB color dialog. Confirm stores the dialog's current color as
 * CSV in the shared palette, under the key passed in the intent's "textview" extra, and then
 * closes the dialog. Cancel only closes it.
 */
package com.dorvetia.tzt.android.app;

import android.view.View;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;
import com.dorvetia.tzt.android.net.RgbColor;

class ColorDialogClickListener implements View.OnClickListener {
	final ColorDialogRGBText dialog;

	ColorDialogClickListener(ColorDialogRGBText dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tzt_seekbarclick:
			String seekbarview = dialog.getIntent().getStringExtra("textview");
			RgbColor colorTemp = new RgbColor(dialog.rgbColor);
			AppConfig.settings.palette.putString(seekbarview, colorTemp.toCsv());
			dialog.finish();
			break;
		case R.id.tzt_seekbarreturn:
			dialog.finish();
			break;
		default:
			break;
		}
	}
}
