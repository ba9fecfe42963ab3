/*
 * Shows the signed-in user's orders as an expandable list, with one group per order whose children
 * are that order's goods plus a final checkout row. initViews reads the stored user id and starts
 * a PostForOrderList request, whose reply comes back to mhandler as message 11. Each order in that
 * reply gets its own PostForOrderListDetails request, which is handed the order's bean and answers
 * with message 12. The handler counts the 12 messages in times, and only when that count reaches
 * Counts does it build the adapter, which then reads list2 and each bean's getItems() directly.
 */
package com.sun.shoppingmall.showpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.expandlistviewdemo.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallActivities;
import com.sun.shoppingmall.entity.ClassBean2;
import com.sun.shoppingmall.entity.ClassBean3;
import com.sun.shoppingmall.tools.PostForOrderList;
import com.sun.shoppingmall.tools.PostForOrderListDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends Activity implements View.OnClickListener {

	private ExpandableListView expandablelist;
	/**
	 * One bean per order, in reply order; a group position in the adapter is an index into this
	 * list.
	 */
	private List<ClassBean2> list2 = new ArrayList<ClassBean2>();
	private ImageView forReturn;
	/**
	 * Number of orders in the latest message 11 reply; times counts the message 12 replies
	 * received against it.
	 */
	private int Counts = 0;
	private int times = 0;
	private SharedPreferences preferences;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlistactivity);
		initViews();
	}

	private void initViews() {
		// 初始化变量
		preferences = getSharedPreferences("user_id", MODE_PRIVATE);
		// An empty store yields the id "-1", which is sent as is.
		PostForOrderList postorder = new PostForOrderList(OrderListActivity.this, preferences.getString("id", "-1"),
				mhandler);
		postorder.getWhat();
		expandablelist = (ExpandableListView) findViewById(R.id.listview_group_listt);
		// 返回按钮
		forReturn = (ImageView) findViewById(R.id.forReturn);
		forReturn.setOnClickListener(this);
		// 图片加载
		ShoppingMallActivities applic = (ShoppingMallActivities) getApplicationContext();
		mImageLoader = applic.mImageLoader;
		// 获得DisplayImageOptions实例
		options = applic.options;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forReturn:
			// 返回
			finish();
			break;

		default:
			break;
		}

	}

	@SuppressLint("HandlerLeak")
	public Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				JSONObject js = (JSONObject) msg.obj;
				System.out.println("我就看看" + js.toString());
				JSONArray array = js.optJSONArray("result");
				// 没有订单或出错的回复没有result，当作没有订单
				if (array == null) {
					array = new JSONArray();
				}
				// With three orders, Counts is 3, three details requests go out, and the list
				// appears when the third message 12 arrives.
				Counts = array.length();
				for (int i = 0; i < Counts; i++) {
					ClassBean2 bean2 = new ClassBean2();
					try {
						// optString gives an empty string for a missing key; an entry that is not
						// a JSON object throws here, so it gets no bean and no details request.
						bean2.setId(array.getJSONObject(i).optString("id"));
						bean2.setTitle(array.getJSONObject(i).optString("shop_name"));
						bean2.setOrderTime(array.getJSONObject(i).optString("creation_time"));
						bean2.setTitle(array.getJSONObject(i).optString("shop_name"));
						// 请求该订单的商品明细，结果通过消息12返回
						PostForOrderListDetails details = new PostForOrderListDetails(OrderListActivity.this,
								bean2.getId(), mhandler, bean2);
						details.getWhat();
						list2.add(bean2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;
			case 12:
				times++;
				// Strict equality means the adapter is created and set once, on the reply that
				// completes the count.
				if (times == Counts) {
					System.out.println("我是执行完的，，，一个小二比的啊，，，，");
					// 适配器
					ExpandableListAdapter adapter = new ExpandableListAdapter();
					expandablelist.setAdapter(adapter);
					// 全部组展开
					for (int i = 0; i < list2.size(); i++) {
						expandablelist.expandGroup(i);
					}
					// 此句功能：使得组标签中的箭头不可见
					expandablelist.setGroupIndicator(null);
				}

				break;

			default:
				break;
			}

			super.handleMessage(msg);

		};
	};

	/**
	 * Groups come from list2; each group has its goods as children plus one extra checkout row at
	 * the end.
	 */
	public class ExpandableListAdapter extends BaseExpandableListAdapter {
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// 子项不可选中
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list2.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return list2.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, so they stay stable only while list2 is not reordered.
			return groupPosition;
		}

		// 取得用于显示给定分组的视图. 这个方法仅返回分组的视图对象
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			System.out.println("看看我执行不");
			Utils.log("getGroupView:[" + groupPosition + "]");
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(OrderListActivity.this).inflate(R.layout.mainorderlist, parent,
						false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.order_title);
				holder.order_num = (TextView) convertView.findViewById(R.id.order_num);
				holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(list2.get(groupPosition).getTitle());
			holder.order_num.setText("订单号:" + list2.get(groupPosition).getId());
			holder.order_time.setText("下单时间 :" + list2.get(groupPosition).getOrderTime());
			return convertView;
		}

		// 取得显示给定分组给定子位置的数据用的视图
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			Utils.log("getChildView:[" + groupPosition + "," + childPosition + "]");
			// The child index equal to the goods count is the extra row; with two goods, positions
			// 0 and 1 are goods and position 2 is the checkout button.
			if (childPosition == list2.get(groupPosition).getItems().size()) {
				// 结算按钮
				RelativeLayout view = (RelativeLayout) LayoutInflater.from(OrderListActivity.this)
						.inflate(R.layout.mainorderlistcheckout, parent, false);
				Button bt = (Button) view.findViewById(R.id.checkout);
				String importantId = list2.get(groupPosition).getId();
				// The order id travels on the button's tag, so the shared click code reads it from
				// the clicked view rather than from groupPosition.
				bt.setTag(importantId);
				bt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Button bt = (Button) v;
						String id = (String) bt.getTag();
						Intent intent = new Intent(OrderListActivity.this, OrderListInfo.class);
						intent.putExtra("order_Id", id);
						startActivity(intent);
					}
				});
				return view;
			} else {
				// Goods rows are inflated fresh on every call; convertView is not reused here.
				RelativeLayout view = (RelativeLayout) LayoutInflater.from(OrderListActivity.this)
						.inflate(R.layout.mainorderitemlist, parent, false);
				TextView title = (TextView) view.findViewById(R.id.order_list_item_title);
				TextView price = (TextView) view.findViewById(R.id.order_list_item_price);
				TextView number = (TextView) view.findViewById(R.id.order_list_item_number);
				ImageView imageView = (ImageView) view.findViewById(R.id.order_list_item_imageview);
				title.setText(list2.get(groupPosition).getItems().get(childPosition).getTitle());
				price.setText(list2.get(groupPosition).getItems().get(childPosition).getPrice());
				number.setText(list2.get(groupPosition).getItems().get(childPosition).getNum());
				// The image path is a fixed base URL followed by the item's img value.
				mImageLoader.displayImage(
						"http://www.shop.example/upload/goods/middle/"
								+ list2.get(groupPosition).getItems().get(childPosition).getImg(),
						imageView, options);
				return view;
			}

		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// 子项
			return list2.get(groupPosition).getItems().get(childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The +1 adds the checkout row that getChildView draws at index getItems().size().
			return list2.get(groupPosition).getItems().size() + 1;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		private class ViewHolder {
			public TextView title;
			public TextView order_num;
			public TextView order_time;
		}

	}
}
