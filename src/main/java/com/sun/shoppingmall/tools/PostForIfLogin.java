/*
 * Posts user_name, mobile, email and pwd to user/register as soon as it is constructed and gives
 * the parsed reply to the Handler as message 11. The values are sent exactly as given, with no
 * trimming or checks here. A reply that is not JSON is only logged, and no message is sent.
 */
package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 注册用户(user/register)，回复{error, msg}通过消息11交给页面
public class PostForIfLogin {

	public PostForIfLogin(Context context, String user_name, String mobile,
			String email, String pwd, final Handler mhandler) {
		JSONObject param = new JSONObject();
		try {
			param.put("user_name", user_name);
			param.put("mobile", mobile);
			param.put("email", email);
			param.put("pwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostToServer.post(context, "user", "register", param,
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
