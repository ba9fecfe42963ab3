/*
 * Shows a pull-to-refresh grid or list of gift coupons and reloads it when the area or sort order
 * changes. PostForNews fetches each page and posts it to mHandler as message 11, which appends
 * items to listPro and attaches or refreshes the adapter for the visible layout. The area popup's
 * PostForCounty posts message 13 with the chosen county and circle, or calls click() to return to
 * the whole city. Every reload follows one order: clear listPro, notify the adapters, call
 * removeAllChild, set Count to 1, call setAttrs, then addMore. The filter fields carry the choices
 * between reloads.
 */
package com.sun.shoppingmall.news;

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
import com.sun.shoppingmall.tools.PostForNews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe 免费列表界面
 * */

@SuppressLint("NewApi")
public class News_give extends Fragment implements
		View.OnClickListener, PostForCounty.ClickPositonZero
{
	private ImageView modeToggle;
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	/**
	 * Set back to 1 on every reload so that the next batch from mHandler attaches a fresh adapter.
	 * After the first batch it is above 1, and later pages only notify.
	 */
	private int Count = 1;
	/**
	 * The area and the sort last asked for. A sort keeps the area and an area keeps the sort.
	 */
	private String city = "", countyid = "", circleid = "", ordertype = "";
	private int layoutMode = 1;
	/**
	 * Shared by every reload path. Each one passes the current filter fields to setAttrs, then
	 * calls addMore, whose results arrive as message 11.
	 */
	private PostForNews ser;
	/**
	 * The one data source for both adapters. mHandler appends to it, and each reset clears it
	 * before the next request.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private LinearLayout coupon_nearby;
	private LinearLayout coupon_geniusorder;
	private View view;
	private ListView lv_group;
	private ListView lv_circle;
	private PopupWindow popupWindow;
	private TextView sortLabel;
	
	/**
	 * Built once, on the first tap of the sort bar, and reused after that. The three option rows
	 * send their clicks back to onClick.
	 */
	private PopupWindow orderhighWindow;
	private LinearLayout orderuseless;
	private LinearLayout orderhigh;
	private LinearLayout orderlow;
	private View orderView;
	private TextView areaLabel;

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
		// The screen starts in grid mode to match layoutMode 1, so the list stays hidden until the
		// toggle is tapped.
		mPullRefreshListView.setVisibility(View.GONE);

		mPullRefreshGridView.setBackgroundColor(getResources().getColor(R.color.bg_Black));
		
		coupon_nearby = (LinearLayout) v.findViewById(R.id.coupon_nearby_free_news);
		coupon_geniusorder = (LinearLayout) v.findViewById(R.id.coupon_geniusorder_free_news);
		
		sortLabel = (TextView) v.findViewById(R.id.geniussss_free_news);
		
		areaLabel = (TextView) v.findViewById(R.id.sundashabi_news);
		
		coupon_nearby.setOnClickListener(this);
		coupon_geniusorder.setOnClickListener(this);
		
		// Both pull views and mHandler are given to the loader, which delivers its pages as
		// messages to mHandler.
		ser = new PostForNews(getActivity(), "8",mPullRefreshGridView, mPullRefreshListView, mHandler);
		
		// The first request has no area and no order. The last two arguments are the same on every
		// setAttrs call in this class.
		ser.setAttrs("", "", "", "", "give_list", "news");
		// The refresh listeners are set before the first addMore. inite must also run before any
		// row is drawn, because both adapters use mImageLoader and options in getView.
		setReturn();
		ser.addMore();
		inite();
		return v;
	}

	private void setReturn() {
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Pull-down restarts at the first page. The rows are cleared and the
						// adapters notified, the loader's old state is dropped, the first page is
						// requested again, and Count goes back to 1.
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
							PullToRefreshBase<GridView> refreshView) {

						Log.e("TAG", "onPullUpToRefresh");

						// Pull-up leaves Count unchanged, so the next page is appended and the
						// handler only notifies the adapter.
						if (ser != null)
							ser.addMore();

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
						// Do work to refresh the list here.
						if (ser != null) {
							ser.removeAllChild();
							ser.addMore();
						}
						// Same reset as the grid's pull-down, except that the last-updated label
						// is not changed.
						Count = 1;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						Log.e("TAG", "onPullUpToRefresh");

						if (ser != null)
							ser.addMore();
					}
				});
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		
		
		// The sort options and the two filter bars share this listener. The three sort cases
		// differ only in the highlighted row, the label text and the ordertype sent.
		switch (v.getId()) {
		
		case R.id.orderuseless://点击了智能排序
			// Smart ordering updates the highlight and label and reloads the area last picked
			// without an order.
			changeBackGround(orderuseless, orderhigh, orderlow);
			
			//修改外观上的内容
			sortLabel.setText("智能排序");
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			// removeAllChild runs before setAttrs and addMore so the new request starts from an
			// empty state in the loader.
			ser.removeAllChild();
			ordertype = "";
			ser.setAttrs(city, countyid, circleid, ordertype, "give_list", "news");
			ser.addMore();
			orderhighWindow.dismiss();
			
			break;
		case R.id.orderhigh://点击了由高到低
			changeBackGround(orderhigh, orderuseless,orderlow);
			
			sortLabel.setText("由高到低");
			
			//在这里发送新的请求
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			// "desc" is sent together with the area fields from the last area pick, so the area
			// filter stays in place.
			ordertype = "desc";
			ser.setAttrs(city, countyid, circleid, ordertype, "give_list", "news");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.orderlow://点击了由低到高
			
			sortLabel.setText("由低到高");
			
			changeBackGround(orderlow, orderhigh,orderuseless);
			//在这里发送新的请求
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			// "asc" is sent in the same way, keeping the current area.
			ordertype = "asc";
			ser.setAttrs(city, countyid, circleid, ordertype, "give_list", "news");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		
		case R.id.coupon_nearby_free_news://点击了区域筛选
			// Opens the area picker under the bar.
			showWindow(v);
			break;
		case R.id.coupon_geniusorder_free_news://点击了排序
			// Opens the sort menu under the bar.
			showGeniusOrderWindow(v);
			break;
		case R.id.classesupsett_free_news:
			// Switching layout needs at least one loaded item. With none, only a toast is shown
			// and layoutMode stays the same.
			if (layoutMode == 1) {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG)
							.show();
				} else {
					modeToggle.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					if (listAdapter == null)
						listAdapter = new ImageListAdapter();
					// The grid adapter is dropped and the list adapter attached. When the next
					// page arrives, the handler's "Count != 1 && layoutMode == 2" branch then
					// notifies the adapter that is actually on screen.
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
					// Mirror of the list branch. The grid adapter is created if needed, and the
					// list adapter is released.
					if (adapter == null)
						adapter = new ImageAdapter();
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
	 * @describe 修改背景
	 * */
	private void changeBackGround(LinearLayout one,LinearLayout two,LinearLayout three){
		
		//改变对应的颜色
		one.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
		// Each option row must have a TextView as its first child, or this cast throws. The first
		// argument gets the highlight background and text color.
		TextView tv1 = (TextView) one.getChildAt(0);
		tv1.setTextColor(getResources().getColor(R.color.unknownColor));
		
		// The other two rows go back to a white background with black text, so only one row looks
		// selected.
		two.setBackgroundColor(getResources().getColor(R.color.bg_White));
		TextView tv2 = (TextView) two.getChildAt(0);
		tv2.setTextColor(getResources().getColor(R.color.bg_Black));
		
		three.setBackgroundColor(getResources().getColor(R.color.bg_White));
		TextView tv3 = (TextView) three.getChildAt(0);
		tv3.setTextColor(getResources().getColor(R.color.bg_Black));
		
	}
	/**
	 * The no-argument Handler is bound to the Looper of the thread that creates this fragment. It
	 * takes message 11 from PostForNews and message 13 from PostForCounty.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11://请求到页数之后的数据
				// For message 11, msg.obj must be a JSONArray of coupon objects. optString returns
				// "" for any missing key.
				JSONArray array = (JSONArray) msg.obj;
				
				System.out.println("我是这里面的回调的数据"+array.toString());
				
				for (int i = 0; i < array.length(); i++) {
					CouponBean couBean = new CouponBean();
					JSONObject js = array.optJSONObject(i);
					couBean.setImg(js.optString("img"));
					couBean.setTitle(js.optString("title"));
					// The server's end_time goes into Out_time. The adapters pass it to getTime as
					// a count of seconds.
					couBean.setOut_time(js.optString("end_time"));
					couBean.setId(js.optString("id"));
					couBean.setMoney(js.optString("price"));
					couBean.setCiecle_name(js.optString("ciecle_name"));
					couBean.setShop_name(js.optString("shop_name"));
					
					// The gift text is stored in the End_time field. Both adapters show End_time
					// after the "赠品:" prefix.
					couBean.setEnd_time(js.optString("gift"));//赠品
					listPro.add(couBean);
				}

				// Count == 1 marks the first batch after a reset, so the adapter for the visible
				// layout is created and attached. Count is then incremented, so later pages only
				// notify. layoutMode 1 means the grid is shown and 2 means the list.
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
					if (listAdapter == null)
						listAdapter = new ImageListAdapter();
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
					// adapter is not null here: it was set on the first batch, or by the toggle
					// when grid mode was restored.
					adapter.notifyDataSetChanged();
				} else if (Count != 1 && layoutMode == 2) {
					listAdapter.notifyDataSetChanged();
				}
				// Both views are told the refresh has finished, whichever one is visible, so a
				// spinner on the hidden view cannot stay stuck.
				mPullRefreshGridView.onRefreshComplete();

				mPullRefreshListView.onRefreshComplete();

				break;
			case 13://选择了区域,按商圈重新请求
				// For message 13, msg.obj is a JSONObject with countyid, circleid and the circle
				// name shown in the bar.
				JSONObject js =(JSONObject) msg.obj;
				
				listPro.clear();
				
				System.out.println("我看看这有数据吗"+js.optString("countyid")+"----"+js.optString("circleid"));
				
				ser.removeAllChild();
				// The city code is fixed to the same value that showWindow passes to
				// PostForCounty. ordertype is kept, so the current sort still applies.
				city = "370100";
				countyid = js.optString("countyid");
				circleid = js.optString("circleid");
				ser.setAttrs(city, countyid, circleid, ordertype, "give_list", "news");
				ser.addMore();
				// Notifying after the clear makes both views drop their old rows before the new
				// page arrives.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
				// The next message 11 is treated as a first batch and attaches a new adapter.
				Count = 1;
				break;

			default:
				break;
			}
		}

	};

	private void inite() {
		// Reads the image loader and display options shared through the application object. It
		// must be cast to ShoppingMallActivities.
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity()
				.getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}
	
	/**
	 * Converts a seconds string to a local date-time. For example, "86400" becomes 86400000 ms,
	 * which is "1970-01-02 00:00:00" in a UTC zone. Text that is not a number throws
	 * NumberFormatException from the Long constructor.
	 */
	private String getTime(String end) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long endtime = new Long(end);
		return format.format(endtime * 1000);
	}

	/**
	 * Grid adapter. It reads listPro directly, so it shows whatever the handler last added.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return listPro.size();

		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the CouponBean. Callers index listPro themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and their views cached in a ViewHolder tag. Recycled rows
			// only get their contents rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.news_makegriditem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.imageCou_news_make);
				
				holder.circle_name = (TextView) convertView.findViewById(R.id.circle_name01_news_make);
				
				holder.shop_name = (TextView) convertView
						.findViewById(R.id.shop_name01_news_make);
				holder.discount = (TextView) convertView
						.findViewById(R.id.news_discount_make);

				holder.price = (TextView) convertView
						.findViewById(R.id.news_price_make);

				holder.stop_time = (TextView) convertView
						.findViewById(R.id.news_stoptime_make);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each image URL is this fixed prefix plus the item's img value.
			String imageUrl = "http://img.shop.example/upload/new_give/large/";
			mImageLoader.displayImage(imageUrl
					+ (listPro.get(position)).getImg(), holder.image, options);
			
			holder.circle_name.setText("["+(listPro.get(position)).getCiecle_name()+"]");
			
			holder.shop_name.setText((listPro.get(position)).getShop_name());
			
			//赠品
			holder.discount.setText("赠品:"+(listPro.get(position)).getEnd_time());
			
			holder.price.setText("￥:"+(listPro.get(position)).getMoney());
			// substring(0, 10) keeps the "yyyy-MM-dd" part. If the time does not parse, the
			// exception is only printed and the field keeps its earlier text.
			try {
				holder.stop_time.setText("截止日期:"
						+ getTime((listPro.get(position)).getOut_time())
								.substring(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView shop_name;
			public TextView discount;
			public TextView price;
			public TextView stop_time;
			public TextView circle_name;
		}
	}

	/**
	 * List adapter. It binds the same fields as the grid, plus the title, using the list row
	 * layout.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.news_makelistitem, parent, false);

				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.imageCou_news_makee);
				
				holder.circle_name = (TextView)convertView.findViewById(R.id.circle_name01_news_makee);
				
				holder.shop_name = (TextView) convertView
						.findViewById(R.id.shop_name01_newss);
				holder.price = (TextView) convertView
						.findViewById(R.id.news_price_makee);
				holder.title = (TextView) convertView
						.findViewById(R.id.news_title_makee);

				holder.stoptime = (TextView) convertView
						.findViewById(R.id.news_stoptimee_makee);
				holder.discount = (TextView) convertView
						.findViewById(R.id.news_discount_makee);
				convertView.setTag(holder);

			} else {
				// Recycled row: the cached views are reused and every field below is set again.
				holder = (ViewHolder) convertView.getTag();
			}
			String imageUrl = "http://img.shop.example/upload/new_give/large/";
			mImageLoader.displayImage(imageUrl
					+ (listPro.get(position)).getImg(), holder.image, options);
			
			holder.circle_name.setText("["+(listPro.get(position)).getCiecle_name()+"]");
			
			holder.shop_name.setText((listPro.get(position)).getShop_name());
			
			//赠品
			
			holder.discount.setText("赠品:"+(listPro.get(position)).getEnd_time());
			holder.price.setText("￥"+(listPro.get(position)).getMoney());
			// Same date handling as the grid. A time that cannot be parsed leaves this field
			// unchanged.
			try {
				holder.stoptime.setText("截止日期:"
						+ getTime((listPro.get(position)).getOut_time())
								.substring(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			holder.title.setText((listPro.get(position)).getTitle());
			return convertView;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView shop_name;
			public TextView discount;
			public TextView price;
			public TextView title;
			public TextView stoptime;
			public TextView circle_name;
		}
	}

	/**
	 * 点击区域筛选的弹窗
	 * */
	private void showWindow(View parent) {

		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);

		// The popup, its two lists and the PostForCounty loader are created only on the first tap.
		// Later taps reuse them, along with the selection already loaded.
		if (popupWindow == null) {

			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.grouplist, null);

			// 设置背景半透明
			view.getBackground().setAlpha(150);

			// The lists are drawn fully opaque on top of the half-transparent backdrop.
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);

			lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);

			// The hosting activity must be News, since its title height is needed for the height
			// calculation below.
			News host = (News) getActivity();
			int titleHeight = host.getTitleHeight();
			// The popup fills the space under the title bar and the filter bar. For example, a
			// 1920 display with a 200 title and a 120 bar gives 1600.
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - coupon_nearby.getHeight();

			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) lv_group
					.getLayoutParams();
			// Integer division happens first, so a height of 1600 gives 533 * 2 = 1066 for each
			// list.
			params.height = actualHeight / 3 * 2;

			LinearLayout.LayoutParams circleHeightParams = (android.widget.LinearLayout.LayoutParams) lv_circle
					.getLayoutParams();
			circleHeightParams.height = actualHeight / 3 * 2;

			// The popup is as wide as the display. PostForCounty below is given this fragment for
			// the click() callback and mHandler for message 13.
			popupWindow = new PopupWindow(view,
					windowManager.getDefaultDisplay().getWidth(), actualHeight);

			// 默认加载
			new PostForCounty(this,getActivity(), "370100", lv_group,
					lv_circle, popupWindow, mHandler);
		}
		// A background drawable is set so that touches outside the popup, and the back key, can
		// dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * 排序方式的弹窗
	 * */
	@SuppressLint("ResourceAsColor")
	private void showGeniusOrderWindow(View parent) {

		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);

		// Built on the first tap and reused after that. The current highlight therefore stays
		// between openings.
		if (orderhighWindow == null) {

			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			orderView = layoutInflater.inflate(R.layout.groupgeniusorder, null);

			// 设置背景半透明
			orderView.getBackground().setAlpha(150);

			orderuseless = (LinearLayout) orderView.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			
			
			// When the menu is first built, smart ordering is highlighted, matching the empty
			// ordertype that is sent at the start.
			orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
			
			TextView defaultText = (TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			
			orderhigh = (LinearLayout) orderView.findViewById(R.id.orderhigh);
			orderhigh.getBackground().setAlpha(255);
			orderhigh.setOnClickListener(this);

			orderlow = (LinearLayout) orderView.findViewById(R.id.orderlow);
			orderlow.getBackground().setAlpha(255);
			orderlow.setOnClickListener(this);

			News host = (News) getActivity();
			int titleHeight = host.getTitleHeight();
			// The same height formula as the area popup, based on the area bar's height, so both
			// popups are the same size.
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - coupon_nearby.getHeight();

			orderhighWindow = new PopupWindow(orderView,
					windowManager.getDefaultDisplay().getWidth(), actualHeight);
		}
		// Set on every opening, as in showWindow, so a tap outside the menu closes it.
		orderhighWindow.setFocusable(true);
		orderhighWindow.setOutsideTouchable(true);
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable());

		orderhighWindow.showAsDropDown(parent, 0, 0);
	}

	@Override
	public void onDestroy() {
		// Resets the paging flag, the filters and the data so that a newly created view starts
		// from an unfiltered first batch.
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
		ser.setAttrs(city, countyid, circleid, ordertype, "give_list", "news");
		ser.addMore();
		// The bar shows "全城", the whole-city label, in the same highlight color as a chosen
		// circle.
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
	}
}
