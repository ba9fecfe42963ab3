/*
 * Shows the advertisement layout and prints the "sun" intent extra to standard output.
 */
package com.sun.shoppingmall.showpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sun.shoppingmall.R;

public class ShowADActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_ad);
		Intent in = getIntent();
		System.out.println(in.getStringExtra("sun"));
	}
}
