/*
 * Lists products of category "7" in a grid or a list, loaded a page at a time through
 * PostForClassList. Replies arrive on mhandler as message 11, a JSON array that is appended to
 * listPro, which backs both adapters and both item-click handlers. An area popup (message 13 or
 * click()) and a sort popup (onClick) change the filter and restart loading. A pull-down restarts
 * loading, and a pull-up appends the next page. Each restart follows the same order: clear
 * listPro, notify any adapter, removeAllChild, setAttrs, addMore, and set Count back to 1.
 */
package com.sun.shoppingmall.eightCities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.RelativeLayout;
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
import com.sun.shoppingmall.showpage.TestActivity1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildCity extends Activity implements View.OnClickListener,
		PostForSecondClass.ClickPositonZero {

	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	private TextView areaLabel;
	private TextView sortLabel;
	private ImageView modeToggle;
	private PopupWindow popupWindow;
	private PostForClassList postClass;
	private PopupWindow orderhighWindow;
	private LinearLayout orderuseless;
	private LinearLayout orderhigh;
	private LinearLayout orderlow;
	/**
	 * Fixed category passed to every setAttrs call and to PostForSecondClass.
	 */
	private String categoryId = "7";
	/**
	 * County and circle ids from the area popup; click() sets both back to empty for the whole
	 * city.
	 */
	private String countyId = "";
	private String circleId = "";
	// The sort last asked for ("", "desc" or "asc"); an area change keeps it, as a sort keeps the area.
	private String orderType = "";
	/**
	 * Single product list shared by the grid adapter, the list adapter and the click listeners, so
	 * a toggle between layouts needs no copy.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	/**
	 * First-batch marker read by message 11: 1 after any reset, 2 once an adapter has been
	 * attached.
	 */
	private int Count = 1;
	private RelativeLayout justHeight;
	private LinearLayout filterBar;
	/**
	 * Current layout: 1 shows the grid view, 2 shows the list view; onClick switches it, and
	 * message 11 reads it.
	 */
	private int layoutMode = 1;

	/**
	 * Runs on the thread that built the activity, so it touches the views and listPro directly.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 11:
				JSONArray array = (JSONArray) msg.obj;
				System.out.println("我是这里面的回调的数据" + array.toString());
				// Each array element becomes one CouponBean; the "price" key is stored as the
				// bean's money, and optString turns a missing key into an empty string.
				for (int i = 0; i < array.length(); i++) {
					CouponBean couBean = new CouponBean();
					JSONObject js = array.optJSONObject(i);
					couBean.setImg(js.optString("img"));
					couBean.setTitle(js.optString("title"));
					couBean.setId(js.optString("id"));
					couBean.setGoods_id(js.optString("goods_id"));
					couBean.setMoney(js.optString("price"));
					couBean.setShop_id(js.optString("shop_id"));

					listPro.add(couBean);
				}
				// Count == 1 marks the first batch after a reset, so the adapter for the current
				// layout (layoutMode 1 = grid, 2 = list) is attached here. Count then becomes 2, and
				// later batches only notify that adapter. Every reload path must set Count back to
				// 1, or a fresh first page would notify an adapter that was never attached.
				if (Count == 1 && layoutMode == 1) {
					// In grid mode every first batch gets a new ImageAdapter, while list mode
					// below reuses an existing ImageListAdapter.
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);
					 mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			                @Override
			                public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
			                    
			                	// The position indexes listPro directly, because getItem only
			                	// returns the position; the tapped item's id, title, price, goods
			                	// id and shop id go to TestActivity1 as extras.
			                	Intent intent = new Intent(ChildCity.this,TestActivity1.class);
								intent.putExtra("productId", listPro.get(position).getId());
								intent.putExtra("productName", listPro.get(position).getTitle());
								intent.putExtra("productPrice", listPro.get(position).getMoney());
								intent.putExtra("goodsId", listPro.get(position).getGoods_id());
								intent.putExtra("shop_id", listPro.get(position).getShop_id());
								startActivity(intent);
			                }
			            });
					Count = Count + 1;
				}else if(Count == 1 && layoutMode == 2){
					// A list adapter made earlier by the layout toggle is reused rather than
					// replaced.
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					mPullRefreshListView.setAdapter(listAdapter);
					mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(ChildCity.this,TestActivity1.class);
							intent.putExtra("productId", listPro.get(position).getId());
							intent.putExtra("productName", listPro.get(position).getTitle());
							intent.putExtra("productPrice", listPro.get(position).getMoney());
							intent.putExtra("goodsId", listPro.get(position).getGoods_id());
							intent.putExtra("shop_id", listPro.get(position).getShop_id());
							startActivity(intent);
						}
					});
					Count = Count + 1;
				}
				else if (Count != 1 && layoutMode == 1) {
					// A later page has already been appended to listPro, so a notify is enough to
					// show it.
					adapter.notifyDataSetChanged();
				} else if (Count != 1 && layoutMode == 2) {
					listAdapter.notifyDataSetChanged();
				}
				// Both views are told the refresh is over, since either one's pull may have asked
				// for this batch.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			// Message 13 carries the selected circle as a JSONObject. The product list is
			// restarted with its county and circle ids and the sort kept.
			case 13:
				JSONObject js = (JSONObject) msg.obj;
				// The chosen circle's name becomes the area label, shown in the highlight color.
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(
						R.color.unknownColor));
				countyId = js.optString("countyid");
				circleId = js.optString("circleid");
				// Old rows are cleared and the adapters notified before the reload, so the view
				// does not show products from the previous area while the new page loads.
				listPro.clear();
				postClass.removeAllChild();
				postClass.setAttrs(categoryId, countyId, circleId, orderType);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				postClass.addMore();
				Count = 1;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * intViews has to run first: the pull views it finds are needed by setReturn and by the
	 * PostForClassList built here.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.childcity);
		intViews();
		setReturn();
		postClass = new PostForClassList(this, "8", mPullRefreshGridView,
				mPullRefreshListView, mhandler, "product",
				"product_list");
		// The first load uses no county, no circle and the default sort.
		postClass.setAttrs(categoryId, "", "", "");
		postClass.addMore();

	}

	private void intViews() {
		LinearLayout nearby = (LinearLayout) this
				.findViewById(R.id.child_nearby);
		LinearLayout geniusOrder = (LinearLayout) this
				.findViewById(R.id.child_geniusorder);
		ImageView returnButton = (ImageView) this
				.findViewById(R.id.child_return);
		returnButton.setOnClickListener(this);
		geniusOrder.setOnClickListener(this);
		nearby.setOnClickListener(this);
		ShoppingMallActivities applic = (ShoppingMallActivities) this
				.getApplicationContext();
		// The image loader and display options are shared from the application object and used by
		// both adapters' getView.
		mImageLoader = applic.mImageLoader;
		options = applic.options;
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid_child);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_child);
		// Hidden here, not in the layout, which would hide the inner list for good: the screen
		// starts in grid mode (layoutMode 1).
		mPullRefreshListView.setVisibility(View.GONE);
		 justHeight = (RelativeLayout) findViewById(R.id.child_justHeight);
		 filterBar = (LinearLayout) findViewById(R.id.child_justHeightt);
		areaLabel = (TextView) findViewById(R.id.child_change);
		sortLabel = (TextView) findViewById(R.id.child_changee);
		modeToggle = (ImageView) findViewById(R.id.child_class);
		modeToggle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.child_return:
			this.finish();
			break;

		case R.id.child_nearby:
			showClass(v);
			break;
		case R.id.child_geniusorder:
			showGeniusOrderWindow(v);
			break;
		case R.id.child_class:
			// The layout can only be switched once some products are loaded; otherwise a toast is
			// shown and layoutMode stays as it is.
			if(layoutMode == 1){
				if(listPro!= null &&listPro.size() != 0){
					modeToggle.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					if(listAdapter == null){
							listAdapter = new ImageListAdapter();
					}
					if(adapter != null){
						// The grid adapter is dropped, so switching back later builds a fresh
						// ImageAdapter over the same listPro.
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);
					// A row tapped right after the toggle opens its item as in the grid.
					mPullRefreshListView.setOnItemClickListener(mPullRefreshGridView.getRefreshableView().getOnItemClickListener());
					layoutMode = 2;
				}else{
					Toast.makeText(this, "还没有请求数据", Toast.LENGTH_LONG).show();
				}
				
			}else{
				if(listPro!= null && listPro.size() != 0){
					modeToggle.setImageResource(R.drawable.classeses);
					mPullRefreshGridView.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
					if(adapter == null){
							adapter = new ImageAdapter();
					}
					if(listAdapter != null){
						listAdapter = null;
					}
					// No item-click listener is set here: the grid keeps the one attached when its
					// first batch arrived.
					mPullRefreshGridView.setAdapter(adapter);
					layoutMode = 1;
				}else{
					Toast.makeText(this, "还没有请求到数据", Toast.LENGTH_LONG).show();
				}
			}
			break;
		// Choosing the default order reloads the list in that order, keeping the area.
		case R.id.orderuseless:
			// Each sort choice runs the same restart: update the label, dismiss the popup,
			// highlight the chosen row, clear and notify, set Count to 1, then setAttrs with the
			// kept area and addMore.
			sortLabel.setText("智能排序");
			orderhighWindow.dismiss();
			changeBackGround(orderuseless,orderhigh,orderlow);
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			postClass.removeAllChild();
			// An empty order type asks for the default order.
			orderType = "";
			postClass.setAttrs(categoryId, countyId, circleId, orderType);
			postClass.addMore();
			break;
		case R.id.orderhigh:
			sortLabel.setText("由高到低");
			orderhighWindow.dismiss();
			changeBackGround(orderhigh,orderuseless,orderlow);
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			postClass.removeAllChild();
			// A sort order keeps the county and circle filter chosen earlier.
			orderType = "desc";
			postClass.setAttrs(categoryId, countyId, circleId, orderType);
			postClass.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.orderlow:
			// Unlike the other two choices, the popup is dismissed only after the reload has
			// started.
			sortLabel.setText("由低到高");
			changeBackGround(orderlow,orderuseless,orderhigh);
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			postClass.removeAllChild();
			orderType = "asc";
			postClass.setAttrs(categoryId, countyId, circleId, orderType);
			postClass.addMore();
			orderhighWindow.dismiss();
			break;
		}
	}

	/**
	 * Builds the area popup on first use and caches it, so its size is measured only once; each
	 * later call just shows it again below the tapped view.
	 */
	private void showClass(View parent) {
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		int w = windowManager.getDefaultDisplay().getWidth();
		int h = windowManager.getDefaultDisplay().getHeight();
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.grouplist, null);
			view.getBackground().setAlpha(150);
			
			ListView lv_group = (ListView) view.findViewById(R.id.lvGroup); // 一级分类的list
			lv_group.getBackground().setAlpha(255);// 设置透明度
			
			ListView lv_circle = (ListView) view.findViewById(R.id.lvGroupp); // 二级分类的list
			lv_circle.getBackground().setAlpha(255);
			
			// The popup height is the screen height minus the title area and the filter bar; for
			// example 1920 - 150 - 100 = 1670.
			int titleHeight = justHeight.getHeight();
			int bottomHeigth = filterBar.getHeight();
			int actualHeight = h - titleHeight -bottomHeigth;
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) lv_group.getLayoutParams();
			// Each list gets four fifths of that height, with the integer division done first:
			// 1670 / 5 * 4 = 334 * 4 = 1336.
			p.height = actualHeight/5*4;
			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle.getLayoutParams();
			circleHeightParams.height = actualHeight/5*4;
			popupWindow = new PopupWindow(view, w, actualHeight);
			// PostForSecondClass receives this activity both as the context and as the listener
			// for the whole-city choice, along with both lists, the popup and mhandler.
			new PostForSecondClass(this, this,
					categoryId, lv_group, lv_circle, popupWindow, mhandler);
		}
		popupWindow.setFocusable(true); // 获取焦点

		popupWindow.setOutsideTouchable(true);
		// On older platform versions, a PopupWindow closes on an outside touch only if it has a
		// background drawable, so an empty one is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * Builds the sort popup on first use and caches it, with the default-order row highlighted at
	 * first; its three rows send their clicks to onClick.
	 */
	private void showGeniusOrderWindow(View parent) {
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		int w = windowManager.getDefaultDisplay().getWidth();
		int h = windowManager.getDefaultDisplay().getHeight();
		if (orderhighWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.groupgeniusorder, null);
			view.getBackground().setAlpha(150);
			
			int titleHeight = justHeight.getHeight();
			int bottomHeigth = filterBar.getHeight();
			int actualHeight = h - titleHeight -bottomHeigth;
			
			orderuseless = (LinearLayout) view.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
			// The first child of each order row is assumed to be its TextView; changeBackGround
			// relies on the same layout.
			TextView defaultText = (TextView) (orderuseless).getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh = (LinearLayout) view.findViewById(R.id.orderhigh);
			orderhigh.setOnClickListener(this);
			orderlow = (LinearLayout) view.findViewById(R.id.orderlow);
			orderlow.setOnClickListener(this);
			orderhighWindow = new PopupWindow(view,w,actualHeight);
		}
		orderhighWindow.setFocusable(true); // 获取焦点

		orderhighWindow.setOutsideTouchable(true);
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
		orderhighWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * Highlights the first row with a light gray background and the highlight text color, and
	 * resets the other two rows to white with black text.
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
	 * Wires both pull views: a pull-down restarts loading from an empty list, and a pull-up only
	 * asks for the next page.
	 */
	private void setReturn() {
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {

						Log.e("TAG", "onPullDownToRefresh");
						// Only the grid's pull-down updates the last-updated label, showing the
						// current date and time in abbreviated form.
						String label = DateUtils.formatDateTime(
								ChildCity.this, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						listPro.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
						// setAttrs is not called here, so this activity's area and sort fields are
						// left as they are for the reload.
						if (postClass != null) {
							postClass.removeAllChild();
							postClass.addMore();
						}

						// Setting Count to 1 makes the next message 11 attach an adapter again
						// instead of only notifying.
						Count = 1;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						// Count is left as it is, so the next batch is appended and the adapter
						// only notified.
						if (postClass != null) {
							postClass.addMore();
						}
					}

				});

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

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

						if (postClass != null) {
							postClass.removeAllChild();
							postClass.addMore();
						}
						Count = 1;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						if (postClass != null) {
							postClass.addMore();
						}

					}

				});
	}

	/**
	 * Callback from PostForSecondClass for the whole-city choice. It shows the whole-city label
	 * and reloads with no county or circle, keeping the sort order.
	 */
	@Override
	public void click() {
		// The whole-city choice clears both the county and circle ids; orderType is kept.
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(
				R.color.unknownColor));
		countyId = "";
		circleId = "";
		listPro.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		postClass.removeAllChild();
		postClass.setAttrs(categoryId, countyId, circleId, orderType);
		postClass.addMore();
		Count = 1;
	}

	/**
	 * The shared list and the first-batch marker are reset as the activity ends.
	 */
	public void onDestroy() {
		Count = 1;
		listPro.clear();
		super.onDestroy();
	}

	/**
	 * Grid adapter over listPro; getItem returns the position, not the bean.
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
			ViewHolder holder;
			View view = convertView;
			// Rows are inflated only when no recycled view exists, and the ViewHolder saves
			// findViewById lookups on reuse.
			if (view == null) {
				view = LayoutInflater.from(ChildCity.this).inflate(
						R.layout.serchproductpagegriditem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view
						.findViewById(R.id.search_Image_class);
				holder.child_Name = (TextView) view
						.findViewById(R.id.searchchildName_class);
				holder.price = (TextView) view
						.findViewById(R.id.search_price_class);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The image path is a fixed prefix plus the item's img value, loaded with the shared
			// options.
			String imageUrl = "http://www.shoppingmall.example/upload/goods/large/";
			mImageLoader.displayImage(
					imageUrl + (listPro.get(position).getImg()), holder.image,
					options);
			holder.child_Name.setText(listPro.get(position).getTitle());
			// The price is shown as the stored money string after the yuan sign, with no
			// formatting.
			holder.price.setText("￥"
					+ listPro.get(position).getMoney());
			return view;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView child_Name;
			public TextView price;
		}

	}
	
	/**
	 * List adapter over the same listPro, matching ImageAdapter except for its row layout.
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
			ViewHolder holder;
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(ChildCity.this).inflate(
						R.layout.searchproductpageitem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view
						.findViewById(R.id.search_Image_class);
				holder.child_Name = (TextView) view
						.findViewById(R.id.searchchildName_class);
				holder.price = (TextView) view
						.findViewById(R.id.search_price_class);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The image, title and price are bound the same way as in the grid rows.
			String imageUrl = "http://www.shoppingmall.example/upload/goods/large/";
			mImageLoader.displayImage(
					imageUrl + (listPro.get(position).getImg()), holder.image,
					options);
			holder.child_Name.setText(listPro.get(position).getTitle());
			holder.price.setText("￥"
					+ listPro.get(position).getMoney());
			return view;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView child_Name;
			public TextView price;
			public TextView shop_name;
		}

	}

}
