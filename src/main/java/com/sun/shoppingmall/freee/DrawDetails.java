/*
 * Shows one free draw item and lets the user claim it, opening a login popup first when no user id
 * is stored. onCreate wires the views and sends a detail request. Every reply comes back through
 * mhandler: what 11 fills the views and keeps the JSON in js, what 17 handles a login reply and
 * then claims, and what 13 reports the claim result. js gates the claim button, the post-login
 * claim and addMore, which loads the intro page into the WebView when the scroll container asks
 * for more. The login popup is built once and reused.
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

public class DrawDetails extends Activity implements OnPullUpAddmore{
	private ScrollViewContainerCoupondetails scrollView;
	private ScrollView  find;
	private WebView webView;
	private ImageView couponImg;
	private ImageView huilaile;
	private Button  rightnowdraw;
	private PopupWindow loginPopuWindow;
	private TextView coupontitle;
	private TextView coupon_circlename;
	private TextView coupon_shopname;
	private TextView usertime;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * Detail JSON from the what-11 reply. It stays null until then; the claim button and addMore
	 * return early while it is null.
	 */
	private JSONObject js;
	/**
	 * Read from the "user_id" preferences file on each claim tap; the default "-1" means no login
	 * has been stored.
	 */
	private String user_id=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawdetails);
		Intent intent = getIntent();
		// The extra under "drawid" is sent as the item id in the detail request below; a missing
		// extra gives null.
		String couponid=intent.getStringExtra("drawid");
		 inite();
		System.out.println("我想看看这个是啥"+couponid);
		coupon_circlename=(TextView) findViewById(R.id.coupon_circlename_draw);
		coupon_shopname=(TextView) findViewById(R.id.coupon_shopname_draw);
		// Intent values show at once, with the circle name in brackets, until the what-11 reply
		// overwrites both (the circle name then without brackets).
		coupon_circlename.setText("["+intent.getStringExtra("circlename")+"]");
		coupon_shopname.setText(intent.getStringExtra("shopname"));
		find=(ScrollView) findViewById(R.id.find_draw);
		// The cast requires the ScrollView's direct parent in the layout to be the custom
		// container. Registering this activity as its listener is what lets the container call
		// addMore.
		scrollView=(ScrollViewContainerCoupondetails) find.getParent();
		scrollView.setListener(this);
    	webView=(WebView) findViewById(R.id.webVieww_draw);
    	couponImg=(ImageView) findViewById(R.id.couponpit_draw);
    	huilaile=(ImageView) findViewById(R.id.huilaile_draw);
    	coupontitle=(TextView) findViewById(R.id.coupontitle_draw);
    	usertime=(TextView)findViewById(R.id.usertime_draw);
    	rightnowdraw=(Button)findViewById(R.id.rightnowdraw_draw);
    	huilaile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 finish();
				
			}
		});
    	// Detail request with an empty user id and the "free"/"drawInfo" pair; it is handed
    	// mhandler so the reply can reach handleMessage.
    	new PostForcouponOne(DrawDetails.this, "", couponid, mhandler, "free", "drawInfo");
    	rightnowdraw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps before the detail arrives do nothing, since the claim needs js's "id".
				if (js == null) {
					return;
				}
				SharedPreferences preferences=getSharedPreferences("user_id", MODE_PRIVATE);
				user_id = preferences.getString("id", "-1");
				// With no stored id, the login popup opens instead; the claim is then sent from
				// the what-17 branch after a successful login.
				if (user_id.equals("-1")) {
					showLoginWindow(v);
				}else{	
					new PostForFreeShopGet(DrawDetails.this, user_id,js.optString("id"), mhandler,"free","drawGet");
					
				}
				
			}
		});
	}
	/**
	 * Handles replies on the main thread, so it may touch views. Codes 11, 17 and 13 select
	 * detail, login and claim replies; any other code is ignored.
	 */
	@SuppressLint("HandlerLeak") Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				js = (JSONObject)msg.obj;
				System.out.println("我看看请求到数据了没"+js);
				coupontitle.setText(js.optString("title"));
				coupon_circlename.setText(js.optString("circle_name"));
				coupon_shopname.setText(js.optString("shop_name"));
				try {
					// Times are strings of seconds. A missing field gives "" and non-numeric text
					// throws NumberFormatException; it is caught, so only the validity line stays
					// unset while the title, names and image still update.
					String time = getTime(js.optString("start_time"), js.optString("end_time"));
					usertime.setText("有效期："  + time);
				} catch (ParseException | NumberFormatException e1) {
					e1.printStackTrace();
				}
				// The "img" file name is appended to a fixed upload path and loaded with the
				// app-wide display options.
				mImageLoader.displayImage("http://www.mallserver.example/upload/free_draw/large/"+js.optString("img"),couponImg,options);
				break; 
				
			case 17:
				final JSONObject personInfo =(JSONObject) msg.obj;
				String erroe=personInfo.optString("error");
				// Only an "error" of "0" counts as success; a missing key gives "" and falls to
				// the failure toast.
				if (erroe.equals("0")) {
					Toast.makeText(DrawDetails.this, "登录成功...", Toast.LENGTH_LONG).show(); 
					// Dismissing also fires the popup's dismiss listener, which restores full
					// opacity as the next lines also do.
					loginPopuWindow.dismiss();
					LayoutParams lp=getWindow().getAttributes();
					lp.alpha=1f;
					getWindow().setAttributes(lp);
					SharedPreferences mySharedPreferences= getSharedPreferences("user_id",
							MODE_PRIVATE);
					//实例化SharedPreferences.Editor对象
					SharedPreferences.Editor editor = mySharedPreferences.edit(); 
					//用putString的方法保存数据 
					
					
						try {
							// Storing the id lets the next claim tap skip the popup. If "user_id"
							// is absent, the exception is printed and nothing is stored, though
							// commit still runs.
							editor.putString("id",personInfo.getString("user_id")); 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					 
					//提交当前数据 
					editor.commit(); 	
					try {
						// Claims right after login. js is non-null here because the popup only
						// opens after the claim button has seen js set.
						new PostForFreeShopGet(DrawDetails.this,personInfo.getString("user_id"),js.optString("id"), mhandler, "free", "drawGet");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}else{
					Toast.makeText(DrawDetails.this, "登录失败...", Toast.LENGTH_LONG).show(); 
				}
				
				
				break;
			case 13:
				JSONObject result=(JSONObject)msg.obj;
				// A claim "error" of "0" shows success; anything else, including a missing key,
				// shows failure.
				if (result.optString("error").equals("0")) {
					Toast.makeText(DrawDetails.this,"领取成功...", Toast.LENGTH_LONG).show();	
				}else{
					Toast.makeText(DrawDetails.this,"领取失败...", Toast.LENGTH_LONG).show();	
				}
				break;
			default:
				break;
			}
		}
		
		
	};
	private void inite(){
		// The cast requires the app's application object to be ShoppingMallActivities; the image
		// loader and options are shared from it rather than built per screen.
		ShoppingMallActivities applic=(ShoppingMallActivities)getApplicationContext();
		mImageLoader=applic.mImageLoader;
		options=applic.options;
	}
	
	private String getTime(String startSeconds, String endSeconds) throws ParseException{
		 	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// new Long parses decimal text, so "90" becomes 90 seconds, then 90000 ms below. The
			// Date is formatted in the device's default time zone.
			Long beginTime = new Long(startSeconds);
		 	Long endTime = new Long(endSeconds);
			String start = sDateFormat.format(new java.util.Date(beginTime * 1000));
			String end = sDateFormat.format(new java.util.Date(endTime * 1000));
			return start + "————" + end;
	}
	@Override
	public void addMore() {
		// A pull-up before the detail reply has no intro URL, so it is ignored.
		if (js == null) {
			return;
		}
		// Returning false keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient(){
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               
                return false;
            }
        }); 

		
       // The URL is the "intro" value with "id" appended directly; each pull-up reloads it.
       webView.loadUrl(js.optString("intro")+js.optString("id"));
	   //设置Web视图  
       webView.getSettings().setLoadWithOverviewMode(true);
       // A wide viewport with overview mode lays the page out at its own width, then zooms out to
       // fit the view.
       webView.getSettings().setUseWideViewPort(true);

		
	}
	/*登录窗口*/
	private void showLoginWindow(View v) {
		// The popup and its login button are built once and reused. Its size divides first, so a
		// 1080×1920 display gives 1080/3*2 = 720 by 960, and a width of 1000 gives 333*2 = 666.
		if (loginPopuWindow == null) {
			    WindowManager	manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			 
			    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			    final View view=inflater.inflate(R.layout.loginpopuwindow, null);
			    Button bt=(Button)view.findViewById(R.id.login);
			    bt.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						EditText edtext1=(EditText) view.findViewById(R.id.editText1);
						EditText edtext2=(EditText) view.findViewById(R.id.editText2);						
						String name=edtext1.getText().toString().trim();
						String password=edtext2.getText().toString().trim();					
						// The trimmed name and password go to LogUser with mhandler; the login
						// reply is handled under what 17.
						new LogUser(DrawDetails.this,name,password,mhandler);
					}
				});
				// 设置PopupWindow的大小
				loginPopuWindow= new PopupWindow(view, manager.getDefaultDisplay().getWidth()/3*2,manager.getDefaultDisplay().getHeight()/2);
			 
				
			}
			
			// Dims the activity to 40% opacity while the popup shows; the listener below restores
			// it on any dismissal.
			LayoutParams lp=getWindow().getAttributes();
			lp.alpha=0.4f;           	
			getWindow().setAttributes(lp);                //设置进入PopupWindow时的背景色。
            
			loginPopuWindow.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
				                   //降为原来的颜色，即设置退出时的背景色。
					LayoutParams lp=getWindow().getAttributes();
					lp.alpha=1f;
					getWindow().setAttributes(lp);	
				}
			});
			loginPopuWindow.setFocusable(true);
			// Focusable, together with the background drawable set next, lets back presses and
			// outside touches dismiss the popup and so fire the dismiss listener.
			loginPopuWindow.setOutsideTouchable(true);//设置非PopupWindow区域可触摸。
			// 点back键和其他地方使其 消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
			loginPopuWindow.setBackgroundDrawable(new BitmapDrawable());
			// v is the tapped claim button; it supplies the window the popup is shown in, centered
			// horizontally.
			loginPopuWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
