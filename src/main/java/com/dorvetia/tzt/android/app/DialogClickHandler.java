package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

/**
 * Maps list positions 0 to 4 to the price board, trend, tech, F10 and details, as the screen-switch list names
 * them: openInfo's 3419 opens the price board and openTrend's 3418 the details. Any other position does nothing.
 */
class DialogClickHandler implements DialogInterface.OnClickListener 
{
    final tztActivityBaseDialog dialog;
    
	DialogClickHandler(tztActivityBaseDialog d)
	{
	    dialog = d;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
    {
        switch (which) 
        {
            case 0:
            	this.dialog.openInfo();
            	break;
            case 1:
            	this.dialog.openQuote();
            	break;
            case 2:
            	this.dialog.openRank();
            	break;
            case 3:
                this.dialog.openF10();
                break;
            case 4:
            	this.dialog.openTrend();
            	break;
        }
    }
}
