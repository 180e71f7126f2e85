package com.android.gaxsh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.gaxsh.model.Item;

import java.util.List;

public class ShopcartAdapter extends BaseAdapter {
	private List<Item> list;

	public ShopcartAdapter(Context context, List<Item> list) {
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
		return convertView;
	}
}
