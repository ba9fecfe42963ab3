package com.sun.shoppingmall.tools;

import android.content.Context;
import android.widget.GridView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.shoppingmall.entity.ProduceNearbyBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 首页推荐的店铺（shop/shop_list），用RecomShopAdapter填进格子
 */
public class PostForRecommendShops {
	private List<ProduceNearbyBean> listPro = new ArrayList<ProduceNearbyBean>();

	public PostForRecommendShops(final Context mcontext, String num, String page,
			final GridView gridView, final ImageLoader mimageLoader,
			final DisplayImageOptions options) {
		JSONObject param = new JSONObject();
		try {
			param.put("num", num);
			param.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostToServer.post(mcontext, "shop", "shop_list", param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONArray list = null;
				try {
					list = new JSONObject(response).optJSONArray("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject jj = list.optJSONObject(i);
					ProduceNearbyBean shop = new ProduceNearbyBean();
					shop.setShop_id(jj.optString("id"));
					shop.setShop_name(jj.optString("name"));
					shop.setImgUrl(jj.optString("img"));
					listPro.add(shop);
				}
				gridView.setAdapter(new RecomShopAdapter(mcontext, listPro, mimageLoader, options));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mcontext, "网络连接失败...", Toast.LENGTH_LONG).show();
			}
		});
	}
}
