/*
 * Shows a paged product grid or list for one category, with area and sort filters and
 * pull-to-refresh. A PostForClassList built in onCreate fetches pages and reports back through
 * mhandler: message 11 carries a JSONArray of products that is appended to listPro, and message 13
 * carries a picked area. The area popup, the sort popup and the whole-city callback click() all
 * restart the same way: clear listPro, notify whichever adapters exist, call removeAllChild and
 * setAttrs on postClass, call addMore, and set Count back to 1. Count tells the handler whether a
 * batch is the first after a reset, which installs an adapter, or a later page, which only
 * notifies.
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
 * Product screen for one fixed category. It shows the same listPro either as a grid (layoutMode 1) or
 * a list (layoutMode 2), and reloads it when the area or sort order changes.
 */
public class JewelryCity extends Activity implements View.OnClickListener,
		PostForSecondClass.ClickPositonZero {
	/**
	 * The three sort rows live in the sort popup and stay null until showGeniusOrderWindow first
	 * builds it, so only their clicks reach the matching onClick cases.
	 */
	private LinearLayout geniusOrder, orderuseless, orderhigh,orderlow;
	private TextView areaLabel, sortLabel;
	private ImageView modeToggle;
	/**
	 * The area popup is built once on first use and reused after that, with its height fixed at
	 * that first build.
	 */
	private PopupWindow popupWindow;
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private RelativeLayout justHeight;
	private LinearLayout filterBar;
	/**
	 * This one list backs both adapters and both item click listeners. Message 11 appends to it,
	 * and every reset clears it before the next request.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();
	/**
	 * The handler's message 13 fills countyId and circleId. click() empties both again when the
	 * whole city is chosen.
	 */
	private String categoryId = "6", countyId = "", circleId = "";
	// The sort last asked for ("", "desc" or "asc"); an area change keeps it, as a sort keeps the area.
	private String orderType = "";
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	private PopupWindow orderhighWindow;
	/**
	 * A value of 1 means the next product batch is the first since a reset. The handler then binds
	 * an adapter and raises Count, so later pages only refresh the adapter.
	 */
	private int Count = 1;
	private int layoutMode = 1;
	private PostForClassList postClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jewelrycity);
		// The views must be looked up first, because setReturn and the PostForClassList
		// constructor both use the two pull-to-refresh views.
		intViews();
		setReturn();
		postClass = new PostForClassList(this, "8", mPullRefreshGridView,
				mPullRefreshListView, mhandler, "product", "product_list");
		// The first load passes only the category, with empty area and sort arguments.
		postClass.setAttrs(categoryId, "", "", "");
		postClass.addMore();
	}

	private void intViews() {
		LinearLayout 
				nearby = (LinearLayout) findViewById(R.id.jewelry_nearby);
		geniusOrder = (LinearLayout) findViewById(R.id.jewelry_geniusorder);
		ImageView returnButton = (ImageView) findViewById(R.id.jewelry_return);
		returnButton.setOnClickListener(this);
		geniusOrder.setOnClickListener(this);
		nearby.setOnClickListener(this);

		// The image loader and its display options come from the application object, so every
		// screen shares them.
		ShoppingMallActivities applic = (ShoppingMallActivities) getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid_jewelry);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_jewelry);
		// Hidden here, not in the layout, which would hide the inner list for good: the screen
		// starts in grid mode (layoutMode 1).
		mPullRefreshListView.setVisibility(View.GONE);
		justHeight = (RelativeLayout) findViewById(R.id.jewelry_justHeight);
		filterBar = (LinearLayout) findViewById(R.id.jewelry_justHeightt);
		areaLabel = (TextView) findViewById(R.id.jewelry_change);
		sortLabel = (TextView) findViewById(R.id.jewelry_changee);
		modeToggle = (ImageView) findViewById(R.id.jewelry_class);
		modeToggle.setOnClickListener(this);// 更改布局
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderuseless:
			sortLabel.setText("智能排序");
			orderhighWindow.dismiss();
			changeBackGround(orderuseless, orderhigh, orderlow);
			// The default order reloads the list, keeping the area.
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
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
			changeBackGround(orderhigh, orderuseless, orderlow);
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			postClass.removeAllChild();
			// The sort keeps the area chosen earlier.
			orderType = "desc";
			postClass.setAttrs(categoryId, countyId, circleId, orderType);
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
			Count = 1;
			postClass.removeAllChild();
			orderType = "asc";
			postClass.setAttrs(categoryId, countyId, circleId, orderType);
			postClass.addMore();
			orderhighWindow.dismiss();
			break;
		case R.id.jewelry_return:// 返回时候点击事件
			finish();
			break;
		case R.id.jewelry_nearby:// 选择区域
			showClass(v);
			break;
		case R.id.jewelry_geniusorder:// 智能排序
			showGeniusOrderWindow(v);
			break;
		case R.id.jewelry_class:// 布局转换
			// The toggle only works once data has arrived. With an empty listPro it shows a toast
			// and leaves layoutMode as it is.
			if (layoutMode == 1) {
				if (listPro != null && listPro.size() != 0) {
					modeToggle.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					// The grid adapter is dropped, so later handler batches and resets refresh
					// only the list adapter. Switching back builds a new ImageAdapter.
					if (adapter != null) {
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);
					// A row tapped right after the toggle opens its item as in the grid.
					mPullRefreshListView.setOnItemClickListener(mPullRefreshGridView.getRefreshableView().getOnItemClickListener());
					layoutMode = 2;
				} else {
					Toast.makeText(this, "还没有请求数据", Toast.LENGTH_LONG).show();
				}
			} else {
				if (listPro != null && listPro.size() != 0) {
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
				} else {
					Toast.makeText(this, "还没有请求到数据", Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}

	private void showClass(View parent) {
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The popup is sized from the screen height minus the title bar and the filter bar. These
		// are read on the first tap, after layout, so getHeight returns real sizes.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.grouplist, null);
			view.getBackground().setAlpha(150);
			ListView lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			ListView lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			int titleHeight = justHeight.getHeight();
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - filterBar.getHeight();
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group
					.getLayoutParams();
			// Integer division runs before the multiply. For example, actualHeight 1003 gives 1003
			// / 5 = 200, then 200 * 4 = 800, so each list gets four fifths of the popup, rounded
			// down to a multiple of 4.
			heightParams.height = actualHeight / 5 * 4;
			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle
					.getLayoutParams();
			circleHeightParams.height = actualHeight / 5 * 4;
			popupWindow = new PopupWindow(view, windowManager
					.getDefaultDisplay().getWidth(), actualHeight);
			// PostForSecondClass gets both lists, the popup and mhandler, where message 13 carries
			// a picked area. It also gets this activity as its ClickPositonZero, whose click()
			// handles the whole-city choice.
			new PostForSecondClass(JewelryCity.this, this, categoryId,
					lv_group, lv_circle, popupWindow, mhandler);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Without a background drawable, outside touches would not dismiss a focusable PopupWindow
		// on older Android releases. Here the drawable is set on every show.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	private void showGeniusOrderWindow(View parent) {
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		if (orderhighWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.groupgeniusorder, null);
			view.getBackground().setAlpha(150);
			int titleHeight = justHeight.getHeight();
			int actualHeight = windowManager.getDefaultDisplay().getHeight()
					- titleHeight - filterBar.getHeight();
			// The default row starts highlighted, to match the initial request, which is sent with
			// no sort.
			orderuseless = (LinearLayout) view.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			orderuseless.setBackgroundColor(getResources().getColor(
					R.color.bg_Gray_light));
			TextView defaultText = (TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));
			orderhigh = (LinearLayout) view.findViewById(R.id.orderhigh);
			orderhigh.setOnClickListener(this);
			orderlow = (LinearLayout) view.findViewById(R.id.orderlow);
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
	 * ll1 gets the light gray background and highlight text color, and the other two go back to
	 * white with black text. Each row's first child must be a TextView, or the cast fails.
	 */
	private void changeBackGround(LinearLayout ll1, LinearLayout ll2,
			LinearLayout ll3) {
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
	 * Each view gets its own listener. Pull-down restarts from the first page, and pull-up asks
	 * postClass for one more page.
	 */
	private void setReturn() {
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						// Only the grid updates the header's last-updated text, formatted as an
						// abbreviated date and time.
						String label = DateUtils.formatDateTime(
								JewelryCity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The pull-down reset calls removeAllChild and addMore but not setAttrs
						// again, unlike the filter changes.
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
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						// Count is left as it is, so the reply is taken as a later page: appended
						// to listPro and shown through notifyDataSetChanged.
						if (postClass != null) {
							postClass.addMore();
						}
					}
				});

		// The list view does the same reset as the grid, but sets no last-updated label.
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
	 * The grid adapter reads listPro live, so count and rows follow the list after every append or
	 * clear once notified.
	 */
	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listPro.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position, not the bean, so click handlers look up listPro by
			// position instead.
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
			// A recycled view already carries its holder in its tag, so findViewById only runs
			// when a cell is first inflated.
			if (convertView == null) {
				view = LayoutInflater.from(JewelryCity.this).inflate(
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
			String imageUrl = "http://www.shop-mall.example/upload/goods/large/";
			// The picture URL is the fixed upload path with the bean's img value appended. The
			// price is shown with a "￥" prefix.
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(),
					holder.image, options);
			holder.child_Name.setText(listPro.get(position).getTitle());
			holder.price.setText("￥" + listPro.get(position).getMoney());
			return view;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView child_Name, price;
		}
	}

	/**
	 * This adapter differs from ImageAdapter only in the row layout it inflates. Both read the
	 * same listPro, so toggling layout needs no reload.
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
				view = LayoutInflater.from(JewelryCity.this).inflate(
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
			String imageUrl = "http://www.shop-mall.example/upload/goods/large/";
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(),
					holder.image, options);
			holder.child_Name.setText(listPro.get(position).getTitle());
			holder.price.setText("￥" + listPro.get(position).getMoney());
			return view;
		}

		private class ViewHolder {
			public ImageView image;
			public TextView child_Name, price;
			public TextView shop_name;
		}

	}

	/**
	 * The Handler is created on the main thread, so all changes to listPro and the adapters from
	 * both callbacks run on the UI thread.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:// 商品列表数据回调
				JSONArray array = (JSONArray) msg.obj;
				System.out.println("我是这里面的回调的数据" + array.toString());
				// Each JSON object becomes one CouponBean, with the price field stored as money.
				// The beans are appended in order, which keeps positions in step with the server's
				// order.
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
				// Four cases: the first batch after a reset binds an adapter plus a detail-opening
				// click listener for the current mode, and later batches only notify. For example,
				// a reset in grid mode makes Count 1, and the reply builds ImageAdapter and sets
				// Count to 2. A pull-up reply then takes the notify branch.
				if (Count == 1 && layoutMode == 1) {
					adapter = new ImageAdapter();
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											JewelryCity.this,
											TestActivity1.class);
									intent.putExtra("productId",
											listPro.get(position).getId());
									intent.putExtra("productName",
											listPro.get(position).getTitle());
									intent.putExtra("productPrice",
											listPro.get(position).getMoney());
									intent.putExtra("goodsId", listPro.get(position)
											.getGoods_id());
									intent.putExtra("shop_id", listPro.get(position).getShop_id());
									startActivity(intent);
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
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(
											JewelryCity.this,
											TestActivity1.class);
									intent.putExtra("productId",
											listPro.get(position).getId());
									intent.putExtra("productName",
											listPro.get(position).getTitle());
									intent.putExtra("productPrice",
											listPro.get(position).getMoney());
									intent.putExtra("goodsId", listPro.get(position)
											.getGoods_id());
									intent.putExtra("shop_id", listPro.get(position).getShop_id());
									startActivity(intent);
								}
							});
					Count++;
				} else if (Count != 1 && layoutMode == 1) {
					adapter.notifyDataSetChanged();
				} else if (Count != 1 && layoutMode == 2) {
					listAdapter.notifyDataSetChanged();
				}
				// Both views are told the refresh is done, so the spinner stops whichever one is
				// visible.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			case 13:// 区域的选定回调
				JSONObject js = (JSONObject) msg.obj;
				// The area label shows the circle name, and the county and circle ids are kept for
				// later sort changes and whole-city resets.
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(JewelryCity.this.getResources()
						.getColor(R.color.unknownColor));
				countyId = js.optString("countyid");
				circleId = js.optString("circleid");
				// Selecting an area keeps the sort order.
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
			}
			super.handleMessage(msg);
		}
	};

	// The whole city drops the area and keeps the sort order.
	@Override
	public void click() {
		// This reset runs the same steps as an area pick, but with both area ids emptied.
		areaLabel.setText("全城");
		areaLabel.setTextColor(JewelryCity.this.getResources().getColor(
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

	@Override
	public void onDestroy() {
		// Count and listPro are reset before the activity goes away.
		Count = 1;
		listPro.clear();
		super.onDestroy();
	}
}
