/*
 * Loads one order's goods into the given ClassBean2. getWhat posts order/order_goods, and the
 * reply turns each result entry into a ClassBean3 with title, price, num and img, appended to
 * bean.getItems(). Message 12 is sent exactly once whether the reply parsed, failed to parse or
 * the request failed, so the page can always stop waiting and read the items.
 */
package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sun.shoppingmall.entity.ClassBean2;
import com.sun.shoppingmall.entity.ClassBean3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 请求一个订单的商品(order/order_goods)，放进 bean 的 items，然后发一次消息12(出错也发)
public class PostForOrderListDetails {
	private Context mcontext;
	private String orderId;
	private Handler mhandler;
	private ClassBean2 bean;

	public PostForOrderListDetails(Context context, String orderId, Handler mhandler, ClassBean2 bean) {
		this.mcontext = context;
		this.orderId = orderId;
		this.mhandler = mhandler;
		this.bean = bean;
	}

	public void getWhat() {
		JSONObject param = new JSONObject();
		try {
			param.put("order_id", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// One object serves as both listeners, so the success and failure paths end in the same
		// message.
		Reply reply = new Reply();
		PostToServer.post(mcontext, "order", "order_goods", param, reply, reply);
	}

	private class Reply implements Response.Listener<String>, Response.ErrorListener {
		@Override
		public void onResponse(String response) {
			try {
				JSONArray array = new JSONObject(response).optJSONArray("result");
				// A missing result skips the loop. Items are appended, not replaced, so calling
				// getWhat twice on the same bean doubles them, and a failure partway through keeps
				// the items already added.
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject js = array.getJSONObject(i);
					ClassBean3 bean3 = new ClassBean3();
					bean3.setTitle(js.optString("title"));
					bean3.setPrice(js.optString("price"));
					bean3.setNum(js.optString("num"));
					bean3.setImg(js.optString("img"));
					bean.getItems().add(bean3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mhandler.sendEmptyMessage(12);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mhandler.sendEmptyMessage(12);
		}
	}
}
