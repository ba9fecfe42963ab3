/*
 * Shows rebate brand entries from a paged server query in either a grid or a list, with an area
 * filter and a price-order filter each picked from a drop-down popup. Both PostForRebate (ser) and
 * the PostForCounty popup are given mHandler: a message with what 11 carries a JSONArray page that
 * is parsed into listPro, the one list both adapters read, and a message with what 13 carries the
 * picked area. Every reload, whether from an area pick, a sort click, click() or a pull-down, runs
 * the same order: clear listPro, notify any adapter, reset Count to 1, ser.removeAllChild(), then
 * (except pull-down) setAttrs with the current filter fields, then ser.addMore(). Count and
 * layoutMode together decide whether the handler attaches a new adapter or only notifies the
 * existing one.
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

@SuppressLint("NewApi")
public class Rebate_brand extends Fragment implements View.OnClickListener,
		PostForCounty.ClickPositonZero {
	private View view;
	private View orderView;
	private ListView lv_group;
	private ListView lv_circle;
	private LinearLayout coupon_nearby;
	private LinearLayout coupon_geniusorder;
	private PopupWindow popupWindow;
	private PopupWindow orderhighWindow;
	private TextView areaLabel;
	private TextView sortLabel;
	private ImageView modeToggle;
	// 网格视图
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	private LinearLayout orderuseless;
	private LinearLayout orderhigh;
	private LinearLayout orderlow;
	/**
	 * 1 means no page has been shown since the last reload; the handler attaches an adapter on 1
	 * and raises it to 2, after which later pages only trigger notifyDataSetChanged.
	 */
	private int Count = 1;// 标志(是否是第一次)
	/**
	 * The area and the sort last asked for. A sort keeps the area and an area keeps the sort.
	 */
	private String city = "", countyid = "", circleid = "", ordertype = "";
	/**
	 * 1 shows the grid and 2 the list; only the mode toggle in onClick changes it, and onDestroy
	 * puts it back to 1.
	 */
	private int layoutMode = 1;
	/** LIST **/
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	/***** 请求服务器数据 *****/
	private PostForRebate ser;
	/***** 图片异步加载方式 *****/
	private DisplayImageOptions options;
	/**
	 * Taken from the application object in inite(); both adapters use it in getView.
	 */
	private ImageLoader mImageLoader;

	/**
	 * Both adapters read listPro directly; the mode toggle sets the one no longer shown to null.
	 */
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;

	/**
	 * A no-argument Handler uses the looper of the thread that builds the fragment, so the view
	 * and listPro changes below run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each object in the page is appended to listPro, so pages pile up until a reload
			// clears the list; optString gives an empty string for any missing key.
			case 11:
				// (先请求列表，解析 然后再刷新)
				JSONArray array = (JSONArray)msg.obj;
				System.out.println("我是这里面的回调的数据"+array.toString());
				for (int i = 0; i < array.length(); i++) {
					CouponBean couBean = new CouponBean();
					JSONObject js = array.optJSONObject(i);
					couBean.setImg(js.optString("img"));
					couBean.setTitle(js.optString("title"));
					couBean.setOut_time(js.optString("end_time"));
					couBean.setId(js.optString("id"));
					couBean.setMoney(js.optString("discount"));
					couBean.setCiecle_name(js.optString("circle_name"));
					couBean.setShop_name(js.optString("shop_name"));
					// The "logo_img" field is stored through setStart_time, and ImageListAdapter
					// later loads getStart_time() as the second image of each list row, so this
					// field carries an image path, not a time.
					couBean.setStart_time(js.optString("logo_img"));
					listPro.add(couBean);
				}
				// First page after a reload. Example: after choosing a price order in grid mode,
				// Count is 1 and layoutMode is 1, so a new ImageAdapter is set on the grid and
				// Count becomes 2; the next pull-up page lands in the third branch and only
				// notifies.
				if (Count == 1 && layoutMode == 1) { // 在没有请求到列表以前
					// The grid branch builds a fresh adapter each time, while the list branch
					// below reuses an existing one.
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
								}
							});
					Count += 1;
				} else if (Count == 1 && layoutMode == 2) {
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					mPullRefreshListView.setAdapter(listAdapter);
					mPullRefreshListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
								}
							});
					Count += 1;
				} else if (Count != 1 && layoutMode == 1) {
					adapter.notifyDataSetChanged();
				} else if (Count != 1 && layoutMode == 2) {
					listAdapter.notifyDataSetChanged();
				}
				// Both views are told the refresh finished, whichever of them started the pull.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			// Area picked: the JSON object supplies countyid, circleid and the circle name shown
			// on the area label.
			case 13:
				JSONObject js = (JSONObject) msg.obj;
				listPro.clear();
				System.out.println("我看看这有数据吗"+js.optString("countyid")+"----"+js.optString("circleid"));
				// Same reload order as the sort cases: removeAllChild comes before setAttrs and
				// addMore.
				ser.removeAllChild();
				// The first argument is the same value passed to PostForCounty; the sort argument
				// is the one last picked, so picking an area keeps any price order.
				city = "370100";
				countyid = js.optString("countyid");
				circleid = js.optString("circleid");
				ser.setAttrs(city, countyid, circleid, ordertype, "brand_list","rebate");
				ser.addMore();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				// The area label switches to the highlight color once a specific area is chosen;
				// click() does the same for the whole-city choice.
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(
						R.color.unknownColor));
				// Count is set back to 1 so the next page goes through the attach branch of case
				// 11 again.
				Count = 1;
				break;
			}
		}
	};

	/**
	 * Builds the filter bar and both pull-to-refresh views, creates ser with mHandler, and sends
	 * the first request with no area and no order. setReturn runs before addMore, so the pull
	 * listeners are in place before any page arrives.
	 */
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
		// Starts in grid mode, matching layoutMode = 1.
		mPullRefreshListView.setVisibility(View.GONE);
		// Only the grid gets this background; the list keeps its layout default.
		mPullRefreshGridView.setBackgroundColor(getResources().getColor(R.color.bg_Black));
		coupon_nearby = (LinearLayout) v
				.findViewById(R.id.coupon_nearby_free_rebate);
		coupon_geniusorder = (LinearLayout) v
				.findViewById(R.id.coupon_geniusorder_free_rebate);
		sortLabel = (TextView) v.findViewById(R.id.geniussss_free_rebate);
		areaLabel = (TextView) v.findViewById(R.id.sundashabi_rebate);
		coupon_nearby.setOnClickListener(this);
		coupon_geniusorder.setOnClickListener(this);
		ser = new PostForRebate(getActivity(), "8", mPullRefreshGridView,
				mPullRefreshListView, mHandler);
		// Empty strings mean no area and no price order; the filter fields hold the same empty
		// values at this point.
		ser.setAttrs("", "", "", "", "brand_list","rebate");
		setReturn();
		ser.addMore();
		// inite must have set mImageLoader before any getView runs; adapters are only attached by
		// the handler, after this method returns.
		inite();
		return v;
	}

	/**
	 * Wires both views the same way. Pull-down empties listPro and asks ser to start over without
	 * calling setAttrs, so the last filters stay. Pull-up only calls addMore to append to what is
	 * already shown.
	 */
	private void setReturn() {
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// 这里是下来刷新操作
						Log.e("TAG", "onPullDownToRefresh");
						// Abbreviated date and time of this pull, shown as the grid's last-updated
						// label; the list's pull-down does not set one.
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
							ser.removeAllChild();
							ser.addMore();
						}
						// Reset after addMore, like the other reloads, so the arriving page
						// attaches an adapter.
						Count = 1;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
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
						// 这里是下来刷新操作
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
						// 上拉刷新操作
						Log.e("TAG", "onPullUpToRefresh");
						if (ser != null) {
							ser.addMore();
						}
					}
				});
	}

	/** 点击事件 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Dispatches the three sort rows in the order popup, the two filter-bar buttons and the
		// grid/list toggle.
		switch (v.getId()) {
		// Smart order changes the highlight and label and reloads the area last picked without a
		// price order.
		case R.id.orderuseless:// (选择智能排序)
			sortLabel.setText("智能排序");
			// 高靠低
			TextView highTextOnDefault = (TextView) orderhigh.getChildAt(0);
			highTextOnDefault.setTextColor(Color.BLACK);
			orderhigh.setBackgroundColor(getResources().getColor(
					R.color.bg_White));
			// 低靠高
			TextView lowTextOnDefault = (TextView) orderlow.getChildAt(0);
			lowTextOnDefault.setTextColor(Color.BLACK);
			orderlow.setBackgroundColor(getResources().getColor(
					R.color.bg_White));
			// 智能
			TextView defaultText = (TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderuseless.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));
			// Reload sequence shared with case 13 and click(): clear, notify, Count = 1,
			// removeAllChild, setAttrs, addMore.
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			// An empty order string drops the price order but keeps city, countyid and circleid.
			ordertype = "";
			ser.setAttrs(city, countyid, circleid, ordertype, "brand_list","rebate");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.orderhigh:// (选择由高到低)
			// v is the orderhigh row itself, so this is the same child that the other cases reach
			// through orderhigh.getChildAt(0).
			TextView highText = (TextView) ((LinearLayout) v).getChildAt(0);
			highText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));
			sortLabel.setText("由高到低");
			sortLabel.setTextColor(getResources().getColor(
					R.color.unknownColor));
			// 低靠高
			TextView lowTextOnHigh = (TextView) orderlow.getChildAt(0);
			lowTextOnHigh.setTextColor(Color.BLACK);
			orderlow.setBackgroundColor(getResources().getColor(
					R.color.bg_White));
			// 智能
			TextView defaultTextOnHigh = (TextView) orderuseless.getChildAt(0);
			defaultTextOnHigh.setTextColor(Color.BLACK);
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
			// 请求价格由高到低的排序
			ser.removeAllChild();
			// The fourth argument sets the price order; the area arguments are the ones last picked,
			// so sorting keeps any area filter.
			ordertype = "desc";
			ser.setAttrs(city, countyid, circleid, ordertype, "brand_list","rebate");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.orderlow:// (选择由低到高)
			sortLabel.setText("由低到高");
			sortLabel.setTextColor(getResources().getColor(
					R.color.unknownColor));
			TextView highTextOnLow = (TextView) orderhigh.getChildAt(0);
			highTextOnLow.setTextColor(Color.BLACK);
			orderhigh.setBackgroundColor(getResources().getColor(
					R.color.bg_White));
			TextView lowText = (TextView) orderlow.getChildAt(0);
			orderlow.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));
			lowText.setTextColor(getResources().getColor(R.color.unknownColor));
			// 智能
			TextView defaultTextOnLow = (TextView) orderuseless.getChildAt(0);
			defaultTextOnLow.setTextColor(Color.BLACK);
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
			// 请求价格由低到高排序
			ser.removeAllChild();
			// Ascending price; the area fields are passed unchanged, as in the other sort cases.
			ordertype = "asc";
			ser.setAttrs(city, countyid, circleid, ordertype, "brand_list","rebate");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		// Opens the area popup under the tapped bar item.
		case R.id.coupon_nearby_free_rebate:
			showWindow(v);
			break;
		// Opens the sort popup under the tapped bar item.
		case R.id.coupon_geniusorder_free_rebate:
			showGeniusOrderWindow(v);
			break;
		// Switches between grid and list only when listPro has items, because the newly attached
		// adapter needs rows to show; otherwise it only shows a toast. listPro starts as an empty
		// list, so the size check is the one that matters.
		case R.id.classesupsett_free_rebate:
			if (layoutMode == 1) {// 请求列表
				if (listPro != null && listPro.size() != 0) {
					modeToggle.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					if (adapter != null) {
						// With the grid adapter set to null, the handler's later pages go to the
						// list branch, which Count = 2 routes to notifyDataSetChanged on
						// listAdapter.
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);
					// layoutMode 2 is the list, 1 the grid; the handler picks its adapter from this
					// value.
					layoutMode = 2;
				} else {
					Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG).show();
				}
			} else {
				if (listPro != null && listPro.size() != 0) {
					// Back to grid: the toggle icon, visibility and adapter are swapped the other
					// way, and layoutMode returns to 1.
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
				} else {
					Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	/**
	 * The cast requires the application object to be a ShoppingMallActivities; loader and display
	 * options are shared from there.
	 */
	private void inite() {
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity()
				.getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}

	// 时间戳转换
	private String getTime(String end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long endtime = new Long(end);
		return format.format(endtime * 1000L);
	}

	// 距离popwindow
	private void showWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.grouplist, null);
			// The popup backdrop is made partly transparent while the two lists stay fully opaque.
			view.getBackground().setAlpha(150);
			// 左边listview
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			// 右边listview
			lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			// 获取titleBar高度
			Rebate host = (Rebate) getActivity();
			int titleHeight = host.getTitleHeight();
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - coupon_nearby.getHeight();
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group
					.getLayoutParams();
			heightParams.height = actualHeight / 3 * 2;
			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle
					.getLayoutParams();
			circleHeightParams.height = actualHeight / 3 * 2;
			popupWindow = new PopupWindow(view, windowManager
					.getDefaultDisplay().getWidth(), actualHeight);
			// PostForCounty gets this fragment for the ClickPositonZero callback and mHandler for
			// area picks, so both kinds of area choice come back here.
			new PostForCounty(Rebate_brand.this, getActivity(), "370100",
					lv_group, lv_circle, popupWindow, mHandler);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Gives the window a background so that, with focus and outside touch on, taps outside or
		// the back key can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	/* 智能排序 */
	@SuppressLint("ResourceAsColor")
	private void showGeniusOrderWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		if (orderhighWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			orderView = layoutInflater.inflate(R.layout.groupgeniusorder, null);
			orderView.getBackground().setAlpha(150);
			// 智能排序
			orderuseless = (LinearLayout) orderView.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			orderuseless
					.setBackgroundColor(getResources().getColor(
							R.color.bg_Gray_light));
			TextView defaultText = (TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			// 由高到低排序
			orderhigh = (LinearLayout) orderView.findViewById(R.id.orderhigh);
			orderhigh.getBackground().setAlpha(255);
			orderhigh.setOnClickListener(this);
			// 由低到高排序
			orderlow = (LinearLayout) orderView.findViewById(R.id.orderlow);
			orderlow.getBackground().setAlpha(255);
			orderlow.setOnClickListener(this);
			// 获取titleBar高度
			Rebate host = (Rebate) getActivity();
			int titleHeight = host.getTitleHeight();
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

	/**
	 * Grid adapter over listPro; getItem returns the position, not the bean, so callers must index
	 * listPro themselves.
	 */
	public class ImageAdapter extends BaseAdapter {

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
			ViewHolder holder;
			if (convertView == null) {
				// GridView灵活加载本Item
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.rebate_brandgriditemm, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.imageCou_rebate);
				// 商圈名字
				holder.circle_name = (TextView) convertView
						.findViewById(R.id.circle_name01_rebate);
				holder.shop_name = (TextView) convertView
						.findViewById(R.id.shop_name01_rebate);
				holder.price = (TextView) convertView
						.findViewById(R.id.rebate_discount);
				holder.stop_time = (TextView) convertView
						.findViewById(R.id.rebate_stoptime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imageUrl = "http://www.mall-images.example/upload/rebate_brand/large/";
			// The item's img value is appended to a fixed base path before loading.
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(),
					holder.image, options);
			holder.circle_name.setText("["
					+ listPro.get(position).getCiecle_name() + "]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			holder.price.setText(listPro.get(position).getMoney() + "折起");
			// substring(0, 10) keeps the yyyy-MM-dd part of the formatted time. If the timestamp
			// cannot be parsed, the exception is caught and the field keeps whatever text the
			// recycled view already had.
			try {
				// 只保留 yyyy-MM-dd
				holder.stop_time.setText("截止日期:"
						+ getTime(listPro.get(position).getOut_time())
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
	 * List adapter over the same listPro. Each row has two images (img and the logo path stored in
	 * start_time) and also shows the title.
	 */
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.rebate_brandlistitem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.imageCou_rebate_brand);
				holder.image01 = (ImageView) convertView
						.findViewById(R.id.imageCou_rebate01);
				// 商圈名字
				holder.circle_name = (TextView) convertView
						.findViewById(R.id.circle_name01_rebate);
				// 品牌名字
				holder.shop_name = (TextView) convertView
						.findViewById(R.id.shop_name01_rebate);
				// 品牌折扣
				holder.price = (TextView) convertView
						.findViewById(R.id.rebate_discount_rebate);
				// 活动标题
				holder.title = (TextView) convertView
						.findViewById(R.id.rebate_title_rebate);
				// 截至日期
				holder.stoptime = (TextView) convertView
						.findViewById(R.id.rebate_stoptimee);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imageUrl = "http://www.mall-images.example/upload/rebate_brand/large/";
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(),
					holder.image, options);
			mImageLoader.displayImage(
					imageUrl + listPro.get(position).getStart_time(),
					holder.image01, options);
			holder.circle_name.setText("["
					+ listPro.get(position).getCiecle_name() + "]");
			// Text fields match the grid row, with the title added below.
			holder.shop_name.setText(listPro.get(position).getShop_name());
			holder.price.setText(listPro.get(position).getMoney() + "折起");
			try {
				// 只保留 yyyy-MM-dd
				holder.stoptime.setText("截止日期:"
						+ getTime(listPro.get(position).getOut_time())
								.substring(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			holder.title.setText(listPro.get(position).getTitle());
			return convertView;
		}

		private class ViewHolder {
			public ImageView image;
			public ImageView image01;
			public TextView circle_name;
			public TextView shop_name;
			public TextView price;
			public TextView title;
			public TextView stoptime;
		}
	}

	/**
	 * Empties the filters and listPro so that if this instance builds its view again it starts
	 * unfiltered, with the first-page branch of the handler.
	 */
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
		listPro.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		Count = 1;
		ser.removeAllChild();
		city = "";
		countyid = "";
		circleid = "";
		ser.setAttrs(city, countyid, circleid, ordertype, "brand_list","rebate");
		ser.addMore();
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
	}
}
