/*
 * Shows a paged set of rows (image, title, price, shop, circle name, end time) in a
 * pull-to-refresh grid or list, with two pop-ups that filter by area and change the sort order.
 * Each fetch goes through PostForTrys.addMore, and results come back to mHandler, which appends
 * them to listPro; both adapters read that one list. Every filter or sort change follows the same
 * order: clear listPro, notify the adapters, set Count to 1, call removeAllChild, pass the new
 * values to setAttrs, then call addMore. The fields city, countyid, circleid and ordertype hold
 * the current query, so changing the area keeps the sort and changing the sort keeps the area.
 * layoutMode says which of the two views is visible, and mHandler and the toggle button keep it in
 * step with the adapter that is attached.
 */
package com.sun.shoppingmall.trys;

import android.annotation.SuppressLint;
import android.app.Fragment;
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
import com.sun.shoppingmall.tools.PostForTrys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Trys_ever extends Fragment implements View.OnClickListener,
		PostForCounty.ClickPositonZero {
	/**
	 * The three sort rows (orderhigh, orderlow, orderuseless) stay null until
	 * showGeniusOrderWindow first inflates the sort pop-up, so the onClick cases that use them can
	 * only run after that.
	 */
	private LinearLayout coupon_nearby, coupon_geniusorder, orderhigh, orderlow,
			orderuseless;
	/**
	 * Each pop-up is inflated once, on its first show, and reused after that.
	 */
	private PopupWindow popupWindow, orderhighWindow;
	private View view, orderView;
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	private TextView sortLabel, areaLabel;
	/**
	 * Holds the rows shared by both adapters. Pages are appended to it, and it is cleared on every
	 * refresh, filter or sort change.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj holds a JSONArray of rows. Each row becomes one CouponBean appended to
			// listPro, so a second page adds to the first. Keys missing from a row become empty
			// strings through optString.
			case 11:
				JSONArray array = (JSONArray) msg.obj;
				System.out.println("我是这里面的回调的数据" + array.toString());
				for (int i = 0; i < array.length(); i++) {
					CouponBean couBean = new CouponBean();
					JSONObject js = array.optJSONObject(i);
					couBean.setImg(js.optString("img"));
					couBean.setTitle(js.optString("title"));
					couBean.setOut_time(js.optString("end_time"));
					couBean.setId(js.optString("id"));
					couBean.setMoney(js.optString("price"));
					couBean.setCiecle_name(js.optString("ciecle_name"));
					couBean.setShop_name(js.optString("shop_name"));
					// The JSON key number is stored with setEnd_time. The grid shows it as a
					// quantity limit and the list shows it after a deposit label.
					couBean.setEnd_time(js.optString("number"));
					listPro.add(couBean);
				}
				// Count == 1 marks the first page after a reset, so the adapter for the visible
				// layout (layoutMode 1 is the grid, 2 is the list) is attached here and Count moves
				// past 1; later pages only notify the adapter already attached.
				if (Count == 1 && layoutMode == 1) {
					// A new grid adapter is created on each first page. The list branch below
					// reuses an existing list adapter.
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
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
										AdapterView<?> parent, View view,
										int position, long id) {

								}

							});
					Count++;
				} else if (Count != 1 && layoutMode == 1) {
					adapter.notifyDataSetChanged();
				} else if (Count != 1 && layoutMode == 2) {
					listAdapter.notifyDataSetChanged();
				}
				// Both views are told the refresh has finished, whichever one started it, so
				// neither keeps its loading indicator showing.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			// msg.obj holds a JSONObject with countyid, circleid and the display name circle. The
			// area filter is replaced and the first page is fetched again.
			case 13:
				JSONObject js = (JSONObject) msg.obj;
				listPro.clear();// 清除数据
				System.out.println("我看看这有数据吗"
						+ js.optString("countyid") + "----"
						+ js.optString("circleid"));
				ser.removeAllChild();
				// The sort order chosen earlier is kept.
				city = "370100";
				countyid = js.optString("countyid");
				circleid = js.optString("circleid");
				ser.setAttrs(city, countyid, circleid, ordertype, "ever_list", "trys");
				ser.addMore();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(
						R.color.unknownColor));
				// Count is reset so that the next page runs the attach branch above, not just a
				// notify.
				Count = 1;
				break;
			}
		}
	};
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * A flag, not a running count: 1 means the next page is the first page after a reset, and 2
	 * means the adapter is already attached. It is only ever incremented once from 1.
	 */
	private int Count = 1;
	/**
	 * 1 means the grid is shown and 2 means the list is shown. onCreateView hides the list to
	 * match the starting value.
	 */
	private int layoutMode = 1;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private ListView lv_group, lv_circle;
	/**
	 * Does the fetching. setAttrs sets the query, removeAllChild is called before a fresh fetch,
	 * and each addMore asks for the next batch.
	 */
	private PostForTrys ser;
	private ImageView modeToggle;
	// The area and the sort last asked for, so that each keeps the other.
	private String city = "", countyid = "", circleid = "", ordertype = "";

	/**
	 * Inflates the layout, wires both pull-to-refresh views, sets up the fetcher with an empty
	 * area and sort, and asks for the first page. The image loader setup comes from the
	 * application object.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.trys_limit, container, false);
		modeToggle = (ImageView) v
				.findViewById(R.id.classesupsett_free_trys);
		modeToggle.setOnClickListener(this);
		mPullRefreshGridView = (PullToRefreshGridView) v
				.findViewById(R.id.pull_refresh_grid_freeshop_trys);
		mPullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_listtt_freeshop_trys);
		mPullRefreshListView.setVisibility(View.GONE);
		mPullRefreshGridView.setBackgroundColor(getResources().getColor(
				R.color.bg_Black));
		coupon_nearby = (LinearLayout) v
				.findViewById(R.id.coupon_nearby_free_trys);
		coupon_geniusorder = (LinearLayout) v
				.findViewById(R.id.coupon_geniusorder_free_trys);
		sortLabel = (TextView) v.findViewById(R.id.geniussss_free_trys);
		areaLabel = (TextView) v.findViewById(R.id.sundashabi_trys);
		coupon_nearby.setOnClickListener(this);
		coupon_geniusorder.setOnClickListener(this);
		// The fetcher gets both refresh views and mHandler, so its results reach the handler
		// above.
		ser = new PostForTrys(getActivity(), "8", mPullRefreshGridView,
				mPullRefreshListView, mHandler);
		ser.setAttrs("", "", "", "", "ever_list", "trys");
		setReturn();
		ser.addMore();
		inite();// 初始化图片加载器
		return v;

	}

	/**
	 * Gives each view the same reset on a pull-down: clear rows, notify adapters, restart the
	 * fetch and set Count to 1. A pull-up only appends the next batch. Only the grid's pull-down
	 * also updates the last-updated label.
	 */
	private void setReturn() {
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						// Formats the current time as an abbreviated date and time for the
						// last-updated label.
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
						Count = 1;
					}

					// Appends without clearing, so Count is not reset and the handler only
					// notifies the adapter.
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

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Handles the three sort rows in the sort pop-up, the two header buttons that open the
		// pop-ups, and the grid/list toggle.
		switch (v.getId()) {
		// The default order changes the highlight and label and fetches the rows again in their
		// default order, keeping the district and circle.
		case R.id.orderuseless:
			changeBackGround(orderuseless, orderhigh, orderlow);
			sortLabel.setText("智能排序");
			listPro.clear();// 清除数据
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			ordertype = "";
			ser.setAttrs(city, countyid, circleid, ordertype, "ever_list", "trys");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.orderhigh:
			// Sorting restarts from an empty list. The adapters are notified first so the views do
			// not draw stale rows, and Count = 1 lets the first new page reattach the adapter. The
			// fourth setAttrs argument carries the sort order; the district and circle are kept.
			changeBackGround(orderhigh, orderuseless, orderlow);
			sortLabel.setText("由高到低");
			listPro.clear();// 清除数据
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			ordertype = "desc";
			ser.setAttrs(city, countyid, circleid, ordertype, "ever_list", "trys");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		// Same reset as the other sort rows, but the sort value passed to setAttrs is asc.
		case R.id.orderlow:
			sortLabel.setText("由低到高");
			changeBackGround(orderlow, orderhigh, orderuseless);
			listPro.clear();// 清除数据
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			ordertype = "asc";
			ser.setAttrs(city, countyid, circleid, ordertype, "ever_list", "trys");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		// Opens the area pop-up below the tapped header.
		case R.id.coupon_nearby_free_trys:
			showWindow(v);
			break;
		case R.id.coupon_geniusorder_free_trys:
			showGeniusOrderWindow(v);
			break;
		// Switches between grid and list. It is refused while listPro is empty. The adapter for
		// the newly shown view is created if needed and attached, and the other adapter is set to
		// null, so only one adapter is ever notified after that.
		case R.id.classesupsett_free_trys:
			if (layoutMode == 1) {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG)
							.show();
					return;
				}
				modeToggle.setImageResource(R.drawable.classes);
				mPullRefreshGridView.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
				if (listAdapter == null) {
					listAdapter = new ImageListAdapter();
				}
				// With adapter set to null, later pages in list mode only touch listAdapter.
				// Switching back builds a new grid adapter on the same listPro.
				if (adapter != null) {
					adapter = null;
				}
				mPullRefreshListView.setAdapter(listAdapter);
				layoutMode = 2;
			} else {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG)
							.show();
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
		}
	}

	// 改变背景的响应事件
	private void changeBackGround(LinearLayout ll1, LinearLayout ll2,
			LinearLayout ll3) {
		// Marks ll1 as selected with a light gray background and colored text, and resets ll2 and
		// ll3 to a white background with black text. Each layout's first child must be a TextView.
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

	/**
	 * Takes the shared image loader and display options from the application object. Both adapters
	 * use them in getView, so this must happen before any row is drawn.
	 */
	private void inite() {
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity()
				.getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}

	/**
	 * Shows the area pop-up. On the first call it builds the two lists, sizes them, creates the
	 * window and hands the lists to PostForCounty together with this fragment and mHandler.
	 */
	private void showWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(getActivity().WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.grouplist, null);
			view.getBackground().setAlpha(150); // 0~255透明度值

			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			// The host activity must be a Trys; any other activity makes this cast throw.
			Trys host = (Trys) getActivity();
			int titleHeight = host.getTitleHeight();
			// The pop-up fills the screen below the title bar and the filter header. For example,
			// a 1920-pixel display, a 150-pixel title bar and a 100-pixel header give 1670.
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - coupon_nearby.getHeight();
			// 重新设置listview的高度
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group
					.getLayoutParams();
			// Integer division happens before the multiply: 1670 / 3 is 556, times 2 gives 1112
			// pixels for each list.
			heightParams.height = actualHeight / 3 * 2;
			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle
					.getLayoutParams();
			circleHeightParams.height = actualHeight / 3 * 2;
			popupWindow = new PopupWindow(view, windowManager
					.getDefaultDisplay().getWidth(), actualHeight);
			// 加入适配器
			new PostForCounty(this, getActivity(), "370100",
					lv_group, lv_circle, popupWindow, mHandler);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable plus focusable and outside-touchable lets a tap outside the
		// pop-up, or the back key, close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * Builds the sort pop-up once, the same way and at the same height as the area pop-up, and
	 * starts with the default order row highlighted.
	 */
	@SuppressLint("ResourceAsColor")
	private void showGeniusOrderWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(getActivity().WINDOW_SERVICE);
		if (orderhighWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			orderView = layoutInflater.inflate(R.layout.groupgeniusorder,
					null);
			orderView.getBackground().setAlpha(150); // 0~255透明度值
			// 默认选中智能排序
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
			Trys host = (Trys) getActivity();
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

	// 网格视图的适配器
	public class ImageAdapter extends BaseAdapter {
		/**
		 * Grid adapter: one cell per entry in listPro.
		 */
		@Override
		public int getCount() {
			return listPro.size();
		}

		/**
		 * Returns the position itself, not the bean. Callers read listPro directly.
		 */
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
			// Inflates a new cell only when there is no view to recycle. A recycled view already
			// carries its holder as its tag.
			if (convertView == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.trys_limitgriditem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view
						.findViewById(R.id.imageCou_trys_limit);
				holder.circle_name = (TextView) view
						.findViewById(R.id.circle_name01_trys_limit);
				holder.shop_name = (TextView) view
						.findViewById(R.id.shop_name01_trys_limit);
				holder.discount = (TextView) view
						.findViewById(R.id.trys_discount_limit);
				holder.price = (TextView) view
						.findViewById(R.id.trys_price_limit);
				holder.stop_time = (TextView) view
						.findViewById(R.id.trys_stoptime_limit);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The image address is this fixed base plus the row's img value.
			String imageUrl = "http://www.shop-images.example/upload/try_ever/large/";
			mImageLoader.displayImage(
					imageUrl + listPro.get(position).getImg(), holder.image,
					options);
			holder.circle_name.setText("["
					+ listPro.get(position).getCiecle_name() + "]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			holder.discount.setText("限量" + listPro.get(position).getEnd_time()
					+ "件");
			holder.price.setText("￥" + listPro.get(position).getMoney());
			// Shows only the first ten characters of the end time, so that value must be at least
			// ten characters long.
			holder.stop_time.setText(listPro.get(position).getOut_time()
					.substring(0, 10));
			return view;
		}

		private class ViewHolder {
			public TextView shop_name;
			public TextView circle_name;
			public TextView discount;
			public TextView price;
			public TextView stop_time;
			public ImageView image;
		}

	}

	// 列表视图的适配器
	public class ImageListAdapter extends BaseAdapter {
		/**
		 * List adapter: the same data source and recycling as the grid, with an extra title field.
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
			View view = convertView;
			ViewHolder holder;
			if (convertView == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.trys_limitlistitem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view
						.findViewById(R.id.imageCou_trys_limitt);
				holder.circle_name = (TextView) view
						.findViewById(R.id.circle_name01_trys_limitt);
				holder.shop_name = (TextView) view
						.findViewById(R.id.shop_name01_tryy);
				holder.price = (TextView) view
						.findViewById(R.id.trys_price_limitt);
				holder.title = (TextView) view
						.findViewById(R.id.trys_title_limitt);
				holder.stoptime = (TextView) view
						.findViewById(R.id.trys_stoptimee_limitt);
				holder.discount = (TextView) view
						.findViewById(R.id.trys_discount_limitt);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String imageUrl = "http://www.shop-images.example/upload/try_ever/large/";
			mImageLoader.displayImage(
					imageUrl + listPro.get(position).getImg(), holder.image,
					options);
			holder.circle_name.setText("["
					+ listPro.get(position).getCiecle_name() + "]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			// The value stored from the JSON key number is shown here after a deposit label.
			holder.discount.setText("押金:" + listPro.get(position).getEnd_time());
			holder.price.setText("￥" + listPro.get(position).getMoney());
			holder.stoptime.setText(listPro.get(position).getOut_time()
					.substring(0, 10));
			holder.title.setText(listPro.get(position).getTitle());
			return view;
		}

		private class ViewHolder {
			public TextView shop_name;
			public TextView circle_name;
			public TextView discount;
			public TextView price;
			public TextView stoptime;
			public TextView title;
			public ImageView image;
		}

	}

	/**
	 * Resets the paging flag, the mode, the rows and the query, so that a later onCreateView on
	 * this instance starts with an empty grid and no filter.
	 */
	@Override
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

	/**
	 * The ClickPositonZero callback: it clears city, district and circle, keeps the current sort,
	 * fetches from the first page, and shows the whole-city label.
	 */
	@Override
	public void click() {
		listPro.clear();// 清除数据
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		Count = 1;
		// Same reset order as the sort cases, but city is set to empty, while the area message in
		// mHandler sets a fixed city value.
		ser.removeAllChild();
		city = "";
		countyid = "";
		circleid = "";
		ser.setAttrs(city, countyid, circleid, ordertype, "ever_list", "trys");
		ser.addMore();
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
	}
}
