/*
 * Turns a choice in the rank dialog into a menu action on the table's reportModel. The tapped
 * index selects an entry of rankItems. If that RankItem's action code is one of the twelve values
 * 1741 to 1752, the code is passed unchanged to onMenuAction.
 */
package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

class RankDialogClickListener implements DialogInterface.OnClickListener {
	final tztActivityReportTable table;

	RankDialogClickListener(tztActivityReportTable outerTable) {
		table = outerTable;
	}

	public void onClick(DialogInterface dialog, int id) {
		// With no reportModel, the choice is ignored.
		if (null != table.reportModel) {
			// rankItems must hold its entries in the dialog's order, because the dialog index is
			// used directly.
			int iItem = ((RankItem) table.rankItems.get(id)).action;

			// Any other action code passes through the switch with no effect.
			switch (iItem) {
			case 1741:
				table.reportModel
						.onMenuAction(1741);
				break;
			case 1742:
				table.reportModel
						.onMenuAction(1742);
				break;
			case 1743:
				table.reportModel
						.onMenuAction(1743);
				break;
			case 1744:
				table.reportModel
						.onMenuAction(1744);
				break;
			case 1745:
				table.reportModel
						.onMenuAction(1745);
				break;
			case 1746:
				table.reportModel
						.onMenuAction(1746);
				break;
			case 1747:
				table.reportModel
						.onMenuAction(1747);
				break;
			case 1748:
				table.reportModel
						.onMenuAction(1748);
				break;
			case 1749:
				table.reportModel
						.onMenuAction(1749);
				break;
			case 1750:
				table.reportModel
						.onMenuAction(1750);
				break;
			case 1751:
				table.reportModel
						.onMenuAction(1751);
				break;
			case 1752:
				table.reportModel
						.onMenuAction(1752);
				break;
			}
		}
	}
}
