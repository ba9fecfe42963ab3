package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 按关键字分页搜索商品（product/product_list），结果通过Handler发11
public class PostForSearchProduct {
	private Context mcontext;
	private String num;
	private PullToRefreshGridView list;
	private PullToRefreshListView listView;
	private Handler mhandler;
	private int page = 1;
	private String keyword, ordertype, controller, action, county, circle;

	public PostForSearchProduct(Context context, String num,
			PullToRefreshGridView list, PullToRefreshListView listView,
			Handler mhandler) {
		this.mcontext = context;
		this.num = num;
		this.list = list;
		this.listView = listView;
		this.mhandler = mhandler;
	}

	public void setAttrs(String keyword, String ordertype, String controller,
			String action, String county, String circle) {
		this.keyword = keyword;
		this.ordertype = ordertype;
		this.controller = controller;
		this.action = action;
		this.county = county;
		this.circle = circle;
	}

	public void addMore() {
		JSONObject param = new JSONObject();
		try {
			param.put("num", num);
			param.put("page", page + "");
			param.put("keyword", keyword);
			param.put("order_type", ordertype);
			param.put("county", county);
			param.put("circle", circle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostToServer.post(mcontext, controller, action, param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray array = new JSONObject(response).optJSONArray("result");
					if (array == null) {
						Toast.makeText(mcontext, "您已经拉到了最底部...", Toast.LENGTH_LONG).show();
						list.onRefreshComplete();
						listView.onRefreshComplete();
					} else {
						mhandler.sendMessage(mhandler.obtainMessage(11, array));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		page++;
	}

	public void removeAllChild() {
		page = 1;
	}
}
