/*
 * Turns a list of Item products into list rows, each showing id, name, price, quantity and a
 * lazily loaded thumbnail. Tapping the thumbnail opens a dialog with the product's name, brief and
 * image. Tapping the cart button posts an "add" request for one unit and, on success, writes the
 * returned cart count into the TextView given to the constructor. The list is held by reference,
 * so rows the caller appends to it appear after notifyDataSetChanged. When no "valcode" cookie
 * value exists, the add request goes out with a persistent cookie store, and the stored cookies
 * are handed to Util afterwards.
 */
package com.android.gaxsh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.util.Log;

import com.android.gaxsh.model.Item;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class	OrdersAdapter 	extends 	BaseAdapter
{
	/**
	 * Held by reference; getCount reports 0 while it is null, so no rows are requested until a
	 * list is supplied.
	 */
	private     List<Item>                  list                    = null;
	private		Context						context;
	private		TextView					cartnum;
	/**
	 * Created on first use in getView or showInfo, then reused for every row and dialog after
	 * that.
	 */
	ImageLoader mDownloader;

	private String dom									= URLContainer.getDom();

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();
	//This is for the cookies store used.
	final AsyncHttpClient	client	= new AsyncHttpClient();
	private static String url_InShopCart 				= URLContainer.getUrl("GetInShopCart.php");
	public	OrdersAdapter(Context context, TextView txt,List<Item> list)
	{
		this.context = context;
		this.cartnum = txt;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int arg0)
	{
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Row 0 is always inflated fresh; other positions reuse the ViewHolder tagged on a
		// recycled view by the branch below.
		if (convertView != null && position != 0)
		{
			holder = (ViewHolder) convertView.getTag();
		} else
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item, null);
			holder.id 			= (TextView) convertView.findViewById(R.id.id);
			holder.pname    	= (TextView) convertView.findViewById(R.id.pname);
			holder.price2 		= (TextView) convertView.findViewById(R.id.price2);
			holder.pnum			= (TextView) convertView.findViewById(R.id.pnum);
			holder.brief		= (TextView) convertView.findViewById(R.id.brief);
			holder.pimagesmall 	= (ImageView) convertView.findViewById(R.id.pimagesmall);
			holder.cartBtn  	= (ImageButton) convertView.findViewById(R.id.btm_addcart);

			convertView.setTag(holder);
		}

		final Item itemrs = list.get(position);
		if (itemrs != null)
		{
			holder.id.setText(itemrs.getId());
			holder.pname.setText(itemrs.getPname());
			// The price string gets a yuan sign prefix, so "12.50" shows as "¥12.50".
			holder.price2.setText("¥" + itemrs.getPrice2());
			holder.pnum.setText(itemrs.getQty());

			String pimagesmall_url = itemrs.getPimagesmall();
			holder.pimagesmall.setTag(pimagesmall_url);
			if (mDownloader==null)
				mDownloader = new ImageLoader(context,true);
			    // The placeholder is set before DisplayImage is called, replacing whatever image a
			    // recycled row held.
			    holder.pimagesmall.setImageResource(R.drawable.nopic);//默认图片
				if (mDownloader!=null)
				{
					try {
						Log.e("pimagesmall",pimagesmall_url);
						mDownloader.DisplayImage(pimagesmall_url, holder.pimagesmall);
					} catch (Exception e) {
						e.printStackTrace();
					}
				holder.pimagesmall.setTag("");
			}
		}

		// The tag ends as the row position, overwriting the URL and empty-string tags set above;
		// both click handlers capture position directly.
		holder.pimagesmall.setTag(position);
		holder.pimagesmall.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showInfo(position);
			}
		});

		holder.cartBtn.setTag(position);//view传过来的Button
		holder.cartBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showCart(position);
			}
		});

	return convertView;
	}

	// --------------------------------------------------------------
	private void showInfo(int posi)
	{
		// Builds a one-off dialog from the dialogs layout for the product at posi, with a single
		// button that dismisses it.
		LayoutInflater inflater = LayoutInflater.from(OrdersAdapter.this.context);
		View DialogView = inflater.inflate(R.layout.dialogs, null);

		TextView pname 		= (TextView) DialogView.findViewById(R.id.pname);
		TextView brief 		= (TextView) DialogView.findViewById(R.id.brief);

		pname.setText(list.get(posi).getPname());
		brief.setText(list.get(posi).getBrief());

		if (mDownloader==null)
			mDownloader = new ImageLoader(context,true);

		ImageView	pimgs = (ImageView)DialogView.findViewById(R.id.pimgs);
		mDownloader.DisplayImage(list.get(posi).getPimagesmall(), pimgs);

		new AlertDialog.Builder(context).setView(DialogView)
		.setPositiveButton("关闭小窗口",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).show();
	}

	//定义ViewHolder结构
	public final class ViewHolder
	{
        TextView pnum;
		TextView id;
		TextView pname;
		ImageView pimagesmall;
		TextView price2;
		TextView brief;
	      Button viewBtn;
	    ImageButton cartBtn;
	}
	//定义每次点击添加到购物车;
	private void showCart(int poi)
	{
		// poi is the row position, so ProId is that row's product id, sent with BuyNum "1".
		String ProId = list.get(poi).getId();
		String valcode	= Util.getCookieVal("valcode");
		// With no valcode cookie value, a persistent cookie store is attached to the shared
		// client; clearExpired with a date 15 days ahead drops cookies that expire before then.
		if (valcode == null)
		{
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
        	Calendar expiredDate = Calendar.getInstance();
        	expiredDate.add(Calendar.DATE,15);
        	myCookieStore.clearExpired(expiredDate.getTime());
            client.setCookieStore(myCookieStore);
		}

		RequestParams params = new RequestParams();
		params.put("dom",dom);
		params.put("valcode",valcode);
		params.put("act","add");
		params.put("ProId",ProId);
		params.put("BuyNum","1");

		client.post(url_InShopCart,params,	new JsonHttpResponseHandler()
		{
			//获取到数据 json
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				try
				{
					// Only success == 1 updates the cart count; any other value shows a retry
					// toast, and a JSONException is caught with no change to the screen.
					int success = response.getInt("success");
					if (success == 1)
					{
						// 更新购物车数量;
						cartnum.setText(response.getString("g_qty"));
						// valcode is the value read when the button was tapped, so this refresh
						// runs only for requests that began without a cookie value.
						if (valcode == null)
						{
							//重新写Cookies值;
							getCookie();
						}
						Toast.makeText(context, "亲，放入购物车了! ", Toast.LENGTH_SHORT).show();
					}else
					{
						Toast.makeText(context, "抱歉，请重试.", Toast.LENGTH_SHORT).show();
					}

				}catch (JSONException e)
				{
				}
		}});
	}

	//读取并保存cookies
    private String getCookie()
    {
    	    	// Reads the cookies from a new PersistentCookieStore on the same context and
    	    	// passes the whole list to Util.setCookies.
    	    	PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		    	List <Cookie> cookies = myCookieStore.getCookies();
		    	Util.setCookies(cookies);

				//空的不display;
		    	if (!cookies.isEmpty())
		    	{
				   StringBuffer sb = new StringBuffer();
				   for (int i = 0; i < cookies.size(); i++)
				   {
					   Cookie cookie = cookies.get(i);
					   String cookieName = cookie.getName();
					   String cookieValue = cookie.getValue();
					   if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue))
					   {
						   sb.append(cookieName + "=");
						   sb.append(cookieValue + ";");
					   }
			     }
		    }
				return null;
    }

}
