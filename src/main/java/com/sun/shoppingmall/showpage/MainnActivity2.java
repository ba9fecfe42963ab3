/*
 * Home page fragment: a ListView whose header holds an auto-rotating ad banner with page dots, a
 * grid of eight city tiles, eight shortcut panels, recommended goods and shop grids, a search box
 * and a city picker; the list body is handed to PostForNearBy. onCreateView wires every view and
 * listener, onStart begins the banner rotation and onStop shuts it down. Rotation runs on a
 * scheduled executor that only advances currentItem and posts to a main-thread Handler, which
 * moves the pager. Clicks go through onClick, which starts the matching activity, forwards to a
 * host-supplied callback, or opens the city chooser, whose result onActivityResult writes into
 * change_city.
 */
package com.sun.shoppingmall.showpage;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallActivities;
import com.sun.shoppingmall.cash.Cash;
import com.sun.shoppingmall.coupon.Certificate;
import com.sun.shoppingmall.eightCities.ChildCity;
import com.sun.shoppingmall.eightCities.ClothesCity;
import com.sun.shoppingmall.eightCities.CommunicateCity;
import com.sun.shoppingmall.eightCities.ComputerCity;
import com.sun.shoppingmall.eightCities.HouseholdCity;
import com.sun.shoppingmall.eightCities.JewelryCity;
import com.sun.shoppingmall.freee.Freee;
import com.sun.shoppingmall.group.Group;
import com.sun.shoppingmall.news.News;
import com.sun.shoppingmall.rebate.Rebate;
import com.sun.shoppingmall.sale.Sale;
import com.sun.shoppingmall.tools.AdverShow;
import com.sun.shoppingmall.tools.GetWhatIWant;
import com.sun.shoppingmall.tools.MainnActivityHelper;
import com.sun.shoppingmall.tools.MyPageChangeListener;
import com.sun.shoppingmall.tools.PostForNearBy;
import com.sun.shoppingmall.tools.PostForRecommend;
import com.sun.shoppingmall.tools.PostForRecommendShops;
import com.sun.shoppingmall.trys.Trys;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class MainnActivity2 extends Fragment implements View.OnClickListener {
	private TextView change_city;
	private EditText mSearchBox = null;
	// Set by the host through setOnButtonClick; left null means taps on the search box do nothing.
	private OnButtonClick onButtonClick;
	// Called without a null check in onClick, so the host must set it before the "more shops"
	// label can be tapped.
	private OnAddMoreShops onAddMoreShops;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private GridView gridViewGoods;
	private GridView gridViewShops;
	private GridView eightCities;
	private View listHeader;
	private TextView addmare_shops;
	private LinearLayout tjx_certificate;
	private LinearLayout tjx_free;
	private LinearLayout tjx_rebate;
	private LinearLayout tjx_cash;
	private LinearLayout txj_sale;
	private LinearLayout tjx_group;
	private LinearLayout tjx_trys;
	private LinearLayout tjx_news;
	
	
	
	// 滚动图片 
	private ViewPager adViewPager;
	private List<MainnActivityHelper> adList;
	private List<ImageView> imageViews;
	private List<View> dots;
	private View dot0;
	private View dot1;
	private View dot2;
	private View dot3;
	// Index of the banner page to show; the executor thread advances it and the handler applies
	// it.
	private int currentItem = 0;	
	private ScheduledExecutorService scheduledExecutorService;
	public static int currentItemm = 0;
	// Drawable ids for the eight city tiles; their order fixes which tile each position in the
	// item-click switch refers to.
	private List<Integer> eightPics = new ArrayList<Integer>();
	private LinearLayout linearlayout;
	
	GetWhatIWant whatIWant=new GetWhatIWant();
	private PostForNearBy nearBy;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.showmainpage2, container, false);

		// 先添加listView的headerView
		ListView list = (ListView) view.findViewById(R.id.list);
		change_city = (TextView) view.findViewById(R.id.change_city);
		listHeader = LayoutInflater.from(getActivity()).inflate(R.layout.headofmain, null,false);
		list.addHeaderView(listHeader); 
		list.setScrollingCacheEnabled(false);
		
		// The application object must be ShoppingMallActivities; its shared image loader and
		// display options serve all grids and the banner here.
		ShoppingMallActivities applic=(ShoppingMallActivities) getActivity().getApplicationContext();
		mImageLoader=applic.mImageLoader;
		options=applic.options;

		// 更多添加的
		addmare_shops = (TextView) listHeader.findViewById(R.id.addmare_shops);
		addmare_shops.setOnClickListener(this);
		
		gridViewGoods = (GridView) listHeader.findViewById(R.id.gridview2);
		
		// 八个男魔力城市
		eightCities = (GridView) listHeader.findViewById(R.id.eightCities);
		eightCities.setAdapter(new ImageAdapter());
		// The recommendation requests receive their target grid together with the shared loader
		// and options; they run as soon as they are constructed, with no call kept.
		new PostForRecommend(getActivity(),"8","1",gridViewGoods, mImageLoader,options);

		// 下面的Grid
		gridViewShops = (GridView) listHeader.findViewById(R.id.gridview3);
		new PostForRecommendShops(getActivity(),"3","1",gridViewShops, mImageLoader,options);
		
		//附近的商家
		getActivity().getApplicationContext();
		// PostForNearBy is given the outer ListView itself, below the header built above.
		nearBy=new PostForNearBy(getActivity(),list);
		
		//设置轮询图
		dots = new ArrayList<View>();
		dot0 = listHeader.findViewById(R.id.v_dot0);
		dot1 = listHeader.findViewById(R.id.v_dot1);
		dot2 = listHeader.findViewById(R.id.v_dot2);
		dot3 = listHeader.findViewById(R.id.v_dot3);
		dots.add(dot0);
		dots.add(dot1);
		dots.add(dot2);
		dots.add(dot3);	
		
		//各大八个城市
		eightPics.clear();
		eightPics.add(R.drawable.housecity); 
		eightPics.add(R.drawable.computercity);
		eightPics.add(R.drawable.communicatecity);
		eightPics.add(R.drawable.jewelry);
		eightPics.add(R.drawable.colthesscity);
		eightPics.add(R.drawable.childcity);
		eightPics.add(R.drawable.washofsuppliescity);
		eightPics.add(R.drawable.brandcity);	
		
		//8个商品详情按钮
		tjx_certificate=(LinearLayout)listHeader.findViewById(R.id.tjx_certificate);
		tjx_free=(LinearLayout)listHeader.findViewById(R.id.tjx_free);
		tjx_rebate=(LinearLayout)listHeader.findViewById(R.id.tjx_rebate);
		tjx_cash=(LinearLayout)listHeader.findViewById(R.id.tjx_cash);
		txj_sale=(LinearLayout)listHeader.findViewById(R.id.tjx_sale);
		tjx_group=(LinearLayout)listHeader.findViewById(R.id.tjx_group);
		tjx_trys=(LinearLayout)listHeader.findViewById(R.id.tjx_trys);
		tjx_news=(LinearLayout)listHeader.findViewById(R.id.tjx_news);
		
		// 进行搜索跳转的地方
		mSearchBox = (EditText) view.findViewById(R.id.index_search_edit);
		/**********************************************广告的域*********************************************/
		// 广告的viewPager 
		adViewPager = (ViewPager) listHeader.findViewById(R.id.vp);
		// The ad list must exist before addDynamicView, which walks it and the dots in step.
		adList = getBannerAd();
		imageViews = new ArrayList<ImageView>();

		// 先按照有多少张广告图片就显示多少个ImageView
		addDynamicView();

		// 给atViewPager滑动过程中 加设置监听器
		adViewPager.setAdapter(new AdverShow(getActivity(), adList,imageViews));
		// The page listener is given the same four dots, whose visibility addDynamicView set for
		// the ads present.
		adViewPager.setOnPageChangeListener(new MyPageChangeListener(dots));

		/************************************** 事件设置监听****************************************/
		// 向奖券区跳转
		tjx_certificate.setOnClickListener(this);
		// 向免费获得跳转
		tjx_free.setOnClickListener(this);
		// 向返利跳转
		tjx_rebate.setOnClickListener(this);
		// 向现金跳转
		tjx_cash.setOnClickListener(this);
		// 向特卖跳转
		txj_sale.setOnClickListener(this);
		// 向团购跳转
		tjx_group.setOnClickListener(this);
		// 向试用中心跳转
		tjx_trys.setOnClickListener(this);
		// 向新闻中心挑战
		tjx_news.setOnClickListener(this);
		
		// 向搜索进行跳转的
		mSearchBox.setOnClickListener(this);
		
		//跳转去选择城市的
		change_city.setOnClickListener(this);
		
		// 键盘锁定
		mSearchBox.setInputType(InputType.TYPE_NULL);

		// 点击每一个实体，然后进入界面
		eightCities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings({ "rawtypes", "deprecation" })
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent;				
				// Positions follow eightPics order; positions 6 and 7 fall to default and open
				// nothing.
				switch (position) {
				case 0:
					intent = new Intent(getActivity(), HouseholdCity.class);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(getActivity(), ComputerCity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(getActivity(),CommunicateCity.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(getActivity(), JewelryCity.class);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(
							getActivity(), ClothesCity.class);
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(getActivity(), ChildCity.class);
					startActivity(intent);
					break;
				default:
					break;
				}

			}
		});

		return view;
	}

	// Creates one cropped ImageView per ad, loading its image through the shared loader, and shows
	// the dot with the same index; only four dots exist, so adList may hold at most four entries
	// or dots.get throws.
	private void addDynamicView() {

		for (int i = 0; i < adList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			mImageLoader.displayImage(adList.get(i).getImgUrl(), imageView, options);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
			dots.get(i).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 开始轮换图片（定时切换视图）
	 */
	private void startAd() {
		scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// 传送参数（任务信息，第一次执行延迟时间， 前后两次执行时间间隔，单位）
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
	}

	/**
	 * 异步任务，用于视图切换
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// Advancing wraps around: with two ads the index runs 0, 1, 0, 1; the view change
			// itself is left to the handler, since this runs on the executor thread.
			synchronized (adViewPager) {
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 设置当前视图
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adViewPager.setCurrentItem(currentItem);
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// 开始轮转图片
		startAd();
	}

	@Override
	public void onStop() {
		// Rotation stops here and is restarted by the next onStart.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
		// Both caches of the shared loader are emptied and this fragment's reference released;
		// only onCreateView sets the field again.
		if(mImageLoader != null){
			mImageLoader.clearDiskCache();
			mImageLoader.clearMemoryCache();
		}
		mImageLoader = null;	
		super.onStop();
	};

	// Builds a fresh two-entry banner list from fixed image addresses, assigns it to adList and
	// also returns it.
	public List<MainnActivityHelper> getBannerAd() {
		// 广告
		adList = new ArrayList<MainnActivityHelper>();
		MainnActivityHelper adDomain = new MainnActivityHelper();
		adDomain.setImgUrl("http://img2.3lian.com/2014/f2/95/d/106.jpg");
		adList.add(adDomain);

		MainnActivityHelper adDomain4 = new MainnActivityHelper();
		adDomain4.setImgUrl("http://g.hiphotos.baidu.com/image/pic/item/5ab5c9ea15ce36d3a3b0573438f33a87e950b17a.jpg");
		adList.add(adDomain4);

		return adList;

	}
	/**
	 * 调用城市切换的内容
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Data is null when the chooser closes without a result; requestCode and resultCode are
		// not checked, so any returned "city" extra replaces the label.
		if(data!=null){
			change_city.setText(data.getStringExtra("city"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 适配器
	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return eightPics.size() ;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater flater = (LayoutInflater) getActivity()
					.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			View myView = flater.inflate(R.layout.activity_class_item, null);
			myView.setBackgroundResource(eightPics.get(position));
			return myView;
		}
	}
	/**
	 * 跳转到其他界面的地方
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 向奖券区跳转
		case R.id.tjx_certificate:
			intent = new Intent(getActivity(), Certificate.class);
			startActivity(intent);
			break;
		// 向免费获得跳转
		case R.id.tjx_free:
			intent = new Intent(getActivity(), Freee.class);
			startActivity(intent);
			break;
			// 向返利跳转
		case R.id.tjx_rebate:
			intent = new Intent(getActivity(), Rebate.class);
			startActivity(intent);
			break;
			// 向现金跳转
		case R.id.tjx_cash:
			intent = new Intent(getActivity(), Cash.class);
			startActivity(intent);
			break;
			// 向特卖跳转
		case R.id.tjx_sale:
			intent = new Intent(getActivity(), Sale.class);
			startActivity(intent);
			break;
			// 向团购跳转
		case R.id.tjx_group:			
			intent = new Intent(getActivity(), Group.class);			
			startActivity(intent);
			break;
			// 向试用中心跳转
		case R.id.tjx_trys:
			intent = new Intent(getActivity(), Trys.class);
			startActivity(intent);
			break;
			// 向新闻中心挑战
		case R.id.tjx_news:
			intent = new Intent(getActivity(), News.class);
			startActivity(intent);
			break;
			// 向更多商品界面跳转
		case R.id.addmare_shops:		
			onAddMoreShops.OnClick();
			break;
		case R.id.change_city:
			Intent changeCity=new Intent(getActivity(),ChangeCities.class);
			// Request code 11 is sent but not compared in onActivityResult, which acts on the
			// returned data alone.
			startActivityForResult(changeCity,11);
			break;
		case R.id.index_search_edit:
			if(onButtonClick!=null){
				onButtonClick.onClick(v);
			}
			break;

		default:
			break;
		}

	}

	public OnButtonClick getOnButtonClick() {
		return onButtonClick;
	}

	public void setOnButtonClick(OnButtonClick onButtonClick) {
		this.onButtonClick = onButtonClick;
	}

	public interface OnButtonClick {
		public void onClick(View v);
	}
	public interface OnAddMoreShops {
		public void OnClick();
	}
	// Must be called by the host before the "more shops" label is tapped, since onClick invokes
	// this callback unchecked.
	public void setOnAddMoreShops(OnAddMoreShops onAddMoreShops){
		this.onAddMoreShops=onAddMoreShops;
	}
}
