/*
 * Checks that MainActivity's bottom bar, category tiles and search box each start the expected
 * screen with the expected extra. click() only taps a view and returns the intent that nextStarted
 * finds, so the same main screen stays up and takes every tap. Tab 1 comes last because it
 * finishes the activity.
 */
package com.android.gaxsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

public class HomeTest extends AppTest {

	private Intent click(Activity activity, int id, Class<? extends Activity> opens) {
		activity.findViewById(id).performClick();
		return nextStarted(activity, opens);
	}

	@Test
	public void barsCategoriesAndSearchOpenTheirScreens() throws Exception {
		MainActivity main = launch(MainActivity.class);
		// Waits for the first list row so the screen has loaded before any of its buttons are
		// tapped.
		waitForRows(main, R.id.list, 1);
		assertEquals(View.GONE, main.findViewById(R.id.tbn_tab3).getVisibility());
		click(main, R.id.tbn_menu1, Shopcls.class);
		click(main, R.id.tbn_menu2, Infolist.class);
		click(main, R.id.tbn_menu3, Member.class);
		click(main, R.id.tbn_menu4, Contact.class);
		click(main, R.id.tbn_tab3, Carts.class);
		// Each category tile carries its own pid or clsid in the intent it starts.
		assertEquals("553", click(main, R.id.shopcls1, Shoptype.class).getStringExtra("pid"));
		assertEquals("579", click(main, R.id.shopcls7, Shoptype.class).getStringExtra("pid"));
		assertEquals("540", click(main, R.id.shopcls4, Infolist.class).getStringExtra("clsid"));
		assertEquals("621", click(main, R.id.shopcls8, Infolist.class).getStringExtra("clsid"));
		((EditText) main.findViewById(R.id.schkey)).setText("超市");
		assertEquals("超市", click(main, R.id.tbn_sch, Shoplist.class).getStringExtra("kw"));
		main.findViewById(R.id.tbn_tab1).performClick();
		assertTrue(main.isFinishing());
	}
}
