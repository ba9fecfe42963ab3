/*
 * Shows group deals that PostForGroup loads in batches, in either a grid or a list, with an area
 * popup and a sort popup that both narrow what is loaded. mHandler is handed to both PostForGroup
 * and PostForCounty. Under what 11 it receives a JSONArray whose entries become CouponBean items
 * appended to listPro, which is shown by the adapter matching layoutMode. Every reload clears
 * listPro, calls ser.removeAllChild() and ser.addMore(), and sets Count back to 1 so the next
 * batch rebinds an adapter. Filter changes first pass city, countyid, circleid and ordertype to
 * ser.setAttrs. Under what 13 it receives the area choice, and click(), the ClickPositonZero
 * callback, clears the area again while keeping the sort.
 */
package com.sun.shoppingmall.group;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.sun.shoppingmall.tools.PostForCounty;
import com.sun.shoppingmall.tools.PostForCounty.ClickPositonZero;
import com.sun.shoppingmall.tools.PostForGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one list of group deals in either a grid (layoutMode 1) or a list (layoutMode 2). Both adapters
 * read the same listPro. Count is 1 until the first batch after a reset has been bound to an
 * adapter, and 2 after that.
 */
@SuppressLint("NewApi")
public class Group_num extends Fragment implements OnClickListener,ClickPositonZero {
	
	/**
	 * view and orderView are the contents of the area popup and the sort popup; each is inflated
	 * once, on the first showing of its popup.
	 */
	private View view,orderView;
	private PullToRefreshGridView	mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	private PostForGroup ser;
	private TextView sortLabel,areaLabel;
	private LinearLayout coupon_nearby,coupon_geniusorder,orderuseless,orderhigh,orderlow;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Both popups are built on first use and then kept, so later taps only show them again.
	 */
	private PopupWindow popupWindow,orderhighWindow;
	private ListView lv_group;
	private ListView lv_circle;
	private ImageView modeToggle;
	private int Count =1;
	/**
	 * 1 means the grid is shown and 2 the list; only the toggle button in onClick changes it, and
	 * onDestroy sets it back to 1.
	 */
	private int layoutMode =1;
	/**
	 * The one data list behind both adapters: batches are appended here and every reload clears
	 * it, so a mode switch needs no new request.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	// 适配器
	private ImageAdapter adapter;
	/**
	 * Switching modes sets the adapter of the mode being left to null, so the other one is created
	 * again the next time its mode is entered.
	 */
	private ImageListAdapter listAdapter;
	// The area and the sort last asked for, so that each keeps the other.
	private String city = "", countyid = "", circleid = "", ordertype = "";
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View vew = inflater.inflate(R.layout.group_seckill, container, false);
		modeToggle = (ImageView) vew.findViewById(R.id.classesupsett_free_group);
		modeToggle.setOnClickListener(this);
		mPullRefreshGridView = (PullToRefreshGridView) vew.findViewById(R.id.pull_refresh_grid_freeshop_group);
		mPullRefreshListView = (PullToRefreshListView) vew.findViewById(R.id.pull_refresh_listtt_freeshop_group);
		// Grid is the starting mode, so the list view is hidden; both views stay in the layout and
		// the toggle only swaps their visibility.
		mPullRefreshListView.setVisibility(View.GONE);
		mPullRefreshGridView.setBackgroundColor(getResources().getColor(R.color.bg_Black));
        
        coupon_nearby = (LinearLayout) vew.findViewById(R.id.coupon_nearby_free_group);
        coupon_geniusorder = (LinearLayout) vew.findViewById(R.id.coupon_geniusorder_free_group);
        sortLabel = (TextView) vew.findViewById(R.id.geniussss_free_group);
        areaLabel = (TextView) vew.findViewById(R.id.sundashabi_group);
        coupon_nearby.setOnClickListener(this);
        coupon_geniusorder.setOnClickListener(this);
		
