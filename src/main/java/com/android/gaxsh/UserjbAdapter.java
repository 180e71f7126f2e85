/*
 * Binds the Item list that Userjb passes in to rows of the userjb_item layout, one row per item.
 * getView fills four text views from each item's id, price2, pname and subdate. The looked-up
 * views are kept in a ViewHolder stored as the row's tag, so a recycled row skips findViewById.
 * Each row's button starts Shoptype.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserjbAdapter extends BaseAdapter {
	ImageLoader mDownloader;
	
	ArrayList<HashMap<String,Object>> productsList;
	private List<Item> list;
	private	Context context;
	
	public UserjbAdapter(Context context, List<Item> list) {

		this.context=context;
		this.list=list;
	}
	public final class ViewHolder {
		TextView id;
		TextView adddate;
		TextView fmoney;
		TextView ftype;
		ImageView pimagesmall;
		Button viewBtn;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		UserjbAdapter.ViewHolder holder = null;
		Log.e("orderadater---getview", "position:"+position+",count:"+parent.getChildCount());
		// Row 0 is always inflated afresh, even when a recycled view is offered; other positions
		// reuse the holder saved in the recycled view's tag.
		if (convertView == null || position==0) {
			holder = new UserjbAdapter.ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.userjb_item, null);

			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.fmoney = (TextView) convertView.findViewById(R.id.fmoney);
			holder.ftype = (TextView) convertView.findViewById(R.id.ftype);
			holder.adddate = (TextView) convertView.findViewById(R.id.adddate);
			holder.viewBtn = (Button) convertView.findViewById(R.id.viewBtn);

			convertView.setTag(holder);
		}
		else {
			holder = (UserjbAdapter.ViewHolder) convertView.getTag();
		}

		Item itemrs  = list.get(position);
		// A null item leaves the text views untouched, so a recycled row keeps the previous item's
		// text.
		if(itemrs != null) {
			holder.id.setText(itemrs.getId());
			holder.fmoney.setText(itemrs.getPrice2());
			holder.ftype.setText(itemrs.getPname());
			holder.adddate.setText(itemrs.getSubdate());
		}


		holder.viewBtn.setTag(position);// 绑定一个参数
		// A new listener is attached on every bind and replaces the one a recycled button carried.
		holder.viewBtn.setOnClickListener(new View.OnClickListener() {
			//监听器
			@Override
			public void onClick(View v) {

				Intent intab = new Intent(context,Shoptype.class);
				intab.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
				intab.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intab.putExtra("pid", "555");
				context.startActivity(intab);
			}
		});
		return convertView;

	}
	
}
