/*
 * Shows a pageable coupon list in a Fragment, as a grid or a list, filtered by an area picked in
 * one popup and ordered by a sort picked in another. Each pull-down, sort choice or area choice
 * clears listPro, resets Count to 1 and, after setting the remembered city, county, circle and
 * order on ser (a PostForCash), calls addMore; pull-up calls addMore alone. Pages come back to
 * mHandler as message 11, which appends beans to listPro and, while Count is 1, attaches the
 * adapter for the current layoutMode. Area picks arrive as message 13, and PostForCounty's click()
 * callback clears the area. Both adapters read the shared listPro by position.
 */
package com.sun.shoppingmall.cash;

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
import com.sun.shoppingmall.tools.PostForCash;
import com.sun.shoppingmall.tools.PostForCounty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Cash_old extends	Fragment	implements	View.OnClickListener,PostForCounty.ClickPositonZero{
	/**
	 * Root of the area popup, inflated the first time showWindow runs.
	 */
	private	View view;	
	private	View orderView;
	private ListView lv_group;
	private ListView lv_circle;
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	private LinearLayout coupon_nearby;
	private LinearLayout coupon_geniusorder;
	// 1 means the next data page is the first one and the adapter still has to be attached
	private int Count=1;
	/**
	 * Both popups are built on first show and then reused, so their sizes and contents are set up
	 * only once.
	 */
	private PopupWindow popupWindow;
	private PopupWindow orderhighWindow;
	private TextView sortLabel;
	private LinearLayout orderuseless;
	private LinearLayout orderhigh;
	private LinearLayout orderlow;
	/**
	 * Holds the current query; every reload calls removeAllChild, then (except for pull-up)
	 * setAttrs, then addMore.
	 */
	private PostForCash ser;
	private ImageLoader	mImageLoader;
	private	DisplayImageOptions	options;
    /**
     * Backing list shared by both adapters; it is cleared before each new query and appended to
     * only in message 11.
     */
    private List<CouponBean> listPro=new ArrayList<CouponBean>();
    // 1 = grid layout, 2 = list layout
    private int layoutMode=1;
    private ImageView modeToggle;
    private   ImageAdapter   adapter;
    private   ImageListAdapter   listAdapter;
    private TextView areaLabel;
    // The area and the sort last asked for, so that each keeps the other.
    private String city="";
    private String countyid="";
    private String circleid="";
    private String ordertype="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.cash_integral, container, false);
		modeToggle=(ImageView) v.findViewById(R.id.classesupsett_free_cash);
		modeToggle.setOnClickListener(this);
		mPullRefreshGridView=(PullToRefreshGridView) v.findViewById(R.id.pull_refresh_grid_freeshop_cash);
		mPullRefreshListView=(PullToRefreshListView) v.findViewById(R.id.pull_refresh_listtt_freeshop_cash);
		// The list view starts hidden because layoutMode starts at 1, the grid.
		mPullRefreshListView.setVisibility(View.GONE);
		mPullRefreshGridView.setBackgroundColor(getResources().getColor(R.color.bg_Black));
		coupon_nearby=(LinearLayout) v.findViewById(R.id.coupon_nearby_free_cash);
		coupon_geniusorder=(LinearLayout) v.findViewById(R.id.coupon_geniusorder_free_cash);
		sortLabel=(TextView) v.findViewById(R.id.geniussss_free_cash);
		areaLabel=(TextView) v.findViewById(R.id.sundashabi_cash);
		coupon_nearby.setOnClickListener(this);
	    coupon_geniusorder.setOnClickListener(this);
	    // Both pull views and mHandler go to ser, so results come back as handler messages.
	    ser= new PostForCash(getActivity(), "8", mPullRefreshGridView, mPullRefreshListView, mHandler);
	    // The first query has an empty city, county, circle and order.
	    ser.setAttrs("", "", "", "", "old_list","cash");

	    setReturn();
	    ser.addMore();
	    // Fills mImageLoader and options, which both adapters use in getView.
	    inite();
		return v;
	}
	/**
	 * Gives both pull views the same refresh logic: pull-down restarts from the first page,
	 * pull-up appends the next one.
	 */
	private	void setReturn() {
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public	void	onPullDownToRefresh(PullToRefreshBase<GridView> refreshView)	{
				Log.e("TAG", "onPullDownToRefresh");
				String	label	=	DateUtils.formatDateTime(getActivity(),System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME
						|	DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Clearing and notifying before the request keeps the adapter from asking listPro
				// for positions that no longer exist.
				listPro.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}
		    		if(ser!=null){
		    			ser.removeAllChild();
		    			ser.addMore();
		    		}
					// Count goes back to 1 so the next message 11 attaches an adapter again
					// instead of only notifying.
					Count=1;
			}
			@Override
			public	void	onPullUpToRefresh(PullToRefreshBase<GridView> refreshView)	{
				Log.e("TAG", "onPullUpToRefresh");
				// Count is left as it is, so the page that arrives is appended and the adapter is
				// notified.
				if(ser!=null){
					ser.addMore();
				}
			}
		});	
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public	void	onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)	{
				Log.e("TAG", "onPullDownToRefresh");
				listPro.clear();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}
		    		if(ser!=null){
		    			ser.removeAllChild();
		    			ser.addMore();
		    		}
					Count=1;
			}
			@Override
			public	void	onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)	{
				Log.e("TAG", "onPullUpToRefresh");
				if(ser!=null){
					ser.addMore();
				}
			}
		});	
	}

		 @SuppressLint("ResourceAsColor")
		 @Override
			public void onClick(View v) {
				// Sort rows reach this switch only after showGeniusOrderWindow has inflated them
				// and set this fragment as their listener.
				switch (v.getId()) {
				case R.id.coupon_nearby_free_cash:
					showWindow(v);
					break;
			     case R.id.coupon_geniusorder_free_cash:
			    	 showGeniusOrderWindow(v);
					break;
		         case R.id.classesupsett_free_cash:
		        	 // Switching layout is allowed only once rows exist; the adapter of the hidden
		        	 // view is dropped so the handler's notify branch only ever touches the
		        	 // adapter matching layoutMode.
		        	 if(layoutMode==1){
		        		 if(listPro!=null&&listPro.size()!=0){
		        			 modeToggle.setImageResource(R.drawable.classes);
		        			 mPullRefreshGridView.setVisibility(View.GONE);
		        			 mPullRefreshListView.setVisibility(View.VISIBLE);
			    			 if(listAdapter==null){
			    				 listAdapter=new ImageListAdapter();
			    			 }
			    			 if(adapter!=null){
			    				 adapter=null;
			    			 }
		    				 // The list view gets the rows already in listPro, so switching needs
		    				 // no new request.
		    				 mPullRefreshListView.setAdapter(listAdapter);
		    				 layoutMode=2;
		        		 }else{
		        			 Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG).show();
		        		 }
		        	 
		        	 }else{
		        		if(listPro!=null&&listPro.size()!=0){
		        		 modeToggle.setImageResource(R.drawable.classeses);
		    			 mPullRefreshGridView.setVisibility(View.VISIBLE);
		    			 mPullRefreshListView.setVisibility(View.GONE);
		    			 if(adapter==null){
		    				 adapter=new ImageAdapter();
		    			 }
		    			 if(listAdapter!=null){
		    				 listAdapter=null;
		    			 }
	    				 mPullRefreshGridView.setAdapter(adapter);
	    			 layoutMode=1;
			        	 }else{
			        		 Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG).show();
			        	 }
		        	 }
		        	  break;
		         // Picking the default sort requests the rows again in their default order,
		         // keeping the area.
		         case R.id.orderuseless:
		    		// The first argument is the highlighted row, the other two are reset.
		    		changeBackGround(orderuseless,orderhigh,orderlow);
		    		sortLabel.setText("智能排序");
		    		listPro.clear();
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						if(listAdapter!=null){
							listAdapter.notifyDataSetChanged();
						}
		    			 Count=1;
		    			 // Same reset as a pull-down, then the query is sent again with the
		    			 // remembered area and an empty order.
		    			 ser.removeAllChild();
		    			 ordertype="";
		    			 ser.setAttrs(city, countyid, circleid, ordertype, "old_list","cash");
		    			 ser.addMore();
		    		// The popup closes after the request is started.
		    		orderhighWindow.dismiss();
		    		break;
		         case R.id.orderhigh:
		    		changeBackGround(orderhigh,orderuseless,orderlow);		   		
		    		sortLabel.setText("由高到低");
		    		listPro.clear();
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						if(listAdapter!=null){
							listAdapter.notifyDataSetChanged();
						}
		    			 Count=1;
		    			 ser.removeAllChild();
		    			 // Sorting passes the county and circle picked earlier, so they are kept.
		    			 ordertype="desc";
		    			 // With "desc" here, "asc" for orderlow and an empty string for
		    			 // orderuseless, these are the only three order values sent.
		    			 ser.setAttrs(city, countyid, circleid, ordertype, "old_list","cash");
		    			 ser.addMore();
		    		 orderhighWindow.dismiss();
		    		break;
		         case R.id.orderlow:
		    		sortLabel.setText("由低到高");
		    		changeBackGround(orderlow,orderhigh,orderuseless);
		    		listPro.clear();
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						if(listAdapter!=null){
							listAdapter.notifyDataSetChanged();
						}
		    			 Count=1;
		    			 ser.removeAllChild();
		    			 ordertype="asc";
		    			 ser.setAttrs(city, countyid, circleid, ordertype, "old_list","cash");
		    			 ser.addMore();
		    		 orderhighWindow.dismiss();
		    		break;
					default:
						break;
					}
			}
		  /**
		   * Marks ll1 with a light gray background and highlight text colour and resets ll2 and
		   * ll3 to white with black text; each argument's first child must be a TextView, or the
		   * cast throws ClassCastException.
		   */
		  private void changeBackGround(LinearLayout ll1,LinearLayout ll2,LinearLayout ll3) {
				ll1.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));	
				TextView tv1=( TextView) ll1.getChildAt(0);
				tv1.setTextColor(getResources().getColor(R.color.unknownColor));
				ll2.setBackgroundColor(getResources().getColor(R.color.bg_White));				
				TextView tv2=(TextView) ll2.getChildAt(0);
				tv2.setTextColor(getResources().getColor(R.color.bg_Black));
				ll3.setBackgroundColor(getResources().getColor(R.color.bg_White));		
				TextView tv3=(TextView) ll3.getChildAt(0);
				tv3.setTextColor(getResources().getColor(R.color.bg_Black));
			}
	  /**
	   * Reads the shared image loader and display options from the application object; the
	   * application context must be a ShoppingMallActivities or the cast fails.
	   */
	  private void inite() {
		  ShoppingMallActivities applic=(ShoppingMallActivities) getActivity().getApplicationContext();
		  mImageLoader=	applic.mImageLoader;
		  options=applic.options;
	}
	 @SuppressLint("HandlerLeak") 
	 Handler mHandler=new	Handler(){
	    public void handleMessage(Message msg){
	    	switch(msg.what){
	    	 // a page of coupon data arrived
	    	 case 11:
					// msg.obj must be a JSONArray; an empty array adds no rows but still goes
					// through the Count branch and completes the refresh.
					JSONArray array=(JSONArray)msg.obj;
					System.out.println("我是这里面的回调的数据"	+array.toString());
						for(int	i=0;i<array.length();++i){
							CouponBean couBean=new	CouponBean();
							// optString gives an empty string for a missing key, so such a field
							// shows blank instead of raising an exception.
							JSONObject js=array.optJSONObject(i);
							couBean.setImg(js.optString("img"));
							couBean.setTitle(js.optString("g_title"));
							couBean.setOut_time(js.optString("end_time"));
							couBean.setId(js.optString("id"));
							couBean.setMoney(js.optString("price"));
							couBean.setCiecle_name(js.optString("ciecle_name"));
							couBean.setShop_name(js.optString("shop_name"));
							// await_goods is stored as the start time and old_price as the end
							// time; the adapters print them as start+"兑￥"+end, so "100" and "20"
							// show as "100兑￥20".
							couBean.setStart_time(js.optString("await_goods"));
							couBean.setEnd_time(js.optString("old_price"));
							listPro.add(couBean);
						}
						// First page after a reset in grid mode: a new ImageAdapter is attached
						// and Count becomes 2, so later pages only call notifyDataSetChanged.
						if(Count==1&&layoutMode==1){
						    // The grid always gets a new ImageAdapter here, while the list branch
						    // reuses an existing ImageListAdapter.
						    adapter=new   ImageAdapter();
							mPullRefreshGridView.setAdapter(adapter);
							mPullRefreshGridView.setOnItemClickListener(new	android.widget.AdapterView.OnItemClickListener()	{
								@Override
								public	void	onItemClick(AdapterView<?> parent,	View v,	int position,	long id)	{
								}
							});							
						Count++;
						}else if(Count==1&&layoutMode==2){
							if(listAdapter==null){
								listAdapter=new	ImageListAdapter();
							}
								mPullRefreshListView.setAdapter(listAdapter);						
							mPullRefreshListView.setOnItemClickListener(new	android.widget.AdapterView.OnItemClickListener()	{
								@Override
								public	void	onItemClick(AdapterView<?> parent,	View view,	int position,	long id)	{
								}
							});
								Count++;
						}else if(Count!=1&&layoutMode==1){
								adapter.notifyDataSetChanged();
						}else if(Count!=1&&layoutMode==2){
							listAdapter.notifyDataSetChanged();
						}
					// Both views are completed, so the indicator stops on whichever one started
					// the request.
					mPullRefreshGridView.onRefreshComplete();	
					mPullRefreshListView.onRefreshComplete();	
	    		break;
	    	// a county/circle was picked in the area popup
	    	case 13:
	    		JSONObject js=(JSONObject)msg.obj;
	    		listPro.clear();	
	    		System.out.println("我看看这有数据吗"+js.optString("countyid")+"----"+js.optString("circleid"));
				ser.removeAllChild();
				// The same area code is passed to PostForCounty in showWindow(); the sort order
				// chosen earlier is kept.
				city="370100";
				// The bean list is cleared above, so the page for the new area starts a fresh
				// list.
				countyid=js.optString("countyid");
				circleid=js.optString("circleid");
				// ordertype still holds the last sort choice, so picking an area keeps the current
				// order.
				ser.setAttrs(city, countyid, circleid, ordertype, "old_list", "cash");
				ser.addMore();
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}			
				if(listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}	
				// Shows the picked circle name in place of the area label.
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
				// Reset so the coming page attaches the adapter again instead of only notifying.
				Count=1;
	    		break;
	    	}
	    }
	};
     /**
      * Caches a grid cell's views and is stored as the cell's tag, so recycled cells skip
      * findViewById.
      */
     class ViewHolder { 
        public ImageView image; 
        public TextView circle_name; 
        public TextView shop_name;    
        public ImageView xibi;
        public TextView discount; 
        public TextView price; 
        public TextView stop_time; 
    } 
	/**
	 * Grid adapter over listPro; getItem returns the position, not the bean, so any caller reads
	 * the bean from listPro itself.
	 */
	public   class   ImageAdapter   extends   BaseAdapter   {
		public   int   getCount()   {
			return   listPro.size();
		}
		@Override
		public   Object   getItem(int   position)   {
			return   position;
		}
		@Override
		public   long   getItemId(int   position)   {
			return   position;
		}
		@Override
		public   View   getView(int   position,   View   convertView,   ViewGroup   parent)   {		
			View view = convertView;
			ViewHolder viewHolder = null; 
			if(convertView == null){  
				view = LayoutInflater.from(getActivity()).inflate(R.layout.cash_integralgriditem, parent,false);  
				viewHolder = new ViewHolder();  
		        viewHolder.image = (ImageView) view.findViewById(R.id.imageCou_cash_integral);  
		        viewHolder.circle_name = (TextView) view.findViewById(R.id.circle_name01_cash_integral);  
		        viewHolder.shop_name = (TextView) view.findViewById(R.id.shop_name01_cash_integral);  
		        viewHolder.xibi=(ImageView) view.findViewById(R.id.cash_happy_integral);
		        viewHolder.discount = (TextView) view.findViewById(R.id.cash_discount_integral);  
		        viewHolder.price = (TextView) view.findViewById(R.id.cash_price_integral);  
		        viewHolder.stop_time = (TextView) view.findViewById(R.id.cash_stoptime_integral);  
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) view.getTag();
			}
			String	url="http://www.shop-mall.example/upload/cash_old/large/";
			// The image address is a fixed prefix plus the bean's img file name.
			mImageLoader.displayImage(	url+listPro.get(position).getImg(), viewHolder.image, options);
			viewHolder.circle_name.setText("["+listPro.get(position).getCiecle_name()+"]");
			viewHolder.shop_name.setText(listPro.get(position).getShop_name());
			viewHolder.discount.setText(listPro.get(position).getStart_time()+"兑"+"￥"+listPro.get(position).getEnd_time());
			// Every grid cell gets the same icon here.
			viewHolder.xibi.setBackgroundResource(R.drawable.resist);
			viewHolder.price.setText("￥"+listPro.get(position).getMoney());
			// getTime returns "yyyy-MM-dd HH:mm:ss", so substring(0, 10) keeps only "yyyy-MM-dd";
			// if out_time is not a number, the exception is printed and the field keeps its
			// earlier text, which on a recycled cell belongs to another item.
			try {
				viewHolder.stop_time.setText("截止日期:"+getTime(listPro.get(position).getOut_time()).substring(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			return   view;
		}
	}
    /**
     * Same caching as ViewHolder for list rows, with a title and without the icon.
     */
    class ListViewHolder { 
        public ImageView image; 
        public TextView circle_name; 
        public TextView shop_name; 
        public TextView stoptime; 
        public TextView discount; 
        public TextView price; 
        public TextView title;  
    } 
	/**
	 * List adapter over the same listPro; it shows the same fields as the grid plus the title, and
	 * no icon.
	 */
	public   class   ImageListAdapter   extends   BaseAdapter   {
		public   int   getCount()   {
			return   listPro.size();
		}
		@Override
		public   Object   getItem(int   position)   {
			return   position;
		}
		@Override
		public   long   getItemId(int   position)   {
			return   position;
		}
		@Override
		public   View   getView(int   position,   View   convertView,   ViewGroup   parent)   {		
			View view = convertView;
			ListViewHolder viewHolder = null; 
			if(convertView == null){  
				view = LayoutInflater.from(getActivity()).inflate(R.layout.cash_integrallistitem, parent,false);  
				viewHolder = new ListViewHolder();  
		        viewHolder.image = (ImageView) view.findViewById(R.id.imageCou_cash_inegrall);  
		        viewHolder.circle_name = (TextView) view.findViewById(R.id.circle_name01_cash_integrall);  
		        viewHolder.shop_name = (TextView) view.findViewById(R.id.shop_name01_cashh);  
		        viewHolder.price = (TextView) view.findViewById(R.id.cash_price_integrall);
		        viewHolder.title = (TextView) view.findViewById(R.id.cash_title_integrall);
		        viewHolder.stoptime = (TextView) view.findViewById(R.id.cash_stoptimee_integrall);  
		        viewHolder.discount = (TextView) view.findViewById(R.id.cash_discount_integrall);  
				view.setTag(viewHolder);
			}else{
				viewHolder = (ListViewHolder) view.getTag();
			}
			String	url="http://www.shop-mall.example/upload/cash_old/large/";
			mImageLoader.displayImage(	url+listPro.get(position).getImg(), viewHolder.image, options);
			viewHolder.circle_name.setText("["+listPro.get(position).getCiecle_name()+"]");
			viewHolder.shop_name.setText(listPro.get(position).getShop_name());
			viewHolder.discount.setText(listPro.get(position).getStart_time()+"兑"+"￥"+listPro.get(position).getEnd_time());
			viewHolder.price.setText("￥"+listPro.get(position).getMoney());
			try {
				viewHolder.stoptime.setText("截止日期:"+getTime(listPro.get(position).getOut_time()).substring(0, 10));
			} catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			viewHolder.title.setText(listPro.get(position).getTitle());
			return   view;
		}
	}
    // formats a unix timestamp given in seconds
    private String getTime(String end) throws ParseException	{
		// end must be decimal seconds; new Long throws NumberFormatException otherwise, which the
		// adapters catch. Example:
		// "1500000000" becomes 1500000000000 ms, formatted in the device's default time zone.
		SimpleDateFormat	format	=	new	SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long	endtime	=	new	Long(end);
		return	format.format(endtime*1000);
	}
    
    /**
     * Builds the area popup on its first call and only shows it again later, so sizes are computed
     * once; the host activity must be a Cash for the cast to work.
     */
    private void showWindow(View	parent) {	    
        WindowManager wm=(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {		
	    LayoutInflater layoutInflater=(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view =	layoutInflater.inflate(R.layout.grouplist,	null);
		view.getBackground().setAlpha(150);
		lv_group=(ListView) view.findViewById(R.id.lvGroup);
		lv_group.getBackground().setAlpha(255);
		lv_circle=(ListView) view.findViewById(R.id.lvGroupp);
		lv_circle.getBackground().setAlpha(255);
		Cash host	=	(Cash)getActivity();
		int	titleHeight=	host.getTitleHeight();
		// Example: display 1280, title 100 and coupon_nearby 80 give height 1100; each list gets
		// 1100/3*2 = 366*2 = 732, since the division happens first.
		int	height=wm.getDefaultDisplay().getHeight()-titleHeight- coupon_nearby.getHeight();
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) lv_group.getLayoutParams();
		params.height=height/3*2;
		LinearLayout.LayoutParams circleHeightParams=(LinearLayout.LayoutParams) lv_circle.getLayoutParams();
		circleHeightParams.height=height/3*2;
		popupWindow	= new PopupWindow(view,	wm.getDefaultDisplay().getWidth(),height);
		// PostForCounty gets this fragment as its ClickPositonZero, fills both lists and sends
		// picks to mHandler, where they arrive as message 13.
		new PostForCounty(Cash_old.this, getActivity(), "370100", lv_group, lv_circle, popupWindow, mHandler);
		}		
        popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, with outside touch on, a tap outside the popup
		// closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent,0,0);
	}
    
    @SuppressLint("ResourceAsColor")
	private void showGeniusOrderWindow(View	parent) {	    
        WindowManager wm=(WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		if (orderhighWindow == null) {		
	    LayoutInflater layoutInflater=(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		orderView =	layoutInflater.inflate(R.layout.groupgeniusorder,	null);
		orderView.getBackground().setAlpha(150);
		orderuseless=(LinearLayout) orderView.findViewById(R.id.orderuseless);
		orderuseless.setOnClickListener(this);
		orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
		TextView defaultText=( TextView) orderuseless.getChildAt(0);
		defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
		orderhigh=(LinearLayout) orderView.findViewById(R.id.orderhigh);
		orderhigh.getBackground().setAlpha(255);
		orderhigh.setOnClickListener(this);
		orderlow=(LinearLayout) orderView.findViewById(R.id.orderlow);
		orderlow.getBackground().setAlpha(255);
		orderlow.setOnClickListener(this);
		Cash host	=	(Cash)getActivity();
		int	titleHeight=	host.getTitleHeight();
		// Same height rule as the area popup, without the inner list sizing.
		int	height=wm.getDefaultDisplay().getHeight()-titleHeight- coupon_nearby.getHeight();
		orderhighWindow= new PopupWindow(orderView,	wm.getDefaultDisplay().getWidth(),height);
		}		
        orderhighWindow.setFocusable(true);
        orderhighWindow.setOutsideTouchable(true);
        orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
        orderhighWindow.showAsDropDown(parent,0,0);
	}
	@Override
	public void onDestroy() {
		Count=1;
		layoutMode = 1; // a new view starts in grid mode
		listPro.clear();
		city="";
		countyid="";
		circleid="";
		ordertype="";
		super.onDestroy();
	}
	@Override
	public void click() {
		listPro.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		if(listAdapter!=null){
			listAdapter.notifyDataSetChanged();
		}
		Count=1;
		ser.removeAllChild();
		city="";
		countyid="";
		circleid="";
		ser.setAttrs(city, countyid, circleid, ordertype, "old_list","cash");
	    ser.addMore();
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
	}
}
