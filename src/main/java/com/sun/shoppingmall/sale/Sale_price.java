/*
 * Shows sale goods ordered by price in a pull-to-refresh grid or list, with one popup to filter by
 * area and one to choose a price order. PostForSale is configured through setAttrs and asked for
 * each page with addMore. mHandler receives the results: message 11 appends CouponBean items to
 * listPro, the single list both adapters read, and message 13 carries an area's county id, circle
 * id and name. Every reset clears listPro, notifies whichever adapters exist, calls removeAllChild
 * and addMore on PostForSale, and sets Count back to 1. Count then decides whether the next batch
 * installs a fresh adapter or only refreshes the current one.
 */
package com.sun.shoppingmall.sale;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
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
import com.sun.shoppingmall.tools.PostForSale;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ClickPositonZero so that the PostForCounty built in showWindow can call click(). Both
 * popups cast the host activity to Sale, so this fragment must be hosted by Sale.
 */
@SuppressLint("NewApi")
public class Sale_price extends Fragment implements View.OnClickListener,PostForCounty.ClickPositonZero {
	/**
	 * 全局声明
	 */
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * The grid and the list show the same listPro, and only one of them is visible at a time, as
	 * chosen by layoutMode.
	 */
	private PullToRefreshListView mPullRefreshListView;
	private View view;
	/**
	 * The inflated contents of the area popup (view) and of the sort popup (orderView); each is
	 * built once, the first time its popup is shown.
	 */
	private View orderView;
	/**
	 * These two lists are handed to PostForCounty in showWindow; this class only sizes them.
	 */
	private ListView lv_group;
	private ListView lv_circle;
	/**
	 * Switching layouts sets the adapter of the hidden view to null, so usually only the adapter
	 * of the visible view exists.
	 */
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	/**
	 * Created lazily on the first show and then reused, so their sizes are computed only once.
	 */
	private PopupWindow popupWindow;
	private PopupWindow orderhighWindow;
	private LinearLayout coupon_nearby;
	private LinearLayout coupon_geniusorder;
	/**
	 * These three stay null until the sort popup is first shown; their onClick cases can only fire
	 * after that.
	 */
	private LinearLayout orderhigh;
	private LinearLayout orderlow;
	private LinearLayout orderuseless;
	private ImageView modeToggle;
	private TextView sortLabel;
	private TextView areaLabel;
	/**
	 * 计数
	 */
	private int Count = 1;
	/**
	 * Count is 1 when the next message 11 is the first batch after a reset. The handler then sets
	 * it to 2, and later batches only notify the adapter.
	 */
	private int layoutMode = 1; //默认是网格布局           2:列表布局
	// The area and the sort last asked for, so that each keeps the other.
	private String city = "";
	/**
	 * Stay empty for the whole city. Message 13 fills them, and click() empties them again.
	 */
	private String countyid = "";
	private String circleid = "";
	/**
	 * Empty, "desc" or "asc"; it is passed to every setAttrs call, so a later area change keeps
	 * the chosen order.
	 */
	private String ordertype = "";

