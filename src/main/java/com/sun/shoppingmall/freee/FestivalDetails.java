/*
 * Shows one free festival item and lets the user claim it, following the same flow as DrawDetails
 * with the "festivalid" extra, the "festivalInfo"/"festivalGet" request names and a festival image
 * path. onCreate sends the detail request, and mhandler receives its reply (what 11), a login
 * reply (what 17, which then claims) and the claim result (what 13). js stays null until the
 * detail arrives and gates claiming and addMore. The login popup is created on first need and
 * reused.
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
import android.view.WindowManager.LayoutParams;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FestivalDetails extends Activity implements OnPullUpAddmore {
	private ScrollViewContainerCoupondetails scrollView;
	private ScrollView find;
	private WebView webView;
	private ImageView couponImg;
	private ImageView huilaile;
	private Button rightnowdraw;
	private PopupWindow loginPopuWindow;
	private TextView coupontitle;
	private TextView coupon_circlename;
	private TextView coupon_shopname;
	private TextView usertime;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Detail JSON kept from the what-11 reply; its "id" is the item claimed and its "intro" is the
	 * page base URL.
	 */
	private JSONObject js;
	/**
	 * Refreshed from preferences on each claim tap; "-1" is the default when no login has been
	 * stored.
	 */
	private String user_id = null;
	/**
	 * Replies arrive here on the main thread: 11 is detail, 17 is login, 13 is claim; other codes
	 * do nothing.
	 */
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
				try {
					// A missing time field gives "" and non-numeric text throws
					// NumberFormatException; the catch leaves the validity text unset but lets the
					// image load below still run.
					String time = getTime(js.optString("start_time"),
							js.optString("end_time"));
					usertime.setText("有效期：" + time);
				} catch (ParseException | NumberFormatException e1) {
					e1.printStackTrace();
				}
				// The "img" name is appended to a fixed festival upload path.
				mImageLoader.displayImage(
						"http://www.mallserver.example/upload/free_festival/large/"
								+ js.optString("img"), couponImg, options);
				break;

			case 17:
				final JSONObject personInfo = (JSONObject) msg.obj;
				String erroe = personInfo.optString("error");
				// Success is only an "error" of exactly "0"; a missing key gives "" and counts as
				// failure.
				if (erroe.equals("0")) {
					Toast.makeText(FestivalDetails.this, "登录成功...",
							Toast.LENGTH_LONG).show();
					// Closing the popup also runs its dismiss listener, which restores opacity as
					// well.
					loginPopuWindow.dismiss();
					LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
					SharedPreferences mySharedPreferences = getSharedPreferences(
							"user_id", MODE_PRIVATE);
					// 实例化SharedPreferences.Editor对象
					SharedPreferences.Editor editor = mySharedPreferences
							.edit();
					// 用putString的方法保存数据

					try {
						// Saving the id makes later claim taps skip login; a missing "user_id" is
						// printed and nothing is saved, but commit still runs.
						editor.putString("id",
								personInfo.getString("user_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// 提交当前数据
					editor.commit();
					try {
						// js is set here because the popup is only reachable through the claim
						// button after js arrived.
						new PostForFreeShopGet(FestivalDetails.this,
								personInfo.getString("user_id"),
								js.optString("id"), mhandler, "free", "festivalGet");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(FestivalDetails.this, "登录失败...",
							Toast.LENGTH_LONG).show();
				}

				break;
			case 13:
				JSONObject result = (JSONObject) msg.obj;
				// A claim "error" of "0" shows success; anything else shows failure.
				if (result.optString("error").equals("0")) {
					Toast.makeText(FestivalDetails.this, "领取成功...",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(FestivalDetails.this, "领取失败...",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.festivaldetails);
		Intent intent = getIntent();
		// The "festivalid" extra becomes the item id in the detail request sent below.
		String couponid = intent.getStringExtra("festivalid");
		inite();
		System.out.println("我想看看这个是啥" + couponid);
		coupon_circlename = (TextView) findViewById(R.id.coupon_circlename_festival);
		coupon_shopname = (TextView) findViewById(R.id.coupon_shopname_festival);
		// Shown until the detail reply replaces it with the unbracketed circle name.
		coupon_circlename.setText("["
				+ intent.getStringExtra("circlename") + "]");
		coupon_shopname.setText(intent.getStringExtra("shopname"));
		find = (ScrollView) findViewById(R.id.find_festival);
		// The ScrollView must sit directly inside the custom container; otherwise the cast throws
		// ClassCastException.
		scrollView = (ScrollViewContainerCoupondetails) find.getParent();
		scrollView.setListener(this);
		webView = (WebView) findViewById(R.id.webVieww_festival);
		couponImg = (ImageView) findViewById(R.id.couponpit_festival);
		huilaile = (ImageView) findViewById(R.id.huilaile_festival);
		coupontitle = (TextView) findViewById(R.id.coupontitle_festival);
		usertime = (TextView) findViewById(R.id.usertime_festival);
		rightnowdraw = (Button) findViewById(R.id.rightnowdraw_festival);
		huilaile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// Passes an empty user id, because viewing details needs no login.
		new PostForcouponOne(FestivalDetails.this, "", couponid, mhandler,
				"free", "festivalInfo");
		rightnowdraw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps until the detail reply has set js.
				if (js == null) {
					return;
				}
				SharedPreferences preferences = getSharedPreferences("user_id",
						MODE_PRIVATE);
				user_id = preferences.getString("id", "-1");
				// A stored "-1" (or no entry) means not logged in, so the popup opens and the
				// claim waits for the what-17 reply.
				if (user_id.equals("-1")) {
					showLoginWindow(v);
				} else {
					// A known user claims at once; the result returns as what 13.
					new PostForFreeShopGet(FestivalDetails.this, user_id,
							js.optString("id"), mhandler, "free", "festivalGet");

				}

			}
		});

	}

	private void inite() {
		// The loader and options come from the shared application object, which must be a
		// ShoppingMallActivities.
		ShoppingMallActivities applic = (ShoppingMallActivities) getApplicationContext();
		mImageLoader = applic.mImageLoader;
		options = applic.options;
	}
	private String getTime(String startSeconds, String endSeconds) throws ParseException{
	 	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Seconds as decimal text; times 1000 gives milliseconds, e.g. 90 becomes 90000.
		Long beginTime = new Long(startSeconds);
	 	Long endTime = new Long(endSeconds);
		String start = sDateFormat.format(new java.util.Date(beginTime * 1000));
		String end = sDateFormat.format(new java.util.Date(endTime * 1000));
		return start + "————" + end;
	}
	@Override
	public void addMore() {
		// Pull-ups before the detail reply are ignored, since there is no URL yet.
		if (js == null) {
			return;
		}
		// Returning false keeps navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return false;
			}
		});

		// "id" is appended straight onto the "intro" value to form the URL; each pull-up reloads
		// it.
		webView.loadUrl(js.optString("intro") + js.optString("id"));
		// 设置Web视图
		webView.getSettings().setLoadWithOverviewMode(true);
		// The page lays out at its own width and is zoomed out to fit.
		webView.getSettings().setUseWideViewPort(true);

	}

	/* 登录窗口 */
	private void showLoginWindow(View v) {
		// Built once per activity; the width divides before multiplying, so a width of 1000 gives
		// 333*2 = 666 and a height of 1920 gives 960.
		if (loginPopuWindow == null) {
			WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.loginpopuwindow, null);
			Button bt = (Button) view.findViewById(R.id.login);
			bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EditText edtext1 = (EditText) view
							.findViewById(R.id.editText1);
					EditText edtext2 = (EditText) view
							.findViewById(R.id.editText2);
					String name = edtext1.getText().toString().trim();
					String password = edtext2.getText().toString().trim();
					// The login reply goes to mhandler as what 17, which saves the id and then
					// claims.
					new LogUser(FestivalDetails.this, name, password, mhandler);
				}
			});
			// 设置PopupWindow的大小
			loginPopuWindow = new PopupWindow(view, manager
					.getDefaultDisplay().getWidth() / 3 * 2, manager
					.getDefaultDisplay().getHeight() / 2);

		}

		// Dims the activity to 40% while the popup is open; the dismiss listener sets it back to
		// full.
		LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp); // 设置进入PopupWindow时的背景色。

		loginPopuWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 降为原来的颜色，即设置退出时的背景色。
				LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// Focusable plus the background drawable lets back presses and outside touches dismiss the
		// popup and fire the listener.
		loginPopuWindow.setFocusable(true);
		loginPopuWindow.setOutsideTouchable(true);// 设置非PopupWindow区域可触摸。
		// 点back键和其他地方使其 消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		loginPopuWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shown over the claim button's window, centered horizontally.
		loginPopuWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
