/*
 * Shows the confirmation for a newly created order, taking the order id from the JSON string in
 * the "order_info" extra and the total from the "totalmoney" extra. Tapping the details text opens
 * the order list, and the return image closes the screen.
 */
package com.sun.shoppingmall.showpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.shoppingmall.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrder extends Activity {
	private TextView order_details;
	private TextView order_num;
	private TextView total_money;
	private ImageView imageReturn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.order_confirm);
		order_details = (TextView) findViewById(R.id.ofcourseucan);
		order_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		Intent intent = new Intent(CreateOrder.this, OrderListActivity.class);
		startActivity(intent);
			}
		});
		imageReturn = (ImageView) findViewById(R.id.imageReturn);
		imageReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		String order_info = intent.getStringExtra("order_info");
		String totalmoney = intent.getStringExtra("totalmoney");
		JSONObject js = null;
		try {
			// If order_info is not valid JSON, the exception is only printed, so neither the order
			// number nor the total gets filled in.
			js = new JSONObject(order_info);
			order_num = (TextView) findViewById(R.id.order_numm);
			total_money = (TextView) findViewById(R.id.totalmoneyy);
			// optString yields an empty string when "order_id" is absent, so the view is left
			// blank instead of failing.
			order_num.setText(js.optString("order_id"));
			total_money.setText(totalmoney);
			total_money.setTextColor(getResources().getColor(R.color.bg_Black));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
