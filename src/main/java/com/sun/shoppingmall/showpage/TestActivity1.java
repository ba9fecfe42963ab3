/*
 * Product page built from the Intent extras productName, productPrice, goodsId and shop_id. It
 * posts product/product_img and makes one ImageView per picture in the pager, and tapping one
 * opens ShowBigPicture at that index. The MainTab02 fragment, added on first creation, calls
 * setReclallTwo, which passes it the shop and goods ids right away. Add-to-cart uses the saved
 * user id; if none is saved, it first starts a login screen for a result and adds the item once
 * that screen returns an id.
 */
package com.sun.shoppingmall.showpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallActivities;
import com.sun.shoppingmall.tools.AppConstants;
import com.sun.shoppingmall.tools.MyAdapter;
import com.sun.shoppingmall.tools.PostToServer;
import com.sun.shoppingmall.tools.SerializableUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 商品页：商品图片（点开看大图）、名称、价格、属性（MainTab02），加入购物车
public class TestActivity1 extends FragmentActivity {

	/**
	 * Implemented by the attributes fragment to receive the shop id and goods id.
	 */
	public interface recallTwo {
		void getTwo(String shops_id, String goods_id);
	}

	private recallTwo recall;
	private ViewPager viewGoodPager;
	/**
	 * Picture URLs in page order, passed whole to the big-picture viewer as a Serializable list.
	 */
	private ArrayList<SerializableUrl> pictures = new ArrayList<SerializableUrl>();
	/**
	 * The pages given to MyAdapter, in the same order as pictures, so a page's index matches its
	 * URL.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_demo);
		((TextView) findViewById(R.id.title_producttttt)).setText(getIntent().getStringExtra("productName"));
		((TextView) findViewById(R.id.price_product)).setText(getIntent().getStringExtra("productPrice"));
		viewGoodPager = (ViewPager) findViewById(R.id.viewGoodPager);
		findViewById(R.id.addShoppingCart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = getSharedPreferences("user_id", Activity.MODE_PRIVATE).getString("id", "-1");
				if (id.equals("-1")) {
					// 未登录：先登录，登录页把用户id放在 "id" 里交回
					startActivityForResult(new Intent(TestActivity1.this, FragmentShopingCartLogin.class), 1);
				} else {
					addToCart(id);
				}
			}
		});
		// On recreation the fragment manager restores MainTab02 itself, so adding it again would
		// put a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.product_nature, new MainTab02()).commit();
		}
		postForPictures();
	}

	// MainTab02 在 onCreateView 里登记回调，登记后就请求本商品的属性
	public void setReclallTwo(recallTwo recall) {
		this.recall = recall;
		// Both ids come straight from the extras, so a missing extra reaches the fragment as null.
		recall.getTwo(getIntent().getStringExtra("shop_id"), getIntent().getStringExtra("goodsId"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the login started above; a cancelled login returns no id, and
		// nothing is added.
		if (requestCode == 1 && data != null && data.getStringExtra("id") != null) {
			addToCart(data.getStringExtra("id"));
		}
	}

	/**
	 * Builds a JSONObject from alternating keys and values; for example, param("goods_id", "5")
	 * gives {"goods_id":"5"}. Arguments must come in pairs, because with an odd count the last
	 * value index runs past the end and the loop throws ArrayIndexOutOfBoundsException.
	 */
	private JSONObject param(String... keysAndValues) {
		JSONObject param = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				param.put(keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * Always adds one unit per tap ("num" is "1") for the goodsId from the extras.
	 */
	private void addToCart(String userId) {
		PostToServer.post(this, "cart", "cart_add",
				param("user_id", userId, "goods_id", getIntent().getStringExtra("goodsId"), "num", "1"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject js;
						try {
							js = new JSONObject(response);
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// Error "0" shows a fixed success text; any other value shows the server's
						// msg, which may be empty.
						Toast.makeText(TestActivity1.this, js.optString("error").equals("0") ? "已加入购物车"
								: js.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 商品的图片：每张一页，点一张打开大图浏览（ShowBigPicture），从这一张开始
	private void postForPictures() {
		PostToServer.post(this, "product", "product_img",
				param("goods_id", getIntent().getStringExtra("goodsId")),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONArray array;
						try {
							array = new JSONObject(response).optJSONArray("result");
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
						// A reply without a result array leaves the pager with no adapter, so no
						// pictures appear.
						if (array == null) {
							return;
						}
						ShoppingMallActivities applic = (ShoppingMallActivities) getApplicationContext();
						for (int i = 0; i < array.length(); i++) {
							// The loop counter is copied into a final local, so each listener
							// opens the viewer at its own picture.
							final int index = i;
							String url = AppConstants.SERVER + "upload/goods/large/"
									+ array.optJSONObject(i).optString("img");
							pictures.add(new SerializableUrl(url));
							ImageView im = new ImageView(TestActivity1.this);
							applic.mImageLoader.displayImage(url, im, applic.options);
							im.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(TestActivity1.this, ShowBigPicture.class);
									// "sun" carries the whole URL list and "xue" the index of the
									// tapped picture, where the viewer starts.
									intent.putExtra("sun", pictures);
									intent.putExtra("xue", index);
									startActivity(intent);
								}
							});
							imageViews.add(im);
						}
						// The adapter is set once, after the loop, so all pages appear together.
						viewGoodPager.setAdapter(new MyAdapter(TestActivity1.this, imageViews));
					}
				});
	}
}