		// ser gets the grid, the list and mHandler; the first setAttrs asks for no area and the
		// default sort, matching the empty city, countyid, circleid and ordertype fields.
		ser = new PostForGroup(getActivity(), "8", mPullRefreshGridView,mPullRefreshListView,mHandler);
		ser.setAttrs("", "", "", "", "num_list", "group");
		// Refresh listeners are attached before the first addMore(); inite() then supplies the
		// image loader and options that every getView call of both adapters uses.
		setReturn();
		ser.addMore();
		inite();
		return vew;
	}
	
	
	/**
	 * Gives both views the same pull behaviour: pulling down restarts from an empty listPro,
	 * pulling up only calls ser.addMore(), so its entries are appended and Count is left as it is.
	 */
	private void setReturn() {
		mPullRefreshGridView
				.setOnRefreshListener(new OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						// 更新时间
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 刷新的时候更新时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Clearing and notifying first empties the visible view at once; Count = 1
						// then makes the next batch in handleMessage bind an adapter instead of
						// only notifying.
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
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						if (ser != null) {
							ser.addMore();
						}

					}
				});
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				
				// Same reset as the grid's pull-down, without updating the last-updated label.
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
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				if (ser != null) {
					ser.addMore();
				}

			}
		});
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.coupon_nearby_free_group:
			showWindow(v);
			break;
		case R.id.coupon_geniusorder_free_group:
			showGeniusOrderWindow(v);
			break;

		// The toggle acts only when listPro has entries; otherwise a toast says nothing has been
		// loaded yet, and layoutMode and the visible view stay as they are.
		case R.id.classesupsett_free_group:
			if(layoutMode==1){
			if(listPro==null||listPro.size()==0){
				Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG).show();
			}
			else{
			// Going to the list: the icon changes, the views swap visibility and listAdapter,
			// created if null, is bound to the entries already in listPro.
			modeToggle.setImageResource(R.drawable.classes);
			mPullRefreshGridView.setVisibility(View.GONE);
			mPullRefreshListView.setVisibility(View.VISIBLE);
			if(listAdapter==null){
				listAdapter = new ImageListAdapter();
			}
			if(adapter!=null){
				adapter = null;
			}
			mPullRefreshListView.setAdapter(listAdapter);
			layoutMode=2;
			}
			}else{
			if(listPro==null||listPro.size()==0){
				Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG).show();
			}
			else{
			// Going back to the grid mirrors the list branch: a new ImageAdapter is made only if
			// none exists, and listAdapter is dropped.
			modeToggle.setImageResource(R.drawable.classeses);
			mPullRefreshGridView.setVisibility(View.VISIBLE);
			mPullRefreshListView.setVisibility(View.GONE);
			if(adapter==null){
				adapter = new ImageAdapter();
			}
			if(listAdapter!=null){
				listAdapter = null;
			}
			mPullRefreshGridView.setAdapter(adapter);
			layoutMode=1;
			}
			}
			break;
			
		// Restyles the choice and reloads in the default order, keeping the area.
		case R.id.orderuseless:
			changeBackGround(orderuseless,orderhigh,orderlow);
			sortLabel.setText("智能排序");
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			ordertype = "";
			ser.setAttrs(city, countyid, circleid, ordertype, "num_list", "group");
			ser.addMore();
			// orderuseless, orderhigh and orderlow are assigned only inside showGeniusOrderWindow,
			// so these cases can run only after orderhighWindow has been built and can be
			// dismissed.
			orderhighWindow.dismiss();
			break;
		case R.id.orderhigh:
			changeBackGround(orderhigh,orderuseless,orderlow);
			sortLabel.setText("由高到低");
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			// The fourth attribute sets the sort direction; it is "desc" here and "asc" for
			// orderlow. The area chosen earlier is kept.
			ordertype = "desc";
			ser.setAttrs(city, countyid, circleid, ordertype, "num_list", "group");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.orderlow:
			sortLabel.setText("由低到高");
			changeBackGround(orderlow,orderhigh,orderuseless);
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			ser.removeAllChild();
			ordertype = "asc";
			ser.setAttrs(city, countyid, circleid, ordertype, "num_list", "group");
			ser.addMore();
			orderhighWindow.dismiss();
			break;
		}

	}
	
	
	/**
	 * Highlights ll1 with the light grey background and the highlight label colour and puts ll2
	 * and ll3 back to white with black labels; each layout's first child must be a TextView or the
	 * cast fails.
	 */
	private void changeBackGround(LinearLayout ll1,LinearLayout ll2,LinearLayout ll3) {
		ll1.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
		TextView tv1= (TextView) ll1.getChildAt(0);
		tv1.setTextColor(getResources().getColor(R.color.unknownColor));
		ll2.setBackgroundColor(getResources().getColor(R.color.bg_White));
		TextView tv2 = (TextView) ll2.getChildAt(0);
		tv2.setTextColor(getResources().getColor(R.color.bg_Black));
		ll3.setBackgroundColor(getResources().getColor(R.color.bg_White));
		TextView tv3 = (TextView) ll3.getChildAt(0);
		tv3.setTextColor(getResources().getColor(R.color.bg_Black));
	}

	/**
	 * Takes the shared ImageLoader and DisplayImageOptions from the application object, which must
	 * be a ShoppingMallActivities for the cast to succeed.
	 */
	private void inite(){
        ShoppingMallActivities applic = (ShoppingMallActivities) getActivity().getApplicationContext();
		this.mImageLoader = applic.mImageLoader;
		this.options = applic.options;
	}

	/**
	 * Handles two kinds of message: what 11 carries a JSONArray of deals and what 13 carries a
	 * JSONObject with the area picked in the county popup.
	 */
	@SuppressLint("HandlerLeak") Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				JSONArray array=(JSONArray) msg.obj;
				System.out.println("我是这里面的回调的数据"+array.toString());
				for (int i = 0; i < array.length(); i++) {
					// Each array entry becomes one CouponBean; optString yields an empty string
					// for a missing key. end_time is stored as Out_time, which getTime later
					// formats, while expensive_price is stored as End_time and shown as the second
					// price.
					CouponBean couBean = new CouponBean();
					JSONObject js = array.optJSONObject(i);
					couBean.setImg(js.optString("img"));
					couBean.setTitle(js.optString("goods_title"));
					couBean.setOut_time(js.optString("end_time"));
					couBean.setId(js.optString("id"));
					couBean.setMoney(js.optString("cheap_price"));
					couBean.setCiecle_name(js.optString("ciecle_name"));
					couBean.setShop_name(js.optString("shop_name"));
					couBean.setEnd_time(js.optString("expensive_price"));
					listPro.add(couBean);
				}	
				// 第一页设置适配器
				if (Count == 1&&layoutMode==1) {
					// In grid mode the first batch after a reset always gets a new ImageAdapter,
					// and Count becomes 2 so later batches only notify. Example: after a pull-down
					// Count is 1, so the first batch binds here, and the next pull-up batch takes
					// the Count != 1 branch.
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);

					mPullRefreshGridView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position,long id) {
								}

							});

					Count = Count + 1;
				} 
				else if(Count==1&&layoutMode==2) {
					// In list mode an existing listAdapter is reused and bound again rather than
					// replaced.
					if(listAdapter==null){
						listAdapter = new ImageListAdapter();
					}
					mPullRefreshListView.setAdapter(listAdapter);// 将默认数据改成listView形式
					mPullRefreshListView
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {

								}
							});

					Count = Count + 1;
				}else if (Count != 1&&layoutMode==1) {
					// 跟新适配器添加新的数据
					adapter.notifyDataSetChanged();
				}else if(Count != 1&&layoutMode==2){
					listAdapter.notifyDataSetChanged();
				}

				// Both views are told the refresh has finished, since either one may have started
				// the pull.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();

				break;
			
			// Area chosen in the county popup: reload filtered by countyid and circleid in the sort
			// chosen earlier, and show the circle name in the filter bar.
			case 13:
				JSONObject js=(JSONObject)msg.obj;
				listPro.clear();
				System.out.println("我看看这有数据吗"+js.optString("countyid")+"----"+js.optString("circleid"));
				ser.removeAllChild();
				// city is set to the same code passed to PostForCounty, while countyid and
				// circleid come from the message; ordertype is kept, so the chosen sort survives
				// an area change.
				city = "370100";
				countyid = js.optString("countyid");
				circleid = js.optString("circleid");
				ser.setAttrs(city, countyid, circleid, ordertype, "num_list", "group");
				ser.addMore();
				
				// The adapters are notified after the new request goes out; listPro was cleared
				// above, so the view shows nothing until the next batch arrives.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(listAdapter!=null){
					listAdapter.notifyDataSetChanged();
				}
				
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
				Count =1;
				break;
			}
		}
	};
	/**
	 * Reads end as seconds since the epoch, multiplies by 1000 to get milliseconds and formats the
	 * result in the default time zone as yyyy-MM-dd HH:mm:ss. A non-numeric or empty end makes new
	 * Long throw NumberFormatException, which both adapters catch.
	 */
	private String getTime(String end) throws ParseException {
				// 秒级时间戳转为日期字符串
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				Long endtime = new Long(end);
				return format.format(endtime*1000);
	}



	/**
	 * Grid adapter over listPro using group_numgriditem cells; getItem and getItemId both return
	 * the position, not the CouponBean.
	 */
	public class ImageAdapter extends BaseAdapter {
		private class ViewHolder {
			public ImageView image;
			public TextView circle_name;
			public TextView shop_name;
			public TextView discount;
			public TextView stop_time;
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
			

			// A cell is inflated and its views looked up only when no recycled view is offered;
			// after that the holder stored in the tag saves the lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.group_numgriditem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.imageCou_group_num);
				holder.circle_name = (TextView) convertView.findViewById(R.id.circle_name01_group_num);
				holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name01_group_num);
				holder.discount = (TextView) convertView.findViewById(R.id.group_discount_num);
				holder.stop_time = (TextView) convertView.findViewById(R.id.group_stoptime_num);
				holder.title = (TextView) convertView.findViewById(R.id.title_group_num);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The image address is a fixed prefix followed by the bean's img value, loaded with
			// the loader and options set in inite().
			String imageUrl = "http://www.mall.example/upload/group_num/large/";
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(),
					holder.image, options);
			holder.circle_name.setText("["+listPro.get(position).getCiecle_name()+"]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			// Shows the cheap_price value and then the expensive_price value kept in End_time,
			// each followed by ￥.
			holder.discount.setText(listPro.get(position).getMoney()+"￥"+"——"+listPro.get(position).getEnd_time()+"￥");
			holder.title.setText(listPro.get(position).getTitle());
			// substring(0,10) keeps the yyyy-MM-dd part of the formatted text; when getTime
			// throws, the stop-time text is left unchanged.
			try {
				 holder.stop_time.setText("截止日期:"+getTime(listPro.get(position).getOut_time()).substring(0,10));
				 } catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			
			return convertView;
		}

	}
	/**
	 * Same binding as ImageAdapter but with the group_numlistitem row layout and its own view ids;
	 * both read listPro, so switching modes shows the same entries.
	 */
	public class ImageListAdapter extends BaseAdapter {
		private class ViewHolder {
			public ImageView image;
			public TextView circle_name;
			public TextView shop_name;
			public TextView discount;
			public TextView stoptime;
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
			

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.group_numlistitem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.imageCou_group_numm);
				holder.circle_name = (TextView) convertView.findViewById(R.id.circle_name01_group_numm);
				holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name01_numrt);
				holder.stoptime = (TextView) convertView.findViewById(R.id.group_stoptimee_numm);
				holder.discount = (TextView) convertView.findViewById(R.id.group_discount_numm);
				holder.title = (TextView) convertView.findViewById(R.id.group_title_numm);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String imageUrl = "http://www.mall.example/upload/group_num/large/";
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(),
					holder.image, options);
			holder.circle_name.setText("["+listPro.get(position).getCiecle_name()+"]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			holder.discount.setText(listPro.get(position).getMoney()+"￥"+"——"+listPro.get(position).getEnd_time()+"￥");
			holder.title.setText(listPro.get(position).getTitle());
			try {
				 holder.stoptime.setText("截止日期:"+getTime(listPro.get(position).getOut_time()).substring(0,10));
				 } catch (ParseException | NumberFormatException e) {
				e.printStackTrace();
			}
			
			return convertView;
		}

	}
	/**
	 * for popupwindow 
	 */
   private void showWindow(View parent) {
	   // The popup and its PostForCounty are built only on the first call; later calls just show
	   // the cached window under the area button.
	   WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);		 
	   if (popupWindow == null) {
			// 取得layout布局resource对象
		   LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.grouplist, null);
			view.getBackground().setAlpha(150 );		
			lv_group = (ListView)view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			lv_circle = (ListView)view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			// The host activity must be a Group, whose getTitleHeight() is subtracted from the
			// display height below.
			Group host = (Group) getActivity();
			int titleHeight = host.getTitleHeight();
			// Height left under the title and the filter bar. Example: a 1920 display, a 150 title
			// and a 120 bar give 1650, and each list gets 1650/3*2 = 1100. Dividing first drops
			// the remainder, so 1000 gives 333*2 = 666.
			int actualHeight=windowManager.getDefaultDisplay().getHeight()-titleHeight -coupon_nearby.getHeight();
			LayoutParams heightParams = (LayoutParams) lv_group.getLayoutParams();
			heightParams.height = actualHeight/3*2;
			LayoutParams circleHeightParams = (LayoutParams) lv_circle.getLayoutParams();
			circleHeightParams.height = actualHeight/3*2;
			popupWindow = new PopupWindow(view, windowManager.getDefaultDisplay().getWidth(),actualHeight);
			// PostForCounty gets this fragment as its ClickPositonZero, both lists, the popup and
			// mHandler; this fragment's click() and mHandler's case 13 handle the area results.
			new PostForCounty(this, getActivity(), "370100", lv_group, lv_circle, popupWindow, mHandler);		
		}
		// With focus, outside touch and a background drawable all set, a tap outside the popup or
		// the back key closes it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
	}
   /**
    * Builds the sort popup once, wires its three options to onClick and highlights the default
    * order the way changeBackGround(orderuseless, ...) would, then shows it under the sort button.
    */
   @SuppressLint("ResourceAsColor")
