/*
 * Shows the user's cart grouped by shop, lets the user tick goods, whole shops or everything,
 * change quantities, and turns the ticked goods into an order. loadCart posts the user id,
 * rebuilds the shops list from the reply and expands every group; CartAdapter draws shops as
 * groups and goods as children straight from that list. Ticks live on the Goods objects: every
 * checkbox writes goods first, checkShops then derives each shop's tick and the select-all box,
 * and refresh recomputes the total and redraws. checkOut sends the ticked ids and quantities,
 * opens CreateOrder on success and reloads the cart.
 */
package com.example.expandlistviewdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallActivities;
import com.sun.shoppingmall.showpage.CreateOrder;
import com.sun.shoppingmall.tools.CheckAll;
import com.sun.shoppingmall.tools.PostToServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车：按店铺分组的商品，勾选、改数量、合计勾选的商品，结算生成订单
 */
public class ShopingCart extends Activity implements View.OnClickListener {

	private String user_id;
	private ExpandableListView listView;
	private CheckBox btn_select_all;
	private TextView allmoney;
	/**
	 * Shops in the order their first row appears in the reply; CartAdapter group positions index
	 * this list and each shop's goods list gives the child positions.
	 */
	private List<Shop> shops = new ArrayList<Shop>();
	private CartAdapter adapter = new CartAdapter();

	// 一个店铺：是否选中和它的商品
	private static class Shop extends CheckAll {
		String id, name;
		List<Goods> goods = new ArrayList<Goods>();
	}

