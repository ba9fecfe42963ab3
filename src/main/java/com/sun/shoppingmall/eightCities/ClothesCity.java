/*
 * Shows one category's products in a pull-to-refresh grid or list, with an area filter and a sort
 * filter opened from popup windows. Requests go through a PostForClassList holding the filter
 * attributes, and product arrays handled as message 11 on mhandler are appended to listPro, which
 * both adapters read. An area choice arrives as message 13 or through the click() callback, and a
 * sort choice arrives through onClick. Each filter change or pull-down clears listPro, notifies
 * the adapters, calls removeAllChild, sets new attributes where needed, calls addMore and resets
 * Count to 1. A pull-up only calls addMore, so the next reply is appended to what is shown.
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

/**
 * The activity is both the click listener for its own buttons and the popup rows, and the
 * ClickPositonZero callback handed to PostForSecondClass.
 */
public class ClothesCity extends Activity implements View.OnClickListener,PostForSecondClass.ClickPositonZero{

	private PullToRefreshListView mPullRefreshListView;
	private PullToRefreshGridView mPullRefreshGridView;
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	private PopupWindow popupWindow,orderhighWindow;
	private RelativeLayout justHeight;
	private LinearLayout filterBar,orderhigh,orderlow,orderuseless;
	private TextView areaLabel,sortLabel;
	private ImageLoader mImageLoader ;//初始化图片加载
	private DisplayImageOptions options;	
	/**
	 * The one product list shared by the grid adapter, the list adapter and both item-click
	 * listeners; it is cleared in place and never replaced, so every adapter keeps reading the
	 * same object.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	
	private ImageView modeToggle;
	/**
	 * Fixed category sent with every request and to the area popup.
	 */
	private String categoryId = "2";
	/**
	 * Empty county and circle ids mean no area filter, which is the state click() restores for the
	 * whole-city entry.
	 */
	private String countyId = "";
	private String circleId = "";
	// The sort last asked for ("", "desc" or "asc"); an area change keeps it, as a sort keeps the area.
	private String orderType = "";
	private PostForClassList postClass;
	/**
	 * 1 means the next message 11 starts a fresh result, so the handler attaches an adapter and
	 * item listener and then raises it to 2; any other value means later replies only notify the
	 * attached adapter.
	 */
	private int Count = 1;
	private int layoutMode = 1;//判断应该添加ListView还是GridView的适配器
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clothescity);
		intViews();
		// Runs after intViews because it registers listeners on the views found there; postClass
		// is created only afterwards, which is why the refresh listeners check it for null.
		setReturn();
		
		postClass =new PostForClassList(ClothesCity.this, "8", mPullRefreshGridView, mPullRefreshListView, 
				mhandler, "product", "product_list");
		// The first load has no area and no sort, which matches the smart-order row being marked
		// as chosen when the sort popup is first built.
		postClass.setAttrs(categoryId, "", "", "");
		postClass.addMore();
	}
	private void intViews(){
		LinearLayout nearby = (LinearLayout)this.findViewById(R.id.clothes_nearby);
		LinearLayout geniusOrder = (LinearLayout)this.findViewById(R.id.clothes_geniusorder);
		ImageView returnButton = (ImageView)this.findViewById(R.id.clothes_return);
		returnButton.setOnClickListener(this);
		geniusOrder.setOnClickListener(this);
		nearby.setOnClickListener(this);
		
		//初始化图片加载
		ShoppingMallActivities applic = (ShoppingMallActivities)getApplicationContext();
		 mImageLoader = applic.mImageLoader;
		 options = applic.options;
		 
		mPullRefreshGridView = (PullToRefreshGridView)this.findViewById(R.id.pull_refresh_grid_clothes);
		mPullRefreshListView =  (PullToRefreshListView)this.findViewById(R.id.pull_refresh_list_clothes);
		// Hidden here, not in the layout, which would hide the inner list for good: the screen
		// starts in grid mode (layoutMode 1).
		mPullRefreshListView.setVisibility(View.GONE);
		justHeight = (RelativeLayout)this.findViewById(R.id.clothes_justHeight);
    	filterBar = (LinearLayout)this.findViewById(R.id.clothes_justHeightt);
    	areaLabel = (TextView)this.findViewById(R.id.clothes_change);
    	sortLabel = (TextView)this.findViewById(R.id.clothes_changee);
    	
		modeToggle = (ImageView)this.findViewById(R.id.colthes_class);
		modeToggle.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.clothes_return:
			finish();
			break;
		case R.id.clothes_nearby:
			showClass(v);
			break;
		case R.id.clothes_geniusorder:
			showGeniusOrderWindow(v);
			break;
		case R.id.colthes_class:
			// layoutMode 1 shows the grid and 2 shows the list. Switching is refused while listPro is
			// empty, so an adapter is never attached to an empty result. The other adapter
			// reference is dropped so later notify calls reach only the visible one.
			if(layoutMode == 1){
				if(listPro != null && listPro.size() != 0)
				{
					modeToggle.setImageResource(R.drawable.classes);
					
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					if(listAdapter == null){
						listAdapter = new ImageListAdapter();
					}
					if(adapter != null){
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);
					// A row tapped right after the toggle opens its item as in the grid.
					mPullRefreshListView.setOnItemClickListener(mPullRefreshGridView.getRefreshableView().getOnItemClickListener());
					layoutMode = 2;
				}
				else 
				{
					Toast.makeText(ClothesCity.this, "还没有请求数据", Toast.LENGTH_LONG).show();
				}
			}
			else{
				if(listPro != null && listPro.size() != 0){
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
				else
					Toast.makeText(ClothesCity.this, "还没有请求到数据", Toast.LENGTH_LONG).show();
			}
			break;
		// Changing the order empties listPro and refreshes the adapters before the request, so the
		// old items are not shown and the new reply starts again at the first page. The chosen area
		// is kept; smart order asks for the default order.
		case R.id.orderuseless:
			sortLabel.setText("智能排序");
			orderhighWindow.dismiss();
			changeBackGround(orderuseless,orderhigh,orderlow);
    		listPro.clear();
    		if(adapter!= null){
    			adapter.notifyDataSetChanged();
    		}
    		if(listAdapter !=null){
    			listAdapter.notifyDataSetChanged();
    		}
    		Count = 1;
			postClass.removeAllChild();
    		orderType = "";
    		postClass.setAttrs(categoryId, countyId, circleId, orderType);
    		postClass.addMore();
			break;
		case R.id.orderhigh:
			sortLabel.setText("由高到低");
			orderhighWindow.dismiss();
			changeBackGround(orderhigh,orderuseless,orderlow);
    		listPro.clear();
    		if(adapter!= null){
    			adapter.notifyDataSetChanged();
    		}
    		if(listAdapter !=null){
    			listAdapter.notifyDataSetChanged();
    		}
    		Count = 1;
			postClass.removeAllChild();
    		orderType = "desc";
    		postClass.setAttrs(categoryId, countyId, circleId, orderType);
    		postClass.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.orderlow:
			sortLabel.setText("由低到高");
			changeBackGround(orderlow,orderuseless,orderhigh);
    		listPro.clear();
    		if(adapter!= null){
    			adapter.notifyDataSetChanged();
    		}
    		if(listAdapter !=null){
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
	//点击搜索类型进行筛选
	private void showClass(View parent){
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		
		//申请一个PopupWindow 然后以PopupWindow的形式弹在Activity 上
		if(popupWindow == null){
			LayoutInflater lay = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = lay.inflate(R.layout.grouplist, null);
			view.getBackground().setAlpha(150);
			ListView lv_group = (ListView)view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			ListView lv_circle = (ListView)view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			int titleHeight = justHeight.getHeight(); 
			// The space below the title and filter bars, for example 1920 - 150 - 120 = 1650
			// pixels; both area lists then get 1650 / 5 * 4 = 1320, where integer division drops
			// any remainder before the multiply.
			int actualHeight = windowManager.getDefaultDisplay().getHeight()-titleHeight - filterBar.getHeight();
			//设置两个ListView的高度，得到布局参数
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group.getLayoutParams();
			heightParams.height = actualHeight / 5 * 4;
			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle.getLayoutParams();
			circleHeightParams.height = actualHeight / 5 * 4;
			popupWindow = new PopupWindow(view,windowManager.getDefaultDisplay().getWidth(),actualHeight);
			// PostForSecondClass is given this activity as its ClickPositonZero callback and
			// mhandler, whose message 13 applies a chosen area.
			new PostForSecondClass(this,ClothesCity.this,  categoryId,
					lv_group, lv_circle, popupWindow, mhandler);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background is set so that touches outside the window and the back key can dismiss it,
		// as PopupWindow does this only when it has a background on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
	}
	
	//点击智能排序方式
	private void showGeniusOrderWindow(View parent){
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		// Built once, like the area popup; the smart-order row starts highlighted because
		// orderType starts empty.
		if(orderhighWindow == null){
			LayoutInflater lay = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = lay.inflate(R.layout.groupgeniusorder, null);
			view.getBackground().setAlpha(150);
			
			int titleHeight = justHeight.getHeight(); 
			int actualHeight = windowManager.getDefaultDisplay().getHeight()-titleHeight - filterBar.getHeight();
			
			orderuseless = (LinearLayout)view.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			orderuseless.setBackgroundColor(this.getResources().getColor(R.color.bg_Gray_light));
			// The first child of each order row must be a TextView, as changeBackGround also
			// assumes.
			TextView defaultText = (TextView)orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh = (LinearLayout)view.findViewById(R.id.orderhigh);
			orderhigh.setOnClickListener(this);
			orderlow = (LinearLayout)view.findViewById(R.id.orderlow);
			orderlow.setOnClickListener(this);
			orderhighWindow = new PopupWindow(view,windowManager.getDefaultDisplay().getWidth(),actualHeight);
		}
		orderhighWindow.setFocusable(true);
		orderhighWindow.setOutsideTouchable(true);
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
		orderhighWindow.showAsDropDown(parent, 0, 0);
	}
	//处理 点击智能排序方式按钮后 背景颜色变化的函数
	private void changeBackGround(LinearLayout ll1,LinearLayout ll2, LinearLayout ll3){
		ll1.setBackgroundColor(this.getResources().getColor(R.color.bg_Gray_light));
		TextView tv1 = (TextView)ll1.getChildAt(0);
		tv1.setTextColor(getResources().getColor(R.color.unknownColor));
		ll2.setBackgroundColor(this.getResources().getColor(R.color.bg_White));
		TextView tv2 = (TextView)ll2.getChildAt(0);
		tv2.setTextColor(getResources().getColor(R.color.bg_Black));
		ll3.setBackgroundColor(this.getResources().getColor(R.color.bg_White));
		TextView tv3 = (TextView)ll3.getChildAt(0);
		tv3.setTextColor(getResources().getColor(R.color.bg_Black));
	}
	
	//上拉刷新和下拉刷新
		private void setReturn(){
			mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					Log.e("TAG", "onPullDownToRefresh");
					String label = DateUtils.formatDateTime(ClothesCity.this,
							System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					// Only the grid's pull-down updates the last-updated label, with the current
					// date and time in abbreviated form.
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					listPro.clear();
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
					if(listAdapter != null){
						listAdapter.notifyDataSetChanged();
					}
					if(postClass != null){
						postClass.removeAllChild();
						postClass.addMore();
					}
					// Count is reset after addMore, which still happens before the reply is
					// handled if that reply is posted to mhandler, since mhandler's messages run
					// on the main thread only after this callback returns.
					Count = 1;
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					Log.e("TAG", "onPullUpToRefresh");
					
					// A pull-up keeps listPro and Count, so the reply lands in the notify branch
					// of message 11 and is appended below the current items.
					if(postClass != null){
						postClass.addMore();
					}
				}
			});
			
			// Mirrors the grid listeners so that both pull directions work the same in list mode.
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
					if(postClass != null){
						postClass.removeAllChild();
						postClass.addMore();
					}
					Count = 1;
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					Log.e("TAG", "onPullUpToRefresh");
					if(postClass != null){
						postClass.addMore();
					}
				}
			});
		}
	/**
	 * Runs on the main thread that created the activity, so it can touch the views and listPro
	 * directly.
	 */
	Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 11:
				JSONArray array = (JSONArray)msg.obj;
				//遍历返回的商品数组
				System.out.println("我是这里面的回调的数据"+array.toString());
				// Each array element becomes one CouponBean; optString gives an empty string for a
				// missing key, so a product without a price shows just the currency sign.
				for(int i = 0; i < array.length(); i++){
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
				// Example: after a pull-down Count is 1, so the first reply attaches a new grid
				// adapter and listener and sets Count to 2; the next pull-up reply finds Count 2
				// and only calls notifyDataSetChanged.
				if(Count == 1 && layoutMode == 1){
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(ClothesCity.this , TestActivity1.class);
							// The listener reads listPro at tap time, so it always matches what
							// the adapter currently shows.
							intent.putExtra("productId" , listPro.get(position).getId());
							intent.putExtra("productName", listPro.get(position).getTitle());
							intent.putExtra("productPrice", listPro.get(position).getMoney());
							intent.putExtra("goodsId", listPro.get(position).getGoods_id());
							intent.putExtra("shop_id", listPro.get(position).getShop_id());
							startActivity(intent);
						}
					});
					Count++;
				}
				else if(Count == 1 && layoutMode == 2){
					// Unlike the grid branch, the list adapter is reused when it already exists.
					if(listAdapter == null){
						listAdapter = new ImageListAdapter();
					}
					mPullRefreshListView.setAdapter(listAdapter);
					mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(ClothesCity.this , TestActivity1.class);
							intent.putExtra("productId" , listPro.get(position).getId());
							intent.putExtra("productName", listPro.get(position).getTitle());
							intent.putExtra("productPrice", listPro.get(position).getMoney());
							intent.putExtra("goodsId", listPro.get(position).getGoods_id());
							intent.putExtra("shop_id", listPro.get(position).getShop_id());
							startActivity(intent);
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
				// Both views are told the refresh is over, since either could have started it and
				// the other call does nothing harmful to a view that is not refreshing.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			// Message 13 carries the chosen area: the circle name is shown, and the county and
			// circle ids become the new filter, with the sort kept, before the list is reloaded
			// from the start.
			case 13:
				JSONObject js = (JSONObject)msg.obj;
				// Shows the circle name in the area bar in the chosen-label colour.
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
				countyId = js.optString("countyid");
				circleId = js.optString("circleid");
				listPro.clear();
				postClass.removeAllChild();
				postClass.setAttrs(categoryId, countyId, circleId , orderType);
				if(adapter!= null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter !=null){
					listAdapter.notifyDataSetChanged();
				}
				postClass.addMore();
				// Set after addMore for the same reason as in the pull-down listeners: a posted
				// reply is handled only after this message finishes.
				Count =1;
				break;
				
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Grid cells read listPro by position; getCount follows listPro's size, so a cleared list
	 * shows nothing after notifyDataSetChanged.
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
			ViewHolder holder;
			if (convertView == null) {
				view = LayoutInflater.from(ClothesCity.this).inflate(
						R.layout.serchproductpagegriditem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view
						.findViewById(R.id.search_Image_class);
				holder.child_Name = (TextView) view
						.findViewById(R.id.searchchildName_class);
				holder.price = (TextView) view.findViewById(R.id.search_price_class);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String url = "http://www.shop-images.example/upload/goods/large/";
			// The image address is a fixed upload prefix joined to the item's img value, and the
			// shared loader loads it into the cell.
			mImageLoader.displayImage(url + listPro.get(position).getImg(), holder.image, options);
			holder.child_Name.setText(listPro.get(position).getTitle());
			// The price text is the yuan sign followed by the price string exactly as the server
			// sent it.
			holder.price.setText("￥" + listPro.get(position).getMoney());
			return view;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView child_Name;
			public TextView price;
		}
	}
	/**
	 * Same data and binding as ImageAdapter, but each row is inflated from the list-row layout.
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
				view = LayoutInflater.from(ClothesCity.this).inflate(
						R.layout.searchproductpageitem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view
						.findViewById(R.id.search_Image_class);
				holder.child_Name = (TextView) view
						.findViewById(R.id.searchchildName_class);
				holder.price = (TextView) view.findViewById(R.id.search_price_class);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String url = "http://www.shop-images.example/upload/goods/large/";
			// Binds rows exactly as the grid cells are bound.
			mImageLoader.displayImage(url + listPro.get(position).getImg(), holder.image, options);
			holder.child_Name.setText(listPro.get(position).getTitle());
			holder.price.setText("￥" + listPro.get(position).getMoney());
			return view;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView child_Name;
			public TextView price;
			public TextView shop_name;
		}
	}
	//点击带有全城选项的ListView的回调函数：去掉区域，保留排序
	@Override
	public void click() {
		// Shows the whole-city label and clears both area ids, so the next request carries no area
		// filter.
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
		countyId = "";
		circleId = "";
		listPro.clear();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		if(listAdapter != null){
			listAdapter.notifyDataSetChanged();
		}
		postClass.removeAllChild();
		postClass.setAttrs(categoryId, countyId, circleId, orderType);
		postClass.addMore();
		// Reset after addMore so that the reply attaches the adapter again, as in the other reload
		// paths.
		Count =1;
		
	}

	@Override
	public void onDestroy() {
		// Clears the shared list and page state as the activity closes.
		Count = 1;
		listPro.clear();
		super.onDestroy();
	}
	
}