private void showGeniusOrderWindow(View parent) {
	   WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);	
	   if (orderhighWindow == null) {
			// 取得layout布局resource对象
		   LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			orderView = layoutInflater.inflate(R.layout.groupgeniusorder, null);
			orderView.getBackground().setAlpha(150 );	
			orderuseless = (LinearLayout) orderView.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
			TextView defaultText= (TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh = (LinearLayout) orderView.findViewById(R.id.orderhigh);
			orderhigh.getBackground().setAlpha(255);
			orderhigh.setOnClickListener(this);
			orderlow = (LinearLayout) orderView.findViewById(R.id.orderlow);
			orderlow.getBackground().setAlpha(255);
			orderlow.setOnClickListener(this);
			Group host = (Group) getActivity();
			int titleHeight = host.getTitleHeight();
			// Same height rule as the area popup: the display height less the title height and the
			// filter bar's height.
			int actualHeight=windowManager.getDefaultDisplay().getHeight()-titleHeight -coupon_nearby.getHeight();	
			orderhighWindow = new PopupWindow(orderView, windowManager.getDefaultDisplay().getWidth(),actualHeight);
		}
	   orderhighWindow.setFocusable(true);
	   orderhighWindow.setOutsideTouchable(true);
	   orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
	   orderhighWindow.showAsDropDown(parent, 0, 0);
	}
	/**
	 * Returns the shared state to its starting values: Count 1, grid mode, empty listPro, no area
	 * and the default sort.
	 */
	@Override
	public void onDestroy() {
		Count =1;
		layoutMode = 1; // a new view starts in grid mode
		listPro.clear();
		city = "";
		countyid = "";
		circleid = "";
		ordertype = "";
		super.onDestroy();
	}
	/**
	 * Clears the area filter but keeps ordertype, reloads from an empty listPro and labels the
	 * area as the whole city.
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
		Count =1;
		// removeAllChild() and setAttrs must come before addMore() so the new request uses the
		// cleared area.
		ser.removeAllChild();
		city = "";
		countyid = "";
		circleid = "";
		ser.setAttrs(city, countyid, circleid, ordertype, "num_list", "group");
		ser.addMore();
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
	}
	
}
