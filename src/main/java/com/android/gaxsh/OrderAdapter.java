/*
 * Binds a list of order Item objects to order_item rows and opens OrderDetail for an order when
 * its number button is tapped. getView inflates or reuses a row, keeps its views in a ViewHolder
 * stored as the row's tag, fills the texts from the Item at that position, and sets a click
 * listener that sends that Item's id as the "id" extra. getCount treats a null list as empty.
 */
package com.android.gaxsh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

public class OrderAdapter extends BaseAdapter { 
    private static String valcode = "valcode";
	private Context context;
	private List<Item> list;
	ImageLoader mDownloader; 

  private Bundle map;
  ArrayList<HashMap<String, Object>> productsList; 

	public OrderAdapter(Context context, List<Item> list) {
		this.context = context;
		this.list = list;
		this.map = map;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Log.e("orderadater---getview",  "position:"+ position + ",count:" + parent.getChildCount() );
		// A row is inflated fresh when no recycled view is given and also always for position 0,
		// so the first row never reuses a recycled view; other positions take the holder back from
		// the tag.
		if (convertView==null||position == 0) {			
		   holder = new ViewHolder();
		   convertView = LayoutInflater.from(context).inflate(R.layout.order_item, null);
		   holder.id = (TextView) convertView.findViewById(R.id.id);
           holder.viewBtn = (Button) convertView.findViewById(R.id.orderno);
           holder.st = (TextView) convertView.findViewById(R.id.st);  
           holder.subdate = (TextView) convertView.findViewById(R.id.subdate); 
		   convertView.setTag(holder);
		} 
		else { 
			holder = (ViewHolder) convertView.getTag();
		}
		
		Item itemrs = list.get(position);
		
		// A null Item leaves the row's texts untouched, so a reused row keeps whatever it showed
		// before.
		if(itemrs!=null){ 
			   holder.id.setText( itemrs.getId());
  	           holder.viewBtn.setText(itemrs.getOrderno()); 
  	           holder.st.setText(itemrs.getSt()); 
  	           holder.subdate.setText(itemrs.getSubdate());
        }
   

		holder.viewBtn.setTag(position);
		// A new listener replaces the old one on every bind, so a reused button opens the order at
		// its current position; the list is read when the button is clicked, not when the row is
		// bound.
		holder.viewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intab = new Intent(context, OrderDetail.class);
				intab.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     		// setFlags replaces the flags set on the line before, so only NO_HISTORY and
	     		// MULTIPLE_TASK remain on the intent.
	     		intab.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK); 
	    	    intab.putExtra("id", list.get(position).getId()); 
		        context.startActivity(intab);
			} 
		});
 

		return convertView;
	}

	/**
	 * getView fills only id, viewBtn, st and subdate; the other fields stay null.
	 */
	public final class ViewHolder {
		TextView id;
		ImageView pimagesmall; 
		TextView orderno;
		TextView subdate;
		TextView pname;
		TextView st;
		TextView price3;
		Button viewBtn;	 
	}

}
