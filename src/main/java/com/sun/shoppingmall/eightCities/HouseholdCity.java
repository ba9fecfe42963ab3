/*
 * Shows one product category as a pull-to-refresh grid or list of priced items, filtered by an
 * area picked in one popup and ordered by a sort picked in another. A PostForClassList built in
 * onCreate is given the county, circle and order values through setAttrs and asked for rows with
 * addMore. Pages come back through mhandler as message 11, and each object in them becomes a
 * CouponBean appended to listPro, the single list both adapters and click handlers read. Each
 * change of area or sort, and each pull-down, clears listPro, calls removeAllChild and addMore,
 * and sets Count back to 1, so the next page reattaches the adapter for the current layoutMode. A
 * pull-up only calls addMore, and the pages after the first just notify the adapter already
 * attached.
 */
package com.sun.shoppingmall.eightCities;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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

/**
 * Acts as its own click listener for the header buttons and the sort rows, and as the
 * PostForSecondClass.ClickPositonZero callback through click().
 */
public class HouseholdCity extends Activity implements OnClickListener, PostForSecondClass.ClickPositonZero{

	/**
	 * Grid or list switch; its image is replaced only when a switch really happens.
	 */
	private ImageView modeToggle;	
	private LinearLayout  filterBar;
	/**
	 * Header whose height, together with filterBar's, is taken off the screen height to size both
	 * popups.
	 */
	private RelativeLayout justHeight;
	
	/**
	 * Area popup and sort popup; each is built on its first opening and reused afterwards, so its
	 * size comes from the header heights measured at that first opening.
	 */
	private PopupWindow popupWindow,orderhighWindow;
	
	/**
	 * Shows the area name from message 13, or 全城 after click().
	 */
	private TextView areaLabel;
	
	/**
	 * Rows of the sort popup; they exist only once showGeniusOrderWindow has run, and the onClick
	 * cases for them are only reachable from that popup.
	 */
	private LinearLayout orderuseless,orderhigh,orderlow;
	/**
	 * Shows the label of the sort last picked.
	 */
	private TextView sortLabel;

	/**
	 * The toggle keeps the adapter of the shown view and sets the other field to null, so each
	 * later page notifies only one of them.
	 */
	private ImageListAdapter listAdapter;
	private ImageAdapter adapter;
	// 网络gridview
	private PullToRefreshGridView mPullRefreshGridView;
	// 网络
	private PullToRefreshListView mPullRefreshListView;
	// 图片
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	/**
	 * Rows shared by both adapters; a tapped position in either view is used directly as an index
	 * into this list.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	
	private int Count = 1;// 为1时重新设置适配器
	/**
	 * 1 for the grid, 2 for the list; mhandler uses it to pick which adapter to attach or notify.
	 */
	private int layoutMode=1;
	

