/*
 * A fragment that pages cash "join_list" offers in through PostForCash, collects them in listPro
 * and shows them in a pull-to-refresh grid or list. PostForCash gets mHandler in onCreateView and
 * hands each page back as message 11, which appends beans to listPro. An area picked in the
 * PostForCounty popup comes back as message 13 or through click(). Reloads clear listPro, notify
 * the adapters, reset Count to 1 and call ser.removeAllChild before addMore; area and sort reloads
 * also call setAttrs in between. Count == 1 tells the handler to attach the adapter for the
 * current layoutMode when the next page arrives.
 */
package com.sun.shoppingmall.cash;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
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
import com.sun.shoppingmall.tools.PostForCash;
import com.sun.shoppingmall.tools.PostForCounty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows cash "join_list" items from PostForCash as a grid (layoutMode 1) or a list (layoutMode 2). Both
 * views share the single listPro.
 */
@SuppressLint("NewApi")
public class Cash_join extends Fragment implements View.OnClickListener,
		PostForCounty.ClickPositonZero {
	/**
	 * Content of the area popup, inflated only on the first showWindow call.
	 */
	private View view;
	private View orderView;
	private ListView lv_group;
	private ListView lv_circle;
	/**
	 * Area popup, built lazily by showWindow and reused on later opens.
	 */
	private PopupWindow popupWindow;
	private ImageView modeToggle;
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	private LinearLayout coupon_nearby;
	/**
	 * The sort-popup rows are assigned only when showGeniusOrderWindow first builds that popup,
	 * and changeBackGround recolours them.
	 */
	private LinearLayout orderuseless;
	private LinearLayout orderhigh;
	private LinearLayout orderlow;
	private LinearLayout coupon_geniusorder;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * 1 means the next page handled is the first after a load or reload, so case 11 binds an
	 * adapter; it then becomes 2 and later pages only notify.
	 */
	private int Count = 1;
	/**
	 * 1 shows the grid and 2 the list; the modeToggle case in onClick switches it, and onDestroy
	 * resets it.
	 */
	private int layoutMode = 1;
	private TextView areaLabel;
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	/**
	 * The one data list that both adapters read by position, so the grid and the list always show
	 * the same beans.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	private TextView sortLabel;
	/**
	 * Sort popup, built lazily in showGeniusOrderWindow. The sort rows get their listener only
	 * there, so the sort cases can call dismiss on it without a null check.
	 */
	private PopupWindow orderhighWindow;
	/**
	 * Holds the query attributes set through setAttrs and reports results to mHandler; the pull
	 * listeners check it for null, while the sort cases and click() do not.
	 */
	private PostForCash ser;
	// The area and the sort last asked for, so that each keeps the other.
	private String city = "";
	private String countyid = "";
	private String circleid = "";
	private String ordertype = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.cash_integral, container, false);

		modeToggle = (ImageView) v
				.findViewById(R.id.classesupsett_free_cash);
		modeToggle.setOnClickListener(this);
		mPullRefreshGridView = (PullToRefreshGridView) v
				.findViewById(R.id.pull_refresh_grid_freeshop_cash);
		mPullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_listtt_freeshop_cash);
		// Hidden at start so that only the grid shows, matching layoutMode 1.
		mPullRefreshListView.setVisibility(View.GONE);
		mPullRefreshGridView.setBackgroundColor(getResources().getColor(R.color.bg_Black));
		coupon_nearby = (LinearLayout) v.findViewById(R.id.coupon_nearby_free_cash);
		coupon_geniusorder = (LinearLayout) v
				.findViewById(R.id.coupon_geniusorder_free_cash);
		sortLabel = (TextView) v.findViewById(R.id.geniussss_free_cash);
		areaLabel = (TextView) v.findViewById(R.id.sundashabi_cash);
		coupon_nearby.setOnClickListener(this);
		coupon_geniusorder.setOnClickListener(this);
		// mHandler is passed so that result pages come back as messages to this fragment.
		ser = new PostForCash(getActivity(), "8", mPullRefreshGridView,
				mPullRefreshListView, mHandler);
		// The first request carries the same blank area and sort values the fields start with.
		ser.setAttrs("", "", "", "", "join_list", "cash");
		// Refresh listeners are attached before the first addMore request goes out.
		setReturn();
		ser.addMore();
		// Fills mImageLoader and options, which the adapters use only when rows are drawn.
		inite();
		return v;
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 11 carries one page of results as a JSONArray, with one object per offer.
			case 11:
				JSONArray array = (JSONArray) msg.obj;
				System.out.println("我是这里面的回调的数据" + array.toString());
				for (int i = 0; i < array.length(); i++) {
					CouponBean couBean = new CouponBean();
					JSONObject js = array.optJSONObject(i);
					couBean.setImg(js.optString("img"));
					couBean.setTitle(js.optString("g_title"));
					couBean.setOut_time(js.optString("end_time"));
					couBean.setId(js.optString("id"));
					couBean.setMoney(js.optString("price"));
					couBean.setCiecle_name(js.optString("ciecle_name"));
					couBean.setShop_name(js.optString("shop_name"));
					// Four bean fields hold other keys: integral goes to start_time, xb_price to
					// end_time, await_goods to subhead and old_price to surplus_num. The adapters
					// read them back through the same getters to build the two discount lines,
					// e.g. integral "50" and xb_price "10" give "50喜币兑￥10".
					couBean.setStart_time(js.optString("integral"));
					couBean.setEnd_time(js.optString("xb_price"));
					couBean.setSubhead(js.optString("await_goods"));
					couBean.setSurplus_num(js.optString("old_price"));
					listPro.add(couBean);

				}
				// On the first page the grid path always creates a new ImageAdapter, while the
				// list path reuses listAdapter if one exists. Both then raise Count so that later
				// pages only notify.
				if (Count == 1 && layoutMode == 1) {
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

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
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

								}

							});
					Count++;
				} else if (Count != 1 && layoutMode == 1) {
					adapter.notifyDataSetChanged();
				} else if (Count != 1 && layoutMode == 2) {
					listAdapter.notifyDataSetChanged();
				}
				// Both views end their refresh state, whichever one is visible.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			// Message 13 is an area choice as a JSONObject with countyid, circleid and the circle
			// display name.
			case 13:
				JSONObject js = (JSONObject) msg.obj;
				listPro.clear();
				System.out.println("我看看这有数据吗" + js.optString("countyid") + "----"
						+ js.optString("circleid"));
				ser.removeAllChild();
				// Limits the reload to the chosen county and circle. The sort attribute chosen
				// earlier is kept.
				city = "370100";
				countyid = js.optString("countyid");
				circleid = js.optString("circleid");
				ser.setAttrs(city, countyid, circleid, ordertype, "join_list", "cash");
				// Any reply posted to mHandler by this request can only be handled after this case
				// returns, so Count is already 1 when the first page arrives.
				ser.addMore();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				// The area label shows the chosen circle's name.
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(
						R.color.unknownColor));
				Count = 1;
				break;
			}
		}

	};

	// 设置下拉刷新和上拉加载的监听
	private void setReturn() {
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						Log.e("TAG", "onPullDownToRefresh");
						// Only the grid's pull-down updates the last-updated label, formatted as
						// an abbreviated date plus time.
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新显示的label
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The list is cleared and the adapters notified first, so the view empties
						// before the reload request goes out.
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
						// Count is reset after addMore; the reply is still handled later on the
						// handler's looper, so it sees Count == 1.
						Count = 1;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						Log.e("TAG", "onPullUpToRefresh");
						if (ser != null) {
							// No removeAllChild and no Count change here, so the next page appends
							// to listPro.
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

						// Same reload steps as the grid's pull-down, without the time label.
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

	// 按钮点击的监听器
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Handles the fragment's own buttons and also the sort-popup rows, which register this
		// fragment as their listener.
		switch (v.getId()) {
		case R.id.coupon_nearby_free_cash:
			showWindow(v);
			break;
		case R.id.coupon_geniusorder_free_cash:
			showGeniusOrderWindow(v);
			break;
		case R.id.classesupsett_free_cash:
			// Switching is refused with a toast while listPro is empty. Otherwise the target view
			// is shown, its adapter is created if needed and set, and the other mode's adapter
			// reference is dropped.
			if (layoutMode == 1) {
				if (listPro != null && listPro.size() != 0) {
					modeToggle.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					if (adapter != null) {
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);
					layoutMode = 2;
				} else {
					Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				if (listPro != null && listPro.size() != 0) {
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
					Toast.makeText(getActivity(), "还没有请求到数据",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		// This option reloads in the default order, keeping county and circle.
		case R.id.orderuseless:
			// The chosen row is highlighted and the other two are reset.
			changeBackGround(orderuseless, orderhigh, orderlow);
			sortLabel.setText("智能排序");
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			// Blank ordertype asks for the default order; county and circle from the last area
			// choice are sent unchanged.
			ordertype = "";
			ser.setAttrs(city, countyid, circleid, ordertype, "join_list", "cash");
			ser.addMore();
			// The popup closes after the reload request has been sent.
			orderhighWindow.dismiss();
			break;
		// Reloads sorted. listPro is cleared, the adapters are notified and Count is reset, all
		// before the request. setAttrs keeps county and circle.
		case R.id.orderhigh:
			changeBackGround(orderhigh, orderuseless, orderlow);
			sortLabel.setText("由高到低");
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			// "desc" is stored in ordertype, so later area choices reload with this sort as well.
			ordertype = "desc";
			ser.setAttrs(city, countyid, circleid, ordertype, "join_list", "cash");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.orderlow:
			sortLabel.setText("由低到高");
			changeBackGround(orderlow, orderhigh, orderuseless);
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			// Same steps as the descending case but with "asc".
			ordertype = "asc";
			ser.setAttrs(city, countyid, circleid, ordertype, "join_list", "cash");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		}
	}

	/**
	 * The first layout gets the light-gray highlight with unknownColor text, and the other two get
	 * white with black text. Each layout's first child must be a TextView, or the cast throws.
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

	private void inite() {
		// The cast requires the application object to be ShoppingMallActivities; the image loader
		// and display options are shared from it, not built here.
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity()
				.getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;

	}

	/**
	 * end must be a decimal count of seconds; it is multiplied by 1000 for Date's milliseconds.
	 * Non-numeric text throws NumberFormatException, which the adapters catch; format itself does
	 * not throw ParseException.
	 */
	private String getTime(String end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long endtime = new Long(end);
		return format.format(new Date(endtime.longValue() * 1000));
	}

	/**
	 * Grid-row adapter over listPro. getItem returns the position, not the bean, so callers must
	 * index listPro themselves.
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
			View view = convertView;
			ViewHolder holder;
			// View-holder pattern: lookups happen once per inflated row and are cached in the tag,
			// so recycled rows skip findViewById.
			if (convertView == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.cash_joingriditem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view
						.findViewById(R.id.imageCou_cash_join);
				holder.circle_name = (TextView) view
						.findViewById(R.id.circle_name01_cash_join);
				holder.shop_name = (TextView) view
						.findViewById(R.id.shop_name01_cash_join);
				holder.xibi = (ImageView) view.findViewById(R.id.cash_happy_join);
				holder.xibi2 = (ImageView) view.findViewById(R.id.cash_happyy_join);
				holder.discount = (TextView) view
						.findViewById(R.id.cash_discount_join);
				holder.discount2 = (TextView) view
						.findViewById(R.id.cash_discountt_join);
				holder.price = (TextView) view.findViewById(R.id.cash_price_join);
				holder.stop_time = (TextView) view
						.findViewById(R.id.cash_stoptime_join);
				holder.title = (TextView) view.findViewById(R.id.cash_join_title);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String imageUrl = "http://www.mall-images.example/upload/cash_join/large/";
			// The image address is a fixed prefix plus the bean's img value.
			mImageLoader.displayImage(
					imageUrl + listPro.get(position).getImg(), holder.image,
					options);
			// The circle name is wrapped in brackets, e.g. "East" shows as "[East]".
			holder.circle_name.setText("[" + listPro.get(position).getCiecle_name()
					+ "]");
			holder.shop_name.setText(listPro.get(position).getShop_name());

			holder.discount.setText(listPro.get(position).getStart_time()
					+ "喜币兑" + "￥" + listPro.get(position).getEnd_time());
			holder.discount2.setText(listPro.get(position).getSubhead() + "兑"
					+ "￥" + listPro.get(position).getSurplus_num());
			// The two icons are set on every bind, recycled rows included.
			holder.xibi.setBackgroundResource(R.drawable.xibi);
			holder.xibi2.setBackgroundResource(R.drawable.resist);
			holder.price.setText("￥" + listPro.get(position).getMoney());
			holder.title.setText(listPro.get(position).getTitle());
			try {
				// substring(0, 10) keeps the "yyyy-MM-dd" part of getTime's result.
				holder.stop_time.setText("截止日期:"
						+ getTime(listPro.get(position).getOut_time()).substring(
								0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			return view;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView circle_name;
			public TextView shop_name;
			public ImageView xibi;
			public ImageView xibi2;
			public TextView discount;
			public TextView discount2;
			public TextView price;
			public TextView stop_time;
			public TextView title;

		}
	}

	/**
	 * List-row adapter over the same listPro; it binds the same texts as the grid adapter but has
	 * no icon views.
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
			View view = convertView;
			ViewHolder holder;
			if (convertView == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.cash_joinlistitem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view
						.findViewById(R.id.imageCou_cash_joinn);
				holder.circle_name = (TextView) view
						.findViewById(R.id.circle_name01_cash_joinn);
				holder.shop_name = (TextView) view
						.findViewById(R.id.shop_name01_cashhh);
				holder.price = (TextView) view
						.findViewById(R.id.cash_price_joinn);
				holder.title = (TextView) view.findViewById(R.id.cash_title_joinn);
				holder.stoptime = (TextView) view
						.findViewById(R.id.cash_stoptimee_joinn);
				holder.discount = (TextView) view
						.findViewById(R.id.cash_discount_joinn);
				holder.discount2 = (TextView) view
						.findViewById(R.id.cash_discountt_joinn);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String imageUrl = "http://www.mall-images.example/upload/cash_join/large/";
			mImageLoader.displayImage(
					imageUrl + listPro.get(position).getImg(), holder.image,
					options);
			holder.circle_name.setText("[" + listPro.get(position).getCiecle_name()
					+ "]");
			holder.shop_name.setText(listPro.get(position).getShop_name());

			holder.discount.setText(listPro.get(position).getStart_time()
					+ "喜币兑" + "￥" + listPro.get(position).getEnd_time());
			holder.discount2.setText(listPro.get(position).getSubhead() + "兑"
					+ "￥" + listPro.get(position).getSurplus_num());

			holder.price.setText("￥" + listPro.get(position).getMoney());
			try {
				// Same deadline formatting as the grid rows; on a bad value the exception is
				// caught and the stop-time text is not set.
				holder.stoptime.setText("截止日期:"
						+ getTime(listPro.get(position).getOut_time()).substring(
								0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}

			holder.title.setText(listPro.get(position).getTitle());

			return view;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView circle_name;
			public TextView shop_name;
			public TextView price;
			public TextView title;
			public TextView stoptime;
			public TextView discount;
			public TextView discount2;

		}
	}

	/**
	 * The popup is built on the first call only. Its height is screen height minus the host's
	 * title height minus the coupon_nearby bar. For 1920 − 150 − 120 = 1650, each list gets 1650 /
	 * 3 * 2 = 1100, with integer division first.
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
			// The host activity must be Cash, or this cast throws.
			Cash host = (Cash) getActivity();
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
			// PostForCounty receives this fragment as the ClickPositonZero listener and mHandler,
			// the two routes by which area choices come back (click() and message 13).
			new PostForCounty(this, getActivity(), "370100", lv_group, lv_circle,
					popupWindow, mHandler);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Focus, outside touch and a background drawable are set on each show, so a tap outside
		// can dismiss the window.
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
			Cash host = (Cash) getActivity();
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
	 * Returns paging, layout, data and query fields to their starting values so that a view built
	 * again from this instance starts fresh.
	 */
	public void onDestroy() {
		Count = 1;
		layoutMode = 1; // a new view starts in grid mode
		listPro.clear();
		city = "";
		countyid = "";
		circleid = "";
		ordertype = "";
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
		ser.setAttrs(city, countyid, circleid, ordertype, "join_list", "cash");
		ser.addMore();
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
	}
}
