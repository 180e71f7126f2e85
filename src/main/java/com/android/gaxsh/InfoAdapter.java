package com.android.gaxsh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gaxsh.model.Item;
import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * listview信息评论数据
 */
public class InfoAdapter extends BaseAdapter {
	private Context context;        //运行上下文  
	private List<Item> list;		//信息列表，Item中每一个项为所处应用程序列表中的isitem
	ImageLoader mDownloader;		//图片加载处理类
	private String dom = URLContainer.getDom();		//配置网站域名
	JSONParser jParser = new JSONParser();			//json配置
	private static String url_savepl = URLContainer.getUrl("GetSavepl.php");	//请求地址url
	final AsyncHttpClient client = new AsyncHttpClient();//创建异步请求的客户端对象  
	
	/**  
	 * 构造函数  
	 * @param context  
	 * @param list   
	 */  
	public InfoAdapter(Context context, List<Item> list) {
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
   @Override  public long getItemId(int position) {
	   return 0;
	   }  
   
    /**  
     * 获取列表项视图  
     * param position 列表项的位置  
     * param convertView 列表项视图  
     * param parent 列表项视图的父视图  
     * return  
     */  
    public View getView(final int position, View convertView, final ViewGroup parent) {	
    	// Row 0 always gets a freshly inflated view, even when a recycled one is offered; other
    	// positions reuse convertView and the ViewHolder stored in its tag.
    	final ViewHolder holder;  
	      
        //convertView为null或为第一项的时候初始化convertView。  
        if (convertView == null || position == 0) {  
            holder = new ViewHolder();  
            convertView = LayoutInflater.from(context).inflate(R.layout.info_item,null);  
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.sname = (TextView) convertView.findViewById(R.id.sname);
            holder.rpimge = (ImageView) convertView.findViewById(R.id.rpimge);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.recontent = (TextView) convertView.findViewById(R.id.recontent);
            holder.face = (ImageView) convertView.findViewById(R.id.face);
            holder.goodnum = (TextView) convertView.findViewById(R.id.goodnum);
            holder.adddate = (TextView) convertView.findViewById(R.id.adddate);        
            holder.viewBtn = (ImageButton)convertView.findViewById(R.id.viewBtn);          
            convertView.setTag(holder);  
        }else{  
        	holder = (ViewHolder) convertView.getTag();
        }  
        
        final Item itemrs = list.get(position);	//取信息列表中一项内容
        if(itemrs != null){  
        	holder.id.setText(itemrs.getId());
        	holder.sname.setText(itemrs.getPname());
        	holder.content.setText(itemrs.getBrief());
        	// recontent shows orderno only when it is longer than 5 characters; shorter values
        	// clear it, so a reused row does not keep another comment's reply.
        	if(itemrs.getOrderno().length()>5){
        		holder.recontent.setText(itemrs.getOrderno());
        	}else{
        		holder.recontent.setText("");
        	}
        	holder.goodnum.setText(itemrs.getOrder());
        	holder.adddate.setText(itemrs.getSubdate());
        	String face_url = itemrs.getQty();	//头像网址
        	String rpimge_url = itemrs.getSx();	//缩略图网址
        	// The thumbnail view carries its URL as its tag only while DisplayImage runs; the tag
        	// is reset to an empty string afterwards.
        	holder.rpimge.setTag(rpimge_url);	//接收缩略图
            //图片缓存设置
        	if(mDownloader == null){
    			// One ImageLoader is created for the first bound row and then shared by every row
    			// of this adapter.
    			mDownloader = new ImageLoader(context,true);
    		}
    		if(mDownloader != null){
    			try {
					mDownloader.DisplayImage(rpimge_url,holder.rpimge);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mDownloader.DisplayImage(face_url,holder.face);
    			holder.rpimge.setTag("");
    		}
        }  
             	
        //点赞事件
        holder.viewBtn.setTag(position);	//点赞按钮标记位置 
        // The like request runs off the main thread, and its answer is posted back to it through
        // the button. The id is read from list at click time, using the position captured when the
        // row was bound.
        holder.viewBtn.setOnClickListener(new View.OnClickListener()   
                {
        		 @Override   
        		   public void onClick(View v) {
        			//与服务器对话
 					JSONParser jParser = new JSONParser();
 					List<NameValuePair> params = new ArrayList<NameValuePair>(); 
 			        params.add(new BasicNameValuePair("dom",dom));
 			        params.add(new BasicNameValuePair("act","up"));
 			        params.add(new BasicNameValuePair("id",list.get(position).getId()));
 					
 					// The request runs off the main thread, and its answer is shown on it.
 					new Thread(new Runnable() {
 						public void run() {
 							final JSONObject json = jParser.makeHttpRequest(url_savepl, "GET", params);	//获取服务器数据
 							v.post(new Runnable() {
 								public void run() {
 									try {
 										// Only success 1 changes anything; any other value or a JSON error leaves
 										// the count as it is and shows no message.
 										if (json.getInt("success") == 1) {
 					        				//更新点赞
 					        				TextView goodnum=holder.goodnum;
 					        				// The new count is the displayed text plus one, not a value returned
 					        				// by the server: "12" becomes "13".
 					        				int goodnum_val=Integer.parseInt(goodnum.getText().toString())+1;
 					        				goodnum.setText(String.valueOf(goodnum_val));	//修改点赞数据
 					        				Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
 					        				} 
 									} catch (JSONException e) {}
 								}
 							});
 						}
 					}).start();
        	 }  
        });
        
        return convertView;  
    }  
   
   //自定义控件集合  
   public final class ViewHolder{   
	   TextView id; 				//ID  
       TextView sname;  
	   ImageView rpimge;			//缩略图
       TextView content;  
       TextView recontent;  
       ImageView face;				//头像
       TextView goodnum;  
       TextView adddate;
    	ImageButton viewBtn;         //点赞按钮                
    }  
  }
