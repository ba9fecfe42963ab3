/*
 * Lets the user pick a city and returns it to the caller as the "city" extra with RESULT_OK.
 */
package com.sun.shoppingmall.showpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sun.shoppingmall.R;

// 选择城市：列表来自资源里的城市数组，选中的城市放在 extra "city" 里返回
public class ChangeCities extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changecities);
		// No adapter is set in this code, and the click handler assumes every item is a String; an
		// item of any other type would throw ClassCastException.
		ListView list = (ListView) findViewById(R.id.list_view);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// If the user backs out without tapping a row, the result stays at its default,
				// RESULT_CANCELED with no data, so callers must check for that.
				setResult(RESULT_OK, new Intent().putExtra("city", (String) parent.getItemAtPosition(position)));
				finish();
			}
		});
	}
}
