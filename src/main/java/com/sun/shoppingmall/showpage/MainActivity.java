package com.sun.shoppingmall.showpage;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.sun.shoppingmall.R;

// 启动页：下面是标签栏，上面的容器每次显示一个Fragment（首页、搜索、更多店铺）
public class MainActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
	private MainnActivity2 home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		home = new MainnActivity2();
		home.setOnButtonClick(new MainnActivity2.OnButtonClick() {
			@Override
			public void onClick(View v) {
				SearchActivity search = new SearchActivity();
				search.setClickBack(new SearchActivity.OnButtonClickBack() {
					@Override
					public void OnClick(View v) {
						show(home);
					}
				});
				show(search);
			}
		});
		home.setOnAddMoreShops(new MainnActivity2.OnAddMoreShops() {
			@Override
			public void OnClick() {
				MoreShopsActivity shops = new MoreShopsActivity();
				shops.setClickBack(new MoreShopsActivity.shopCallBack() {
					@Override
					public void OnClick(View v) {
						show(home);
					}
				});
				show(shops);
			}
		});
		((RadioGroup) findViewById(R.id.home_radio_button_group)).setOnCheckedChangeListener(this);
		show(home);
	}

	private void show(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.tabcontent, fragment).commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 购物车和个人中心由账户部分接上
		if (checkedId == R.id.home_tab_main) {
			show(home);
		}
	}
}
