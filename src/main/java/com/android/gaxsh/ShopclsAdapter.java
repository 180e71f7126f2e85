/*
 * Binds each category Item to a row of the shopcls_item layout for the list in Shopcls. getView
 * reuses a row's ViewHolder when it can and fills the id, name, brief and order texts. It then
 * shows a placeholder before handing the image URL to one lazily created ImageLoader, and attaches
 * click listeners. The image, the name button and the go button all open Shoptype with the row
 * item's id as the pid extra.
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

public class ShopclsAdapter extends BaseAdapter {
	private Context context;
	private List<Item> list;

	public ShopclsAdapter(Context context, List<Item> items) {
		this.context = context;
		// The list is kept by reference, so later changes to it show up the next time the list
		// view asks for rows.
		this.list = items;
	}

	@Override
	public int getCount() { //加载列表项的个数
		// A null list counts as no rows.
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

	/**
	 * Shared by all rows and created when the first row is bound, so one loader serves the whole
	 * list.
	 */
	ImageLoader mDownloader;
	

	// 向ListView中添加数据源
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("itemadater---getview", "position:" + position + ",count:" + parent.getChildCount());
		ViewHolder h;
		// Position 0 always gets a newly inflated row even when a recycled view is offered. Other
		// positions reuse the recycled row and take its ViewHolder from the tag.
		if (convertView == null || position == 0) {
			Log.e("itemadater---getview", "convertView==null:true");
			h = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.shopcls_item, null);
			h.id = (TextView) convertView.findViewById(R.id.id);
			h.nameBtn = (Button) convertView.findViewById(R.id.pname);
			h.pimage = (ImageView) convertView.findViewById(R.id.pimage);
			h.brief = (TextView) convertView.findViewById(R.id.brief);
			h.order = (TextView) convertView.findViewById(R.id.order);
			h.goBtn     = (Button) convertView.findViewById(R.id.gobtm);//按钮点击事件
			convertView.setTag(h);

		} else {
			Log.e("itemadater---getview", "convertView==null:false");
			h = (ViewHolder) convertView.getTag();
		}
		Item itemrs = list.get(position);
		
		if (itemrs != null) {
			h.id.setText(itemrs.getId());
			h.nameBtn.setText(itemrs.getPname());
			h.brief.setText(itemrs.getBrief());
			h.order.setText(itemrs.getOrder());
			
			
			final String pimage_url = itemrs.getPimage();  
			h.pimage.setTag(pimage_url); 
			
			if (mDownloader == null) {
				mDownloader = new ImageLoader(this.context, true);
			}
			// Reset to the placeholder first, so a recycled row does not keep the previous item's
			// picture before DisplayImage is called.
			h.pimage.setImageResource(R.drawable.nopic);  
			if (mDownloader != null) {  
				// Any exception from DisplayImage is printed and swallowed, so one bad URL does
				// not stop the row from binding.
				try {  
					Log.e("pimage",pimage_url); 
					mDownloader.DisplayImage(pimage_url, h.pimage);
				} catch (Exception e) {
					e.printStackTrace();
				
				}  
				h.pimage.setTag("");
			} 
			
		}
		// Whatever tag was set above, the image view ends up with its position as the tag; the
		// listener below reads the position from the captured final parameter, not from the tag.
		h.pimage.setTag(position);//图片点击事件
		h.pimage.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intab1 = new Intent(context,Shoptype.class);
				intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				intab1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY 
					      | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);  
				
				// list.get(position) is read at click time, so it uses whatever item is at that
				// position in the list at that moment.
				intab1.putExtra("pid", list.get(position).getId()); 
				context.startActivity(intab1);
				
			}
		});
		h.nameBtn.setTag(position);//按钮点击事件
		h.nameBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intab1 = new Intent(context,Shoptype.class);
				intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				intab1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY 
					      | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);  
				
				intab1.putExtra("pid", list.get(position).getId()); 
				context.startActivity(intab1);
				
			}
		});
		h.goBtn.setTag(position);//按钮点击事件
		h.goBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intab1 = new Intent(context,Shoptype.class);
				intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				intab1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY 
					      | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);  
				
				intab1  .putExtra("pid", list.get(position).getId()); 
				context.startActivity(intab1);
				
			}

		});
		return convertView;

	}

	public final class ViewHolder {
		public TextView id;
		public TextView pname;
		public Button nameBtn;
		public ImageView pimage;
		public TextView brief;
		public TextView order;
		public Button goBtn;
		
	}
}
