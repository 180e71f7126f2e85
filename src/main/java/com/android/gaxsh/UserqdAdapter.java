/*
 * Turns the check-in records into rows of the userqd_item layout, filling the jifen, addjf,
 * balance and adddate views from an Item's price2, order, price3 and subdate. It keeps the list
 * reference it is given, so records the activity appends show after notifyDataSetChanged.
 */
package com.android.gaxsh;

import android.content.Context;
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

public class UserqdAdapter extends BaseAdapter {
	ImageLoader mDownloader;
	private Context context;
	private Bundle map;
	private List<Item> list;
	private static String valcode = "valcode";
	ArrayList<HashMap<String, Object>> productsList;
	public UserqdAdapter(Context context,List<Item> list){
		this.context = context;
		this.list = list; 
		this.map=map;
	}
	public int getCount() { 
		// A null list counts as empty, so no rows are drawn.
		return (list != null ? list.size() : 0);
    }

    
    public Object getItem(int arg0) {
    	return null;
    }

    
    public long getItemId(int arg0) {
    	return 0;
    }

    
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
    	Log.e("orderadater---getview","position:"+position+",count:"+parent.getChildCount());
    	// A recycled view is reused only for positions other than 0; row 0 always gets a freshly
    	// inflated view and holder.
    	if (convertView != null&&position!=0) { 
    		holder=(ViewHolder)convertView.getTag();
    	}else { 
    		holder = new ViewHolder();  
    		convertView = LayoutInflater.from(this.context).inflate(R.layout.userqd_item, null);
    		holder.jifen= (TextView)convertView.findViewById(R.id.jifen);
    		holder.addjf= (TextView)convertView.findViewById(R.id.addjf); 
    		holder.balance= (TextView)convertView.findViewById(R.id.balance);
    		holder.adddate= (TextView)convertView.findViewById(R.id.adddate);
    		convertView.setTag(holder); 
    	}
    	
        Item itemrs = list.get(position);
        if(itemrs!=null){  
	        
			holder.jifen.setText(itemrs.getPrice2()); 
			// The '+' character is prefixed to the order value before it is shown.
			holder.addjf.setText('+'+itemrs.getOrder()); 
			holder.balance.setText(itemrs.getPrice3()); 
			holder.adddate.setText(itemrs.getSubdate()); 
        }
		
        
        return convertView; 
    }
    /**
     * Stored in each row's tag so that a recycled row reaches its text views without another
     * findViewById.
     */
    public final class ViewHolder {
    	TextView id; 
    	TextView jifen;
    	TextView addjf;
    	TextView balance;
    	TextView adddate; 
    	ImageView pimagesmall;
    	Button viewBtn;
    }
}
