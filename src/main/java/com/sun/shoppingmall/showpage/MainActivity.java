/*
 * Hosts a bottom tab bar above which show() puts one fragment at a time in the tabcontent
 * container. Home is created once and only hidden when another page replaces it, while the search,
 * more-shops and personal pages are created fresh and removed when left. Home's callbacks open
 * search and more shops, and their back callbacks return to home. The cart tab starts a separate
 * activity and then re-checks the previous tab.
 */
package com.sun.shoppingmall.showpage;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.example.expandlistviewdemo.ShopingCart;
import com.sun.shoppingmall.R;

// 启动页：下面是标签栏，上面的容器每次显示一个Fragment（首页、搜索、更多店铺、个人中心）。
// 首页只隐藏不替换，回来时还是原来的视图（选好的城市还在）
public class MainActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * The one home fragment, kept for the whole life of the activity.
	 */
	private MainnActivity2 home;
	/**
	 * The fragment now in the container; it is null only before the first show.
	 */
	private Fragment shown;
	// 当前页面的标签；购物车是单独的页面，点完后选中的还是这个
	private int tab = R.id.home_tab_main;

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
		final RadioGroup tabs = (RadioGroup) findViewById(R.id.home_radio_button_group);
		tabs.setOnCheckedChangeListener(this);
		// 首页：已选中时（搜索、更多店铺）再点它不会触发onCheckedChanged，所以由点击显示首页
		findViewById(R.id.home_tab_main).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				show(home);
			}
		});
		// 购物车是单独的页面：登录了直接打开该用户的购物车，没登录先登录
		findViewById(R.id.home_tab_cart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "-1" is the default, meaning no login has saved an id.
				String id = getSharedPreferences("user_id", MODE_PRIVATE).getString("id", "-1");
				startActivity(id.equals("-1") ? new Intent(MainActivity.this, ShopingCartLogin.class)
						: new Intent(MainActivity.this, ShopingCart.class).putExtra("user_id", id));
				// Re-checking the saved tab undoes the radio change the cart tap caused;
				// onCheckedChanged ignores that change because it equals tab.
				tabs.check(tab);
			}
		});
		show(home);
	}

	/**
	 * Leaving home hides it so its view survives; leaving any other page removes it. The target is
	 * shown if it is already added, otherwise it is added. For example, home to search hides home
	 * and adds search, and search to home removes search and shows home. Showing the current
	 * fragment again neither hides nor removes anything.
	 */
	private void show(Fragment fragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (shown == home && fragment != home) {
			transaction.hide(home);
		} else if (shown != null && shown != fragment) {
			transaction.remove(shown);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.tabcontent, fragment);
		}
		transaction.commit();
		shown = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The cart id is skipped because its click listener handles it and restores tab; the
		// current tab is skipped so its page is not rebuilt.
		if (checkedId == tab || checkedId == R.id.home_tab_cart) {
			return;
		}
		tab = checkedId;
		// 首页由它自己的点击显示
		if (checkedId == R.id.home_tab_personal) {
			show(new PersonalInfo());
		}
	}
}
