/*
 * Binds each Item to a shop_item row with id, name and address text, a thumbnail and a detail
 * button. Thumbnails come through one ImageLoader, created the first time an item is bound.
 * Tapping either the detail button or the thumbnail opens Orders with that item's id as sid. The
 * list passed in is kept as the same object, so rows the caller appends appear after it calls
 * notifyDataSetChanged.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gaxsh.model.Item;
import com.loopj.android.http.AsyncHttpClient;

import java.util.List;

public class ShoplistAdapter extends BaseAdapter{
    /**
     * Created by the first getView that binds an item, then reused for every later row.
     */
    ImageLoader mDownloader;
	private Context context;
	private List<Item> list;
	JSONParser jParser = new JSONParser();
	// create HTTP client object
	final AsyncHttpClient client = new AsyncHttpClient();
	private TextView cartnum;

	/**
	 * The list is stored, not copied; getCount and getView read it as it stands at each call.
	 */
	public ShoplistAdapter(Context context, TextView cartnum,
			List<Item> list) {
		this.context = context;
		this.cartnum = cartnum; // TextView
		this.list = list; // list of all Items(shop goods)
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list != null ? list.size() : 0;

	}

	/**
	 * Rows are found by position alone; getItem and getItemId carry no data.
	 */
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
		// 调试的时候请观察convertView的个数变化
		Log.e("itemadater---getview", "position:" + position + ",count:"
				+ parent.getChildCount());
		ViewHolder holder = null;
		// Row 0 always gets a newly inflated view, even when one is offered for reuse; other
		// positions reuse the holder kept as convertView's tag.
		if (convertView != null && position != 0) {
			holder = (ViewHolder) convertView.getTag();
			} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_item, null);

			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.pname = (TextView) convertView.findViewById(R.id.pname);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.pimagesmall = (ImageView) convertView
					.findViewById(R.id.pimagesmall);
			holder.viewBtn = (Button) convertView.findViewById(R.id.btm_detail);
			// The holder lets a reused view skip the findViewById lookups.
			convertView.setTag(holder);
		}
		// 读取list对象的内容并且把他们显示(set)与TextView上
		Item itemrs = list.get(position);
		String pimagesmall_url = "";
		
		// get TextViews's contents
		if (itemrs != null) {
			holder.id.setText(itemrs.getId());
			holder.pname.setText(itemrs.getPname());
			holder.address.setText(itemrs.getAddr());

			pimagesmall_url = itemrs.getPimagesmall();

			holder.pimagesmall.setTag(pimagesmall_url);
			// 初始化自定义的图片下载器
			if (mDownloader == null)
				mDownloader = new ImageLoader(context, true);
			// 给图片资源初始化
			holder.pimagesmall.setImageResource(R.drawable.nopic);
			if (mDownloader != null) {
				// 执行异步下载，并且设置图片view
				try {
					Log.e("pimagesmall", pimagesmall_url);
					// Exceptions from DisplayImage are only printed, and the row is still
					// returned.
					mDownloader.DisplayImage(pimagesmall_url, holder.pimagesmall);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// cancel the tags
				holder.pimagesmall.setTag("");
			}
		}
		// product detail
		holder.viewBtn.setTag(position);
		// The listener captures position and reads the item at that position from the current list
		// when it is tapped.
		holder.viewBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 第1、创建一个Intent对象,上下文和要跳转的组件类
				Intent intab1 = new Intent(context, Orders.class);
				intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intab1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

				// 第2、使用intent对象，可以传递数据
				intab1.putExtra("sid", list.get(position).getId());
				context.startActivity(intab1);
			}
		});

		// The thumbnail's tag is set again, this time to the position.
		holder.pimagesmall.setTag(position);
		holder.pimagesmall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 第1、创建一个Intent对象,上下文和要跳转的组件类
				Intent intab1 = new Intent(context, Orders.class);
				intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intab1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

				// 第2、使用intent对象，可以传递数据
				intab1.putExtra("sid", list.get(position).getId());
				context.startActivity(intab1);
			}
		});

		return convertView;// 直接返回
	}

	/**
	 * Holds the views of one row and is stored as that row's tag.
	 */
	public final class ViewHolder {
		TextView id;
		TextView pname;
		TextView address;
		ImageView pimagesmall;
		ImageButton cartBtn;
		Button viewBtn;
	}
}
