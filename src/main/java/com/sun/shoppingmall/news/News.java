/*
 * Activity with two tabs that swap fragments in the news_deliver container. On creation it loads
 * the layout, commits a News_make fragment into that container and wires the click handlers. Each
 * tab tap creates that tab's fragment if it is still null, turns both tab labels black, colours
 * the chosen label white and replaces the container's contents. A third view closes the activity.
 */
package com.sun.shoppingmall.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.shoppingmall.R;

public class News extends Activity implements View.OnClickListener
{
	private News_make news_Make;
	private News_give news_Give;

	private FragmentManager fm;

	private LinearLayout news_1,news_2,cliclforreturnfulfill,howtall;
	private TextView tv1,tv2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);

		initeViews();
	}

	@SuppressLint("NewApi") private void initeViews()
	{
		// Kept in a field so that each later click can open its own transaction.
		fm=getFragmentManager();
		news_1=(LinearLayout) findViewById(R.id.news_make);
		news_2=(LinearLayout) findViewById(R.id.news_give);

		cliclforreturnfulfill=(LinearLayout) findViewById(R.id.cliclforreturnfulnews);
		FragmentTransaction transaction=fm.beginTransaction();

		news_Make=new News_make();
		transaction.replace(R.id.news_deliver, news_Make);
		transaction.commit();
		
		tv1=(TextView) findViewById(R.id.news_tv1);
		tv2=(TextView) findViewById(R.id.news_tv2);

		/**
		 * 设置点击事件
		 */
		news_1.setOnClickListener(this);
		news_2.setOnClickListener(this);
		cliclforreturnfulfill.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

	}

	/**
	 * 重写点击事件
	 */
	@SuppressLint("NewApi") @Override
	public void onClick(View v)
	{
		// A new transaction is opened per click and always committed, even when the id matches
		// neither tab.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId())
		{
		case R.id.news_make:
			// The instance is reused on later taps, so switching back reattaches the same fragment
			// object.
			if (news_Make == null)
			{
				news_Make = new News_make();
			}
			// Both labels are reset first, so only the tapped tab stays white.
			setTextcolor();
			tv1.setTextColor(Color.WHITE);
			transaction.replace(R.id.news_deliver, news_Make);
			break;
		case R.id.news_give:
			if (news_Give == null)
			{
				news_Give = new News_give();
			}
			setTextcolor();
			tv2.setTextColor(Color.WHITE);
			transaction.replace(R.id.news_deliver, news_Give);
			break;		
		}
		transaction.commit(); // 提交事务

	}

	/**
	 * 把选项卡的文字都置为黑色。
	 */
	private void setTextcolor()
	{
		tv1.setTextColor(Color.BLACK);
		tv2.setTextColor(Color.BLACK);
	}

	public int getTitleHeight()
	{	
		// getHeight() returns 0 if called before this view has been laid out.
		howtall=(LinearLayout) findViewById(R.id.howtall_news);		
		return howtall.getHeight();		
	}
}
