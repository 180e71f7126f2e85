/*
 * Runs the checkout screen for the shopping cart. On creation it starts two background loads: the
 * cart lines (LoadCarts) and the delivery areas (LoadSends). Then GetCartinf makes two blocking
 * requests for the cart totals, user discounts and pickup times. The EditTexts act as shared
 * state. OrderCyhq, OrderCjb and OrderCfmy parse their number strings and write the red-packet,
 * coin and account deductions (prcyhq, prcjb, prcfmy) plus the summary label back into them.
 * OrderCart reads those same fields, submits the order, and opens a payment or order-detail screen
 * depending on the response.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gaxsh.model.Item;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Every monetary value lives as a decimal string in a view: cart total, shipping fee, grand
     * total, discount balances and chosen deductions. A handler that reads a field through
     * Double.parseDouble needs that field to hold a parseable number before it runs.
     */
    public class Shopcart extends Activity implements View.OnClickListener {

    	/**
    	 * URLContainer resolves these endpoint URLs once, when the class is loaded, and every
    	 * instance shares them.
    	 */
    	private static String url_cartinf = URLContainer.getUrl("GetCartinf.php");
    	private static String url_carts = URLContainer.getUrl("GetCarts.php");
    	private static String url_sends = URLContainer.getUrl("GetSends.php");
    	private static String url_ordercart = URLContainer.getUrl("GetOrderCart.php");
    	private static String url_stime = URLContainer.getUrl("GetStime.php");
    	Button btm_ordercart, goButton1, goButton2, goButton3, goButton4;
    	private Spinner spCate,spTime;

    	// JSON parsing class constructor
    	JSONParser jParser = new JSONParser();
    	private LinearLayout rabat1;
    	private LinearLayout rabat0;
    	private LinearLayout account;
    	private TextView fmoneys,golds,yhqtip,jbtip;
    	private TextView place_yhq;
    	private TextView cartnum;
    	private EditText g_email2,prcfmy;
    	private EditText g_money,g_smoney,g_fmoney;
    	private EditText place_jb;
    	private EditText g_jb ,prcjb,daten;
    	private EditText prcyhq;
    	private EditText opmoney,opemsmoney,opallmoney;
    	private CheckBox rabat0chk,rabat1chk,fmoneychk; 
    	private ImageButton goTab1, goTab3,tbn_sch;
		/**
		 * Holds the latest blocking response; GetCartinf reuses it for the cart-info call and then
		 * for the time-list call.
		 */
		private JSONObject json;
		private String dom = URLContainer.getDom();
		/**
		 * Read from the cookie helper when the activity object is constructed. GetCartinf treats a
		 * null userid as no user: it sends no uid and hides every discount row.
		 */
		private String valcode = Util.getCookieVal("valcode");
		private String userid = Util.getCookieVal("userid");
		
		/**
		 * Rebuilt before each blocking request in GetCartinf; the AsyncTasks and OrderCart build
		 * their own parameter objects.
		 */
		private List<NameValuePair> params;
		/**
		 * Created and shown in LoadCarts.onPreExecute and dismissed at the end of its
		 * onPostExecute.
		 */
		private ProgressDialog pDialog;
		
		/**
		 * LoadCarts and LoadSends each assign their downloaded array here and read it back only
		 * inside their own loops.
		 */
		private JSONArray products = null;
		
    	@Override
    	protected void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);
    	    setContentView(R.layout.shopcart);
    	    // GetCartinf's requests run on the UI thread.
    	    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
    		
    	    spCate = (Spinner) findViewById(R.id.emslist);
    	    spTime = (Spinner) findViewById(R.id.tiden);
    	    opmoney = (EditText) findViewById(R.id.opmoney);
    	    opemsmoney  = (EditText) findViewById(R.id.opemsmoney);
    	    opallmoney  = (EditText) findViewById(R.id.opallmoney);
    	    g_email2  = (EditText) findViewById(R.id.g_email2);
    	    prcyhq  = (EditText) findViewById(R.id.prcyhq);
    	    prcjb = (EditText) findViewById(R.id.prcjb);
    	    prcfmy = (EditText) findViewById(R.id.prcfmy);
    	    
    	    fmoneys = (TextView) findViewById(R.id.fmoneys);
    	    golds = (TextView) findViewById(R.id.golds);
    	    yhqtip = (TextView) findViewById(R.id.yhqtip);
    	    jbtip = (TextView) findViewById(R.id.jbtip);
    	    rabat1 =  (LinearLayout) findViewById(R.id.rabat1);
        	rabat0 =  (LinearLayout) findViewById(R.id.rabat0);
        	account =  (LinearLayout) findViewById(R.id.account);
    	    place_yhq = (TextView) findViewById(R.id.place_yhq);
    	    g_money = (EditText) findViewById(R.id.g_money); 
    	    g_smoney = (EditText) findViewById(R.id.g_smoney);
    	    g_fmoney = (EditText) findViewById(R.id.g_fmoney);
    	    place_jb = (EditText) findViewById(R.id.place_jb);
    	    g_jb = (EditText) findViewById(R.id.g_jb);
    	    rabat1chk  = (CheckBox) findViewById(R.id.rabat1chk);
    	    // CompoundButton toggles its checked state before the click listener runs, so each
    	    // recalculation sees the new state of its box.
    	    rabat1chk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					OrderCyhq();
				}
				
			});
    	    rabat0chk  = (CheckBox) findViewById(R.id.rabat0chk);
    	    rabat0chk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					OrderCjb(); 
				}
				
			});
    	    fmoneychk  = (CheckBox) findViewById(R.id.fmoneychk);
    	    fmoneychk.setOnClickListener(new View.OnClickListener() {
    			
    			public void onClick(View v) {
    				OrderCfmy(); 
    			}
    			
    		});
    	    btm_ordercart = (Button) findViewById(R.id.btm_ordercart);
    	    btm_ordercart.setOnClickListener(new View.OnClickListener() {
    			
    			public void onClick(View v) {
    				OrderCart(); 
    			}
    			
    		});
    	            
            // Both loads run off the UI thread while GetCartinf blocks it. spCate gets its adapter
            // only in LoadSends.onPostExecute, so the area spinner is empty until then.
            new LoadCarts().execute();      
            new LoadSends().execute();      
    	    GetCartinf();
    	}
    	
    	
    	/**
    	 * Sets today's date, then applies the cart-info response: totals, the delivery minimum,
    	 * address prefill and which discount rows stay visible. It then wires the delivery and
    	 * payment radio groups, loads the pickup time list and attaches the bottom-bar listeners.
    	 * The row visibility set here decides which branches the three recalculation methods take
    	 * later.
    	 */
    	public void GetCartinf(){
    		
    		//读客户信息
    		daten = (EditText) findViewById(R.id.daten);
    		// Calendar.MONTH is zero-based, hence the increment: a month value of 2 is shown as 3.
    		// Month and day get no zero padding, so single digits stay one character wide.
    		Calendar date = Calendar.getInstance();
    		int month = date.get(Calendar.MONTH);
    		month++;
    		daten.setText(date.get(Calendar.YEAR) + "-" + month + "-" + date.get(Calendar.DAY_OF_MONTH));
    		
    	    cartnum =  (TextView) findViewById(R.id.cartnum);
    	    cartnum.setVisibility(View.GONE);
    	    
    	    params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("dom", dom));  
            params.add(new BasicNameValuePair("valcode", valcode));    
            if(userid != null)
                params.add(new BasicNameValuePair("uid", userid)); 
            
    		       
            // The cart-info response must contain success, cartinf and g_email2. A missing key
            // throws JSONException, which the empty catch absorbs, leaving the remaining fields
            // and rows as the layout defines them.
            json = jParser.makeHttpRequest(url_cartinf, "GET", params); 
            
    		try {

   				int success = json.getInt("success");
   				if (success == 1) {
   					JSONArray s = json.getJSONArray("cartinf");
					JSONObject c= s.getJSONObject(0);
   					// The cart total goes into opmoney and g_price3 into opallmoney; the shipping
   					// fee starts at 0 until an area is picked in spCate.
   					opmoney.setText(c.getString("g_total"));
   					opemsmoney.setText("0");
   					opallmoney.setText(c.getString("g_price3"));
   					// g_email2 receives the minimum grand total for delivery, which the
   					// radiogroup1 listener compares against opallmoney.
   					g_email2.setText((json.getString("g_email2")));
   					// Only a logged-in user gets name, phone and address prefilled and discount
   					// rows evaluated; otherwise all three discount rows are hidden below.
   					if(userid != null){ 
   						
	   					EditText place_name = (EditText) findViewById(R.id.place_name);
	   					EditText place_phone = (EditText) findViewById(R.id.place_phone);
	   					EditText place_more = (EditText) findViewById(R.id.place_more);
	   					
	   					JSONArray u = json.getJSONArray("userinf");
	   					JSONObject i = u.getJSONObject(0);
	   					place_name.setText((i.getString("firstname")));
	   					place_phone.setText((i.getString("mobile")));
	   					place_more.setText((i.getString("address")));
	   					String isyhq = (i.getString("isyhq"));
	   					// A non-empty isyhq selects the red-packet path and hides the coin row. At
	   					// most one of rabat1 and rabat0 therefore stays visible, and OrderCfmy's
	   					// unchecked branch relies on that to rebuild the summary from one row.
	   					if(!isyhq.isEmpty()){ //有红包券的情况下，隐藏积币
	   						rabat0.setVisibility(View.GONE);
	   						String yhqid = (i.getString("yhqid"));
	   						// The packet is offered only when yhqid is set. g_money becomes its
	   						// value and g_smoney the cart total it needs, and both are read back
	   						// by OrderCyhq and OrderCfmy.
	   						if(!yhqid.isEmpty()){
	   							place_yhq.setText(i.getString("money") + "元 - 订单满" + i.getString("smoney") + "元 使用 ");
	   							g_money.setText(i.getString("money"));
	   							g_smoney.setText(i.getString("smoney"));
	        				}else{ //没有红包券的情况下，隐藏红包券
	        					rabat1.setVisibility(View.GONE);
	 						}
	   					 }else{ //没有红包券的情况下，隐藏红包券
	   						rabat1.setVisibility(View.GONE);
	   						String jbid = (i.getString("jbid"));
	   						// g_jb receives fmyjb, the coin balance that OrderCjb uses as the cap
	   						// for the 10% deduction.
	   						if(!jbid.isEmpty()){
	   							place_jb.setText((i.getString("fmyjb")) + "元 -使用订单额 10%");
	        					g_jb.setText((i.getString("fmyjb")));
	        				}else{
	        					rabat0.setVisibility(View.GONE);
	        				}
	   					}
   					
	           			// Only a positive fmoney keeps the account row. A non-numeric value throws
	           			// NumberFormatException, which the JSONException catch does not handle.
	           			Double fmoneyval = Double.parseDouble(i.getString("fmoney"));
	           			if(fmoneyval > 0){
	           				g_fmoney.setText(fmoneyval.toString());
	           			}else{
	           				account.setVisibility(View.GONE); 
	           			}
   					}else{
   						rabat1.setVisibility(View.GONE);
   						rabat0.setVisibility(View.GONE);
   						account.setVisibility(View.GONE); 
   					}
   				} 
   			} catch (JSONException e1) {
   			}
    		   
    	    // The hidden paylist field records the delivery choice. It is 1 while paylist2 is
    	    // checked and 0 otherwise, and OrderCart submits it unchanged.
    	    final RadioGroup radiogroup1 = (RadioGroup) findViewById(R.id.radiogroup1);  
            final RadioButton paylist2 = (RadioButton) findViewById(R.id.paylist2); 
            final EditText paylist = (EditText) findViewById(R.id.paylist);  
            // The default is checked before the listener is attached, so the listener does not run
            // for it and paylist keeps its layout value at startup.
            paylist2.setChecked(true);  
            
            radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
                 @Override  
                 public void onCheckedChanged(RadioGroup group, int checkedId) {  
                      // Leaving delivery zeroes the shipping fee and makes the grand total the
                      // cart total alone, rounded half up to two places; for example, 12.5 becomes
                      // 12.50.
                      if(checkedId != paylist2.getId()){  
                    	  
                    	  paylist.setText("0");  
                    	  spCate.setClickable(false);  
                    	  opemsmoney.setText("0");  
                    	  Double opmoney_val = Double.parseDouble(opmoney.getText().toString());  
                    	  BigDecimal opallmoney_val = new BigDecimal(opmoney_val).setScale(2,BigDecimal.ROUND_HALF_UP);
                          opallmoney.setText(opallmoney_val.toString());  
                    	  // Resetting to position 0 triggers the item listener, but the
                    	  // placeholder's empty value makes it skip the fee calculation.
                    	  spCate.setSelection(0,true);  
                      }else{  
                    	  String opallmoneyvals = opallmoney.getText().toString();  
                    	  Double opallmoneyval = Double.parseDouble(opallmoneyvals);  
                    	  String g_email2vals = g_email2.getText().toString();  
                    	  Double g_email2val = Double.parseDouble(g_email2vals);  
                    	  // Delivery unlocks the area spinner only when the grand total reaches
                    	  // g_email2. With a minimum of 25, a total of 30 enables the spinner,
                    	  // while 20 only shows the toast. paylist becomes 1 in both cases.
                    	  if(opallmoneyval >= g_email2val){  
                    		  spCate.setSelection(0,true);  
                    		  paylist.setText("1");  
                    		  spCate.setClickable(true);  
                    	  }else{  
                    		  paylist.setText("1");  
                    		  Toast.makeText(Shopcart.this, "抱歉，外送起送价  " + g_email2val + "元", Toast.LENGTH_LONG).show();  
                    	  }  
                      }                         
                 }    
            });  
    		
            final RadioGroup radiogroup2 = (RadioGroup) findViewById(R.id.radiogroup2);  
            final RadioButton paymethod1 = (RadioButton) findViewById(R.id.paymethod1); 
            final RadioButton paymethod2 = (RadioButton) findViewById(R.id.paymethod2); 
            final EditText paymethod = (EditText) findViewById(R.id.paymethod);  
            paymethod1.setChecked(true);  
            
            radiogroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
                 @Override  
                 public void onCheckedChanged(RadioGroup group, int checkedId) {  
                      // Maps the three payment buttons to the codes 0, 10 and 11 in the hidden
                      // paymethod field that OrderCart sends.
                      if(checkedId == paymethod1.getId()){  
                    	  paymethod.setText("0");    
                      }  else if(checkedId == paymethod2.getId()){  
                    	  paymethod.setText("10");    
                      }else{      
                      	paymethod.setText("11");
                      }  
                 }    
            });  
            
            // The second blocking request rebuilds params with only dom and overwrites the json
            // field.
            params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("dom", dom));  
            
            json = jParser.makeHttpRequest(url_stime, "GET", params);
            
         // Parsing JSON
            try {

   				int success = json.getInt("success");
   				if (success == 1) {
   					String times = json.getString("times");
   					
   					// times arrives as one comma-separated string. selected is parsed as a
   					// zero-based index into the resulting array, and a non-numeric value throws
   					// NumberFormatException outside the catch.
   					String[] timesAr = times.split(",");
   					
   					ArrayAdapter<CharSequence> adapterCate = new ArrayAdapter<CharSequence>(this,
   								android.R.layout.simple_spinner_dropdown_item, timesAr);
   					spTime.setAdapter(adapterCate); 
   					
   					spTime.setSelection(Integer.parseInt(json.getString("selected")),true);
   					
   				}
   			} catch (JSONException e1) {
   			}
            
    		//底部导航
    		goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
    		goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);
    		// The cart tab is hidden on this screen, though onClick still has a case for it.
    		goTab3.setVisibility(View.GONE);
    		goButton1 = (Button) findViewById(R.id.tbn_menu1);
    		goButton2 = (Button) findViewById(R.id.tbn_menu2);
    		goButton3 = (Button) findViewById(R.id.tbn_menu3);
    		goButton4 = (Button) findViewById(R.id.tbn_menu4);
    		
    		tbn_sch =  (ImageButton) findViewById(R.id.tbn_sch);
    		tbn_sch.setOnClickListener(this);
    		goTab1.setOnClickListener(this);
    		goTab3.setOnClickListener(this);
    		goButton1.setOnClickListener(this); 
    		goButton2.setOnClickListener(this); 
    		goButton3.setOnClickListener(this); 
    		goButton4.setOnClickListener(this); 
    		
    		
    	}
    	
    	
    	
    	/**
    	 * Recalculates the red-packet deduction prcyhq and, when the account row is shown, the
    	 * account deduction prcfmy. It then rewrites golds and fmoneys. opmoney, g_money, g_smoney
    	 * and g_fmoney are all parsed first, so each must hold a number even when its row is
    	 * hidden.
    	 */
    	public void OrderCyhq(){
    		Double opmoney_val = Double.parseDouble(opmoney.getText().toString());
    		
    		Double g_money_val = Double.parseDouble(g_money.getText().toString());	
    		Double g_smoney_val = Double.parseDouble(g_smoney.getText().toString());
    		Double g_fmoney_val = Double.parseDouble(g_fmoney.getText().toString());
    		boolean rabat1chked = rabat1chk.isChecked(); 
    		
    		/*红包和积币的设计是互斥的*/
    		if(account.getVisibility() == View.VISIBLE){
    		
	    		boolean fmoneychked = fmoneychk.isChecked();
	    		
	    		if(rabat1chked){
	    			// The threshold is inclusive: a cart total of 50 against a g_smoney of 50
	    			// qualifies.
	    			if(opmoney_val >= g_smoney_val){
		    			prcyhq.setText(g_money_val.toString());
		    			
		    			if(fmoneychked){
			    			// Example: a total of 100 and a packet of 10 leave 90. With a balance
			    			// of 30 the account pays 30. With a balance of 120 it pays 90, and
			    			// fmoneys shows 30.0 left.
			    			Double needmoney = opmoney_val - g_money_val; 
			    			//有需要付款
			    			if(needmoney>0){
					
			    				// When the remainder equals the balance it falls into the else
			    				// branch, which shows 0.0 remaining and switches payment to
			    				// paymethod1.
			    				if(needmoney > g_fmoney_val){	
			    					prcfmy.setText(g_fmoney_val.toString());
			    					golds.setText("-"+g_money_val+"(红包)-"+g_fmoney_val+"(账户)");
			    					fmoneys.setText("");	
			    				}else{
			    					prcfmy.setText(needmoney.toString());
			    					golds.setText("-"+g_money_val+"(红包)-"+needmoney+"(账户)");
			    					
			    					Double refmoney = g_fmoney_val - needmoney;
			    					fmoneys.setText("剩余 " + refmoney +"元 ");
			    					
			    					// Checking paymethod1 fires radiogroup2's listener when the
			    					// checked button changes, which writes 0 into paymethod.
			    					RadioButton  paymethod1 = (RadioButton) findViewById(R.id.paymethod1); 
			    					paymethod1.setChecked(true);
			    				}
			    				
			    			}else{
			    				// A packet that covers the whole total leaves nothing for the
			    				// account, so its box is cleared. setChecked does not invoke the
			    				// click listener, so OrderCfmy does not run here.
			    				fmoneychk.setChecked(false);
			    				prcfmy.setText("0");
			    				fmoneys.setText("");
			    				golds.setText("-"+g_money_val+"(红包)");
			    			}
		    			}else{
		    				prcfmy.setText("0");
	    					fmoneys.setText("");
	    					golds.setText("-"+g_money_val+"(红包)");
	    				}
		    		}else{
		    			// Below the threshold the box is unchecked again and yhqtip shows the
		    			// total required.
		    			rabat1chk.setChecked(false);
		    			yhqtip.setText("订单需满" + g_smoney_val+ "元");
		    		}
	    		}else{
	    			prcyhq.setText("0");
	    			yhqtip.setText("");
	    			if(fmoneychked){
		    			if(opmoney_val > g_fmoney_val){
		    				prcfmy.setText(g_fmoney_val.toString());
		    				golds.setText("-"+g_fmoney_val+"(账户)");	
		    				fmoneys.setText("");	
		    			}else{
		    				prcfmy.setText(opmoney_val.toString());
		    				golds.setText("-"+opmoney_val+"(账户)");
		    				Double refmoney = g_fmoney_val - opmoney_val;
	    					fmoneys.setText("剩余 " + refmoney +"元 ");
	    					
	    					RadioButton  paymethod1 = (RadioButton) findViewById(R.id.paymethod1); 
	    					paymethod1.setChecked(true);
		    			}
		    		}else{
		    			prcfmy.setText("0");
	    				fmoneys.setText("");
	    				golds.setText("");
		    		}
	    		}
    		 
    		}else{  
    			//使用红包券
    			
	    		if(rabat1chked){
	    			if(opmoney_val >= g_smoney_val){
		    			prcyhq.setText(g_money_val.toString());
		    			
		    			String jbz = "-"+g_money_val+"(红包)";
		    			golds.setText(jbz);
		    		}else{
		    			rabat1chk.setChecked(false);
		    			yhqtip.setText("订单需满" + g_smoney_val+ "元");
		    		}
	    		}else{
	    			prcyhq.setText("0");
	    			yhqtip.setText("");
	    			golds.setText("");
	    		}
    		}
    	}

    	/**
    	 * Coin counterpart of OrderCyhq. The coin deduction is 10% of the cart total, capped at
    	 * the coin balance in g_jb. The account balance then covers the remainder when its box is
    	 * checked and its row is shown.
    	 */
    	public void OrderCjb(){
    		Double opmoney_val = Double.parseDouble(opmoney.getText().toString());
    		
    		Double g_jb_val = Double.parseDouble(g_jb.getText().toString());	
    		Double g_fmoney_val = Double.parseDouble(g_fmoney.getText().toString());
    		boolean rabat0chked = rabat0chk.isChecked(); 
    		
    		//积币付款
    		
    		Double yxpay = opmoney_val*0.1;
    		
    		if(account.getVisibility() == View.VISIBLE){ 
    			
    		boolean fmoneychked = fmoneychk.isChecked();
    			
        		if(rabat0chked){
        			// The comparison is strictly greater, so a balance exactly equal to 10% takes
        			// the cap branch. That branch deducts the same amount but leaves jbtip empty
        			// instead of showing 0 remaining.
        			if(g_jb_val > yxpay){
    	    			
    	    			Double rejb = g_jb_val - yxpay;
    	    			jbtip.setText("剩余 " + rejb+ "元 ");
    	    			
    	    			prcjb.setText(yxpay.toString());
    	    			
    	    			// Example: a total of 80 with 20 coins deducts 8.0 and leaves 72.0. A
    	    			// balance of 50 pays 50, while a balance of 100 pays 72.0 and leaves 28.0.
    	    			Double needmoney = opmoney_val - yxpay;
    	    			
    	    			if(fmoneychked){
    	    				
    		    			if(needmoney>g_fmoney_val){
    			    			prcfmy.setText(g_fmoney_val.toString());
    			    			golds.setText("-"+yxpay+"(使用订单的10% 金币)-"+g_fmoney_val+"(账户)");
    			    			fmoneys.setText("");
    			    		}else{
    			    			prcfmy.setText(needmoney.toString());
    			    			golds.setText("-"+yxpay+"(使用订单的10% 金币)-"+needmoney+"(账户)");
    			    			
    			    			Double refmoney = g_fmoney_val - needmoney;
    	    					fmoneys.setText("剩余 " + refmoney +"元 ");
    	    					
    			    			RadioButton  paymethod1 = (RadioButton) findViewById(R.id.paymethod1); 
    	    					paymethod1.setChecked(true);
    			    		}
    		    		}else{
    		    			prcfmy.setText("0");
    		    			fmoneys.setText("");	
    		    			golds.setText("-"+yxpay+"(使用订单的10% 金币)");
    		    		}
        			}else{
        				// yxpay is reassigned to the balance so the label and needmoney use the
        				// capped amount. For example, 5 coins on a total of 80 leave 75.0 to pay.
        				yxpay = g_jb_val;
        				jbtip.setText("");
	    				prcjb.setText(g_jb_val.toString());
	    				
	    				Double needmoney = opmoney_val - yxpay;
	    				
	    				if(fmoneychked){
	    					
			    			if(needmoney>g_fmoney_val){
				    			prcfmy.setText(g_fmoney_val.toString());
				    			golds.setText("-"+yxpay+"(使用订单的10% 金币)-"+g_fmoney_val+"(账户)");
				    			fmoneys.setText("");
				    		}else{
				    			prcfmy.setText(needmoney.toString());
				    			golds.setText("-"+yxpay+"(使用订单的10% 金币)-"+needmoney+"(账户) ");
				    			
				    			Double refmoney = g_fmoney_val - needmoney;
		    					fmoneys.setText("剩余 " + refmoney +"元 ");
		    					
				    			RadioButton  paymethod1 = (RadioButton) findViewById(R.id.paymethod1); 
		    					paymethod1.setChecked(true);
				    		}
			    		}else{
			    			prcfmy.setText("0");
			    			fmoneys.setText("");	
			    			golds.setText("-"+yxpay+"(使用订单的10% 金币)");
			    		}
        			}
    	    	}else{
    	    		// With coins unchecked, the account is measured against the full cart total,
    	    		// exactly as in OrderCyhq's unchecked path.
    	    		prcjb.setText("0");
	    			jbtip.setText("");
	    			if(fmoneychked){
		    			if(opmoney_val > g_fmoney_val){
		    				prcfmy.setText(g_fmoney_val.toString());
		    				golds.setText("-"+g_fmoney_val+"(账户)");	
		    				fmoneys.setText("");	
		    			}else{
		    				prcfmy.setText(opmoney_val.toString());
		    				golds.setText("-"+opmoney_val+"(账户)");
		    				Double refmoney = g_fmoney_val - opmoney_val;
		    				fmoneys.setText("剩余 " + refmoney +"元 ");
		    				RadioButton  paymethod1 = (RadioButton) findViewById(R.id.paymethod1); 
	    					paymethod1.setChecked(true);
		    			}
		    		}else{
		    			prcfmy.setText("0");
	    				fmoneys.setText("");
	    				golds.setText("");
		    		}
    	    	
    	    		
    	    	}
	    		
     		}else{
     			
     			// Without the account row only prcjb, jbtip and golds change.
     			if(rabat0chked){
        			if(g_jb_val > yxpay){
	    				prcjb.setText(yxpay.toString());
    	    			Double rejb = g_jb_val - yxpay;
    	    			jbtip.setText("剩余 " + rejb+ "元 ");
    	    			golds.setText("-"+yxpay+"(使用订单的10% 金币)");
        			}else{
        				yxpay = g_jb_val;
        				prcjb.setText(g_jb_val.toString());
        				jbtip.setText("");
        				golds.setText("-"+yxpay+"(使用订单的10% 金币) ");
        			}
        		}else{
        			prcjb.setText("0");
	    			jbtip.setText("");
	    			golds.setText("");
	    		}
     		}
    	}
    	
    	/**
    	 * Recalculates the account deduction from whatever prcyhq and prcjb already hold, so it
    	 * builds on the last OrderCyhq or OrderCjb result. When the box is unchecked it clears the
    	 * account part and reruns the packet or coin rule for whichever row is visible.
    	 */
    	public void OrderCfmy(){
    		Double opmoney_val = Double.parseDouble(opmoney.getText().toString());

    		Double prcyhq_val = Double.parseDouble(prcyhq.getText().toString());
    		Double prcjb_val = Double.parseDouble(prcjb.getText().toString());
    		
    		Double g_fmoney_val = Double.parseDouble(g_fmoney.getText().toString());
    		boolean fmoneychked = fmoneychk.isChecked(); 

    		String str = "";
    		// Example: a total of 100 with prcyhq 10 and prcjb 0 leaves 90, and str becomes
    		// "-10.0(红包)". With a balance of 50, prcfmy is 50.0 and nothing remains.
    		Double needmoney = opmoney_val - prcyhq_val - prcjb_val;
    		if(prcyhq_val > 0)  str = str+"-"+prcyhq_val+"(红包)";
    		if(prcjb_val > 0)  str = str+"-"+prcjb_val+"(金币)";
    		
    		if(fmoneychked){
    			Double refmoney ;
    			// A remainder equal to the balance takes the else branch, showing 0.0 left and
    			// switching payment to paymethod1.
    			if(needmoney>g_fmoney_val){
	    			prcfmy.setText(g_fmoney_val.toString());
	    			
	    			golds.setText(str+"-"+g_fmoney_val+"(账户)");	
	    			fmoneys.setText("");	
	    		}else{
	    			prcfmy.setText(needmoney.toString());
	    			golds.setText(str+"-"+needmoney+"(账户)");
	    			refmoney = g_fmoney_val - needmoney;
	    			fmoneys.setText("剩余" + refmoney+ "元 ");
	    			
	    			RadioButton  paymethod1 = (RadioButton) findViewById(R.id.paymethod1); 
					paymethod1.setChecked(true);
	    		}
    		}else{
    			// The account fields are cleared first. The visible discount row then repopulates
    			// golds, and if neither row is visible golds stays empty.
    			prcfmy.setText("0");
    			fmoneys.setText("");
    			golds.setText("");
    			
    			//粗去掉红包和积币
    			if(rabat1.getVisibility() == View.VISIBLE){
    				//有红包券的情况下
    				Double g_money_val = Double.parseDouble(g_money.getText().toString());	
    	    		Double g_smoney_val = Double.parseDouble(g_smoney.getText().toString());
    	    		
    	    		boolean rabat1chked = rabat1chk.isChecked(); 
    	    		
    	    		if(rabat1chked){
    	    			// Repeats OrderCyhq's no-account rule for the packet, inclusive threshold
    	    			// included.
    	    			if(opmoney_val >= g_smoney_val){
    		    			prcyhq.setText(g_money_val.toString());
    	    				prcfmy.setText("0");
    	    				fmoneys.setText("");
    	    				golds.setText("-"+g_money_val+"(红包)");
    		    		}else{
    		    			yhqtip.setText("订单需满" + g_smoney_val+ "元");
    		    		}
    	    		}else{
    	    			prcyhq.setText("0");
    	    			yhqtip.setText("");
    	    			golds.setText("");
    	    		}
    			}
    			
    			
    			if(rabat0.getVisibility() == View.VISIBLE){
    				Double g_jb_val = Double.parseDouble(g_jb.getText().toString());

    	    		// Same 10% rule as OrderCjb, capped at the coin balance.
    	    		Double yxpay = opmoney_val*0.1;
    	    		boolean rabat0chked = rabat0chk.isChecked(); 
    	    		if(rabat0chked){
    	    			
            			if(g_jb_val > yxpay){
            				prcjb.setText(yxpay.toString());
            				Double rejb = g_jb_val - yxpay;
            				jbtip.setText("剩余 " + rejb+ "元 ");
            				golds.setText("-"+yxpay+"(使用订单的10%金币) ");
            			}else{
            				yxpay = g_jb_val;
            				prcjb.setText(g_jb_val.toString());
            				jbtip.setText("");
            				golds.setText("-"+yxpay+"(使用订单的10%金币)");
            			}
            		}else{
            			prcjb.setText("0");
    	    			jbtip.setText("");
    	    			golds.setText("");
    	    		}
    			} 
    			
    		}
    		
    	}
    	
    	
    	/**
    	 * Collects the whole form, requires name, phone and address, and sends the order as a GET
    	 * with query parameters through AsyncHttpClient. The JsonHttpResponseHandler delivers the
    	 * result back on the main thread, where it can start activities.
    	 */
    	public void OrderCart() { 
    		
    		AsyncHttpClient client = new AsyncHttpClient();
    		
    		//储存信息
    		PersistentCookieStore myCookieStore = new PersistentCookieStore(
    			getApplicationContext());

    		Calendar expiredDate = Calendar.getInstance();
    		expiredDate.add(Calendar.DATE, 15);//add or minus number day 
    		myCookieStore.clearExpired(expiredDate.getTime());
    		
    		client.setCookieStore(myCookieStore);
    		
    		// This local shadows the userid field and re-reads the cookie at submit time.
    		String userid = Util.getCookieVal("userid");
    		
    		
    		String paylist = ((EditText) findViewById(R.id.paylist)).getText().toString();
    		
    		
    		
    		// The value is empty for the placeholder and otherwise id-price-name. LoadSends must
    		// have installed the adapter first, because the selected item is cast and
    		// dereferenced.
    		String emslist = ((SpinnerData) spCate.getSelectedItem()).getValue();
    		String place_name = ((EditText) findViewById(R.id.place_name)).getText().toString();
    		String place_phone = ((EditText) findViewById(R.id.place_phone)).getText().toString();
    		
    			
    		String place_more = ((EditText) findViewById(R.id.place_more)).getText().toString();
    		
    		String daten = ((EditText) findViewById(R.id.daten)).getText().toString();
    		// The time spinner has no items when the time request failed, hence the null guard
    		// that sends an empty string.
    		String tiden = spTime.getSelectedItem() == null ? "" : spTime.getSelectedItem().toString();
    		
    		String prcyhq = ((EditText) findViewById(R.id.prcyhq)).getText().toString();
    		String prcjb = ((EditText) findViewById(R.id.prcjb)).getText().toString();
    		String prcfmy = ((EditText) findViewById(R.id.prcfmy)).getText().toString();
    		
    		CheckBox muligts = (CheckBox)findViewById(R.id.muligts);
    		// muligt stays null when the box is unchecked and is passed to params that way.
    		String muligt = null;
    		if (muligts.isChecked()) {
    			muligt = "1";
            }
    		
    		String orderTxt1 = ((EditText) findViewById(R.id.orderTxt1)).getText().toString();
    		String paymethod = ((EditText) findViewById(R.id.paymethod)).getText().toString();

    		
    		//---check enter by user----
    		String errs = "";
    
    		// checking username

    		
    		if (place_name.isEmpty()) {
    			errs = "请输入  称呼.";
    		}
    		
    		if (place_phone.isEmpty()) {
    			errs = errs + "\n请输入 手机号.";
    		}
    		if (place_more.isEmpty()) {
    			errs = errs + "\n请输入 地址.";
    		}
    		

    		if (!errs.isEmpty()) {
    			Toast.makeText(this, errs, Toast.LENGTH_LONG).show();
    		}else{
		
    		RequestParams params = new RequestParams();
				
				// Put Http parameter
				params.put("dom", dom);
				params.put("valcode", valcode);
				// The uid value comes from the shadowing local read above, not from the field
				// captured at construction.
				params.put("uid", userid); // userid
				params.put("paylist", paylist); // 配送方式 0 自取  1 外送
				params.put("emslist", emslist); // 快递
				
				params.put("place_name", place_name); 
				params.put("place_phone", place_phone); 
				params.put("place_more", place_more);
				params.put("daten", daten);
				params.put("tiden", tiden);
				params.put("muligt", muligt);
				params.put("orderTxt1", orderTxt1);
				params.put("prcyhq", prcyhq);
	    		params.put("prcjb", prcjb);
	    		params.put("prcfmy", prcfmy);
	    		
	    		params.put("paymethod", paymethod);
				
				// Make HTTP get Request
				client.get(url_ordercart, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response){ 
						// called when response HTTP status is "200 OK"
						try {

		    				int success = response.getInt("success");
		    				
		    				if (success == 1) {
		    					
		    					String message = response.getString("message");
		    					Toast.makeText(Shopcart.this, message, Toast.LENGTH_LONG).show();
		    					
		    					// A response paymethod of "7" opens EpayGo with the amount and
		    					// order number. Any other value refreshes the cookies via
		    					// getCookie and opens OrderDetail with the new o_id. Both paths
		    					// finish this activity.
		    					if("7".equals(response.getString("paymethod"))){
		    						Intent intent = new Intent(getApplicationContext(),EpayGo.class);
		    						
		    						intent.putExtra("Amount", response.getString("pmoney"));
		    						intent.putExtra("OrderID", response.getString("pnumber"));
		    						
		    						startActivity(intent);
		    						finish();
		    					}else{
		    						
		    						//读取Coockie
                					getCookie();
		    						
		    						Intent intab = new Intent(getApplicationContext(),OrderDetail.class);
		    						
		    						intab.putExtra("id", response.getString("o_id"));   				
		    						startActivity(intab);
		    						finish();
		    					}
		    					
		    				}
						} catch (JSONException e) {
							
						}
					}
				}); 
    			}
    	}

    	
    	/*
    	 * Click Event Helper
    	 */
    	@Override
    	public void onClick(View view) {
    		// view clicked
    		switch (view.getId()) {
    		case R.id.tbn_tab1:
    			finish();
    			break;
    		case R.id.tbn_sch:
    			// The search text is passed to Shoplist as the kw extra.
    			String kw = ((EditText) findViewById(R.id.schkey)).getText().toString();
    			
    			Intent intent11 = new Intent(this, Shoplist.class);
    			intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			intent11 .putExtra("kw", kw);
    			startActivity(intent11);
    			break;
    		case R.id.tbn_tab3:
    			Intent intab3 = new Intent(this, Carts.class);
    			intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			// setFlags replaces rather than adds, so these launches carry only NO_HISTORY and
    			// MULTIPLE_TASK.
    			intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    			startActivity(intab3);
    			break;
    		case R.id.tbn_menu1:
    			Intent intent1 = new Intent(this, Shopcls.class);
    			intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			intent1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    			startActivity(intent1);
    			break;
    		case R.id.tbn_menu2:
    			Intent intent2 = new Intent(this, Infolist.class);
    			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			intent2.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    			startActivity(intent2);
    			break;
    		case R.id.tbn_menu4:
    			Intent intent4 = new Intent(this, Contact.class);
    			intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			intent4.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    			startActivity(intent4);
    			break;
    		case R.id.tbn_menu3:
    			Intent intent3 = new Intent(this, Member.class);
    			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			intent3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    			startActivity(intent3);
    			break;
    		default:
    			break;
    		}

    	}
    	

    	// Background Async Task to Load all product by making HTTP Request
    	class LoadCarts extends AsyncTask<String, String, List<Item>> {
    		
    		@Override
    		protected void onPreExecute() {
    			super.onPreExecute();
    			pDialog = new ProgressDialog(Shopcart.this);
    			pDialog.setMessage(getResources().getString(R.string.Loading));
    			pDialog.setIndeterminate(false);
    			pDialog.setCancelable(false);
    			pDialog.show();
    		}

    		// doing in background Thread
    		@Override
    		protected List<Item> doInBackground(String... args) {
    			
    			List<NameValuePair> params = new ArrayList<NameValuePair>();
    			params.add(new BasicNameValuePair("dom", dom));
    			params.add(new BasicNameValuePair("valcode", valcode));
    			
    			JSONObject json = jParser.makeHttpRequest(url_carts, "GET", params);
    			// initialize product list
    			List<Item> productsLis = new ArrayList<Item>();
    			// Parsing JSON
    			try {
    				// A success value other than 1, or a malformed entry, ends with the lines
    				// gathered so far. An empty result is treated as an empty cart.
    				int success = json.getInt("success");
    				if (success == 1) {

    					products = json.getJSONArray("carts");
    					// finding product by looping
    					for (int i = 0; i < products.length(); i++) {
    						JSONObject c = products.getJSONObject(i);

    						// create Item object
    						Item item = new Item();
    						item.setId(c.getString("id"));
    						item.setPname(c.getString("pname"));
    						item.setSx(c.getString("sx"));
    						item.setPrice1(c.getString("price1"));
    						item.setQty(c.getString("qty"));
    						item.setPrice2(c.getString("price2")); 

    						// add product to list
    						productsLis.add(item);
    					}

    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}

    			return productsLis;
    		}

    		// After getting all products dismiss the progressBa
    		@Override
    		protected void onPostExecute(List<Item> result) {
    			super.onPostExecute(result);
   
    			if (!result.isEmpty()) {
    				
    				
    				/* 购物车列表*/
    				ListView lv = (ListView) findViewById(R.id.list);
        			ShopcartAdapter sadapter = new ShopcartAdapter(Shopcart.this, result);
        			lv.setAdapter(sadapter);
        			
        			// Measures every row unconstrained and sets the list height to the sum of the
        			// rows plus the dividers, so the whole list shows inside the page without
        			// scrolling itself. For example, three 60px rows with 1px dividers give 182px.
        			ListAdapter listAdapter = lv.getAdapter();
        			int totalHeight = 0;
        			int temp = 0 ;
        			
        			 for (int i = 0; i < listAdapter.getCount(); i++) {
        			  View listItem = listAdapter.getView(i, null, lv);

        			  listItem.measure(0, 0);
        			  
        			  totalHeight += listItem.getMeasuredHeight();
        			  
        			 }
        			 temp = lv.getDividerHeight();
        			 ViewGroup.LayoutParams params = lv.getLayoutParams();
        			 params.height = totalHeight + (temp * (listAdapter.getCount() - 1));
        			 lv.setLayoutParams(params);
    				
    			}else{
    				//跳转到购物首页
    				Intent i = new Intent(getApplicationContext(), Shopcls.class);
					// Closing all previous activities
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
    				
    			}
    			
    			
    			// dismiss Progress Dialog
    			pDialog.dismiss();
    		}
    	}
    	
    	// Background Async Task to Load all product by making HTTP Request
    	class LoadSends extends AsyncTask<String, String, List<SpinnerData>> {

    		// doing in background Thread
    		@Override
    		protected List<SpinnerData> doInBackground(String... args) {
    			
    			List<NameValuePair> params = new ArrayList<NameValuePair>();
    			params.add(new BasicNameValuePair("dom", dom));
    			
    			JSONObject json = jParser.makeHttpRequest(url_sends, "GET", params);
    			
    			// Without areas the spinner still offers its first choice, so an order can be placed.
    			List<SpinnerData> list = new ArrayList<SpinnerData>();
    			
    			// The placeholder's empty value is what OnItemSelectedListenerImpl and the
    			// radiogroup1 reset use to mean no area.
    			SpinnerData sr = new SpinnerData("", " 选择所在区域 ");
    			list.add(sr);
    			
    			// Parsing JSON
    			try {
    				int success = json.getInt("success");
    				if (success == 1) {
    					
    					products = json.getJSONArray("sends");
    					
    					// finding product by looping
    					for (int i = 0; i < products.length(); i++) {
    						JSONObject c = products.getJSONObject(i);
    						
    						String id = c.getString("id");
    						String pname = c.getString("pname");
    						String price = c.getString("price");
    						String prcval = c.getString("prcval"); 
    						
    						// The value packs id, price and name joined by hyphens, and the
    						// listener splits it to read the price at index 1. For example, id 3,
    						// price 5 and name North give "3-5-North" and a fee of 5.0. A hyphen
    						// inside id would shift that index.
    						SpinnerData s = new SpinnerData(id+"-"+price+"-"+ pname, pname+" - "+ prcval);
    						
    						// add product to list
    						list.add(s);
    					}
    					// Both returns hand back the same list, placeholder included, so the
    					// spinner always has at least one entry.
    					return list;
    				}
    			} catch (JSONException e) {
    			}
    			return list;
    		}

    		@Override
    		protected void onPostExecute(List<SpinnerData> result) {
    			super.onPostExecute(result);
    			
    			// The item listener is attached together with the adapter, so selections only
    			// drive totals after this point.
    			ArrayAdapter<SpinnerData> adapterCate = new ArrayAdapter<SpinnerData>(Shopcart.this, android.R.layout.simple_spinner_item, result);
    			adapterCate.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    			spCate.setAdapter(adapterCate);
    			spCate.setOnItemSelectedListener(new OnItemSelectedListenerImpl()); 
    			
    		}
    	}
    	/**
    	 * Adds the chosen area's fee to the cart total to form the grand total, rounded half up to
    	 * two places; for example, 20 plus 5 gives 25.00. A positive fee unchecks the account box
    	 * when that row is shown. setChecked skips the click listener, so OrderCfmy is not rerun.
    	 */
    	private class OnItemSelectedListenerImpl implements AdapterView.OnItemSelectedListener {
    	    public void onItemSelected(AdapterView<?> parent, View view, int position,
    	        long id) {
    	    	
    	    	String cate = ((SpinnerData) parent.getSelectedItem()).getValue();
    	    	
    	    	// The placeholder's empty value leaves the fee and both totals as they were.
    	    	if(!cate.equals("")){
	    	    	Double sendfee = Double.parseDouble(cate.split("-")[1]);
	    	    	opemsmoney.setText(sendfee.toString());
	    	    	Double opmoney_val = Double.parseDouble(opmoney.getText().toString());
	    	    	Double opallmoney_vals = (opmoney_val + sendfee);
	    	    	BigDecimal opallmoney_val = new BigDecimal(opallmoney_vals).setScale(2,BigDecimal.ROUND_HALF_UP); 
	    	    	opallmoney.setText(opallmoney_val.toString());
	    	    	
	    	    	if((sendfee>0)&&(account.getVisibility() == View.VISIBLE)){
	    	    		fmoneychk.setChecked(false);
	    	    	}
    	    	}
    	    	
    	    }

    	    /**
    	     * Losing the selection leaves the fee and totals unchanged.
    	     */
    	    public void onNothingSelected(AdapterView<?> parent) {
    	      // Do nothing.
    	    }
    	  }
    
    	/**
    	 * Loads every cookie from the persistent store and hands the list to Util.setCookies. The
    	 * return value is always null.
    	 */
    	@SuppressWarnings("deprecation")
    	private String getCookie(){

    		String getCookieVal = null;
    		
    		PersistentCookieStore myCookieStore = new PersistentCookieStore(
    				getApplicationContext());

    		List<Cookie> cookies = myCookieStore.getCookies();

    		Util.setCookies(cookies);
    		
    		StringBuffer sb = new StringBuffer();
    		for (int i = 0; i < cookies.size(); i++) {
    			Cookie cookie =  cookies.get(i);
    			String cookieName = cookie.getName();
    			String cookieValue = cookie.getValue();
    			// Only cookies with both a non-empty name and a non-empty value are appended.
    			if (!TextUtils.isEmpty(cookieName)
    					&& !TextUtils.isEmpty(cookieValue)) {
    				sb.append(cookieName + "=");
    				sb.append(cookieValue + ";");
    			}
    		}
    		return getCookieVal;
    	}
    
    }
