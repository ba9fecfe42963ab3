/*
 * Shows a pageable grid or list of limited-time trial offers and lets the user filter them by area
 * and sort them by price. PostForTrys does the loading: setAttrs sets the filter, removeAllChild
 * starts over, and addMore asks for the next batch. Each batch comes back to mHandler as a
 * JSONArray and is appended to listPro. Both adapters read listPro, so every reload first clears
 * listPro and tells whichever adapters exist. It then resets Count, so that the next batch
 * attaches a fresh adapter for the current layout mode.
 */
package com.sun.shoppingmall.trys;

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
import com.sun.shoppingmall.tools.PostForTrys;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A fragment whose host activity must be Trys, because both popups cast getActivity() to it to
 * read the title height. The class is its own click listener for the mode toggle, the two filter
 * bars and the three sort rows, and it is PostForCounty's position-zero callback.
 */
@SuppressLint("NewApi")
public class Trys_limit extends Fragment implements View.OnClickListener,PostForCounty.ClickPositonZero {
	/**
	 * Both pull-to-refresh views exist at the same time, and only one is visible, as chosen by
	 * layoutMode.
	 */
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Created once per view in onCreateView and shared by every reload path; removeAllChild
	 * followed by addMore is the reload sequence used throughout.
	 */
	private PostForTrys ser;
	private TextView sortLabel,areaLabel;
	private LinearLayout coupon_geniusorder,coupon_nearby;
	private PopupWindow popupWindow,orderhighWindow;
	private View view,orderView;
	private ImageView modeToggle;	
	private ListView lv_group,lv_circle;
	private LinearLayout orderuseless,orderhigh,orderlow;
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	/**
	 * Count is 1 until the first batch after a reset has been shown. That batch attaches the
	 * adapter, and later batches only notify it.
	 */
	private int Count = 1;
	/**
	 * 1 means the grid is showing and ImageAdapter is in use; 2 means the list is showing and
	 * ImageListAdapter is in use.
	 */
	private int layoutMode = 1;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * The single data source for both adapters. It grows by a page on each case-11 message and is
	 * cleared before every fresh load.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	// The area and the sort last asked for, so that each keeps the other.
	private String city = "", countyid = "", circleid = "", ordertype = "";
	/**
	 * Runs on the main thread. Message 11 carries a page of items as a JSONArray. Message 13
	 * carries an area choice as a JSONObject with countyid, circleid and circle.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 11:
				final JSONArray array = (JSONArray) msg.obj;
				System.out.println("我是这里面的回调的数据" + array.toString());
				// Fields missing from an element become empty strings through optString, so a
				// partial record still produces a bean.
				for(int i = 0;i < array.length(); i++){
					CouponBean couBean = new CouponBean();
					JSONObject js= array.optJSONObject(i);
					couBean.setImg(js.optString("img"));
					couBean.setTitle(js.optString("title"));
					couBean.setOut_time(js.optString("end_time"));
					couBean.setId(js.optString("id"));
					couBean.setMoney(js.optString("price"));
					couBean.setCiecle_name(js.optString("ciecle_name"));
					couBean.setShop_name(js.optString("shop_name"));
					// The market_price value is stored through setEnd_time, and the adapters read
					// it back with getEnd_time for the discount view.
					couBean.setEnd_time(js.optString("market_price"));
					listPro.add(couBean);
				}		
				
				// Count == 1 means this batch starts a fresh load. The adapter for the current
				// mode is (re)attached and Count moves to 2, so later batches take the notify
				// branches below.
				if(Count == 1  && layoutMode == 1){
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView,
								int position, long id) {						
						}
					});
					Count++;
				}
				else if(Count == 1 && layoutMode == 2){
					if(listAdapter == null){
						listAdapter = new ImageListAdapter();
					}
					mPullRefreshListView.setAdapter(listAdapter);
					mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView,
								int position, long id) {						
						}
					});
					Count++;
				}
				else if(Count != 1 && layoutMode == 1){
					adapter.notifyDataSetChanged();
				}
				else if(Count != 1 && layoutMode == 2){
					listAdapter.notifyDataSetChanged();
				}
				// Both views are told the refresh is done whichever is visible, so neither keeps
				// showing a spinner.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			case 13:
				final JSONObject js = (JSONObject) msg.obj;
				// Clearing first and then notifying the adapters below keeps the views from asking
				// for positions that no longer exist in listPro.
				listPro.clear();
				System.out.println("我看看这有数据吗"+js.optString("countyid") + "----" +  js.optString("circleid"));
				ser.removeAllChild();
				// The sort order chosen earlier is kept.
				city = "370100";
				countyid = js.optString("countyid");
				circleid = js.optString("circleid");
				// Takes the three area fields from the message and keeps the last chosen
				// ordertype.
				ser.setAttrs(city, countyid, circleid, ordertype, "limit_list", "trys");
				ser.addMore();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter != null){
					listAdapter.notifyDataSetChanged();
				}
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
				// Reset after the request is issued; the next case-11 batch then re-attaches the
				// adapter instead of appending to the old results.
				Count = 1;
				break;
			}
		}		
	};
	
	/**
	 * The grid starts visible and the list hidden, matching layoutMode 1. The first load uses
	 * empty attributes, so nothing is filtered or sorted.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.trys_limit, container, false);	
		modeToggle = (ImageView) root.findViewById(R.id.classesupsett_free_trys);
		modeToggle.setOnClickListener(this);
		mPullRefreshGridView = (PullToRefreshGridView) root.findViewById(R.id.pull_refresh_grid_freeshop_trys);
		mPullRefreshListView = (PullToRefreshListView) root.findViewById(R.id.pull_refresh_listtt_freeshop_trys);
		mPullRefreshListView.setVisibility(View.GONE);
		mPullRefreshGridView.setBackgroundColor(getResources().getColor(R.color.bg_Black));
		coupon_nearby = (LinearLayout) root.findViewById(R.id.coupon_nearby_free_trys);
		coupon_geniusorder = (LinearLayout) root.findViewById(R.id.coupon_geniusorder_free_trys);
		sortLabel = (TextView) root.findViewById(R.id.geniussss_free_trys);
		areaLabel = (TextView) root.findViewById(R.id.sundashabi_trys);
		coupon_nearby.setOnClickListener(this);
		coupon_geniusorder.setOnClickListener(this);
		// The handler passed here is how PostForTrys delivers data back, as message 11.
		ser = new PostForTrys(getActivity(), "8",mPullRefreshGridView,mPullRefreshListView,mHandler);
		ser.setAttrs("", "", "","","limit_list","trys");
		setReturn();
		ser.addMore();
		// inite must have run before any adapter's getView, because getView uses mImageLoader and
		// options.
		inite();
		return root;
	}
	
	/**
	 * Installs the same clear-and-reload logic on both views. Pull-down restarts from the first
	 * batch and pull-up appends the next one.
	 */
	private void setReturn(){
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// Only the grid's pull-down updates the last-updated label, formatted with the
				// device's date and time settings.
				String label = DateUtils.formatDateTime(
						getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// setAttrs is not called here, so a refresh keeps the current city, county, circle
				// and sort order.
				listPro.clear();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter != null){
					listAdapter.notifyDataSetChanged();
				}
				if(ser != null){
					ser.removeAllChild();
					ser.addMore();
				}
				// Pull-up leaves Count alone, so its batch only notifies the adapter already
				// attached.
				Count = 1;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				if(ser != null){
					ser.addMore();
				}
			}			
		});
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				listPro.clear();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter != null){
					listAdapter.notifyDataSetChanged();
				}
				if(ser != null){
					ser.removeAllChild();
					ser.addMore();
				}
				Count = 1;
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				if(ser != null){
					ser.addMore();
				}
			}			
		});
	}
	
	/**
	 * The three sort rows share one sequence: highlight the chosen row, label it, clear the data,
	 * set ordertype to "", "desc" or "asc", reload and close the popup. Their views exist only
	 * inside orderhighWindow, so that window is already built when they are clicked.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch(v.getId()){		
		// The default order restyles the row and reloads in the default order, keeping the area.
		case R.id.orderuseless:
			changeBackGround(orderuseless, orderhigh, orderlow);
			sortLabel.setText("智能排序");
			listPro.clear();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			if(listAdapter != null){
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			ordertype = "";
			ser.setAttrs(city, countyid, circleid, ordertype, "limit_list", "trys");
			ser.addMore();
			// Dismissed only after the reload has been issued.
			orderhighWindow.dismiss();
			break;
		case R.id.orderhigh:
			changeBackGround(orderhigh, orderuseless, orderlow);
			sortLabel.setText("由高到低");
			listPro.clear();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			if(listAdapter != null){
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;	
			ser.removeAllChild();
			// The area arguments keep any county or circle filter chosen earlier.
			ordertype = "desc";
			ser.setAttrs(city, countyid, circleid, ordertype, "limit_list", "trys");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.orderlow:
			sortLabel.setText("由低到高");
			changeBackGround(orderlow, orderhigh, orderuseless);
			listPro.clear();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			if(listAdapter != null){
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			ordertype = "asc";
			ser.setAttrs(city, countyid, circleid, ordertype, "limit_list", "trys");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.coupon_nearby_free_trys:
			showWindow(v);
			break;
		case R.id.coupon_geniusorder_free_trys:
			showGeniusOrderWindow(v);
			break;	
		case R.id.classesupsett_free_trys:
			// Switching is refused while listPro is empty, and a toast is shown instead.
			if(layoutMode == 1){
				if(listPro == null || listPro.size() == 0){
					Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG).show();
					break;
				}
				modeToggle.setImageResource(R.drawable.classes);
				mPullRefreshGridView.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
				if(listAdapter == null){
					listAdapter = new ImageListAdapter();
				}
				// The adapter for the hidden mode is dropped, so switching back builds a fresh
				// one. Only the current mode's adapter then receives notifications from the
				// handler.
				if(adapter != null){
					adapter = null;
				}
				mPullRefreshListView.setAdapter(listAdapter);
				layoutMode = 2;
			}
			else{
				if(listPro == null || listPro.size() == 0){
					Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG).show();
					break;
				}
				modeToggle.setImageResource(R.drawable.classeses);
				mPullRefreshGridView.setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.GONE);
				if(adapter == null){
					adapter = new ImageAdapter();
				}
				if(listAdapter != null){
					listAdapter = null;
				}
				mPullRefreshGridView.setAdapter(adapter);
				layoutMode = 1;
			}
			break;
		}
	}

	
	/**
	 * Marks ll1 as selected (light gray background, unknownColor text) and resets the other two to
	 * white with black text. Each row's first child must be a TextView, or the cast throws
	 * ClassCastException.
	 */
	private void changeBackGround(LinearLayout ll1,LinearLayout ll2,LinearLayout ll3){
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
	 * The application context must be ShoppingMallActivities. The image loader and display options
	 * are shared with it, not created here.
	 */
	private void inite(){
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity().getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}
	
	/**
	 * Expects end to be Unix seconds as a decimal string and multiplies by 1000 to get
	 * milliseconds, so "90" becomes 90000 ms. The result is formatted in the device's default time
	 * zone. A non-numeric or empty string throws NumberFormatException rather than ParseException,
	 * so the catch blocks in getView handle both.
	 */
	private String getTime(String end) throws ParseException{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long endtime = new Long(end);
		return format.format(endtime * 1000);
	}
	
	/**
	 * Builds the area popup on first use and reuses it afterwards. PostForCounty is therefore
	 * created only once and fills both lists, and it reports choices through mHandler (message 13)
	 * or click().
	 */
	private void showWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		if(popupWindow == null){
			view = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grouplist,
					null);
			view.getBackground().setAlpha(150);

			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			Trys host = (Trys) getActivity();
			int titleHeight = host.getTitleHeight();
			// Uses the height left below the title and the filter bar. For example, 1920 - 150 -
			// 90 = 1680 px for the popup.
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - coupon_nearby.getHeight();		
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group.getLayoutParams();
			// Integer division comes first: 1680 / 3 * 2 = 560 * 2 = 1120. If the height is not a
			// multiple of 3, it rounds down before doubling.
			heightParams.height = actualHeight / 3 * 2;
			
			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle.getLayoutParams();
			circleHeightParams.height = actualHeight / 3 * 2;
			
			popupWindow = new PopupWindow(view, windowManager.getDefaultDisplay()
					.getWidth(), actualHeight);
			// Passes this fragment as the ClickPositonZero listener, so position-zero picks arrive
			// in click().
			new PostForCounty(this, getActivity(),"370100",lv_group,lv_circle,popupWindow,mHandler);
		}
		// These settings are applied on every show, not only when the window is first built.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);// 设置popupwindow外部可点击，得到响应
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAsDropDown(parent, 0, 0);
	}
	
	/**
	 * Same lazy, reused construction as showWindow, with the height also taken from coupon_nearby.
	 */
	@SuppressLint("ResourceAsColor")
	private void showGeniusOrderWindow(View parent){
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		if(orderhighWindow == null){
			orderView = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.groupgeniusorder, null);
			orderView.getBackground().setAlpha(150);
			orderuseless = (LinearLayout) orderView.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			// The default row starts highlighted, matching the empty ordertype of the first load.
			orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
			TextView defaultText = (TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh = (LinearLayout) orderView.findViewById(R.id.orderhigh);
			orderhigh.getBackground().setAlpha(255);
			// The rows route their clicks into onClick, where their ids pick the sort order.
			orderhigh.setOnClickListener(this);
			orderlow = (LinearLayout) orderView.findViewById(R.id.orderlow);
			orderlow.getBackground().setAlpha(255);
			orderlow.setOnClickListener(this);
			Trys host = (Trys) getActivity();
			int titleHeight = host.getTitleHeight();
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - coupon_nearby.getHeight();
			orderhighWindow = new PopupWindow(orderView, windowManager.getDefaultDisplay()
					.getWidth(), actualHeight);
		}
		orderhighWindow.setFocusable(true);
		orderhighWindow.setOutsideTouchable(true);// 设置popupwindow外部可点击，得到响应
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
		orderhighWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * Grid adapter. Positions map straight to listPro indexes, and getItem returns the position
	 * rather than a bean.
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
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
			// a row is inflated.
			if (convertView == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.trys_limitgriditem, parent,
						false);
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
				holder.title = (TextView) view
						.findViewById(R.id.titlee_trys_limit);
				
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			String imageUrl = "http://www.mall-images.example/upload/try_limit/large/";
			// The image URL is a fixed folder prefix followed by the bean's img value.
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(), holder.image, options); 
			holder.circle_name.setText("["+listPro.get(position).getCiecle_name()+"]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			holder.discount.setText("押金:"+listPro.get(position).getEnd_time());
			holder.price.setText("￥"+listPro.get(position).getMoney());
			
			holder.title.setText(listPro.get(position).getTitle());
			try {				
				// getTime gives "yyyy-MM-dd HH:mm:ss"; substring(0, 10) keeps only the yyyy-MM-dd
				// date part.
				holder.stop_time.setText("截止日期:"+getTime(listPro.get(position).getOut_time()).substring(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}			
			return view;
		}		
		private class ViewHolder {
			public ImageView image;
			public TextView shop_name,stop_time,circle_name,price,discount,title;
		}
	}
	
	/**
	 * List adapter with the same binding as the grid adapter, using the list row layout and its
	 * own view ids.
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
			ViewHolder holder = null;
			if (convertView == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.trys_limitlistitem, parent,
						false);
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
			
			String imageUrl = "http://www.mall-images.example/upload/try_limit/large/";
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(), holder.image, options); 
			holder.circle_name.setText("["+listPro.get(position).getCiecle_name()+"]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			holder.discount.setText("押金:"+listPro.get(position).getEnd_time());
			holder.price.setText("￥"+listPro.get(position).getMoney());
			try {
				holder.stoptime.setText("截止日期:"+getTime(listPro.get(position).getOut_time()).substring(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			holder.title.setText(listPro.get(position).getTitle());
			return view;
		}		
		private class ViewHolder {
			public ImageView image;
			public TextView shop_name,stoptime,circle_name,discount,price,title;
		}
	}
	
	/**
	 * Clears the shared state, so that if this instance builds a view again it starts with an
	 * unfiltered, unsorted first load.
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
	 * The position-zero callback from the area list. It clears all three area fields and keeps
	 * ordertype. Unlike message 13, it leaves city empty instead of setting the fixed code, and it
	 * does not dismiss the popup here.
	 */
	@Override
	public void click() {
		listPro.clear();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		if(listAdapter != null){
			listAdapter.notifyDataSetChanged();
		}
		Count = 1;
		ser.removeAllChild();
		city = "";
		countyid = "";
		circleid = "";
		ser.setAttrs(city, countyid, circleid, ordertype, "limit_list", "trys");
		ser.addMore();
		// Resets the area label to its city-wide text and the same highlight color used for a
		// chosen circle.
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
	}
}
