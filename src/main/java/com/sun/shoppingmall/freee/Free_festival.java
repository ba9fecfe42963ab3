/*
 * Shows free coupons in a pull-to-refresh grid or list, with one popup that filters by area and
 * another that sorts. onCreateView wires both views and a PostForFree fetcher to mHandler. Each
 * batch arrives as message 11 and is appended to listPro, and the first batch after a reset
 * attaches the adapter for the current layoutMode. Every reload path (pull-down, a sort row, an
 * area pick, the whole-city callback) clears listPro, calls removeAllChild then addMore on the
 * fetcher, and sets Count back to 1. The protected fields set the request action, the detail
 * screen, the id extra key and the image folder.
 */
package com.sun.shoppingmall.freee;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallActivities;
import com.sun.shoppingmall.entity.CouponBean;
import com.sun.shoppingmall.tools.PostForCounty;
import com.sun.shoppingmall.tools.PostForCounty.ClickPositonZero;
import com.sun.shoppingmall.tools.PostForFree;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Free_festival extends Fragment implements OnClickListener,
		ClickPositonZero {
	// 节日、抽奖、限量三个标签只差这几项（Free_draw、Free_limit 继承本类）
	protected String action = "festivalList";
	/**
	 * Activity started when an item is tapped; the tapped coupon's id goes under idKey, with its
	 * circle and shop names as extras.
	 */
	protected Class<?> details = FestivalDetails.class;
	/**
	 * Extra key for the coupon id in both item-click listeners.
	 */
	protected String idKey = "festivalid";
	/**
	 * Folder name placed into the image URL in both adapters' getView.
	 */
	protected String imageDir = "free_festival";

	/**
	 * Tapping this icon switches between grid and list; its drawable changes with layoutMode.
	 */
	private ImageView modeToggle;
	private LinearLayout coupon_nearby, coupon_geniusorder;
	// 用来显示在上面的 如果是默认 就是智能排序
	private TextView sortLabel, areaLabel;
	/**
	 * Inflated once, on first open, by showWindow and showGeniusOrderWindow respectively.
	 */
	private View view, orderView;
	// 这个是用来计数的
	private int Count = 1;
	// 最近一次请求的区域和排序：排序时保留区域，选区域时保留排序
	private String city = "", countyid = "", circleid = "", ordertype = "";
	// 这个是用来标示列表样式的
	// 默认是gridview样式的
	private int layoutMode = 1;
	// 这个数据源
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	// 这个视图
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Created on first open and reused afterwards; they are only shown, never rebuilt.
	 */
	private PopupWindow popupWindow, orderhighWindow;
	/**
	 * Only set when the sort popup is first built, which also attaches their click listeners, so
	 * their onClick cases never run before these are assigned.
	 */
	private LinearLayout orderhigh, orderlow, orderuseless;
	private ListView lv_group, lv_circle;
	// ImageLoader对象
	private ImageLoader mImageLoader;
	// 图片加载选项
	private DisplayImageOptions options;
	// 网络连接的方法
	private PostForFree ser;
	/**
	 * Switching layout nulls the adapter of the hidden view, so at most one of these is live after
	 * a switch.
	 */
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;

	// 内存泄露修改警告
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// 网络请求过来数据后在这里更新ui
		public void handleMessage(Message msg) {
			// 11 carries a JSONArray batch of coupons; 13 carries a JSONObject with the picked
			// area.
			switch (msg.what) {
				// 传过来的是jsonarray数据
				case 11:
					// 获取到数据
					JSONArray array = (JSONArray) msg.obj;
					System.out.println("我是这里面的回调的数据" + array.toString());
					// Each element becomes a CouponBean; optString yields an empty string for a
					// missing key, so a missing field shows blank. end_time is stored as the out
					// time that getTime later reads as epoch seconds.
					for (int i = 0; i < array.length(); i++) {
						CouponBean couBean = new CouponBean();
						JSONObject js = array.optJSONObject(i);
						couBean.setImg(js.optString("img"));
						couBean.setTitle(js.optString("title"));
						couBean.setId(js.optString("id"));
						couBean.setCiecle_name(js.optString("circle_name"));
						couBean.setShop_name(js.optString("shop_name"));
						couBean.setOut_time(js.optString("end_time"));
						listPro.add(couBean);
					}
					// 这个时候我们直接拿着这些数据就可以去解析啦
					// 如果说是第一次过来的话 就是
					if (Count == 1 && layoutMode == 1) {
						// In grid mode a fresh ImageAdapter and click listener are made each time
						// Count is 1, that is after every reset.
						adapter = new ImageAdapter();
						mPullRefreshGridView.setAdapter(adapter);
						// 点击item的监听事件
						mPullRefreshGridView
								.setOnItemClickListener(new OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// 点击以后就应该跳转到的数据的就是
										// 活动的详情
										Intent intent = new Intent(
												getActivity(),
												details);
										// position indexes listPro directly, which holds because
										// getCount returns listPro.size().
										intent.putExtra(
												idKey,
												listPro.get(position).getId());
										intent.putExtra("circlename", listPro.get(position).getCiecle_name());
										intent.putExtra("shopname", listPro.get(position).getShop_name());
										getActivity().startActivity(intent);
									}
								});
						// 给这个count加1
						Count++;
						// 如果说是第一次过来的话 默认的是grid的样式
					} else if (Count == 1 && layoutMode == 2) {
						// The list adapter is reused if it exists; the list's item-click listener
						// is only attached by the layout toggle, which is the only way into list
						// mode.
						if (listAdapter == null) {
							listAdapter = new ImageListAdapter();

						}
						mPullRefreshListView.setAdapter(listAdapter);
						Count++;
					} else if (Count != 1 && layoutMode == 1) {
						// 只是数据更新
						adapter.notifyDataSetChanged();

					} else if (Count != 1 && layoutMode == 2) {
						// This branch and the grid one assume the adapter for layoutMode exists,
						// made either by a Count == 1 branch or by the layout toggle.
						listAdapter.notifyDataSetChanged();
					}
					// Both views are completed because the fetcher holds both and either one may
					// have started the pull.
					mPullRefreshGridView.onRefreshComplete();
					mPullRefreshListView.onRefreshComplete();
					break;
				case 13:
					// The object carries countyid, circleid and circle, the name shown on
					// areaLabel.
					JSONObject js = (JSONObject) msg.obj;
					// 点击窗口的确定按钮过来的回调数据
					listPro.clear();
					System.out.println("我看看这有数据吗" + js.optString("countyid")
							+ "----" + js.optString("circleid"));
					// 设置城区
					ser.removeAllChild();
					// The fourth argument is the sort order. The one last picked is passed again, so
					// choosing an area keeps any asc or desc sort.
					city = "370100";
					// city is set to the same code showWindow hands to PostForCounty, and the
					// three area fields are kept so later sort requests reuse them.
					countyid = js.optString("countyid");
					circleid = js.optString("circleid");
					ser.setAttrs(city, countyid, circleid, ordertype, action, "free");
					ser.addMore();
					areaLabel.setText(js.optString("circle"));
					areaLabel.setTextColor(getResources().getColor(
							R.color.unknownColor));
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
					// Back to 1 so the next batch takes the first-batch branch and reattaches the
					// adapter.
					Count = 1;
					break;
				default:
					break;
			}

		}
	};

	// 获取布局
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// freee_shop holds both refresh views, the area and sort buttons, their labels and the
		// layout toggle.
		View v = inflater.inflate(R.layout.freee_shop, container, false);
		// 代表的是切换样式
		modeToggle = (ImageView) v.findViewById(R.id.classesupsett_free);
		modeToggle.setOnClickListener(this);
		// 找到视图
		mPullRefreshGridView = (PullToRefreshGridView) v
				.findViewById(R.id.pull_refresh_grid_freeshop);
		mPullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_listtt_freeshop);
		// 先让不显示
		mPullRefreshListView.setVisibility(View.GONE);
		mPullRefreshGridView.setBackgroundColor(getResources().getColor(R.color.bg_Black));

		// 找到对应的两个控制按钮
		coupon_nearby = (LinearLayout) v.findViewById(R.id.coupon_nearby_free);
		coupon_geniusorder = (LinearLayout) v
				.findViewById(R.id.coupon_geniusorder_free);

		sortLabel = (TextView) v.findViewById(R.id.geniussss_free);

		areaLabel = (TextView) v.findViewById(R.id.sundashabi);
		// 设置监听事件
		coupon_nearby.setOnClickListener(this);
		coupon_geniusorder.setOnClickListener(this);

		// The fetcher gets both views and mHandler; its batches come back as message 11.
		ser = new PostForFree(getActivity(), "6", mPullRefreshGridView,
				mPullRefreshListView, mHandler);
		// 直接查询的最新的
		ser.setAttrs("", "", "", "", action, "free");
		// 设置下拉刷新和上拉加载的监听
		setReturn();
		// 调用这个方法本来就是相当于+网络
		ser.addMore();
		// Fills mImageLoader and options, which every getView call uses, so it must run before any
		// row is drawn.
		inite();
		return v;
	}

	private void setReturn() {
		mPullRefreshGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Current date and time, set as the grid header's last-updated text; the
						// list's pull-down does not set one.
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						Log.e("TAG", "onPullDownToRefresh");
						// 每添加一次就加载更多 这个加载会向数组里添加 所以为了屏蔽这个次数所以
						// listPro.clear()
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						listPro.clear();
						if (adapter != null)
							adapter.notifyDataSetChanged();
						if (listAdapter != null)
							listAdapter.notifyDataSetChanged();
						if (ser != null) {
							// removeAllChild before addMore restarts the fetch from the first page
							// with the current attributes, and Count = 1 below lets that batch
							// reattach the adapter.
							ser.removeAllChild();
							ser.addMore();
						}
						Count=1;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Pull-up only appends the next batch; listPro is kept and Count stays
						// above 1, so the handler just notifies the adapter.
						Log.e("TAG", "onPullUpToRefresh");
						if (ser != null) {
							ser.addMore();
						}
					}
				});

		// Same reload steps as the grid's listener, without the last-updated label.
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");

						listPro.clear();
						if (adapter != null)
							adapter.notifyDataSetChanged();
						if (listAdapter != null)
							listAdapter.notifyDataSetChanged();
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

	// 点击方法 监听时间
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		// The three sort rows reach this method as well, since showGeniusOrderWindow registers
		// this fragment as their listener.
		switch (v.getId()) {
			case R.id.coupon_nearby_free:
				// 展示的窗口
				showWindow(v);
				break;
			case R.id.coupon_geniusorder_free:
				// 智能排序的实现
				// 筛选
				showGeniusOrderWindow(v);
				break;
				// 这个东西用来换行显示的
			case R.id.classesupsett_free:
				// 如果原来的是grid
				if (layoutMode == 1) {
					// The layout can't switch while listPro is empty.
					if (listPro == null || listPro.size() == 0) {
						Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG).show();
					} else {
						// Switch to list: swap the icon and visibility, make or reuse listAdapter
						// and bind it with its own click listener.
						modeToggle.setImageResource(R.drawable.classes);
						mPullRefreshGridView.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						if (listAdapter == null) {
							listAdapter = new ImageListAdapter();
						}
						// Only the adapter of the visible view is kept. The handler picks which
						// adapter to notify by layoutMode.
						if (adapter != null) {
							adapter = null;
						}
						mPullRefreshListView.setAdapter(listAdapter);
						mPullRefreshListView
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Intent intent = new Intent(
												getActivity(),
												details);
										intent.putExtra(
												idKey,
												listPro.get(position).getId());
										intent.putExtra("circlename", listPro.get(position).getCiecle_name());
										intent.putExtra("shopname", listPro.get(position).getShop_name());
										getActivity().startActivity(intent);
									}
								});
						// Set last so the handler's next batch notifies listAdapter instead of the
						// dropped grid adapter.
						layoutMode = 2;
					}
				} else {
					if (listPro == null || listPro.size() == 0) {
						Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG).show();
					} else {
						// Switch back to grid: new or reused ImageAdapter; the grid's click
						// listener from the first batch is still attached.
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
			case R.id.orderhigh:
				// v is the clicked row; its first child is its text, highlighted while the other
				// two rows are reset to black on white.
				TextView highText = (TextView) ((LinearLayout) v).getChildAt(0);
				highText.setTextColor(getResources().getColor(
						R.color.unknownColor));
				orderhigh.setBackgroundColor(getResources().getColor(
						R.color.bg_Gray_light));
				sortLabel.setText("由高到低");
				sortLabel.setTextColor(getResources().getColor(
						R.color.unknownColor));
				// 恢复另外两个的颜色
				// 第一个是我是由低到高的
				TextView lowTextOnHigh = (TextView) orderlow.getChildAt(0);
				lowTextOnHigh.setTextColor(Color.BLACK);
				orderlow.setBackgroundColor(getResources().getColor(R.color.bg_White));
				TextView defaultTextOnHigh = (TextView) orderuseless.getChildAt(0);
				defaultTextOnHigh.setTextColor(Color.BLACK);
				orderuseless.setBackgroundColor(getResources().getColor(
						R.color.bg_White));
				// 清空储存的旧数据信息了
				listPro.clear();

				// 数据的刷新哦

				if (adapter != null)
					adapter.notifyDataSetChanged();
				if (listAdapter != null)
					listAdapter.notifyDataSetChanged();

				Count = 1;
				// desc为由高到底
				ser.removeAllChild();
				// "desc" sorts from high to low. The county and circle last picked are passed
				// again, so a sort change keeps the area filter.
				ordertype = "desc";
				// Area fields pass through unchanged; only the sort changes.
				ser.setAttrs(city, countyid, circleid, ordertype, action, "free");
				ser.addMore();
				// 用来关闭窗口
				orderhighWindow.dismiss();
				break;
			// 由低到高
			case R.id.orderlow:
				// orderlow is the clicked row here, so its first child is the same text the
				// orderhigh case reads from v.
				TextView lowText = (TextView) orderlow.getChildAt(0);
				sortLabel.setText("由低到高");
				sortLabel.setTextColor(getResources().getColor(
						R.color.unknownColor));
				orderhigh.setBackgroundColor(getResources().getColor(R.color.bg_White));
				TextView highTextOnLow = (TextView) orderhigh.getChildAt(0);
				highTextOnLow.setTextColor(Color.BLACK);
				// 修改颜色
				orderlow.setBackgroundColor(getResources().getColor(
						R.color.bg_Gray_light));
				lowText.setTextColor(getResources().getColor(
						R.color.unknownColor));
				// 将orderuseless的修改为背景
				orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_White));
				TextView defaultTextOnLow = (TextView) orderuseless.getChildAt(0);
				defaultTextOnLow.setTextColor(Color.BLACK);
				listPro.clear();
				// 刷新看看 清空
				if (adapter != null)
					adapter.notifyDataSetChanged();
				if (listAdapter != null)
					listAdapter.notifyDataSetChanged();
				// 加载好的次数清空
				Count = 1;
				// asc为由低到高
				ser.removeAllChild();
				// "asc" sorts low to high, with the area kept as in the desc case.
				ordertype = "asc";
				ser.setAttrs(city, countyid, circleid, ordertype, action, "free");
				ser.addMore();
				orderhighWindow.dismiss();
				break;
			case R.id.orderuseless:
				// 代表的是智能排序
				sortLabel.setText("智能排序");
				// 让他恢复默认的颜色
				TextView highTextOnDefault = (TextView) orderhigh.getChildAt(0);
				// The smart-sort row restyles the three rows and reloads the area last picked
				// without a sort, as the two sort rows reload with theirs.
				highTextOnDefault.setTextColor(Color.BLACK);
				orderhigh.setBackgroundColor(getResources().getColor(R.color.bg_White));
				TextView lowTextOnDefault = (TextView) orderlow.getChildAt(0);
				lowTextOnDefault.setTextColor(Color.BLACK);
				orderlow.setBackgroundColor(getResources().getColor(R.color.bg_White));
				// The smart-sort row gets the highlight colours the popup gives it when first
				// built.
				TextView defaultText = (TextView) orderuseless.getChildAt(0);
				defaultText.setTextColor(getResources().getColor(
						R.color.unknownColor));
				orderuseless.setBackgroundColor(getResources().getColor(
						R.color.bg_Gray_light));
				listPro.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				if (listAdapter != null)
					listAdapter.notifyDataSetChanged();
				Count = 1;
				ser.removeAllChild();
				// An empty sort type is the same as the unfiltered first load.
				ordertype = "";
				ser.setAttrs(city, countyid, circleid, ordertype, action, "free");
				ser.addMore();
				orderhighWindow.dismiss();
				break;

		}
	}

	// 初始化
	private void inite() {
		// 加载图片
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity()
				.getApplicationContext();
		// Loader and display options come from the application object, so every screen using them
		// shares one instance.
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}

	// 将字符串转换成普通的时间
	private String getTime(String end) throws ParseException {

		// 转换时间样式
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// end is whole seconds since the epoch; an empty or non-numeric string throws
		// NumberFormatException, which both adapters catch. Example: "1000" becomes 1000000 ms, 16
		// minutes 40 seconds past the epoch, formatted in the default time zone.
		Long endtime = new Long(end);
		return format.format(endtime * 1000);

	}

	// 展示出来窗口
	private void showWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {
			// 创建窗口
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 加载显示布局
			view = layoutInflater.inflate(R.layout.grouplist, null);
			// The backdrop is made translucent (alpha 150) while both lists stay opaque (255).
			view.getBackground().setAlpha(150);
			// 找到底下的list
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			// 创建了一个市选择页面
			Freee freee = (Freee) getActivity();
			// The host must be a Freee activity; any other host throws ClassCastException here.
			int titleHeight = freee.getTitleHeight();
			// Space below the filter bar: for a 1920 px screen, 150 px title and 100 px bar this
			// is 1670.
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - coupon_nearby.getHeight();
			// 为了设置lvgroup的高度
			// 得到控件的布局参数
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group
					.getLayoutParams();
			// 高度
			heightParams.height = actualHeight / 3 * 2;
			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle
					.getLayoutParams();
			circleHeightParams.height = actualHeight / 3 * 2;
			// 创建了一个window
			popupWindow = new PopupWindow(view, windowManager
					.getDefaultDisplay().getWidth(), actualHeight);
			// Given this fragment as its ClickPositonZero, so a whole-city choice calls click();
			// it also gets mHandler and the window it fills.
			new PostForCounty(this,
					getActivity(), "370100", lv_group, lv_circle, popupWindow,
					mHandler);
		}
		// 其他的一些条件设置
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
			// 加载窗口
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 加载显示布局
			orderView = layoutInflater.inflate(R.layout.groupgeniusorder, null);
			// Built once: the smart-sort row starts highlighted to match the empty ordertype of
			// the first load.
			orderView.getBackground().setAlpha(150);
			// 加载完布局后找到底下的选项卡
			orderuseless = (LinearLayout) orderView
					.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			// 设置根据综合启动的背景颜色
			orderuseless.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));
			TextView defaultText = (TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(
					R.color.unknownColor));
			orderhigh = (LinearLayout) orderView.findViewById(R.id.orderhigh);
			orderhigh.getBackground().setAlpha(255);
			orderhigh.setOnClickListener(this);
			// 这代表的是由低到高
			orderlow = (LinearLayout) orderView.findViewById(R.id.orderlow);
			orderlow.getBackground().setAlpha(255);
			orderlow.setOnClickListener(this);
			Freee freee = (Freee) getActivity();
			int titleHeight = freee.getTitleHeight();

			// Same height rule as the area popup, so both windows drop down over the same area.
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - coupon_nearby.getHeight();
			// 创建一个window
			orderhighWindow = new PopupWindow(orderView, windowManager
					.getDefaultDisplay().getWidth(), actualHeight);
		}
		// 设置popupwindow是否获得焦点
		orderhighWindow.setFocusable(true);
		// 设置popupwindow外部是否触摸
		orderhighWindow.setOutsideTouchable(true);
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
		orderhighWindow.showAsDropDown(parent, 0, 0);

	}

	/**
	 * Grid adapter over listPro, one freeshopgriditem per coupon.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return listPro.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; click handlers read listPro themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder对象
			ViewHolder holder = null;
			// 布局
			if (convertView == null) {
				// 初始化布局，绑定资源ID
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.freeshopgriditem, parent, false);

				// 实例化holder把相对应的控件对象放入
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.imageCou_free_shop);
				holder.goods_title = (TextView) convertView
						.findViewById(R.id.free_shop_get);
				holder.circle_name = (TextView) convertView
						.findViewById(R.id.circle_name01_free_shop);
				holder.shop_name = (TextView) convertView
						.findViewById(R.id.shop_name01_free_shop);
				holder.stop_time = (TextView) convertView
						.findViewById(R.id.shop_stoptime_free_shop);

				// The holder is stored on the row so a recycled convertView skips the findViewById
				// calls.
				convertView.setTag(holder);
				// 直接拿出对应的数据
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 图片地址前缀
			final String imageUrl = "http://www.shop.example/upload/" + imageDir + "/large/";

			// URL is the shared prefix, then imageDir, then "/large/", then the coupon's image
			// file name.
			mImageLoader.displayImage(

			imageUrl + listPro.get(position).getImg(), holder.image, options);
			holder.circle_name.setText("["
					+ listPro.get(position).getCiecle_name() + "]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			// getTime gives "yyyy-MM-dd HH:mm:ss"; the first ten characters are the date part,
			// "yyyy-MM-dd".
			try {
				holder.stop_time.setText("截止:"
						+ getTime(listPro.get(position).getOut_time())
						.subSequence(0, 10));
			} catch (ParseException | NumberFormatException e) {
				// On failure the end-date text is left as it was before this call.
				e.printStackTrace();
			}
			holder.goods_title.setText(listPro.get(position).getTitle());
			return convertView;
		}

		/**
		 * Caches the five views of one grid cell.
		 */
		private class ViewHolder {

			public ImageView image;
			public TextView goods_title;
			public TextView circle_name;
			public TextView shop_name;
			public TextView stop_time;

		}
	}

	// listview的适配器
	public class ImageListAdapter extends BaseAdapter {

		/**
		 * ImageListAdapter is the list-mode twin of ImageAdapter. It uses the same listPro and URL
		 * prefix but a different row layout and view ids.
		 */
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder对象
			ViewHolder holder = null;
			// 布局
			if (convertView == null) {
				// 初始化布局，绑定资源ID
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.freelistitem, parent, false);

				// 实例化holder把相对应的控件对象放入
				holder = new ViewHolder();
				// Same five roles as the grid holder, looked up by the list row's own ids.
				holder.image = (ImageView) convertView.findViewById(R.id.imageCou_free);
				holder.goods_title = (TextView) convertView
						.findViewById(R.id.free_title_get_shop);
				holder.circle_name = (TextView) convertView
						.findViewById(R.id.circle_name01_free);
				holder.shop_name = (TextView) convertView
						.findViewById(R.id.shop_name01_free);

				// The end date goes into the view with id couponPrice_free.
				holder.shop_stop = (TextView) convertView
						.findViewById(R.id.couponPrice_free);

				convertView.setTag(holder);
				// 直接拿出对应的数据
			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			// 图片地址前缀
			String imageUrl = "http://www.shop.example/upload/" + imageDir + "/large/";

			mImageLoader.displayImage(

			imageUrl + listPro.get(position).getImg(), holder.image, options);
			holder.circle_name.setText("["
					+ listPro.get(position).getCiecle_name() + "]");

			holder.shop_name.setText(listPro.get(position).getShop_name());
			holder.goods_title.setText(listPro.get(position).getTitle());
			// Same date cut and failure handling as the grid adapter.
			try {
				holder.shop_stop.setText("截止:"
						+ getTime(listPro.get(position).getOut_time())
						.subSequence(0, 10));
			} catch (ParseException | NumberFormatException e) {

				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {

			public ImageView image;
			public TextView goods_title;
			public TextView circle_name;
			public TextView shop_name;
			public TextView shop_stop;

		}
	}

	// 销毁的时候
	@Override
	public void onDestroy() {
		// Resets all query state, so a later view on this instance starts in grid mode and sort or
		// area requests do not reuse an old filter.
		Count = 1;
		layoutMode = 1; // a new view starts in grid mode
		city = "";
		countyid = "";
		circleid = "";
		ordertype = "";
		listPro.clear();
		super.onDestroy();
	}

	// 当选择全城的时候就恢复这个
	@Override
	public void click() {
		// This handles the "全城" (whole city) choice. It clears the area filter, keeps the sort
		// last picked, then reloads the festivals.
		listPro.clear();
		// Clears and notifies before refetching so the empty list is shown while the reload runs.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (listAdapter != null)
			listAdapter.notifyDataSetChanged();
		Count = 1;
		ser.removeAllChild();
		city = "";
		countyid = "";
		circleid = "";
		ser.setAttrs(city, countyid, circleid, ordertype, action, "free");
		ser.addMore();
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
	}
}
