package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 请求店铺的商品属性名（attrs_all_list），整个回复作为 JSONObject 通过 Handler 的 11 交回
public class PostForcategory3 {
	private Context mcontext;
	private String controller;
	private String action;
	private String shops_id;
	private Handler mhandler;

	public PostForcategory3(Context context, String controller, String action,
			String shops_id, Handler mhandler) {
		this.mcontext = context;
		this.controller = controller;
		this.action = action;
		this.shops_id = shops_id;
		this.mhandler = mhandler;
	}

	public void sendPost() {
		JSONObject param = new JSONObject();
		try {
			param.put("shop_id", shops_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostToServer.post(mcontext, controller, action, param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					mhandler.sendMessage(mhandler.obtainMessage(11, new JSONObject(response)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
