/*
 * Shows coupons page by page in either a grid or a list, filtered by an area picked in one
 * drop-down popup and ordered by a sort picked in another. PostForSertificate is set up with the
 * filter through setAttrs and asked for pages through addMore. Each reply comes back to mHandler
 * as message 11 holding a JSONArray, whose items are appended to listPro, the one list both
 * adapters read. Every filter or sort change repeats one reset order: clear listPro, notify any
 * adapter, set Count to 1, call removeAllChild on ser, setAttrs, then addMore.
 */
package com.sun.shoppingmall.coupon;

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
import com.sun.shoppingmall.tools.PostForSertificate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for clicks on the mode toggle, both popup triggers and the three sort rows;
 * PostForCounty, which receives this fragment, calls back click() through ClickPositonZero.
 */
@SuppressLint("NewApi") public class Certificate01 extends Fragment implements View.OnClickListener,PostForCounty.ClickPositonZero{

	/**
	 * Switches between grid and list mode; onClick swaps its icon to show the mode not currently
	 * shown.
	 */
	private ImageView modeToggle;

	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;// 声明PullToRefreshListView
	/**
	 * After a mode toggle only one of adapter and listAdapter is non-null; each is created lazily.
	 */
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	private LinearLayout coupon_nearby, coupon_geniusorder,orderuseless,orderhigh,orderlow;
	/**
	 * Both popups are built on their first show and reused afterwards, so their sizes are computed
	 * once.
	 */
	private PopupWindow popupWindow,orderhighWindow;
	private ListView lv_group,lv_circle;
	private View view,orderView;
	
	private PostForSertificate ser;
	/**
	 * Count is 1 until the first reply after a reset binds an adapter, then stays 2; it is not a
	 * page number, since it is only incremented while it equals 1.
	 */
	private int Count = 1;
	private int layoutMode = 1;// 1显示grid 2 显示 list
	/**
	 * The area and the sort last asked for. A sort keeps the area and an area keeps the sort.
	 */
	private String countyid = "", circleid = "", ordertype = "";
	/**
	 * Filled only by message 11 and emptied by every reset; both adapters take their size and rows
	 * from it.
	 */
	private List<CouponBean> listPro=new ArrayList<CouponBean>();
	private TextView sortLabel;
	private TextView areaLabel;

	/************** 加载图片 ********************/
	private ImageLoader mImageLoader;

