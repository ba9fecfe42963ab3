/*
 * Displays one fulfil offer fetched by id, lets the user claim it and logs in first when needed.
 * After onCreate binds the fulfil views it asks the server for the record; case 11 of mhandler
 * keeps it in js and fills the title, subhead, validity and picture. The claim button checks the
 * saved user id and either opens the login popup or claims at once. A successful login (case 17)
 * saves the id and then claims, and the claim result (case 13) is shown as a toast. Pulling up
 * calls addMore, which opens the "intro" page in the WebView.
 */
package com.sun.shoppingmall.coupon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券详情C
 */
public class FulfilDetails extends Activity implements ScrollViewContainerCoupondetails.OnPullUpAddmore {

	/**
	 * Pull-up container around find; it calls addMore here once the user pulls past the content.
	 */
	private ScrollViewContainerCoupondetails scrollView;
	private ScrollView find;
	private WebView webView;
	private ImageView couponImg;
	private ImageView huilaile;
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private TextView coupontitle;
	private TextView subhead;
	private TextView usertime;
	private Button rightnowdraw;
	private PopupWindow loginPopuWindow;
	private String user_id = null;//用户存储用户的id
	/**
	 * Null until case 11 arrives, and the claim button and addMore both bail out while it is.
	 */
	private JSONObject js;  //服务器返回的具体的优惠券信息JSON

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the fulfil layout, so every lookup below uses the "_fulfil" view ids.
		setContentView(R.layout.fulfildetails);
		Intent intent = getIntent();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// 获取优惠券的CouponID
		String fulfil = intent.getStringExtra("fulfilid");
		// 初始化图片控件
		inite();
		System.out.println("我想看看这个是啥" + fulfil);
		// 上一个联系详情界面传过来的联系圈和商店的名字
		TextView coupon_circlename = (TextView) findViewById(R.id.coupon_circlename_fulfil);
		TextView coupon_shopname = (TextView) findViewById(R.id.coupon_shopname_fulfil);
		coupon_circlename.setText("["+intent.getStringExtra("circlename")+"]");
		coupon_shopname.setText(intent.getStringExtra("shopname"));
		find = (ScrollView) this.findViewById(R.id.find_fulfil);
		// The cast needs find_fulfil to sit directly inside the pull-up container in the layout.
		scrollView = (ScrollViewContainerCoupondetails) find.getParent();
		scrollView.setListener(this);
		webView = (WebView) findViewById(R.id.webVieww_fulfil);
		couponImg = (ImageView) findViewById(R.id.couponpit_fulfil);
		LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) couponImg
				.getLayoutParams();
		// Integer division comes before the multiply: a display 1280 tall gives 1280/5 = 256,
		// times 3 = 768.
		imageParams.height = windowManager.getDefaultDisplay().getHeight() / 5 * 3;
		huilaile = (ImageView) findViewById(R.id.huilaile_fulfil);
		coupontitle = (TextView) findViewById(R.id.coupontitle_fulfil);
		subhead = (TextView) findViewById(R.id.subhead_fulfil);
		usertime = (TextView) findViewById(R.id.usertime_fulfil);
		rightnowdraw = (Button) findViewById(R.id.rightnowdraw_fulfil);
		// 返回事件
		huilaile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FulfilDetails.this.finish();
			}
		});
		//请求优惠券的具体信息
		new PostForcouponOne(this, "", fulfil, mhandler,"fulfil","fulfil_one");
		//立即领取事件处理
		rightnowdraw.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without the record there is no "id" to claim, so early taps are ignored.
				if (js == null) {
					return;
				}
				//首先判断本地是否有用户的帐号密码
				SharedPreferences preferences = getSharedPreferences("user_id",
						Activity.MODE_PRIVATE);
				user_id = preferences.getString("id", "-1");
				// The "-1" default means nothing has been saved yet, so the user must log in
				// first.
				if (user_id.equals("-1")) {
					// 如果没有就弹出新的窗口进行登录操作
					showLoginWindow(v);
				} else {
					//领取的请求
					new PostForCouponGet(FulfilDetails.this, user_id,
							js.optString("id"), mhandler);
				}

			}
		});
	}

	/**
	 * Created on the main thread with the activity, so messages are handled where views can be
	 * updated. Codes 11, 13 and 17 are the record, the claim result and the login result.
	 */
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//获取服务器返回来的已领取的优惠券信息
			case 13:
				JSONObject jsonObject1 = (JSONObject) msg.obj;
				String error1 = jsonObject1.optString("error");
				// Success is exactly an "error" of "0"; anything else, including no field, is a
				// failure.
				if (error1.equals("0")) { // 领取成功
					Toast.makeText(FulfilDetails.this, "领取成功...", Toast.LENGTH_LONG)
							.show();
				} else {
					// 领取失败
					Toast.makeText(FulfilDetails.this, "领取失败...", Toast.LENGTH_LONG)
							.show();
				}
				break;
			//获取服务器返回来的帐号信息
			case 17:
				JSONObject jsonObject = (JSONObject) msg.obj;
				String error = jsonObject.optString("error");
				if (error.equals("0")) {// 验证正确
					Toast.makeText(FulfilDetails.this, "登录成功...", Toast.LENGTH_LONG)
							.show();

					// Dismissing triggers the popup's listener too, which resets the same alpha
					// restored right below.
					loginPopuWindow.dismiss();
					// 动画
					WindowManager.LayoutParams ln1 = getWindow().getAttributes();
					ln1.alpha = 1.0f;
					getWindow().setAttributes(ln1);

					// 本地将正确的帐号信息存储
					SharedPreferences mySharedPreferences = getSharedPreferences(
							"user_id", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					String userid;
					try {
						//登录成功后自动将用户信息存在本地
						userid = jsonObject.getString("user_id");
						// Once saved under "id", later claim taps go straight to the claim request
						// without the popup.
						editor.putString("id", userid);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// commit is synchronous, so the id is persisted before the claim below starts.
					editor.commit();
					try {//保存后，用该帐号发送领取请求
						// The claim follows the login immediately, using the id from the reply.
						// The result comes back as case 13.
						new PostForCouponGet(FulfilDetails.this,
								jsonObject.getString("user_id"),
								js.optString("id"), mhandler);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {//帐号或者密码错误
					Toast.makeText(FulfilDetails.this, "登录失败...", Toast.LENGTH_LONG)
							.show();
				}

				break;
			//服务器返回来的数据
			case 11:
				// Setting js here unlocks the claim button and the pull-up page.
				js = (JSONObject) msg.obj;
				System.out.println("我看看请求到数据了没" + String.valueOf(js));
				coupontitle.setText(js.optString("title"));   //优惠兑换券文本说明
				subhead.setText(js.optString("subhead"));
				// 将时间戳装换为年月日
				try {
					String time = getTime(js.optString("start_time"),
							js.optString("end_time"));

					usertime.setText("有效期：" + time);
				} catch (ParseException | NumberFormatException e) {
					e.printStackTrace();
				}
				// The image name from "img" is joined to the server's fulfil folder for large
				// images.
				mImageLoader.displayImage("http://www.mall.example/upload/fulfil/large/"+ js.optString("img"),
						couponImg, options);  //加载优惠券图片
				break;
			}
		}
	};

	// 初始化数据图片
	private void inite() {
		ShoppingMallActivities applic = (ShoppingMallActivities) getApplicationContext();
		// The loader and options are shared through the application object and must be set before
		// case 11 runs; onCreate calls inite before the request.
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}

	// 将时间戳装换为年月日
	private String getTime(String time1, String time2) throws ParseException {
		// Formatting uses the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long timestamp1 = new Long(time1);
		Long timestamp2 = new Long(time2);
		// Seconds become milliseconds: in UTC "3600" gives 1970-01-01 01:00:00, joined to the end
		// time by the dash separator.
		String startti = sdf.format(timestamp1 * 1000l);
		String endti = sdf.format(timestamp2 * 1000l);
		return startti + "————" + endti;
	}

	@Override
	public void addMore() {
		// The page address is the record's "intro" field, so a pull-up before the record arrives
		// does nothing.
		if (js == null) {
			return;
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// false lets the WebView follow links itself instead of opening another app.
				return false;
			}

		});
		webView.loadUrl(js.optString("intro"));
		// These settings zoom the page out to fit its width to the view.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
	}
	/**
	 * 弹出登录的界面。
	 * 
	 * @param parent
	 */
	private void showLoginWindow(View parent) {
		// Built once, then reused; later calls only re-apply the dimming, listener and flags.
		if (loginPopuWindow == null) {
			WindowManager windowManager = (WindowManager) this
					.getSystemService(WINDOW_SERVICE);
			LayoutInflater layoutinflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			final View loginView = layoutinflater.inflate(
					R.layout.loginpopuwindow, null);
			Button bt = (Button) loginView.findViewById(R.id.login);
			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EditText edit1 = (EditText) loginView
							.findViewById(R.id.editText1);
					EditText edit2 = (EditText) loginView
							.findViewById(R.id.editText2);
					// Trimmed name and password go to LogUser, and the answer comes back as case
					// 17.
					String name = edit1.getText().toString().trim();
					String password = edit2.getText().toString().trim();

					// 发送用户登陆信息,验证账号是否正确，并登陆
					new LogUser(FulfilDetails.this, name, password, mhandler);

				}
			});
			// 宽度
			loginPopuWindow = new PopupWindow(loginView, windowManager
					.getDefaultDisplay().getWidth()
					/ 3 * 2, windowManager.getDefaultDisplay().getHeight() / 2);

		}
		// 设置popupwindow布局的背景灰色动画...
		WindowManager.LayoutParams ln2 = getWindow().getAttributes();
		// 0.4 alpha dims the activity behind the popup until onDismiss restores 1.0.
		ln2.alpha = 0.4f;
		getWindow().setAttributes(ln2);

		loginPopuWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						WindowManager.LayoutParams ln1 = getWindow().getAttributes();
						ln1.alpha = 1.0f;
						getWindow().setAttributes(ln1);
					}
				});

		loginPopuWindow.setFocusable(true); // 设置PopupWindow可获得焦点
		loginPopuWindow.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
		// Setting a background lets an outside touch or the back key close the focusable popup.
		loginPopuWindow.setBackgroundDrawable(new BitmapDrawable());
		// A 720 by 1280 display gives a popup of 720/3*2 = 480 by 1280/2 = 640.
		loginPopuWindow.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
