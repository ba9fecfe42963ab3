package com.sun.shoppingmall.tools;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sun.shoppingmall.ShoppingMallActivities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 向服务器发一个请求：和各 PostFor 类一样的表单字段与签名，回复交给 listener
public class PostToServer {

	public static void post(Context context, String controller, String action,
			JSONObject param, Response.Listener<String> listener) {
		post(context, controller, action, param, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	// 网络错误交给 errorListener
	public static void post(Context context, final String controller,
			final String action, final JSONObject param,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		StringRequest stringRequest = new StringRequest(Method.POST,
				AppConstants.SERVER + "index.php", listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				String time = new Date().getTime() + "";
				map.put("openid", "1");
				map.put("sign", md5(md5(action + controller + time + "YOUR_SIGN_SALT")));
				map.put("a", action);
				map.put("c", controller);
				map.put("timesnamp", time);
				map.put("param", param.toString());
				return map;
			}
		};
		ShoppingMallActivities.queue(context).add(stringRequest);
	}

	private static String md5(String plainText) {
		try {
			StringBuffer buf = new StringBuffer();
			for (byte b : MessageDigest.getInstance("MD5").digest(plainText.getBytes())) {
				buf.append(String.format("%02x", b & 0xff));
			}
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
}
