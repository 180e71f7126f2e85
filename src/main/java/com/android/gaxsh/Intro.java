/*
 * Shows the intro screen and routes its buttons to other screens. After the layout is set, a
 * background thread posts two tasks to the main-thread handler: setData looks up the tab, search
 * and menu buttons and registers the activity as their click listener, then updateUI hides the
 * cart count. onClick maps each button id to one action. The first tab finishes the activity,
 * search opens Shoplist with the typed keyword, the third tab opens Carts, and the four menu
 * buttons open Shopcls, Infolist, Member and Contact, each with FLAG_ACTIVITY_NEW_TASK.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.TextView;

public class Intro extends Activity implements View.OnClickListener {

	JSONParser jParser = new JSONParser();
        private String dom = URLContainer.getDom();
        private static String url_qty = URLContainer.getUrl("GetQty.php");
	
	private String g_qty = null;
	Button goButton1;
	Button goButton2;
	Button goButton3;
	Button goButton4;
	private ImageButton goTab1,goTab3,tbn_sch;

	final Handler cHandler = new Handler();
	/**
	 * One reusable runnable, so the same object can be posted every time the cart view needs
	 * refreshing.
	 */
	final Runnable mUpdateResults = new Runnable() {
	    public void run() {
	    	updateUI();
	    }
	};

	private Gallery gallery;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		// Must follow setContentView, because the posted setData and updateUI call findViewById on
		// the inflated layout.
		NetworkOperation();
		}
	/**
	 * A new thread posts setData and then mUpdateResults through cHandler, which was created with
	 * the activity, so both run on the main thread, updateUI after setData.
	 */
	protected void NetworkOperation(){
		Thread menuThread=new Thread(){
			@Override
			public void run(){
				cHandler.post(new Runnable() { public void run() { setData(); } });
	        	cHandler.post(mUpdateResults);
			}
		};
		menuThread.start();
	}
	private void updateUI(){
		// Relies on the layout containing cartnum; it is hidden after setData runs because it was
		// posted second.
		TextView carttips=(TextView)findViewById(R.id.cartnum);
		carttips.setVisibility(View.GONE);
	}
	private void setData(){

        goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
        goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);
        // The third tab is hidden here but still gets a listener below, so its case in onClick
        // only fires if something makes it visible again.
        goTab3.setVisibility(View.GONE);
		goButton1 = (Button)findViewById(R.id.tbn_menu1);
		goButton2 = (Button)findViewById(R.id.tbn_menu2);
		goButton3 = (Button)findViewById(R.id.tbn_menu3);
		goButton4 = (Button)findViewById(R.id.tbn_menu4);
		tbn_sch=(ImageButton)findViewById(R.id.tbn_sch);
		tbn_sch.setOnClickListener(this);
		goTab1.setOnClickListener(this);
		goTab1.setOnClickListener(this);
		goTab3.setOnClickListener(this);
		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);
		}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tbn_tab1:
			finish();
			break;
		case R.id.tbn_sch:
	        // The keyword is passed as typed, so an empty field sends an empty "kw" extra rather
	        // than skipping the search.
	        EditText txt = (EditText) findViewById(R.id.schkey);
			String kw = txt.getText().toString();

	        Intent intent11=new Intent(this,Shoplist.class);
	                   // Starting from an Activity context, this flag starts the target in a new
	                   // task.
	                   intent11.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                   intent11.putExtra("kw", kw);
	                   startActivity(intent11);
			break;
		case R.id.tbn_tab3:
	        Intent intab3=new Intent(this,Carts.class);
	        intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intab3);
			break;
		case R.id.tbn_menu1:
            Intent intent1=new Intent(this,Shopcls.class);
                   intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(intent1);
			break;
		case R.id.tbn_menu2:
            Intent intent2=new Intent(this,Infolist.class);
                   intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(intent2);
			break;
		case R.id.tbn_menu4:
            Intent intent4=new Intent(this,Contact.class);
                   intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(intent4);
			break;
		case R.id.tbn_menu3:
            Intent intent3=new Intent(this,Member.class);
                   intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(intent3);
			break;
		}
	}
}
