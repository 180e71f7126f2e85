/*
 * Each of the four buttons goes to onClick, which builds an intent for JsonService and starts,
 * stops, binds or unbinds it. Started and bound are separate states: the service runs while either
 * holds and stops only when neither does.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Starts, stops, binds and unbinds JsonService, the new-order poller; its notifications open this
 * screen.
 */
public class ServiceBtm extends Activity implements View.OnClickListener
{
	/**
	 * One connection object lives as long as the activity, so unbindService gets the same instance
	 * bindService got; unbinding with no bind before it throws IllegalArgumentException.
	 */
	private JsonServiceConnection connection = new JsonServiceConnection();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicebtm);
		((Button) findViewById(R.id.start)).setOnClickListener(this);
		((Button) findViewById(R.id.stop)).setOnClickListener(this);
		((Button) findViewById(R.id.bind)).setOnClickListener(this);
		((Button) findViewById(R.id.unbind)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(ServiceBtm.this, JsonService.class);
		switch (v.getId())
		{
		case R.id.start:
			startService(intent);
			break;
		case R.id.stop:
			stopService(intent);
			break;
		case R.id.bind:
			// BIND_AUTO_CREATE creates the service if it isn't running.
			bindService(intent, connection, BIND_AUTO_CREATE);
			break;
		case R.id.unbind:
			unbindService(connection);
			break;
		default:
			break;
		}
	}
}
