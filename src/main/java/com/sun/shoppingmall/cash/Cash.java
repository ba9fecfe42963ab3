/*
 * Shows a screen with three tabs that swap fragments in the R.id.cash_deliver container, starting
 * with the Cash_integral fragment. Each tab's fragment is created on its first click and kept in a
 * field for reuse. The selected tab's label turns white while the others are reset to black, and
 * the back row finishes the activity. Other code can read the header height through
 * getTitleHeight.
 */
package com.sun.shoppingmall.cash;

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

public class Cash extends Activity implements OnClickListener{
	/**
	 * howtall is only looked up inside getTitleHeight, not during setup.
	 */
	private LinearLayout cash_1,cash_2,cash_3,cliclforreturnfulfill,howtall;
	private FragmentManager fm;
	private Cash_integral cash_Integral;
	private Cash_old cash_Old;
	private Cash_join cash_Join;
	private TextView tv1,tv2,tv3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash);
		initeViews();
	}
	@SuppressLint("NewApi")
	private void initeViews() {
		fm=getFragmentManager();
		//初始化控件
		cash_1=(LinearLayout) findViewById(R.id.cash_integral);
		cash_2=(LinearLayout) findViewById(R.id.cash_old);
		cash_3=(LinearLayout) findViewById(R.id.cash_join);
		cliclforreturnfulfill=(LinearLayout) findViewById(R.id.cliclforreturnfulcash);
		//默认显示积分页面
		FragmentTransaction transction=fm.beginTransaction();
		// Keeping this instance in the field means a later click on the first tab reuses it
		// instead of creating a second one.
		cash_Integral=new Cash_integral();
		transction.replace(R.id.cash_deliver,cash_Integral);
		transction.commit();
		tv1=(TextView) findViewById(R.id.cash_tv1);
		tv2=(TextView) findViewById(R.id.cash_tv2);
		tv3=(TextView) findViewById(R.id.cash_tv3);
		//为标题选项赋值事件
		cash_1.setOnClickListener(this);
		cash_2.setOnClickListener(this);
		cash_3.setOnClickListener(this);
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
		//创建事务开始管理页面跳转
		FragmentTransaction transaction=fm.beginTransaction();
		switch (v.getId()) {
		case R.id.cash_integral:
			if(cash_Integral==null){
				cash_Integral=new Cash_integral();
			}
			// All three labels are reset to black first, so only the tapped tab's label stays
			// white.
			setTextcolor();
			tv1.setTextColor(Color.WHITE);
			transaction.replace(R.id.cash_deliver,cash_Integral);
			break;
		case R.id.cash_old:
			if(cash_Old==null){
				cash_Old=new Cash_old();
			}
			setTextcolor();
			tv2.setTextColor(Color.WHITE);
			transaction.replace(R.id.cash_deliver,cash_Old);
			break;
		case R.id.cash_join:
			if(cash_Join==null){
				cash_Join=new Cash_join();
			}
			setTextcolor();
			tv3.setTextColor(Color.WHITE);
			transaction.replace(R.id.cash_deliver,cash_Join);
			break;

		default:
			break;
		}
		transaction.commit();
	}
	private void setTextcolor(){
		tv1.setTextColor(Color.BLACK);
		tv2.setTextColor(Color.BLACK);
		tv3.setTextColor(Color.BLACK);
	}
	public int getTitleHeight(){
		// getHeight returns 0 until the view has been laid out, so calls made early in the
		// activity's startup get 0.
		howtall=(LinearLayout) findViewById(R.id.howtall_cash);
		return howtall.getHeight();
	}
}
