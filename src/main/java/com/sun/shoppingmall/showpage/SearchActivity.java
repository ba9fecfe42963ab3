/*
 * Shows product search results in a pull-to-refresh grid or list, both backed by the one shared
 * listPro. A search, a sort choice, an area choice or a pull-down clears listPro, sets Count to 1
 * and has the PostForSearchProduct loader fetch again from the first page; a pull-up asks the same
 * loader for more. Replies come back through mHandler: message 11 carries a JSON array of products
 * that is appended to listPro, and message 13 carries a chosen county and circle. The first 11
 * after a reset binds the adapter for the current layoutMode and raises Count; later ones only
 * notify it. click() is the PostForCounty callback that drops the area filter.
 */
package com.sun.shoppingmall.showpage;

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
import android.widget.EditText;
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
import com.sun.shoppingmall.tools.PostForSearchProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi") public class SearchActivity extends Fragment implements View.OnClickListener,PostForCounty.ClickPositonZero {
	
	/**
	 * handleMessage changes listPro, the adapters and views, so messages must be delivered on the
	 * thread that owns those views.
	 */
	@SuppressLint("HandlerLeak") Handler mHandler =  new Handler(){
		 public void handleMessage(Message msg) {
			switch(msg.what){
			// 11：搜索结果返回；13：选择了城区
			case 11:
				// msg.obj must be a JSONArray of objects; optString yields an empty string for any
				// of the six keys an object lacks.
				JSONArray array = (JSONArray) msg.obj;
				System.out.println("我是这里面的回调的数据"+array.toString());
				// Rows are only appended, so pages pile up; each reset path clears listPro before
				// asking for a new first page.
				for(int i = 0 ; i < array.length() ; i ++){
					CouponBean couBean = new CouponBean();
					JSONObject js  = array.optJSONObject(i);
					couBean.setImg(js.optString("img"));
					couBean.setTitle(js.optString("title"));
					couBean.setId(js.optString("id"));
					couBean.setGoods_id(js.optString("goods_id"));
					couBean.setMoney(js.optString("price"));
					couBean.setShop_id(js.optString("shop_id"));
					listPro.add(couBean);
				}
				
				// Count == 1 表示第一页，需要先设置适配器
				if(Count == 1 && layoutMode == 1){
					// An existing adapter is reused and bound again. For example, a search sets
					// Count to 1, its first reply binds the grid and makes Count 2, and a later
					// pull-up page then falls to the notify branch.
					if(adapter == null){
						adapter = new ImageAdapter();	
					}
					mPullRefreshGridView.setAdapter(adapter);
					// position indexes listPro directly, so this depends on the grid showing
					// listPro in its own order; five fields of the tapped bean go to TestActivity1
					// as extras.
					mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(getActivity(),TestActivity1.class);
							intent.putExtra("productId", listPro.get(position).getId());
							intent.putExtra("productName", listPro.get(position).getTitle());
							intent.putExtra("productPrice", listPro.get(position).getMoney());
							intent.putExtra("goodsId", listPro.get(position).getGoods_id());
							intent.putExtra("shop_id", listPro.get(position).getShop_id());
							startActivity(intent);
						}
					});
					// Raising Count makes later pages take a notify branch instead of binding
					// again.
					Count++;
				}else if (Count == 1 && layoutMode == 2){
					if(listAdapter == null){
						listAdapter =new ImageListAdapter();
					}
					mPullRefreshListView.setAdapter(listAdapter);
					mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(getActivity(),TestActivity1.class);
								intent.putExtra("productId", listPro.get(position).getId());
								intent.putExtra("productName", listPro.get(position).getTitle());
								intent.putExtra("productPrice", listPro.get(position).getMoney());
								intent.putExtra("goodsId", listPro.get(position).getGoods_id());
								intent.putExtra("shop_id", listPro.get(position).getShop_id());
								startActivity(intent);
							}
						});
					Count++;
					
				}else if(Count != 1 && layoutMode == 1){
					// Relies on the adapter for the current mode already existing, from a
					// first-page branch or from the layout toggle.
					adapter.notifyDataSetChanged();
				}else if (Count != 1 && layoutMode == 2){
					listAdapter.notifyDataSetChanged();
				}
				// Both views are told to stop refreshing, whichever one is visible.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
			break;
				
			case 13:
				// msg.obj must be a JSONObject holding countyid, circleid and circle, the last
				// being the text shown in areaLabel.
				JSONObject js = (JSONObject) msg.obj;
				// A new area restarts the result list from empty, and the current keyword and sort
				// are kept with a new county and circle.
				listPro.clear();
				countyid = js.optString("countyid");
				circleid = js.optString("circleid");
				System.out.println("我看看这有数据吗"+js.optString("countyid") +"----"+js.optString("circleid"));
				// With no loader yet, no search has run, so only the stored area and label change
				// and no request is sent.
				if(searchLoader == null){
					Toast.makeText(getActivity(), "还没有输入搜索的内容...", Toast.LENGTH_LONG).show();
				}else{
					// Same order as every reset path: drop old results in the loader, set the new
					// query, then fetch.
					searchLoader.removeAllChild();
					searchLoader.setAttrs(keyWords, ordertype, "product", "product_list", countyid, circleid);
					searchLoader.addMore();
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter != null){
					listAdapter.notifyDataSetChanged();
				}
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
				// Any reply the loader posts to mHandler is handled only after this case returns,
				// so Count is already 1 when it arrives and the adapter is bound again.
				Count = 1;
				break;
			}	 
		 
		 };
		 
	};
	
	
	/*****************下拉弹出框***************/
	private PopupWindow popupWindow;
	/**
	 * Sort popup, built on first use in showGeniusOrderWindow and reused after.
	 */
	private PopupWindow orderhighWindow;
	private ListView lv_group;
	private ListView lv_circle;
	private LinearLayout leige ;
	private LinearLayout coupon_nearby;
	/**
	 * The three sort rows stay null until the sort popup is first built; their onClick cases can
	 * only fire after that.
	 */
	private LinearLayout orderuseless;
	private LinearLayout orderhigh;
	private LinearLayout orderlow;
	private TextView sortLabel;
	private LinearLayout free_geniusorder;
	/***************异步请求***********************/
	private PostForSearchProduct searchLoader;
	private LinearLayout search_top_layout;
	private ImageView forReturn;
	private ImageView classes;
	private TextView areaLabel;
	
	private View view;
	private View orderView;
	
	
	
	/******************视图*********************************/
	private ImageListAdapter listAdapter;
	private ImageAdapter adapter;
	/*************UnvesildImageLoader*******************/
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	private String keyWords;
	/**
	 * The sort ("", "desc", "asc") and the area last asked for: a sort keeps the area and an area
	 * keeps the sort.
	 */
	private String ordertype = "", countyid = "", circleid = "";
	/**
	 * 1 means the next reply is the first page after a reset; 2 means replies are further pages.
	 */
	private int Count =  1;
	private ImageView mImageButton;
	private EditText mEditText;
	
	/**
	 * layoutMode is 1 while the grid is shown and 2 while the list is shown.
	 */
	private int layoutMode = 1;
	
	/**
	 * The single data source for both adapters and for both item click listeners.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are looked up and wired before setReturn and inite, which use them.
		View v = inflater.inflate(R.layout.activity_search, container, false);
		
		mPullRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.pull_refresh_grid);
		mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
		free_geniusorder = (LinearLayout) v.findViewById(R.id.searchproduct_geniusorder);
		coupon_nearby = (LinearLayout) v.findViewById(R.id.coupon_nearby_search);
		search_top_layout = (LinearLayout) v.findViewById(R.id.search_top_layout);
		leige = (LinearLayout) v.findViewById(R.id.leige_search);
		sortLabel = (TextView) v.findViewById(R.id.change_search);
		areaLabel = (TextView) v.findViewById(R.id.search_sb);
		mImageButton = (ImageView) v.findViewById(R.id.search_button);
		mEditText = (EditText) v.findViewById(R.id.search_edit);
		// The list starts hidden so the grid matches the initial layoutMode of 1.
		mPullRefreshListView.setVisibility(View.GONE);
		classes = (ImageView) v.findViewById(R.id.classes);
		forReturn = (ImageView) v.findViewById(R.id.search_return);
		forReturn.setOnClickListener(this);
		classes.setOnClickListener(this);
		free_geniusorder.setOnClickListener(this);
		coupon_nearby.setOnClickListener(this);
		
		mImageButton.setOnClickListener(this);
		
		
		
		// Must run after both pull-to-refresh views are found, since it registers listeners on
		// them.
		setReturn();
		
		
		// The cast in inite needs the application object to be a ShoppingMallActivities, or a
		// ClassCastException is thrown.
		inite();
		return v;
	}
	
	/**
	 * Both views act alike: a pull-down restarts the current query from page one, and a pull-up
	 * fetches the next page with the same query.
	 */
	private void setReturn() {
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				
				// Only the grid updates its last-updated label; the list does not.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Clearing and notifying before the request keeps rows from the old query off
				// screen while the new first page loads.
				listPro.clear();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter != null){
					listAdapter.notifyDataSetChanged();
				}
				
				if(searchLoader != null){
					searchLoader.removeAllChild();
					searchLoader.addMore();
				}
				// Count back to 1 so the incoming first page binds the adapter again.
				Count = 1;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				// Count is left as it is, so the next page is appended and only notified.
				if(searchLoader != null){
					searchLoader.addMore();
				}
				
			}
			
		});
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// Same reset steps as the grid's pull-down, without the time label.
				listPro.clear();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter != null){
					listAdapter.notifyDataSetChanged();
				}
				if(searchLoader != null){
					searchLoader.removeAllChild();
					searchLoader.addMore();
				}
				Count = 1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				if(searchLoader != null){
					searchLoader.addMore();
				}
				
			}
		});
		
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.search_return:
			// clickBack must be set through setClickBack before the back button is pressed, or
			// this throws a NullPointerException.
			clickBack.OnClick(v);
			break;
		case R.id.search_button:
			 // trim makes a field holding only whitespace count as empty and show the prompt.
			 keyWords = mEditText.getText().toString().trim();
			if(keyWords.length() >= 1){
				
				if(listPro != null ){
					listPro.clear();
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter != null){
					listAdapter.notifyDataSetInvalidated();
				}
				if(searchLoader != null){
					searchLoader = null;
				}
				
				// Each search builds a fresh loader bound to both views and mHandler, replacing
				// any earlier one.
				searchLoader = new PostForSearchProduct(getActivity(), "6", mPullRefreshGridView, mPullRefreshListView,mHandler);
				// The new query is sent with empty sort and area arguments.
				searchLoader.setAttrs(keyWords, "", "product", "product_list","","");
				searchLoader.removeAllChild();
				searchLoader.addMore();
				Count = 1;
			}else{
				Toast.makeText(getActivity(), "请输入关键字...", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.coupon_nearby_search:
			showWindow(v);
			break;
		case R.id.searchproduct_geniusorder:
			showGeniusOrderWindow(v);
			break;
		// Switching either way needs results in listPro; with none, a toast is shown and
		// layoutMode stays as it is.
		case R.id.classes:{
			if(layoutMode == 1 ){
				if(listPro == null || listPro.size() == 0){
					Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG).show();
				}else{
					classes.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					if(listAdapter == null){
						listAdapter = new ImageListAdapter();
					}
					if(adapter != null){
						// Only the adapter of the shown view is kept; the other is rebuilt on the
						// next switch.
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);
					// A row tapped right after the toggle opens its item as in the grid.
					mPullRefreshListView.setOnItemClickListener(mPullRefreshGridView.getRefreshableView().getOnItemClickListener());
					layoutMode = 2;
				}
			}else{
				if( listPro == null || listPro.size() == 0){
					Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG).show();
				}else{
					classes.setImageResource(R.drawable.classeses);
					mPullRefreshGridView.setVisibility(View.VISIBLE);
					mPullRefreshListView.setVisibility(View.GONE);
					if(adapter == null){
						adapter = new ImageAdapter();
					}
					if(listAdapter != null){
						listAdapter = null;
					}
					mPullRefreshGridView.setAdapter(adapter);
					// The grid still has the click listener it got with its first page, so no new
					// one is set here.
					layoutMode = 1;
				}
			}
		  }
		  break;
		case R.id.orderuseless:
			// The server's own order: a fresh query from page one, like the other two choices.
			sortLabel.setText("智能排序");
			// changeBackGround marks its first argument as the chosen row.
			orderhighWindow.dismiss();
			changeBackGround(orderuseless, orderhigh, orderlow);
			listPro.clear();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			if(listAdapter != null){
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ordertype = "";
			// Without a loader only the label, highlight and stored sort change; the choice is
			// used by the next request.
			if(searchLoader == null){
				Toast.makeText(getActivity(), "还没有输入搜索的内容...", Toast.LENGTH_LONG).show();
			}else{
				searchLoader.removeAllChild();
				searchLoader.setAttrs(keyWords, ordertype, "product", "product_list", countyid, circleid);
				searchLoader.addMore();
			}
			
			break;
		case R.id.orderhigh:
			// Same steps as the other sort rows; only the label and the ordertype value differ.
			changeBackGround(orderhigh, orderlow, orderuseless);
			sortLabel.setText("由高到低");
			sortLabel.setTextColor(getResources().getColor(R.color.unknownColor));
			listPro.clear();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			if(listAdapter != null){
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			// "desc" goes with the high-to-low label, and orderlow below uses "asc".
			ordertype = "desc";
			if(searchLoader == null){
				Toast.makeText(getActivity(), "还没有输入搜索的内容...", Toast.LENGTH_LONG).show();
			}else{
				searchLoader.removeAllChild();
				searchLoader.setAttrs(keyWords, ordertype, "product", "product_list", countyid, circleid);
				searchLoader.addMore();
			}
			orderhighWindow.dismiss();
			
			break;
			
		case R.id.orderlow:
			changeBackGround(orderlow, orderhigh, orderuseless);
			sortLabel.setText("由低到高");
			sortLabel.setTextColor(getResources().getColor(R.color.unknownColor));
			listPro.clear();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			if(listAdapter != null){
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ordertype = "asc";
			if(searchLoader == null ){
				Toast.makeText(getActivity(), "还没有输入搜索的内容...", Toast.LENGTH_LONG).show();
			}else{
				searchLoader.removeAllChild();
				searchLoader.setAttrs(keyWords, ordertype, "product", "product_list", countyid, circleid);
				searchLoader.addMore();
			}
			
			orderhighWindow.dismiss();
			
			break;

		}
		
	}

	/**
	 * 修改背景颜色
	 * @param ll1
	 * @param ll2
	 * @param ll3
	 */
	private void changeBackGround(LinearLayout ll1,LinearLayout ll2,LinearLayout ll3){
		// The first row gets the light gray background and unknownColor text, the other two white
		// with black text; each row's child 0 must be a TextView or the cast throws.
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


	private void inite()
	{	
		// Takes the shared image loader and display options from the application object so both
		// adapters use them.
		ShoppingMallActivities applic =(ShoppingMallActivities)getActivity().getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}
	
	
	/**
	 * 显示城区的popwindow
	 * @param parent
	 */
	private void showWindow(View parent) {
		
		// The area popup and its lists are built once; later calls only show it again.
		WindowManager windowManager=(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);

		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 这里就是我们自定义的布局
			view = layoutInflater.inflate(R.layout.grouplist, null);
			view.getBackground().setAlpha(150);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			//透明度
		
		lv_group.getBackground().setAlpha(255);
		lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
		lv_circle.getBackground().setAlpha(255);
        
        // Height left below the top bar and filter bar. For example, 1920 − 120 − 100 = 1700.
        int actualHeight = windowManager.getDefaultDisplay().getHeight() - search_top_layout.getHeight() - leige.getHeight();
        
        
        
        LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams)lv_group.getLayoutParams();
        
        // Integer division runs first: 1700 / 3 = 566, times 2 gives 1132 for each list.
        heightParams.height = (actualHeight/3)*2;
        
        LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams)  lv_circle.getLayoutParams();
        
        circleHeightParams.height = (actualHeight/3)*2; 
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(view,windowManager.getDefaultDisplay().getWidth(), actualHeight);
		
		// This fragment is passed as the ClickPositonZero callback, whose click() is below; the
		// area choice comes back to mHandler as message 13.
		new PostForCounty(this,getActivity(), "370100", lv_group, lv_circle, popupWindow,mHandler);
		}

		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);

		// A background drawable is set so that touches outside the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		
		
		popupWindow.showAsDropDown(parent,0,0);
	}

	/**
	 * Builds the sort popup once and shows it under the tapped bar on each call.
	 */
	private void showGeniusOrderWindow(final View parent){
		
		WindowManager windowManager=(WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		
		if(orderhighWindow == null){
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 这里就是我们自定义的布局
			orderView = layoutInflater.inflate(R.layout.groupgeniusorder, null);
			orderView.getBackground().setAlpha(150);
			
			orderuseless = (LinearLayout) orderView.findViewById(R.id.orderuseless);
			// Each row routes to this fragment's onClick, which tells them apart by view id.
			orderuseless.setOnClickListener(this);
			// On first build the server-order row is shown as chosen, matching the empty
			// ordertype.
			orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
			TextView defaultText = (TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh = (LinearLayout) orderView.findViewById(R.id.orderhigh);
			orderhigh.setOnClickListener(this);
			orderlow = (LinearLayout) orderView.findViewById(R.id.orderlow);
			orderlow.setOnClickListener(this);
			
			int actualHeight = windowManager.getDefaultDisplay().getHeight() - search_top_layout.getHeight() - leige.getHeight();
			orderhighWindow = new PopupWindow(orderView, windowManager.getDefaultDisplay().getWidth(), actualHeight);
			
		}
		
		orderhighWindow.setFocusable(true);
		orderhighWindow.setOutsideTouchable(true);
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
		
		orderhighWindow.showAsDropDown(parent,0,0);
		
	}
	
	
	/**
	 * Builds list rows from listPro; a ViewHolder kept in each view's tag skips repeated view
	 * lookups when rows are recycled.
	 */
	public  class ImageListAdapter extends BaseAdapter {
		

		private class ViewHolder {
            public ImageView image;
            public TextView price;
            public TextView title;
	    }
                    
	   
		@Override
		public int getCount() {
			return listPro.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a bean; callers read beans from listPro.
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

			if (convertView == null) {
				LayoutInflater gridPicker = LayoutInflater.from(getActivity());
	            view = gridPicker.inflate(R.layout.searchproductpageitem, parent, false);
	            holder = new ViewHolder();
	          
	            holder.image = (ImageView) view.findViewById(R.id.search_Image_class);
	            holder.price = (TextView) view.findViewById(R.id.search_price_class);
	            holder.title = (TextView) view.findViewById(R.id.searchchildName_class);
	    
	            view.setTag(holder);
	        } else {
	            holder = (ViewHolder) view.getTag();
	        }
			
			// The image address is a fixed base path followed by the bean's img value.
			String imageUrl  = "http://shop.example/upload/goods/large/";
			System.out.println("看看我执行不");
			mImageLoader.displayImage(imageUrl+listPro.get(position).getImg(), holder.image,options);
			
			
			
			// The price string from the JSON is shown after a yuan sign.
			holder.price.setText("￥" + listPro.get(position).getMoney());
			holder.title.setText(listPro.get(position).getTitle());
			
			
			
			return view;
		}
		
	}
	
	
	/**
	 * Same as ImageListAdapter but inflates the grid item layout with its own view ids.
	 */
	public class ImageAdapter extends BaseAdapter{
		
		private class ViewHolder {
	            public ImageView image;
	            public TextView price;
	            public TextView title;
	    }
                    
	   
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

			if (convertView == null) {
				LayoutInflater gridPicker = LayoutInflater.from(getActivity());
	            view = gridPicker.inflate(R.layout.searchproductgriditem, parent, false);
	            holder = new ViewHolder();
	          
	            holder.image = (ImageView) view.findViewById(R.id.imageCou);
	            holder.price = (TextView) view.findViewById(R.id.search_productprice);
	            holder.title = (TextView) view.findViewById(R.id.title);
	    
	            view.setTag(holder);
	        } else {
	            holder = (ViewHolder) view.getTag();
	        }
			
			String imageUrl  = "http://shop.example/upload/goods/large/";
			mImageLoader.displayImage(imageUrl+listPro.get(position).getImg(), holder.image,options);
			holder.price.setText("￥" + listPro.get(position).getMoney());
			holder.title.setText(listPro.get(position).getTitle());
			
			return view;
		}
		
	}
	
	
	@Override
	public void onDestroy() {
		// Resets Count, drops the loader reference and empties listPro before the fragment is
		// destroyed.
		Count = 1;
		if(searchLoader != null){
			searchLoader = null;
		}
		
		listPro.clear();
		super.onDestroy();
	}

	

	/**
	 * Lets the host handle the back button; onClick passes it the clicked view.
	 */
	public interface OnButtonClickBack {
		public void OnClick(View v); 
	}
	
	private OnButtonClickBack clickBack;
	
	public void setClickBack(OnButtonClickBack clickBack) {
		this.clickBack = clickBack;
	}
	
	/**
	 * A caller-set int, 0 until setWhoStartMe is called; read through getWhoStartMe.
	 */
	private int whoStartMe = 0;

	public int getWhoStartMe() {
		return whoStartMe;
	}

	public void setWhoStartMe(int whoStartMe) {
		this.whoStartMe = whoStartMe;
	}

	/**
	 * Removes the area filter while keeping the keyword and sort, restarts from page one, and
	 * resets areaLabel's text and color.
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
		// Empty ids send the request with no area, and later sort choices keep it that way.
		countyid = "";
		circleid = "";
		if(searchLoader == null){
			Toast.makeText(getActivity(), "还没有输入商品...", Toast.LENGTH_LONG).show();
		}else{
			searchLoader.removeAllChild();
			searchLoader.setAttrs(keyWords, ordertype, "product", "product_list", countyid, circleid);
			searchLoader.addMore();
		}
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
		
		
	}

	
	

}
