/*
 * Passes every constructor argument to PostForCouponGet unchanged and in the same order, so all
 * request and reply handling is the parent's.
 */
package com.sun.shoppingmall.freee;

import android.content.Context;
import android.os.Handler;

import com.sun.shoppingmall.tools.PostForCouponGet;

// 领取免费活动：和 PostForCouponGet 一样，请求 free/<action>，回复用 13 发给 Handler
public class PostForFreeShopGet extends PostForCouponGet {

	public PostForFreeShopGet(Context context, String user_id, String id,
			Handler mhandler, String controller, String action) {
		super(context, user_id, id, mhandler, controller, action);
	}
}
