/*
 * Posts user/userinfo for one user, with key "*", as soon as it is constructed and gives the
 * parsed reply to the Handler as message 11 in obj. A reply that is not JSON is only logged, and
 * no message is sent.
 */
package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 请求个人资料(user/userinfo)，回复通过消息11交给页面
public class IpostForInfomation {

	public IpostForInfomation(Context context, String user_id, final Handler mhandler) {
		JSONObject param = new JSONObject();
		try {
			param.put("user_id", user_id);
			param.put("key", "*");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostToServer.post(context, "user", "userinfo", param,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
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
