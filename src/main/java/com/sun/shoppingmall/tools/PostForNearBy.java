/*
 * Fetches nearby products once, as soon as it is constructed, and shows them two per row in the
 * given ListView. The constructor sends fixed coordinates with count 20 and page 1. onResponse
 * groups the "result" objects in pairs into ClassBean2 rows in listPro and then installs
 * ImageAdapter. Each list row holds a GridView whose ImageGridAdapter shows that row's one or two
 * products. Tapping a product opens TestActivity1 with its ids, name and price. Requests are
 * signed the same way as the other loaders, using cartTime and cartOrder as scratch state.
 */
package com.sun.shoppingmall.tools;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallActivities;
import com.sun.shoppingmall.entity.ClassBean2;
import com.sun.shoppingmall.entity.ProduceNearbyBean;
import com.sun.shoppingmall.showpage.TestActivity1;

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

public class PostForNearBy {
	/**
	 * Rows of at most two products each; it only grows, so each successful response appends to the
	 * rows already there.
	 */
	private List<ClassBean2> listPro = new ArrayList<ClassBean2>();
	private String cartOrder;
	private String cartTime;
	private Context mcontext;
	private ShoppingMallActivities applic;
	private ListView lv;
	private JSONObject jsGoodsInfo;

	public PostForNearBy(Context context, ListView lv) {
		mcontext = context;
		this.lv = lv;
		// The application object supplies the image loader and display options used by
		// ImageGridAdapter.
		applic = (ShoppingMallActivities) mcontext.getApplicationContext();
		// The call is asynchronous; the list is filled later in onResponse, not before the
		// constructor returns.
		postToCart("product", "nearby", "116.983971", "36.657253", "20", "1");

	}

