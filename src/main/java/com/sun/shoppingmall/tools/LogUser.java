/*
 * Sends name and password to user/login as soon as it is constructed and passes the parsed reply
 * to the Handler as message 17 in obj, leaving the caller to read error and user_id. A reply that
 * is not JSON is only logged, so the Handler gets nothing.
 */
package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 详情页登录弹窗的登录请求（user/login，和 ShopingCartLogin 的一样）：回复用 17 发给 Handler
public class LogUser {

	public LogUser(Context context, String name, String password, final Handler mhandler) {
		JSONObject param = new JSONObject();
		try {
			param.put("email", name);
			param.put("pwd", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostToServer.post(context, "user", "login", param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					mhandler.sendMessage(mhandler.obtainMessage(17, new JSONObject(response)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
