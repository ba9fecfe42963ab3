/*
 * Keeps an order id and, when getWhat is called, posts order/order_info and sends only the reply's
 * result object to the Handler as message 11.
 */
package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 请求一个订单的详情(order/order_info)，result 通过消息11交给页面
public class PostForOrderInfo {
	private Context mcontext;
	private String orderId;
	private Handler mhandler;

	public PostForOrderInfo(Context context, String orderId, Handler mhandler) {
		this.mcontext = context;
		this.orderId = orderId;
		this.mhandler = mhandler;
	}

	public void getWhat() {
		JSONObject param = new JSONObject();
		try {
			param.put("order_id", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostToServer.post(mcontext, "order", "order_info", param,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject result = new JSONObject(response).optJSONObject("result");
							// No message is sent when result is missing or is not an object, so
							// the page is never told about that reply.
							if (result != null) {
								Message msg = mhandler.obtainMessage(11);
								msg.obj = result;
								mhandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
