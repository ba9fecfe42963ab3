/*
 * Shows a screen with tab rows above one fragment container. Clicking the seckill or num row puts
 * that row's fragment into the container and turns its label white. The seckill fragment is placed
 * there at startup. The num fragment is created on its first click, and both fragments are kept in
 * fields and reused after that. A separate row closes the activity, and getTitleHeight reads the
 * height of a header view.
 */
package com.sun.shoppingmall.group;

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

public class Group extends Activity implements OnClickListener{
	private FragmentManager fm;
	private LinearLayout group_1, group_2,group_3, howtall;
	private TextView tv1,tv2,tv3;
	private LinearLayout cliclforreturnfulfill;
	/**
	 * These cached instances are passed to replace() on later clicks, so returning to a tab shows
	 * the same fragment object again.
	 */
	private Group_seckill group_Seckill;
	private Group_num group_Num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupp);
		initeViews();
	}
	@SuppressLint("NewApi")
	private void initeViews() {
		fm = getFragmentManager();
		group_1 = (LinearLayout) findViewById(R.id.group_seckill);
		group_2 = (LinearLayout) findViewById(R.id.group_num);
		group_3 = (LinearLayout) findViewById(R.id.group_limit);
		cliclforreturnfulfill = (LinearLayout) findViewById(R.id.cliclforreturnfulgroup);
		FragmentTransaction transaction = fm.beginTransaction();
		// This startup instance is stored in the field, so the later null check in onClick reuses
		// it.
		group_Seckill = new Group_seckill();
		transaction.replace(R.id.group_deliver, group_Seckill);
		transaction.commit();
		tv1 = (TextView) findViewById(R.id.group_tv1);
		tv2 = (TextView) findViewById(R.id.group_tv2);
		tv3 = (TextView) findViewById(R.id.group_tv3);

		group_1.setOnClickListener(this);
		group_2.setOnClickListener(this);
		group_3.setOnClickListener(this);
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
		// Every click begins and commits one transaction. Ids that no case handles commit it with
		// no operations.
		FragmentTransaction transaction = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.group_seckill:
			if (group_Seckill == null) {
				group_Seckill = new Group_seckill();
			}
			// Resetting all three labels to black first leaves only the clicked tab's label white.
			setTextcolor();
			tv1.setTextColor(Color.WHITE);
			transaction.replace(R.id.group_deliver, group_Seckill);

			break;
		case R.id.group_num:
			if (group_Num == null) {
				group_Num = new Group_num();
			}
			setTextcolor();
			tv2.setTextColor(Color.WHITE);
			transaction.replace(R.id.group_deliver, group_Num);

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
	}
	public int getTitleHeight() {
		// getHeight returns 0 until the view has been laid out, so calls made before layout get 0.
		howtall = (LinearLayout) findViewById(R.id.howtall_group);
		return howtall.getHeight();
	}

}
