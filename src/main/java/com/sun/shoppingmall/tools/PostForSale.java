package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

// 与 PostForCash 相同的分页请求（setAttrs、addMore、removeAllChild，结果以消息 11 交给 Handler）
public class PostForSale extends PostForCash {

	public PostForSale(Context context, String num,
			PullToRefreshGridView pullToRefreshGridView,
			PullToRefreshListView listView, Handler mhandler) {
		super(context, num, pullToRefreshGridView, listView, mhandler);
	}
}
