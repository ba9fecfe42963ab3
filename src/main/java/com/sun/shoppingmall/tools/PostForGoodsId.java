/*
 * Keeps the request inputs at construction and posts {goods_id} to the given controller/action
 * only when sendPost is called. The whole parsed reply goes to the Handler as message 12.
 */
package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 请求一件商品的属性值（goods_attrs），整个回复作为 JSONObject 通过 Handler 的 12 交回
public class PostForGoodsId {
	private Context mcontext;
	private String controller;
	private String action;
	private String goods_id;
	private Handler mhandler;

	public PostForGoodsId(Context context, String controller, String action,
			String goods_id, Handler mhandler) {
		this.mcontext = context;
		this.controller = controller;
		this.action = action;
		this.goods_id = goods_id;
		this.mhandler = mhandler;
	}

	/**
	 * Each call sends a new request with the same values, so two calls deliver two messages. A
	 * reply that is not JSON is only logged.
	 */
	public void sendPost() {
		JSONObject param = new JSONObject();
		try {
			param.put("goods_id", goods_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostToServer.post(mcontext, controller, action, param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					mhandler.sendMessage(mhandler.obtainMessage(12, new JSONObject(response)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
