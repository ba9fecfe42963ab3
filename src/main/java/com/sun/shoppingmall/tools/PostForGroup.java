/*
 * Runs the same paged, signed fetch as the free-goods loader for another listing, sending results
 * to the caller's Handler as message 11. setAttrs stores the filters and module/controller pair,
 * and addMore requests page nextPage and then advances it. The error listener steps the counter
 * back, and removeAllChild returns it to 1. Each request rebuilds jsGoodsInfo, and getParams fills
 * cartTime and cartOrder just before sending, so both views are released from refreshing on an
 * empty result or a network error.
 */
package com.sun.shoppingmall.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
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

public class PostForGroup {
	private String city;
	private String countyid;
	private String circleid;
	private String ordertype;
	private String controller;
	private String module;
	private String page;
	private String num;
	private String cartOrder;
	private String cartTime;
	private PullToRefreshGridView list;
	private PullToRefreshListView listView;
	private Handler mhandler;
	/**
	 * One-based page counter shared by addMore, removeAllChild and the error listener.
	 */
	private int nextPage=1;
    /**
     * Holds the latest payload from goodsInfo; getParams serialises it when the request goes out.
     */
    private JSONObject jsGoodsInfo;
	private Context mcontext;

	public PostForGroup(Context mcontext, String num,
			PullToRefreshGridView list, PullToRefreshListView listView,
			Handler mhandler) {
		this.mcontext = mcontext;
		this.num = num;
		this.list = list;
		this.listView = listView;
		this.mhandler = mhandler;
	}
	public void setAttrs(String city,String countyid,String circleid,String ordertype,String module,String controller){
		this.city= city;
		this.countyid= countyid;
		this.circleid= circleid;
		this.ordertype= ordertype;
		this.module=module;
		this.controller=controller;
	}
	/**
	 * Sends the current page number as text, then increments; two calls in a row request "1" and
	 * "2".
	 */
	public void addMore(){
		postToCart(this.controller, this.module,this.num, nextPage+"", this.city, this.countyid, this.circleid, this.ordertype);
		nextPage++;
	}
	public void removeAllChild(){
		nextPage=1;
	}
	/*
	 * json数据构造
	 */
	private void goodsInfo(String num,String page,String city,String countyid,String circleid,String ordertype) {
		jsGoodsInfo = new JSONObject();
		try {
			jsGoodsInfo.put("num", num);
			jsGoodsInfo.put("page",page);
			jsGoodsInfo.put("city",city);
			jsGoodsInfo.put("county",countyid);
			jsGoodsInfo.put("circle",circleid);
			jsGoodsInfo.put("order_type",ordertype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The listener distinguishes only two cases: a "result" array goes to the handler, anything
	 * else is treated as the last page. A response that is not JSON at all is caught, and the
	 * views are left refreshing.
	 */
	public void postToCart(final String controller,final String module,String num,String page,String city,String countyid,String circleid,String ordertype) {
		goodsInfo(num,page,city,countyid,circleid,ordertype);
		RequestQueue mQueue = ShoppingMallActivities.queue(mcontext);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				AppConstants.SERVER + "index.php",
				new Response.Listener<String>() {
					@Override
					@SuppressLint("NewApi")
					public void onResponse(String response) {
						try {
							JSONObject jsObj = new JSONObject(response);
							JSONArray result = jsObj.optJSONArray("result");
							if (result == null) {
								Toast.makeText(mcontext, "您已经拉到了最底部...",
										Toast.LENGTH_LONG).show();
								list.onRefreshComplete();
								listView.onRefreshComplete();
							} else {
								// Message what 11 carries the raw JSONArray as obj; parsing it
								// into items is left to the handler.
								mhandler.sendMessage(mhandler.obtainMessage(
										11, result));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mcontext, "网络连接失败...",
								Toast.LENGTH_LONG).show();
						list.onRefreshComplete();
						listView.onRefreshComplete();
						// Balances the increment in addMore so the failed page is retried.
						nextPage--;
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("openid", "1");
				// Timestamp in milliseconds, taken when Volley asks for the params; it is both
				// signed and sent as "timesnamp".
				cartTime = new Date().getTime() + "";
				getCartInfo(controller, module);
				map.put("sign", cartOrder);
				map.put("a", module);
				map.put("c", controller);
				map.put("timesnamp", cartTime);
				map.put("param", jsGoodsInfo.toString());
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Writes the lowercase two-digits-per-byte hex of the MD5 digest into cartOrder; e.g. a byte
	 * of 5 becomes "05".
	 */
	public void md5sCart(String text) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(text.getBytes());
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
			cartOrder = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

	}

	// sign = md5(md5(module + controller + time + salt)), stored in cartOrder
	private void getCartInfo(String controller, String module) {
		// Hashes module, controller, timestamp and a fixed salt, then hashes the hex result again;
		// the order of concatenation must match what the server checks.
		md5sCart(module + controller + cartTime + "YOUR_SIGN_SALT");
		md5sCart(cartOrder);
	}
}
