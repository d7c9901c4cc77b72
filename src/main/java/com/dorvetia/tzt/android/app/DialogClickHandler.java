package com.dorvetia.tzt.android.app;

import android.content.DialogInterface;

/**
 * Maps list positions 0 to 4 to details, trend, tech, F10 and more. Any other position does
 * nothing.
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
            	this.dialog.showDetails();
            	break;
            case 1:
            	this.dialog.showTrend();
            	break;
            case 2:
            	this.dialog.showTech();
            	break;
            case 3:
                this.dialog.showF10();
                break;
            case 4:
            	this.dialog.showMore();
            	break;
        }
    }
}
