/*
 * Shows flash-sale group-buy items in a fragment that switches between a grid and a list, with a
 * drop-down area filter and a drop-down price sort. PostForGroup sends the requests and replies to
 * mHandler with message 11; its JSON array is parsed into the shared listPro, which both adapters
 * read. PostForCounty fills the area popup and either replies with message 13 or calls click() for
 * the whole-city row. Each filter, sort or pull-down change clears listPro, sets Count to 1, calls
 * removeAllChild on ser (plus setAttrs for filter and sort) and then addMore, so the next message
 * 11 reattaches the adapter for the current layout. Pull-up only calls addMore, and later replies
 * append to listPro and notify the adapter in use.
 */
package com.sun.shoppingmall.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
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
import com.sun.shoppingmall.tools.PostForGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团购--秒杀
 */
@SuppressLint("NewApi")
public class Group_seckill extends Fragment implements View.OnClickListener,PostForCounty.ClickPositonZero{
	
	/**
	 * view and orderView are the inflated contents of the area popup and the sort popup, kept so
	 * each popup is built once and reused.
	 */
	private View view,orderView;
	private ListView lv_group,lv_circle;
	private LinearLayout coupon_nearby,coupon_geniusorder; //附近,智能排序
	private PopupWindow popupWindow, orderhighWindow;    //附近,智能排序
	private TextView areaLabel, sortLabel;
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Request object shared by the first load, both refresh listeners, the sort rows, message 13
	 * and click(); it is created in onCreateView, so none of those paths may run before it.
	 */
	private PostForGroup ser;
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	/**
	 * Count is 1 when the next message 11 must attach a fresh adapter and click listener, and 2
	 * once that has happened, after which replies only notify the attached adapter.
	 */
	private int Count = 1;
	
	/**
	 * Decides which pull-to-refresh view is visible and which adapter message 11 attaches or
	 * notifies.
	 */
	private int layoutMode = 1;
	private ImageView modeToggle;
	
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader mImageLoader;
	/**
	 * Single data list behind both adapters; getCount in each adapter returns its size, so
	 * clearing it and notifying empties whichever view is showing.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();

	private LinearLayout orderuseless, orderhigh, orderlow;
	// The area and the sort last asked for, so that each keeps the other.
	private String city = "", countyid = "", circleid = "", ordertype = "";
	
/*============================================  消息处理机  ****************************************************************************************/
	
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		// Runs on the thread that owns the Handler; what 11 carries a JSONArray of items from
		// PostForGroup, and what 13 carries the JSONObject of an area picked in PostForCounty.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11: {
				
				// The cast assumes message 11 always holds a JSONArray; anything else throws
				// ClassCastException here.
				JSONArray array = (JSONArray) msg.obj;
				
			System.out.println("我是这里面的回调的数据"+array.toString());
		
