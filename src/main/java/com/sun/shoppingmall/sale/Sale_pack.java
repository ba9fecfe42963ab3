/*
 * Shows paged sale items as a grid or a list, narrowed by an area popup and ordered by a sort
 * popup. PostForSale gets its request values through setAttrs and is asked for a page with
 * addMore. Pages come back to mHandler as message 11 holding a JSONArray, which is parsed into
 * listPro, the one list both adapters read. An area pick arrives as message 13 and a whole-city
 * pick through click(). Those picks, the sort rows and pull-down each clear listPro, set Count to
 * 1 and call removeAllChild before asking for a fresh first page, while pull-up only asks for the
 * next page.
 */
package com.sun.shoppingmall.sale;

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
import com.sun.shoppingmall.tools.PostForCounty;
import com.sun.shoppingmall.tools.PostForSale;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Count == 1 means the next batch is the first since a reset: the handler then attaches an adapter
 * and moves Count past 1. Later batches only notify the adapter. layoutMode is 1 while the grid shows
 * and 2 while the list shows.
 */
@SuppressLint("NewApi")
public class Sale_pack extends Fragment implements View.OnClickListener, PostForCounty.ClickPositonZero {
	private int Count = 1;
	private int layoutMode = 1;

	/**
	 * Both views exist at once; only the one matching layoutMode is visible, and setReturn gives
	 * each its own pull listener.
	 */
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Read from the application object in inite() and used only inside the adapters' getView.
	 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	private ImageView modeToggle;

	/**
	 * Its height is subtracted when sizing both popups.
	 */
	private LinearLayout coupon_nearby;
	private LinearLayout coupon_geniusorder;
	private TextView sortLabel;
	private TextView areaLabel; // 全城
	private PopupWindow popupWindow;// 逛街附近的list popup
	/**
	 * view, lv_group and lv_circle are built on the first showWindow call and reused after, like
	 * popupWindow itself.
	 */
	private View view;
	private ListView lv_group;
	private ListView lv_circle;

	/**
	 * After a mode switch only the adapter of the shown view is kept and the other is set to null,
	 * which is why the reset paths check both for null.
	 */
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;

	private PopupWindow orderhighWindow;// 智能排序的list popup
	private View orderView;
	/**
	 * These rows exist only after showGeniusOrderWindow first runs, and their onClick cases are
	 * reachable only through that popup, so orderhighWindow is set by the time they dismiss it.
	 */
	private LinearLayout orderuseless;
	private LinearLayout orderhigh;
	private LinearLayout orderlow;

	/**
	 * Created once in onCreateView; loads go through setAttrs for the request values and addMore
	 * for the next page.
	 */
	private PostForSale saleService;

