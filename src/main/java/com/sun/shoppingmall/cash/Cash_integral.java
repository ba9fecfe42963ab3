/*
 * Shows a pageable set of exchange goods in a fragment that switches between a grid and a list,
 * with an area popup and a sort popup above them. PostForCash is built in onCreateView with
 * mHandler; message 11 hands over a JSONArray of rows that are appended to listPro, the one list
 * both adapters read, and message 13 hands over a chosen area that restarts the query. Each reset
 * clears listPro, notifies any adapter, sets Count back to 1 and calls removeAllChild before
 * addMore. The city, countyid, circleid and ordertype fields hold the last filter, so a new area
 * keeps the sort and a new sort keeps the area.
 */
package com.sun.shoppingmall.cash;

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
import com.sun.shoppingmall.tools.PostForCash;
import com.sun.shoppingmall.tools.PostForCounty;
import com.sun.shoppingmall.tools.PostForCounty.ClickPositonZero;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Cash_integral extends Fragment implements OnClickListener,ClickPositonZero
{
	/**
	 * Taken from the application object in inite; both adapters' getView use it with options to
	 * load row images.
	 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Tapped to switch between grid and list; its icon is swapped on each successful switch.
	 */
	private ImageView modeToggle;
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * 1 means the next message 11 is the first batch after a reset, so the handler binds an
	 * adapter and an item click listener and then raises it to 2; any higher value means later
	 * batches are only appended and notified.
	 */
	private int Count = 1;
	
	/**
	 * Built once in onCreateView; every filter or sort change re-aims it with setAttrs rather than
	 * building a new one.
	 */
	private PostForCash ser;
	/**
	 * The area tab; its height is also subtracted when both popups are sized.
	 */
	private LinearLayout coupon_nearby;
	private LinearLayout coupon_geniusorder;
	private TextView areaLabel;
	private TextView sortLabel;
	/**
	 * The toggle sets the adapter of the mode it leaves to null, so resets notify whichever
	 * adapter is still held.
	 */
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	private int layoutMode = 1;//判断当前视图模式 gridview为1 listview为2
	/**
	 * The area popup, built on first open in showWindow and reused after that.
	 */
	private PopupWindow popupWindow;
	/**
	 * This list and lv_circle are handed to PostForCounty, which fills the area popup.
	 */
	private ListView lv_group;
	private ListView lv_circle;
	private View view;
	
	/**
	 * The sort popup; orderhigh, orderlow and orderuseless exist only after its first open in
	 * showGeniusOrderWindow.
	 */
	private PopupWindow orderhighWindow;
	private View orderView;
	private LinearLayout orderhigh;
	private LinearLayout orderlow;
	private LinearLayout orderuseless;
	/**
	 * The one row list both adapters read from; it is cleared on every reset and appended to by
	 * message 11.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	// The area and the sort last asked for, so that each keeps the other.
	private String city = "";
	private String countyid = "";
	private String circleid = "";
	private String ordertype = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View  v = inflater.inflate(R.layout.cash_integral, container, false);
		// The grid/list toggle image.
		modeToggle = (ImageView)v.findViewById(R.id.classesupsett_free_cash);
		modeToggle.setOnClickListener(this);
		mPullRefreshGridView = (PullToRefreshGridView) v.findViewById(R.id.pull_refresh_grid_freeshop_cash);
		mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_listtt_freeshop_cash);
		// The grid is the starting mode, matching layoutMode = 1, so the list starts hidden.
		mPullRefreshListView.setVisibility(View.GONE);
		
		mPullRefreshGridView.setBackgroundColor(getResources().getColor(com.sun.shoppingmall.R.color.bg_Black));
		coupon_nearby = (LinearLayout)v.findViewById(R.id.coupon_nearby_free_cash);
		coupon_geniusorder = (LinearLayout)v.findViewById(R.id.coupon_geniusorder_free_cash);
		sortLabel = (TextView)v.findViewById(R.id.geniussss_free_cash);
		areaLabel = (TextView)v.findViewById(R.id.sundashabi_cash);
		
		coupon_nearby.setOnClickListener(this);
		coupon_geniusorder.setOnClickListener(this);
		// mHandler is handed over here so that loaded rows arrive in handleMessage below.
		ser = new PostForCash(getActivity(), "8", mPullRefreshGridView, mPullRefreshListView, mHandler);
		// Starts with empty area and sort arguments, the same values click() and onDestroy go back
		// to.
		ser.setAttrs("", "", "", "", "integral_list", "cash");
		
		// The pull listeners are attached before the first addMore asks for data.
		setReturn();
		ser.addMore();
		// Must set mImageLoader and options before any adapter draws a row, since getView uses
		// both.
		inite();
		return v;
		
	}


	/**
	 * 下拉刷新与上拉加载回调
	 */
	private void setReturn() 
	{
		// Pull-down on the grid restarts from the first batch; pull-up asks for the next batch.
		mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) 
			{
				Log.e("TAG", "onPullDownToRefresh");
				// The last-updated label shows the current date and time in abbreviated form; only
				// the grid sets it.
				String label = DateUtils
						.formatDateTime(
								getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Clearing first and then notifying makes the adapters report zero rows, so
				// neither view asks getView for a row index that no longer exists.
				listPro.clear();
				if(adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				if(listAdapter != null)
				{
					listAdapter.notifyDataSetChanged();
				}
				if(ser != null)
				{
					// ser is reset with removeAllChild before addMore asks for the first batch
					// again.
					ser.removeAllChild();
					ser.addMore();
				}
				
				// Back to 1 so the next message 11 rebinds the adapter of the current mode.
				Count = 1;
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) 
			{
				Log.e("TAG", "onPullUpToRefresh");
				// Count stays above 1 here, so the next batch is appended and only notified.
				if(ser != null)
				{
					ser.addMore();
				}
			}
		});
		
		// The list's listeners mirror the grid's, minus the last-updated label.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				Log.e("TAG", "onPullDownToRefresh");
				listPro.clear();
				if(adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
				if(listAdapter != null)
				{
					listAdapter.notifyDataSetChanged();
				}
				if(ser != null)
				{
					ser.removeAllChild();
					ser.addMore();
				}
				
				Count = 1;
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				Log.e("TAG", "onPullUpToRefresh");
				if(ser != null)
				{
					ser.addMore();
				}
			}
		});;
	
	}
	
	
	/**
	 * Handles results on the main thread: 11 appends rows, 13 applies a chosen area; other codes
	 * are ignored.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			
			case 11:
				
				// msg.obj must be a JSONArray of row objects for this case.
				JSONArray goodsArr = (JSONArray)msg.obj;
				System.out.println("我是这里面的回调的数据"+goodsArr.toString());
				for(int i = 0;i < goodsArr.length();i++)
				{
					// One bean per JSON object; all fields are read with optString, so missing
					// keys become empty strings.
					CouponBean couBean = new CouponBean();
					JSONObject js = goodsArr.optJSONObject(i);
					couBean.setImg(js.optString("img"));
					couBean.setTitle(js.optString("g_title"));
					couBean.setOut_time(js.optString("end_time"));
					couBean.setId(js.optString("id"));
					couBean.setMoney(js.optString("price"));
					couBean.setCiecle_name(js.optString("ciecle_name"));
					couBean.setShop_name(js.optString("shop_name"));
					// The bean fields are reused: start_time holds "integral", end_time holds
					// "xb_price" and distance holds "market_price", and the adapters and the
					// detail intent read them back under those names.
					couBean.setStart_time(js.optString("integral"));
					couBean.setEnd_time(js.optString("xb_price"));
					couBean.setDistance(js.optString("market_price"));
					couBean.setGoods_id(js.optString("goods_id"));
					couBean.setShop_id(js.optString("shop_id"));
					listPro.add(couBean);
				}
				// First batch in grid mode: a new grid adapter is bound and the tap handler that
				// opens IntegralDetails is set.
				if(Count == 1 && layoutMode == 1)
				{
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView.setOnItemClickListener(new OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							
							
							// The detail screen gets the tapped row's fields; "xb" carries the
							// integral value and "ding" the xb_price value, and "market_price"
							// comes from the distance field.
							Intent intent = new Intent(getActivity(), IntegralDetails.class);
							intent.putExtra("img", listPro.get(position).getImg());
							intent.putExtra("price", listPro.get(position).getMoney());
							intent.putExtra("market_price", listPro.get(position).getDistance());
							intent.putExtra("shop", listPro.get(position).getShop_name());
							intent.putExtra("circle", listPro.get(position).getCiecle_name());
							intent.putExtra("xb", listPro.get(position).getStart_time());
							intent.putExtra("ding", listPro.get(position).getEnd_time());
							intent.putExtra("id", listPro.get(position).getId());
							intent.putExtra("goods_id", listPro.get(position).getGoods_id());
							intent.putExtra("shop_id", listPro.get(position).getShop_id());
							intent.putExtra("title", listPro.get(position).getTitle());
							startActivity(intent);
						}} );
					
					Count ++;
				}
				else if(Count == 1 && layoutMode == 2)
				{
					// First batch in list mode reuses an existing list adapter if the toggle
					// already made one.
					if(listAdapter == null)
					{
						listAdapter = new ImageListAdapter();
					}
					
					mPullRefreshListView.setAdapter(listAdapter);
					mPullRefreshListView.setOnItemClickListener(new OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(getActivity(), IntegralDetails.class);
							intent.putExtra("img", listPro.get(position).getImg());
							intent.putExtra("price", listPro.get(position).getMoney());
							intent.putExtra("market_price", listPro.get(position).getDistance());
							intent.putExtra("shop", listPro.get(position).getShop_name());
							intent.putExtra("circle", listPro.get(position).getCiecle_name());
							intent.putExtra("xb", listPro.get(position).getStart_time());
							intent.putExtra("ding", listPro.get(position).getEnd_time());
							intent.putExtra("id", listPro.get(position).getId());
							intent.putExtra("goods_id", listPro.get(position).getGoods_id());
							intent.putExtra("shop_id", listPro.get(position).getShop_id());
							intent.putExtra("title", listPro.get(position).getTitle());
							startActivity(intent);
						}} );
					
					Count ++;
				}
				else
				{
					// Later batches only notify the adapter of the current mode, since listPro
					// already holds the new rows.
					if(Count != 1 && layoutMode == 1)
					{
						adapter.notifyDataSetChanged();
					}	
					else if(Count != 1 && layoutMode == 2)
					{
						listAdapter.notifyDataSetChanged();
					}
				}
				// Both views are stopped because either one may have started the refresh.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			case 13:
					
					// msg.obj here is a JSONObject with countyid, circleid and circle keys.
					JSONObject goodsQuanDian = (JSONObject)msg.obj;
					listPro.clear();
					System.out.println("我看看这有数据吗"+goodsQuanDian.optString("countyid")+"----"+goodsQuanDian.optString("circleid"));
					ser.removeAllChild();
					// The area query keeps the same leading value that showWindow passes to
					// PostForCounty, and the sort chosen earlier.
					city = "370100";
					countyid = goodsQuanDian.optString("countyid");
					circleid = goodsQuanDian.optString("circleid");
					// The sort chosen earlier is kept by passing the stored ordertype.
					ser.setAttrs(city, countyid, circleid, ordertype, "integral_list", "cash");
					ser.addMore();
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
					if(listAdapter != null)
					{
						listAdapter.notifyDataSetChanged();
					}
					// The area tab shows the chosen circle name in the highlight colour.
					areaLabel.setText(goodsQuanDian.optString("circle"));
					areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
					// Back to 1 so the batch for the new area rebinds the adapter.
					Count = 1;
						break;
				}
			}		
	};
	
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) 
	{
		
			// Dispatches the area tab, the sort tab, the grid/list toggle and the three sort
			// options.
			switch(v.getId())
			{	
				case R.id.coupon_nearby_free_cash:
					showWindow(v);
				break;
				case R.id.coupon_geniusorder_free_cash:
					showGeniusOrderWindow(v);
					break;
				case R.id.classesupsett_free_cash:
				// From grid to list; the switch is refused with a toast while listPro is empty.
				if(layoutMode == 1)
				{
					if(listPro!= null && listPro.size() != 0)
					{
						modeToggle.setImageResource(com.sun.shoppingmall.R.drawable.classes);
						mPullRefreshGridView.setVisibility(View.GONE);
						mPullRefreshListView.setVisibility(View.VISIBLE);
						if(listAdapter == null)
						{
							listAdapter = new ImageListAdapter();
						}
						if(adapter != null)
						{
							// Dropping the grid adapter means later resets notify only the list
							// adapter.
							adapter = null;
						}
						
						mPullRefreshListView.setAdapter(listAdapter);
						// A row tapped right after the toggle opens its item as in the grid.
						mPullRefreshListView.setOnItemClickListener(mPullRefreshGridView.getRefreshableView().getOnItemClickListener());
						layoutMode = 2;
					}else
					{
						Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG).show();
					}
				
				}else
				{
					// From list to grid; the grid keeps the tap listener set when the first batch
					// was bound in grid mode.
					if(listPro != null && listPro.size() != 0)
					{
						modeToggle.setImageResource(com.sun.shoppingmall.R.drawable.classeses);
						mPullRefreshGridView.setVisibility(View.VISIBLE);
						mPullRefreshListView.setVisibility(View.GONE);
						if(adapter == null)
						{
							adapter = new ImageAdapter();
						}
						if(listAdapter != null)
						{
							listAdapter = null;
						}
						mPullRefreshGridView.setAdapter(adapter);
						layoutMode = 1;
					}else
					{
						Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG).show();
					}
					
				}
				break;
				// Default sort reloads the rows in their default order, keeping the area.
				case R.id.orderuseless:
					
					// The chosen option is highlighted and the other two are reset.
					changeBackGround(orderuseless,orderhigh,orderlow);
					sortLabel.setText("智能排序");
					// Same reset as the other sort options, but with an empty ordertype.
					listPro.clear();
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
					if(listAdapter != null)
					{
						listAdapter.notifyDataSetChanged();
					}
					
					Count = 1;
					ser.removeAllChild();
					ordertype = "";
					ser.setAttrs(city, countyid, circleid, ordertype, "integral_list", "cash");
					ser.addMore();
					// The popup closes once the new query has been started.
					orderhighWindow.dismiss();
					break;
				case R.id.orderhigh:
					changeBackGround(orderhigh,orderuseless,orderlow);
					sortLabel.setText("由高到低");
					listPro.clear();
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
					if(listAdapter != null)
					{
						listAdapter.notifyDataSetChanged();
					}
					
					Count = 1;
					ser.removeAllChild();
					// Sorting keeps the area chosen earlier and queries the list again in
					// descending order. The "asc" case below mirrors this.
					ordertype = "desc";
					ser.setAttrs(city, countyid, circleid, ordertype, "integral_list", "cash");
					ser.addMore();
					orderhighWindow.dismiss();
					break;
				// Same steps as "desc" above, with the ascending sort.
				case R.id.orderlow:
					sortLabel.setText("由低到高");
					changeBackGround(orderlow,orderhigh,orderuseless);
					listPro.clear();
					if(adapter != null)
					{
						adapter.notifyDataSetChanged();
					}
					if(listAdapter != null)
					{
						listAdapter.notifyDataSetChanged();
					}
					Count = 1;
					ser.removeAllChild();
					ordertype = "asc";
					ser.setAttrs(city, countyid, circleid, ordertype, "integral_list", "cash");
					ser.addMore();
					orderhighWindow.dismiss();
					break;
				
			}
		}
	
	/**
	 * The first layout is drawn as selected (light gray, highlight text) and the other two as
	 * plain (white, black text); each layout's first child must be a TextView or the cast throws
	 * ClassCastException.
	 */
	private void changeBackGround(LinearLayout ll1,LinearLayout ll2,LinearLayout ll3)
	{
		ll1.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
		TextView tv1 = (TextView)ll1.getChildAt(0);
		tv1.setTextColor(getResources().getColor(R.color.unknownColor));
		
		ll2.setBackgroundColor(getResources().getColor(R.color.bg_White));
		TextView tv2 = (TextView)ll2.getChildAt(0);
		tv2.setTextColor(getResources().getColor(com.sun.shoppingmall.R.color.bg_Black));
		
		ll3.setBackgroundColor(getResources().getColor(R.color.bg_White));
		TextView tv3 = (TextView)ll3.getChildAt(0);
		tv3.setTextColor(getResources().getColor(com.sun.shoppingmall.R.color.bg_Black));
	}
		
		
	private void inite() 
	{
		// The application context must be a ShoppingMallActivities, or the cast throws
		// ClassCastException.
		ShoppingMallActivities applic = (ShoppingMallActivities)getActivity().getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}
	
	/**
	 * 网格视图的适配器
	 */
	public class ImageAdapter extends BaseAdapter
	{
		/**
		 * The count comes straight from listPro, so clearing the list and notifying empties the
		 * grid.
		 */
		public int getCount() 
		{
			return listPro.size();
		}

		/**
		 * Rows are read by index from listPro; getItem and getItemId both just return the
		 * position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through a ViewHolder kept in the view's tag.
		 */
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
	        View view = convertView;
	        
	        // A layout is inflated and its views looked up only when no recycled view is passed
	        // in.
	        if (convertView == null) 
	        {
	            view = LayoutInflater.from(getActivity()).inflate(com.sun.shoppingmall.R.layout.cash_integralgriditem, parent, false);

	            holder = new ViewHolder();
	            holder.image = (ImageView)view.findViewById(com.sun.shoppingmall.R.id.imageCou_cash_integral);
	            holder.circle_name = (TextView)view.findViewById(com.sun.shoppingmall.R.id.circle_name01_cash_integral);
	            holder.shop_name = (TextView)view.findViewById(com.sun.shoppingmall.R.id.shop_name01_cash_integral);
	            holder.xibi = (ImageView)view.findViewById(com.sun.shoppingmall.R.id.cash_happy_integral);
	            holder.discount = (TextView)view.findViewById(com.sun.shoppingmall.R.id.cash_discount_integral);
	            holder.price = (TextView)view.findViewById(com.sun.shoppingmall.R.id.cash_price_integral);
	            holder.stop_time = (TextView)view.findViewById(com.sun.shoppingmall.R.id.cash_stoptime_integral);
				 holder.title = (TextView)view.findViewById(R.id.cash_goodss_Title);
	            view.setTag(holder);
	        } else 
	        {
	            holder = (ViewHolder)view.getTag();
	        }
	        String imageUrl = "http://www.shop-mall.example/upload/cash_integral/large/";
	        // The image path is a fixed prefix followed by the row's img value.
	        mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(),
	        		holder.image, options);
	        holder.circle_name.setText("["+listPro.get(position).getCiecle_name()+"]");
	        holder.shop_name.setText(listPro.get(position).getShop_name());
	        // The discount line joins end_time (the xb_price value) and start_time (the integral
	        // value).
	        holder.discount.setText("最多抵"+listPro.get(position).getEnd_time()+"元共需"+listPro.get(position).getStart_time()+"喜币");
	        holder.xibi.setBackgroundResource(R.drawable.xibi);
	        holder.price.setText("￥"+
	        		listPro.get(position).getMoney());
	        holder.title.setText(listPro.get(position).getTitle());
	         try 
	        {
				// The formatted time is "yyyy-MM-dd HH:mm:ss", so substring(0, 10) keeps only the
				// "yyyy-MM-dd" part.
				holder.stop_time.setText("截止日期:"+getTime(listPro.get(position).getOut_time()).substring(0, 10));
			} catch (ParseException | NumberFormatException e) 
			{
				// An end time that cannot be parsed is only logged, and the rest of the row is
				// still drawn.
				e.printStackTrace();
			}
			return view;
		}
		/**
		 * Caches the child views of one grid cell so recycled cells skip findViewById.
		 */
		private class ViewHolder
		{
			  public TextView title;
			 public ImageView image;
			 public TextView circle_name;
			 public TextView shop_name;
			 public ImageView xibi;
			 public TextView discount;
			 public TextView price;
			 public TextView stop_time;
		}
	}
	
	/**
	 * 列表视图的适配器
	 */
	public class ImageListAdapter extends BaseAdapter
	{
		/**
		 * Reads the same listPro as the grid adapter, so both modes show the same rows.
		 */
		public int getCount() 
		{
			return listPro.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Same recycling scheme as the grid adapter, with the list row layout.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
	        View view = convertView;
	        
	        if (convertView == null) 
	        {
	            view = LayoutInflater.from(getActivity()).inflate(com.sun.shoppingmall.R.layout.cash_integrallistitem, parent, false);

	            holder = new ViewHolder();
	            holder.image = (ImageView)view.findViewById(com.sun.shoppingmall.R.id.imageCou_cash_inegrall);
	            holder.circle_name = (TextView)view.findViewById(com.sun.shoppingmall.R.id.circle_name01_cash_integrall);
	            holder.shop_name = (TextView)view.findViewById(com.sun.shoppingmall.R.id.shop_name01_cashh);
	            
	            holder.price = (TextView)view.findViewById(com.sun.shoppingmall.R.id.cash_price_integrall);
	            holder.title = (TextView)view.findViewById(com.sun.shoppingmall.R.id.cash_title_integrall);
	            holder.stoptime = (TextView)view.findViewById(com.sun.shoppingmall.R.id.cash_stoptimee_integrall);
				holder.discount = (TextView)view.findViewById(com.sun.shoppingmall.R.id.cash_discount_integrall);
	            view.setTag(holder);
	        } else 
	        {
	            holder = (ViewHolder)view.getTag();
	        }
	        String imageUrl = "http://www.shop-mall.example/upload/cash_integral/large/";
	        mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(),
	        		holder.image, options);
	        holder.circle_name.setText("["+listPro.get(position).getCiecle_name()+"]");
	        holder.shop_name.setText(listPro.get(position).getShop_name());
	        // Unlike the grid, the list line puts start_time (integral) first and end_time
	        // (xb_price) after it.
	        holder.discount.setText((listPro.get(position).getStart_time())+"喜币兑"+"￥"+listPro.get(position).getEnd_time());
	        
	        holder.price.setText("￥"+
	        		listPro.get(position).getMoney());
	       
	        try 
	        {
				// Same date truncation as the grid, keeping the first 10 characters.
				holder.stoptime.setText("截止日期:"+getTime(listPro.get(position).getOut_time()).substring(0, 10));
				
			} catch (ParseException | NumberFormatException e) 
			{
				e.printStackTrace();
			}
	        holder.title.setText(listPro.get(position).getTitle());
			return view;
		}
		/**
		 * Caches the child views of one list row; it has no xibi image, unlike the grid holder.
		 */
		private class ViewHolder
		{
			 public ImageView image;
			 public TextView shop_name;
			 public TextView circle_name;
			 public TextView price;
			 public TextView title;
			 public TextView stoptime;
			 public TextView discount;
			
		}
	}
	/**
	 * end must be whole seconds since the epoch written as a decimal string. It is scaled to
	 * milliseconds before formatting in the device's default time zone. For example, "1500000000"
	 * becomes 1500000000000 ms. A non-numeric or empty string throws NumberFormatException from
	 * the Long constructor, which the adapters catch beside ParseException.
	 */
	private String getTime(String end) throws ParseException
	{
		
		// A new formatter is made on each call and uses the device's default time zone.
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long endtime = new Long(end);
		// endtime unboxes to long, so the multiplication by 1000 is done in long arithmetic.
		return sdr.format(endtime*1000);
	}
	
	/**
	 * 显示Windows
	 */
	private void showWindow(View parent) 
	{
		// The window manager is read on every call, but it is only used when the popup is first
		// built.
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Built only once; later calls just show the same popup again.
		if (popupWindow == null) 
		{
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(com.sun.shoppingmall.R.layout.grouplist,null);
			// The popup background is half transparent (150 of 255) while the two lists stay
			// opaque.
			view.getBackground().setAlpha(150);
			lv_group = (ListView) view.findViewById(com.sun.shoppingmall.R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			lv_circle = (ListView)view.findViewById(com.sun.shoppingmall.R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			// The host activity must be a Cash, or the cast throws ClassCastException.
			Cash host =  (Cash)getActivity();
			int titleHeight = host.getTitleHeight();
			// The popup fills the display height minus the host's title height and the tab's
			// height.
			int actualHeight = windowManager.getDefaultDisplay().getHeight()-titleHeight-coupon_nearby.getHeight();
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group.getLayoutParams();
			// Each list gets two thirds of that height, divided first: for actualHeight 1000,
			// 1000/3 = 333 and 333*2 = 666.
			heightParams.height = (actualHeight/3)*2;
			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle.getLayoutParams();
			circleHeightParams.height =  (actualHeight/3)*2;
		
			popupWindow = new PopupWindow(view,windowManager.getDefaultDisplay().getWidth(),actualHeight);
			// PostForCounty gets this fragment as its ClickPositonZero listener, which calls
			// click(), and gets mHandler as well.
			new PostForCounty(this,getActivity(), "370100", lv_group, lv_circle, popupWindow, mHandler);
		}
		// Focusable, outside-touchable and given a background so that a tap outside closes it.
		popupWindow.setFocusable(true);
	    popupWindow.setOutsideTouchable(true);
	    popupWindow.setBackgroundDrawable(new BitmapDrawable());
	    popupWindow.showAsDropDown(parent, 0, 0);
	}
	
	@SuppressLint("ResourceAsColor")
	/**
	 * 显示排序Windows
	 */
	private void showGeniusOrderWindow(View parent) 
	{
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Built once; the three option layouts and their click listeners exist only after this
		// block has run.
		if (orderhighWindow == null) 
		{
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			orderView = layoutInflater.inflate(com.sun.shoppingmall.R.layout.groupgeniusorder,null);
			orderView.getBackground().setAlpha(150);
			orderuseless = (LinearLayout) orderView.findViewById(com.sun.shoppingmall.R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			// The default option starts highlighted, matching the empty ordertype used before any
			// sort is chosen.
			orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
			TextView defaultText = (TextView)orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			
			orderhigh = (LinearLayout) orderView.findViewById(com.sun.shoppingmall.R.id.orderhigh);
			orderhigh.getBackground().setAlpha(255);
			orderhigh.setOnClickListener(this);
			orderlow = (LinearLayout)orderView.findViewById(com.sun.shoppingmall.R.id.orderlow);
			orderlow.getBackground().setAlpha(255);
			orderlow.setOnClickListener(this);
		
			Cash host =  (Cash)getActivity();
			int titleHeight = host.getTitleHeight();
			// Same height rule as the area popup, using the area tab's height.
			int actualHeight = windowManager.getDefaultDisplay().getHeight()-titleHeight-coupon_nearby.getHeight();
		
			orderhighWindow = new PopupWindow(orderView,windowManager.getDefaultDisplay().getWidth(),actualHeight);
		}
		orderhighWindow.setFocusable(true);
		orderhighWindow.setOutsideTouchable(true);
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
		orderhighWindow.showAsDropDown(parent, 0, 0);
	}
	
	@Override
	public void onDestroy() 
	{
		// Resets the paging flag, the rows and the filter strings, so a later view starts from the
		// unfiltered first batch.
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
	 * This resets to the whole-city query, clearing the area arguments but keeping the sort, and
	 * restores the "全城" label.
	 */
	@Override
	public void click() 
	{
		// Same reset order as the sort options: clear, notify, Count back to 1, removeAllChild.
		listPro.clear();
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		if(listAdapter != null)
		{
			listAdapter.notifyDataSetChanged();
		}
		Count = 1;
		ser.removeAllChild();
		city = "";
		countyid = "";
		circleid = "";
		// Only the area arguments are emptied; ordertype keeps the sort chosen earlier.
		ser.setAttrs(city, countyid, circleid, ordertype, "integral_list", "cash");
		ser.addMore();
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(com.sun.shoppingmall.R.color.unknownColor));
	}
	
}
