/*
 * Shows a paged product list as either a pull-to-refresh grid or a pull-to-refresh list, with one
 * popup for filtering by area and another for sorting by price. PostForClassList fetches the
 * batches, and each batch comes back to mhandler as message 11. The handler appends it to listPro,
 * which both adapters and the item-click handlers share. Changing the area (message 13 or click())
 * or the sort (the three sort rows) follows one order: clear listPro, notify the adapters, call
 * removeAllChild, call setAttrs with the current countyId, circleId and orderType, call addMore,
 * and set Count back to 1. The Count reset makes the next reply install an adapter again.
 */
package com.sun.shoppingmall.eightCities;

import android.app.Activity;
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
 * Implements ClickPositonZero so the area popup can call click() when the whole city is picked.
 */
public class ComputerCity extends Activity implements View.OnClickListener,PostForSecondClass.ClickPositonZero{
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	
	/**
	 * Holds every loaded product across batches; adapter positions and the item-click handlers
	 * index straight into this list.
	 */
	private List<CouponBean> listPro=new ArrayList<CouponBean>();
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private PopupWindow popupWindow;
	private PopupWindow orderhighWindow;
	private String circleId="";
	private LinearLayout filterBar;
	private RelativeLayout justHeight;
	private String countyId="";
	// The sort last asked for ("", "desc" or "asc"); an area change keeps it, as a sort keeps the area.
	private String orderType="";
	private LinearLayout orderuseless;
	private LinearLayout orderhigh;
	private LinearLayout orderlow;
	private ImageView modeToggle;
	private TextView areaLabel;
	private TextView sortLabel;
	private PostForClassList postClass;
	/**
	 * Equals 1 while the next message 11 is the first batch after a load or reload, so that batch
	 * installs an adapter and click listener. Once that is done it becomes 2, and later batches
	 * only notify. Every reload path sets it back to 1.
	 */
	private int Count=1;
	/**
	 * 1 means the grid is showing and 2 means the list is showing; it picks which view receives
	 * the first batch and which adapter later batches notify.
	 */
	private int layoutMode=1;
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.computercity);
		intViews();
		setReturn();
		// setReturn runs before postClass exists, which is why the refresh listeners check it for
		// null. The first setAttrs passes an empty county, circle and sort, and addMore then
		// requests the first batch.
		postClass=new PostForClassList(this, "8", mPullRefreshGridView, mPullRefreshListView,mhandler,"product","product_list");
		postClass.setAttrs("5", "", "","");
		postClass.addMore();
	}

	private void intViews() {
		LinearLayout nearby = (LinearLayout) findViewById(R.id.computer_nearby);
		LinearLayout geniusOrder = (LinearLayout)findViewById(R.id.computer_geniusorder);
		ImageView returnButton = (ImageView) findViewById(R.id.computer_return);
		//添加监听器
		returnButton.setOnClickListener(this);
		geniusOrder.setOnClickListener(this);
		nearby.setOnClickListener(this);
		//初始化 ImageLoad
		ShoppingMallActivities applic=(ShoppingMallActivities)getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid_computer);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_computer);
		// Hidden here, not in the layout, which would hide the inner list for good: the screen
		// starts in grid mode (layoutMode 1).
		mPullRefreshListView.setVisibility(View.GONE);
		justHeight=(RelativeLayout) findViewById(R.id.computer_justHeight);
		filterBar = (LinearLayout) findViewById(R.id.computer_justHeightt);
		areaLabel = (TextView) findViewById(R.id.computer_change);
		sortLabel = (TextView) findViewById(R.id.computer_changee);
		modeToggle=(ImageView) findViewById(R.id.computer_class);
		modeToggle.setOnClickListener(this);
	}

	/**
	 * The three sort-row cases only fire after showGeniusOrderWindow has built the sort popup,
	 * because that method is where those rows get this listener.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.computer_return:
			this.finish();
			break;
		case R.id.computer_nearby:
			showClass(v);
			break;
		case R.id.computer_geniusorder:
			showGeniusOrderWindow(v);
			break;
		case R.id.computer_class:
			// Switching needs loaded data. The shown view's visibility is swapped, its adapter is
			// reused or created, and the other mode's adapter reference is dropped so switching
			// back builds a fresh one over the same listPro.
			if(layoutMode==1){//1：网格排列，2：列表排列
				if(listPro!=null&&listPro.size()!=0){//如果数据不为空，切换布局
					modeToggle.setImageResource(R.drawable.classes);//改变控件显示图
					mPullRefreshGridView.setVisibility(View.GONE);//隐藏Gridview
					mPullRefreshListView.setVisibility(View.VISIBLE);//显示ListView
					if(listAdapter==null){
						listAdapter=new ImageListAdapter();
					}
					if(adapter!=null){
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);//添加数据
					// A row tapped right after the toggle opens its item as in the grid.
					mPullRefreshListView.setOnItemClickListener(mPullRefreshGridView.getRefreshableView().getOnItemClickListener());
					layoutMode=2;//改变布局标识
				}else{
					Toast.makeText(this, "还没有请求数据", Toast.LENGTH_LONG).show();
				}
			}else{
				if(listPro!=null&&listPro.size()!=0){//如果数据不为空，切换布局
					modeToggle.setImageResource(R.drawable.classeses);//改变控件显示图
					mPullRefreshGridView.setVisibility(View.VISIBLE);//显示Gridview
					mPullRefreshListView.setVisibility(View.GONE);//隐藏ListView
					if(adapter==null){
						adapter=new ImageAdapter();
					}
					if(listAdapter!=null){
						listAdapter=null;
					}
					mPullRefreshGridView.setAdapter(adapter);//添加数据
					layoutMode=1;//改变布局标识
				}else{
					Toast.makeText(this, "还没有请求到数据", Toast.LENGTH_LONG).show();
				}
			}
			break;
		// Smart order reloads in the default order, keeping the area.
		case R.id.orderuseless:
			sortLabel.setText("智能排序");
			orderhighWindow.dismiss();
			changeBackGround(orderuseless, orderhigh, orderlow);
			listPro.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			if(listAdapter!=null){
				listAdapter.notifyDataSetChanged();
			}
			Count=1;
			postClass.removeAllChild();
			orderType="";
			postClass.setAttrs("5", countyId, circleId,orderType);
			postClass.addMore();
			break;
		case R.id.orderhigh:
			sortLabel.setText("由高到低");
			orderhighWindow.dismiss();
			changeBackGround(orderhigh, orderuseless, orderlow);
			listPro.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			if(listAdapter!=null){
				listAdapter.notifyDataSetChanged();
			}
			Count=1;
			postClass.removeAllChild();
			// The sort keeps the county and circle chosen earlier through message 13.
			orderType="desc";
			postClass.setAttrs("5", countyId, circleId,orderType);
			postClass.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.orderlow:
			sortLabel.setText("由低到高");
			changeBackGround(orderlow, orderuseless, orderhigh);
			listPro.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			if(listAdapter!=null){
				listAdapter.notifyDataSetChanged();
			}
			Count=1;
			postClass.removeAllChild();
			orderType="asc";
			postClass.setAttrs("5", countyId, circleId,orderType);
			postClass.addMore();
			orderhighWindow.dismiss();
			break;
		}
	}
	/**
	 * 显示分类页面
	 * @param parent
	 */
	private void showClass(View parent) {
		// The popup is built on the first tap and then reused, so its sizes are measured only
		// once. For example, a display height of 1280 with a 100 px title and an 80 px filter bar
		// gives actualHeight 1100. Each inner list then gets 1100/5*4 = 880; the division
		// truncates first, so 1003 gives 800.
		final WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		if (popupWindow == null) {
			View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.grouplist, null);
			view.getBackground().setAlpha(150);
			ListView lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			ListView lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			//动态获取标题栏的高度
			int titleHeight=justHeight.getHeight();
			int actualHeight=manager.getDefaultDisplay().getHeight()-titleHeight-filterBar.getHeight();
			LinearLayout.LayoutParams heightParams=(LinearLayout.LayoutParams)lv_group.getLayoutParams();
			heightParams.height=actualHeight/5*4;
			LinearLayout.LayoutParams circleHeightParams=(LinearLayout.LayoutParams)lv_circle.getLayoutParams();
			circleHeightParams.height=actualHeight/5*4;
			popupWindow = new PopupWindow(view, manager
					.getDefaultDisplay().getWidth(),actualHeight);//使用向后推算,动态设置popupWindows高度
			// The activity is passed twice, once as the context and once as the ClickPositonZero
			// callback whose click() handles the whole-city choice. The handler is passed along
			// with it.
			new PostForSecondClass(this,this, "5", lv_group, lv_circle,
					popupWindow,mhandler);
		}
		popupWindow.setFocusable(true);// 设置popW可点击
		popupWindow.setOutsideTouchable(true);// 设置点击外部pop消失
		// The popup is focusable and outside-touchable and has an empty background drawable;
		// together these let a touch outside close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
	}
	/**
	 * 显示智能排序页面
	 * @param parent
	 */
	private void showGeniusOrderWindow(View parent) {

		final WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Built once, like the area popup. The smart-order row starts highlighted to match the
		// initial empty orderType.
		if (orderhighWindow == null) {
			View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.groupgeniusorder, null);
			view.getBackground().setAlpha(150);
			int titleHeight=justHeight.getHeight();
			int actualHeight=manager.getDefaultDisplay().getHeight()-titleHeight-filterBar.getHeight();
			orderuseless = (LinearLayout) view.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
			TextView defaultText=(TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh = (LinearLayout) view.findViewById(R.id.orderhigh);
			orderhigh.setOnClickListener(this);
			orderlow = (LinearLayout) view.findViewById(R.id.orderlow);
			orderlow.setOnClickListener(this);
			orderhighWindow = new PopupWindow(view,manager
					.getDefaultDisplay().getWidth(),actualHeight);
		}
		orderhighWindow.setFocusable(true);// 设置popW可点击
		orderhighWindow.setOutsideTouchable(true);// 设置点击外部pop消失
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
		orderhighWindow.showAsDropDown(parent, 0, 0);
	}
	/**
	 * 改变每个选项的背景颜色
	 * @param ll1
	 * @param ll2
	 * @param ll3
	 */
	private void changeBackGround(LinearLayout ll1, LinearLayout ll2, LinearLayout ll3) {
		// Highlights the first row and resets the other two to white with black text, so callers
		// pass the chosen row first.
		ll1.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
		TextView tv1=(TextView) ll1.getChildAt(0);
		tv1.setTextColor(getResources().getColor(R.color.unknownColor));

		ll2.setBackgroundColor(getResources().getColor(R.color.bg_White));
		TextView tv2=(TextView) ll2.getChildAt(0);
		tv2.setTextColor(getResources().getColor(R.color.bg_Black));

		ll3.setBackgroundColor(getResources().getColor(R.color.bg_White));
		TextView tv3=(TextView) ll3.getChildAt(0);
		tv3.setTextColor(getResources().getColor(R.color.bg_Black));
	}
	/**
	 * Setting both ids to empty removes the area filter from the request, while orderType carries
	 * the current sort over.
	 */
	@Override
	public void click() {//点击了一级儿分页的全城，改为全城数据
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
		countyId="";
		circleId="";
		listPro.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		if(listAdapter!=null){
			listAdapter.notifyDataSetChanged();
		}
		postClass.removeAllChild();//移除之前的数据
		// The whole city drops the area and keeps the sort.
		postClass.setAttrs("5",countyId,circleId,orderType);
		postClass.addMore();
		Count=1;
	}
	/**
	 *  1.完成设置LabelView更新时间
		2.及上拉刷新的监听
		3.下拉刷新的监听
	 */
	@SuppressWarnings("deprecation")
	private void setReturn() {
		// Pull-down on either view clears the data and calls addMore without setAttrs, so the area
		// and sort last given to postClass stay in force. Pull-up only asks for another batch,
		// which message 11 appends.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// Only the grid shows a last-updated label: the current date and time,
				// abbreviated.
				String label = DateUtils.formatDateTime(
						ComputerCity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// GridView设置更新时间
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// 下拉刷新：清空数据后重新请求
				listPro.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}
				if(postClass!=null){
					postClass.removeAllChild();//移除之前添加的child
					postClass.addMore();
				}
				Count=1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				if(postClass!=null){
					postClass.addMore();
				}
			}
		});
		
		/*
		 * listView
		 */
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// 下拉刷新：清空数据后重新请求
				listPro.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}
				if(postClass!=null){
					postClass.removeAllChild();//移除之前添加的child
					postClass.addMore();
				}
				Count=1;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				if(postClass!=null){
					postClass.addMore();
				}
			}
		});
	}
	/**
	 *  11：商品列表数据返回，添加到listPro并刷新布局
	 *  13：选择了商圈，按区县和商圈重新请求数据
	 */
	Handler mhandler=new Handler(){
		// Runs on the thread that created the handler, so it can touch views directly. Message 11
		// delivers a JSONArray of products, and message 13 delivers a JSONObject with circle,
		// countyid and circleid.
		public void handleMessage(android.os.Message msg) {
			JSONObject js;
			switch (msg.what) {
			case 11:
				// Each element becomes a CouponBean, with price stored as money. Beans are
				// appended, so batches accumulate until a reload clears listPro.
				JSONArray array = (JSONArray) msg.obj;
				System.out.println("我是这里面的回调的数据"+array.toString());
				for (int i = 0; i < array.length(); i++) {
					CouponBean couBean = new CouponBean();
					JSONObject js1 = array.optJSONObject(i);
					couBean.setImg(js1.optString("img"));
					couBean.setTitle(js1.optString("title"));
					couBean.setId(js1.optString("id"));
					couBean.setGoods_id(js1.optString("goods_id"));
					couBean.setMoney(js1.optString("price"));
					couBean.setShop_id(js1.optString("shop_id"));
					listPro.add(couBean);
				}
				// Which view gets the first batch depends on layoutMode at the moment the reply
				// arrives.
				if(Count==1&&layoutMode==1){
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent=new Intent(ComputerCity.this,TestActivity1.class);
								intent.putExtra("productId", listPro.get(position).getId());
								intent.putExtra("productName", listPro.get(position).getTitle());
								intent.putExtra("productPrice", listPro.get(position).getMoney());
								intent.putExtra("goodsId", listPro.get(position).getGoods_id());
								intent.putExtra("shop_id", listPro.get(position).getShop_id());
								startActivity(intent);
							}
					});
					Count++;
				}else if(Count==1&&layoutMode==2){
					if(listAdapter==null){
						listAdapter=new ImageListAdapter();
					}
					mPullRefreshListView.setAdapter(listAdapter);
					mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent=new Intent(ComputerCity.this,TestActivity1.class);
							intent.putExtra("productId", listPro.get(position).getId());
							intent.putExtra("productName", listPro.get(position).getTitle());
							intent.putExtra("productPrice", listPro.get(position).getMoney());
							intent.putExtra("goodsId", listPro.get(position).getGoods_id());
							intent.putExtra("shop_id", listPro.get(position).getShop_id());
							startActivity(intent);
						}
					});
					Count++;
				}else if(Count!=1&&layoutMode==1){
					adapter.notifyDataSetChanged();
				}else if(Count!=1&&layoutMode==2){
					listAdapter.notifyDataSetChanged();
				}
				// Both views are told to finish because either one may have started the refresh.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			case 13:
				js = (JSONObject) msg.obj;
				// The circle name replaces the area label. The ids are stored so that later sort
				// choices reuse this area.
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
				countyId=js.optString("countyid");
				circleId=js.optString("circleid");
				listPro.clear();
				postClass.removeAllChild();
				// Keeps the chosen county and circle and the sort order.
				postClass.setAttrs("5", countyId, circleId,orderType);
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}
				postClass.addMore();
				Count=1;
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 *  OnDestory()中将Count重置，listPro中的数据清空
	 */
	@Override
	public void onDestroy() {
		// Resets the paging flag and empties the shared list as the activity goes away.
		this.Count=1;
		listPro.clear();
		super.onDestroy();
	}
	/*
	 * GridView的控制器
	 */
	public class ImageAdapter extends BaseAdapter {
		/**
		 * The count comes straight from listPro, so clearing the list and notifying empties the
		 * grid.
		 */
		@Override
		public int getCount() {
			return listPro.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position rather than the bean; callers read beans from listPro by
			// position.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ComputerCity.this).inflate(R.layout.serchproductpagegriditem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.search_Image_class);
				holder.child_Name = (TextView) convertView.findViewById(R.id.searchchildName_class);
				holder.price = (TextView) convertView.findViewById(R.id.search_price_class);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The image address is this fixed prefix followed by the bean's img value, loaded
			// through the application's shared ImageLoader and options.
			String imageUrl = "http://www.shop.example/upload/goods/large/";
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(), holder.image, options);
			holder.child_Name.setText(listPro.get(position).getTitle());
			holder.price.setText("￥" + listPro.get(position).getMoney());
			return convertView;
		}

		/**
		 * Stored as the cell's tag so a recycled cell skips its findViewById lookups.
		 */
		private class ViewHolder {
			public ImageView image;
			public TextView child_Name;
			public TextView price;
		}
	}
	/*
	 * listView的控制器
	 */
	public class ImageListAdapter extends BaseAdapter {
		/**
		 * Shows the same listPro data as ImageAdapter, using a row layout instead of a grid cell;
		 * the view ids and binding are the same.
		 */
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
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ComputerCity.this).inflate(R.layout.searchproductpageitem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.search_Image_class);
				holder.child_Name = (TextView) convertView.findViewById(R.id.searchchildName_class);
				holder.price = (TextView) convertView.findViewById(R.id.search_price_class);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imageUrl = "http://www.shop.example/upload/goods/large/";
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(), holder.image, options);
			holder.child_Name.setText(listPro.get(position).getTitle());
			holder.price.setText("￥" + listPro.get(position).getMoney());
			return convertView;
		}
		private class ViewHolder {
			public ImageView image;
			public TextView child_Name;
			public TextView shop_name,price;
		}
	}
}
