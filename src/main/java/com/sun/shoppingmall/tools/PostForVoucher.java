package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

// 代金券列表：和 PostForFree 一样，只是固定请求 voucher/voucher_list
public class PostForVoucher extends PostForFree {

	public PostForVoucher(Context mcontext, String num,
			PullToRefreshGridView list, PullToRefreshListView listView,
			Handler mhandler) {
		super(mcontext, num, list, listView, mhandler);
	}

	public void setAttrs(String city, String countyid, String circleid, String ordertype) {
		setAttrs(city, countyid, circleid, ordertype, "voucher_list", "voucher");
	}
}
