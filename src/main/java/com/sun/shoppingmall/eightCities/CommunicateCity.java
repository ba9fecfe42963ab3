/*
 * Shows a filterable product list for category "1", loaded page by page through a
 * PostForClassList, and lets the user switch between a grid and a list view. Each loaded page
 * arrives as a message with what 11 on mhandler. Its JSON array is appended to listPro, the one
 * list both adapters and both click listeners read. Count tells whether that page is the first of
 * a fresh load, so the first page installs an adapter and later pages only notify. Area and sort
 * choices, pull down and pull up all end in addMore; the area and sort paths first clear listPro,
 * call removeAllChild and pass the current category, county, circle and sort to setAttrs.
 */
package com.sun.shoppingmall.eightCities;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.RelativeLayout;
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
import com.sun.shoppingmall.showpage.TestActivity1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表界面,可以在网格和列表两种显示之间切换
 */
public class CommunicateCity extends Activity implements View.OnClickListener,
		PostForSecondClass.ClickPositonZero {
	/**
	 * Both refresh views stay alive, but layoutMode decides which one is visible and fed, so each
	 * path that changes the data touches whichever adapter exists.
	 */
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	private TextView areaLabel, sortLabel;
	private LinearLayout orderhigh, orderlow, orderuseless, filterBar;
	private RelativeLayout justHeight;
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Rows are looked up here by adapter position in getView and in the click listeners, so this
	 * list and the adapters' counts must change together; every reload clears it and notifies
	 * before asking for data.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	/**
	 * An empty county and circle id means no area filter, as click() shows by resetting both to ""
	 * for the whole city; categoryId is never reassigned.
	 */
	private String categoryId = "1", countyId = "", circleId = "";
	// The sort last asked for ("", "desc" or "asc"); an area change keeps it, as a sort keeps the area.
	private String orderType = "";
	/**
	 * Count is 1 until the first page of a load has been shown, then 2; layoutMode is 1 for grid
	 * and 2 for list.
	 */
	private int Count = 1, layoutMode = 1;
	/**
	 * popupWindow is the area popup and orderhighWindow the sort popup; each is built on its first
	 * show and reused afterwards.
	 */
	private PopupWindow popupWindow,orderhighWindow;;
	private PostForClassList postClass;
	private ImageView modeToggle;

	/**
	 * Created as an activity field without a Looper, so it runs on the thread that builds the
	 * activity, the UI thread, and may touch views and listPro directly.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				JSONArray array = (JSONArray) msg.obj;
				System.out.println("我是这里面的回调的数据" + array.toString());
				// optString returns "" for a missing key, so a product lacking, say, "shop_id"
				// still gets a bean with an empty field.
				for (int i = 0; i < array.length(); i++) {
					CouponBean couBean = new CouponBean();
					JSONObject js = array.optJSONObject(i);
					couBean.setImg(js.optString("img"));
					couBean.setTitle(js.optString("title"));
					couBean.setId(js.optString("id"));
					couBean.setGoods_id(js.optString("goods_id"));
					couBean.setMoney(js.optString("price"));
					couBean.setShop_id(js.optString("shop_id"));
					listPro.add(couBean);
				}
				// Trace of a fresh load in grid mode: Count 1 builds a new ImageAdapter and click
				// listener, and Count becomes 2; the next page finds Count 2 and only calls
				// notifyDataSetChanged on the grown list.
				if (Count == 1 && layoutMode == 1) {
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									Intent intent = new Intent(
											CommunicateCity.this,
											TestActivity1.class);
									intent.putExtra("productId",
											listPro.get(position).getId());
									intent.putExtra("productName", listPro.get(position).getTitle());
									intent.putExtra("productPrice", listPro.get(position).getMoney());
									intent.putExtra("goodsId", listPro.get(position).getGoods_id());
									intent.putExtra("shop_id", listPro.get(position).getShop_id());
									startActivity(intent);
								}
							});
					Count++;
				} else if (Count == 1 && layoutMode == 2) {
					// Reuses the list adapter a grid-to-list toggle may already have made instead
					// of replacing it.
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					mPullRefreshListView.setAdapter(listAdapter);
					mPullRefreshListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											CommunicateCity.this,
											TestActivity1.class);
									intent.putExtra("productId",
											listPro.get(position).getId());
									intent.putExtra("productName", listPro.get(position).getTitle());
									intent.putExtra("productPrice", listPro.get(position).getMoney());
									intent.putExtra("goodsId", listPro.get(position).getGoods_id());
									intent.putExtra("shop_id", listPro.get(position).getShop_id());
									startActivity(intent);
								}
							});
					Count++;
				} else if (Count != 1 && layoutMode == 1) {
					adapter.notifyDataSetChanged();
				} else if (Count != 1 && layoutMode == 2) {
					listAdapter.notifyDataSetChanged();
				}
				// Both views are told the refresh ended, whichever is visible, so a pull spinner
				// on either one stops.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			case 13:
				// Carries the picked area: "circle" is its display name, "countyid" and "circleid"
				// the filter ids.
				JSONObject js = (JSONObject) msg.obj;
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(
						R.color.unknownColor));
				// The area ids are kept so that later sorts carry them; the sort is kept here too.
				countyId = js.optString("countyid");
				circleId = js.optString("circleid");
				// The old rows are dropped and the views notified before the new request, so no
				// stale row is drawn or tapped while the reload is pending.
				listPro.clear();
				postClass.removeAllChild();
				postClass.setAttrs(categoryId, countyId, circleId, orderType);
				if (adapter != null){
					adapter.notifyDataSetChanged();
				}
				if (listAdapter != null){
					listAdapter.notifyDataSetChanged();
				}
				postClass.addMore();
				// Resetting Count after addMore still works because the reply comes back as a
				// later message on this same thread.
				Count = 1;
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communicatecity);
		intViews();// 这个是先初始化布局的东西
		setReturn();// 这里有布局刷新的东西
		// Starts the first load with category "1", no area and the default sort, matching the
		// field defaults; intViews must run first so the two refresh views passed here are not
		// null.
		postClass = new PostForClassList(CommunicateCity.this, "8",
				mPullRefreshGridView, mPullRefreshListView, mhandler,
				"product", "product_list");
		postClass.setAttrs("1", "", "", "");
		postClass.addMore();
	}

	/**
	 * Finds the views and wires their clicks, and takes the image loader and display options from
	 * the application object, which must be a ShoppingMallActivities or the cast throws.
	 */
	private void intViews() {
		LinearLayout nearby, geniusOrder;
		ImageView returnButton;
		// 返回上一层
		returnButton = (ImageView) findViewById(R.id.communicate_return);
		returnButton.setOnClickListener(this);
		geniusOrder = (LinearLayout) findViewById(R.id.communicate_geniusorder);
		geniusOrder.setOnClickListener(this);
		nearby = (LinearLayout) findViewById(R.id.communicate_nearby);
		nearby.setOnClickListener(this);

		ShoppingMallActivities applic = (ShoppingMallActivities) getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
		// 获取listview
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid_communicate);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_communicate);
		// Hidden here, not in the layout, which would hide the inner list for good: the screen
		// starts in grid mode (layoutMode 1).
		mPullRefreshListView.setVisibility(View.GONE);
		// 这里是获取他的高度
		justHeight = (RelativeLayout) findViewById(R.id.communicate_justHeight);
		filterBar = (LinearLayout) findViewById(R.id.communicate_justHeightt);
		// 这里添加其他的几个text文字
		areaLabel = (TextView) findViewById(R.id.communicate_change);
		sortLabel = (TextView) findViewById(R.id.communicate_changee);
		// 这里获取imageview
		modeToggle = (ImageView) findViewById(R.id.communicate_class);
		modeToggle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.communicate_return:
			finish();
			break;
		// 弹出框的东西
		case R.id.communicate_nearby:
			showClass(v);
			break;
		// 排序弹出框
		case R.id.communicate_geniusorder:
			showGeniusOrderWindow(v);
			break;
		case R.id.communicate_class:
			// Switching needs at least one loaded product; otherwise a toast is shown and
			// layoutMode stays unchanged.
			if (layoutMode == 1) {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(this, "还没有请求数据", Toast.LENGTH_LONG).show();
					return;
				}
				modeToggle.setImageResource(R.drawable.classes);
				mPullRefreshGridView.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
				if (listAdapter == null) {
					listAdapter = new ImageListAdapter();
				}
				// Dropping the grid adapter means switching back builds a fresh ImageAdapter over
				// the same listPro, and a what-11 message in list mode uses only listAdapter.
				if (adapter != null) {
					adapter = null;
				}
				mPullRefreshListView.setAdapter(listAdapter);
				// A row tapped right after the toggle opens its item as in the grid.
				mPullRefreshListView.setOnItemClickListener(mPullRefreshGridView.getRefreshableView().getOnItemClickListener());
				layoutMode = 2;
			} else {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(this, "还没有请求到数据", Toast.LENGTH_LONG).show();
					return;
				}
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
			break;
		// 排序弹出框里的选项======================================================================
		case R.id.orderuseless:
			sortLabel.setText("智能排序");
			orderhighWindow.dismiss();
			changeBackGround(orderuseless, orderhigh, orderlow);
			// Smart order reloads in the default order, keeping the area.
			listPro.clear();
			if (adapter != null){
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null){
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			postClass.removeAllChild();
			orderType = "";
			postClass.setAttrs(categoryId, countyId, circleId, orderType);
			postClass.addMore();
			break;
		// Every sort option follows one pattern: set the label, highlight the row, empty listPro
		// and notify, reset Count, call removeAllChild, store the new orderType, pass it to
		// setAttrs with the kept area ids, then addMore.
		case R.id.orderhigh:
			sortLabel.setText("由高到低");
			orderhighWindow.dismiss();
			changeBackGround(orderhigh, orderuseless, orderlow);
			listPro.clear();
			if (adapter != null){
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null){
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			postClass.removeAllChild();
			// "desc" is sent with the county and circle ids chosen earlier, so the area is kept.
			orderType = "desc";
			postClass.setAttrs(categoryId, countyId, circleId, orderType);
			postClass.addMore();
			orderhighWindow.dismiss();
			break;
		// Ascending sort.
		case R.id.orderlow:
			sortLabel.setText("由低到高");
			changeBackGround(orderlow, orderuseless, orderhigh);
			listPro.clear();
			if (adapter != null){
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null){
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			postClass.removeAllChild();
			orderType = "asc";
			postClass.setAttrs(categoryId, countyId, circleId, orderType);
			postClass.addMore();
			orderhighWindow.dismiss();
			break;
		}
	}

	/**
	 * Builds the area popup once and shows it under the tapped bar each time.
	 */
	private void showClass(View parent) {
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) CommunicateCity.this
					.getSystemService(CommunicateCity.this.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.grouplist, null);
			view.getBackground().setAlpha(150); // 设置背景的透明度
			ListView lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255); // 设置listview的透明度
			ListView lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255); // 设置listview的透明度
			// 获取标题栏的高度
			int titleHeight = justHeight.getHeight();
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - filterBar.getHeight();
			// 设置listview的高度
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group
					.getLayoutParams();
			heightParams.height = (actualHeight / 5) * 4;
			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle
					.getLayoutParams();
			circleHeightParams.height = (actualHeight / 5) * 4;

			// 设置弹出窗口的宽高
			popupWindow = new PopupWindow(view, windowManager
					.getDefaultDisplay().getWidth(), actualHeight);

			// Given the two inner lists, the popup, mhandler and this activity as its
			// ClickPositonZero listener, which is how click() can be reached.
			new PostForSecondClass(CommunicateCity.this,
					CommunicateCity.this, categoryId, lv_group, lv_circle,
					popupWindow, mhandler);
		}
		// A focusable popup with outside touch and a background set closes when the user taps
		// outside it; these settings are applied on every show, not just the first.
		popupWindow.setFocusable(true);
		// 设置以外照成取消
		popupWindow.setOutsideTouchable(true);
		// 设置他的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 显示在什么位置
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	// 排序弹出框=========================================================================================
	private void showGeniusOrderWindow(View parent) {
		// Builds the sort popup once, sized like the area popup, and registers this activity as
		// the click listener for its three rows, so their ids reach onClick.
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		if (orderhighWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) CommunicateCity.this
					.getSystemService(CommunicateCity.this.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater
					.inflate(R.layout.groupgeniusorder, null);
			view.getBackground().setAlpha(150); // 设置背景的透明度
			// 获取标题栏的高度
			int titleHeight = justHeight.getHeight();
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - filterBar.getHeight();

			orderuseless = (LinearLayout) view.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			// The smart-order row starts highlighted, matching the initial orderType of "".
			orderuseless.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));
			TextView defaultText = (TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh = (LinearLayout) view.findViewById(R.id.orderhigh);
			orderhigh.setOnClickListener(this);
			orderlow = (LinearLayout) view.findViewById(R.id.orderlow);
			orderlow.setOnClickListener(this);
			// 设置弹出窗口的宽高
			orderhighWindow = new PopupWindow(view, windowManager
					.getDefaultDisplay().getWidth(), actualHeight);
		}
		orderhighWindow.setFocusable(true);
		// 设置以外照成取消
		orderhighWindow.setOutsideTouchable(true);
		// 设置他的背景
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
		// 显示在什么位置
		orderhighWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * Highlights the first row with the light gray background and accent text and resets the other
	 * two to white with black text; each row's first child must be a TextView.
	 */
	private void changeBackGround(LinearLayout ll1, LinearLayout ll2,
			LinearLayout ll3) {
		ll1.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
		TextView tv1 = (TextView) ll1.getChildAt(0);
		tv1.setTextColor(getResources().getColor(R.color.unknownColor));
		ll2.setBackgroundColor(getResources().getColor(R.color.bg_White));
		TextView tv2 = (TextView) ll2.getChildAt(0);
		tv2.setTextColor(getResources().getColor(R.color.bg_Black));
		ll3.setBackgroundColor(getResources().getColor(R.color.bg_White));
		TextView tv3 = (TextView) ll3.getChildAt(0);
		tv3.setTextColor(getResources().getColor(R.color.bg_Black));
	}

	// 给listview设置上下拉
	private void setReturn() {
		// Both views get the same paging behaviour; only the grid also stamps a last-updated time
		// on its pull header.
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						String label = DateUtils
								.formatDateTime(
										CommunicateCity.this,
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Pull down restarts from the first page. setAttrs is not called, so no
						// filter or sort value is changed here.
						listPro.clear();
						if (adapter != null){
							adapter.notifyDataSetChanged();
						}
						if (listAdapter != null){
							listAdapter.notifyDataSetChanged();
						}
						if (postClass != null) {
							postClass.removeAllChild();
							postClass.addMore();
						}
						// Count returns to 1 so the first reply rebuilds the adapter and click
						// listener for the current layout mode.
						Count = 1;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						// Pull up asks for the next page; Count stays 2, so the handler appends
						// and notifies.
						if (postClass != null) {
							postClass.addMore();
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
						if (adapter != null){
							adapter.notifyDataSetChanged();
						}
						if (listAdapter != null){
							listAdapter.notifyDataSetChanged();
						}
						if (postClass != null) {
							postClass.removeAllChild();
							postClass.addMore();
						}
						Count = 1;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						if (postClass != null) {
							postClass.addMore();
						}
					}
				});
	}

	/**
	 * Called when the first entry, the whole city, is picked in the area popup. It drops the
	 * county and circle filters and keeps the sort.
	 */
	@Override
	public void click() {
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(
				R.color.unknownColor));
		countyId = "";
		circleId = "";
		listPro.clear();
		if (adapter != null){
			adapter.notifyDataSetChanged();
		}
		if (listAdapter != null){
			listAdapter.notifyDataSetChanged();
		}
		// Follows the same reload order as a sort change, passing the kept orderType with the
		// cleared area ids.
		postClass.removeAllChild();
		postClass.setAttrs(categoryId, countyId, circleId, orderType);
		postClass.addMore();
		Count = 1;
	}

	@Override
	public void onDestroy() {
		// Empties the shared list and resets the first-page flag as the activity goes away.
		Count = 1;
		listPro.clear();
		super.onDestroy();
	}

	// 网格显示用的适配器======================================================================
	public class ImageAdapter extends BaseAdapter {
		/**
		 * The count is read live from listPro, so notifyDataSetChanged is all it takes to show
		 * added or removed rows.
		 */
		@Override
		public int getCount() {
			return listPro.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; the click listeners index listPro themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches the row's child views in its tag so a recycled row skips the findViewById
		 * lookups.
		 */
		private class ViewHolder {

			public ImageView image;

			public TextView child_Name;

			public TextView price;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// Inflates only when the GridView has no recycled cell to reuse.
			if (view == null) {
				view = LayoutInflater.from(CommunicateCity.this).inflate(
						R.layout.serchproductpagegriditem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view
						.findViewById(R.id.search_Image_class);
				holder.child_Name = (TextView) view
						.findViewById(R.id.searchchildName_class);
				holder.price = (TextView) view
						.findViewById(R.id.search_price_class);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String imageUrl = "http://www.shop.example/upload/goods/large/";
			// The image address is a fixed prefix followed by the bean's img value; the shared
			// options from the application control how it loads.
			mImageLoader.displayImage(
					imageUrl + listPro.get(position).getImg(), holder.image,
					options);

			holder.child_Name.setText(listPro.get(position).getTitle());
			// The price string from the server is shown after a yen/yuan sign as it is, with no
			// number formatting.
			holder.price.setText("￥" + listPro.get(position).getMoney());
			return view;
		}
	}

	// 列表显示用的适配器======================================================================
	public class ImageListAdapter extends BaseAdapter {

		@Override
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

		private class ViewHolder {

			public ImageView image;

			public TextView child_Name;

			public TextView price;

			public TextView shop_name;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(CommunicateCity.this).inflate(
						R.layout.searchproductpageitem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view
						.findViewById(R.id.search_Image_class);

				holder.child_Name = (TextView) view
						.findViewById(R.id.searchchildName_class);

				holder.price = (TextView) view
						.findViewById(R.id.search_price_class);


				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String imageUrl = "http://www.shop.example/upload/goods/large/";
			mImageLoader.displayImage(
					imageUrl + listPro.get(position).getImg(), holder.image,
					options);

			holder.child_Name.setText(listPro.get(position).getTitle());
			// A recycled row always gets new image, title and price values, so no field from an
			// earlier item carries over.
			holder.price.setText("￥" + listPro.get(position).getMoney());
			return view;
		}
	}
}
