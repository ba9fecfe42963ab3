/*
 * Loads a list filtered by keyword, county and circle, one page at a time, and passes each page to
 * a Handler. The page size, the filters and the controller/action pair are all fixed in the
 * constructor. addMore requests the current page and advances the counter, and removeAllChild
 * rewinds it to 1. A reply with a "result" array goes to the Handler as message what 11; one
 * without it shows a toast and ends both pull-to-refresh animations. A network failure does the
 * same and steps the counter back so that page is fetched again.
 */
package com.sun.shoppingmall.tools;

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
 * @category 按关键字、区县、商圈分页请求列表数据，结果通过 Handler 发送        
 *  
 */
public class PostForRecommendShopList {
		private String cartTime;
		private JSONObject jsGoodsInfo;
		private String cartOrder;
		private Context mcontext;
		private String num; // 对应接口参数num 
		private String keywords; // 对应接口参数keyword
		private String county; // 对应接口参数county 
		private String circle; // 对应接口参数circle
		private String controller;
		private String action;
		private PullToRefreshGridView list;
		private PullToRefreshListView listView;
		/**
		 * Page the next addMore sends, starting at 1. It goes up after each request and back down
		 * after a failed one.
		 */
		private int page = 1;
		private Handler mhandler;
		
		public PostForRecommendShopList (Context mcontext, Handler mhandler, String num, String keyword, String county, String circle, String controller, String action, PullToRefreshGridView list, PullToRefreshListView listView) {
			this.mcontext =  mcontext;
			this.mhandler = mhandler;
			this.num = num;
			this.keywords = keyword;
			this.county = county;
			this.circle = circle;
			this.controller = controller;
			this.action = action;
			this.list = list;
			this.listView = listView;
		}
		
		public void addMore () {
			// The counter is raised as soon as the request is queued, not when it succeeds. A
			// first call sends "1" and leaves page at 2.
			postToCart(controller, action, num, page+"", keywords, county, circle);
			page++;
		}
		
		public void removeAllChild () {
			// Only the counter is reset; clearing the shown items is left to whoever handles the
			// Handler's messages.
			page = 1;
		}
		
		
		private void goodsInfo(String num, String page, String keyword, String county, String circle) {
			// Stored in a field because getParams serializes it later, so the body uses the values
			// from the latest postToCart call.
			jsGoodsInfo = new JSONObject();
			try {
				jsGoodsInfo.put("num", num);
				jsGoodsInfo.put("page", page);
				jsGoodsInfo.put("keyword", keyword);
				jsGoodsInfo.put("county", county);
				jsGoodsInfo.put("circle", circle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		// 获取消息
		public void postToCart(final String controller, final String action, String num, String page, String keywords, String county, String circle) {
			goodsInfo(num, page, keywords, county, circle);
			// 创建一个请求队列
			RequestQueue mQueue = ShoppingMallActivities.queue(mcontext);
			StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
					AppConstants.SERVER + "index.php", new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject j = new JSONObject(response);
								// optJSONArray returns null when "result" is absent or not an
								// array, which is read as no more data.
								JSONArray list = j.optJSONArray("result");
								if (list == null) {
									Toast.makeText(mcontext, "您已经拉到了最底部...", Toast.LENGTH_LONG).show();
									// Both pull-to-refresh views are dereferenced, so the
									// constructor has to receive both non-null.
									PostForRecommendShopList.this.list.onRefreshComplete();
									PostForRecommendShopList.this.listView.onRefreshComplete();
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
							PostForRecommendShopList.this.list.onRefreshComplete();
							PostForRecommendShopList.this.listView.onRefreshComplete();
							// Rolls back the increment from addMore, so the next addMore retries
							// the page that failed.
							PostForRecommendShopList.this.page--;
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					
					map.put("openid", "1");
					// The timestamp is created when Volley requests the body, and the sign below
					// is derived from this same value.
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
					// Bytes are signed in Java; adding 256 to a negative one gives its unsigned
					// value, e.g. -2 becomes 254, or "fe".
					int num = bs[i];
					if (num < 0) {
						num += 256;
					}
					// toHexString omits leading zeros, so a zero is added for values below 16,
					// e.g. 12 becomes "0c".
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
			// Hashes action + controller + timestamp + "SIGN_SALT" and then hashes that hex result
			// again; cartOrder holds the final sign.
			md5sCart(action + controller + cartTime + "SIGN_SALT");
			md5sCart(cartOrder);
		}
		
}