	/**
	 * Created in onCreate after intViews, because it is handed the two refresh views found there
	 * and the mhandler field.
	 */
	private PostForClassList postClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.householdcity);
		intViews();
		setReturn();
		// mhandler is a field initialiser, so it already exists here; the two refresh views were
		// found by intViews just before.
		postClass = new PostForClassList(this, "8", mPullRefreshGridView, mPullRefreshListView, mhandler,
				"product", "product_list");
		// Starts with empty county, circle and order, the same empty values click() uses for the
		// area and the default sort uses for the order.
		postClass.setAttrs("4", "", "", "");
		// The first page comes back as message 11 while Count is still 1 and layoutMode is 1,
		// which attaches the grid adapter.
		postClass.addMore();
		
	}
	private void intViews() {
		// 附近
		LinearLayout nearby = (LinearLayout) findViewById(R.id.household_nearby);
		// 智能排序
		LinearLayout geniusOrder = (LinearLayout) findViewById(R.id.household_geniusorder);

		ImageView returnButton = (ImageView) findViewById(R.id.household_return);
		
		returnButton.setOnClickListener(this);
		// 智能排序
		geniusOrder.setOnClickListener(this);
		// 全城
		nearby.setOnClickListener(this);

		// 图片引擎
		ShoppingMallActivities applic = (ShoppingMallActivities) getApplicationContext();
		// Taken from the application object, so every row image uses the loader and options set up
		// there.
		mImageLoader = applic.mImageLoader;
		options = applic.options;

		// 网络gridview控件
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid_household);
		// 网络
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_household);
		// Hidden here, not in the layout, which would hide the inner list for good: the screen
		// starts in grid mode (layoutMode 1).
		mPullRefreshListView.setVisibility(View.GONE);
		
		// Both headers are measured only when a popup is first built, after layout has given them
		// a height.
		justHeight = (RelativeLayout) findViewById(R.id.justHeight);
		filterBar = (LinearLayout) findViewById(R.id.justHeightt);
		
		 areaLabel=(TextView) findViewById(R.id.household_change);
		 
		 
		 sortLabel=(TextView) findViewById(R.id.household_changee);
		 
		 
		 
		 modeToggle=(ImageView) findViewById(R.id.househole_class);
		 modeToggle.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Default ordering reloads the list in that order, keeping the area.
		case R.id.orderuseless:
			sortLabel.setText("智能排序");
			orderhighWindow.dismiss();
			changeBackGround(orderuseless, orderhigh, orderlow);
			// Each sort case runs the same reset: empty listPro and notify whichever adapters
			// exist so no old row stays drawn, set Count to 1 so the first page reattaches an
			// adapter, then removeAllChild, setAttrs and addMore with the new order.
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count=1;
			postClass.removeAllChild();
			// An empty order means the default ordering; "desc" and "asc" go with the high-to-low
			// and low-to-high labels.
			orderType = "";
			postClass.setAttrs("4", countyId, circleId, orderType);
			postClass.addMore();
			break;
		case R.id.orderhigh:
			sortLabel.setText("由高到低");
			orderhighWindow.dismiss();
			changeBackGround(orderhigh, orderuseless, orderlow);
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count=1;
			postClass.removeAllChild();
			// The sort keeps the area chosen earlier.
			orderType = "desc";
			postClass.setAttrs("4", countyId, circleId, orderType);
			postClass.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.orderlow:
			sortLabel.setText("由低到高");
			changeBackGround(orderlow, orderuseless, orderhigh);
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count=1;
			postClass.removeAllChild();
			orderType = "asc";
			postClass.setAttrs("4", countyId, circleId, orderType);
			postClass.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.household_return:
			finish();
			break;
		case R.id.household_nearby:
			// 打开二级分类
			showClass(v);
			break;	
		case R.id.household_geniusorder:
			// 打开智能排序
			showGeniusOrderWindow(v);
			break;
			
		case R.id.househole_class:
			// Switching is refused while listPro is empty, so layoutMode and the icon change only
			// together with a real adapter swap.
			if(layoutMode==1){
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(this, "还没有请求数据", Toast.LENGTH_LONG).show();
				}else {
					modeToggle.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					// The hidden view's adapter is dropped so later batches with layoutMode 2 notify
					// only listAdapter.
					if (adapter != null) {
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);
					// A row tapped right after the toggle opens its item as in the grid.
					mPullRefreshListView.setOnItemClickListener(mPullRefreshGridView.getRefreshableView().getOnItemClickListener());
					layoutMode = 2;
				}
			}else if (listPro == null || listPro.size() == 0) {
				Toast.makeText(this, "还没有请求到数据", Toast.LENGTH_LONG).show();
			} else {
				modeToggle.setImageResource(R.drawable.classeses);
				mPullRefreshGridView.setVisibility(View.VISIBLE);
				mPullRefreshListView.setVisibility(View.GONE);
				
				if (adapter == null) {
					adapter = new ImageAdapter();
				}
				
				// Same for the other direction: with layoutMode 1 only adapter is notified.
				if (listAdapter != null) {
					listAdapter = null;
				}
				mPullRefreshGridView.setAdapter(adapter);
				layoutMode = 1;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the area popup below parent. On first use it inflates two side-by-side lists, sizes
	 * them, and hands them with the window and mhandler to PostForSecondClass.
	 */
	private void showClass(View parent) {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {

			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.grouplist, null);

			// Half-transparent backdrop (alpha 150 of 255) behind fully opaque lists.
			view.getBackground().setAlpha(150);
			ListView lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);

			ListView lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			// 计算PopupWindow的高度
			int titleHeight = justHeight.getHeight();
			// Popup height is the screen height less the header and filter bar, e.g. 1280 - 100 -
			// 80 = 1100 px.
			int actualHeight = windowManager.getDefaultDisplay().getHeight() - titleHeight-filterBar.getHeight();
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group
					.getLayoutParams();
			// The division comes first, so the remainder is dropped: 1100 / 5 * 4 = 880, and 1104
			// also gives 880.
			heightParams.height = actualHeight / 5 * 4;
			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle
					.getLayoutParams();
			circleHeightParams.height = actualHeight / 5 * 4;
			popupWindow = new PopupWindow(view, windowManager
					.getDefaultDisplay().getWidth(), actualHeight);
			// This activity is passed twice, once as the context and once as the ClickPositonZero
			// callback; the instance is not stored in a field here.
			new PostForSecondClass(HouseholdCity.this, this,
					"4", lv_group, lv_circle,
					popupWindow, mhandler);
		}
		// Set on every opening, not only the first; focusable and outside-touchable, together with
		// a background drawable, let a tap outside or the back key close the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
	}
	/**
	 * Opens the sort popup below parent; on first use it wires its three rows to onClick and marks
	 * the default row with the same colours changeBackGround gives a chosen row.
	 */
	private void showGeniusOrderWindow(View parent) {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (orderhighWindow == null) {

			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.groupgeniusorder, null);

			view.getBackground().setAlpha(150);

			// 计算PopupWindow的高度
			int titleHeight = justHeight.getHeight();

			// Worked out as in showClass, but no child list is resized here.
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight-filterBar.getHeight();
			
			
			orderuseless = (LinearLayout) view
					.findViewById(R.id.orderuseless);
			
			orderuseless.setOnClickListener(this);
			
			orderuseless.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));
	      TextView defaultText = (TextView) orderuseless.getChildAt(0);
	      
	      defaultText.setTextColor(getResources().getColor(
					R.color.unknownColor));
	      
	      
			orderhigh = (LinearLayout) view
					.findViewById(R.id.orderhigh);
			orderhigh.setOnClickListener(this);
			
			
			orderlow = (LinearLayout) view
					.findViewById(R.id.orderlow);
			orderlow.setOnClickListener(this);


			orderhighWindow = new PopupWindow(view, windowManager
					.getDefaultDisplay().getWidth(), actualHeight);
		}
		orderhighWindow.setFocusable(true);
		orderhighWindow.setOutsideTouchable(true);
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
		orderhighWindow.showAsDropDown(parent, 0, 0);
	}
	/**
	 * Marks ll1 as the chosen sort row with a light grey background and unknownColor text, and
	 * sets the other two to white with black text; each row's first child has to be a TextView for
	 * the casts to hold.
	 */
	private void changeBackGround(LinearLayout ll1, LinearLayout ll2,
			LinearLayout ll3) {
		ll1.setBackgroundColor(getResources().getColor(
				R.color.bg_Gray_light));
		
		 TextView tv1 = (TextView) ll1.getChildAt(0);
       
       tv1.setTextColor(getResources().getColor(
				R.color.unknownColor));
       
		ll2.setBackgroundColor(getResources().getColor(R.color.bg_White));
		TextView tv2 = (TextView) ll2.getChildAt(0);
		tv2.setTextColor(getResources().getColor(
				R.color.bg_Black));

		ll3.setBackgroundColor(getResources().getColor(R.color.bg_White));
		TextView tv3 = (TextView) ll3.getChildAt(0);
		tv3.setTextColor(getResources().getColor(
				R.color.bg_Black));
	}
	/**
	 * Created during construction on the main thread with no explicit looper, so listPro and the
	 * adapters are changed on that thread.
	 */
	Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				
		        // Message 11 carries one page as a JSONArray of product objects.
		        JSONArray array=(JSONArray)msg.obj;
		        System.out.println("我是这里面的回调的数据"+array.toString());
		        for (int i = 0; i < array.length(); i++) {
					 CouponBean couBean=new CouponBean();
					 JSONObject js=array.optJSONObject(i);
					 
					 // optString yields an empty string for a missing key, so an object with
					 // missing fields still makes a row.
					 couBean.setImg(js.optString("img"));
					 couBean.setTitle(js.optString("title"));
					 couBean.setId(js.optString("id"));
					 couBean.setGoods_id(js.optString("goods_id"));
					 // The price field becomes the bean's money value, which the adapters show and
					 // the item clicks pass on.
					 couBean.setMoney(js.optString("price"));
					 couBean.setShop_id(js.optString("shop_id"));
					 listPro.add(couBean);
				}
		        
		        // The first page after a reset attaches an adapter and item click handler for the
		        // current mode and moves Count to 2. For example, after a sort change in list mode
		        // the layoutMode 2 branch reuses listAdapter, and the next pull-up page only
		        // notifies it.
		        if (Count == 1&&layoutMode==1) {
			        
						adapter = new ImageAdapter();
					
					
					mPullRefreshGridView.setAdapter(adapter);
					
					mPullRefreshGridView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent intent = new Intent(HouseholdCity.this,TestActivity1.class);
							// arg2 is the tapped position, used directly as an index into listPro;
							// five fields of that bean go to TestActivity1 as extras.
							intent.putExtra("productId",listPro.get(arg2).getId());
							intent.putExtra("productName",listPro.get(arg2).getTitle());
							intent.putExtra("productPrice",listPro.get(arg2).getMoney());
							intent.putExtra("goodsId",listPro.get(arg2).getGoods_id());
							intent.putExtra("shop_id",listPro.get(arg2).getShop_id());
							startActivity(intent);
						}
					});
					
					
					Count++;

				} else if(Count==1&&layoutMode==2){
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					
					mPullRefreshListView.setAdapter(listAdapter);
					mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent intent = new Intent(HouseholdCity.this,TestActivity1.class);
							intent.putExtra("productId",listPro.get(arg2).getId());
							intent.putExtra("productName",listPro.get(arg2).getTitle());
							intent.putExtra("productPrice",listPro.get(arg2).getMoney());
							intent.putExtra("goodsId",listPro.get(arg2).getGoods_id());
							intent.putExtra("shop_id",listPro.get(arg2).getShop_id());
							startActivity(intent);
						}
					});
					Count++;
				
				} else if(Count!=1&&layoutMode==1){
					adapter.notifyDataSetChanged();
				} else if(Count!=1&&layoutMode==2){
					
					listAdapter.notifyDataSetChanged();
				}
				// Both views end their refresh indicator, whichever of them started the request.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				
				
				break;
			// Message 13 carries one chosen area as a JSONObject with circle, countyid and
			// circleid fields.
			case 13:
				
				JSONObject js=(JSONObject)msg.obj;
				areaLabel.setText(js.optString("circle"));
				 
				 areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
				 // Kept in fields so later sort changes and click() send them again with setAttrs.
				 countyId = js.optString("countyid");
				 circleId = js.optString("circleid");
				 listPro.clear();
				 postClass.removeAllChild();
				 // An area change keeps the chosen sort order.
				 postClass.setAttrs("4", countyId, circleId, orderType);
				 if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
					
				 postClass.addMore();
				 Count=1;
						
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Empty county and circle stand for the whole city, as click() sets them.
	 */
	private String countyId = "";
	private String circleId = "";
	// The sort last asked for ("", "desc" or "asc"); an area change keeps it, as a sort keeps the area.
	private String orderType = "";
	
	// 图片适配器
		public class ImageAdapter extends BaseAdapter {

		
		
			/**
			 * Both adapters count and draw straight from listPro, so clearing it and notifying
			 * empties whichever view is shown.
			 */
			@Override
			public int getCount() {
				return listPro.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns the position itself, not the bean; the click handlers read listPro
				// instead.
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
				// Inflates only when no view is being recycled, and keeps the three child views in
				// a ViewHolder stored as the view's tag so a reused view skips findViewById.
				if (convertView == null) {
					view = LayoutInflater.from(HouseholdCity.this).inflate(
							R.layout.serchproductpagegriditem, parent, false);
					holder = new ViewHolder();

					holder.image = (ImageView) view
							.findViewById(R.id.search_Image_class);
					// 名称
					holder.child_Name = (TextView) view
							.findViewById(R.id.searchchildName_class);
					// 单价
					holder.price = (TextView) view.findViewById(R.id.search_price_class);
					
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				// Each image address is this fixed prefix followed by the bean's img value.
				String imageUrl = "http://images.shop.example/upload/goods/large/";

				mImageLoader.displayImage(imageUrl
						+ listPro.get(position).getImg(), holder.image,
						options);

				holder.child_Name.setText(listPro.get(position).getTitle());
				// The price is shown after a ￥ sign.
				holder.price.setText("￥" + listPro.get(position).getMoney());
				
				return view;
			}

			private class ViewHolder {
				// 图标
				public ImageView image;
				// 文字
				public TextView child_Name;
				// 价格
				public TextView price;

			}
		
		}

		/**
		 * Same data and binding as ImageAdapter, but with the list row layout; both layouts use
		 * the same child ids.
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
					view = LayoutInflater.from(HouseholdCity.this).inflate(
							R.layout.searchproductpageitem, parent, false);
					holder = new ViewHolder();

					holder.image = (ImageView) view
							.findViewById(R.id.search_Image_class);
					// 名称
					holder.child_Name = (TextView) view
							.findViewById(R.id.searchchildName_class);
					// 单价
					holder.price = (TextView) view.findViewById(R.id.search_price_class);
					
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				String imageUrl = "http://images.shop.example/upload/goods/large/";

				mImageLoader.displayImage(imageUrl
						+ listPro.get(position).getImg(), holder.image,
						options);

				holder.child_Name.setText(listPro.get(position).getTitle());
				holder.price.setText("￥" + listPro.get(position).getMoney());
				
				return view;
			}

			private class ViewHolder {
				// 图标
				public ImageView image;
				// 文字
				public TextView child_Name;
				// 价格
				public TextView price;
				public TextView shop_name;
			}
		}
		
		
		
	/**
	 * Gives both refresh views the same behaviour: a pull-down reloads with the current filters,
	 * and a pull-up asks for more rows.
	 */
	private void setReturn() {
		mPullRefreshGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						
						/* 下拉刷新 下拉时执行的语句。 */
						Log.e("TAG", "onPullDownToRefresh");
						// Abbreviated date and time of this pull, shown as the last-updated label;
						// only the grid's listener sets it.
						String label = DateUtils.formatDateTime(
								HouseholdCity.this, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// 显示最后更新的时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						 // Clearing and notifying first keeps the old rows from staying on screen
						 // while the reload is pending.
						 listPro.clear();
						 if (adapter != null) {
							 adapter.notifyDataSetChanged();
						 }
						 if (listAdapter != null) {
							 listAdapter.notifyDataSetChanged();
						 }
						 
						 // setReturn runs before postClass is built in onCreate, so this guard
						 // covers a pull that arrives in between.
						 if (postClass != null) {
							 postClass.removeAllChild();
							 postClass.addMore();
							}

						Count = 1;
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						/* 上拉加载更多加载更多时执行的语句。 */
						Log.e("TAG", "onPullUpToRefresh");
						 // No reset here: Count stays above 1, so the returned page is appended to
						 // listPro and only notified.
						 if (postClass != null) {
							
							 postClass.addMore();
							}
					}
				});

		// 网络
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					// Same as the grid's pull-down, but without the last-updated label.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						/* 下拉刷新 下拉时执行的语句。 */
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
						/* 上拉加载更多加载更多时执行的语句。 */
						Log.e("TAG", "onPullUpToRefresh");
						if (postClass != null) {
						
							postClass.addMore();
							}
					}
				});
	}
	/**
	 * Resets the area to the whole city with empty county and circle values, keeping the order,
	 * then reloads from the start.
	 */
	public void click() {
		areaLabel.setText("全城");
		 areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
		 countyId = "";
		 circleId = "";
		 // Same reset as a sort change, except that Count goes back to 1 after addMore rather than
		 // before it.
		 listPro.clear();
		 if (adapter != null) {
			 adapter.notifyDataSetChanged();
		 }
		 if (listAdapter != null) {
			 listAdapter.notifyDataSetChanged();
		 }
		 postClass.removeAllChild();
		 postClass.setAttrs("4", countyId, circleId, orderType);
		 postClass.addMore();
		 Count=1;
	}
	
	/**
	 * Resets the paging flag and empties the shared rows as the activity ends.
	 */
	public void onDestroy() {
		Count=1;
		listPro.clear();
		super.onDestroy();
	}
}
