/*
 * Shows the member area: on creation it reads the "userid" cookie and, if there is none, starts
 * Login and closes itself. Otherwise, and in fact in both cases, it binds a set of member buttons
 * that each open one destination screen, plus a bottom bar and search icon that all route into the
 * single onClick below, which dispatches by view id. The cart badge and the cart tab are hidden on
 * this screen.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONArray;

public class Member extends Activity implements View.OnClickListener{
	JSONParser jParser = new JSONParser();

	public static final String tag = Member.class.getSimpleName();
	private Button btm_memtab1,btm_memtab2,btm_memtab3,btm_memtab4,btm_memtab9,btm_memtab10,btm_memtab11,btm_memtab12,btm_memtab13,btm_memtab15;
	private Button btm_memtab23 , btm_memtab27;
	private ImageButton goTab1,goTab3,tbn_sch;
	Button goButton1,goButton2,goButton3,goButton4;
	String valcode=Util.getCookieVal("valcode");

	// products JSONArray
	JSONArray products = null;

	/**
	 * Null until onCreate reads the cookie; nothing else in this class assigns it.
	 */
	private String userid=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member);
		// The cookie is read on every creation, so a logout that clears it sends the next Member
		// launch to Login.
		userid=Util.getCookieVal("userid");
		// finish() only asks for the activity to close and does not return from onCreate, so the
		// view binding below still runs after Login is started.
		if(userid==null){
			Intent intent1 = new Intent(this, Login.class);
			startActivity(intent1);
			this.finish();
		}
		// Bound separately from the other member buttons and never stored with them; it opens
		// UpdateActivity.
		btm_memtab23 = (Button) findViewById(R.id.btm_memtab23);
		btm_memtab23.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view's context is this activity, so the target screen starts on top
				// of Member in the current task.
				Context context = v.getContext();
				Intent intent = new Intent(context, UpdateActivity.class);
				context.startActivity(intent);
			}
		});
		btm_memtab1=(Button) findViewById(R.id.btm_memtab1);
		btm_memtab2=(Button) findViewById(R.id.btm_memtab2);
		btm_memtab3=(Button) findViewById(R.id.btm_memtab3);
		btm_memtab4=(Button) findViewById(R.id.btm_memtab4);

		btm_memtab9=(Button) findViewById(R.id.btm_memtab9);
		btm_memtab10=(Button) findViewById(R.id.btm_memtab10);
		btm_memtab11=(Button) findViewById(R.id.btm_memtab11);
		btm_memtab12=(Button) findViewById(R.id.btm_memtab12);
		btm_memtab13=(Button) findViewById(R.id.btm_memtab13);
		btm_memtab15=(Button) findViewById(R.id.btm_memtab15);

		// Each listener from here on maps one member button to exactly one screen with a plain
		// intent and no extras or flags, for example btm_memtab1 to Userorder and btm_memtab15 to
		// SendToWXActivity.
		btm_memtab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, Userorder.class);
				context.startActivity(intent);
			}
		});
		btm_memtab2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, Profile.class);
				context.startActivity(intent);
			}
		});
		btm_memtab3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, Password.class);
				context.startActivity(intent);
			}
		});
		btm_memtab4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, Loginout.class);
				context.startActivity(intent);
			}
		});
		btm_memtab9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, Useryhq.class);
				context.startActivity(intent);
			}
		});
		btm_memtab10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, Userqd.class);
				context.startActivity(intent);
			}
		});
		btm_memtab11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, Jfshop.class);
				context.startActivity(intent);
			}
		});
		btm_memtab12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, Userjf.class);
				context.startActivity(intent);
			}
		});
		btm_memtab13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, Userjb.class);
				context.startActivity(intent);
			}
		});
		btm_memtab15.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, SendToWXActivity.class);
				context.startActivity(intent);
			}
		});
		// Menus fills this same badge id with the server's g_qty; the member screen shows no
		// count.
		TextView cartnum =  (TextView) findViewById(R.id.cartnum);
		cartnum.setVisibility(View.GONE);

		goTab1 = (ImageButton) findViewById(R.id.tbn_tab1);
		goTab3 = (ImageButton) findViewById(R.id.tbn_tab3);
		// A GONE view takes no clicks, so the tbn_tab3 case in onClick cannot fire from this
		// screen while it stays hidden, even though a listener is attached below.
		goTab3.setVisibility(View.GONE);
		goButton1 = (Button) findViewById(R.id.tbn_menu1);
		goButton2 = (Button) findViewById(R.id.tbn_menu2);
		goButton3 = (Button) findViewById(R.id.tbn_menu3);
		goButton4 = (Button) findViewById(R.id.tbn_menu4);
		tbn_sch = (ImageButton) findViewById(R.id.tbn_sch);

		// All seven bar views share this activity as their listener, so adding a bar button means
		// adding both a registration here and a case in onClick.
		tbn_sch.setOnClickListener(this);
		goTab1.setOnClickListener(this);
		goTab3.setOnClickListener(this);
		goButton1.setOnClickListener(this);
		goButton2.setOnClickListener(this);
		goButton3.setOnClickListener(this);
		goButton4.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		Intent int1,intab3;
		String kw;
		// Ids not listed fall to default and do nothing.
		switch (arg0.getId()) {
			case R.id.tbn_tab1:
				// Closing Member reveals whatever activity is under it on the back stack.
				this.finish();
				break;
			case R.id.tbn_sch:
				// The keyword is read at click time; an empty field sends an empty string as "kw"
				// to Shoplist.
				EditText schkey= (EditText)findViewById(R.id.schkey);
				kw = schkey.getText().toString();

				int1 = new Intent(this, Shoplist.class);
				int1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int1.putExtra("kw",kw);
				startActivity(int1);
				break;

			case R.id.tbn_tab3:
				intab3 = new Intent(this, Carts.class);
				intab3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// setFlags replaces rather than adds, so after this line the intent carries only
				// NO_HISTORY and MULTIPLE_TASK, not NEW_TASK; the same holds for each menu case
				// below.
				intab3.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(intab3);
				break;
			case R.id.tbn_menu1:
				int1 = new Intent(this,Shopcls.class);
				int1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(int1);
				break;
			case R.id.tbn_menu2:
				int1 = new Intent(this,Infolist.class);
				int1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(int1);
				break;

			case R.id.tbn_menu4:
				int1 = new Intent(this,Contact.class);
				int1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(int1);
				break;

			case R.id.tbn_menu3:
				// Starts a fresh Member on top of this one; NO_HISTORY keeps that new instance off
				// the back stack once the user leaves it.
				int1 = new Intent(this,Member.class);
				int1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int1.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivity(int1);
				break;

			default:
				break;
		}
	}
}
