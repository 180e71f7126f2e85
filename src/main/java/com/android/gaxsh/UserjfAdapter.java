/*
 * Binds a list of Item objects to rows of the userjf_item layout for a ListView. getCount reports
 * the list size, or zero for a null list. getView fills four text fields per row from the item at
 * that position and caches the looked-up views in a ViewHolder kept as the row's tag. A null item
 * leaves a reused row showing its previous text.
 */
package com.android.gaxsh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gaxsh.model.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserjfAdapter extends BaseAdapter{

	private Context context;	
	ArrayList<HashMap<String, Object>> productsList;
	private List<Item> list;

	 public UserjfAdapter(Context context, List<Item> list) {
		 this.context = context;
		 this.list = list;
	 }
	 
	 @Override
	 public int getCount() {
		 return list != null ? list.size() : 0;
	 }
	
	 @Override
	 public Object getItem(int arg0) {
		 return null;
	 }
	
	 @Override
	 public long getItemId(int arg0) {
		 return 0;
	 }
	 
	/**
	 * Holds the views found in one row so a reused row can skip findViewById; getView fills only
	 * the four text views.
	 */
	public final class ViewHolder {  
		TextView orderno;
		TextView spname;
		TextView credits;
		TextView adddate;
		ImageView pimagesmall;
		Button viewBtn;
	}     
		   
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;
	     // Row 0 always gets a newly inflated view and holder, even when convertView could be
	     // reused. Other positions expect the tag to be a ViewHolder set by this branch.
	     if (convertView == null || position == 0) {
	    	holder = new ViewHolder();
		    convertView = LayoutInflater.from(context).inflate(R.layout.userjf_item, null); 
		    holder.orderno = (TextView) convertView.findViewById(R.id.orderno);
		    holder.spname = (TextView) convertView.findViewById(R.id.spname);
		    holder.credits = (TextView) convertView.findViewById(R.id.credits);
		    holder.adddate = (TextView) convertView.findViewById(R.id.adddate);
		    convertView.setTag(holder);
	     }else{  
	    	holder = (ViewHolder)convertView.getTag();
	     }
		 Item itemrs = list.get(position);
		if (itemrs != null) {
			holder.orderno.setText(itemrs.getOrderno());
			holder.spname.setText(itemrs.getPname());
			// The credits field is filled from getOrder.
			holder.credits.setText(itemrs.getOrder());
			holder.adddate.setText(itemrs.getSubdate());
	    }
		return convertView;
	 }
}
