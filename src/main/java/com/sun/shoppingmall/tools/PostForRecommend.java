/*
 * Requests one page of recommended goods as soon as it is constructed and shows them in a
 * GridView. The constructor posts controller "goods" and action "recomRand" with num and page as
 * JSON. On success, each entry of "result" becomes a ProduceNearbyBean and is appended to listPro.
 * The grid then gets a new RecomAdapter over the whole list, plus a click handler that opens
 * TestActivity1 for the tapped item. The request is signed like the other list loaders: a
 * timestamp and MD5 applied twice over action, controller and that timestamp.
 */
package com.sun.shoppingmall.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.shoppingmall.entity.ProduceNearbyBean;
import com.sun.shoppingmall.showpage.TestActivity1;
import com.sun.shoppingmall.ShoppingMallActivities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * @category 获取推荐的商品信息列表        
 *  
 */
public class PostForRecommend {
		private String cartTime;
		private JSONObject jsGoodsInfo;
		private String cartOrder;
		private Context mcontext;
		private String  num, page;
		/**
		 * Grows with every successful response and is never cleared. Calling postToCart again
		 * appends new items after the ones already shown.
		 */
		private List<ProduceNearbyBean> listPro = new ArrayList<ProduceNearbyBean>();
		private GridView gridView;
		private ImageLoader mimageLoader;
		private DisplayImageOptions options;
		
		public PostForRecommend (Context mcontext, String num, String page, GridView gridView, ImageLoader mimageLoader, DisplayImageOptions options) {
			this.mcontext =  mcontext;
			this.num = num;
			this.page = page;
			this.gridView = gridView;
			this.mimageLoader = mimageLoader;
			this.options = options;
			// The request starts inside the constructor, so every field the callbacks use must be
			// assigned before this line.
			postToCart("goods", "recomRand", num, page);
		}
		
		private void goodsInfo(String num, String page) {
			jsGoodsInfo = new JSONObject();
			try {
				jsGoodsInfo.put("num", num);
				jsGoodsInfo.put("page", page);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
		// 获取消息
		public void postToCart(final String controller, final String action, String num, String page) {
			goodsInfo(num, page);
			// 创建一个请求队列
			RequestQueue mQueue = ShoppingMallActivities.queue(mcontext);
			StringRequest stringRequest = new StringRequest(StringRequest.Method.POST,
					AppConstants.SERVER + "index.php", new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject j = new JSONObject(response);
								// getJSONArray throws when "result" is missing or is not an array.
								// The catch below only logs it, so the grid is left as it was.
								JSONArray list = j.getJSONArray("result");
								for (int i = 0; i < list.length(); i++) {
									JSONObject jj = list.getJSONObject(i);
									ProduceNearbyBean recomand = new ProduceNearbyBean();
									// optString gives an empty string for a missing key, so a bean
									// never holds null for these fields.
									recomand.setGoods_id(jj.optString("goods_id"));
									recomand.setPrice(jj.optString("price"));
									recomand.setTitle(jj.optString("title"));
									recomand.setProduct_id(jj.optString("id"));
									recomand.setImgUrl(jj.optString("img"));
									recomand.setShop_id(jj.optString("shop_id"));
									recomand.setCircle_name(jj.optString("circle_name"));
									recomand.setShop_name(jj.optString("shop_name"));
									listPro.add(recomand);
								}
								// A new adapter is set on every response, covering the whole
								// accumulated list rather than only the page just received.
								gridView.setAdapter(new RecomAdapter(mcontext,
										listPro, mimageLoader, options));

								// Replacing the listener each time is harmless, because it reads
								// listPro at click time.
								gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View v,
											int position, long arg3) {
										Intent intent = new Intent(v.getContext(),
												TestActivity1.class);
										// position indexes listPro directly; this holds because
										// the adapter was built on the same list.
										intent.putExtra("productId",
												listPro.get(position).getProduct_id());
										intent.putExtra("productName",
												listPro.get(position).getTitle());
										intent.putExtra("productPrice",
												listPro.get(position).getPrice());
										intent.putExtra("goodsId",
												listPro.get(position).getGoods_id());
										intent.putExtra("shop_id",
												listPro.get(position).getShop_id());
										// The Intent is built from the clicked view's context but
										// started through mcontext.
										mcontext.startActivity(intent);
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Only a toast is shown; nothing is retried.
							Toast.makeText(mcontext, "网络连接失败...", Toast.LENGTH_LONG).show();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("openid", "1");
					// Taken when Volley builds the body; the sign and "timesnamp" must use the
					// same value.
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
					// Converts the signed byte to 0..255, e.g. -16 becomes 240 and prints as "f0".
					int num = bs[i];
					if (num < 0) {
						num += 256;
					}
					// Adds the leading zero that toHexString omits, e.g. 7 becomes "07", so the
					// result is 32 characters.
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
			// Hashes action + controller + timestamp + "SIGN_SALT", then hashes the resulting hex
			// text again; the result ends up in cartOrder.
			md5sCart(action + controller + cartTime + "SIGN_SALT");
			md5sCart(cartOrder);
		}
		
}