				//解析JSONOBJECT对象
				for (int i = 0; i < array.length(); i++) {
					// optString returns an empty string for a missing key, so a bean is still
					// added for an object without some fields.
					CouponBean couBean = new CouponBean();
					JSONObject js = array.optJSONObject(i);
					couBean.setImg(js.optString("img"));
					couBean.setTitle(js.optString("goods_title"));
					couBean.setOut_time(js.optString("end_time"));
					couBean.setId(js.optString("id"));
					couBean.setMoney(js.optString("price"));
					couBean.setCiecle_name(js.optString("ciecle_name"));
					couBean.setShop_name(js.optString("shop_name"));
					// The market price is stored through setEnd_time and the real end time through
					// setOut_time; the adapters and the detail intent read them back under those
					// same getters.
					couBean.setEnd_time(js.optString("market_price"));
					couBean.setGoods_id(js.optString("goods_id"));
					couBean.setShop_id(js.optString("shop_id"));
					
					// Items are appended, never replaced, so a pull-up reply grows the list; paths
					// that restart the list must clear listPro first.
					listPro.add(couBean);
				}
				//设置列表显示数据
				if (Count==1&&layoutMode == 1) {
					// A new grid adapter is built on each first reply, so one left from an earlier
					// mode or filter is dropped.
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(getActivity(), SeckillDetails.class);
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
					// After Count becomes 2, pull-up replies take the notifyDataSetChanged
					// branches below.
					Count++;
				}else if(Count==1&&layoutMode == 2){
					// The list adapter is reused if it exists, unlike the grid branch which always
					// builds a new one.
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					mPullRefreshListView.setAdapter(listAdapter);
					mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(getActivity(), SeckillDetails.class);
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
					Count++;
				}else if(Count!=1&& layoutMode == 1){
					adapter.notifyDataSetChanged();
				}else if(Count!=1&& layoutMode == 2){
					listAdapter.notifyDataSetChanged();
				}
					// Both views are told the refresh finished, whichever one is visible, so the
					// loading header closes in either mode.
					mPullRefreshGridView.onRefreshComplete();
					mPullRefreshListView.onRefreshComplete();
				}
				break;
				
			case 13: {
				// Expected keys are countyid, circleid and circle; optString gives empty strings
				// if PostForCounty leaves any out.
				JSONObject js = (JSONObject) msg.obj;
				
				// The old items are cleared first so the next message 11 fills listPro with the
				// chosen area only.
				listPro.clear();
				System.out.println("我看看这有数据吗"+js.optString("countyid")+"----"+js.optString("circleid"));
				
				// 将下面的字段存储
				ser.removeAllChild();
				// The first argument matches the one given to PostForCounty in showWindow. The
				// area ids replace any earlier filter, and the sort chosen earlier is kept.
				city = "370100";
				// These fields are kept so a later sort change re-sends the same area.
				countyid = js.optString("countyid");
				circleid = js.optString("circleid");
				ser.setAttrs(city, countyid, circleid, ordertype, "seckill_list", "group");
				
				// The adapters are notified after the request so the view shows the emptied list
				// until the reply arrives.
				ser.addMore(); // 向服务器请求数据
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}
				
				// The label shows the picked area name in the highlight colour, matching the
				// whole-city label set in click().
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
				// Resetting Count makes the next reply reattach the adapter and item listener.
				Count = 1;
			}
				break;
			}
		}
	};

/*============================================  OnCreate():  ****************************************************************************************/
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built fresh on each onCreateView; the popups and adapters held in fields are not rebuilt
		// here.
		View v = inflater.inflate(R.layout.group_seckill, container, false);
		
		modeToggle = (ImageView) v.findViewById(R.id.classesupsett_free_group);
		modeToggle.setOnClickListener(this);
		
		mPullRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.pull_refresh_grid_freeshop_group);
		mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_listtt_freeshop_group);
		// Starts in grid mode to match layoutMode 1; the list view stays hidden until the toggle
		// is pressed.
		mPullRefreshListView.setVisibility(View.GONE);
		
		mPullRefreshGridView.setBackgroundColor(getResources().getColor(R.color.bg_Black));
		
		coupon_nearby = (LinearLayout) v.findViewById(R.id.coupon_nearby_free_group);// 附近
		coupon_geniusorder = (LinearLayout) v.findViewById(R.id.coupon_geniusorder_free_group);// 智能排序
		sortLabel = (TextView) v.findViewById(R.id.geniussss_free_group);//智能排序的TextView
		areaLabel = (TextView) v.findViewById(R.id.sundashabi_group);//附近的TextView
		
		coupon_nearby.setOnClickListener(this);// 附近
		coupon_geniusorder.setOnClickListener(this);// 智能排序
		
		// Both refresh views and mHandler are handed over, so PostForGroup can reply on this
		// handler.
		ser = new PostForGroup(getActivity(), "8", mPullRefreshGridView,mPullRefreshListView, mHandler);
		ser.setAttrs("", "", "","","seckill_list","group");
		
		// Refresh listeners are registered before the first addMore.
		setReturn();
		ser.addMore(); // 向服务器请求数据
		
		// Sets mImageLoader and options from the application object; the adapters use both in
		// getView, so rows must not be drawn before this runs.
		inite();
		return v;
	}
	

