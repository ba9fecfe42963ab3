package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

// 优惠券列表：和 PostForFree 一样，只是固定请求 coupon/coupon_list
public class PostForSertificate extends PostForFree {

	public PostForSertificate(Context mcontext, String num,
			PullToRefreshGridView list, PullToRefreshListView listView,
			Handler mhandler) {
		super(mcontext, num, list, listView, mhandler);
	}

	public void setAttrs(String city, String countyid, String circleid, String ordertype) {
		setAttrs(city, countyid, circleid, ordertype, "coupon_list", "coupon");
	}
}
