/*
 * Shows coupons in a pull-to-refresh grid or list, loaded page by page through PostForVoucher and
 * filtered by an area picker and a sort menu, each opened as a drop-down popup. All coupon data
 * lives in listPro, which both adapters read. Every reload therefore clears listPro, notifies
 * whichever adapter exists and resets Count to 1, then calls removeAllChild, setAttrs and addMore
 * on voucher. mHandler turns message 11 into CouponBeans and attaches or notifies the adapter for
 * the current layoutMode; message 13 stores the picked area and reloads. The city, countyid,
 * circleid and ordertype fields keep both choices, so a new area keeps the sort and a new sort
 * keeps the area.
 */
package com.sun.shoppingmall.coupon;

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
import com.sun.shoppingmall.tools.PostForVoucher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券中间碎片页
 */
@SuppressLint("NewApi")
public class Certificate02 extends Fragment implements View.OnClickListener, PostForCounty.ClickPositonZero {

	/**
	 * Holds whichever popup layout was inflated last; showWindow and showGeniusOrderWindow each
	 * overwrite it only when first building their window.
	 */
	private View view;
	/**
	 * 为1时表示需要重新设置适配器
	 */
	private int Count = 1;
	/**
	 * 1 shows the grid and 2 the list; it decides which adapter mHandler attaches or notifies and
	 * which branch the toggle button takes.
	 */
	private int layoutMode = 1;
	/**
	 * The area and the sort last asked for. A sort keeps the area and an area keeps the sort.
	 */
	private String city = "", countyid = "", circleid = "", ordertype = "";
	/**
	 * Area picker popup, built on the first tap of coupon_nearby and reused afterwards.
	 */
	private PopupWindow popupWindow;
	/**
	 * Sort menu popup; orderuseless, orderhigh and orderlow are only assigned when it is first
	 * built, so the sort cases in onClick can only run after it exists.
	 */
	private PopupWindow orderhighWindow;
	private LinearLayout coupon_nearby;
	private LinearLayout filterBar;
	private LinearLayout orderuseless;
	private LinearLayout orderhigh;
	private LinearLayout orderlow;
	private TextView sortLabel;
	private TextView areaLabel;
	private ImageView modeToggle;
	private LinearLayout coupon_geniusorder;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private PostForVoucher voucher;
	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * After a layout toggle only one of the two adapters is kept; the other is set to null.
	 */
	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;
	/**
	 * Backing list shared by both adapters. It is cleared and refilled but never replaced, so
	 * adapters built earlier keep reading the same instance.
	 */
	private List<CouponBean> listPro = new ArrayList<CouponBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment framework attaches the returned
		// view itself.
		View views = inflater.inflate(R.layout.certificate02, container, false);
		coupon_nearby = (LinearLayout) views.findViewById(R.id.coupon_nearbyy);
		coupon_nearby.setOnClickListener(this);
		filterBar = (LinearLayout) views.findViewById(R.id.heightwhat);
		sortLabel = (TextView) views.findViewById(R.id.changeName);
		areaLabel = (TextView) views.findViewById(R.id.chengyan);
		modeToggle = (ImageView) views.findViewById(R.id.classesupset);
		modeToggle.setOnClickListener(this);
		mPullRefreshGridView = (PullToRefreshGridView) views.findViewById(R.id.pull_refresh_gridd);
		mPullRefreshListView = (PullToRefreshListView) views.findViewById(R.id.pull_refresh_listt);
		// Starts on the grid, matching layoutMode = 1.
		mPullRefreshListView.setVisibility(View.GONE);
		coupon_geniusorder = (LinearLayout) views.findViewById(R.id.geniuorderr);
		coupon_geniusorder.setOnClickListener(this);
		// Must run before any adapter draws a row, because getView in both adapters uses
		// mImageLoader and options.
		inite();
		setReturn();
		// The first load passes empty area and sort values, the same as the initial field values.
		// mHandler already exists here because it is a field initializer.
		voucher = new PostForVoucher(getActivity(), "6", mPullRefreshGridView, mPullRefreshListView, mHandler);
		voucher.setAttrs("", "", "", "");
		voucher.addMore();
		return views;
	}

	/**
	 * Wires both pull views the same way: pull-down empties listPro and reloads from the first
	 * batch, pull-up asks for more without clearing.
	 */
	private void setReturn() {
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// Do work to refresh the list here.
				// 系统时间
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 上次更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Clearing before notifying makes getCount return 0 at once, so no row is drawn
				// from data that is about to be replaced.
				listPro.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				if (voucher != null) {
					voucher.removeAllChild();
					voucher.addMore();
				}
				// Resetting Count makes the next message 11 reattach the adapter instead of only
				// notifying it.
				Count = 1;

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

				Log.e("TAG", "onPullUpToRefresh");
				if (voucher != null) {
					voucher.addMore();
				}
			}
		});

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				listPro.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
				if (voucher != null) {
					voucher.removeAllChild();
					voucher.addMore();
				}
				Count = 1;

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				Log.e("TAG", "onPullUpToRefresh");
				if (voucher != null) {
					voucher.addMore();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The sort ids belong to rows inside the sort popup, so those cases fire only after
		// showGeniusOrderWindow has built it.
		switch (v.getId()) {
		case R.id.coupon_nearbyy:
			showWindow(v);
			break;
		case R.id.geniuorderr:
			showGeniusOrderWindow(v);
			break;
		case R.id.classesupset:

			// layoutMode is 1 for the grid and 2 for the list. Switching is refused while listPro is
			// empty, so the new view never starts without data.
			if (layoutMode == 1) {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求数据", Toast.LENGTH_LONG).show();
				} else {
					modeToggle.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					if (adapter != null) {
						// Dropping the grid adapter means a later toggle back builds a new
						// ImageAdapter, and while in list mode mHandler notifies only listAdapter.
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);
					// The list gets its click listener here, not in mHandler, and it reads listPro
					// by position because the adapters' getItem returns only the position.
					mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(getActivity(), VoucherDetails.class);
							intent.putExtra("voucherid", listPro.get(position).getId());
							intent.putExtra("circlename", listPro.get(position).getCiecle_name());
							intent.putExtra("shopname", listPro.get(position).getShop_name());
							getActivity().startActivity(intent);
						}
					});
					layoutMode = 2;
				}
			} else {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求到数据", Toast.LENGTH_LONG).show();
				} else {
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
				}
			}

			break;
		case R.id.orderuseless:
			// Resets the sort label but, unlike the other two sorts, leaves its text colour
			// unchanged.
			sortLabel.setText("智能排序");
			// Picking the default order reloads the area last picked without a sort, as the two
			// sorts below reload with theirs.
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;
			voucher.removeAllChild();
			ordertype = "";
			voucher.setAttrs(city, countyid, circleid, ordertype);
			voucher.addMore();
			orderhighWindow.dismiss();
			changeBackGround(orderuseless, orderhigh, orderlow);
			break;
		case R.id.orderhigh:
			// The picked row is passed first so it is highlighted and the other two are reset.
			changeBackGround(orderhigh, orderlow, orderuseless);
			sortLabel.setText("由高到低");
			sortLabel.setTextColor(getResources().getColor(R.color.unknownColor));
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;

			voucher.removeAllChild();
			// Same reload as a pull-down in the area last picked, but with "desc" in the last
			// argument to match the "high to low" label. orderlow passes "asc".
			ordertype = "desc";
			voucher.setAttrs(city, countyid, circleid, ordertype);
			voucher.addMore();
			orderhighWindow.dismiss();

			break;
		case R.id.orderlow:
			changeBackGround(orderlow, orderhigh, orderuseless);
			sortLabel.setText("由低到高");
			sortLabel.setTextColor(getResources().getColor(R.color.unknownColor));
			listPro.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			Count = 1;

			voucher.removeAllChild();
			ordertype = "asc";
			voucher.setAttrs(city, countyid, circleid, ordertype);
			voucher.addMore();
			orderhighWindow.dismiss();

			break;
		default:
			break;
		}

	}

	/**
	 * Highlights ll1 with a light grey background and the accent text colour, and resets ll2 and
	 * ll3 to white with black text. Each layout's first child must be a TextView or the cast
	 * throws ClassCastException.
	 */
	private void changeBackGround(LinearLayout ll1, LinearLayout ll2, LinearLayout ll3) {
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
	 * Builds the area popup once, sizing its two lists from the space left below the title bar and
	 * the filter row, then shows it under the tapped view.
	 */
	private void showWindow(View parent) {
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.grouplist, null);
			view.getBackground().setAlpha(150);
			ListView lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			ListView lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);

			// Requires the hosting activity to be Certificate, or this cast throws
			// ClassCastException.
			Certificate certificate = (Certificate) getActivity();
			int titleHeight = certificate.getTitleHeight();
			// Example: screen height 1280, title 100 and row 80 leave 1100 for the popup.
			int actualHeight = windowManager.getDefaultDisplay().getHeight() - titleHeight - coupon_nearby.getHeight();
			LinearLayout.LayoutParams heightParams = (LinearLayout.LayoutParams) lv_group.getLayoutParams();
			// Integer division runs first: 1100 / 3 = 366, times 2 gives 732, one less than two
			// thirds exactly.
			heightParams.height = actualHeight / 3 * 2;
			LinearLayout.LayoutParams circleHeightParams = (LinearLayout.LayoutParams) lv_circle.getLayoutParams();
			circleHeightParams.height = actualHeight / 3 * 2;

			popupWindow = new PopupWindow(view, windowManager.getDefaultDisplay().getWidth(), actualHeight);
			// Made together with the window, so once per popup. This fragment is passed as the
			// ClickPositonZero callback, along with the two lists, the popup and mHandler.
			new PostForCounty(this, getActivity(), "370100", lv_group, lv_circle, popupWindow, mHandler);
		}
		// 聚焦
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置菜单显示的位置
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * Builds the sort popup once, with the default row highlighted to match the empty ordertype,
	 * and shows it under the tapped view. Its height is measured against filterBar, not
	 * coupon_nearby.
	 */
	private void showGeniusOrderWindow(View v) {
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		if (orderhighWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.groupgeniusorder, null);
			view.getBackground().setAlpha(150);
			Certificate certificate = (Certificate) getActivity();
			int titleHeight = certificate.getTitleHeight();
			int actualHeight = windowManager.getDefaultDisplay().getHeight() - titleHeight - filterBar.getHeight();

			orderuseless = (LinearLayout) view.findViewById(R.id.orderuseless);
			orderuseless.setOnClickListener(this);
			// The initial highlight matches ordertype being empty when the menu is first opened.
			orderuseless.setBackgroundColor(getResources().getColor(R.color.bg_Gray_light));
			TextView defaultText = (TextView) orderuseless.getChildAt(0);
			defaultText.setTextColor(getResources().getColor(R.color.unknownColor));

			orderhigh = (LinearLayout) view.findViewById(R.id.orderhigh);
			orderhigh.setOnClickListener(this);

			orderlow = (LinearLayout) view.findViewById(R.id.orderlow);
			orderlow.setOnClickListener(this);

			orderhighWindow = new PopupWindow(view, windowManager.getDefaultDisplay().getWidth(), actualHeight);
		}
		// 聚焦
		orderhighWindow.setFocusable(true);
		// 设置允许在外点击消失
		orderhighWindow.setOutsideTouchable(true);
		// 设置背景
		orderhighWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置菜单显示的位置
		orderhighWindow.showAsDropDown(v, 0, 0);

	}

	/**
	 * Reads the shared image loader and display options from the application object, which must be
	 * a ShoppingMallActivities.
	 */
	private void inite() {
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity().getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	};

	/**
	 * Created as a field initializer, so it exists before onCreateView hands it to PostForVoucher
	 * and PostForCounty.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 请求到优惠券数据
			case 11:
				// Message 11 carries a JSONArray of coupon objects; optString gives an empty
				// string for any key an entry lacks.
				JSONArray array = (JSONArray) msg.obj;
				for (int i = 0; i < array.length(); i++) {
					CouponBean couBean = new CouponBean();
					JSONObject js = array.optJSONObject(i);
					couBean.setImg(js.optString("img"));
					couBean.setTitle(js.optString("title"));
					couBean.setId(js.optString("id"));
					couBean.setMoney(js.optString("money"));
					couBean.setCiecle_name(js.optString("ciecle_name"));
					couBean.setShop_name(js.optString("shop_name"));
					// Appending, not replacing, lets pages pile up until a pull-down, area pick or
					// sort pick clears listPro.
					listPro.add(couBean);
				}

				// Count == 1 marks the first batch after a reset. Its adapter is attached to
				// whichever view layoutMode shows, and Count is bumped so later pages only notify.
				// The notify branches rely on that adapter having been made here or by the layout
				// toggle.
				if (Count == 1 && layoutMode == 1) {
					if (adapter == null) {
						adapter = new ImageAdapter();
					}
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(getActivity(), VoucherDetails.class);
							intent.putExtra("voucherid", listPro.get(position).getId());
							intent.putExtra("circlename", listPro.get(position).getCiecle_name());
							intent.putExtra("shopname", listPro.get(position).getShop_name());
							getActivity().startActivity(intent);
						}
					});
					Count++;
				} else if (Count == 1 && layoutMode == 2) {
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}

					mPullRefreshListView.setAdapter(listAdapter);

					Count++;
				} else if (Count != 1 && layoutMode == 1) {
					adapter.notifyDataSetChanged();
				} else if (Count != 1 && layoutMode == 2) {
					listAdapter.notifyDataSetChanged();
				}

				// Both views are told the refresh is done, since either one may have started it.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;

			// 点击区域数据返回
			case 13:
				// Message 13 carries the picked area as a JSONObject with countyid, circleid and
				// circle keys.
				JSONObject js = (JSONObject) msg.obj;
				listPro.clear();
				System.out.println("我看看这有数据吗" + js.optString("countyid") + "----" + js.optString("circleid"));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}

				voucher.removeAllChild();
				// Uses the same city code that showWindow passes to PostForCounty.
				city = "370100";
				countyid = js.optString("countyid");
				circleid = js.optString("circleid");
				// ordertype is reused unchanged, so the sort last picked still applies in the new
				// area.
				voucher.setAttrs(city, countyid, circleid, ordertype);
				voucher.addMore();
				areaLabel.setText(js.optString("circle"));
				areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
				// Count is reset here after addMore, unlike the sort cases, which reset it first.
				Count = 1;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Grid adapter over listPro. getItem and getItemId both return the position, so callers index
	 * listPro themselves.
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

			ViewHolder holder = null;

			// A new cell is inflated only when there is no recycled view; its ViewHolder is stored
			// as the tag so recycled cells skip the findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.vouchergriditem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.imageCou);
				holder.circle_name = (TextView) convertView.findViewById(R.id.circle_name01);
				holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name01);
				holder.price = (TextView) convertView.findViewById(R.id.couponPrice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String imageUrl = "http://www.voucher-mall.example/upload/voucher/large/";
			// The image address is a fixed upload path followed by the bean's img value.
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(), holder.image, options);
			holder.circle_name.setText("[" + listPro.get(position).getCiecle_name() + "]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			// The money string is shown as received, after a yuan sign.
			holder.price.setText("￥" + listPro.get(position).getMoney());
			return convertView;
		}

		private class ViewHolder {
			public TextView price;
			public TextView shop_name;
			public TextView circle_name;
			public ImageView image;
		}

	}

	/**
	 * List adapter with the same binding as ImageAdapter but the voucherlistitem row layout. It
	 * relies on that layout using the same view ids.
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

			ViewHolder holder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.voucherlistitem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.imageCou);
				holder.circle_name = (TextView) convertView.findViewById(R.id.circle_name01);
				holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name01);
				holder.price = (TextView) convertView.findViewById(R.id.couponPrice);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String imageUrl = "http://www.voucher-mall.example/upload/voucher/large/";
			mImageLoader.displayImage(imageUrl + listPro.get(position).getImg(), holder.image, options);
			holder.circle_name.setText("[" + listPro.get(position).getCiecle_name() + "]");
			holder.shop_name.setText(listPro.get(position).getShop_name());
			holder.price.setText("￥" + listPro.get(position).getMoney());
			return convertView;
		}

		private class ViewHolder {
			public TextView price;
			public TextView shop_name;
			public TextView circle_name;
			public ImageView image;
		}

	}

	@Override
	public void onDestroy() {
		// Resets paging, layout mode, area, sort and data, so any later use of this instance
		// starts on the grid with no filter.
		Count = 1;
		layoutMode = 1; // a new view starts in grid mode
		city = "";
		countyid = "";
		circleid = "";
		ordertype = "";
		listPro.clear();
		super.onDestroy();
	}

	/**
	 * Callback from PostForCounty: drops the area filter, shows the whole-city label and reloads
	 * with the area attributes empty and the sort last picked.
	 */
	@Override
	public void click() {
		areaLabel.setText("全城");
		areaLabel.setTextColor(getResources().getColor(R.color.unknownColor));
		listPro.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		// Count and listPro are reset before the reload, as in the sort cases.
		Count = 1;
		voucher.removeAllChild();
		city = "";
		countyid = "";
		circleid = "";
		voucher.setAttrs(city, countyid, circleid, ordertype);
		voucher.addMore();

	}

}
