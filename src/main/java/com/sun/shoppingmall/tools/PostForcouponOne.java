package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 请求一条优惠（详情页用）：param {id}，把回复里的 result 对象用 11 发给 Handler
public class PostForcouponOne {

	public PostForcouponOne(Context context, String user_id, String id,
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
					JSONObject result = new JSONObject(response).optJSONObject("result");
					if (result != null) {
						mhandler.sendMessage(mhandler.obtainMessage(11, result));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
