/*
 * Turns a list of Item objects into rows showing id, name, date and thumbnail, and opens Info with
 * the item's id when the name or the picture is tapped. It keeps a reference to the caller's list,
 * so rows appended to that list show up after notifyDataSetChanged. Row views are reused through a
 * ViewHolder stored as the row's tag, and a single ImageLoader, created the first time a row has a
 * picture, serves every row.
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
import com.loopj.android.http.AsyncHttpClient;

import java.util.List;

/**
 * listview信息列表数据
 */
public class InfolistAdapter extends BaseAdapter {
	private Context context;        //运行上下文  
	private List<Item> list;		//信息列表，Item中每一个项为所处应用程序列表中的isitem
	ImageLoader mDownloader;		//图片加载处理类
	final AsyncHttpClient client = new AsyncHttpClient();//创建异步请求的客户端对象  
	
	/**  
	 * 构造函数  
	 * @param context  
	 * @param list   
	 */  
	public InfolistAdapter(Context context, List<Item> list) {
		   	this.context = context;
		   	this.list = list;
		   	}  
	
   /**  
   * 获取列表项的数量  
   */  
   @Override  
   public int getCount() {
	   return list != null ? list.size() : 0;
	   }  
   
	/**  
	* 获取列表项的对象  
	*/  
	@Override  
	public Object getItem(int position) {		  
	   return null;
	   }  
	
   /**  
   * 获取列表项的ID  
   */  
   @Override  
   public long getItemId(int position) {
	   return 0;
	   }  
   
    /**  
     * 获取列表项视图  
     * @param position 列表项的位置  
     * @param convertView 列表项视图  
     * @param parent 列表项视图的父视图  
     * @return  
     */  
    
    public View getView(final int position, View convertView, ViewGroup parent) {
    	 Log.e("itemadater---getview", "position:" + position + "," + "count:" + parent.getChildCount());  
    	 
    	 final ViewHolder holder; 
    	 
        //convertView为null或为第一项的时候初始化convertView。
        if (convertView == null || position == 0) { 

           holder = new ViewHolder();  
           convertView = LayoutInflater.from(context).inflate(R.layout.infolist_item,null);  
           
           holder.id = (TextView) convertView.findViewById(R.id.id);
           holder.pname = (TextView) convertView.findViewById(R.id.pname);
           holder.pimagesmall = (ImageView) convertView.findViewById(R.id.pimagesmall);
           holder.Subdate = (TextView) convertView.findViewById(R.id.adddate);
       
           convertView.setTag(holder);  
       }else{  
    	   holder = (ViewHolder) convertView.getTag();   
       }  
       Item itemrs = list.get(position);
       
       if(itemrs != null){  
    	   holder.id.setText(itemrs.getId());
    	   holder.pname.setText(itemrs.getPname());
    	   holder.Subdate.setText(itemrs.getSubdate());
    	   
    	   //图片处理
    	   String pimagesmall_url = itemrs.getPimagesmall();	//缩略图网址
    	   // Rows with a null or empty URL hide the image view instead of loading a picture; rows
    	   // with one show it again, as a reused view may have been hidden.
    	   if(pimagesmall_url != null && !pimagesmall_url.isEmpty()){
    		   holder.pimagesmall.setVisibility(View.VISIBLE);
    		   holder.pimagesmall.setTag(pimagesmall_url);	//接收缩略图
               //图片缓存设置
            	if(mDownloader == null){
        			mDownloader = new ImageLoader(context,true);
        		}
            	// The placeholder goes in before the load starts, so a recycled row never shows
            	// the previous item's picture while the new one arrives.
            	holder.pimagesmall.setImageResource(R.drawable.nopic);
        		if(mDownloader != null){
        			try {
        				Log.e("pimagesmall",pimagesmall_url);
    					mDownloader.DisplayImage(pimagesmall_url,holder.pimagesmall);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
        			// The URL tag is cleared once the load has started, and further down the tag
        			// is set to the position for every row.
        			holder.pimagesmall.setTag("");
        		}
    	   }else{
    		   holder.pimagesmall.setVisibility(View.GONE);	//图片为空，隐藏
    	   }
       }  
  

        // position is captured when the row is bound and list.get(position) is read at tap time,
        // so the id sent is that of whichever item sits at that index when tapped.
        holder.pname.setTag(position);	//名称按钮标记位置 
        holder.pname.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				Intent intab1 = new Intent(context, Info.class);
				intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        // As setFlags replaces the flags, only NO_HISTORY and MULTIPLE_TASK are set, both
		        // here and in the picture's listener below.
		        intab1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		        intab1.putExtra("id", list.get(position).getId());	//传递产品ID
		        context.startActivity(intab1);
			}  
        });  
        holder.pimagesmall.setTag(position);	//图片按钮标记位置 
        holder.pimagesmall.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				Intent intab1 = new Intent(context, Info.class);
				intab1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        intab1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		        intab1.putExtra("id", list.get(position).getId());	//传递产品ID
		        context.startActivity(intab1);
			}  
        });  

        return convertView;  
    }  
   
   //自定义控件集合  
   public final class ViewHolder{
    	/**
    	 * Filled once per inflation in getView and read back from the row's tag when the view is
    	 * reused.
    	 */
    	TextView id; 				//产品ID
        TextView pname;  			//产品名称
        ImageView pimagesmall;		//产品缩略图
        TextView brief;  			//技术参数
        TextView Subdate;  			//发布日期
     	Button viewBtn;         	//快速订购按钮             
    }  
  }