/*============================================ 允许下拉刷新：_  ****************************************************************************************/
	
	private void setReturn() {
		
    	// Pull-down restarts from the first result with the current attributes, and pull-up asks
    	// ser for more and appends to listPro.
    	mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Do work to refresh the list here.
				Log.e("TAG", "onPullDownToRefresh");
				// Builds an abbreviated date-and-time string from the current clock for the
				// header's last-updated text.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 当滚动下拉刷新时，将存储的数据清除，重新相互服务器要求默认的数据
				listPro.clear();
				// Notifying with the emptied listPro clears the visible rows at once instead of
				// leaving stale items until the reply.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}
				// removeAllChild then addMore restarts the request without calling setAttrs, so
				// the area and sort set earlier stay in force.
				if (ser != null) {
					ser.removeAllChild();
					ser.addMore();
				}
				
				Count = 1; // 初始化
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Do work to refresh the list here.
				Log.e("TAG", "onPullUpToRefresh");
				// No list clearing here; the reply is appended by message 11 while Count stays
				// above 1.
				if (ser != null) {
					ser.addMore();
				}
			}
		});
    	
    	// Same as the grid listeners except no last-updated label is set.
    	mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				Log.e("TAG", "onPullDownToRefresh");
				// The shared list is cleared, so the grid adapter, if still set, is emptied as
				// well.
				listPro.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}
				if (ser != null) {
					ser.removeAllChild();
					ser.addMore();
				}
				Count = 1; // 初始化
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				Log.e("TAG", "onPullUpToRefresh");
				// Pull-up in list mode appends in the same way as in grid mode.
				if (ser != null) {
					ser.addMore();
				}
			}
		});
	
		
	} 
	
	
	/*============================================ onClick:: ****************************************************************************************/

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Handles the two toolbar bars, the layout toggle, and the three rows of the sort popup,
		// whose listeners are set to this fragment in showGeniusOrderWindow.
		switch (v.getId()) {

		case R.id.coupon_nearby_free_group: //附近
			
			showWindow(v);
			break;
		case R.id.coupon_geniusorder_free_group: //智能排序
			showGeniusOrderWindow(v);
			
			break;
		case R.id.classesupsett_free_group:

			// layoutMode 1 is the grid and 2 is the list. Switching is refused while listPro is
			// empty.
			if (layoutMode == 1) {
				// The null check never fires in practice because listPro is initialised at
				// declaration; only the empty case shows the toast.
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG).show();
				} else {
					modeToggle.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					// Dropping the grid adapter means message 11 in list mode notifies only
					// listAdapter.
					if (adapter != null) {
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);
					// A row tapped right after the toggle opens its item as in the grid.
					mPullRefreshListView.setOnItemClickListener(mPullRefreshGridView.getRefreshableView().getOnItemClickListener());
					// The mode is set last, after the list view has its adapter and listener.
					layoutMode = 2;
				}
			} else {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG).show();
				} else {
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
					// The grid keeps its existing item listener, so no listener is copied back
					// here.
					layoutMode = 1;
				}
			}
			break;
			
		// "智能排序" reloads in the default order, keeping the area.
		case R.id.orderuseless:
			// The chosen row is passed first to changeBackGround so it alone is highlighted.
			changeBackGround(orderuseless, orderhigh, orderlow);
			sortLabel.setText("智能排序");
			listPro.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			if(listAdapter!=null){
				listAdapter.notifyDataSetChanged();
			}
			// Count goes back to 1 so the reply rebuilds the adapter; the empty ordertype means no
			// price order is sent.
			Count = 1;
			ser.removeAllChild();
			ordertype = "";
			ser.setAttrs(city, countyid, circleid, ordertype, "seckill_list", "group");
			ser.addMore();
			// The popup is closed only after the new request is issued.
			orderhighWindow.dismiss();
			break;
			
		case R.id.orderhigh: //由高到低..
			
			changeBackGround(orderhigh, orderuseless, orderlow);
			sortLabel.setText("由高到低");
			
			listPro.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			if(listAdapter!=null){
				listAdapter.notifyDataSetChanged();
			}
			// Count goes back to 1 so the reply rebuilds the adapter. The fourth argument to
			// setAttrs is the price order, "desc" here and "asc" below. The area fields keep the
			// area chosen earlier.
			Count = 1;
			ser.removeAllChild();
			ordertype = "desc";
			ser.setAttrs(city, countyid, circleid, ordertype, "seckill_list", "group");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.orderlow: //由低到高..
			
			// Same steps as the high-to-low row, with "asc" as the sort and this row highlighted.
			sortLabel.setText("由低到高");
			changeBackGround(orderlow, orderhigh, orderuseless);
			
			listPro.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			if(listAdapter!=null){
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			ordertype = "asc";
			ser.setAttrs(city, countyid, circleid, ordertype, "seckill_list", "group");
			ser.addMore();
			orderhighWindow.dismiss();
			
			break;
		}
	}

	/**
	 * Highlights ll1 with the light gray background and unknownColor text and resets ll2 and ll3
	 * to white with black text; each layout's first child must be a TextView or the cast throws.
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
	
	
	
	
	
	
	
	
	
/*============================================ inite() : ****************************************************************************************/
	
	private void inite() {
		// The application object must be ShoppingMallActivities; its shared loader and display
		// options are reused instead of building new ones per fragment.
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity().getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}
	
	private String getTime(String end) throws ParseException{
		// end is a count of seconds as a decimal string, multiplied by 1000 to get milliseconds
		// and formatted in the device's default time zone; for example "90" becomes 90000 ms. A
		// non-numeric or empty string throws NumberFormatException from new Long.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 秒级别的long型时间
		Long endtime = new Long(end);  
		// 把毫秒级别的long型时间转换成format格式
		// 返回 2003-04-22 17:34:05
		return format.format(endtime * 1000L);
	}
	
	/*============================================ 附近:  ****************************************************************************************/
	
	private void showWindow(View parent) {
		
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Activity.WINDOW_SERVICE);

		// Built only on the first tap; later taps reshow the same window, keeping the
		// PostForCounty lists as they were.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.grouplist, null);


			// Alpha 150 makes the popup backdrop translucent, while the two lists are set back to
			// fully opaque.
			view.getBackground().setAlpha(150);

			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);

			lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);

			// 设置需要在popupWindow中显示的坐标(x,y)和宽度和高度
			Group host = (Group) getActivity();
			// The host activity must be Group for this cast to succeed.
			int titleHeight = host.getTitleHeight();
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - coupon_nearby.getHeight();

			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group
					.getLayoutParams();
			// Integer division runs before the multiply; with a display height of 1920, title 150
			// and bar 90, actualHeight is 1680 and each list gets 1680 / 3 * 2 = 1120.
			heightParams.height = actualHeight / 3 * 2;
			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle
					.getLayoutParams();
			circleHeightParams.height = actualHeight / 3 * 2;

			// The popup spans the full display width and the height below the title and the bar.
			popupWindow = new PopupWindow(view, windowManager
					.getDefaultDisplay().getWidth(), actualHeight);
			// The instance is not kept in a field; it receives this fragment for the position-zero
			// click() callback and mHandler for message 13.
			new PostForCounty(this,getActivity(), "370100", lv_group, lv_circle,
					popupWindow, mHandler);
		
		}
				
		// Focus and outside touch let a tap outside close the popup; a background drawable is set
		// as well for that dismissal.
		popupWindow.setFocusable(true); //获取焦点
		popupWindow.setOutsideTouchable(true); //允许点击屏幕弹框消失
		// 设置背景透明
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 在指定位置显示popupWindow
		popupWindow.showAsDropDown(parent, 0, 0);
	}
	
