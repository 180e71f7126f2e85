/*
 * Shows a full-screen splash with no title bar for WAIT_TIME milliseconds, then opens MainActivity
 * and closes itself.
 */
package com.android.gaxsh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Gallery;

public class Enter extends Activity {

	/**
	 * The delay in milliseconds: 4500 ms is 4.5 seconds.
	 */
	private final int WAIT_TIME=4500;
	
	private Gallery gallery;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
             /* 去掉Activity的标题栏 */
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
     /* 使Activity的界面全屏,即去掉上面的系统状态栏 */
	 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	         WindowManager.LayoutParams.FLAG_FULLSCREEN);

     // The window features above must be requested before the content is set, because
     // requestWindowFeature throws once content exists.
     setContentView(R.layout.enter);
   //延时程序
     new Handler().postDelayed(new Runnable() {

         public void run() {

                   Intent mainIntent = new Intent(Enter.this,MainActivity.class);

                   Enter.this.startActivity(mainIntent);

                   // Finishing the splash keeps it off the back stack, so Back from MainActivity
                   // does not return here.
                   Enter.this.finish();

                   }

             private void sleep(int i) {
            	 sleep (1000);

			}
                  }, WAIT_TIME);
     
        
    }
    
   
}
