/*
 * Fragment that shows shops in either a grid or a list, filled by PostForRecommendShopList loaders
 * that are handed mHandler. Each message 11 appends shop beans to the shared listPro, which both
 * adapters read. The Count flag decides whether that batch must attach an adapter or only notify
 * one. A search or a filter choice leaves just one of searchLoader, filterLoader and initialLoader
 * non-null, and both pull listeners always pick the first non-null in that order. Area filtering
 * runs through a PostForCounty popup that shares mHandler; message 13 carries the county and
 * circle ids and rebuilds filterLoader.
 */
package com.sun.shoppingmall.showpage;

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
import com.sun.shoppingmall.entity.ProduceNearbyBean;
import com.sun.shoppingmall.tools.PostForCounty;
import com.sun.shoppingmall.tools.PostForRecommendShopList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title：移动电商项目
 * Description：更多店铺的浏览商城
 * 
 */
@SuppressLint("NewApi")
public class MoreShopsActivity extends Fragment implements View.OnClickListener, PostForCounty.ClickPositonZero {

	private LinearLayout search_top_layout, leige, coupon_nearby;
	private ImageView forReturn, mImageButton, classes;
	private View view;
	private PopupWindow popupWindow;
	private ListView lv_group, lv_circle;
	private EditText mEditText;
	/**
	 * Count is 1 until the first batch after a reset has attached an adapter, then 2; layoutMode
	 * is 1 for the grid and 2 for the list.
	 */
	private int Count = 1, layoutMode = 1;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private String keyWords;

	private PullToRefreshGridView mPullRefreshGridView;
	private PullToRefreshListView mPullRefreshListView;

	private ImageAdapter adapter;
	private ImageListAdapter listAdapter;

	/**
	 * Only one loader should be non-null at a time, because the pull listeners test searchLoader,
	 * then filterLoader, then initialLoader, and use the first they find.
	 */
	private PostForRecommendShopList filterLoader, initialLoader, searchLoader;
	/**
	 * Shop rows shared by both adapters: appended to by message 11, and cleared by every
	 * pull-down, search, filter choice and onDestroy.
	 */
	private List<ProduceNearbyBean> listPro = new ArrayList<ProduceNearbyBean>();

	// 回调算法
	public interface shopCallBack {
		void OnClick(View v);
	}