	// 购物车的一行商品
	private static class Goods extends CheckAll {
		String id, title, price, img;
		/**
		 * Read from the reply, defaulting to 1 when the field is absent; the minus button never
		 * takes it below 1 and the plus button has no upper bound.
		 */
		int num;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopcart);
		user_id = getIntent().getStringExtra("user_id");
		listView = (ExpandableListView) findViewById(R.id.listview_group_list);
		listView.setGroupIndicator(null);
		listView.setAdapter(adapter);
		btn_select_all = (CheckBox) findViewById(R.id.btn_select_all);
		btn_select_all.setOnClickListener(this);
		allmoney = (TextView) findViewById(R.id.allmoney);
		findViewById(R.id.shop_products).setOnClickListener(this);
		findViewById(R.id.shopping_return).setOnClickListener(this);
		loadCart();
	}

	// 取购物车(cart/cart_list)，按店铺分组
	private void loadCart() {
		JSONObject param = new JSONObject();
		try {
			param.put("user_id", user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostToServer.post(this, "cart", "cart_list", param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Cleared before parsing so a reload replaces the previous rows instead of adding
				// to them; earlier ticks lived on the discarded objects and are not carried over.
				shops.clear();
				try {
					JSONArray array = new JSONObject(response).optJSONArray("result");
					// With no result array the loop does not run, so the list ends empty while the
					// steps after the loop still reset the header box and the total.
					if (array == null) {
						Toast.makeText(ShopingCart.this, "购物车是空的", Toast.LENGTH_LONG).show();
					}
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject js = array.getJSONObject(i);
						Shop shop = null;
						// Rows are grouped by shop_id with a linear search, e.g. rows for shops A,
						// B, A give two groups, with A holding its two goods in reply order.
						for (Shop s : shops) {
							if (s.id.equals(js.optString("shop_id"))) {
								shop = s;
							}
						}
						if (shop == null) {
							shop = new Shop();
							shop.id = js.optString("shop_id");
							shop.name = js.optString("shop_name");
							shops.add(shop);
						}
						Goods goods = new Goods();
						goods.id = js.optString("id");
						goods.title = js.optString("title");
						goods.price = js.optString("price");
						goods.img = js.optString("img");
						goods.num = Integer.parseInt(js.optString("num", "1"));
						shop.goods.add(goods);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				btn_select_all.setChecked(false);
				refresh();
				// Groups are expanded only after refresh has told the adapter the new group count,
				// so every index here exists in the list view.
				for (int i = 0; i < shops.size(); i++) {
					listView.expandGroup(i);
				}
			}
		});
	}

	// 刷新列表和勾选商品的合计
	private void refresh() {
		// Only ticked goods count: price is parsed from its string and multiplied by quantity,
		// e.g. price 12.50 with num 3 adds 37.50, then shown with two decimals.
		double total = 0;
		for (Shop shop : shops) {
			for (Goods goods : shop.goods) {
				if (goods.isSected()) {
					total += Double.parseDouble(goods.price) * goods.num;
				}
			}
		}
		allmoney.setText(String.format("合计:￥%.2f", total));
		adapter.notifyDataSetChanged();
	}

	// 店铺的勾选跟着它的商品，全选跟着店铺
	private void checkShops() {
		// An empty cart leaves the select-all box unticked; otherwise it stays ticked only if
		// every shop ends up ticked.
		boolean all = !shops.isEmpty();
		for (Shop shop : shops) {
			// A shop is ticked only when all its goods are, so one unticked item out of two
			// unticks the shop and with it the select-all box.
			boolean shopAll = true;
			for (Goods goods : shop.goods) {
				shopAll &= goods.isSected();
			}
			shop.setSected(shopAll);
			all &= shopAll;
		}
		btn_select_all.setChecked(all);
		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_all:
			// The box has already toggled before this listener runs, so isChecked gives the new
			// state, which is copied to every item before shops and total are derived.
			for (Shop shop : shops) {
				for (Goods goods : shop.goods) {
					goods.setSected(btn_select_all.isChecked());
				}
			}
			checkShops();
			break;
		case R.id.shop_products:
			checkOut();
			break;
		case R.id.shopping_return:
			finish();
			break;
		default:
			break;
		}
	}

	// 结算勾选的商品(cart/cart_order)，打开生成的订单
	private void checkOut() {
		StringBuilder ids = new StringBuilder();
		StringBuilder nums = new StringBuilder();
		for (Shop shop : shops) {
			for (Goods goods : shop.goods) {
				if (goods.isSected()) {
					// Ids and quantities are appended in the same order, so the i-th id pairs with
					// the i-th quantity, e.g. ids "7,9" with nums "2,1"; with nothing ticked no
					// request is sent.
					ids.append(ids.length() == 0 ? "" : ",").append(goods.id);
					nums.append(nums.length() == 0 ? "" : ",").append(goods.num);
				}
			}
		}
		if (ids.length() == 0) {
			Toast.makeText(this, "请选择要结算的商品", Toast.LENGTH_LONG).show();
			return;
		}
		JSONObject param = new JSONObject();
		try {
			param.put("user_id", user_id);
			param.put("ids", ids.toString());
			param.put("nums", nums.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostToServer.post(this, "cart", "cart_order", param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject js = new JSONObject(response);
					// An error value of "0" is the success case: the whole reply and its
					// total_price go to CreateOrder and the cart is fetched again; any other value
					// shows the server's msg.
					if (js.optString("error").equals("0")) {
						Intent intent = new Intent(ShopingCart.this, CreateOrder.class);
						intent.putExtra("order_info", response);
						intent.putExtra("totalmoney", js.optString("total_price"));
						startActivity(intent);
						loadCart();
					} else {
						Toast.makeText(ShopingCart.this, js.optString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public class CartAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return shops.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return shops.get(groupPosition).goods.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return shops.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return shops.get(groupPosition).goods.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A new view is inflated on every call instead of reusing convertView, so each click
			// listener is bound to the shop drawn at this position.
			View view = LayoutInflater.from(ShopingCart.this).inflate(R.layout.group, parent, false);
			final Shop shop = shops.get(groupPosition);
			final CheckBox check = (CheckBox) view.findViewById(R.id.checkbox_select_group);
			check.setChecked(shop.isSected());
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ticking a shop copies the new box state to all its goods; checkShops then
					// recomputes shop ticks, the select-all box and the total.
					for (Goods goods : shop.goods) {
						goods.setSected(check.isChecked());
					}
					checkShops();
				}
			});
			((TextView) view.findViewById(R.id.textview_group_name)).setText(shop.name);
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View view = LayoutInflater.from(ShopingCart.this).inflate(R.layout.child, parent, false);
			final Goods goods = shops.get(groupPosition).goods.get(childPosition);
			final CheckBox check = (CheckBox) view.findViewById(R.id.checkbox_select_child);
			check.setChecked(goods.isSected());
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goods.setSected(check.isChecked());
					checkShops();
				}
			});
			((TextView) view.findViewById(R.id.textview_child_name)).setText(goods.title);
			((TextView) view.findViewById(R.id.textview_child_price)).setText("￥" + goods.price);
			((TextView) view.findViewById(R.id.edt)).setText(String.valueOf(goods.num));
			view.findViewById(R.id.numSub).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// At 1 a tap on minus does nothing and no redraw happens.
					if (goods.num > 1) {
						goods.num--;
						refresh();
					}
				}
			});
			view.findViewById(R.id.numAdd).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goods.num++;
					refresh();
				}
			});
			// Loader and options come from the application object, so this cast needs the app to
			// run under ShoppingMallActivities.
			ShoppingMallActivities applic = (ShoppingMallActivities) getApplicationContext();
			applic.mImageLoader.displayImage("http://www.shop.example/upload/goods/middle/" + goods.img,
					(ImageView) view.findViewById(R.id.textview_child_image), applic.options);
			return view;
		}
	}
}
