/*
 * Backs the ListView on the Useryhq screen, inflating useryhq_item rows and filling each by
 * position from the Item list. Useryhq builds it once per load and never changes the list
 * afterwards, so the row count stays what it was at construction.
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

/**
 * Renders the list it is given without copying it. Each row shows fmoney, smoney, fnote and
 * adddate from price2, price3, pname and subdate.
 */
public class UseryhqAdapter extends BaseAdapter {
	ImageLoader mDownloader;
	private Context context;
	private Bundle map;
	private List<Item> list;
	private static String valcode = "valcode";
	ArrayList<HashMap<String, Object>> productsList;
	public UseryhqAdapter(Context context,List<Item> list){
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
    	// A recycled view is reused only for positions other than 0; row 0 always inflates a fresh
    	// view and holder.
    	if (convertView != null&&position!=0) { 
    		holder=(ViewHolder)convertView.getTag();
    	}else { 
    		holder = new ViewHolder();  
    		convertView = LayoutInflater.from(this.context).inflate(R.layout.useryhq_item, null);
    		holder.fmoney= (TextView)convertView.findViewById(R.id.fmoney);
    		holder.smoney= (TextView)convertView.findViewById(R.id.smoney); 
    		holder.fnote= (TextView)convertView.findViewById(R.id.fnote);
    		holder.adddate= (TextView)convertView.findViewById(R.id.adddate);
    		convertView.setTag(holder); 
    	}
    	
        // ListView asks only for positions below getCount, so this lookup stays inside the list.
        Item itemrs = list.get(position);
        if(itemrs!=null){  
	        
			holder.fmoney.setText(itemrs.getPrice2()); 
			holder.smoney.setText(itemrs.getPrice3());  
			holder.fnote.setText(itemrs.getPname()); 
			holder.adddate.setText(itemrs.getSubdate());
        }
		
        
        return convertView; 
    }
    /**
     * Stored in each row's tag so that a recycled row reaches its four text views without another
     * findViewById.
     */
    public final class ViewHolder {
    	TextView id; 
    	TextView fmoney;
    	TextView smoney; 
    	TextView fnote;
    	TextView adddate;
    	ImageView pimagesmall;
    	Button viewBtn;
    }
}
