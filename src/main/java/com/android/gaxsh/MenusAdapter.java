/*
 * Adapts a list of category Items to rows showing an id, a name button and an image fetched
 * through ImageLoader. Tapping the image or the name opens another Menus with the adapter's sid
 * and the tapped item's id as pid, so each level drills into the next. getItem and getItemId
 * return fixed placeholders rather than list data.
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

public class MenusAdapter extends BaseAdapter {

	private Context context;
	private List<Item> list;
	ImageLoader mDownloader;
	private String sid=null;
 
	/**
	 * The list is kept by reference; Menus only creates the adapter after its worker has finished
	 * filling it.
	 */
	public MenusAdapter(Context context, List<Item> list,String sid) {
		this.context = context;
		this.list = list;
		this.sid =sid;
	}
 
	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.e("itemadater---getview","position:" + position + ",count:" + parent.getChildCount());

		ViewHolder holder ;
		// the first row is always inflated fresh
		if (convertView == null || position == 0){
			Log.e("itemadater---getview", "convertView==null:true");
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.nameBtn = (Button) convertView.findViewById(R.id.pname);
			holder.pimage = (ImageView) convertView.findViewById(R.id.pimage);
			convertView.setTag(holder);
		} else {
			Log.e("itemadater---getview","convertView==null:false");
			holder = (ViewHolder) convertView.getTag();
		}

		// getView is only asked for positions below getCount, so this index is in range.
		final Item itemrs = list.get(position);
		if(itemrs!=null) {
			holder.id.setText(itemrs.getId());
			holder.nameBtn.setText(itemrs.getPname());
			// pimage
			String pimage_url = itemrs.getPimage();
			// The image's tag holds the URL only while DisplayImage runs; it is then set to "" and
			// finally to the row position below.
			holder.pimage.setTag(pimage_url);
			// The loader is created once, on the first bound row, and shared by all later rows of
			// this adapter.
			if (mDownloader == null)
				mDownloader = new ImageLoader(context, true);

			// Resetting to the placeholder first stops a recycled row from showing the previous
			// row's picture while the new one loads.
			holder.pimage.setImageResource(R.drawable.nopic);
			if (mDownloader != null) {
				try {
					Log.e("pimage", pimage_url);
					mDownloader.DisplayImage(pimage_url, holder.pimage);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				holder.pimage.setTag("");
			}
		}
		// Listeners are set on every bind so they capture the current final position; the item id
		// is looked up at click time from the list.
		holder.pimage.setTag(position);
		holder.pimage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intab1 = new Intent(context, Menus.class);
				intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intab1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intab1.putExtra("sid", sid);
				intab1.putExtra("pid", list.get(position).getId());
				context.startActivity(intab1);

			}
		});
		// pname
		holder.nameBtn.setTag(position);
		holder.nameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intab1 = new Intent(context, Menus.class);
				intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intab1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intab1.putExtra("sid", sid);
				intab1.putExtra("pid", list.get(position).getId());
				context.startActivity(intab1);
			}
		});
		return convertView;

	}

 
	public final class ViewHolder {
        TextView id;
		Button nameBtn;
		TextView pname;
        ImageView  pimage;
	}
	
}
