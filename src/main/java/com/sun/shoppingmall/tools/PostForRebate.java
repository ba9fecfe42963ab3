/*
 * Fetches a list in pages over Volley and passes each page to a Handler. After construction the
 * caller calls setAttrs with the filters and the controller/action pair, then calls addMore once
 * per page; removeAllChild sends the next request back to page 1. The request body holds the
 * filters as JSON, a timestamp and a sign made by applying MD5 twice. A "result" array is sent to
 * the Handler as message what 11; without one, a toast is shown and both pull-to-refresh views are
 * told to stop.
 */
package com.sun.shoppingmall.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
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

/**
 * 
 * 
 * @category 分页请求列表数据，结果通过 Handler 发送        
 *  
 */
public class PostForRebate {
		private String cartTime;
		private JSONObject jsGoodsInfo;
		private String cartOrder;
		private Context mcontext;
		private String num, page, city, countyid, circleid, controller, action, ordertype;
		/**
		 * 1-based number of the page the next addMore asks for. It is stepped back when a request
		 * fails.
		 */
		private int nextPage = 1;
		private PullToRefreshGridView list;
		private PullToRefreshListView listView;
		private Handler mhandler;
		
		public PostForRebate (Context mcontext, String num, PullToRefreshGridView list, PullToRefreshListView listView, Handler mhandler) {
			this.mcontext =  mcontext;
			this.num = num;
			this.list = list;
			this.listView = listView;
			this.mhandler = mhandler;
		}
		
		public void setAttrs (String city, String countyid, String circleid, String ordertype, String action, String controller) {
			this.city = city;
			this.countyid = countyid;
			this.circleid = circleid;
			this.ordertype = ordertype;
			this.action = action;
			this.controller = controller;
		}
		
		public void addMore () {
			// The counter is raised right after queuing, before the reply comes back. A first call
			// therefore sends page "1" and leaves nextPage at 2.
			postToCart(controller, action, num, nextPage+"", city, countyid, circleid, ordertype);
			nextPage++;
		}
		
		public void removeAllChild () {
			// Resets only the page counter; nothing already shown is removed here.
			nextPage = 1;
		}
		
		
		private void goodsInfo(String num, String page, String city, String countyid, String circleid, String ordertype) {
			// Rebuilt on every call and read later by getParams, so the body carries the values
			// from the most recent call.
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
		
		// 获取消息
		public void postToCart(final String controller, final String action, String num, String page, String city, String countyid, String circleid, String ordertype) {
			goodsInfo(num, page, city, countyid, circleid, ordertype);
			// 创建一个请求队列
			RequestQueue mQueue = ShoppingMallActivities.queue(mcontext);
			StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
					AppConstants.SERVER + "index.php", new Response.Listener<String>() {
						@SuppressLint("NewApi")
						@Override
						public void onResponse(String response) {
							try {
								JSONObject j = new JSONObject(response);
								// A missing or non-array "result" comes back as null, and that is
								// treated as having reached the last page.
								JSONArray list = j.optJSONArray("result");
								if (list == null) {
									Toast.makeText(mcontext, "您已经拉到了最底部...", Toast.LENGTH_LONG).show();
									// Both views are used, so neither may be null.
									PostForRebate.this.list.onRefreshComplete();
									PostForRebate.this.listView.onRefreshComplete();
								} else {
									mhandler.sendMessage(mhandler.obtainMessage(11, list));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(mcontext, "网络连接失败...", Toast.LENGTH_LONG).show();
							PostForRebate.this.list.onRefreshComplete();
							PostForRebate.this.listView.onRefreshComplete();
							// Cancels the increment made in addMore, so the failed page is
							// requested again next time.
							nextPage--;
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("openid", "1");
					// Set at the moment Volley builds the body; the sign and the "timesnamp" field
					// both use this one value.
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
			// 添加到请求队列
			mQueue.add(stringRequest);
		}

		public void md5sCart(String string) {
			MessageDigest md5 = null;
			try {
				md5 = MessageDigest.getInstance("MD5");
				md5.update(string.getBytes());

				byte[] bs = md5.digest();

				StringBuffer stringBuffer = new StringBuffer("");
				for (int i = 0; i < bs.length; i++) {
					// Maps the signed byte to 0..255, e.g. -128 becomes 128, so toHexString gets
					// an unsigned value.
					int num = bs[i];
					if (num < 0) {
						num += 256;
					}
					// Pads single-digit values, e.g. 5 becomes "05", so every byte takes two
					// characters.
					if (num < 16) {
						stringBuffer.append("0");
					}
					stringBuffer.append(Integer.toHexString(num));
				}
				cartOrder = stringBuffer.toString();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}

		private void getCartInfo(String controller, String action) {
			// The second call hashes the hex string from the first; cartOrder ends up holding the
			// final 32-character sign.
			md5sCart(action + controller + cartTime + "SIGN_SALT");
			md5sCart(cartOrder);
		}
		
}
