/*
 * Shows one voucher's details and lets the user claim it. onCreate reads the voucher id and names
 * from the launching Intent, binds the views, and starts a PostForcouponOne request with mhandler.
 * The handler's cases fill the shared js field and the title, subtitle, validity and image, report
 * claim results, and complete a login. The claim button does nothing until js is set; with no
 * stored user id it opens a login popup, and a successful login saves the id and then claims
 * through PostForCouponGet. Pulling up the container calls addMore, which loads the voucher's
 * intro page into the WebView.
 */
package com.sun.shoppingmall.coupon;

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
import android.widget.LinearLayout.LayoutParams;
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

public class VoucherDetails extends Activity implements OnPullUpAddmore{
	private TextView coupontitle,subhead,usertime;
	private Button rightnowdraw;
	/**
	 * Voucher data stays null until handler case 11 stores it; the claim button and addMore return
	 * early while it is null, so the login popup and case 17 only run once it is set.
	 */
	private JSONObject js;
	private ImageView huilaile;
	private ImageView couponImg;
	private WebView webView;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private PopupWindow loginPopuWindow;
	/**
	 * Re-read from preferences on every claim click, where "-1" (the default when no id is saved)
	 * means nobody is logged in.
	 */
	private String user_id = null;
	private ScrollView find;
	private ScrollViewContainerCoupondetails scrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucherdetails);
		Intent intent =getIntent();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		String voucherid=intent.getStringExtra("voucherid");
		// Must run before case 11 calls mImageLoader.displayImage; it does, because the request is
		// started later in onCreate.
		inite();
		System.out.println("我想看看这个是啥"+voucherid);
		TextView coupon_circlename =(TextView)findViewById(R.id.coupon_circlename_voucher);
		TextView coupon_shopname =(TextView)findViewById(R.id.coupon_shopname_voucher);
		coupon_circlename.setText("["+intent.getStringExtra("circlename")+"]");
		coupon_shopname.setText(intent.getStringExtra("shopname"));
		find = (ScrollView) findViewById(R.id.find_voucher);
		// The cast assumes the layout places the ScrollView directly inside the custom container,
		// which then reports pull-ups to addMore.
		scrollView = (ScrollViewContainerCoupondetails) find.getParent();
		scrollView.setListener(this);
		webView = (WebView)findViewById(R.id.webVieww_voucher);
		couponImg = (ImageView)findViewById(R.id.couponpit_voucher);
		LayoutParams imageParams = (LayoutParams)couponImg.getLayoutParams();
		// Integer division comes first: a display height of 1920 gives 1920/5=384, then 384*3=1152
		// pixels.
		imageParams.height =windowManager.getDefaultDisplay().getHeight()/5*3;
		huilaile =(ImageView)findViewById(R.id.huilaile_voucher);
		coupontitle = (TextView)findViewById(R.id.coupontitle_voucher);
		subhead = (TextView)findViewById(R.id.subhead_voucher);
		usertime = (TextView)findViewById(R.id.usertime_voucher);
		rightnowdraw =(Button)findViewById(R.id.rightnowdraw_voucher);
		huilaile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Started only after every view is bound, because the handler writes to those views.
		new PostForcouponOne(VoucherDetails.this, "", voucherid, mhandler,"voucher","voucher_one");
		rightnowdraw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(js == null){
					return;
				}
				SharedPreferences preferences=getSharedPreferences("user_id",Context.MODE_PRIVATE);
				user_id = preferences.getString("id","-1");
				if(user_id.equals("-1")){
					showLoginWindow(v);
				}else{
					// Claims using the voucher's own "id" field, not the intent's voucherid.
					new PostForCouponGet(VoucherDetails.this, user_id, js.optString("id"), mhandler);
				}
			}
		});
	}
	/**
	 * Takes the shared image loader and display options from the application object, which must be
	 * a ShoppingMallActivities.
	 */
	private void inite() {
		ShoppingMallActivities applic= (ShoppingMallActivities)getApplicationContext();
		mImageLoader =applic.mImageLoader;
		options = applic.options;
	}

	@Override
	public void addMore() {
		if(js == null){
			return;
		}
		// Returning false lets the WebView follow links itself instead of passing them to another
		// app.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});
		 // The "intro" field is used directly as the page URL.
		 webView.loadUrl(js.optString("intro"));// 加载需要显示的网页 
		// Overview mode plus a wide viewport fit the page to the screen width.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
	}
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 11:
				js = (JSONObject) msg.obj;//优惠券
				System.out.println("我看看请求到数据了没"+String.valueOf(js));
				coupontitle.setText(js.optString("title"));
				subhead.setText(js.optString("subhead"));
				try {
					// optString returns "" for a missing field, and new Long("") throws
					// NumberFormatException; that is caught here, so the validity text stays
					// unchanged.
					String time = getTime(js.optString("start_time"),js.optString("end_time"));
					usertime.setText("有效期："+time);
				} catch (ParseException | NumberFormatException e) {
					e.printStackTrace();
				}
				mImageLoader.displayImage( "http://www.mall.example/upload/voucher/large/"+js.optString("img"),couponImg, options);//显示图片
				break;
			case 13:
				JSONObject	claimResult = (JSONObject) msg.obj;//领取
				// An "error" value of "0" counts as success; any other value, including a missing
				// field, counts as failure.
				if(claimResult.optString("error").equals("0")){
					Toast.makeText(VoucherDetails.this, "领取成功...",Toast.LENGTH_LONG ).show();
				}else{
					Toast.makeText(VoucherDetails.this, "领取失败...",Toast.LENGTH_LONG ).show();
				}
				break;
				
			case 17://登录账户
				JSONObject personInfo = (JSONObject) msg.obj;
				if(personInfo.optString("error").equals("0")){//登陆成功
					Toast.makeText(VoucherDetails.this, "登录成功...",Toast.LENGTH_LONG ).show();
					// Dismissing also fires the popup's OnDismissListener, which restores the same
					// alpha.
					loginPopuWindow.dismiss();
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
					SharedPreferences mySharedPreferences=getSharedPreferences("user_id",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=mySharedPreferences.edit();
					try {
						editor.putString("id",personInfo.getString("user_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// commit writes synchronously, so the next claim click reads the new id; if
					// getString failed, nothing new is stored.
					editor.commit();
					try {
						 // Claims at once after login, so the user does not have to press the
						 // button again.
						 new PostForCouponGet(VoucherDetails.this, personInfo.getString("user_id"),js.optString("id"), mhandler);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(VoucherDetails.this, "登录失败...",Toast.LENGTH_LONG ).show();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 转时间戳
	 * @param start
	 * @param end
	 * @throws ParseException 
	 */
	private String getTime(String start, String end) throws ParseException {
		// Both values are epoch seconds; multiplying by the long literal 1000l keeps the
		// arithmetic in long, so 2000000000 becomes 2000000000000 milliseconds without int
		// overflow, formatted in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long starttime = new Long(start);
		Long endtime = new Long(end);
		String startti = format.format(starttime*1000l);
		String endti = format.format(endtime*1000l);
		return startti+"————"+endti;
	}
	private void showLoginWindow(View parent) {
		
		// The popup is built once and reused on later calls.
		if (loginPopuWindow == null) {
			WindowManager manager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View loginView = inflater.inflate(R.layout.loginpopuwindow, null);
			Button bt = (Button)loginView.findViewById(R.id.login);
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 等PopupWindow出现再获取EditText值
					EditText edit1 = (EditText)loginView.findViewById(R.id.editText1);
					EditText edit2 = (EditText) loginView.findViewById(R.id.editText2);
					String name = edit1.getText().toString().trim();
					String password = edit2.getText().toString().trim();
					new LogUser(VoucherDetails.this, name, password, mhandler);
				}
			});
			// Sized to two thirds of the display width and half its height.
			loginPopuWindow = new PopupWindow(loginView, manager.getDefaultDisplay().getWidth()/3*2, manager.getDefaultDisplay().getHeight()/2);
		} 
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity while the popup is showing; onDismiss resets alpha to 1.
		lp.alpha = 0.4f;
		
		getWindow().setAttributes(lp);
		// Set on every call, replacing the earlier listener.
		loginPopuWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// Focusable so the EditText fields can take keyboard input.
		loginPopuWindow.setFocusable(true);

		loginPopuWindow.setOutsideTouchable(true);

		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		loginPopuWindow.setBackgroundDrawable(new BitmapDrawable());

		// Centered horizontally in the window that holds the clicked view.
		loginPopuWindow.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
