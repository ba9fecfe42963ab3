/*
 * Shows free-shop items from a remote service, page by page, in a grid or a list. PostForFree
 * fetches each page and posts it to mHandler as message 11 with a JSONArray of rows; picking an
 * area in the PostForCounty popup posts message 13. Both adapters and both item click handlers
 * read the shared listPro list. Count decides whether a result installs an adapter (first page
 * after a reset) or only notifies it. Every reload runs the same steps in order: clear listPro,
 * notify the adapters, set Count to 1, call removeAllChild, call setAttrs, then call addMore.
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
import com.sun.shoppingmall.tools.PostForFree;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Free_shop extends Fragment implements View.OnClickListener,
		PostForCounty.ClickPositonZero {
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Rows shown by whichever adapter is active. Positions from both views index straight into
	 * this list, so it is cleared and the adapters notified together before any reload.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	/**
	 * Not a page number sent to the service. A value of 1 means the next message-11 result is the
	 * first after a reset, so the handler installs an adapter and raises Count to 2. Any value
	 * other than 1 means the result only notifies the current adapter.
	 */
	private int Count = 1;
	/**
	 * The area and the sort last asked for. A sort keeps the area and an area keeps the sort.
	 */
	private String city = "", countyid = "", circleid = "", ordertype = "";
	/**
	 * Owns paging. Each addMore asks for the next page with the attributes given to setAttrs, and
	 * the rows come back through mHandler.
	 */
	private PostForFree dataService;
	private ImageView modeToggle;
	private View view;
	private View orderView;
	private PopupWindow popupWindow;
	private PopupWindow orderhighWindow;
	private ListView lv_group;
	private ListView lv_circle;
	private LinearLayout coupon_geniusorder;
	private LinearLayout coupon_nearby;
	private LinearLayout orderhigh;
	private LinearLayout orderlow;
	private LinearLayout orderuseless;
	private int layoutMode = 1;
	private TextView sortLabel;
	private TextView areaLabel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.freee_shop, container, false);
		modeToggle = (ImageView) v.findViewById(R.id.classesupsett_free);
		modeToggle.setOnClickListener(this);
		mPullRefreshGridView = (PullToRefreshGridView) v
				.findViewById(R.id.pull_refresh_grid_freeshop);
		mPullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_listtt_freeshop);
		// The list starts hidden so the grid matches the starting layoutMode of 1.
		mPullRefreshListView.setVisibility(View.GONE);
		mPullRefreshGridView.setBackgroundColor(getResources().getColor(R.color.bg_Black));
		coupon_nearby = (LinearLayout) v.findViewById(R.id.coupon_nearby_free);
		coupon_geniusorder = (LinearLayout) v
				.findViewById(R.id.coupon_geniusorder_free);
		sortLabel = (TextView) v.findViewById(R.id.geniussss_free);
		areaLabel = (TextView) v.findViewById(R.id.sundashabi);
		coupon_nearby.setOnClickListener(this);
		coupon_geniusorder.setOnClickListener(this);
		// Gets both pull views and mHandler, so its results reach this fragment as handler
		// messages rather than return values.
		dataService = new PostForFree(getActivity(), "6", mPullRefreshGridView,
				mPullRefreshListView, mHandler);

		// Empty area and sort values make the first load unfiltered and unsorted.
		dataService.setAttrs("", "", "", "", "freeShopList", "free");
		// Refresh listeners are attached before the first addMore, so a pull works as soon as the
		// first page arrives.
		setReturn();
		dataService.addMore();
		// Fills mImageLoader and options, which both adapters' getView calls use for every row.
		inite();
		return v;
	}

	/**
	 * Wires both pull views. A pull-down drops every row and reloads from the first page. A
	 * pull-up only asks the service for the next page, and the handler appends it.
	 */
	private void setReturn() {
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						// Builds a short date-and-time string for the pull header's last-updated
						// line.
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Clearing comes before the notify calls so the views stop asking for rows
						// that are gone.
						listPro.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
						if (dataService != null) {
							dataService.removeAllChild();
							dataService.addMore();
						}
						Count = 1;

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						if (dataService != null) {
							dataService.addMore();
						}
					}
				});
		// Same reset and append as the grid listener, but without the last-updated label.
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
						if (dataService != null) {
							dataService.removeAllChild();
							dataService.addMore();
						}
						Count = 1;

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						if (dataService != null) {
							dataService.addMore();
						}
					}
				});

	}

	/**
	 * Receives every service and area-picker result on the thread that created the fragment, so it
	 * can touch views and listPro directly.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Appends one CouponBean per JSON object. optString fills any missing key with an
			// empty value instead of throwing.
			case 11:

				JSONArray array = (JSONArray) msg.obj;
				System.out.println("我是这里面的回调的数据" + array.toString());
				for (int i = 0; i < array.length(); i++) {
					CouponBean couBean = new CouponBean();
					JSONObject js = array.optJSONObject(i);
					couBean.setImg(js.optString("img"));
					couBean.setTitle(js.optString("title"));
					couBean.setId(js.optString("id"));
					couBean.setCiecle_name(js.optString("circle_name"));
					couBean.setShop_name(js.optString("shop_name"));
					// end_time is kept as a string of seconds and only turned into a date by
					// getTime when a row is drawn.
					couBean.setOut_time(js.optString("end_time"));

					listPro.add(couBean);
				}

				// For example, just after a reset Count is 1 in grid mode, so a new ImageAdapter
				// and click listener are installed and Count becomes 2. The next page then finds
				// Count at 2 and only calls notifyDataSetChanged.
				if (Count == 1 && layoutMode == 1) {
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(getActivity(),
											ShopDetails.class);
									intent.putExtra("shopid",
											listPro.get(position).getId());
									getActivity().startActivity(intent);
								}
							});

					Count++;
				} else if (Count == 1 && layoutMode == 2) {
					// In list mode an existing list adapter is reused and re-attached rather than
					// rebuilt.
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					mPullRefreshListView.setAdapter(listAdapter);
					Count++;
				} else if (Count != 1 && layoutMode == 1) {
					adapter.notifyDataSetChanged();
				} else if (Count != 1 && layoutMode == 2) {
					listAdapter.notifyDataSetChanged();
				}

				// Both views are told the refresh is over because either one may have started it.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			// 切换商圈回调
			case 13:
				// Choosing a circle clears the list and the service's state, then reloads with
				// that county and circle and the sort last picked. Adapters are notified first so
				// no view reads a position that no longer exists.
				JSONObject js = (JSONObject) msg.obj;
				listPro.clear();
				System.out.println("我看看这有数据吗" + js.optString("countyid") + "----"
						+ js.optString("circleid"));
				dataService.removeAllChild();
				// Set to the same city code passed to PostForCounty when the area popup is built.
				city = "370100";
				countyid = js.optString("countyid");
				circleid = js.optString("circleid");
				dataService.setAttrs(city, countyid, circleid, ordertype, "freeShopList", "free");

				dataService.addMore();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(
						R.color.unknownColor));
				// Makes the reload's first result re-attach an adapter instead of only notifying
				// it.
				Count = 1;
				break;
			}
		}

	};

	/**
	 * Dispatches by view id. The three sort cases can only fire after showGeniusOrderWindow has
	 * built the sort popup and attached this listener to its rows.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_nearby_free:
			showWindow(v);
			break;

		case R.id.coupon_geniusorder_free:
			showGeniusOrderWindow(v);
			break;

		case R.id.classesupsett_free:
			// A switch needs rows already loaded; with none, only a toast is shown and the mode
			// stays as it was.
			if (layoutMode == 1) {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG).show();
				} else {
					modeToggle.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					// Only one adapter is held at a time. The handler's later-page branches notify
					// the adapter matching layoutMode, and the hidden one is rebuilt when the user
					// switches back.
					if (adapter != null) {
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);
					mPullRefreshListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(getActivity(),
											ShopDetails.class);
									intent.putExtra("shopid",
											listPro.get(position).getId());
									getActivity().startActivity(intent);
								}
							});
					// layoutMode changes only after the views and adapter are swapped. 1 means grid
					// and 2 means list.
					layoutMode = 2;
				}
			} else {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG).show();
				} else {
					// Going back to the grid builds a fresh ImageAdapter if the earlier one was
					// dropped. Only the list's click listener is set here; the grid keeps the one
					// set by the handler.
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

		// This case restores the default styling and label and reloads without a sort.
		case R.id.orderuseless:
			sortLabel.setText("智能排序");
			// Each sort row is a LinearLayout whose first child is its TextView. The selected row
			// gets unknownColor text on a light gray background, and the others get black text on
			// white.
			TextView vt = (TextView) orderhigh.getChildAt(0);
			vt.setTextColor(Color.BLACK);
			orderhigh.setBackgroundColor(getResources().getColor(
					R.color.bg_White));
			vt = (TextView) orderlow.getChildAt(0);
			vt.setTextColor(Color.BLACK);
			orderlow.setBackgroundColor(getResources().getColor(
					R.color.bg_White));
			vt = (TextView) orderuseless.getChildAt(0);
			vt.setTextColor(getResources().getColor(R.color.unknownColor));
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
			dataService.removeAllChild();
			ordertype = "";
			dataService.setAttrs(city, countyid, circleid, ordertype, "freeShopList", "free");
			dataService.addMore();
			// The popup is closed only after the reload has been requested.
			orderhighWindow.dismiss();
			break;
		case R.id.orderhigh:
			// v is the orderhigh row itself, so its first child is the row's label.
			vt = (TextView) ((LinearLayout) v).getChildAt(0);
			vt.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));
			sortLabel.setText("由高到低");
			sortLabel
					.setTextColor(getResources().getColor(R.color.unknownColor));

			vt = (TextView) orderlow.getChildAt(0);
			vt.setTextColor(Color.BLACK);
			orderlow.setBackgroundColor(getResources()
					.getColor(R.color.bg_White));

			vt = (TextView) orderuseless.getChildAt(0);
			vt.setTextColor(Color.BLACK);
			orderuseless.setBackgroundColor(getResources().getColor(
					R.color.bg_White));

			// Changing the sort drops the current rows and restarts paging at Count 1. The county
			// and circle last picked are passed again, so the sorted list stays in that circle.
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			dataService.removeAllChild();
			// Passed to the service as the sort direction for a high-to-low order.
			ordertype = "desc";
			dataService.setAttrs(city, countyid, circleid, ordertype, "freeShopList", "free");
			dataService.addMore();

			orderhighWindow.dismiss();
			break;
		case R.id.orderlow:
			sortLabel.setText("由低到高");
			sortLabel
					.setTextColor(getResources().getColor(R.color.unknownColor));
			vt = (TextView) orderhigh.getChildAt(0);
			vt.setTextColor(Color.BLACK);
			orderhigh.setBackgroundColor(getResources().getColor(
					R.color.bg_White));

			vt = (TextView) orderlow.getChildAt(0);
			orderlow.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));
			vt.setTextColor(getResources().getColor(R.color.unknownColor));
			vt = (TextView) orderuseless.getChildAt(0);
			vt.setTextColor(Color.BLACK);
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
			dataService.removeAllChild();
			// The sort direction for a low-to-high order, paired with the desc used by orderhigh.
			ordertype = "asc";
			dataService.setAttrs(city, countyid, circleid, ordertype, "freeShopList", "free");
			dataService.addMore();

			orderhighWindow.dismiss();
			break;

		}
	}

	/**
	 * Takes the image loader and display options from the Application object, which must be a
	 * ShoppingMallActivities or the cast throws.
	 */
	private void inite() {
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity()
				.getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}

	/**
	 * Grid cells built from listPro. getItem and getItemId both return the position, so callers
	 * reach the bean through listPro instead.
	 */
	public class ImageAdapter extends BaseAdapter {
		private class ViewHolder {
			public TextView circle_name;
			public TextView shop_name;
			public TextView goods_title;
			public TextView stop_time;
			public ImageView image;

		}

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
			View view = convertView;
			final ViewHolder holder;

			// A new cell is inflated only when there is no recycled view, and its child views are
			// cached in a ViewHolder tag. Recycled cells reuse that holder and skip findViewById.
			if (convertView == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.freeshopgriditem, parent, false);
				holder = new ViewHolder();

				holder.image = (ImageView) view
						.findViewById(R.id.imageCou_free_shop);
				holder.goods_title = (TextView) view
						.findViewById(R.id.free_shop_get);
				holder.circle_name = (TextView) view
						.findViewById(R.id.circle_name01_free_shop);
				holder.shop_name = (TextView) view
						.findViewById(R.id.shop_name01_free_shop);
				holder.stop_time = (TextView) view
						.findViewById(R.id.shop_stoptime_free_shop);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Each image address is this base path followed by the row's img value.
			String imageUrl = "http://www.mall.example/upload/free_shop/large/";
			mImageLoader.displayImage(
					imageUrl + listPro.get(position).getImg(), holder.image,
					options);
			holder.goods_title.setText(listPro.get(position).getTitle());
			holder.circle_name.setText("["
					+ listPro.get(position).getCiecle_name() + "]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			// getTime yields yyyy-MM-dd HH:mm:ss, and subSequence(0, 10) keeps only the yyyy-MM-dd
			// part. A non-numeric end_time throws NumberFormatException, which is caught, so a
			// recycled cell keeps whatever end text it showed before.
			try {
				holder.stop_time.setText("截止:"
						+ getTime(listPro.get(position).getOut_time())
								.subSequence(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}

			return view;
		}
	}

	/**
	 * Treats end as whole seconds since the epoch and multiplies by 1000 for the milliseconds
	 * SimpleDateFormat expects. For example, "90" becomes 90000 ms, and the result is formatted in
	 * the device's default time zone. Text that is not a number throws NumberFormatException from
	 * the Long constructor.
	 */
	private String getTime(String end) throws ParseException {

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Long endtime = new Long(end);// 得到秒  
		return format.format(endtime * 1000);
	}

	/**
	 * Same binding as the grid adapter, but it uses the list row layout and shows the end date in
	 * the couponPrice_free view.
	 */
	public class ImageListAdapter extends BaseAdapter {
		private class ViewHolder {

			public TextView circle_name;
			public TextView shop_name;
			public TextView goods_title;
			public TextView shop_stop;
			public ImageView image;

		}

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
			View view = convertView;
			final ViewHolder holder;

			if (convertView == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.freelistitem, parent, false);
				holder = new ViewHolder();

				holder.image = (ImageView) view
						.findViewById(R.id.imageCou_free);
				holder.goods_title = (TextView) view
						.findViewById(R.id.free_title_get_shop);
				holder.circle_name = (TextView) view
						.findViewById(R.id.circle_name01_free);
				holder.shop_name = (TextView) view
						.findViewById(R.id.shop_name01_free);
				holder.shop_stop = (TextView) view
						.findViewById(R.id.couponPrice_free);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String imageUrl = "http://www.mall.example/upload/free_shop/large/";
			mImageLoader.displayImage(
					imageUrl + listPro.get(position).getImg(), holder.image,
					options);
			holder.goods_title.setText(listPro.get(position).getTitle());
			holder.circle_name.setText("["
					+ listPro.get(position).getCiecle_name() + "]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			try {
				holder.shop_stop.setText("截止:"
						+ getTime(listPro.get(position).getOut_time())
								.subSequence(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}

			return view;
		}
	}

	/**
	 * Builds the area popup on the first call only; later calls reuse it and just show it again.
	 * The popup is as wide as the screen. Its height is the screen height minus the host title and
	 * the nearby bar. For example, 1280 - 100 - 80 gives 1100, and each inner list gets (1100 / 3)
	 * * 2 = 366 * 2 = 732, with integer division.
	 */
	private void showWindow(View parent) {

		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {
			// 获取自定义布局文件的视图
			view = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.grouplist, null);
			// The backdrop is made partly see-through, while the two lists are set fully opaque.
			view.getBackground().setAlpha(150);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			// The host Activity must be a Freee, or this cast throws.
			Freee freee = (Freee) getActivity();

			int titleHeight = freee.getTitleHeight();
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - coupon_nearby.getHeight();
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group
					.getLayoutParams();
			heightParams.height = (actualHeight / 3) * 2;
			heightParams = (LinearLayout.LayoutParams) lv_circle.getLayoutParams();
			heightParams.height = (actualHeight / 3) * 2;
			popupWindow = new PopupWindow(view, windowManager.getDefaultDisplay().getWidth(),
					actualHeight);
			// Created once together with the popup. It reports a chosen circle to mHandler as
			// message 13 and calls back into this fragment through ClickPositonZero.
			new PostForCounty(this, getActivity(), "370100",
					lv_group, lv_circle, popupWindow, mHandler);
		}

		// Being focusable, touchable outside and given a background drawable lets a tap outside
		// the popup close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);

	}

	/**
	 * Builds the sort popup on the first call only, starting with the default row highlighted. Its
	 * size uses the same screen-minus-title-minus-bar height as the area popup.
	 */
	@SuppressLint("ResourceAsColor")
	private void showGeniusOrderWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);

		if (orderhighWindow == null) {

			orderView = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.groupgeniusorder, null);
			orderView.getBackground().setAlpha(150);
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
			Freee freee = (Freee) getActivity();

			int titleHeight = freee.getTitleHeight();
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
	 * Resets the area, sort, paging and rows so none of them carry over into a later view.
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

	/**
	 * Called by PostForCounty through the ClickPositonZero interface. It runs the usual reload
	 * with the area cleared but keeps the current sort, then sets the area label back to the
	 * whole-city text.
	 */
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
		dataService.removeAllChild();
		city = "";
		countyid = "";
		circleid = "";
		dataService.setAttrs(city, countyid, circleid, ordertype, "freeShopList", "free");
		dataService.addMore();
		areaLabel.setText("全城");
		areaLabel
				.setTextColor(getResources().getColor(R.color.unknownColor));

	}
}
