/*
 * Adapter for a grid of pictures. getCount and getItem read the url list. getView reuses or
 * creates an ImageView, shows the placeholder and asks its ImageLoader to replace it with the
 * picture from that url.
 */
package com.android.gaxsh;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Image的网格数据：每个图片网址一个ImageView，由ImageLoader加载
 */
public class ImageAdapter extends BaseAdapter {
	private Context context;		//运行上下文
	private List<String> urls;		//图片网址列表
	ImageLoader mDownloader;		//图片加载处理类

	public ImageAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
		// With the cache on, a url loaded once shows at once when its cell is drawn again.
		this.mDownloader = new ImageLoader(context, true);
	}

	public int getCount() {
		return urls.size();
	}

	public Object getItem(int position) {
		return urls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is always an ImageView from an earlier call, since this adapter builds no
		// other view.
		ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
		imageView.setAdjustViewBounds(true);
		imageView.setImageResource(R.drawable.nopic);	//加载前显示占位图
		mDownloader.DisplayImage(urls.get(position), imageView);
		return imageView;
	}
}
