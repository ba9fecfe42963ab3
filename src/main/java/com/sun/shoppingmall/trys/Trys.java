/*
 * Switches one container between a Trys_limit and a Trys_ever fragment as the user taps one of two
 * tab layouts, colouring the chosen tab's label white and the other black. Trys_limit is shown
 * first on creation, and each fragment is created once and reused on later taps. A separate layout
 * finishes the activity. getTitleHeight returns the measured height of a header layout.
 */
package com.sun.shoppingmall.trys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.shoppingmall.R;

public class Trys extends Activity implements OnClickListener {
	private FragmentManager fm;
	private Trys_limit trys_Limit;
	private Trys_ever trys_ever;
	private LinearLayout trys_1;
	private LinearLayout trys_2;
	private TextView tv1;
	private TextView tv2;
	private LinearLayout cliclforreturnfulfill;
	private LinearLayout howtall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trys);
		// initeViews uses findViewById, so it must run after setContentView.
		initeViews();
	}

	@SuppressLint("NewApi")
	private void initeViews() {
		fm = this.getFragmentManager();
		trys_1 = (LinearLayout) findViewById(R.id.trys_limit);
		trys_2 = (LinearLayout) findViewById(R.id.trys_ever);
		cliclforreturnfulfill = (LinearLayout) findViewById(R.id.cliclforreturnfultrys);
		// The first fragment is shown without changing label colours, so the starting colours come
		// from the layout.
		FragmentTransaction ft = fm.beginTransaction();
		trys_Limit = new Trys_limit();
		ft.replace(R.id.trys_deliver, trys_Limit);
		ft.commit();
		tv1 = (TextView) findViewById(R.id.trys_tv1);
		tv2 = (TextView) findViewById(R.id.trys_tv2);
		trys_1.setOnClickListener(this);
		trys_2.setOnClickListener(this);
		cliclforreturnfulfill.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Trys.this.finish();
			}
		});
	}

	@SuppressLint("NewApi")
	public void onClick(View v) {
		// A new transaction is opened for every click and committed after the switch.
		FragmentTransaction ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.trys_limit:
			// Keeping the existing instance means switching back reuses the same fragment object
			// instead of creating one per tap.
			if (trys_Limit == null) {
				trys_Limit = new Trys_limit();
			}
			// Both labels are reset to black before the selected one turns white, so only one
			// label is highlighted at a time.
			setTextcolor();
			tv1.setTextColor(Color.WHITE);
			ft.replace(R.id.trys_deliver, trys_Limit);
			break;
		case R.id.trys_ever:
			if (trys_ever == null) {
				trys_ever = new Trys_ever();
			}
			setTextcolor();
			tv2.setTextColor(Color.WHITE);
			ft.replace(R.id.trys_deliver, trys_ever);
			break;
		}
		ft.commit();
	}

	private void setTextcolor() {
		tv1.setTextColor(Color.BLACK);
		tv2.setTextColor(Color.BLACK);
	}

	/**
	 * 得到自身高度
	 */
	public int getTitleHeight() {
		// The view is looked up on each call. getHeight returns 0 until layout has run, so calling
		// this during onCreate yields 0.
		howtall = (LinearLayout) findViewById(R.id.howtall_trys);
		return howtall.getHeight();
	}
}
