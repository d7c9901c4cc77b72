/*
 * List adapter for the info list activity that pads the list with blank, disabled rows so it
 * always has a minimum length. getCount reports the larger of the item count and the screen height
 * divided by 50. getView reuses row views through an InfoListItemHolder tag and shows each item's
 * key with an arrow. It adds an icon only when menuId is empty and activityKind is 3591.
 */
package com.dorvetia.tzt.android.jybase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvetia.R;
import com.dorvetia.tzt.android.net.AppConfig;

class InfoListAdapter extends BaseAdapter {
   private LayoutInflater inflater;
   private int minCount = -1;
   final tztActivityInfoList activity;

   public InfoListAdapter(tztActivityInfoList activity, Context context) {
      this.activity = activity;
      this.inflater = LayoutInflater.from(context);
      // For example, a screenHeight of 800 gives a minimum of 16 rows.
      this.minCount = AppConfig.screenHeight / 50;
   }

   public int getCount() {
      // With 5 items and a minimum of 16, it reports 16, and positions 5 to 15 render as padding.
      return this.activity.items != null ? Math.max(this.activity.items.size(), this.minCount) : this.minCount;
   }

   public Object getItem(int position) {
      // Returns the position itself rather than the ListItem.
      return position;
   }

   public long getItemId(int position) {
      return (long)position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      InfoListItemHolder holder;
      // A recycled view carries its holder in its tag, so findViewById runs only when a row is
      // first inflated.
      if (convertView == null) {
         convertView = this.inflater.inflate(R.layout.tzt_jp_infolist_items, null);
         holder = new InfoListItemHolder(this.activity);
         holder.icon = (ImageView) convertView.findViewById(R.id.tzt_jyil_item_icon);
         holder.text = (TextView) convertView.findViewById(R.id.tzt_jyil_item_text);
         holder.arrow = (ImageView) convertView.findViewById(R.id.tzt_jyil_item_arrow);
         convertView.setTag(holder);
      } else {
         holder = (InfoListItemHolder)convertView.getTag();
      }

      ListItem tempItem = null;
      // Positions past the end of items, such as padding rows, leave tempItem null.
      if (this.activity.items != null && position < this.activity.items.size()) {
         tempItem = (ListItem) this.activity.items.get(position);
      }

      if (this.activity.items != null && tempItem != null) {
         // menuId must not be null here, since equals is called on it.
         if (this.activity.menuId.equals("") && this.activity.activityKind == 3591) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.tzt_jyil_item_ico);
         } else {
            holder.icon.setVisibility(View.GONE);
         }

         holder.text.setText(tempItem.key);
         holder.arrow.setVisibility(View.VISIBLE);
         holder.arrow.setImageResource(R.drawable.tzt_jyil_item_arrow0);
         convertView.setEnabled(true);
      } else {
         // Padding rows are cleared and disabled, because a recycled view may still show an
         // earlier item.
         holder.icon.setVisibility(View.GONE);
         holder.text.setText("");
         holder.arrow.setVisibility(View.GONE);
         convertView.setEnabled(false);
      }

      return convertView;
   }
}
