package com.sun.shoppingmall.showpage;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.sun.shoppingmall.R;

// 商品页：显示商品名称和价格
public class TestActivity1 extends FragmentActivity {

	public interface recallTwo {
		void getTwo(String shops_id, String goods_id);
	}

	private recallTwo recall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_pager_demo);
		((TextView) findViewById(R.id.title_producttttt)).setText(getIntent().getStringExtra("productName"));
		((TextView) findViewById(R.id.price_product)).setText(getIntent().getStringExtra("productPrice"));
	}

	public void setReclallTwo(recallTwo recall) {
		this.recall = recall;
	}
}
