/*
 * Binds a caller-supplied list of Item objects to rows of the jfshop_item layout. getCount follows
 * the list's current size, so items the caller appends appear after notifyDataSetChanged. getView
 * either inflates a new row with a ViewHolder or reuses the holder of a recycled row. It then
 * fills the id, name and views-count text, loads the picture through one lazily created
 * ImageLoader, and makes both name and picture open JfshopInfo with that item's id.
 */
package com.android.gaxsh;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gaxsh.model.Item;
import com.loopj.android.http.AsyncHttpClient;

import java.util.List;

/**
 * Adapter Class to bind listitem into Listview
 */
public class JfshopAdapter extends BaseAdapter {
 final AsyncHttpClient client = new AsyncHttpClient();
 private Context context;
 /**
  * Held by reference, not copied, so the caller's later additions to this list are what the
  * adapter shows.
  */
 private List<Item> list;
 
 
 public JfshopAdapter(Context context, List<Item> list) {
  super();
  this.context = context;
  this.list = list; 
 }
 @Override
 public int getCount() {
  // A null list gives 0 rows instead of an exception.
  return (list != null) ? list.size() : 0; 
 }

 @Override
 public Object getItem(int position) {
  return null;
 }

 @Override
 public long getItemId(int position) {
  return 0;
 }
 public final class ViewHolder {
   TextView id;
   TextView pname;
   ImageView pimage;
   TextView views;
   TextView adddate;
   Button viewBtn;
         }
 @Override
 public View getView(final int position, View convertView, ViewGroup parent) {
	  ViewHolder holder;
  // Position 0 always gets a freshly inflated row, even when a recycled view is offered.
  if (null == convertView || position == 0) {
	   holder = new ViewHolder();  
	   convertView = LayoutInflater.from(context).inflate(R.layout.jfshop_item, null);
	   holder.id = (TextView) convertView.findViewById(R.id.id);
	   holder.pname = (TextView) convertView.findViewById(R.id.pname);
	   holder.pimage = (ImageView) convertView.findViewById(R.id.pimage);
	   holder.views = (TextView) convertView.findViewById(R.id.views);
	   convertView.setTag(holder);}else{
		   holder = (ViewHolder) convertView.getTag();}

        // position indexes the list directly, so it must be below getCount; the footer row is
        // handled by the ListView, not here.
        final Item itemrs = list.get(position);
		
       if (itemrs != null) { 
             holder.id.setText(itemrs.getId()); 
             holder.pname.setText(itemrs.getPname()); 
             holder.views.setText(itemrs.getOrder());
		 
        	String pimage_url = itemrs.getPimage();
        	// A null or empty image URL hides the picture entirely rather than showing the
        	// placeholder.
        	if (pimage_url==null ||pimage_url.isEmpty()){
        		holder.pimage.setVisibility(View.GONE);
        	}else{
        		holder.pimage.setVisibility(View.VISIBLE);
        		// The image's tag is set to the URL here, then to an empty string after
        		// DisplayImage, and finally to the position below.
        		holder.pimage.setTag(pimage_url);
	             // One loader is created on the first row that has a picture and is then shared by
	             // every later row.
	             if(mDownloader == null){
	            	 mDownloader = new ImageLoader(context, true);}

        			// The placeholder is set before DisplayImage is called, so a recycled row does
        			// not keep the previous item's picture meanwhile.
        			holder.pimage.setImageResource(R.drawable.nopic);
        			if (mDownloader!=null) {
	        				try {
					mDownloader.DisplayImage(pimage_url, holder.pimage);
        	        } catch (Exception e) {
        	            // A failure is only printed, so the row still shows its text and the
        	            // placeholder.
        	            e.printStackTrace();
        	          }
				holder.pimage.setTag("");}
        		}
        }
        
        holder.pname.setTag(position);
        // A new listener is set on each bind. It reads list.get(position) at click time, using the
        // position of this bind.
        holder.pname.setOnClickListener(new View.OnClickListener(){
            @Override	
        	public void onClick(final View v) {
                 Intent intab1=new Intent(context,JfshopInfo.class);
                 intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         	    // setFlags replaces the previous call's flags, so only NO_HISTORY and
         	    // MULTIPLE_TASK apply.
         	    intab1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                 intab1.putExtra("id", list.get(position).getId());
                 context.startActivity(intab1);
                 }
             });
        
        holder.pimage.setTag(position);
        holder.pimage.setOnClickListener(new View.OnClickListener(){
            @Override	
        	public void onClick(final View v) {
                 Intent intab1=new Intent(context,JfshopInfo.class);
                 intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         	    intab1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                 intab1.putExtra("id", list.get(position).getId());
                 context.startActivity(intab1);
                 }
             });     

        return convertView;
    }
/**
 * Null until getView first meets a row with a non-empty image URL.
 */
ImageLoader mDownloader;
}