/*============================================ 智能排序: ****************************************************************************************/

	
	@SuppressLint("ResourceAsColor")
	private void showGeniusOrderWindow(View parent) {
		
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Activity.WINDOW_SERVICE);
				
		// Built once, like the area popup; the highlight set below is only the initial one, and
		// later picks change it through changeBackGround.
		if (orderhighWindow == null) {
			
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			orderView = layoutInflater.inflate(R.layout.groupgeniusorder, null);
			
			orderView.getBackground().setAlpha(150);
			
			orderuseless = (LinearLayout) orderView.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			
			// The default-order row starts highlighted, matching the empty ordertype that
			// onCreateView sends.
			orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
			TextView defaultText = (TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh = (LinearLayout) orderView.findViewById(R.id.orderhigh);
			orderhigh.getBackground().setAlpha(255);
			orderhigh.setOnClickListener(this);
			
			orderlow = (LinearLayout) orderView.findViewById(R.id.orderlow);
			orderlow.getBackground().setAlpha(255);
			orderlow.setOnClickListener(this);

			// 设置需要在popupWindow中显示的坐标(x,y)和宽度和高度
			Group host = (Group) getActivity();
			int titleHeight = host.getTitleHeight(); //关键:获取标题title的高度..
			// Uses the area bar's height, not the sort bar's, in the height calculation.
			int actualHeight = windowManager.getDefaultDisplay().getHeight() - titleHeight - coupon_nearby.getHeight(); 

			// Unlike the area popup, no inner list heights are set; the popup just fills the width
			// and the computed height.
			orderhighWindow = new PopupWindow(orderView , windowManager.getDefaultDisplay().getWidth(), actualHeight);
		}
		
		// Same show steps as the area popup, run on every tap.
		orderhighWindow.setFocusable(true);  //获取焦点
		orderhighWindow.setOutsideTouchable(true); //允许点击屏幕弹框消失
		// 设置背景透明
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
		// 在指定位置显示popupWindow
		orderhighWindow.showAsDropDown(parent, 0, 0);

	}
	
	@Override
	public void onDestroy() {
		// Puts all request state back to its starting values so a new fragment view begins in grid
		// mode with no area or sort.
		Count = 1;
		layoutMode = 1; // a new view starts in grid mode
		listPro.clear();
		city = "";
		countyid = "";
		circleid = "";
		ordertype = "";
		super.onDestroy();
	}
	
