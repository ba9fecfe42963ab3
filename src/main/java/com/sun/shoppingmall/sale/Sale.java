/*
 * Switches a shared container between a price fragment and a package fragment as the user taps two
 * tabs, and highlights the chosen tab's label. On creation the layout is inflated, views are
 * looked up and the price fragment is placed into the container first. Each tap then runs one
 * fragment transaction that swaps in the chosen fragment, built on its first use and reused after
 * that. A separate back control closes the Activity.
 */
package com.sun.shoppingmall.sale;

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

/**
 * 本Activity实现 判断销售价格和   套餐价格的
 */
public class Sale extends Activity implements OnClickListener {
	private FragmentManager fm;
	private LinearLayout sale_1, sale_2, cliclforreturnfulfill, howtall;
	/**
	 * Held so that each fragment is built at most once and reused on later tab taps.
	 */
	private Sale_price sale_Price;
	private Sale_pack sale_Pack;
	private TextView tv1, tv2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sale);
		initeViews();

	}

	@SuppressLint("NewApi")
	private void initeViews() {
		fm = getFragmentManager();
		sale_1 = (LinearLayout) findViewById(R.id.sale_price);
		sale_2 = (LinearLayout) findViewById(R.id.sale_pack);
		cliclforreturnfulfill = (LinearLayout) findViewById(R.id.cliclforreturnfulsale);

		// The container starts out showing the price fragment, so sale_Price already exists before
		// the first tap.
		FragmentTransaction transaction = fm.beginTransaction();
		sale_Price = new Sale_price();
		transaction.replace(R.id.sale_deliver, sale_Price);
		transaction.commit();
		tv1 = (TextView) findViewById(R.id.sale_tv1);
		tv2 = (TextView) findViewById(R.id.sale_tv2);
		sale_1.setOnClickListener(this);
		sale_2.setOnClickListener(this);
		// The back control only closes this Activity and does not touch the fragments.
		cliclforreturnfulfill.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// A transaction is begun for every tap and committed at the end; for any other view id it
		// commits with nothing in it.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.sale_price:

			if (sale_Price == null) {
				sale_Price = new Sale_price();
			}
			// Both labels are reset to black first, so only the tapped tab ends up white.
			setTextcolor();
			tv1.setTextColor(Color.WHITE);
			transaction.replace(R.id.sale_deliver, sale_Price);
			break;

		case R.id.sale_pack:
			if (sale_Pack == null) {
				sale_Pack = new Sale_pack();
			}
			setTextcolor();
			tv2.setTextColor(Color.WHITE);
			transaction.replace(R.id.sale_deliver, sale_Pack);

			break;
		default:
			break;
		}

		transaction.commit();
	}

	/*****************************************************************
	 * Set The color of the textView;
	 * 
	 *******************************************************************/
	private void setTextcolor() {
		tv1.setTextColor(Color.BLACK);
		tv2.setTextColor(Color.BLACK);

	}

	/*****************************************************
	 * 获取title的高度
	 * @return  title的高度
	 *************************************************/
	public int getTitleHeight(){
		// getHeight gives 0 if the view has not been laid out yet, so callers get a real height
		// only after layout.
		howtall=(LinearLayout) findViewById(R.id.howtall_sale);
		return howtall.getHeight();
	}

	
}
