/*
 * onCreate creates the WeChat API object and registers the app id, which has to happen before any
 * sendReq. Every button then goes to onClick. The payload depends on whether a text or an image
 * button was pressed, and the scene on whether it was a friend or a moments button; each click
 * sends one request.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares the app's text or its QR-code image to a WeChat friend or to moments through the WeChat
 * SDK, and tells the user whether the SDK took the request.
 */
public class SendToWXActivity extends Activity implements View.OnClickListener {

	/** The app id the WeChat open platform gives this app. */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_to_wx);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);
		findViewById(R.id.send_textfxhy).setOnClickListener(this);
		findViewById(R.id.send_textfxpyq).setOnClickListener(this);
		findViewById(R.id.send_imgfxhy).setOnClickListener(this);
		findViewById(R.id.send_imgfxpyq).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String text = getResources().getString(R.string.send_text_default);
		WXMediaMessage msg;
		// The two text buttons send the default text; any other id sends the QR-code image.
		if (v.getId() == R.id.send_textfxhy || v.getId() == R.id.send_textfxpyq) {
			msg = new WXMediaMessage(new WXTextObject(text));
		} else {
			msg = new WXMediaMessage(new WXImageObject(BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_gaxsh)));
		}
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The request is tagged with the current time in milliseconds.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The two fxhy buttons go to a friend chat (WXSceneSession) and the two fxpyq buttons go
		// to moments (WXSceneTimeline).
		req.scene = v.getId() == R.id.send_textfxhy || v.getId() == R.id.send_imgfxhy
				? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		// true means the SDK took the request, not that the user finished sharing.
		boolean sent = api.sendReq(req);
		Toast.makeText(this, getResources().getString(sent ? R.string.errcode_success : R.string.errcode_deny), Toast.LENGTH_LONG).show();
	}
}
