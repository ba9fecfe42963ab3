/*
 * Fills a two-level area picker inside a popup. The constructor wires both lists' click handlers,
 * then requests area/county_list for the city; that reply fills the left list with "全城" as row 0.
 * Tapping a county requests area/circle_list, and that reply fills the right list. Tapping a
 * circle dismisses the popup and sends message 13 with countyid, circleid and the circle name.
 * Tapping row 0 dismisses the popup and calls click() instead. Each reply replaces counties or
 * circles, keeping them in step with the rows shown.
 */
package com.sun.shoppingmall.tools;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.volley.Response;
import com.sun.shoppingmall.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 区域弹窗：左边列出城市的区县（第一行“全城”），右边列出所选区县的商圈；
// 选中商圈时给 Handler 发 13（countyid、circleid、circle），选“全城”时回调 click()
public class PostForCounty {
	public interface ClickPositonZero {
		void click();
	}

	private ClickPositonZero clickPositonZero;
	private Context mcontext;
	private ListView lvGroup;
	private ListView lvCircle;
	private PopupWindow popupWindow;
	private Handler mhandler;
	/**
	 * Index 0 here is row 1 of the left list, because the "全城" row sits in front.
	 */
	private JSONArray counties = new JSONArray();
	private JSONArray circles = new JSONArray();
	/**
	 * Set when a county row is tapped, before its circles are requested, and sent along with the
	 * chosen circle.
	 */
	private String countyid;

	public PostForCounty(ClickPositonZero clickPositonZero, Context context,
			String city, ListView lvGroup, ListView lvCircle,
			PopupWindow popupWindow, Handler mhandler) {
		this.clickPositonZero = clickPositonZero;
		this.mcontext = context;
		this.lvGroup = lvGroup;
		this.lvCircle = lvCircle;
		this.popupWindow = popupWindow;
		this.mhandler = mhandler;
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					PostForCounty.this.popupWindow.dismiss();
					PostForCounty.this.clickPositonZero.click();
				} else {
					// Row 0 is "全城", so row n maps to counties[n-1]; for example, tapping row 2
					// picks counties[1].
					countyid = counties.optJSONObject(position - 1).optString("id");
					request("circle_list", "county", countyid);
				}
			}
		});
		lvCircle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The circle list has no extra leading row, so the row index is used directly.
				JSONObject circle = circles.optJSONObject(position);
				JSONObject js = new JSONObject();
				try {
					js.put("countyid", countyid);
					js.put("circleid", circle.optString("id"));
					js.put("circle", circle.optString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The popup is closed before the message goes out, so the handler runs with the
				// picker already gone.
				PostForCounty.this.popupWindow.dismiss();
				PostForCounty.this.mhandler.sendMessage(PostForCounty.this.mhandler.obtainMessage(13, js));
			}
		});
		// Requested last, after both listeners are set, so the lists can respond as soon as rows
		// appear.
		request("county_list", "city", city);
	}

	/**
	 * One method serves both levels: action decides which array and list the reply replaces, and
	 * the single key/value pair, such as ("city", city), is the only parameter.
	 */
	private void request(final String action, String key, String value) {
		JSONObject param = new JSONObject();
		try {
			param.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PostToServer.post(mcontext, "area", action, param, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONArray array;
				try {
					array = new JSONObject(response).optJSONArray("result");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				// A reply without result is treated as empty, so the list is rebuilt instead of
				// left stale; the county list then holds only "全城".
				if (array == null) {
					array = new JSONArray();
				}
				List<String> names = new ArrayList<String>();
				if (action.equals("county_list")) {
					// The array is replaced before the adapter is set, so clicks index into the
					// same data the rows show.
					counties = array;
					names.add("全城");
				} else {
					circles = array;
				}
				for (int i = 0; i < array.length(); i++) {
					names.add(array.optJSONObject(i).optString("name"));
				}
				if (action.equals("county_list")) {
					lvGroup.setAdapter(new ArrayAdapter<String>(mcontext, R.layout.groupitem, R.id.groupItem, names));
				} else {
					lvCircle.setAdapter(new ArrayAdapter<String>(mcontext, R.layout.groupitem1, R.id.childItem, names));
				}
			}
		});
	}
}
