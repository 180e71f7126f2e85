/*
 * getView inflates a shopcart_item row only when there is no view to reuse and keeps its five
 * TextViews in a ViewHolder stored as the row's tag. On every call it fills them from the Item at
 * that position, adding a ¥ sign to both prices and an x before the quantity.
 */
package com.android.gaxsh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.gaxsh.model.Item;

import java.util.List;

/**
 * Shows the cart's lines in shopcart_item rows: name, sx, unit price, quantity and line total.
 */
public class ShopcartAdapter extends BaseAdapter {
	private Context context;
	private List<Item> list;

	public ShopcartAdapter(Context context, List<Item> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent; the ListView attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.shopcart_item, null);
			holder.pname = (TextView) convertView.findViewById(R.id.pname);
			holder.sx = (TextView) convertView.findViewById(R.id.shux1);
			holder.price1 = (TextView) convertView.findViewById(R.id.price1);
			holder.qty = (TextView) convertView.findViewById(R.id.qty);
			holder.price2 = (TextView) convertView.findViewById(R.id.price2);
			// The tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Item itemrs = list.get(position);
		holder.pname.setText(itemrs.getPname());
		holder.sx.setText(itemrs.getSx());
		// Values are shown as the server sent them, so price1 12.50 and qty 2 appear as ¥12.50 and
		// x2; price2 is shown as given, not computed here.
		holder.price1.setText("¥" + itemrs.getPrice1());
		holder.qty.setText("x" + itemrs.getQty());
		holder.price2.setText("¥" + itemrs.getPrice2());
		return convertView;
	}

	public final class ViewHolder {
		TextView pname;
		TextView sx;
		TextView price1;
		TextView qty;
		TextView price2;
	}
}
