/*
 * Requests one page at a time through PostToServer.post, with a JSON body built from the fixed
 * num, a page counter and the filters last given to setAttrs. addMore sends the current page and
 * moves the counter on at once, without waiting for the reply. removeAllChild moves the counter
 * back to 1. A reply with a "result" array goes to the Handler as message 11. A reply without one
 * shows a bottom-of-list toast and ends both pull-to-refresh spinners.
 */
package com.sun.shoppingmall.eightCities;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.shoppingmall.tools.PostToServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 分页请求一个分类的商品列表，结果（result）通过Handler的11交给页面
public class PostForClassList {
	private Context mcontext;
	private String num;
	private PullToRefreshGridView gridView;
	private PullToRefreshListView listView;
	private Handler mhandler;
	private String controller;
	private String action;
	private int nextPage = 1;
	private String categoryId;
	private String countyid;
	private String circleid;
	private String ordertype;

	public PostForClassList(Context context, String num,
			PullToRefreshGridView pullToRefreshGridView,
			PullToRefreshListView listView, Handler mhandler,
			String controller, String action) {
		this.mcontext = context;
		this.num = num;
		this.gridView = pullToRefreshGridView;
		this.listView = listView;
		this.mhandler = mhandler;
		this.controller = controller;
		this.action = action;
	}

	public void setAttrs(String categoryId, String countyid, String circleid,
			String ordertype) {
		this.categoryId = categoryId;
		this.countyid = countyid;
		this.circleid = circleid;
		this.ordertype = ordertype;
	}

	/**
	 * With org.json a null value removes its key, so if setAttrs has not been called the body
	 * carries only num and page.
	 */
	public void addMore() {
		JSONObject param = new JSONObject();
		try {
			param.put("num", num);
			param.put("page", nextPage + "");
			param.put("category", categoryId);
			param.put("county", countyid);
			param.put("circle", circleid);
			param.put("order_type", ordertype);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostToServer.post(mcontext, controller, action, param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONArray array = new JSONObject(response).optJSONArray("result");
					// optJSONArray gives null when result is missing or is not an array, and that
					// is taken as the end of the list. A body that is not JSON is only logged, and
					// neither spinner is told to complete.
					if (array == null) {
						Toast.makeText(mcontext, "您已经拉到了最底部...",
								Toast.LENGTH_LONG).show();
						gridView.onRefreshComplete();
						listView.onRefreshComplete();
					} else {
						// This branch does not end the refresh spinners, so the receiving handler
						// has to.
						mhandler.sendMessage(mhandler.obtainMessage(11, array));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The counter goes up as soon as the request is queued, not when the reply arrives. Three
		// quick calls therefore ask for pages 1, 2 and 3, even if page 2 comes back empty.
		nextPage++;
	}

	/**
	 * This only rewinds the page counter, so callers clear their own lists before the next
	 * addMore.
	 */
	public void removeAllChild() {
		nextPage = 1;
	}
}
