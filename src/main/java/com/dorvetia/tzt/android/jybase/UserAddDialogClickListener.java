/*
 * Handles the confirm and return buttons of a dialog that adds a host or a port to
 * activity.config. Which of the two is added is decided by comparing the dialog title with the
 * tzt_addservice and tzt_addduankou strings, so confirm does nothing unless the title equals one
 * of them exactly. A valid, successfully added entry closes the dialog and sets the static
 * hasPendingAdd flag; every failure keeps the dialog open and shows a toast. The entered text is
 * kept in the static newHost or newPort field.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.Toast;

import com.dorvetia.R;

class UserAddDialogClickListener implements View.OnClickListener {
	final tztActivityUserAddDialog activity;

	UserAddDialogClickListener(tztActivityUserAddDialog context) {
		activity = context;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tzt_adddialog_click:
			String title = activity.titleText.getText().toString();

			String titleService = activity.getResources().getString(R.string.tzt_addservice);
			String titleDuankou = activity.getResources().getString(R.string.tzt_addduankou);
			String faild = activity.getResources().getString(R.string.tzt_addfaild);

			// Host case: isValidHost gates the add. addEntry then gets the type letter H, the same
			// prefix UserDeleteClickListener reads from row tags.
			if (title.compareTo(titleService) == 0) {
				tztActivityUserAddDialog.newHost = activity.inputText.getText().toString();
				if (activity.config.isValidHost(tztActivityUserAddDialog.newHost)) {
					if (activity.config.addEntry("H", tztActivityUserAddDialog.newHost)) {
						activity.finish();
						tztActivityUserAddDialog.hasPendingAdd = true;
					} else {
						// Shows only the first four characters of the tzt_addfaild text, so that
						// string must be at least four characters long or substring throws.
						Toast.makeText(activity, faild.substring(0, 4), Toast.LENGTH_LONG).show();
					}
				} else {
					String faildFormat = activity.getResources().getString(R.string.tzt_addfaildformat);
					String faildycz = activity.getResources().getString(R.string.tzt_addfaildycz);
					// For empty input, the toast is just the failure text, since String.valueOf of
					// the empty input adds nothing.
					if (tztActivityUserAddDialog.newHost == null || tztActivityUserAddDialog.newHost.length() == 0) {
						Toast.makeText(activity,
								new StringBuilder(String.valueOf(tztActivityUserAddDialog.newHost))
										.append(faild).toString(), Toast.LENGTH_LONG).show();
					} else if (0 < activity.config.hosts.size()) {
						// The message depends on whether the input equals the first stored host. A
						// differing value reports 已存在 or a format failure, and an equal one
						// appends tzt_addfaildycz. With no stored hosts, no toast appears.
						if (tztActivityUserAddDialog.newHost.compareTo((String) activity.config.hosts.get(0)) != 0)
							Toast.makeText(
									activity,
									new StringBuilder(String.valueOf(tztActivityUserAddDialog.newHost)).append("已存在")
											.append("或").append(faildFormat).toString(), Toast.LENGTH_LONG).show();
						else
							Toast.makeText(activity,
									new StringBuilder(String.valueOf(tztActivityUserAddDialog.newHost)).append(faildycz).toString(),
									Toast.LENGTH_LONG).show();
					}
				}
			}
			// The port case repeats the host case with isValidPort, type letter P and the ports
			// list. Both title checks run independently of each other.
			if (title.compareTo(titleDuankou) == 0) {
				tztActivityUserAddDialog.newPort = activity.inputText.getText().toString();
				if (activity.config.isValidPort(tztActivityUserAddDialog.newPort)) {
					if (activity.config.addEntry("P", tztActivityUserAddDialog.newPort)) {
						activity.finish();
						tztActivityUserAddDialog.hasPendingAdd = true;
					} else {
						// Same four-character prefix of tzt_addfaild as in the host case.
						Toast.makeText(activity, faild.substring(0, 4), Toast.LENGTH_LONG).show();
					}
				} else {
					String faildFormat = activity.getResources().getString(R.string.tzt_addfaildformat);
					String faildycz = activity.getResources().getString(R.string.tzt_addfaildycz);
					if (tztActivityUserAddDialog.newPort == null || tztActivityUserAddDialog.newPort.length() == 0) {
						Toast.makeText(activity,
								new StringBuilder(String.valueOf(tztActivityUserAddDialog.newPort))
										.append(faild).toString(), Toast.LENGTH_LONG).show();
					} else if (0 < activity.config.ports.size()) {
						if (tztActivityUserAddDialog.newPort.compareTo((String) activity.config.ports.get(0)) != 0)
							Toast.makeText(activity,
									new StringBuilder(String.valueOf(tztActivityUserAddDialog.newPort)).append("已存在")
											.append("或").append(faildFormat).toString(), Toast.LENGTH_LONG).show();
						else
							Toast.makeText(activity,
									new StringBuilder(String.valueOf(tztActivityUserAddDialog.newPort)).append(faildycz)
											.toString(), Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		// Return closes the dialog and clears hasPendingAdd, so a cancelled dialog leaves no
		// pending addition flagged.
		case R.id.tzt_adddialog_return:
			activity.finish();
			tztActivityUserAddDialog.hasPendingAdd = false;
			break;
		default:
			break;
		}
	}
}