	/**
	 * 加载图片
	 */
	private ImageLoader mImageLoader;
	/**
	 * Filled by inite from the application object; the adapters' getView needs both values to load
	 * images.
	 */
	private DisplayImageOptions options;
	/**
	 * 自定义加载方法
	 */
	private PostForSale ser;
	/**
	 * 临时集合存放数据
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();

	/**
	 * Wiring order: find the views, build PostForSale with both refresh views and mHandler, set
	 * empty area and sort filters, register the pull listeners, request the first page, then fetch
	 * the image loader.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.sale_price, container, false);
		modeToggle = (ImageView) v
				.findViewById(R.id.classesupsett_free_sale);
		modeToggle.setOnClickListener(this);
		mPullRefreshGridView = (PullToRefreshGridView) v
				.findViewById(R.id.pull_refresh_grid_freeshop_sale);
		mPullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_listtt_freeshop_sale);
		// The grid is the default layout (layoutMode 1), so the list starts hidden.
		mPullRefreshListView.setVisibility(View.GONE);
		// Because the list starts hidden and layoutMode starts at 1, the first batch arrives in
		// grid mode.
		mPullRefreshGridView.setBackgroundColor(getResources().getColor(R.color.bg_Black));
		coupon_nearby = (LinearLayout) v
				.findViewById(R.id.coupon_nearby_free_sale);
		coupon_geniusorder = (LinearLayout) v
				.findViewById(R.id.coupon_geniusorder_free_sale);
		sortLabel = (TextView) v.findViewById(R.id.geniussss_free_sale);
		areaLabel = (TextView) v.findViewById(R.id.sundashabi_sale);
		coupon_nearby.setOnClickListener(this);
		coupon_geniusorder.setOnClickListener(this);

		// mHandler is the route by which PostForSale's results reach this fragment.
		ser = new PostForSale(getActivity(), "8", mPullRefreshGridView,
				mPullRefreshListView, mHandler);
		ser.setAttrs("", "", "", "", "price_list", "sale"); // 获取商品列表
		setReturn();
		ser.addMore();
		inite();
		return v;
	}

	/**
	 * On either view, pulling down restarts from page one with the current filters, and pulling up
	 * asks for the next page.
	 */
	private void setReturn() {
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						// Formats the current time as an abbreviated date and time for the "last
						// updated" label of the grid header.
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// 清理数据
						listPro.clear();
						// Notifying right after the clear keeps each adapter's count in step with
						// the now-empty listPro until new data arrives.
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
						// With Count back at 1, the next message 11 installs a new adapter and
						// item click listener for the current layout.
						Count =1;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Count stays above 1 here, so the handler only appends the page and
						// notifies the existing adapter.
						Log.e("TAG", "onPullUpToRefresh");
						if (ser != null) {
							ser.addMore();
						}
					}

				});
		// Mirrors the grid's listeners but does not update the last-updated label.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// 清理数据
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
				Count=1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				if (ser != null) {
					ser.addMore();
				}
			}
			
		});
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		// Handles three kinds of click: the sort options inside the sort popup, the two bar
		// buttons that open the popups, and the grid/list toggle.
		switch (v.getId()) {
		case R.id.orderuseless:
			// The default sort reloads the data in its default order, keeping the area.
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
			// removeAllChild runs before setAttrs and addMore, so the new request starts from the
			// new sort with the area kept in city, countyid and circleid.
			ser.removeAllChild();
			ordertype = "";
			ser.setAttrs(city, countyid, circleid, ordertype, "price_list", "sale");
			ser.addMore();
			// Dismisses the popup only after the reload has been requested.
			orderhighWindow.dismiss();
			break; // 默认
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
			// The fourth setAttrs argument carries the sort order: empty for the default, "desc"
			// here, "asc" for low to high. The area chosen earlier is kept.
			ordertype = "desc";
			ser.setAttrs(city, countyid, circleid, ordertype, "price_list", "sale");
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
			ordertype = "asc";
			ser.setAttrs(city, countyid, circleid, ordertype, "price_list", "sale");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.coupon_nearby_free_sale:
			showWindow(v);
			break;
		case R.id.coupon_geniusorder_free_sale:
			showGeniusOrderWindow(v);
			break;
		case R.id.classesupsett_free_sale:
			// The toggle does nothing but show a toast while listPro is empty, so a switch never
			// shows an empty view with a missing adapter.
			if (layoutMode == 1) {
				if (listPro != null && listPro.size() != 0) {
					modeToggle.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					// Dropping the grid adapter means that later pages in list mode refresh only
					// listAdapter, as the handler's Count != 1 branch expects.
					if (adapter != null) {
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);
					// A row tapped right after the toggle opens its item as in the grid.
					mPullRefreshListView.setOnItemClickListener(mPullRefreshGridView.getRefreshableView().getOnItemClickListener());
					// From now on, message 11 treats this fragment as being in list mode.
					layoutMode = 2;
				} else {
					Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG).show();
				}
			} else {
				if (listPro != null && listPro.size() != 0) {
					modeToggle.setImageResource(R.drawable.classeses);
					mPullRefreshGridView.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
					// The grid keeps the item click listener it got when its adapter was first
					// installed, so only the adapter needs to be set again.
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
		default:
			break;
		}
	}

	/**
	 * Highlights ll1 with a light gray background and the accent text color, and resets ll2 and
	 * ll3 to white with black text. The first child of each layout must be a TextView, or the cast
	 * fails.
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
	// 线程中数据处理

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// The Handler is built without a looper argument, so it runs on the looper of the thread
		// that creates the fragment. Message 11 brings a page of goods, and message 13 brings an
		// area choice.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				// Each array element becomes one CouponBean appended to listPro; earlier items are
				// kept until a reset clears them.
				JSONArray array = (JSONArray) msg.obj;
				System.out.println("我是这里面的回调的数据"+array.toString());
				for (int i = 0; i < array.length(); i++) {
					CouponBean couBean = new CouponBean();
					JSONObject js = array.optJSONObject(i);
					couBean.setImg(js.optString("g_img"));
					couBean.setTitle(js.optString("g_title"));
					// end_time is stored as out_time and later shown as a date, while market_price
					// is stored as end_time and shown as the market price.
					couBean.setOut_time(js.optString("end_time"));
					couBean.setId(js.optString("id"));
					couBean.setMoney(js.optString("price"));
					couBean.setCiecle_name(js.optString("ciecle_name"));
					couBean.setShop_name(js.optString("shop_name"));
					couBean.setEnd_time(js.optString("market_price"));
					couBean.setGoods_id(js.optString("goods_id"));
					couBean.setShop_id(js.optString("shop_id"));

					listPro.add(couBean);
				}
				// On the first batch after a reset, a new grid adapter is created. Its click
				// listener reads listPro at the tapped position, so a row maps to the item that is
				// currently in that slot.
				if (Count == 1 && layoutMode == 1) {
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {//跳转到价格评论界面
									// Sends every displayed field of the item to PriceDetails,
									// with the ids of the item, the goods and the shop.
									Intent intent = new Intent(getActivity(), PriceDetails.class);
									intent.putExtra("img", listPro.get(position).getImg());
									intent.putExtra("price", listPro.get(position).getMoney());
									intent.putExtra("market_price", listPro.get(position).getEnd_time());
									intent.putExtra("shop", listPro.get(position).getShop_name());
									intent.putExtra("circle", listPro.get(position).getCiecle_name());
									intent.putExtra("id", listPro.get(position).getId());
									intent.putExtra("goods_id", listPro.get(position).getGoods_id());
									intent.putExtra("shop_id", listPro.get(position).getShop_id());
									intent.putExtra("title", listPro.get(position).getTitle());
									startActivity(intent);
								}
							});
					Count = Count + 1;
				} else if (Count == 1 && layoutMode == 2) { // 列表布局
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					mPullRefreshListView.setAdapter(listAdapter);
					mPullRefreshListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {// 跳转到价格评论界面
									Intent intent = new Intent(getActivity(),
											PriceDetails.class);
									intent.putExtra("img", listPro.get(position)
											.getImg());
									intent.putExtra("price", listPro.get(position)
											.getMoney());
									intent.putExtra("market_price", listPro.get(position)
											.getEnd_time());
									intent.putExtra("shop", listPro.get(position)
											.getShop_name());
									intent.putExtra("circle", listPro.get(position)
											.getCiecle_name());
									intent.putExtra("id", listPro.get(position)
											.getId());
									intent.putExtra("goods_id", listPro.get(position)
											.getGoods_id());
									intent.putExtra("shop_id", listPro.get(position)
											.getShop_id());
									intent.putExtra("title", listPro.get(position)
											.getTitle());
									startActivity(intent);
								}

							});
					Count = Count + 1;
				} else if (Count != 1 && layoutMode == 1) {
					adapter.notifyDataSetChanged();
				} else if (Count != 1 && layoutMode == 2) {
					listAdapter.notifyDataSetChanged();
				}
				// Both views are told that refreshing is finished, whichever one started the
				// request, so neither keeps its loading indicator.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			case 13:
				// The object carries countyid, circleid and the display name circle. The area
				// filter is replaced and the current ordertype is kept.
				JSONObject js = (JSONObject) msg.obj;
				listPro.clear();
				System.out.println("我看看这有数据吗"+js.optString("countyid")+"----"+js.optString("circleid"));
				ser.removeAllChild();
				// The city code is the same one that showWindow passes to PostForCounty.
				city = "370100";
				countyid = js.optString("countyid");
				circleid = js.optString("circleid");
				ser.setAttrs(city, countyid, circleid, ordertype, "price_list", "sale");
				ser.addMore();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if(listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
				// Count is reset after addMore has been called, so the batch handled next by
				// message 11 still installs a fresh adapter.
				Count = 1;
				break;
			}
		}
	};

	/**
	 * The application context must be a ShoppingMallActivities, or the cast fails.
	 */
	private void inite() {
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity()
				.getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}

	// end为秒级时间戳
	private String getTime(String end) throws ParseException {
        // Takes end as whole seconds, multiplies by 1000 for milliseconds and formats in the
        // default time zone; for example "90" becomes 90000 ms. A null or non-numeric string
        // throws NumberFormatException from the Long constructor.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     Long endtime = new Long(end);
		return format.format(endtime*1000);
		}
	/**
	 * Builds the area popup on first use and shows it below the clicked bar button.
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
			// The usable height is the screen height minus the host's title bar and this
			// fragment's filter bar.
			Sale host=(Sale) getActivity();
			int titleHeight=host.getTitleHeight();
			int actualHeight=windowManager.getDefaultDisplay().getHeight()-titleHeight-coupon_nearby.getHeight();
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group
					.getLayoutParams();
			// Integer division runs before the multiplication: a usable height of 1650 gives each
			// list 550 * 2 = 1100, and 1000 gives 333 * 2 = 666.
			heightParams.height = actualHeight / 3 * 2;
			heightParams = (LinearLayout.LayoutParams) lv_circle.getLayoutParams();
			heightParams.height = actualHeight / 3 * 2;
			popupWindow = new PopupWindow(view,

					windowManager.getDefaultDisplay().getWidth(),

					actualHeight);
			
			 // Built once with this fragment as its ClickPositonZero callback, the two lists, the
			 // popup and mHandler; the instance is not kept in a field.
			 new PostForCounty(this,getActivity(), "370100", lv_group, lv_circle,popupWindow,mHandler);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The background drawable, together with the focusable and outside-touchable settings,
		// lets a touch outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);

	}

	// 智能排序的popupwindow
		@SuppressLint("ResourceAsColor")
		private void showGeniusOrderWindow(View parent) {
			// Builds the sort popup on first use and shows it below the sort button; the default
			// option starts highlighted.
			WindowManager windowManager = (WindowManager) getActivity()
					.getSystemService(Context.WINDOW_SERVICE);
			if (orderhighWindow == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				orderView = layoutInflater.inflate(R.layout.groupgeniusorder, null);
				orderView.getBackground().setAlpha(150);
				orderuseless = (LinearLayout) orderView
						.findViewById(R.id.orderuseless);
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
				Sale host=(Sale) getActivity();
				int titleHeight=host.getTitleHeight();
				// Same height as the area popup, but the sort popup takes all of it.
				int actualHeight=windowManager.getDefaultDisplay().getHeight()-titleHeight-coupon_nearby.getHeight();
				orderhighWindow = new PopupWindow(orderView,

						windowManager.getDefaultDisplay().getWidth(),
						actualHeight);
			}
			orderhighWindow.setFocusable(true);
			orderhighWindow.setOutsideTouchable(true);
			orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
			orderhighWindow.showAsDropDown(parent, 0, 0);

		}
			//列表显示适配器

			public class ImageListAdapter extends BaseAdapter {

				/**
				 * Row adapter for the list layout. It reads listPro directly, so any change to
				 * listPro needs notifyDataSetChanged.
				 */
				@Override
				public int getCount() {
					return listPro.size();
				}

				@Override
				public Object getItem(int position) {
					// Returns the position, not the bean; the click listeners look items up in
					// listPro themselves.
					return position;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(final int position, View convertView,
						final ViewGroup parent) {
					View view = convertView;
					ViewHolder holder = null;
					// A new row builds a ViewHolder and stores it as the tag; a recycled row
					// reuses its holder, so every field must be set again below.
					if (convertView == null) {

						view = LayoutInflater.from(getActivity()).inflate(
								R.layout.sale_pricelistitem, parent, false);
						holder = new ViewHolder();
						holder.image = (ImageView) view.findViewById(R.id.imageCou_sale_pricee);
						holder.circle_name = (TextView) view.findViewById(R.id.circle_name01_sale_pricee);
						holder.shop_name = (TextView) view.findViewById(R.id.shop_name01_salee);
						holder.price = (TextView) view.findViewById(R.id.sale_price_pricee);
						holder.title = (TextView) view.findViewById(R.id.sale_title_pricee);
						holder.stoptime = (TextView) view.findViewById(R.id.sale_stoptimee_pricee);
						holder.discount = (TextView) view.findViewById(R.id.sale_discount_pricee);
						view.setTag(holder);
					} else {
						holder = (ViewHolder) view.getTag();
					}
          String imageUrl="http://www.mall-images.example/upload/goods/large/";
					// The image address is a fixed upload prefix followed by the item's img value.
					mImageLoader.displayImage(imageUrl+(listPro
							.get(position).getImg()), holder.image, options);
					holder.circle_name.setText("["+(listPro.get(position)
							.getCiecle_name())+"]");
					holder.shop_name.setText(listPro.get(position)
							.getShop_name());
					// The market-price text reads end_time, which holds market_price from message
					// 11.
					holder.discount.setText("市场价:"+(listPro.get(position)
							.getEnd_time()));
					holder.price.setText("￥"+(listPro.get(position)
							.getMoney()));
					try {
						// An end time that does not parse leaves the date blank; the date text is
						// the first 10 characters of the formatted time.
						holder.stoptime.setText("截止日期:"+getTime(listPro.get(position)
								.getOut_time()).substring(0, 10));
					} catch (ParseException | NumberFormatException e) {
						e.printStackTrace();
					} 
					// 设信息
					holder.title.setText(listPro.get(position).getTitle());
					return view;
				}

				private class ViewHolder {
					public ImageView image;
					public TextView price;
					public TextView discount;
					public TextView shop_name;
					public TextView circle_name;
					public TextView stoptime;
					public TextView title;
				}
			
	}
	// 适配器

	public class ImageAdapter extends BaseAdapter {

		/**
		 * Cell adapter for the grid layout. It works like the list adapter with a different cell
		 * layout, and it shows no market price.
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

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			if (convertView == null) {

				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.sale_pricegriditem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.imageCou_sale_price);
				holder.circle_name = (TextView) view.findViewById(R.id.circle_name01_sale_price);
				holder.shop_name = (TextView) view.findViewById(R.id.shop_name01_sale_price);
				holder.price = (TextView) view.findViewById(R.id.sale_price_price);
				holder.stop_time = (TextView) view.findViewById(R.id.sale_stoptime_price);
				holder.title = (TextView) view.findViewById(R.id.sale_title_price);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
             String imageUrl="http://www.mall-images.example/upload/goods/large/";
			mImageLoader.displayImage(imageUrl+(listPro
					.get(position).getImg()), holder.image, options);
			holder.circle_name.setText("["+(listPro.get(position)
					.getCiecle_name())+"]");
			holder.shop_name.setText(listPro.get(position)
					.getShop_name());
			holder.title.setText(listPro.get(position).getTitle());
			holder.price.setText("￥"+(listPro.get(position)
					.getMoney()));
			try {
				// A well-formed end time gives "yyyy-MM-dd HH:mm:ss", whose first 10 characters
				// are the date. An unparseable value is logged, and the cell keeps whatever text
				// it last had.
				holder.stop_time.setText("截止日期:"+getTime(listPro.get(position).getOut_time()).substring(0,10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}

			return view;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView price;
			public TextView discount;
			public TextView shop_name;
			public TextView stop_time;
			public TextView circle_name;
			public TextView title;
		}

	}
	@Override
	public void onDestroy() {
		// Resets the paging, layout and filter state, so a view created later starts again from
		// page one in grid mode with no area and the default sort.
		Count =1;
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
		ser.setAttrs(city, countyid, circleid, ordertype, "price_list", "sale");
		ser.addMore();
		// The area label shows the whole-city text instead of a circle name.
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
		
	}

}