	private DisplayImageOptions options;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.certificate01, container, false);
		modeToggle = (ImageView) v.findViewById(R.id.classesupsett);
		modeToggle.setOnClickListener(this);
		mPullRefreshGridView = (PullToRefreshGridView) v
				.findViewById(R.id.pull_refresh_grid);
		mPullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_listtt);
		// The fragment starts in grid mode to match layoutMode = 1.
		mPullRefreshListView.setVisibility(View.GONE);

		mPullRefreshGridView.setBackgroundColor(getResources().getColor(R.color.bg_Black));
		coupon_nearby = (LinearLayout) v.findViewById(R.id.coupon_nearby);
		coupon_geniusorder = (LinearLayout) v
				.findViewById(R.id.coupon_geniusorder);
		sortLabel = (TextView) v.findViewById(R.id.geniussss);
		areaLabel = (TextView) v.findViewById(R.id.tv1ssssbb);
		coupon_nearby.setOnClickListener(this);
		coupon_geniusorder.setOnClickListener(this);

		// ser gets both pull views and mHandler, so loaded pages return through mHandler rather
		// than as a return value.
		ser = new PostForSertificate(getActivity(), "6", mPullRefreshGridView,
				mPullRefreshListView, mHandler);
		// Starts with no area and no sort, matching the empty countyid, circleid and ordertype
		// fields; Count is 1, so the first reply binds the grid adapter.
		ser.setAttrs("370100", "", "", "");
		ser.addMore();
		setReturn();
		// Supplies mImageLoader and options, which both adapters' getView use for each coupon
		// image.
		inite();
		return v;
	}

	
	
	
	/**
	 * Pull-down restarts from the first page and pull-up fetches the next one; neither calls
	 * setAttrs, so the current area and sort are not changed.
	 */
	private void setReturn() {
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						// Clearing and notifying first leaves the view with zero rows instead of
						// positions into items that are gone.
						listPro.clear();
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
						if (listAdapter!=null) {
							listAdapter.notifyDataSetChanged();
						}
						ser.removeAllChild();
						ser.addMore();
						// Back to 1 so the next reply binds a fresh adapter instead of only
						// notifying.
						Count = 1;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						// Only appends; Count stays 2, so the reply just notifies the bound
						// adapter.
						ser.addMore();

					}
				});
		// Same reset and append steps as the grid, without updating the last-updated label.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						listPro.clear();
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
						if (listAdapter!=null) {
							listAdapter.notifyDataSetChanged();
						}
						ser.removeAllChild();
						ser.addMore();
						Count=1;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						ser.addMore();
					}
				});
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.coupon_nearby:

			showWindow(v);
			break;
		case R.id.coupon_geniusorder:
			showGeniusOrderWindow(v);
			break;
		case R.id.classesupsett:
			// Leaving grid mode needs data; with an empty listPro the toast shows and layoutMode
			// stays 1.
			if (layoutMode == 1) {
				if (listPro==null||listPro.size()==0) {
					Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG).show();
					return;
				}
				modeToggle.setImageResource(R.drawable.classes);
				mPullRefreshGridView.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
				if (listAdapter == null) {
					listAdapter = new ImageListAdapter();
				}
				// Only the adapter of the visible mode is kept, so later pages notify the one that
				// layoutMode selects.
				if (adapter != null) {
					adapter = null;
				}

				// The list's item click listener is attached on each switch, while the grid's is
				// attached when message 11 binds its adapter.
				mPullRefreshListView.setAdapter(listAdapter);
				mPullRefreshListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(final AdapterView<?> parent,
									final View view, final int position,
									final long id) {
								Intent intent = new Intent(getActivity(),
										CouponDetails.class);
								// Position indexes listPro directly, so the detail screen gets the
								// id, circle name and shop name of that coupon.
								intent.putExtra("couponid", listPro.get(position)
										.getId());
								intent.putExtra("circlename", listPro.get(position).getCiecle_name());
								intent.putExtra("shopname", listPro.get(position).getShop_name());
								getActivity().startActivity(intent);
							}
						});
				
				layoutMode = 2;
			} else {
				if (listPro==null||listPro.size()==0) {
					Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG).show();
					return;
				}
				// The grid's item click listener set earlier stays on the view, so only the
				// adapter is set here.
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
		// Default sort: the default row gets the highlight, the other two rows go back to black on
		// white, and ordertype becomes empty.
		case R.id.orderuseless:
			sortLabel.setText("智能排序");
			TextView highTextOnDefault=(TextView) orderhigh.getChildAt(0);
			highTextOnDefault.setTextColor(Color.BLACK);
			orderhigh.setBackgroundColor(getResources().getColor(R.color.bg_White));
			
			TextView lowTextOnDefault=(TextView) orderlow.getChildAt(0);
			lowTextOnDefault.setTextColor(Color.BLACK);
			orderlow.setBackgroundColor(getResources().getColor(R.color.bg_White));
			
			TextView defaultText=(TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));		
			orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
			listPro.clear();
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter!=null) {
				listAdapter.notifyDataSetChanged();
			}
			Count=1;
			ser.removeAllChild();
			ordertype = "";
			// countyid and circleid are passed again so a sort change keeps the chosen area.
			ser.setAttrs("370100", countyid, circleid, ordertype);
			ser.addMore();
			// These rows live inside orderhighWindow, so the window exists whenever this case
			// runs.
			orderhighWindow.dismiss();
			break;
		case R.id.orderhigh:
			// v is the clicked row; each sort row keeps its label TextView as child 0, which the
			// casts in all three cases rely on.
			TextView highText=(TextView) ((LinearLayout)v).getChildAt(0);
			
			highText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
			sortLabel.setText("由高到低");
			sortLabel.setTextColor(getResources().getColor(R.color.unknownColor));
			TextView defaultTextOnHigh=(TextView) orderuseless.getChildAt(0);
			defaultTextOnHigh.setTextColor(Color.BLACK);
			orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_White));
			
			TextView lowTextOnHigh=(TextView) orderlow.getChildAt(0);
			lowTextOnHigh.setTextColor(Color.BLACK);
			orderlow.setBackgroundColor(getResources().getColor(R.color.bg_White));
			
			listPro.clear();
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter!=null) {
				listAdapter.notifyDataSetChanged();
			}
			Count=1;
			ser.removeAllChild();
			// Sorted from high to low with "desc"; the area filter is kept as in the other sort
			// cases.
			ordertype = "desc";
			ser.setAttrs("370100", countyid, circleid, ordertype);
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.orderlow:
			sortLabel.setText("由低到高");
			sortLabel.setTextColor(getResources().getColor(R.color.unknownColor));
			TextView highTextOnLow=(TextView) orderhigh.getChildAt(0);
			highTextOnLow.setTextColor(Color.BLACK);
			orderhigh.setBackgroundColor(getResources().getColor(R.color.bg_White));
			TextView lowText=(TextView) orderlow.getChildAt(0);
			orderlow.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
			lowText.setTextColor(getResources().getColor(R.color.unknownColor));
			
			TextView defaultTextOnLow=(TextView) orderuseless.getChildAt(0);
			defaultTextOnLow.setTextColor(Color.BLACK);
			orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_White));
			listPro.clear();
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter!=null) {
				listAdapter.notifyDataSetChanged();
			}
			Count=1;
			ser.removeAllChild();
			// Sorted from low to high with "asc".
			ordertype = "asc";
			ser.setAttrs("370100", countyid, circleid, ordertype);
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		}
	}

	/**
	 * The host's application object must be ShoppingMallActivities, or the cast throws.
	 */
	private void inite() {
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity()
				.getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}

	
    /**
     * Reads end as seconds since the epoch, converts to milliseconds and formats in the device
     * time zone; for example "86400" gives "1970-01-02 00:00:00" in UTC. Non-numeric or empty
     * input throws NumberFormatException, which the adapters catch.
     */
    private String getTime(String end) throws ParseException {
    	SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Long endtime=new Long(end);
    	return format.format(endtime*1000);
    }
	
	
	/**
	 * 附近（父区一级、子区二级）
	 */
	@SuppressWarnings("deprecation")
	private void showWindow(View parent) {
		// The window size is read on every call, but it is only used when the popup is first
		// built.
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		
		if (popupWindow == null) { 
			LayoutInflater mLayoutInflater =
					 (LayoutInflater)getActivity().getSystemService
			(Context.LAYOUT_INFLATER_SERVICE); 
			view = mLayoutInflater.inflate(R.layout.grouplist, null);
			//侧边半透明
			view.getBackground().setAlpha(150);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			// The host activity must be Certificate, since the title height comes from it.
			Certificate certificate=(Certificate) getActivity();
			int titaliheight=certificate.getTitleHeight();//得到头的高度
			int height = windowManager.getDefaultDisplay().getHeight();//得到主页面的高度
			int CouponNearbyHeight=coupon_nearby.getHeight();//得到附近的高度
			// Space below the nearby bar; for example 1920 - 200 - 120 = 1600 pixels for the
			// popup.
			int height1= height-titaliheight-CouponNearbyHeight;
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) lv_group
					.getLayoutParams();
			// Integer division runs first: 1600 / 3 = 533, times 2 = 1066 pixels for each list.
			layoutParams.height = (height1)/3*2;
			LinearLayout.LayoutParams circleHeightParams = (android.widget.LinearLayout.LayoutParams) lv_circle
					.getLayoutParams();
			circleHeightParams.height = (height1)/3*2;

			popupWindow = new PopupWindow(view, windowManager.getDefaultDisplay().getWidth(), height1);
			// PostForCounty fills both lists and reports a pick through mHandler as message 13 or
			// through click(); it is created only once, with the popup.
			new PostForCounty(Certificate01.this,getActivity(), "370100", lv_group, lv_circle, popupWindow,mHandler);
		}
		// Setting a background drawable is what lets an outside touch or back dismiss the popup on
		// older platform versions.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		popupWindow.showAsDropDown(parent, 0, 0);
	}
	
	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	private void showGeniusOrderWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		
		if (orderhighWindow == null) { 
			LayoutInflater mLayoutInflater =
					 (LayoutInflater)getActivity().getSystemService
			(Context.LAYOUT_INFLATER_SERVICE); 
			orderView = mLayoutInflater.inflate(R.layout.groupgeniusorder, null);
			//侧边半透明
			orderView.getBackground().setAlpha(150);
			orderuseless = (LinearLayout) orderView.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
			TextView defaultText=(TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh = (LinearLayout) orderView.findViewById(R.id.orderhigh);
			orderhigh.getBackground().setAlpha(255);
			orderhigh.setOnClickListener(this);
			orderlow = (LinearLayout) orderView.findViewById(R.id.orderlow);
			orderlow.getBackground().setAlpha(255);
			orderlow.setOnClickListener(this);
			Certificate certificate=(Certificate) getActivity();
			int titaliheight=certificate.getTitleHeight();//得到头的高度
			int height = windowManager.getDefaultDisplay().getHeight();//得到主页面的高度
			int CouponNearbyHeight=coupon_nearby.getHeight();//得到附近的高度
			// The same height sum as the area popup, but here only the popup itself is sized.
			int height1= height-titaliheight-CouponNearbyHeight;
			

			// Later highlight changes are made by onClick on these same row views, so they persist
			// between shows.
			orderhighWindow = new PopupWindow(orderView, windowManager.getDefaultDisplay().getWidth(), height1);
		}
		orderhighWindow.setFocusable(true);
		orderhighWindow.setOutsideTouchable(true);
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable()); 
		orderhighWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * Runs on the thread that created the fragment, so it may change views and listPro directly.
	 */
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:				
					// org.json optString yields an empty string for a missing key, so a coupon
					// with absent fields still gets added with blank values.
					JSONArray array = (JSONArray) msg.obj;
					System.out.println("我是这里面的回调的数据" + array.toString());
					for (int i = 0; i < array.length(); i++) {
						CouponBean couBean = new CouponBean();
						JSONObject js = array.optJSONObject(i);
						couBean.setImg(js.optString("img"));
						couBean.setTitle(js.optString("title"));
						couBean.setId(js.optString("id"));
						couBean.setGoods_id(js.optString("goods_id"));
						couBean.setMoney(js.optString("money"));
						couBean.setCiecle_name(js.optString("ciecle_name"));
						couBean.setShop_name(js.optString("shop_name"));
						couBean.setStart_time(js.optString("start_time"));
						couBean.setEnd_time(js.optString("end_time"));
						couBean.setOut_time(js.optString("out_time"));
						listPro.add(couBean);
					}
					// Count == 1 marks the first reply after a reset. It binds an adapter to the
					// view that layoutMode selects, and Count then becomes 2 so later pages only
					// notify the bound adapter over the grown listPro.
					if (Count == 1 && layoutMode == 1) {
						// A new grid adapter is created on each first reply, replacing any earlier
						// one.
						adapter = new ImageAdapter();
						mPullRefreshGridView.setAdapter(adapter);
						mPullRefreshGridView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											final AdapterView<?> parent,
											final View view, final int position,
											final long id) {
										Intent intent = new Intent(getActivity(),
												CouponDetails.class);
										intent.putExtra("couponid",
												listPro.get(position).getId());
										intent.putExtra("circlename", listPro.get(position).getCiecle_name());
										intent.putExtra("shopname", listPro.get(position).getShop_name());
										getActivity().startActivity(intent);
									}
								});
						Count++;
					} else if (Count == 1 && layoutMode == 2) {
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
					// Both views end their refresh state, since a pull may have started on either
					// one.
					mPullRefreshGridView.onRefreshComplete();
					mPullRefreshListView.onRefreshComplete();
				break;
			// Message 13 carries the area picked in the nearby popup: countyid, circleid and the
			// display name under "circle". It restarts loading with that filter and the sort order
			// last picked.
			case 13:
				JSONObject js = (JSONObject) msg.obj;
				// Cleared before notifying so the views drop stale rows while the new page loads.
				listPro.clear();
				System.out.println("我看看这有数据吗" + js.optString("countyid") + "----"
						+ js.optString("circleid"));
				ser.removeAllChild();
				countyid = js.optString("countyid");
				circleid = js.optString("circleid");
				// ordertype is not touched, so the last sort survives an area change.
				ser.setAttrs("370100", countyid, circleid, ordertype);
				ser.addMore();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				// The area label shows the name sent under "circle", not the ids.
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
				Count = 1;

				break;
			}
		};

	};

	@Override
	public void onDestroy() {
		// Resets the fields this instance keeps beyond its view, so a new view starts from the
		// same defaults as the first one.
		Count = 1;
		layoutMode = 1; // a new view starts in grid mode
		countyid = "";
		circleid = "";
		ordertype = "";
		listPro.clear();
		super.onDestroy();
	}



	/**
	 * Grid cells over listPro; getCount follows listPro.size(), so a clear followed by notify
	 * empties the grid.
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
			ViewHolder viewHolder = null;
			View view = convertView;

			// Inflated only when no view is recycled; the looked-up child views are cached in a
			// ViewHolder set as the tag.
			if (convertView == null) {

				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.coupongriditemm, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) view.findViewById(R.id.imageCou);
				viewHolder.circle_name = (TextView) view
						.findViewById(R.id.circle_name01);
				viewHolder.shop_name = (TextView) view.findViewById(R.id.shop_name01);
				viewHolder.price = (TextView) view.findViewById(R.id.couponPrice);
				viewHolder.goods_title = (TextView) view
						.findViewById(R.id.coupon_goods_title);
				viewHolder.out_time = (TextView) view
						.findViewById(R.id.coupon_goods_outtime);

				view.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// The image address is this fixed prefix followed by the coupon's img value.
			String imageUrl="http://www.mall-shop.example/upload/coupon/large/";

			mImageLoader.displayImage(imageUrl+listPro.get(position).getImg(),
					viewHolder.image, options);
			// Circle name in square brackets and the price behind a yuan sign.
			viewHolder.circle_name.setText("["+listPro.get(position).getCiecle_name()
					+"]");
			viewHolder.shop_name.setText(listPro.get(position).getShop_name());
			viewHolder.price.setText("￥"+listPro.get(position).getMoney());
			viewHolder.goods_title.setText(listPro.get(position).getTitle());
			// Keeps the first 10 characters of getTime, which is the yyyy-MM-dd part; if out_time
			// is not a number the exception is caught and the field keeps its previous text.
			try {
				viewHolder.out_time.setText("截止:"+getTime(listPro.get(position).getOut_time()).subSequence(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			return view;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView circle_name;
			public TextView shop_name;
			public TextView price;
			public TextView goods_title;
			public TextView out_time;
		}
	}
	
	
	/**
	 * List rows over the same listPro, with a different layout and no title field.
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
			ViewHolder viewHolder = null;
			View view = convertView;

			if (convertView == null) {

				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.voucherlistitem, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) view.findViewById(R.id.imageCou);
				viewHolder.circle_name = (TextView) view
						.findViewById(R.id.circle_name01);
				viewHolder.shop_name = (TextView) view.findViewById(R.id.shop_name01);
				viewHolder.price = (TextView) view.findViewById(R.id.couponPrice);
				viewHolder.out_time = (TextView) view
						.findViewById(R.id.couponOut_timee);

				view.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Same image prefix as the grid cells.
			String imageUrl="http://www.mall-shop.example/upload/coupon/large/";

			mImageLoader.displayImage(imageUrl+listPro.get(position).getImg(),
					viewHolder.image, options);
			viewHolder.circle_name.setText("["+listPro.get(position).getCiecle_name()
					+"]");
			viewHolder.shop_name.setText(listPro.get(position).getShop_name());
			viewHolder.price.setText("￥"+listPro.get(position).getMoney());
			try {
				// Same date shortening as in the grid, written to this layout's expiry field.
				viewHolder.out_time.setText("截止:"+getTime(listPro.get(position).getOut_time()).subSequence(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			return view;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView circle_name;
			public TextView shop_name;
			public TextView price;
			public TextView out_time;
		}
	}

	@Override
	public void click() {
		listPro.clear();
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
		if (listAdapter!=null) {
			listAdapter.notifyDataSetChanged();
		}
		Count=1;
		ser.removeAllChild();
		countyid = "";
		circleid = "";
		// Empty countyid and circleid send a request with no area filter, the same as the initial
		// load.
		ser.setAttrs("370100", countyid, circleid, ordertype);
		ser.addMore();
		// The label shows the whole-city text instead of a circle name.
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
		
	}

}
