/*
 * Hosts a rebate screen with four clickable tabs that swap fragments in the rebate_deliver
 * container, plus a back area that closes the activity. onCreate calls initeViews, which loads the
 * brand fragment first and registers the activity as the click listener for every tab. onClick
 * creates each tab's fragment on first use, resets all four labels to black, highlights the chosen
 * one in white and commits a replace.
 */
package com.sun.shoppingmall.rebate;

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

public class Rebate extends Activity implements OnClickListener{
	private LinearLayout numTab,brandTab,shopTab,fullTab,cliclforreturnfulfill;
	private TextView tv1,tv2,tv3,tv4;
	private FragmentManager fm;
	/**
	 * Each fragment field starts null and is filled once, so later clicks on the same tab reuse
	 * that instance.
	 */
	private Rebate_brand rebate_Brand;
	private Rebate_quota rebate_Quota;
	private Rebate_num rebate_Num;
	private Rebate_shop rebate_Shop;
	private LinearLayout howtall;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rebate);
		initeViews();
	}

	@SuppressLint("NewApi")
	private void initeViews() {
		fm=getFragmentManager(); 
		// onClick routes the four tabs by view id.
		brandTab=(LinearLayout)findViewById(R.id.rebate_brand);
		shopTab=(LinearLayout)findViewById(R.id.rebate_shop);
		fullTab=(LinearLayout)findViewById(R.id.rebate_full);
		numTab=(LinearLayout)findViewById(R.id.rebate_num);
		cliclforreturnfulfill=(LinearLayout)findViewById(R.id.cliclforreturnfulrebate);
		// The brand fragment is placed before any click, so its content is visible at startup and
		// the rebate_Brand null check in onClick finds an existing instance.
		FragmentTransaction transaction=fm.beginTransaction();
		rebate_Brand=new Rebate_brand();
		transaction.replace(R.id.rebate_deliver, rebate_Brand);
		transaction.commit();
		//四个textview
		 tv1=(TextView)findViewById(R.id.rebate_tv1);
		 tv2=(TextView)findViewById(R.id.rebate_tv2);
		 tv3=(TextView)findViewById(R.id.rebate_tv3);
		 tv4=(TextView)findViewById(R.id.rebate_tv4);
		 //点击切换
		 brandTab.setOnClickListener(this);
		 shopTab.setOnClickListener(this);
		 fullTab.setOnClickListener(this);
		 numTab.setOnClickListener(this);
		//点击返回
		 cliclforreturnfulfill.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Rebate.this.finish();
			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Each click gets its own transaction, and replace removes whatever fragment
		// rebate_deliver holds before adding the chosen one.
		FragmentTransaction transaction=fm.beginTransaction();
		switch (v.getId()) {
		case R.id.rebate_brand:
			if(rebate_Brand==null){
				rebate_Brand=new Rebate_brand();
			}
			//先将所有字体的颜色变为黑色，再将选中的设为白色
			setTextcolor();
			tv1.setTextColor(Color.WHITE);
			transaction.replace(R.id.rebate_deliver, rebate_Brand);
			break;
		case R.id.rebate_shop:
			if(rebate_Shop==null){
				rebate_Shop=new Rebate_shop();
			}
			setTextcolor();
			tv2.setTextColor(Color.WHITE);
			transaction.replace(R.id.rebate_deliver, rebate_Shop);
			break;
		case R.id.rebate_full:
			if(rebate_Quota==null){
				rebate_Quota=new Rebate_quota();
			}
			setTextcolor();
			tv3.setTextColor(Color.WHITE);
			transaction.replace(R.id.rebate_deliver, rebate_Quota);
			break;
		case R.id.rebate_num:
			if (rebate_Num==null) {
				rebate_Num=new Rebate_num();
			}
			setTextcolor();
			tv4.setTextColor(Color.WHITE);
			transaction.replace(R.id.rebate_deliver, rebate_Num);
			break;

		// Any other view id leaves the transaction empty, so the commit below changes nothing on
		// screen.
		default:
			break;
		}
		transaction.commit();
	}

	
	//将文字变为黑色
	private void setTextcolor() {
		tv1.setTextColor(Color.BLACK);
		tv2.setTextColor(Color.BLACK);
		tv3.setTextColor(Color.BLACK);
		tv4.setTextColor(Color.BLACK);
	}
	 /**
	  * The view is looked up on every call, and getHeight returns 0 until a layout pass has
	  * measured it, for example during onCreate.
	  */
	 public int getTitleHeight(){
		 howtall = (LinearLayout)findViewById(R.id.howtall_rebate);
		 return howtall.getHeight();
	 }
}