	/**
	 * Single data source for both adapters: appended by message 11 and cleared on each reset, so
	 * switching views needs no copy.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	// The area and the sort last asked for, so that each keeps the other.
	private String city = "";
	private String countyid = "";
	private String circleid = "";
	/**
	 * Empty for the default order, "desc" or "asc" from the sort popup.
	 */
	private String ordertype = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.sale_price, container, false);
		modeToggle = (ImageView) v.findViewById(R.id.classesupsett_free_sale);
		modeToggle.setOnClickListener(this);

		mPullRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.pull_refresh_grid_freeshop_sale);
		mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_listtt_freeshop_sale);
		// The list starts hidden because layoutMode starts at 1, the grid.
		mPullRefreshListView.setVisibility(View.GONE);
		mPullRefreshGridView.setBackgroundColor(getResources().getColor(R.color.bg_Black));
		coupon_nearby = (LinearLayout) v.findViewById(R.id.coupon_nearby_free_sale);
		coupon_geniusorder = (LinearLayout) v.findViewById(R.id.coupon_geniusorder_free_sale);
		sortLabel = (TextView) v.findViewById(R.id.geniussss_free_sale);
		areaLabel = (TextView) v.findViewById(R.id.sundashabi_sale);

		coupon_nearby.setOnClickListener(this);
		coupon_geniusorder.setOnClickListener(this);

		// It is handed both views and mHandler, the handler that takes item batches as message 11.
		saleService = new PostForSale(getActivity(), "8", mPullRefreshGridView, mPullRefreshListView, mHandler);
		// The first load uses empty area and sort values; the last two arguments are the same in
		// every setAttrs call here.
		saleService.setAttrs("", "", "", "", "pack_list", "sale");

		// Pull listeners are in place before the first page is asked for.
		setReturn();// 设置下拉刷新和上拉加载
		saleService.addMore();
		// The loader is only read in getView, which runs only once the handler has attached an
		// adapter, so setting it after addMore is early enough.
		inite();// 初始化图片加载器
		return v;
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 11 carries one page of items as a JSONArray; 13 carries an area pick as a JSONObject
			// with countyid, circleid and circle.
			switch (msg.what) {
			case 11: //显示商品
				{
					JSONArray array = (JSONArray) msg.obj;
					System.out.println("我是这里面的回调的数据" + array.toString());

					// optString gives an empty string for a missing key, so an item lacking, say,
					// shop_name is still added with that field empty.
					for (int i = 0; i < array.length(); i++) {
						CouponBean couBean = new CouponBean();
						JSONObject js = array.optJSONObject(i);

						couBean.setImg(js.optString("g_img"));
						couBean.setTitle(js.optString("g_title"));
						couBean.setOut_time(js.optString("end_time"));
						couBean.setId(js.optString("id"));
						couBean.setMoney(js.optString("market_price"));

						couBean.setCiecle_name(js.optString("ciecle_name"));
						couBean.setShop_name(js.optString("shop_name"));

						// Items are appended, so a pull-up page lands after those already shown;
						// only the reset paths clear the list.
						listPro.add(couBean);
					}

					// Example: after a reset in grid mode the first batch takes this branch,
					// attaches a new ImageAdapter and moves Count to 2; the next batch falls to
					// the grid notify branch.
					if (Count == 1 && layoutMode == 1) {
						adapter = new ImageAdapter();
						mPullRefreshGridView.setAdapter(adapter);
						mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							}
						});
						Count++;
					} else if (Count == 1 && layoutMode == 2) {
						// This branch reuses an existing listAdapter, while the grid branch builds
						// a new ImageAdapter each time.
						if (listAdapter == null) {
							listAdapter = new ImageListAdapter();
						}
						mPullRefreshListView.setAdapter(listAdapter);
						mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							}
						});
						Count++;
					} else if (Count != 1 && layoutMode == 1) {
						adapter.notifyDataSetChanged();
					} else if (Count != 1 && layoutMode == 2) {
						listAdapter.notifyDataSetChanged();
					}

					// Both views are told to finish so the refresh indicator stops whichever one
					// was pulled.
					mPullRefreshGridView.onRefreshComplete();
					mPullRefreshListView.onRefreshComplete();
				}
				break;
			case 13:
				{
					JSONObject js = (JSONObject) msg.obj;
					listPro.clear();
					System.out.println("我看看这有数据吗" + js.optString("countyid") + "----" + js.optString("circleid"));

					saleService.removeAllChild();
					// This reload passes the area ids taken from the message, the sort chosen
					// earlier and the same list name as the other reloads.
					city = "370100";
					countyid = js.optString("countyid");
					circleid = js.optString("circleid");
					saleService.setAttrs(city, countyid, circleid, ordertype, "pack_list", "sale");
					saleService.addMore();

					// Notified right after the clear so the shown view drops the old items while
					// the new page loads.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
					// The label shows the picked circle's name taken from the message.
					areaLabel.setText(js.optString("circle"));
					areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
					// Count is reset after addMore in the same call; a message posted to mHandler
					// is handled only after this call returns, so the next batch still sees Count
					// == 1 and re-attaches an adapter.
					Count = 1;
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Gives the grid and the list the same pull behaviour: pull-down drops everything and reloads
	 * a first page with the values already set, pull-up asks for one more page.
	 */
	private void setReturn() {
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// Only the grid's pull-down updates the last-updated label, to the current date
				// and time in abbreviated form.
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				listPro.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				if (saleService != null) {
					saleService.removeAllChild();
					saleService.addMore();
				}
				// With Count at 1 the next batch re-attaches an adapter instead of only notifying
				// it.
				Count = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				// Pull-up keeps listPro and Count, so the new batch is appended and the adapter
				// only notified.
				if (saleService != null) {
					saleService.addMore();
				}
			}
		});

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				listPro.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				if (saleService != null) {
					saleService.removeAllChild();
					saleService.addMore();
				}
				Count = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				if (saleService != null) {
					saleService.addMore();
				}
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Handles the mode toggle, the two popup openers and the three sort rows inside the sort
		// popup.
		switch (v.getId()) {
		// The default order is reloaded, keeping the area.
		case R.id.orderuseless:
			// The chosen row is passed first to be highlighted; the other two are reset.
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

			saleService.removeAllChild();
			ordertype = "";
			saleService.setAttrs(city, countyid, circleid, ordertype, "pack_list", "sale");
			saleService.addMore();
			// The popup closes only after the reload has been asked for.
			orderhighWindow.dismiss();
			break;
		case R.id.orderhigh:

			changeBackGround(orderhigh, orderuseless, orderlow);
			sortLabel.setText("由高到低");
			// Same reset order as an area change: clear, notify, set Count to 1, then request with
			// the new sort order and the area chosen earlier.
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;

			saleService.removeAllChild();
			ordertype = "desc";
			saleService.setAttrs(city, countyid, circleid, ordertype, "pack_list", "sale");
			saleService.addMore();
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

			saleService.removeAllChild();
			ordertype = "asc";
			saleService.setAttrs(city, countyid, circleid, ordertype, "pack_list", "sale");
			saleService.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.coupon_nearby_free_sale:
			showWindow(v);
			break;
		case R.id.coupon_geniusorder_free_sale:
			showGeniusOrderWindow(v);
			break;
		case R.id.classesupsett_free_sale:
			// The toggle refuses to switch while listPro is empty and shows a toast instead.
			if (layoutMode == 1) {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG).show();
				} else {
					modeToggle.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					// The adapter for the mode being entered is reused or created and attached
					// here, so later batches with Count past 1 notify an adapter that exists.
					if (listAdapter == null)
						listAdapter = new ImageListAdapter();
					if (adapter != null)
						adapter = null;
					mPullRefreshListView.setAdapter(listAdapter);
					layoutMode = 2;
				}
			} else {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG).show();
				} else {
					modeToggle.setImageResource(R.drawable.classeses);
					mPullRefreshGridView.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
					if (adapter == null)
						adapter = new ImageAdapter();
					if (listAdapter != null)
						listAdapter = null;
					mPullRefreshGridView.setAdapter(adapter);
					layoutMode = 1;
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Each LinearLayout's first child must be a TextView, as it is cast without a check. Example:
	 * changeBackGround(orderhigh, orderuseless, orderlow) shades orderhigh light gray with the
	 * highlight text colour and sets the other two to white with black text.
	 */
	private void changeBackGround(LinearLayout ll1, LinearLayout ll2, LinearLayout ll3) {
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

	// 图片加载器
	private void inite() {
		// The application object must be ShoppingMallActivities; the loader and its display
		// options are shared from there.
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity().getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}

	// 时间戳转换为日期
	private String getTime(String end) throws ParseException {
		// end is read as seconds since the epoch and times 1000 gives milliseconds, e.g.
		// "1500000000" becomes 1500000000000; the result is formatted in the device's default time
		// zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A non-numeric or empty end throws NumberFormatException, not ParseException; the
		// adapters catch both.
		Long endtime = new Long(end);
		return format.format(endtime * 1000L);
	}

	/**
	 * Grid adapter over listPro; it holds no data of its own, so each notify shows listPro as it
	 * is then.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listPro.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the CouponBean.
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
			// A recycled view already carries its ViewHolder as tag, so view lookups happen only
			// when a cell is inflated.
			if (convertView == null) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.sale_pricegriditem, parent,false);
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
			// The item's img value is appended to this base path to form the image address.
			String imageUrl = "http://www.shop-mall.example/upload/goods/large/";
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(), holder.image, options);

			holder.circle_name.setText("[" + listPro.get(position).getCiecle_name() + "]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			holder.price.setText("￥" + listPro.get(position).getMoney());
			holder.title.setText(listPro.get(position).getTitle());
			// If the end time cannot be read the exception is only printed, and the stop-time text
			// keeps whatever a recycled cell showed before.
			try {
				// 只显示日期部分 yyyy-MM-dd
				holder.stop_time.setText("截止日期:" + getTime(listPro.get(position).getOut_time()).substring(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			return view;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView circle_name; // 商圈名称
			public TextView title; // 商品名称
			public TextView price; // 商品价格
			public TextView stop_time; // 截至日期
			public TextView shop_name; // 店名
		}
	}

	/**
	 * Same data and binding as ImageAdapter, but with the list row layout and its own view ids.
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
				view = LayoutInflater.from(getActivity()).inflate(R.layout.sale_pricelistitem, parent,false);
				holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.imageCou_sale_pricee);
				holder.circle_name = (TextView) view.findViewById(R.id.circle_name01_sale_pricee);
				holder.shop_name = (TextView) view.findViewById(R.id.shop_name01_salee);
				holder.price = (TextView) view.findViewById(R.id.sale_price_pricee);
				holder.title = (TextView) view.findViewById(R.id.sale_title_pricee);
				holder.stoptime = (TextView) view.findViewById(R.id.sale_stoptimee_pricee);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String imageUrl = "http://www.shop-mall.example/upload/goods/large/";
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(), holder.image, options);

			holder.circle_name.setText("[" + listPro.get(position).getCiecle_name() + "]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			holder.price.setText("￥" + listPro.get(position).getMoney());
			try {
				// 只显示日期部分 yyyy-MM-dd
				holder.stoptime.setText("截止日期:" + getTime(listPro.get(position).getOut_time()).substring(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}

			holder.title.setText(listPro.get(position).getTitle());

			return view;
		}

		private class ViewHolder {
			public ImageView image;

			public TextView circle_name; // 商圈名称
			public TextView title; // 商品名称
			public TextView price; // 商品价格
			public TextView stoptime; // 截至日期
			public TextView shop_name; // 店名
		}
	}

	// 逛街附近的list
	private void showWindow(View parent) {
		// Builds the area popup on the first call only; later calls reuse it, so the heights below
		// are measured once.
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.grouplist, null);
			view.getBackground().setAlpha(150);

			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			
		// The host activity must be a Sale; the cast fails otherwise.
		Sale host = (Sale) getActivity();
        int titleHeight = host.getTitleHeight();
			
			// The popup fills the screen below the title and the filter bar. Example: 1000 - 100 -
			// 60 = 840.
			int actualHeight = windowManager.getDefaultDisplay().getHeight() - titleHeight - coupon_nearby.getHeight();

			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group.getLayoutParams();
			// Division comes first: 840 / 3 * 2 = 560, while 1000 gives 333 * 2 = 666, not 667.
			heightParams.height = actualHeight / 3 * 2;
			
			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle.getLayoutParams();
			circleHeightParams.height = actualHeight / 3 * 2;
			
			popupWindow = new PopupWindow(view, windowManager.getDefaultDisplay().getWidth(), actualHeight);
			
			// The PostForCounty object is not stored; it gets both lists, the popup, mHandler and
			// this fragment as its ClickPositonZero callback.
			new PostForCounty(this, getActivity(), "370100", lv_group, lv_circle, popupWindow, mHandler);

		}
		// Focus, outside touch and a background drawable are set on each show, and the popup drops
		// down under the tapped bar.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);

	}

	
	@SuppressLint("ResourceAsColor")
	private void showGeniusOrderWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		if (orderhighWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			orderView = layoutInflater.inflate(R.layout.groupgeniusorder, null);
			orderView.getBackground().setAlpha(150);
			orderuseless = (LinearLayout) orderView.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			// The default row starts highlighted, matching the empty ordertype.
			orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
			TextView defaultText = (TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));

			orderhigh = (LinearLayout) orderView.findViewById(R.id.orderhigh);
			orderhigh.getBackground().setAlpha(255);
			orderhigh.setOnClickListener(this);

			orderlow = (LinearLayout) orderView.findViewById(R.id.orderlow);
			orderlow.getBackground().setAlpha(255);
			orderlow.setOnClickListener(this);
			
			Sale host = (Sale) getActivity();
	        int titleHeight = host.getTitleHeight();
			
		    int actualHeight = windowManager.getDefaultDisplay().getHeight() - titleHeight - coupon_nearby.getHeight();

			orderhighWindow = new PopupWindow(orderView, windowManager.getDefaultDisplay().getWidth(), actualHeight);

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
		saleService.removeAllChild();
		city = "";
		countyid = "";
		circleid = "";
		saleService.setAttrs(city, countyid, circleid, ordertype, "pack_list", "sale");
		saleService.addMore();

		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
	}

}