	/**
	 * Set through setClickBack; onClick calls it with no null check, so it must be set before the
	 * return button is tapped.
	 */
	private shopCallBack clickBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.addmoreshops, container, false);
		mPullRefreshGridView = (PullToRefreshGridView) v
				.findViewById(R.id.pull_refresh_grid_shops);
		mPullRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.pull_refresh_list_shops);

		// The first loader has no keyword and no county or circle id; mHandler's case 11 turns the
		// JSON array it delivers into shop rows.
		initialLoader = new PostForRecommendShopList(getActivity(), mHandler, "8", "",
				"", "", "shop", "shop_list", mPullRefreshGridView,
				mPullRefreshListView);
		initialLoader.addMore();

		coupon_nearby = (LinearLayout) v
				.findViewById(R.id.coupon_nearby_search_shops);
		search_top_layout = (LinearLayout) v
				.findViewById(R.id.search_top_layout_shops);
		leige = (LinearLayout) v.findViewById(R.id.leige_search_shops);
		mImageButton = (ImageView) v.findViewById(R.id.search_button_shops);// 搜索按钮
		mEditText = (EditText) v.findViewById(R.id.search_edit_shops);// 搜索内容
		// 列表view的第一次加载
		mPullRefreshListView.setVisibility(View.GONE);
		classes = (ImageView) v.findViewById(R.id.classes_shops);
		forReturn = (ImageView) v.findViewById(R.id.search_return_shops);
		forReturn.setOnClickListener(this);
		/* 分类的点击 */
		classes.setOnClickListener(this);

		coupon_nearby.setOnClickListener(this);
		mImageButton.setOnClickListener(this);

		// inite has to run before any row is drawn, because both adapters use mImageLoader and
		// options.
		setReturn();
		inite();
		return v;
	}

	/**
	 * 设置下拉刷新和上拉加载的监听器
	 */
	private void setReturn() {
		// Pull-down empties listPro and notifies whichever adapters exist, so no view reads past
		// the emptied list. It then restarts the active loader and sets Count to 1 so the next
		// batch reattaches an adapter. Pull-up only asks the active loader for more, and the
		// result is appended to listPro.
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullDownToRefresh");
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						listPro.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
						if (searchLoader != null) {
							searchLoader.removeAllChild();
							searchLoader.addMore();
						} else if (filterLoader != null) {
							filterLoader.removeAllChild();
							filterLoader.addMore();
						} else if (initialLoader != null) {
							initialLoader.removeAllChild();
							initialLoader.addMore();
						}
						Count = 1;

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						if (searchLoader != null) {
							searchLoader.addMore();
						} else if (filterLoader != null) {
							filterLoader.addMore();
						} else if (initialLoader != null) {
							initialLoader.addMore();
						}

					}
				});
		/* listView设置下拉或刷新的监听器 */
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Same steps as the grid's pull-down, except that the last-updated label
						// isn't set.
						Log.e("TAG", "onPullDownToRefresh");
						listPro.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						if (listAdapter != null) {
							listAdapter.notifyDataSetChanged();
						}
						if (searchLoader != null) {
							searchLoader.removeAllChild();
							searchLoader.addMore();
						} else if (filterLoader != null) {
							filterLoader.removeAllChild();
							filterLoader.addMore();
						} else if (initialLoader != null) {
							initialLoader.removeAllChild();
							initialLoader.addMore();
						}
						Count = 1;

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Log.e("TAG", "onPullUpToRefresh");
						if (searchLoader != null) {
							searchLoader.addMore();
						} else if (filterLoader != null) {
							filterLoader.addMore();
						} else if (initialLoader != null) {
							initialLoader.addMore();
						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 搜索栏的返回键
		case R.id.search_return_shops:
			clickBack.OnClick(v);
			break;
		// 搜索栏的搜索事件
		case R.id.search_button_shops:
			// keyWords is stored even when it is empty, and case 13 reuses it, so a filter applied
			// after a search keeps the search term.
			keyWords = mEditText.getText().toString().trim();
			if (keyWords.length() < 1) {
				Toast.makeText(getActivity(), "请输入关键字...", Toast.LENGTH_LONG)
						.show();
			} else {
				if (listPro != null) {
					listPro.clear();
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (listAdapter != null) {
					listAdapter.notifyDataSetInvalidated();
				}

				// All three loaders are dropped so the pull listeners reach only the new
				// searchLoader, which carries the keyword with no county or circle id.
				if (searchLoader != null) {
					searchLoader = null;
				}
				if (filterLoader != null) {
					filterLoader = null;
				}
				if (initialLoader != null) {
					initialLoader = null;
				}

				searchLoader = new PostForRecommendShopList(getActivity(),
						mHandler, "8", keyWords, "", "", "shop", "shop_list",
						mPullRefreshGridView, mPullRefreshListView);
				searchLoader.removeAllChild();
				searchLoader.addMore();
				Count = 1;

			}
			break;
		case R.id.coupon_nearby_search_shops:
			// The popup and its PostForCounty are built on the first tap and reused after that.
			showWindow(v);
			break;
		case R.id.classes_shops:
			// layoutMode 1 means the grid is shown and 2 means the list. Each tap swaps the two views
			// and the icon.
			if (layoutMode == 1) {
				// A switch needs rows already loaded; otherwise only a toast is shown and
				// layoutMode stays as it was.
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求数据",
							Toast.LENGTH_LONG).show();
				} else {
					classes.setImageResource(R.drawable.classes);
					mPullRefreshGridView.setVisibility(View.GONE);
					mPullRefreshListView.setVisibility(View.VISIBLE);
					if (listAdapter == null) {
						listAdapter = new ImageListAdapter();
					}
					// The other adapter is dropped, so the later notify for the current layoutMode
					// in handleMessage reaches the adapter just set.
					if (adapter != null) {
						adapter = null;
					}
					mPullRefreshListView.setAdapter(listAdapter);
					layoutMode = 2;
				}
			} else {
				if (listPro == null || listPro.size() == 0) {
					Toast.makeText(getActivity(), "还没有请求到数据",
							Toast.LENGTH_LONG).show();
				} else {
					classes.setImageResource(R.drawable.classeses);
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
		default:
			break;
		}
	}

	/**
	 * handle接受来走服务器的数据
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Example: after a reset Count is 1, so in grid mode the first batch attaches an
			// ImageAdapter and Count becomes 2. A later pull-up batch only grows listPro and
			// notifies the adapter for the current mode.
			switch (msg.what) {
			// 店铺列表数据
			case 11:
				/* 给recommendShop传递数据 */
				JSONArray array = (JSONArray) msg.obj;
				System.out.println("我是这里面的回调的数据" + array.toString());
				for (int i = 0; i < array.length(); i++) {
					JSONObject shopJson = array.optJSONObject(i);
					ProduceNearbyBean recomand = new ProduceNearbyBean();
					recomand.setImgUrl(shopJson.optString("img"));
					recomand.setShop_name(shopJson.optString("name"));
					recomand.setShop_address(shopJson.optString("address"));
					recomand.setPhone_number(shopJson.optString("phone"));
					recomand.setShop_id(shopJson.optString("id"));
					listPro.add(recomand);
				}

				// Count 1 means no adapter has been attached for the current query yet; the empty
				// item listeners are registered at the same moment.
				if (Count == 1 && layoutMode == 1) {
					if (adapter == null) {
						adapter = new ImageAdapter();
					}
					mPullRefreshGridView.setAdapter(adapter);
					mPullRefreshGridView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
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
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
								}
							});

					Count++;
				} else if (Count != 1 && layoutMode == 1) {
					adapter.notifyDataSetChanged();
				} else if (Count != 1 && layoutMode == 2) {
					listAdapter.notifyDataSetChanged();
				}

				// Both pull views are told the refresh is complete, since either one may have
				// started it.
				mPullRefreshGridView.onRefreshComplete();
				mPullRefreshListView.onRefreshComplete();
				break;
			// 按区域和商圈筛选
			case 13:
				// The case takes a JSONObject with countyid and circleid. listPro is emptied and
				// filterLoader is started before the adapters are notified, and Count is reset so
				// the filtered batch reattaches an adapter.
				JSONObject js = (JSONObject) msg.obj;
				/* 再次重新去请求 */
				listPro.clear();
				System.out.println("我看看这有数据吗"+js.optString("countyid")+"----"+js.optString("circleid"));
				filterLoader = new PostForRecommendShopList(getActivity(),
						mHandler, "8", keyWords,js.optString("countyid"),js.optString("circleid"), "shop", "shop_list",
						mPullRefreshGridView, mPullRefreshListView);
				filterLoader.addMore();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}

				// The other loaders are dropped so the refresh listeners reach filterLoader.
				if (searchLoader != null) {
					searchLoader = null;
				}
				if (initialLoader != null) {
					initialLoader = null;
				}
				Count = 1;
			default:
				break;
			}
		}

	};

	/**
	 * 初始化图片加载器
	 */
	private void inite() {
		ShoppingMallActivities applic = (ShoppingMallActivities) getActivity()
				.getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;

	}

	/**
	 * 显示筛选的弹出窗口
	 * 
	 * @param parent
	 */
	private void showWindow(View parent) {
		WindowManager manager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.grouplist, null);
			view.getBackground().setAlpha(150);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			lv_group.getBackground().setAlpha(255);
			lv_circle = (ListView) view.findViewById(R.id.lvGroupp);
			lv_circle.getBackground().setAlpha(255);
			// Popup height is the screen height minus the heights of search_top_layout and leige.
			// Example: 1280 - 96 - 80 = 1104, and each list gets 1104 / 3 * 2 = 736. The division
			// is done first, so the result can fall a pixel or two below two-thirds.
			int height = manager.getDefaultDisplay().getHeight()
					- search_top_layout.getHeight() - leige.getHeight();
			LinearLayout.LayoutParams para;
			para = (LinearLayout.LayoutParams) lv_group.getLayoutParams();
			para.height = height / 3 * 2;
			LinearLayout.LayoutParams para1;
			para1 = (LinearLayout.LayoutParams) lv_circle.getLayoutParams();
			para1.height = height / 3 * 2;
			popupWindow = new PopupWindow(view, manager.getDefaultDisplay()
					.getWidth(), height);
			// PostForCounty gets this fragment as its ClickPositonZero listener along with
			// mHandler, the two lists and the popup.
			new PostForCounty(this, getActivity(), "370100", lv_group, lv_circle, popupWindow, mHandler);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Setting a background drawable together with outside-touchable lets a tap outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	// 自定义的adapter方法
	public class ImageAdapter extends BaseAdapter {

		/**
		 * Reads listPro directly, so every change to listPro must be followed by a notify before
		 * the grid lays out again.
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

		/**
		 * Views are recycled through the ViewHolder tag. The image address is a fixed prefix
		 * joined to the bean's image name and loaded with the app's shared options.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (convertView == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_recomand_shop_grid_image, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.image_shop);
				holder.shop_name = (TextView) view.findViewById(R.id.titlee_shop);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.shop_name.setText(listPro.get(position).getShop_name());
			mImageLoader.displayImage(
					"http://img.shopmall.example/upload/shop/middle/"
							+ listPro.get(position).getImgUrl(), holder.image,
					options);
			return view;
		}

		private class ViewHolder {
			public TextView shop_name;
			public ImageView image;

		}
	}

	/**
	 * Works like ImageAdapter, but its row layout also shows the shop address.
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
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.shoplistitem, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) view
						.findViewById(R.id.shop_list_image);
				holder.shop_name = (TextView) view
						.findViewById(R.id.shop_list_name);
				holder.shop_address = (TextView) view
						.findViewById(R.id.shop_list_address);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.shop_name.setText(listPro.get(position).getShop_name());
			holder.shop_address.setText(listPro.get(position).getShop_address());
			mImageLoader.displayImage(
					"http://img.shopmall.example/upload/shop/middle/"
							+ listPro.get(position).getImgUrl(), holder.image,
					options);
			return view;
		}

		private class ViewHolder {
			public TextView shop_name, shop_address;
			public ImageView image;

		}
	}

	@Override
	public void onDestroy() {
		// Count and listPro are reset so that, if this instance's view is created again, it starts
		// from a first batch.
		Count = 1;
		listPro.clear();
		super.onDestroy();
	}

	public void setClickBack(shopCallBack clickBack) {
		this.clickBack = clickBack;
	}

	// “全城”：不分区县商圈，重新请求第一页
	@Override
	public void click() {
		// An empty object goes down the filter path of case 13, so filterLoader is rebuilt without
		// county or circle values, keeping any search term.
		mHandler.sendMessage(mHandler.obtainMessage(13, new JSONObject()));
	}
}
