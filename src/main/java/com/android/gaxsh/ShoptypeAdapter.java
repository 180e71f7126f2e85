/*
 * Binds category items to rows of the menu_item layout, each with an id text, a name button and an
 * image loaded through ImageLoader. Shoptype creates one adapter per column. Tapping either the
 * image or the name reopens Shoptype with that item's id as "pid", so each level of categories is
 * browsed with the same activity.
 */
package com.android.gaxsh;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gaxsh.model.Item;

import java.util.List;

public class ShoptypeAdapter extends BaseAdapter {

    private Context context;
    private List<Item> list;
    /**
     * Created on the first row bound with a non-null item, then shared by every later row of this
     * adapter.
     */
    ImageLoader       mDownloader;
    public ShoptypeAdapter(Context context, List<Item> list)
    {
        this.context = context;
        this.list = list;
    }
	@Override
	public int getCount() {
		// A null list is shown as no rows instead of failing.
		return list != null ? list.size() : 0;
	}
	@Override
	public Object getItem(int arg0) {
		// Returns no item and id 0 for every position; getView reads its data by position from the
		// list instead.
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
    /*
     * Builds the row view for the given position; the view is created anew
     * for position 0 or when there is nothing to reuse.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // Position 0 always gets a freshly inflated view, even when a recycled one is offered;
        // every other position reuses the recycled view and the ViewHolder stored in its tag.
        if (convertView == null || position == 0)
        {
        	holder = new ViewHolder();
        	convertView = LayoutInflater.from(context).inflate(R.layout.menu_item,null);  	
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.nameBtn = (Button) convertView.findViewById(R.id.pname);
            holder.pimage = (ImageView) convertView.findViewById(R.id.pimage);
            convertView.setTag(holder);
        }
        else {
        	holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips the text and image binding, so a reused row keeps whatever it showed
        // before.
        Item itemrs = list.get(position);
        if( itemrs != null ) {
            holder.id.setText(itemrs.getId());
            holder.nameBtn.setText(itemrs.getPname());
            String pimage_url=itemrs.getPimage();
            holder.pimage.setTag(pimage_url);
            if( mDownloader == null ) mDownloader = new ImageLoader(context, true);
            // The placeholder is set before loading starts, so a recycled row drops the previous
            // row's picture.
            holder.pimage.setImageResource(R.drawable.nopic);
            if( mDownloader != null){
                try {
                	Log.e("pimage", pimage_url);
	                mDownloader.DisplayImage(pimage_url,holder.pimage );
                } catch (Exception e) {
                    e.printStackTrace();
                }	                
            	holder.pimage.setTag("");        	
            }
            
        }
		// This replaces whatever tag the loading step left with the row position; the click
		// listeners capture position directly and do not read this tag.
		holder.pimage.setTag(position);
		holder.pimage.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
	          	Intent intab1 = new Intent(context,Shoptype.class);
	          	intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	          	intab1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
	          	// The id is looked up in the list when the click happens, not when the row was
	          	// bound.
	          	intab1.putExtra("pid", list.get(position).getId());
	          	context.startActivity(intab1);
			}
		});        
		holder.nameBtn.setTag(position);
		holder.nameBtn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
	          	Intent intab1 = new Intent(context,Shoptype.class);
	          	intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	          	intab1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
	          	intab1.putExtra("pid", list.get(position).getId());
	          	context.startActivity(intab1);
			}
		});       
        return convertView;
    }
    
    /**
     * 存放控件
     */
    public final class ViewHolder
    {
        /**
         * Child views found once at inflation and kept in the row's tag, so a reused row needs no
         * findViewById.
         */
        TextView id;
        TextView pname;
        Button nameBtn;
        ImageView pimage;
    } 
}
