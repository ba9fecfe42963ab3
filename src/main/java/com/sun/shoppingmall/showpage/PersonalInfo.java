/*
 * Fragment for the personal center: it shows a login prompt when no user id is stored, and
 * otherwise shows the user panel and posts a signed "userinfo" request through Volley. The id
 * comes from the "user_id" preferences, where "-1" means none. A receiver for "refresh"
 * broadcasts, registered in onCreateView and unregistered in onDestroy, reads the id again and
 * switches panels. The request's parameters are built lazily in getParams from userInfoJson, which
 * madeJs sets, and from a timestamp and a double-MD5 signature computed at that moment.
 */
package com.sun.shoppingmall.showpage;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallActivities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment个人中心
 */
@SuppressLint("NewApi")
public class PersonalInfo extends Fragment implements View.OnClickListener {

	private RelativeLayout relativeLayout;
	private LinearLayout linearlayout1;
	/**
	 * Timestamp of the request in milliseconds as text; the same value must be hashed into sign
	 * and sent as timesnamp.
	 */
	private String bingge;
	private SharedPreferences preferences;
	private JSONObject userInfoJson;
	/**
	 * Written by md5s and read by getParams; each md5s call replaces it.
	 */
	private String sign;
	private ImageView tvpicture;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personalinfo, container, false);
		iniView(view);
		preferences = getActivity().getSharedPreferences("user_id", Context.MODE_PRIVATE);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("refresh");
		getActivity().registerReceiver(mRefreshBroadcastReceiver, intentFilter);
		// On creation only the logged-out case changes visibility; the logged-in case keeps the
		// layout's default visibility.
		if (preferences.getString("id", "-1").equals("-1")) {
			System.out.println("看看我执行不");
			linearlayout1.setVisibility(View.VISIBLE);
			relativeLayout.setVisibility(View.GONE);
		} else {
			volleyPost(preferences.getString("id", "-1"));
		}
		return view;
	}

	private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("refresh")) {
				System.out.println(preferences.getString("id", "-1"));
				// The refresh path sets both panels explicitly, since either state can follow the
				// other.
				if (preferences.getString("id", "-1").equals("-1")) {
					linearlayout1.setVisibility(View.VISIBLE);
					relativeLayout.setVisibility(View.GONE);
				} else {
					linearlayout1.setVisibility(View.GONE);
					relativeLayout.setVisibility(View.VISIBLE);
					volleyPost(preferences.getString("id", "-1"));
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		// 注销广播
		getActivity().unregisterReceiver(mRefreshBroadcastReceiver);
		super.onDestroy();
	}

	private void iniView(View v) {
		linearlayout1 = (LinearLayout) v.findViewById(R.id.linearlayout123);
		linearlayout1.setOnClickListener(this);
		relativeLayout = (RelativeLayout) v.findViewById(R.id.relativeLayout123);
		tvpicture = (ImageView) v.findViewById(R.id.tvpicture);
		tvpicture.setOnClickListener(this);

		RelativeLayout qingfeng = (RelativeLayout) v.findViewById(R.id.qingfeng);
		RelativeLayout qiangge = (RelativeLayout) v.findViewById(R.id.qiangge);
		qiangge.setOnClickListener(this);
		qingfeng.setOnClickListener(this);
	}

	/**
	 * Builds the param payload, the user id plus a fixed key, into a field that getParams
	 * serializes later.
	 */
	private void madeJs(String str) {
		userInfoJson = new JSONObject();
		try {
			userInfoJson.put("user_id", str);
			userInfoJson.put("key", "*");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void volleyPost(String str) {

		// Must run before the request is queued, because getParams reads userInfoJson when Volley
		// encodes the body.
		madeJs(str);
		// 实例化请求队列
		RequestQueue mQueue = ShoppingMallActivities.queue(getActivity());
		// 创建String请求
		StringRequest stringRequest = new StringRequest(Method.POST, com.sun.shoppingmall.tools.AppConstants.SERVER + "index.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("我是返回的数据，，，看看能收到了吗？？" + response);
						try {
							new JSONObject(response);
							System.out.println("我看看我执行不");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("openid", "1");
				bingge = new Date().getTime() + "";
				getStr();
				map.put("sign", sign);
				map.put("a", "userinfo");
				map.put("c", "user");
				map.put("timesnamp", bingge);
				map.put("param", userInfoJson.toString());
				return map;
			}
		};
		mQueue.add(stringRequest);
	};

	/**
	 * Hex-encodes the MD5 of the string's bytes in the platform charset into sign. Adding 256
	 * turns a signed byte into 0–255, and the zero pad keeps two digits per byte, so -1 becomes
	 * "ff", 10 becomes "0a", and the result is always 32 lowercase characters. If MD5 is
	 * unavailable, sign keeps its previous value.
	 */
	public void md5s(String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			sign = buf.toString();// 32位的加密
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	// 签名：对 方法名+模块名+时间戳+盐 做两次MD5
	private void getStr() {
		// The second call hashes the 32-character hex text of the first, so the two calls must run
		// in this order.
		md5s("userinfo" + "user" + bingge + "YOUR_SIGN_SALT");
		md5s(sign);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout123:
			// 跳转登陆
			Intent intent = new Intent(getActivity(), Login.class);
			startActivity(intent);
			break;
		case R.id.tvpicture:
			Intent installIntent = new Intent(getActivity(), Install.class);
			startActivity(installIntent);
			break;
		case R.id.qingfeng:
			// 跳转个人资料
			Intent intented = new Intent(getActivity(), MyPerInfo.class);
			// Passes the stored id, which is "-1" when none is saved.
			intented.putExtra("user_id", preferences.getString("id", "-1"));
			startActivity(intented);
			break;
		case R.id.qiangge:
			// 跳转订单列表
			Intent zhaoli = new Intent(getActivity(), OrderListActivity.class);
			startActivity(zhaoli);
			break;
		default:
			break;

		}

	}

}
