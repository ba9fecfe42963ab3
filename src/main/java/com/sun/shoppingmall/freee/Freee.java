/*
 * Shows four tab headers that swap fragments in the free_deliver container. initeViews wires the
 * clicks, shows the shop fragment first and makes the back row finish the activity. onClick
 * creates the chosen fragment on its first use, resets all four labels to black, turns the chosen
 * label white and commits a replace. The fragments are kept in fields, so each tab reuses its
 * instance on later clicks.
 */
package com.sun.shoppingmall.freee;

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

public class Freee  extends Activity implements OnClickListener{
	

	private LinearLayout cliclforreturnfulfill;
	private LinearLayout free_shop,free_draw,free_festival,free_limit,howtall;
	private TextView tv1,tv2,tv3,tv4;
	private FragmentManager fm;
	/**
	 * The draw, festival and limit fields stay null until their tab is first clicked; free_shops
	 * is created in initeViews.
	 */
	private Free_shop free_shops;
	private Free_draw free_draws;
	private Free_festival free_festivals;
	private Free_limit free_limits;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.freee);
	initeViews();
}

@SuppressLint("NewApi")
private void initeViews() {
	// 初始化四个选项卡
	fm = getFragmentManager();
	free_shop=(LinearLayout) findViewById(R.id.free_shop);
	free_draw=(LinearLayout) findViewById(R.id.free_draw);
	free_festival=(LinearLayout) findViewById(R.id.free_festival);
	free_limit=(LinearLayout) findViewById(R.id.free_limit);
	
	tv1=(TextView) findViewById(R.id.free_tv1);
	tv2=(TextView) findViewById(R.id.free_tv2);
	tv3=(TextView) findViewById(R.id.free_tv3);
	tv4=(TextView) findViewById(R.id.free_tv4);
	
	free_shop.setOnClickListener(this);
	free_draw.setOnClickListener(this);
	free_festival.setOnClickListener(this);
	free_limit.setOnClickListener(this);
	
	// setTextcolor is not called for this first tab, so the labels keep the colors from the layout
	// until a tab is clicked.
	FragmentTransaction transaction = fm.beginTransaction();
	 
	free_shops=new Free_shop();
	transaction.replace(R.id.free_deliver, free_shops);

	transaction.commit();
	//返回发现
	cliclforreturnfulfill = (LinearLayout) findViewById(R.id.cliclforreturnfulfill);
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
	// One transaction is opened for every click and committed after the switch, so an id that
	// matches no tab commits an empty transaction.
	FragmentTransaction transaction = fm.beginTransaction();
	switch (v.getId()) {
	case R.id.free_shop:
		if (free_shops == null) {
			free_shops = new Free_shop();
		}
		// Resetting all four labels first means only the tab just chosen is white.
		setTextcolor();
		tv1.setTextColor(Color.WHITE);
		transaction.replace(R.id.free_deliver, free_shops);
		break;
	case R.id.free_draw:
		if (free_draws == null) {
			free_draws = new Free_draw();
		}

		setTextcolor();
		tv2.setTextColor(Color.WHITE);
		transaction.replace(R.id.free_deliver, free_draws);
		break;
	case R.id.free_festival:
		if (free_festivals == null) {
			free_festivals = new Free_festival();
		}

		setTextcolor();
		tv3.setTextColor(Color.WHITE);
		transaction.replace(R.id.free_deliver, free_festivals);
		break;
	case R.id.free_limit:
		if (free_limits == null) {
			free_limits = new Free_limit();
		}

		setTextcolor();
		tv4.setTextColor(Color.WHITE);
		transaction.replace(R.id.free_deliver, free_limits);
		break;
	default:
		break;
	}
	transaction.commit();

}
	
	private void setTextcolor() {
		tv1.setTextColor(Color.BLACK);
		tv2.setTextColor(Color.BLACK);
		tv3.setTextColor(Color.BLACK);
		tv4.setTextColor(Color.BLACK);
		
	}
	
	/**
	 * howtall is looked up on every call, and the height reads 0 until layout has run, for example
	 * when this is called during onCreate.
	 */
	public int getTitleHeight(){
		
		 howtall =(LinearLayout) findViewById(R.id.howtall);
	
		return howtall.getHeight();
	}
	
}
