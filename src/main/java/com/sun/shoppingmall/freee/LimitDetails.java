/*
 * Shows one free-limit item. onCreate reads the id and names from the intent, requests the item
 * with mhandler as the callback, and wires the back and claim buttons. Message 11 fills the views
 * and stores the JSONObject in js, and the claim button and addMore do nothing until then. A claim
 * with no stored user id opens a login popup. A successful login (message 17) saves the id and
 * repeats the claim, and message 13 reports the claim's result. addMore loads the item's intro
 * page into the WebView.
 */
package com.sun.shoppingmall.freee;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallActivities;
import com.sun.shoppingmall.tools.LogUser;
import com.sun.shoppingmall.tools.PostForCouponGet;
import com.sun.shoppingmall.tools.PostForcouponOne;
import com.sun.shoppingmall.tools.ScrollViewContainerCoupondetails;
import com.sun.shoppingmall.tools.ScrollViewContainerCoupondetails.OnPullUpAddmore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LimitDetails extends Activity implements OnPullUpAddmore{
	/**
	 * Assigned only in message 11. The login popup can only be opened after the claim button's
	 * null check, so case 17 always finds it set.
	 */
	private JSONObject js;
	private ScrollViewContainerCoupondetails scrollView;
	private ScrollView find;
	private WebView webView;
	private ImageView couponImg,huilaile;
	private TextView coupontitle,usertime,coupon_circlename,coupon_shopname;
	private Button rightnowdraw;
	private PopupWindow loginPopuWindow;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Re-read from SharedPreferences on each claim click, where the default "-1" means no login is
	 * stored.
	 */
	private String user_id=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.limitdetails);
		Intent intent=getIntent();
		String couponid=intent.getStringExtra("limitid");
		inite();
		System.out.println("我想看看这个是啥"+couponid);
		// 获取商圈和商家名
		coupon_circlename = (TextView) findViewById(R.id.coupon_circlename_limit);
		coupon_shopname = (TextView) findViewById(R.id.coupon_shopname_limit);
		// These bracketed intent values are shown until message 11 overwrites both views with the
		// server's circle_name and shop_name, which have no brackets.
		coupon_circlename.setText("[" + intent.getStringExtra("circlename") + "]");
		coupon_shopname.setText(intent.getStringExtra("shopname"));
		//刷新与添加
		find = (ScrollView) findViewById(R.id.find_limit);
		// The cast throws unless the ScrollView's parent is a ScrollViewContainerCoupondetails,
		// and setListener registers this activity so that the container can call addMore.
		scrollView = (ScrollViewContainerCoupondetails) find.getParent();
		scrollView.setListener(this);
		webView=(WebView) findViewById(R.id.webVieww_limit);
		//获取控件
		couponImg=(ImageView) findViewById(R.id.couponpit_limit);
		huilaile=(ImageView) findViewById(R.id.huilaile_limit);
		coupontitle=(TextView) findViewById(R.id.coupontitle_limit);
		usertime=(TextView) findViewById(R.id.usertime_limit);
		rightnowdraw=(Button) findViewById(R.id.rightnowdraw_limit);
		//点击返回发现
		huilaile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//获取数据
	new PostForcouponOne(this, "", couponid, mhandler, "free", "limitInfo");
	//检测是否登录，放入登录弹窗
	rightnowdraw.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are ignored until the item has loaded, because the claim needs js's id.
			if (js == null) {
				return;
			}
			SharedPreferences preferences = getSharedPreferences("user_id",
					MODE_PRIVATE);
			user_id = preferences.getString("id", "-1");
			if (user_id.equals("-1")) {
				showLoginWindow(v);
			} else {
				new PostForFreeShopGet(LimitDetails.this, user_id,
						js.optString("id"), mhandler, "free", "limitGet");

			}
		}
	});
	}
	
	/**
	 * Reuses the image loader and display options held by the application object; the cast needs
	 * the application class to be ShoppingMallActivities.
	 */
	private void inite() {
		ShoppingMallActivities applic = (ShoppingMallActivities) getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}
		
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
		
			switch (msg.what) {
			case 11:
				js = (JSONObject) msg.obj;
				System.out.println("我看看请求到数据了没"+js);
				coupontitle.setText(js.optString("title"));
				coupon_circlename.setText(js.optString("circle_name"));
				coupon_shopname .setText(js.optString("shop_name"));
				// A start_time or end_time that is missing or not numeric makes new Long throw
				// NumberFormatException; usertime then keeps its old text, but the image below
				// still loads.
				String time = null;
				try {
					time = getTime(js.optString("start_time"),
							js.optString("end_time"));
					usertime.setText("有效期：" + time);
				} catch (ParseException | NumberFormatException e) {
					e.printStackTrace();
				}
				mImageLoader.displayImage("http://www.mall.example/upload/free_limit/large/"+ js.optString("img"),couponImg, options);
				break;
			//优惠券领取
			case 13:
				JSONObject error = (JSONObject) msg.obj;
				// Only the string "0" counts as success; a missing error field gives "" and shows
				// the failure toast.
				if (error.optString("error").equals("0")) {
					Toast.makeText(LimitDetails.this, "领取成功...", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(LimitDetails.this, "领取失败...", Toast.LENGTH_LONG).show();
				}
				break;
			//获取登录信息
			case 17:
				JSONObject personInfo=(JSONObject)msg.obj;
				if(personInfo.optString("error").equals("0")){
					Toast.makeText(LimitDetails.this, "登录成功...", Toast.LENGTH_LONG).show();
			//登录成功隐藏界面		
				loginPopuWindow.dismiss();
				// Restores full opacity here, and the popup's dismiss listener also sets it back
				// to 1.
				WindowManager.LayoutParams lp=getWindow().getAttributes(); 
				lp.alpha=1f;
				getWindow().setAttributes(lp);
				//存储登录信息
				SharedPreferences mySharedPreferences =getSharedPreferences("user_id", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				try {
					// If user_id is absent, getString throws: the editor commits with no id, and
					// the retry below throws as well, so no claim is sent.
					editor.putString("id", personInfo.getString("user_id"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				editor.commit();
				try {
					new PostForFreeShopGet(LimitDetails.this,personInfo.getString("user_id"),js.optString("id"),mhandler, "free", "limitGet");
				} catch (JSONException e) {
				e.printStackTrace();
				}
					
				}else{
					Toast.makeText(LimitDetails.this, "登录失败...", Toast.LENGTH_LONG).show();
				}
				break;
			
			default:
				break;
			}
		}
	};
	
	// 显示时间转换
		private String getTime(String start, String end) throws ParseException {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Inputs are Unix seconds, multiplied by 1000 for Date's milliseconds. For example,
			// "0" formats as 1970-01-01 08:00:00 on a device set to UTC+8.
			Long starttime = new Long(start);
			Long endtime = new Long(end);
			String startti = sdf.format(new Date(starttime * 1000L));
			String endti = sdf.format(new Date(endtime * 1000L));
			return startti + "————" + endti;

		}
	@Override
	public void addMore() {
			if (js == null) {
				return;
			}
			// Returning false keeps every link loading inside this WebView. The client is set
			// again on each addMore call.
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					return false;
				}});
			// The URL is the intro string with the item id appended: intro "…?id=" and id "7" load
			// "…?id=7".
			webView.loadUrl(js.optString("intro")+js.optString("id"));
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);

	}
	//登录弹窗及点击事件
		private void showLoginWindow(final View parent) {
		// The popup and its login button listener are built only once and reused; the steps below
		// the if block run on every show.
		if (loginPopuWindow == null) {
			WindowManager windowManager = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View loginView = layoutInflater.inflate(R.layout.loginpopuwindow, null);
			Button bt = (Button) loginView.findViewById(R.id.login);
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText edit1=(EditText) loginView.findViewById(R.id.editText1);
					EditText edit2=(EditText) loginView.findViewById(R.id.editText2);
					// Both fields are trimmed but not checked, so empty strings are still sent.
					// The handler treats message 17 as the login reply.
					String name=edit1.getText().toString().trim();
					String password=edit2.getText().toString().trim();
					new LogUser(LimitDetails.this, name, password, mhandler);
				}
			});
			// The size uses integer division, two thirds of the display width by half its height:
			// a 1080x1920 display gives 720x960.
			loginPopuWindow = new PopupWindow(loginView,
					windowManager.getDefaultDisplay().getWidth() / 3 * 2,
					windowManager.getDefaultDisplay().getHeight() / 2);
		}

		WindowManager.LayoutParams lp=getWindow().getAttributes(); 
		// Dims the activity to 40% while the popup is shown; the dismiss listener restores alpha
		// 1.
		lp.alpha=0.4f;
		getWindow().setAttributes(lp);
		loginPopuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp=getWindow().getAttributes(); 
				lp.alpha=1f;
				getWindow().setAttributes(lp);

			}
		});
		loginPopuWindow.setFocusable(true);
		loginPopuWindow.setOutsideTouchable(true);
		// Setting a background drawable lets outside touches and Back dismiss the popup on older
		// platform versions.
		loginPopuWindow.setBackgroundDrawable(new BitmapDrawable());

		loginPopuWindow.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
