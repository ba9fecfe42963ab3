/*
 * Keeps a user id and, when getWhat is called, posts order/order_list and gives the whole parsed
 * reply, not just result, to the Handler as message 11.
 */
package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 请求用户的订单列表(order/order_list)，整个回复通过消息11交给页面
public class PostForOrderList {
	private Context mcontext;
	private String userId;
	private Handler mhandler;

	public PostForOrderList(Context context, String userId, Handler mhandler) {
		this.mcontext = context;
		this.userId = userId;
		this.mhandler = mhandler;
	}

	public void getWhat() {
		JSONObject param = new JSONObject();
		try {
			param.put("user_id", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostToServer.post(mcontext, "order", "order_list", param,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The message is sent only after the reply parses; a reply that is not
							// JSON is logged and the page receives nothing.
							Message msg = mhandler.obtainMessage(11);
							msg.obj = new JSONObject(response);
							mhandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