/*============================================ click():: ****************************************************************************************/


	@Override
	public void click() {
		// Position zero in the area popup means the whole city. The area is sent empty and the
		// sort order is kept.
		listPro.clear();
		// Emptying the visible list first avoids showing items from the previous area while the
		// request is out.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		if(listAdapter!=null){
			listAdapter.notifyDataSetChanged();
		}
		// Count returns to 1 so the reply reattaches the adapter.
		Count = 1;
		ser.removeAllChild();
		city = "";
		countyid = "";
		circleid = "";
		// Unlike message 13, city is sent empty here, so no area filter applies, while ordertype
		// keeps the chosen sort.
		ser.setAttrs(city, countyid, circleid, ordertype, "seckill_list", "group");
		ser.addMore();
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
	}
	
	/*
	 * 网格布局的适配器
	 */
	public class ImageAdapter extends BaseAdapter{ 
		
		/**
		 * Both adapters read listPro directly, so any change to it needs a notifyDataSetChanged
		 * call to be shown.
		 */
		@Override
		public int getCount() {
			return listPro.size();
		}
		@Override
		public Object getItem(int position) {
			// getItem returns the position, not the bean; click handlers read listPro by position
			// instead.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row inflates its layout and stores its views in a
			// ViewHolder tag, and a reused row takes them back from the tag.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.group_seckillgriditem, parent, false);

				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.imageCou_group_seckill);
				viewHolder.circle_name = (TextView) convertView
						.findViewById(R.id.circle_name01_group_seckill);
				viewHolder.shop_name = (TextView) convertView
						.findViewById(R.id.shop_name01_group_seckill);
				viewHolder.discount = (TextView) convertView
						.findViewById(R.id.group_discount_seckill);
				viewHolder.price = (TextView) convertView
						.findViewById(R.id.group_price_seckill);
				viewHolder.stop_time = (TextView) convertView
						.findViewById(R.id.group_stoptime_seckill);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The image name from the item is appended to this fixed base path and loaded with the
			// shared options.
			String imageUrl = "http://www.mall.example/upload/group_seckill/large/";
			mImageLoader.displayImage(imageUrl
					+ listPro.get(position).getImg(), viewHolder.image, options);
			viewHolder.circle_name.setText("["
					+ listPro.get(position).getCiecle_name() + "]");
			viewHolder.shop_name.setText(listPro.get(position).getShop_name());
			// The market price is read from getEnd_time, where message 11 stored it.
			viewHolder.discount.setText("市场价:"
					+ listPro.get(position).getEnd_time());
			viewHolder.price.setText("￥" + listPro.get(position).getMoney());
			// The end time keeps only the first 10 characters, the "yyyy-MM-dd" part; if getTime
			// throws, the stack trace is printed and the field keeps its previous text.
			try {
				viewHolder.stop_time.setText("截止日期:"
						+ getTime(listPro.get(position).getOut_time()).substring(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		/**
		 * Holds the views found once per inflated row so getView does not search for them again.
		 */
		private class ViewHolder { // 该类是用于存放List中的一行的组件
			public ImageView image;
			public TextView circle_name,shop_name,discount,price,stop_time;
		}
		
		
		
		
	}
	/**
	 * List-row counterpart of ImageAdapter, using the list-item layout and also showing the title.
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
			// Row recycling works as in ImageAdapter, but with the list-item layout and an extra
			// title view.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.group_seckilllistitem, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.imageCou_group_seckilll);
				viewHolder.circle_name = (TextView) convertView
						.findViewById(R.id.circle_name01_group_seckilll);
				viewHolder.shop_name = (TextView) convertView
						.findViewById(R.id.shop_name01_groupp);
				viewHolder.price = (TextView) convertView.findViewById(R.id.group_price_seckilll);
				viewHolder.title = (TextView) convertView.findViewById(R.id.group_title_seckilll);
				viewHolder.stoptime = (TextView) convertView.findViewById(R.id.group_stoptimee_seckilll);
				viewHolder.discount = (TextView) convertView.findViewById(R.id.group_discount_seckilll);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String imageUrl = "http://www.mall.example/upload/group_seckill/large/";
			mImageLoader.displayImage(imageUrl
					+ listPro.get(position).getImg(), viewHolder.image, options);
			viewHolder.circle_name.setText("["
					+ listPro.get(position).getCiecle_name() + "]");
			viewHolder.shop_name.setText(listPro.get(position).getShop_name());
			viewHolder.discount.setText("市场价:"
					+ listPro.get(position).getEnd_time());
			viewHolder.price.setText("￥" + listPro.get(position).getMoney());
			try {
				viewHolder.stoptime.setText("截止日期:"
						+ getTime(listPro.get(position).getOut_time()).substring(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			// The title is set after the date block, so it is filled in even when the end time
			// cannot be parsed.
			viewHolder.title.setText(listPro.get(position).getTitle());
			return convertView;
		}
		private class ViewHolder {
			public ImageView image;
			public TextView circle_name,shop_name,discount,price,stoptime,title;
		}
	}
	
	
	
	
	

}
