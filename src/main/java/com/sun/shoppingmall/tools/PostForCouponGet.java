/*
 * Posts user_id and a coupon id to a controller and action, coupon/coupon_get by default, as soon
 * as it is constructed, and passes the parsed reply to the Handler as message 13.
 */
package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 领取优惠券（优惠券、代金券、满减券）：param {user_id, id}，把回复用 13 发给 Handler
public class PostForCouponGet {

	public PostForCouponGet(Context context, String user_id, String id, Handler mhandler) {
		this(context, user_id, id, mhandler, "coupon", "coupon_get");
	}

	/**
	 * The protected constructor lets subclasses reuse the same parameters and message code against
	 * another endpoint; the request still starts during construction.
	 */
	protected PostForCouponGet(Context context, String user_id, String id,
			final Handler mhandler, String controller, String action) {
		JSONObject param = new JSONObject();
		try {
			param.put("user_id", user_id);
			param.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostToServer.post(context, controller, action, param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					mhandler.sendMessage(mhandler.obtainMessage(13, new JSONObject(response)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
