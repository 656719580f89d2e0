package com.obvetro.count;

import android.app.Activity;
import android.os.Bundle;

/**
 * The about screen, opened from Count's menu item "about".
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, which every Activity must call first.
		setContentView(R.layout.about);
	}
}
