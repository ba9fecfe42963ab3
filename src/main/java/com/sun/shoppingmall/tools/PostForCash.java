/*
 * Requests paged product lists from the server and hands each page to a Handler. setAttrs stores
 * the filter values and the controller/action, and should be called before addMore, which posts
 * the next page number and advances the counter. removeAllChild rewinds it to page 1. A response
 * holding a "result" array goes to the handler as message 11. A missing array means no more data:
 * a toast is shown and both pull-to-refresh views stop. Each request is signed with a double MD5
 * of action, controller, timestamp and salt.
 */
package com.sun.shoppingmall.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.shoppingmall.ShoppingMallActivities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 分页请求商品列表，把结果通过Handler交给页面处理
public class PostForCash {
	private Context mcontext;
	/**
	 * Output of md5sCart; it holds the last computed signature.
	 */
	private String cartOrder;
	private JSONObject jsGoodsInfo;
	private String cartTime;
	private PullToRefreshGridView list;
	private PullToRefreshListView listView;
	private Handler mhandler;
	/**
	 * The page that the next addMore will request; it starts at 1.
	 */
	private int nextPage = 1;
	private String page;
	private String num;
	private String city;
	private String countyid;
	private String circleid;
	private String ordertype;
	private String controller;
	private String action;

	public PostForCash(Context context, String num,
			PullToRefreshGridView pullToRefreshGridView,
			PullToRefreshListView listView, Handler mhandler) {
		this.mcontext = context;
		this.num = num;
		this.list = pullToRefreshGridView;
		this.listView = listView;
		this.mhandler = mhandler;
	}

	public void setAttrs(String city, String countyid, String circleid,
			String ordertype, String action, String controller) {
		this.city = city;
		this.countyid = countyid;
		this.circleid = circleid;
		this.ordertype = ordertype;
		this.action = action;
		this.controller = controller;
	}

	/**
	 * The counter advances as soon as the request is queued, without waiting for the reply. The
	 * first call asks for page 1 and leaves nextPage at 2.
	 */
	public void addMore() {
		postToCart(controller, action, num, nextPage + "", city, countyid,
				circleid, ordertype);

		nextPage++;
	}

	/**
	 * Resets only the page counter; no views are touched.
	 */
	public void removeAllChild() {
		nextPage = 1;
	}

	// 构造请求参数
	private void goodsInfo(String num, String page, String city,
			String countyid, String circleid, String ordertype) {
		jsGoodsInfo = new JSONObject();
		try {
			jsGoodsInfo.put("num", num);
			jsGoodsInfo.put("page", page);
			jsGoodsInfo.put("city", city);
			jsGoodsInfo.put("county", countyid);
			jsGoodsInfo.put("circle", circleid);
			jsGoodsInfo.put("order_type", ordertype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void postToCart(final String controller, final String action,
			String num, String page, String city, String countyid,
			String circleid, String ordertype) {
		// getParams reads the jsGoodsInfo field when the request body is built.
		goodsInfo(num, page, city, countyid, circleid, ordertype);
		RequestQueue mQueue = ShoppingMallActivities.queue(mcontext);
		StringRequest stringRequest = new StringRequest(Method.POST,
				AppConstants.SERVER + "index.php",
				new Response.Listener<String>() {

					@SuppressLint("NewApi")
					@Override
					public void onResponse(String response) {
						try {

							JSONObject js = new JSONObject(response);
							// Null when "result" is absent or not an array. This is the only
							// signal for the end of the list.
							JSONArray array = js.optJSONArray("result");
							if (array == null) {
								Toast.makeText(mcontext, "您已经拉到了最底部...",
										Toast.LENGTH_LONG).show();
								// Both refresh views are stopped here and in the error path, so
								// both must be non-null.
								list.onRefreshComplete();
								listView.onRefreshComplete();
							} else {
								// Message code 11 carries the JSONArray as obj for the handler to
								// render.
								mhandler.sendMessage(mhandler.obtainMessage(11,
										array));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(mcontext, "网络连接失败...",
								Toast.LENGTH_LONG).show();
						list.onRefreshComplete();
						listView.onRefreshComplete();
						// Winds the counter back so the failed page is asked for again; if page 3
						// fails, nextPage returns from 4 to 3.
						nextPage--;
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("openid", "1");
				// The same timestamp goes into the signature and the "timesnamp" parameter.
				cartTime = new Date().getTime() + "";
				getCartInfo(controller, action);
				map.put("sign", cartOrder);
				map.put("a", action);
				map.put("c", controller);
				map.put("timesnamp", cartTime);
				map.put("param", jsGoodsInfo.toString());
				return map;
			}

		};
		mQueue.add(stringRequest);
	}

	public void md5sCart(String plainText) {
		try {
			// 生成实现指定摘要算法的 MessageDigest对象。
			MessageDigest md = MessageDigest.getInstance("MD5");

			// 使用指定的字节数组更新摘要。
			md.update(plainText.getBytes());
			// 通过执行诸如填充之类的最终操作完成哈希计算。
			byte b[] = md.digest();

			// 把摘要转成十六进制字符串
			int buffer = 0;
			StringBuffer buf = new StringBuffer("");

			for (int offset = 0; offset < b.length; offset++) {
				buffer = b[offset];
				// Signed bytes are shifted into 0..255 and zero-padded, giving two hex digits per
				// byte and 32 characters in total.
				if (buffer < 0) {
					buffer += 256;
				}
				if (buffer < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(buffer));
			}
			cartOrder = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With action "login" and controller "user", the input starts like the login screen's
	 * signature, so both screens sign the same way.
	 */
	private void getCartInfo(String controller, String action) {
		md5sCart(action + controller + cartTime + "YOUR_SIGN_SALT");
		md5sCart(cartOrder);
	}

}
