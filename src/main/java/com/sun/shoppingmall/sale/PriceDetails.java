/*
 * Shows one sale item using only the data passed in the Intent extras. The image is loaded through
 * the application's shared image loader and display options, so the application context must be
 * ShoppingMallActivities.
 */
package com.sun.shoppingmall.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallActivities;

/**
 * 特价详情：显示列表页通过 Intent 传来的商品（图片、标题、现价、市场价、商圈和商家），返回键关闭本页
 */
public class PriceDetails extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pricedetails);
		// A missing extra comes back null, and in the concatenated lines below it prints as the
		// text null; for example, a missing price shows ￥null.
		Intent intent = getIntent();
		// This cast throws ClassCastException if the application class is anything else;
		// mImageLoader and options are read from that one shared instance.
		ShoppingMallActivities applic = (ShoppingMallActivities) getApplicationContext();
		// 图片只传来文件名，前面拼上和列表相同的地址
		applic.mImageLoader.displayImage("http://www.mall-images.example/upload/goods/large/" + intent.getStringExtra("img"),
				(ImageView) findViewById(R.id.price_image), applic.options);
		((TextView) findViewById(R.id.mustfindu_price)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.currentPrice_price)).setText("￥" + intent.getStringExtra("price"));
		((TextView) findViewById(R.id.market_price_price)).setText("市场价:￥" + intent.getStringExtra("market_price"));
		((TextView) findViewById(R.id.shop_circle_price)).setText("[" + intent.getStringExtra("circle") + "]"
				+ intent.getStringExtra("shop"));
		// The return button only finishes this page; nothing is sent back to the caller.
		findViewById(R.id.price_return).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
