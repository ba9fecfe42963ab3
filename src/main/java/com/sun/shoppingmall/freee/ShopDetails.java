/*
 * Shows one free-shop item and lets a logged-in user claim it. onCreate reads the id and names
 * from the intent, requests the item with mhandler as the callback, and wires the back and claim
 * buttons. Message 11 stores the item in js and fills the title, names, validity period and image.
 * Until then the claim button and addMore do nothing. A claim with no stored user id opens a login
 * popup, and a successful login (message 17) stores the returned id and repeats the claim, whose
 * reply is message 13. The pull-up container triggers addMore, which loads the item's intro page.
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

public class ShopDetails extends Activity implements OnPullUpAddmore {
	/**
	 * Written only by message 11. Every reader either checks it for null first or is reached only
	 * through the claim button's check.
	 */
	private JSONObject js;
	private ScrollViewContainerCoupondetails scrollView;
	private ScrollView find;
	private WebView webView;
	private ImageView couponImg, huilaile;
	private TextView coupontitle, usertime, coupon_circlename, coupon_shopname;
	private Button rightnowdraw;
	private PopupWindow loginPopuWindow;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Refreshed from SharedPreferences on every claim click; "-1" is the default for no saved
	 * login.
	 */
	private String user_id = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopdetails);
		Intent intent = getIntent();
		String couponid = intent.getStringExtra("shopid");
		inite();
		System.out.println("我想看看这个是啥" + couponid);
		// 获取商圈和商家名
		coupon_circlename = (TextView) findViewById(R.id.coupon_circlename_shop);
		coupon_shopname = (TextView) findViewById(R.id.coupon_shopname_shop);
		// The intent's names are a placeholder display: message 11 replaces them with circle_name
		// and shop_name, which have no brackets.
		coupon_circlename.setText("[" + intent.getStringExtra("circlename")
				+ "]");
		coupon_shopname.setText(intent.getStringExtra("shopname"));
		// 刷新与添加
		find = (ScrollView) findViewById(R.id.find_shop);
		// The cast fails unless the ScrollView sits directly inside a
		// ScrollViewContainerCoupondetails. Registering this activity is what lets the container
		// call addMore.
		scrollView = (ScrollViewContainerCoupondetails) find.getParent();
		scrollView.setListener(this);
		webView = (WebView) findViewById(R.id.webVieww_shop);
		// 获取控件
		couponImg = (ImageView) findViewById(R.id.couponpit_shop);
		huilaile = (ImageView) findViewById(R.id.huilaile_shop);
		coupontitle = (TextView) findViewById(R.id.coupontitle_shop);
		usertime = (TextView) findViewById(R.id.usertime_shop);
		rightnowdraw = (Button) findViewById(R.id.rightnowdraw_shop);
		// 点击返回发现
		huilaile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 获取数据
		new PostForcouponOne(this, "", couponid, mhandler, "free", "freeShopInfo");
		// 检测是否登录，放入登录弹窗
		rightnowdraw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the item arrives there is no id to claim, so the click is dropped.
				if (js == null) {
					return;
				}
				SharedPreferences preferences = getSharedPreferences("user_id",
						MODE_PRIVATE);
				user_id = preferences.getString("id", "-1");
				if (user_id.equals("-1")) {
					showLoginWindow(v);
				} else {
					// With a stored id the claim is sent directly; the reply's error field is read
					// in case 13.
					new PostForFreeShopGet(ShopDetails.this, user_id,
							js.optString("id"), mhandler, "free", "freeShopGet");

				}
			}
		});
	}

	/**
	 * Takes the shared image loader and options from the application object, which must be a
	 * ShoppingMallActivities.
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
				System.out.println("我看看请求到数据了没" + js);
				coupontitle.setText(js.optString("title"));
				coupon_circlename.setText(js.optString("circle_name"));
				coupon_shopname.setText(js.optString("shop_name"));
				// If either timestamp is empty or not numeric, new Long throws
				// NumberFormatException; it is caught here, so the validity text stays unchanged
				// and the image request below still runs.
				String time = null;
				try {
					time = getTime(js.optString("start_time"),
							js.optString("end_time"));
					usertime.setText("有效期：" + time);
				} catch (ParseException | NumberFormatException e) {
					e.printStackTrace();
				}
				mImageLoader.displayImage("http://www.mall.example/upload/free_shop/large/"
						+ js.optString("img"), couponImg, options);
				break;
			// 优惠券领取
			case 13:
				JSONObject error = (JSONObject) msg.obj;
				// Success means an error field equal to "0"; if the field is absent, optString
				// gives "" and the failure toast is shown.
				if (error.optString("error").equals("0")) {
					Toast.makeText(ShopDetails.this, "领取成功...",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ShopDetails.this, "领取失败...",
							Toast.LENGTH_LONG).show();
				}
				break;
			// 获取登录信息
			case 17:
				JSONObject personInfo = (JSONObject) msg.obj;
				if (personInfo.optString("error").equals("0")) {
					Toast.makeText(ShopDetails.this, "登录成功...",
							Toast.LENGTH_LONG).show();
					// 登录成功隐藏界面
					loginPopuWindow.dismiss();
					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
					// 存储登录信息
					SharedPreferences mySharedPreferences = getSharedPreferences(
							"user_id", Activity.MODE_PRIVATE);
					SharedPreferences.Editor editor = mySharedPreferences
							.edit();
					try {
						// A reply without user_id makes getString throw: no id is stored, and the
						// claim below throws too, so the login shows success but nothing is
						// claimed.
						editor.putString("id", personInfo.getString("user_id"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					editor.commit();
					try {
						new PostForFreeShopGet(ShopDetails.this,
								personInfo.getString("user_id"),
								js.optString("id"), mhandler, "free", "freeShopGet");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(ShopDetails.this, "登录失败...",
							Toast.LENGTH_LONG).show();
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
		// Start and end are Unix seconds, scaled by 1000 for Date. For example, "86400" formats as
		// 1970-01-02 00:00:00 when the device is on UTC.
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
		// A fresh client is installed on every addMore call; returning false keeps links inside
		// this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return false;
			}
		});
		// The intro field is loaded as the whole URL, without the id that the limit screen
		// appends.
		webView.loadUrl(js.optString("intro"));
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

	}

	// 登录弹窗及点击事件
	private void showLoginWindow(final View parent) {
		// Only the first call builds the view, the button listener and the popup; later calls
		// reuse them and only redo the dimming, listener and flags below.
		if (loginPopuWindow == null) {
			WindowManager windowManager = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View loginView = layoutInflater.inflate(
					R.layout.loginpopuwindow, null);
			Button bt = (Button) loginView.findViewById(R.id.login);
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText edit1 = (EditText) loginView
							.findViewById(R.id.editText1);
					EditText edit2 = (EditText) loginView
							.findViewById(R.id.editText2);
					// Trimmed input is passed on even if empty; message 17 in the handler is
					// treated as LogUser's reply.
					String name = edit1.getText().toString().trim();
					String password = edit2.getText().toString().trim();
					new LogUser(ShopDetails.this, name, password, mhandler);
				}
			});
			// The size uses integer division, 2/3 of the width by 1/2 of the height: a 720x1280
			// display gives 480x640.
			loginPopuWindow = new PopupWindow(loginView, windowManager
					.getDefaultDisplay().getWidth() / 3 * 2, windowManager
					.getDefaultDisplay().getHeight() / 2);
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity to 40% behind the popup; the dismiss listener sets alpha back to 1,
		// whether the popup is closed by a touch or by a successful login.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		loginPopuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});
		loginPopuWindow.setFocusable(true);
		loginPopuWindow.setOutsideTouchable(true);
		// A background drawable is needed for outside touches and Back to close the popup on older
		// platform versions.
		loginPopuWindow.setBackgroundDrawable(new BitmapDrawable());

		loginPopuWindow.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
