/*
 * Lays out a grid of menu icons described by a '|'-separated setting. init picks the setting name
 * from the "tztNineCell" Intent extra, splits the setting, and reads column count, row count and a
 * show-text flag from its first three fields. Fields from index 3 on are drawable names, one per
 * cell. layoutCells sizes the spacing from the first icon and the screen, builds one adapter row
 * per cell, and attaches touch and click listeners. init must run first, because layoutCells uses
 * the activity it stores.
 */
package com.dorvetia.tzt.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class tztViewRoot extends GridView
{
    Activity activity = null;
    private boolean isLandscape = false;
    public int columnSpan = 1;
    
    int availableWidth = 0; 
    int availableHeight = 0;
    
    /**
     * Defaults that init resets each time before it reads the setting.
     */
    int rowCount = 3;
    int columnCount = 3;
    int showText = 1;
    int selectedIndex = -1;
    /** 0 lets the "tztwtmore" cell open "tztwtmoreif" when the fund account state is "0". */
    int state = 0;
    
    /**
     * Fields 0 to 2 hold layout numbers; cells start at index 3.
     */
    String[] imageNames = new String[0];
    
    public tztViewRoot(Context context)
    {
        super(context);
    }
    
    public tztViewRoot(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void layoutCells()
    {
        this.setFocusable(false);
        
        int width = AppConfig.screenWidth;
        int height = AppConfig.screenHeight;
        
        if (isLandscape)
        {
            // Reserves iconSize + iconPadding: taken from the width in landscape and from the
            // height in portrait.
            width -= (AppConfig.iconSize + AppConfig.iconPadding);
        }
        else
        {
            height -= (AppConfig.iconSize + AppConfig.iconPadding);
        }
        
        availableWidth = width;
        availableHeight = height;
                    
        if (imageNames != null && imageNames.length > 0)
        {

            // The first cell's drawable (index 3) sets the cell size. With three or fewer fields,
            // itemId is 0, only vertical spacing is set, and the grid gets no cells.
            int itemId = imageNames.length > 3 ? getResources().getIdentifier(
                    imageNames[3],"drawable", activity.getPackageName()) : 0;
            
            int itemWidth = 0, itemHeight = 0;
            
            if (itemId > 0)
            {
               //Get the image's width and height
              Drawable image = 
                  getResources().getDrawable(itemId);
              if (image != null)
              {
                  itemWidth = image.getMinimumWidth();
                  itemHeight = image.getMinimumHeight(); 
                  
                  // Splits the spare width into columnCount + 1 equal gaps. For example, width 480
                  // with 3 columns of 100 gives (480 - 300) / 4 = 45.
                  int spaceBetweenColumns = 
                      (availableWidth - columnCount * itemWidth) 
                          / (columnCount + 1);
                  
                  // Each row counts the icon height plus 30 px. For example, height 760 with 3
                  // rows of 100 gives (760 - 390) / 4 = 92.
                  int spaceBetweenRows = 
                      (availableHeight - (itemHeight + 30) * rowCount) 
                          / (rowCount + 1);
                  
                  // When the icons don't fit, the gaps become 0 instead of negative.
                  if (spaceBetweenColumns < 0)
                  {
                      spaceBetweenColumns = 0;
                  }
                  
                  if (spaceBetweenRows < 0)
                  {
                      spaceBetweenRows = 0;
                  }
                  this.setColumnWidth(itemWidth);
                  this.setHorizontalSpacing(spaceBetweenColumns);
                  this.setVerticalSpacing(spaceBetweenRows);
                  // Half a gap pads the left, right and top, with none at the bottom; a gap of 45
                  // gives 22 because of integer division.
                  this.setPadding(
                      spaceBetweenColumns / 2,
                      spaceBetweenRows / 2, 
                      spaceBetweenColumns / 2, 
                      0);
                  
              }
            }
            else
            {

                if (rowCount == 4)
                {
                }
                
                this.setVerticalSpacing(0);
            }
            
            ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
            for (int i = 3; i < imageNames.length; i++)
            {
                int imgId = 0;
                HashMap<String, Object> item = new HashMap<String, Object>();
                try
                {
                    // getIdentifier returns 0 for an unknown name without throwing; only an
                    // exception falls back to tzticon.
                    imgId = getResources().getIdentifier(
                        imageNames[i],"drawable", activity.getPackageName());
                }
                catch (Exception ex)
                {
                    System.out.println("Could not parse " + imageNames[i]);
                    imgId = R.drawable.tzticon;
                }
                
                item.put("Item", imageNames[i]);
                item.put("ItemImage", imgId);
                
                if (showText > 0)
                {
                    // The label setting is keyed by the drawable name and falls back to
                    // tztapp_name's setting. Only the part before the first '|' is shown, so "A|B"
                    // gives "A".
                    String text = AppConfig.getSetting(imageNames[i]);
               
                    if (text == null || text.length() <= 0)
                    {
                        text = AppConfig.getSetting("tztapp_name");
                    }
                    
                    String[] parts = AppConfig.splitString(text, "|");
                    if (parts != null && parts.length > 0)
                    {
                        item.put("ItemText", parts[0]);
                    }
                    else
                    {
                        item.put("ItemText", "");
                    }
                }
                else
                {
                    item.put("ItemText", "");
                }
                
                items.add(item);
            }
            
            // The three keys map in order onto the tztItem, tztItemImage and tztItemText views of
            // each cell.
            SimpleAdapter sa = new SimpleAdapter(activity, items,
                    R.layout.tztnineitem,
                    new String[] {"Item", "ItemImage", "ItemText"},
                    new int[] {R.id.tztItem, R.id.tztItemImage, R.id.tztItemText});
            
            this.setAdapter(sa);
            
            // Both listeners get this view, so they can read its fields.
            this.setOnTouchListener(new TztViewRootTouchListener(this));

            this.setOnItemClickListener(new TztViewRootItemClickListener(this));
        }
    }
    
    public void init(Activity a)
    {
        activity = a;
        
        Intent t = activity.getIntent();
        String menuflag = t.getStringExtra("tztNineCell");
        
        // A missing or empty extra uses the tztfirstnine_cell setting name.
        if (menuflag == null || menuflag.length() <= 0)
        {
        	menuflag = "tztfirstnine_cell";
        }
        
        menuflag = AppConfig.getSetting(menuflag);
        // If the named setting is empty, the grid uses the tztfirstnine_cell setting instead.
        if (menuflag.length() <= 0)
        {
            menuflag = AppConfig.getSetting("tztfirstnine_cell");
        }
        
        imageNames = AppConfig.splitString(menuflag, "|");
        
        isLandscape = false;
        rowCount = 3;
        columnCount = 3;
        showText = 1;
        
        if (imageNames != null && imageNames.length > 0)
        {
            // Counts are read only when there are more than four fields. Otherwise the 3, 3 and 1
            // defaults stay, and a field that fails to parse falls back to its default.
            if (imageNames.length > 4)
            {
                columnCount = AppConfig.parseIntOrDefault(imageNames[0], 3);
                rowCount = AppConfig.parseIntOrDefault(imageNames[1], 3);
                showText = AppConfig.parseIntOrDefault(imageNames[2], 1);
            }

            int height = AppConfig.screenHeight;
            int width = AppConfig.screenWidth;
            
            // On a screen wider than it is tall, a grid with more rows than columns has its counts
            // swapped: 3 columns by 4 rows becomes 4 by 3. isLandscape then takes the icon reserve
            // from the width.
            if (width > height && rowCount > columnCount )
            {
                int temp = rowCount;
                rowCount = columnCount;
                columnCount = temp;
                isLandscape = true;
            }
            
            // Called only when the setting split into at least one field.
            layoutCells();
        }
    }
}
