/*
 * Shows a paged feed of items that PostForNews fetches, in either a pull-to-refresh grid or a
 * pull-to-refresh list, and lets the user filter it by area and sort it by price direction. Both
 * adapters read the one shared listPro. mHandler receives the results: message 11 appends a JSON
 * page to listPro, and message 13 carries an area picked in the PostForCounty popup. Every reload,
 * whether from a pull-down, a sort choice, an area choice or click(), follows the same order:
 * clear listPro, notify any adapter, removeAllChild on ser, setAttrs, addMore, and set Count back
 * to 1.
 */
package com.sun.shoppingmall.news;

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
import com.sun.shoppingmall.tools.PostForNews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ClickPositonZero so that PostForCounty can call click() to drop the area filter.
 */
@SuppressLint("NewApi")
public class News_make extends Fragment implements  View.OnClickListener ,PostForCounty.ClickPositonZero{
	/**
	 * Every reset path sets this back to 1, and message 11 raises it to 2 once an adapter is
	 * attached.
	 */
	private int Count = 1;// 为1时表示首次加载，需要重新设置适配器
	/**
	 * The area and the sort last asked for. A sort keeps the area and an area keeps the sort.
	 */
	private String city = "", countyid = "", circleid = "", ordertype = "";
	/**
	 * 1 means the grid is shown with ImageAdapter, 2 means the list is shown with ImageListAdapter.
	 */
	private int layoutMode = 1;// 用于标识启动哪种布局
	/**
	 * Shared by the grid and list adapters, which index it directly by position. Every reload
	 * clears it and then notifies the adapters before new data arrives, so the views never ask for
	 * positions that no longer exist.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	private PopupWindow popupWindow;
	private ListView lv_group;
	private ListView lv_circle;// 第二个里面的listView
	/**
	 * Created once in onCreateView and reused for every reload. Each reload calls setAttrs before
	 * addMore so the request carries the current area and sort.
	 */
	private PostForNews ser;
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	private PullToRefreshGridView mPullRefreshGridView;// 自定义的gridView控件
	private PullToRefreshListView mPullRefreshListView;
	private View view;
	private View orderView;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private LinearLayout coupon_geniusorder;
	private ImageView modeToggle;
	private TextView areaLabel;
	private LinearLayout orderhigh;
	private LinearLayout orderlow;
	private LinearLayout orderuseless;
	private PopupWindow orderhighWindow;// 智能排序弹窗
	private TextView sortLabel;
	private LinearLayout coupon_nearby;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.news_make, container, false);
		modeToggle = (ImageView) v
				.findViewById(R.id.classesupsett_free_news);
		modeToggle.setOnClickListener(this);
		mPullRefreshGridView = (PullToRefreshGridView) v
				.findViewById(R.id.pull_refresh_grid_freeshop_news);
		mPullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_listtt_freeshop_news);
		mPullRefreshListView.setVisibility(View.GONE);
		mPullRefreshGridView.setBackgroundColor(getResources().getColor(R.color.bg_Black));
		coupon_nearby = (LinearLayout) v
				.findViewById(R.id.coupon_nearby_free_news);
		coupon_geniusorder = (LinearLayout) v
				.findViewById(R.id.coupon_geniusorder_free_news);
		sortLabel=(TextView) v.findViewById(R.id.geniussss_free_news);
		areaLabel=(TextView) v.findViewById(R.id.sundashabi_news);
		coupon_nearby.setOnClickListener(this);
		coupon_geniusorder.setOnClickListener(this);
		 // PostForNews gets both pull-to-refresh views and mHandler, so a fetched page comes back
		 // here as message 11.
		 ser=new PostForNews(getActivity(), "8",
				mPullRefreshGridView,mPullRefreshListView,mHandler);
		// The first request has no area and no sort order. The listeners are attached before
		// addMore, so pulls work as soon as the view is shown.
		ser.setAttrs("", "", "", "", "make_list",  "news");
		setReturn();
		ser.addMore();
		// mImageLoader and options are read only in the adapters' getView. The adapters are
		// attached only from message 11.
		inite();// 加载数据需要杯图片加载类需要的对象
		return v;
	}

	/**
	 * On either view, a pull-down throws away the loaded items and reloads from the start, and a
	 * pull-up asks ser for the next page, which message 11 appends.
	 */
	private void setReturn(){
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
					Log.e("TAG", "onPullDownToRefresh");
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The views are emptied and refreshed before the new request, so old rows
						// are gone while reloading, and Count = 1 makes the next page attach an
						// adapter again.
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
						// Same reset as the grid's pull-down, but without updating the
						// last-updated label.
						Log.e("TAG", "onPullDownToRefresh");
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
	
	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		// Handles the three sort options inside orderhighWindow, the two bar buttons that open the
		// popups, and the grid/list toggle.
		switch (v.getId()) {
		// The three sort cases share one reset and differ only in ordertype ("" here, "desc" and
		// "asc" below). Each keeps the current city, county and circle, so a sort never loses the
		// area filter.
		case R.id.orderuseless://   /-------------智能排序---------------/
			 changeBackGround(orderuseless, orderhigh, orderlow);
			 sortLabel.setText("智能排序");
			listPro.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			if(listAdapter!=null){
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			ordertype = "";
			ser.setAttrs(city, countyid, circleid, ordertype, "make_list", "news");
			ser.addMore();
			 // The sort option views exist only inside orderhighWindow, so it has already been
			 // built whenever these cases run.
			 orderhighWindow.dismiss();
			 break;
		case R.id.orderhigh:///------------------由高到低-------------------/
			changeBackGround(orderhigh, orderuseless, orderlow);
			sortLabel.setText("由高到低");
			listPro.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			if(listAdapter!=null){
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			ordertype = "desc";
			ser.setAttrs(city, countyid, circleid, ordertype,
					"make_list", "news");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.orderlow:///-----------------由低到高-----------------------------/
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
				ser.setAttrs(city, countyid, circleid, ordertype,
						"make_list", "news");
				ser.addMore();
				orderhighWindow.dismiss();
			break;
		case R.id.coupon_nearby_free_news://动态显示里面的名称
			showWindow(v);
			break;
		case R.id.coupon_geniusorder_free_news://智能排序
			showGeniusOrderWindow(v);
			break;
		// Switching is refused while listPro is empty. Otherwise the other adapter is dropped and
		// the new one reads the same listPro, so no request is made. For example, 20 items shown
		// in the grid appear as the same 20 rows in the list.
		case R.id.classesupsett_free_news:
			if (layoutMode == 1) {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG)
							.show();
				} else {
					modeToggle.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					// Dropping the hidden view's adapter means later pages notify only the adapter
					// of the mode now shown.
					if (adapter != null) {
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);
					layoutMode = 2;
				}
			} else {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG)
							.show();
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
					layoutMode = 1;
				}
			}
			break;
		
		default:
			break;
		
		}
	}

	/**
	 * Highlights the first layout and resets the other two to white with black text. Each layout's
	 * first child must be a TextView for the casts to hold.
	 */
	private void changeBackGround(LinearLayout ll1,LinearLayout ll2,LinearLayout ll3){
		  ll1.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));
				TextView tv1 = (TextView) ll1.getChildAt(0);
				tv1.setTextColor(getResources().getColor(
						R.color.unknownColor));
				ll2.setBackgroundColor(getResources().getColor(
						R.color.bg_White));
				TextView tv2=(TextView)ll2.getChildAt(0);
				tv2.setTextColor(getResources().getColor(R.color.bg_Black));
				ll3.setBackgroundColor(getResources().getColor(
						R.color.bg_White));
				TextView tv3=(TextView)ll3.getChildAt(0);
				tv3.setTextColor(getResources().getColor(R.color.bg_Black));
	}
	
	
	/**
	 * Takes the shared image loader and display options from the application object, which must be
	 * a ShoppingMallActivities.
	 */
	private void inite() {// 图片加载类来显示数据
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity()
				.getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}

	/**
	 * Handles the posted results: 11 is a JSONArray page of items, and 13 is a JSONObject
	 * describing the area picked in the popup.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:// 回调数据
				JSONArray array = (JSONArray) msg.obj;
				System.out.println("我是这里面的回调的数据" + array.toString());
				// Each array element becomes one CouponBean appended to listPro. market_price is
				// stored through setEnd_time and end_time through setOut_time. The adapters read
				// them back the same way: getEnd_time for the market price and getOut_time for the
				// deadline.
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
					couBean.setEnd_time(js.optString("market_price"));
					listPro.add(couBean);
				}
				// 通过layout来设置布局
				if (Count == 1 && layoutMode == 1) {// 第一次是使用griView
					// The grid branch always builds a new ImageAdapter, while the list branch
					// below reuses listAdapter if it exists.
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
								public void onItemClick(
										AdapterView<?> parent, 
										View view,
										int position, long id) {
								}
							});
					Count++;
				} else if (Count != 1 && layoutMode == 1) {
					adapter.notifyDataSetChanged();
				} else if (Count != 1 && layoutMode == 2) {
					listAdapter.notifyDataSetChanged();
				}
				// Both views are completed because either one may have started the refresh,
				// depending on layoutMode.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			
			case 13:// popupWindow
				JSONObject js = (JSONObject) msg.obj;
				// Cleared before the notifies below so the views empty while the filtered request
				// runs.
				listPro.clear();
				System.out.println("我看看这有数据吗"+js.optString("countyid")+"----"+js.optString("circleid"));
				// The area picker replaces the filter with the chosen county and circle ids and
				// keeps the sort order last picked, then reloads from the start.
				ser.removeAllChild();
				// city is fixed to the same value that showWindow gives PostForCounty. countyid
				// and circleid come from the picked entry, and ordertype keeps the last sort.
				city = "370100";
				countyid = js.optString("countyid");
				circleid = js.optString("circleid");
				ser.setAttrs(city, countyid, circleid, ordertype, "make_list", "news");
				ser.addMore();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}
				// The area label shows the picked circle name, and Count = 1 makes the filtered
				// first page attach an adapter again.
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
				Count = 1;
				break;
			
			}
		};
	};

	/**
	 * Grid cell adapter over listPro. getItem returns the position itself, not the bean.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() { // 获取gride的长度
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
			ViewHolder holder = null;
			View view = convertView;
			// Each recycled cell is inflated only once, and its child views are kept in a
			// ViewHolder stored as the view's tag.
			if (convertView == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.news_makegriditem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view
						.findViewById(R.id.imageCou_news_make);// 图片
				holder.circle_name = (TextView) view
						.findViewById(R.id.circle_name01_news_make);// 商圈名称
				holder.shop_name = (TextView) view
						.findViewById(R.id.shop_name01_news_make);// 商家名称
				holder.discount = (TextView) view
						.findViewById(R.id.news_discount_make);// 市场价
				holder.price = (TextView) view
						.findViewById(R.id.news_price_make);// 现在价格
				holder.stop_time = (TextView) view
						.findViewById(R.id.news_stoptime_make);// 结束时间
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The image address is a fixed base path followed by the bean's img value.
			String imageUrl = "http://www.mall.example/upload/new_make/large/";
			mImageLoader.displayImage(
					imageUrl + listPro.get(position).getImg(), holder.image,
					options);
			holder.circle_name.setText("["
					+ listPro.get(position).getCiecle_name() + "]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			holder.discount.setText("市场价:" + listPro.get(position).getEnd_time());
			holder.price.setText("预售价:" + listPro.get(position).getMoney());
			// Shows only the first 10 characters of getTime, the yyyy-MM-dd part. If out_time is
			// not a number, the NumberFormatException is caught and the field keeps whatever text
			// the recycled view already had.
			try {
				holder.stop_time.setText("截止日期:"
						+ getTime(listPro.get(position).getOut_time()).substring(
								0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			return view;
		}

		private class ViewHolder {
			public ImageView image;// 图片
			public TextView circle_name;// 商圈名称
			public TextView shop_name;// 商家名称
			public TextView discount;// 市场价
			public TextView price;// 现在价格
			public TextView stop_time;// 结束时间
		}
	}

	/**
	 * Treats end as seconds since the epoch, multiplies by 1000 to get milliseconds, and formats
	 * in the device's default time zone. For example, "86400" gives "1970-01-02 00:00:00" in UTC,
	 * and the adapters keep "1970-01-02". A non-numeric or null end throws NumberFormatException
	 * from the Long constructor.
	 */
	private String getTime(String end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Long endtime = new Long(end);
		return format.format(endtime * 1000);
	} 
	
	/**
	 * List row adapter over the same listPro. It shows the same fields as the grid plus the title,
	 * and getItem likewise returns the position.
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
						R.layout.news_makelistitem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view
						.findViewById(R.id.imageCou_news_makee);
				holder.circle_name = (TextView) view
						.findViewById(R.id.circle_name01_news_makee);
				holder.shop_name = (TextView) view
						.findViewById(R.id.shop_name01_newss);
				holder.price = (TextView) view
						.findViewById(R.id.news_price_makee);
				holder.title = (TextView) view
						.findViewById(R.id.news_title_makee);
				holder.stoptime = (TextView) view
						.findViewById(R.id.news_stoptimee_makee);
				holder.discount = (TextView) view
						.findViewById(R.id.news_discount_makee);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String imageUrl = "http://www.mall.example/upload/new_make/large/";
			mImageLoader.displayImage(
					imageUrl + listPro.get(position).getImg(), holder.image,
					options);
			holder.circle_name.setText("["
					+ listPro.get(position).getCiecle_name() + "]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			holder.discount.setText("市场价:" + listPro.get(position).getEnd_time());
			holder.price.setText("预售价:" + listPro.get(position).getMoney());
			

			try {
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
			public ImageView image;// 图片
			public TextView shop_name;// 商家名称
			public TextView circle_name;// 商圈名称
			public TextView price;
			public TextView discount;
			public TextView title;
			public TextView stoptime;
		}
	}

	/**
	 * Builds the area popup on first use and reuses it afterwards. Height is the screen height
	 * minus the host's title height and the filter bar height, and each list gets two thirds of
	 * it. For example, 1920 - 150 - 100 = 1670, and 1670 / 3 * 2 = 556 * 2 = 1112, because the
	 * division happens first.
	 */
	private void showWindow(View parent) {// 显示选择商圈的popupWindow
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(getActivity().WINDOW_SERVICE);
		if (popupWindow == null) {
			view = ((LayoutInflater) getActivity().getSystemService(
					getActivity().LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.grouplist, null);
			view.getBackground().setAlpha(150);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			// The host activity must be a News, or this cast throws.
			News host=(News)getActivity();
			int titleheight=host.getTitleHeight();
			int height = windowManager.getDefaultDisplay().getHeight()-titleheight-coupon_nearby.getHeight();
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group.getLayoutParams();
			heightParams.height = height / 3*2;
			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle.getLayoutParams();
			circleHeightParams.height = height / 3*2;
			popupWindow = new PopupWindow(view, windowManager.getDefaultDisplay().getWidth(),
					height);
			// PostForCounty gets the two lists, the popup and mHandler, so a picked area comes
			// back as message 13. This fragment is also passed in as the ClickPositonZero whose
			// click() clears the area.
			new PostForCounty(this,getActivity(), "370100",
					lv_group, lv_circle,popupWindow,mHandler);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup on platform
		// versions that require one.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
	}
	/**
	 * Builds the sort popup on first use. It registers this fragment as the click listener for the
	 * three options and starts with orderuseless highlighted, matching the empty ordertype of the
	 * first request.
	 */
	@SuppressLint("ResourceAsColor")
	private void showGeniusOrderWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(getActivity().WINDOW_SERVICE);
		if (orderhighWindow == null) {
			orderView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.groupgeniusorder, null);
			orderView.getBackground().setAlpha(150);
			orderuseless=(LinearLayout) orderView.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			orderuseless.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));
			TextView defaultText = (TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(
					R.color.unknownColor));
			orderhigh = (LinearLayout) orderView.findViewById(R.id.orderhigh);
			orderhigh.getBackground().setAlpha(255);
			orderhigh.setOnClickListener(this);
			orderlow = (LinearLayout) orderView.findViewById(R.id.orderlow);
			orderlow.getBackground().setAlpha(255);
			orderlow.setOnClickListener(this);
			News host=(News)getActivity();
			int titleheight=host.getTitleHeight();
			// Uses the same height rule as the area popup, but the option views keep their own
			// layout heights.
			int height = windowManager.getDefaultDisplay().getHeight()-titleheight-coupon_nearby.getHeight();
			orderhighWindow = new PopupWindow(orderView, windowManager.getDefaultDisplay().getWidth(),
					height);
		}
		orderhighWindow.setFocusable(true);
		orderhighWindow.setOutsideTouchable(true);
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
		orderhighWindow.showAsDropDown(parent, 0, 0);
	}
	/**
	 * Resets the filter, mode and data held by this instance so that a later view starts from the
	 * first page with no area or sort.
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
	 * Called through PostForCounty.ClickPositonZero. It clears city, county and circle but keeps
	 * ordertype, reloads from the first page, and sets the area label back to the whole-city text.
	 */
	@Override
	public void click() {
		listPro.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		if(listAdapter!=null){
			listAdapter.notifyDataSetChanged();
		}
		Count = 1;
		ser.removeAllChild();
		city = "";
		countyid = "";
		circleid = "";
		ser.setAttrs(city, countyid, circleid, ordertype, "make_list", "news");
		ser.addMore();
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
	}

}