	/**
	 * The latitude argument goes under key "x" and the longitude under "y", alongside the page
	 * size and page number.
	 */
	private void goodsInfo(String latitude, String longitude, String num,
			String page) {
		jsGoodsInfo = new JSONObject();
		try {
			jsGoodsInfo.put("x", latitude);
			jsGoodsInfo.put("y", longitude);
			jsGoodsInfo.put("num", num);
			jsGoodsInfo.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void postToCart(final String controller, final String module,
			String latitude, String longitude, String num, String page) {
		goodsInfo(latitude, longitude, num, page);
		RequestQueue mQueue = ShoppingMallActivities.queue(mcontext);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				AppConstants.SERVER + "index.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsObj = new JSONObject(response);
							JSONArray jsArray = jsObj.optJSONArray("result");
							// results are grouped two per list row
							for (int i = 0; jsArray != null && i < jsArray.length();) {
								ClassBean2 cb = new ClassBean2();
								List<ProduceNearbyBean> psl = new ArrayList<ProduceNearbyBean>();
								ProduceNearbyBean pb1 = new ProduceNearbyBean();
								JSONObject js = jsArray.optJSONObject(i);
								pb1.setImgUrl(js.optString("img"));
								pb1.setPrice(js.optString("price"));
								pb1.setShop_address(js.optString("shop_address"));
								pb1.setShop_id(js.optString("shop_id"));
								pb1.setShop_name(js.optString("shop_name"));
								pb1.setTitle(js.optString("title"));
								pb1.setDistance(js.optString("juli"));
								pb1.setProduct_id(js.optString("id"));
								pb1.setGoods_id(js.optString("goods_id"));
								// The response key is read as "ciecle_name" exactly as written.
								pb1.setCircle_name(js.optString("ciecle_name"));
								psl.add(pb1);
								i++;
								// optJSONObject returns null for an index past the end, so an odd
								// final item just yields a one-product row.
								JSONObject js2 = jsArray.optJSONObject(i);
								if (js2 != null) {
									ProduceNearbyBean pb2 = new ProduceNearbyBean();
									pb2.setImgUrl(js2.optString("img"));
									pb2.setPrice(js2.optString("price"));
									pb2.setShop_address(js2.optString("shop_address"));
									pb2.setShop_id(js2.optString("shop_id"));
									pb2.setShop_name(js2.optString("shop_name"));
									pb2.setTitle(js2.optString("title"));
									pb2.setDistance(js2.optString("juli"));
									pb2.setProduct_id(js2.optString("id"));
									pb2.setGoods_id(js2.optString("goods_id"));
									pb2.setCircle_name(js2.optString("ciecle_name"));
									psl.add(pb2);
								}
								// Steps past the second slot even when it was empty, which pushes
								// i beyond the length and ends the loop.
								i++;
								cb.setRowItems(psl);
								listPro.add(cb);
							}
							// A new adapter is built over the whole listPro after each response,
							// including an empty one.
							lv.setAdapter(new ImageAdapter());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Only a toast is shown; no retry is made and the list is left as it was.
						Toast.makeText(mcontext, "网络连接失败...",
								Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("openid", "1");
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
		md5sCart(module + controller + cartTime + "YOUR_SIGN_SALT");
		md5sCart(cartOrder);
	}

	/**
	 * Outer adapter: one item per row in listPro, each rendered as a GridView.
	 */
	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			// Counts rows, not products; 5 products give 3.
			return listPro.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.firstpageitem, parent, false);
				holder = new ViewHolder();
				holder.gv = (GridView) convertView
						.findViewById(R.id.nearby_gridView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A new grid adapter is attached on every bind, so a recycled row view always shows
			// the products of the row at this position.
			holder.gv.setAdapter(new ImageGridAdapter(listPro.get(position).getRowItems()));
			return convertView;
		}

		private class ViewHolder {
			public GridView gv;
		}

	}

	/**
	 * Inner adapter for one row; it keeps the row's product list as passed in and shows one cell
	 * per product.
	 */
	public class ImageGridAdapter extends BaseAdapter {
		private List<ProduceNearbyBean> listgrid;

		public ImageGridAdapter(List<ProduceNearbyBean> list) {
			this.listgrid = list;
		}

		@Override
		public int getCount() {

			return listgrid.size();

		}

		@Override
		public Object getItem(int position) {
			return position;

		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mcontext).inflate(
						R.layout.productnearbygridview, null, false);
				holder.goods_img = (ImageView) convertView
						.findViewById(R.id.nearby_img);
				holder.sunxian = (RelativeLayout) convertView
						.findViewById(R.id.sunxian);
				holder.title = (TextView) convertView
						.findViewById(R.id.nearby_titlee);
				holder.price = (TextView) convertView
						.findViewById(R.id.nearby_pricee);
				holder.circle_name = (TextView) convertView
						.findViewById(R.id.nearby_circle_namee);
				holder.shop_name = (TextView) convertView
						.findViewById(R.id.neary_by_shopname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image path is a fixed prefix followed by the "img" value from the response.
			String imageUrl = "http://www.shop.example/upload/goods/small/";
			applic.mImageLoader.displayImage(
					imageUrl + listgrid.get(position).getImgUrl(),
					holder.goods_img, applic.options);
			holder.title.setText(listgrid.get(position).getTitle());
			// The price is shown with a currency sign in front; the circle name is shown in square
			// brackets.
			holder.price.setText("￥" + listgrid.get(position).getPrice());
			holder.circle_name.setText("["
					+ listgrid.get(position).getCircle_name() + "]");
			holder.shop_name.setText(listgrid.get(position).getShop_name());
			// A snapshot of the product is stored as a tag on the clickable layout under
			// tag_first. The listener then reads the item bound at click time rather than
			// capturing the position. The key "proudct_id" is written and read with the same
			// spelling.
			JSONObject js=new JSONObject();
			try {
				js.put("proudct_id", listgrid.get(position).getProduct_id());
				js.put("product_name",listgrid.get(position).getTitle());
				js.put("product_price", listgrid.get(position).getPrice());
				js.put("goods_id", listgrid.get(position).getGoods_id());
				js.put("shop_id", listgrid.get(position).getShop_id());
				holder.sunxian.setTag(R.id.tag_first,js);
				// A new listener is set on each bind; it reads only the view's tag, so it is
				// correct for reused views.
				holder.sunxian.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						JSONObject product=(JSONObject) v.getTag(R.id.tag_first);
						Intent intent=new Intent(v.getContext(),TestActivity1.class);
						intent.putExtra("productId", product.optString("proudct_id"));
						intent.putExtra("productName", product.optString("product_name"));
						intent.putExtra("productPrice", product.optString("product_price"));
						intent.putExtra("goodsId", product.optString("goods_id"));
						intent.putExtra("shop_id", product.optString("shop_id"));
						// Started through the stored context; the five extras come from the tag
						// snapshot, with missing keys read as empty strings by optString.
						mcontext.startActivity(intent);
					}
				});
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView shop_name,  title;
			public RelativeLayout sunxian;
			public TextView price, circle_name;
			public ImageView goods_img;
		}
	}
}
