/*
 * Shows a three-tab screen that swaps one of three fragments into the certificate container, with
 * the first fragment placed on creation. Each tab row click goes through onClick, which creates
 * the matching fragment on first use, resets all labels through uniteColor, whitens the chosen
 * label and commits a replace. A separate back row finishes the activity, and getTitleHeight
 * reports the title bar's height.
 */
package com.sun.shoppingmall.coupon;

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

public class Certificate extends Activity implements OnClickListener {

	private FragmentManager fm;
	private LinearLayout certificate01;
	private LinearLayout certificate02;
	private LinearLayout certificate03;
	/**
	 * Each fragment is created at most once and then reused, so switching tabs keeps one instance
	 * per tab.
	 */
	private Certificate01 fragment01;
	private Certificate02 fragment02;
	private Certificate03 fragment03;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private LinearLayout cliclforreturnconpon;
	private LinearLayout heightoftitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.certificate);
		// Must run after setContentView, since every findViewById here depends on the inflated
		// layout.
		initeViews();
	}

	@SuppressLint("NewApi")
	private void initeViews() {

		fm = getFragmentManager();
		certificate01 = (LinearLayout) findViewById(R.id.certificate01);
		certificate02 = (LinearLayout) findViewById(R.id.certificate02);
		certificate03 = (LinearLayout) findViewById(R.id.certificate03);
		certificate01.setOnClickListener(this);
		certificate02.setOnClickListener(this);
		certificate03.setOnClickListener(this);
		//第一启动要显示第一个模块
		FragmentTransaction transaction=fm.beginTransaction();
		fragment01=new Certificate01();
		transaction.replace(R.id.certificate, fragment01);
		transaction.commit();
		
		tv1 = (TextView) findViewById(R.id.ren);
		tv2 = (TextView) findViewById(R.id.haoren);
		tv3 = (TextView) findViewById(R.id.haohaoren);
		cliclforreturnconpon = (LinearLayout) findViewById(R.id.cliclforreturnconpon);
		cliclforreturnconpon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The transaction is started before the id is known, so an unmatched id reaches the
		// default case and commits a transaction with no operations.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.certificate01:
			if (fragment01 == null) {
				fragment01 = new Certificate01();
			}
			// Blackening all three labels first leaves only the tapped tab's label white after the
			// next line.
			uniteColor();
			tv1.setTextColor(Color.WHITE);
			transaction.replace(R.id.certificate, fragment01);
			break;
		case R.id.certificate02:
			if (fragment02 == null) {
				fragment02 = new Certificate02();
			}
			uniteColor();
			tv2.setTextColor(Color.WHITE);
			transaction.replace(R.id.certificate, fragment02);
			break;
		case R.id.certificate03:
			if (fragment03 == null) {
				fragment03 = new Certificate03();
			}
			uniteColor();
			tv3.setTextColor(Color.WHITE);
			transaction.replace(R.id.certificate, fragment03);
			break;

		default:
			break;
		}
		transaction.commit();
	}

	private void uniteColor() {
		tv1.setTextColor(Color.BLACK);
		tv2.setTextColor(Color.BLACK);
		tv3.setTextColor(Color.BLACK);

	}

	/**
	 * The view is looked up again on every call, and getHeight returns 0 until the layout pass has
	 * measured it.
	 */
	public int getTitleHeight() {
		heightoftitle = (LinearLayout) findViewById(R.id.heightoftitle);

		return heightoftitle.getHeight();
	}

}
