/*
 * Shows the payment and shop details of one order, whose id comes in the "order_Id" extra set by
 * the checkout button in OrderListActivity. intViews starts a PostForOrderInfo request for that id
 * and then looks up the text views. The reply comes back to mhandler as message 11, whose JSON
 * fields are written into those views with fixed labels. The view fields must already be looked up
 * when message 11 is handled.
 */
package com.sun.shoppingmall.showpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.shoppingmall.R;
import com.sun.shoppingmall.tools.PostForOrderInfo;

import org.json.JSONObject;

/**
 * The return button id forReturnn is distinct from forReturn in OrderListActivity, and onClick
 * matches on it.
 */
public class OrderListInfo extends Activity implements View.OnClickListener {

	private ImageView forReturn;
	private TextView order_state;
	private TextView order_pay_time;
	private TextView order_total_price;
	private TextView order_shop_name;
	private TextView order_shop_address;
	private TextView order_shop_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlistinfo);
		intViews();
	}

	private void intViews() {
		// 返回按钮
		forReturn = (ImageView) findViewById(R.id.forReturnn);
		forReturn.setOnClickListener(this);
		// 获取ID
		String order_id = getIntent().getStringExtra("order_Id");
		System.out.println("我想看看这个Id是多少嘞？？？？" + order_id);
		// 请求网络
		PostForOrderInfo postInfo = new PostForOrderInfo(this, order_id, mhandler);
		postInfo.getWhat();
		// 数据初始化
		order_state = (TextView) findViewById(R.id.order_pay_state);
		order_pay_time = (TextView) findViewById(R.id.order_pay_time);
		order_total_price = (TextView) findViewById(R.id.order_total_price);
		order_shop_name = (TextView) findViewById(R.id.order_shop_name);
		order_shop_address = (TextView) findViewById(R.id.order_shop_address);
		order_shop_phone = (TextView) findViewById(R.id.order_shop_phone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forReturnn:
			finish();
			break;

		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				JSONObject js = (JSONObject) msg.obj;
				// 初始化数据
				if (js.optString("pay_state").equals("2")) {
					order_state.setText("支付状态:未支付");
				} else {
					order_state.setText("支付状态:已付款");
				}
				// Missing keys show the label followed by an empty value, because optString
				// returns an empty string.
				order_pay_time.setText("支付时间" + js.optString("pay_time"));
				order_total_price.setText("总金额:" + js.optString("total_price"));
				order_shop_name.setText("店铺名称:" + js.optString("shop_name"));
				order_shop_phone.setText("电话 :" + js.optString("phone"));
				order_shop_address.setText("地址:" + js.optString("address"));
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		};
	};
}
