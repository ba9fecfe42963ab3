/*
 * Loads rebate coupons page by page and shows them in a pull-to-refresh grid or list, with area
 * and sort filters. onCreateView builds a PostForRebate around both pull-to-refresh views and
 * mHandler, then asks for the first page. mHandler's message 11 carries a JSON array of coupons:
 * it turns each into a CouponBean, appends it to the shared listPro, and either attaches an
 * adapter (when Count is 1) or notifies the current one. An area choice arrives as message 13 or
 * through click(), and a sort choice through onClick. Each of these clears listPro, resets Count
 * to 1, calls ser.removeAllChild and setAttrs, then addMore, so every new query starts from an
 * empty list.
 */
package com.sun.shoppingmall.rebate;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallActivities;
import com.sun.shoppingmall.entity.CouponBean;
import com.sun.shoppingmall.tools.PostForCounty;
import com.sun.shoppingmall.tools.PostForRebate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to its own buttons and popup rows, and serves as PostForCounty's ClickPositonZero so the
 * area popup can call back click(), which clears the area filter.
 */
@SuppressLint("NewApi")
public class Rebate_quota extends Fragment
		implements View.OnClickListener , PostForCounty.ClickPositonZero{
	/**
	 * Visible at start, while the list view is hidden, matching layoutMode 1.
	 */
	private PullToRefreshGridView mPullRefreshGridView;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	/**
	 * Set to 2 once message 11 has attached an adapter, and set back to 1 by every new query,
	 * every pull-down and onDestroy.
	 */
	private int Count = 1;// 为 1 时下一次收到数据需要重新设置适配器
	/**
	 * The area and the sort last asked for. A sort keeps the area and an area keeps the sort.
	 */
	private String city = "", countyid = "", circleid = "", ordertype = "";
	/**
	 * 1 shows the grid and 2 the list; only the layout toggle in onClick switches it.
	 */
	private int layoutMode = 1;
	/**
	 * The layout toggle sets the adapter not in use to null, so most notify calls check for null
	 * first.
	 */
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	private LinearLayout coupon_nearby;// 区域查询的布局
	private LinearLayout coupon_geniusorder;// 筛选的布局
	private TextView sortLabel;// 筛选哪里的字符串
	private LinearLayout orderuseless;// 筛选哪里的layout
	private LinearLayout orderhigh;
	private LinearLayout orderlow;
	private TextView areaLabel; //全城
	/**
	 * Takes the query through setAttrs and fetches the next page on each addMore; it was given
	 * mHandler, which receives the pages.
	 */
	private PostForRebate ser;

	/**
	 * Built once, the first time showWindow runs, and reused on later taps.
	 */
	private PopupWindow popupWindow;
	private View view;
	private ListView lv_group;
	private ListView lv_circle;
	
	/**
	 * Created lazily by showGeniusOrderWindow, which is also where the three sort rows are looked
	 * up.
	 */
	private PopupWindow orderhighWindow;// 筛选显示跟布局
	private View orderView;
	private PullToRefreshListView mPullRefreshListView;
	private ImageView modeToggle;// 按钮

	/**
	 * The only data source for both adapters; new queries clear it, and message 11 only appends to
	 * it.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.rebate_brand, container, false);

		modeToggle = (ImageView) v
				.findViewById(R.id.classesupsett_free_rebate);
		modeToggle.setOnClickListener(this);

		mPullRefreshGridView = (PullToRefreshGridView) v
				.findViewById(R.id.pull_refresh_grid_freeshop_rebate);

		mPullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_listtt_freeshop_rebate);
		mPullRefreshListView.setVisibility(View.GONE);
		mPullRefreshGridView.setBackgroundColor(getResources().getColor(
				R.color.bg_Black));
		coupon_nearby = (LinearLayout) v
				.findViewById(R.id.coupon_nearby_free_rebate);
		coupon_geniusorder = (LinearLayout) v
				.findViewById(R.id.coupon_geniusorder_free_rebate);

		sortLabel = (TextView) v.findViewById(R.id.geniussss_free_rebate);
		
		areaLabel = (TextView) v.findViewById(R.id.sundashabi_rebate);
		coupon_nearby.setOnClickListener(this);
		coupon_geniusorder.setOnClickListener(this);
		// 初始化联系类

		ser = new PostForRebate(getActivity(), "8",
				mPullRefreshGridView, mPullRefreshListView, mHandler);
		// Starts with no area and no sort; the last two arguments stay the same in every later
		// setAttrs call.
		ser.setAttrs("", "", "", "", "quota_list", "rebate");
		setReturn();
		ser.addMore(); // 加载第一页数据
		// inite only has to set mImageLoader and options before an adapter's getView runs, and
		// that needs an attached adapter, which happens only after a page has arrived.
		inite();
		return v;
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so its messages share
	 * listPro, Count and the adapters with the click and refresh callbacks without interleaving.
	 */
	Handler mHandler = new Handler() {
		@SuppressWarnings("null")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				
				// Each array element becomes one bean; optString gives an empty string for a
				// missing key rather than null.
				JSONArray array = (JSONArray) msg.obj;
				System.out.println("我是这里面的回调的数据" + array.toString());
				for (int i = 0; i < array.length(); i++) {

					CouponBean couBean = new CouponBean();
					JSONObject js = array.optJSONObject(i);
					couBean.setImg(js.optString("img"));
					// The discount goes into the title field and the minimum spend into money,
					// which getView prints as the price line.
					couBean.setTitle(js.optString("off_discount"));
					couBean.setOut_time(js.optString("end_time"));
					couBean.setId(js.optString("id"));
					couBean.setMoney(js.optString("off_money"));
					couBean.setCiecle_name(js.optString("circle_name"));
					couBean.setShop_name(js.optString("shop_name"));
					
					
					listPro.add(couBean);
				}

				// Count == 1 means the next page is the first of a new query, so the adapter for
				// the current layout (layoutMode 1 = grid, 2 = list) is attached here; later pages
				// only notify it.
				if (Count == 1 && layoutMode == 1) {

					// The grid branch always makes a new adapter, while the list branch below
					// reuses an existing one.
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> adapterView, View view,
										int position, long id) {

								}

							});
					Count++;
				} else if (Count == 1 && layoutMode == 2) {
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					mPullRefreshListView.setAdapter(listAdapter);
					mPullRefreshListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> adapterView, View view,
										int position, long id) {

								}

							});
					Count++;
				} else if (Count != 1 && layoutMode == 1) {
					adapter.notifyDataSetChanged();
				} else if (Count != 1 && layoutMode == 2) {
					listAdapter.notifyDataSetChanged();
				}
				// Both views are finished, since either one may be the one the user pulled.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			case 13:
				JSONObject js = (JSONObject) msg.obj;
				// Old results are dropped first, so the page for the new area starts a fresh list.
				listPro.clear();
				System.out.println("我看看这有数据吗"+js.optString("countyid")+"----"+js.optString("circleid"));
				ser.removeAllChild();
				// The first argument is the same fixed code handed to PostForCounty, and the sort
				// argument is the one last picked, so picking an area keeps any chosen order.
				city = "370100";
				countyid = js.optString("countyid");
				circleid = js.optString("circleid");
				ser.setAttrs(city, countyid, circleid, ordertype, "quota_list", "rebate");
				ser.addMore();
				// Notifying with the emptied list clears the visible view at once rather than when
				// the new page arrives.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				// circle is the display name of the chosen area, shown in the area bar.
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(
		                R.color.unknownColor));
				Count = 1;
				break;
			}
		}
		
	};

	/**
	 * Pull-down restarts the current query from its first page, and pull-up asks for the next
	 * page; setAttrs is not called, so the area and sort stay as last chosen.
	 */
	private void setReturn() {
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						// Abbreviated date and time of this refresh, set only in the grid's
						// header.
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						listPro.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
						if (ser != null) {
							// removeAllChild comes before addMore here, as in every path that
							// restarts a query.
							ser.removeAllChild();
							ser.addMore();
						}
						// With Count back at 1, the first page after the refresh reattaches the
						// adapter.
						Count = 1;

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						// Count is left as is, so the new page is appended and the adapter only
						// notified.
						if (ser != null) {
							ser.addMore();
						}

					}

				});
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						listPro.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
						if (ser != null) {
							ser.removeAllChild();
							ser.addMore();
						}
						Count = 1;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");

						if (ser != null) {
							ser.addMore();
						}

					}

				});
	}

	/**
	 * Grid cell adapter, used when layoutMode is 1.
	 */
	public class ImageAdapter extends BaseAdapter {

		public int getCount() {
			return listPro.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The ViewHolder stored in the view's tag lets a recycled cell skip the findViewById
		 * lookups, which run only when a cell is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.rebate_shopgriditemm, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.imageCou_rebate_shop);
				viewHolder.circle_name = (TextView) convertView
						.findViewById(R.id.circle_name01_rebate_shop);
				viewHolder.shop_name = (TextView) convertView
						.findViewById(R.id.shop_name01_rebate_shop);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.rebate_discount_shop);
				viewHolder.stop_time = (TextView) convertView
						.findViewById(R.id.rebate_stoptime_shop);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String imageUrl = "http://www.mall.example/upload/rebate_quota/large/";
			// The picture address is a fixed prefix plus the bean's img value, drawn with the
			// shared options taken in inite.
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(),
					viewHolder.image, options);
			viewHolder.circle_name.setText("["
					+ listPro.get(position).getCiecle_name() + "]");
			viewHolder.shop_name.setText(listPro.get(position).getShop_name());
			// For example, money 100 and title 8 give 满100打8折.
			viewHolder.price.setText("满" + listPro.get(position).getMoney()
					+ "打" + listPro.get(position).getTitle() + "折");
			// end_time is a count of seconds; getTime formats it as yyyy-MM-dd HH:mm:ss, and
			// substring(0, 10) keeps the yyyy-MM-dd part.
			try {
				viewHolder.stop_time.setText("截止日期:"
						+  getTime(listPro.get(position).getOut_time())
								.substring(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView circle_name;
			public TextView shop_name;
			public TextView price;
			public TextView stop_time;

		}
	}

	/**
	 * List row adapter, used when layoutMode is 2; it shows the same listPro as the grid.
	 */
	public class ImageListAdapter extends BaseAdapter {

		public int getCount() {
			return listPro.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds a row exactly as the grid cell does, with the list layout and its own view ids, so
		 * a change to the text format belongs in both adapters.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.rebate_shoplistitem, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.imageCou_rebate_shop_list);
				viewHolder.circle_name = (TextView) convertView
						.findViewById(R.id.circle_name01_rebate_shop_list);
				viewHolder.shop_name = (TextView) convertView
						.findViewById(R.id.shop_name01_rebate_shop_list);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.rebate_discount_rebate_shop_list);
				viewHolder.stoptime = (TextView) convertView
						.findViewById(R.id.rebate_stoptimee_shop_list);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String imageUrl = "http://www.mall.example/upload/rebate_quota/large/";
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(),
					viewHolder.image, options);
			viewHolder.circle_name.setText("["
					+ listPro.get(position).getCiecle_name() + "]");
			viewHolder.shop_name.setText(listPro.get(position).getShop_name());
			viewHolder.price.setText("满" + listPro.get(position).getMoney()
					+ "打" + listPro.get(position).getTitle() + "折");
			try {
				viewHolder.stoptime.setText("截止日期:"
						+  getTime(listPro.get(position).getOut_time())
								.substring(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView circle_name;
			public TextView shop_name;
			public TextView price;
			public TextView stoptime;

		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 排序方式的按钮

		case R.id.orderuseless:

			// Restyles the rows and reloads the area last picked without an order.
			sortLabel.setText("智能排序");
			// Each row's text is its first child; the chosen row gets the highlight colour on
			// gray, and the other rows get black on white.
			TextView rowText = (TextView) orderhigh.getChildAt(0);
			rowText.setTextColor(Color.BLACK);
			orderhigh.setBackgroundColor(getResources().getColor(
					R.color.bg_White));
			rowText = (TextView) orderlow.getChildAt(0);
			rowText.setTextColor(Color.BLACK);
			orderlow.setBackgroundColor(getResources()
					.getColor(R.color.bg_White));
			rowText = (TextView) orderuseless.getChildAt(0);
			rowText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderuseless.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));

			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			ordertype = "";
			ser.setAttrs(city, countyid, circleid, ordertype, "quota_list", "rebate");
			ser.addMore();
			// The popup exists here, since these rows can only be tapped inside it.
			orderhighWindow.dismiss();
			break;
		case R.id.orderhigh:

			// v is the orderhigh row itself, so this is the same text view as
			// orderhigh.getChildAt(0).
			rowText = (TextView) ((LinearLayout) v).getChildAt(0);
			rowText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));
			sortLabel.setText("由高到低");
			sortLabel.setTextColor(getResources().getColor(
					R.color.unknownColor));
			rowText = (TextView) orderlow.getChildAt(0);
			rowText.setTextColor(Color.BLACK);
			orderlow.setBackgroundColor(getResources()
					.getColor(R.color.bg_White));
			rowText = (TextView) orderuseless.getChildAt(0);
			rowText.setTextColor(Color.BLACK);
			orderuseless.setBackgroundColor(getResources().getColor(
					R.color.bg_White));
            listPro.clear();
			
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			// Count is reset before addMore so the first page of the sorted query reattaches the
			// adapter.
			Count = 1;
			
			ser.removeAllChild();
			// The first three arguments are the area last picked, so choosing an order keeps any
			// area filter; the 4th argument carries the sort direction.
			ordertype = "desc";
			ser.setAttrs(city, countyid, circleid, ordertype, "quota_list", "rebate");
			ser.addMore();
			orderhighWindow.dismiss();
			break;

		case R.id.orderlow:

			sortLabel.setText("由低到高");
			sortLabel.setTextColor(getResources().getColor(
					R.color.unknownColor));
			rowText = (TextView) orderhigh.getChildAt(0);
			rowText.setTextColor(Color.BLACK);
			orderhigh.setBackgroundColor(getResources().getColor(
					R.color.bg_White));
			rowText = (TextView) orderlow.getChildAt(0);
			orderlow.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));
			rowText.setTextColor(getResources().getColor(R.color.unknownColor));
			rowText = (TextView) orderuseless.getChildAt(0);
			rowText.setTextColor(Color.BLACK);
			orderuseless.setBackgroundColor(getResources().getColor(
					R.color.bg_White));
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			
			ser.removeAllChild();
			// asc for low-to-high, desc for high-to-low, and empty for the default order.
			ordertype = "asc";
			ser.setAttrs(city, countyid, circleid, ordertype, "quota_list", "rebate");
			ser.addMore();
			orderhighWindow.dismiss();
			break;

		case R.id.coupon_nearby_free_rebate:// 全城查询XX机构
			// The popup's lists and click handling are set up inside PostForCounty, which was
			// given the two lists and the popup in showWindow.
			showWindow(v);
			break;
		case R.id.coupon_geniusorder_free_rebate:// 智能排序
			showGeniusOrderWindow(v);
			break;
		case R.id.classesupsett_free_rebate:
			if (layoutMode == 1) {

				// Switching layout is refused until a page has loaded.
				if (listPro == null||listPro.size()==0) {

					Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG).show();
				} else {
					modeToggle.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);

					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					if (adapter != null) {
						// Dropping the grid adapter is harmless, since switching back builds a new
						// ImageAdapter over the same listPro.
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);
					// Message 11 reads layoutMode to choose which adapter to notify, so it is
					// switched only once the new adapter is attached.
					layoutMode = 2;
				}
			} else {
				if (listPro == null||listPro.size()==0) {

					Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG).show();
				} else {
					modeToggle.setImageResource(R.drawable.classeses);
					mPullRefreshGridView.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
					if (adapter == null) {
						adapter = new ImageAdapter();
					}
					if (listAdapter != null) {
						listAdapter = null;
					}
					mPullRefreshGridView.setAdapter(adapter);
					layoutMode = 1;
				}
			}
			break;
		}

	}

	private void inite() {
		// The application object must be a ShoppingMallActivities, or this cast throws.
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity()
				.getApplicationContext();
		// Both adapters' getView use the shared loader and options read here.
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}

	// 将秒级时间戳格式化为日期时间字符串

	private String getTime(String end) throws ParseException {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A null or non-numeric end throws NumberFormatException from here.
		Long endtime = new Long(end);
		return format.format(endtime * 1000);
	}


	/**
	 * Sizes and builds the area popup on the first call only; later calls just show it again below
	 * the area bar.
	 */
	private void showWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.grouplist, null);
			view.getBackground().setAlpha(150);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);

			lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			// The host activity must be a Rebate, whose title height is taken off the screen
			// height.
			Rebate host = (Rebate) getActivity();

			int titleHeight = host.getTitleHeight();
			// Screen height less the title and the filter bar; for example, 1920 - 150 - 100 =
			// 1670 px for the popup.
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - coupon_nearby.getHeight();
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group
					.getLayoutParams();
			// Division comes first, so 1670 / 3 * 2 gives 556 * 2 = 1112 px for each list.
			heightParams.height = actualHeight / 3 * 2;

			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle
					.getLayoutParams();
			circleHeightParams.height = actualHeight / 3 * 2;
			popupWindow = new PopupWindow(view, windowManager
					.getDefaultDisplay().getWidth(), actualHeight);
            // Not kept in a field; this fragment and mHandler are handed over, and area choices
            // come back as message 13 or through click().
            new PostForCounty(Rebate_quota.this, getActivity(), "370100", lv_group, lv_circle, popupWindow, mHandler);	
			
		}
		// With focus, outside touch and a background drawable set, a tap outside the popup
		// dismisses it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	@SuppressLint("ResourceAsColor")
	private void showGeniusOrderWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		if (orderhighWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			orderView = layoutInflater.inflate(R.layout.groupgeniusorder, null);
			orderView.getBackground().setAlpha(150);
			// The three row fields are set only here, so onClick's sort cases need this to have
			// run first.
			orderuseless = (LinearLayout) orderView.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			orderuseless.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));
			TextView defaultText = (TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh = (LinearLayout) orderView.findViewById(R.id.orderhigh);
			orderhigh.getBackground().setAlpha(255);
			orderhigh.setOnClickListener(this);
			orderlow = (LinearLayout) orderView.findViewById(R.id.orderlow);
			orderlow.getBackground().setAlpha(255);
			orderlow.setOnClickListener(this);

			Rebate host = (Rebate) getActivity();
			int titleHeight = host.getTitleHeight();
			// Same height as the area popup, taking the full space below the filter bar.
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - coupon_nearby.getHeight();
			orderhighWindow = new PopupWindow(orderView, windowManager
					.getDefaultDisplay().getWidth(), actualHeight);
		}
		orderhighWindow.setFocusable(true);
		orderhighWindow.setOutsideTouchable(true);
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
		orderhighWindow.showAsDropDown(parent, 0, 0);

	}

	@Override
	public void onDestroy() {
		Count = 1;
		layoutMode = 1; // a new view starts in grid mode
		city = "";
		countyid = "";
		circleid = "";
		ordertype = "";
		listPro.clear();
		super.onDestroy();
	}

	@Override
	public void click() {
		
		// 如果点击了定位到全城将原先的数据请求清除
		listPro.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		Count = 1;
		// removeAllChild and then setAttrs before addMore, the same order the other query paths
		// use.
		ser.removeAllChild();
		city = "";
		countyid = "";
		circleid = "";
		ser.setAttrs(city, countyid, circleid, ordertype, "quota_list", "rebate");
		ser.addMore();
		// The area bar goes back to 全城 once the area filter is cleared.
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(
		        R.color.unknownColor));
		
	}

}
