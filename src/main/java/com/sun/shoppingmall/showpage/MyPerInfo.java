/*
 * Activity that shows the user's basic profile as five label-value rows. intViews starts an
 * IpostForInfomation request with the Intent's user_id extra and mhandler. Message 11 carries a
 * JSONObject whose fields are appended to listPro, and then an Adapter is attached that pairs each
 * label in str with the value at the same index.
 */
package com.sun.shoppingmall.showpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.shoppingmall.R;
import com.sun.shoppingmall.tools.IpostForInfomation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//查看个人基本信息
public class MyPerInfo extends Activity implements View.OnClickListener{

	private ImageView returnbacks;
	private ListView listViews;
	private Intent intent;
	/**
	 * Row labels; their order must match the order in which handleMessage adds values to listPro,
	 * because rows pair the two by index.
	 */
	private String[] str={"用户名","邮箱","手机","性别","生日"};
	private List<String> listPro=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myperinfo);
		intViews();
	}
	private void intViews() {
		listViews=(ListView)findViewById(R.id.listInfo);
		intent=getIntent();
		returnbacks=(ImageView)findViewById(R.id.returnbacks);
		returnbacks.setOnClickListener(this);
		// The launching Intent must carry a user_id extra.
		new IpostForInfomation(this, intent.getStringExtra("user_id"), mhandler);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbacks:
			finish();
			break;

		default:
			break;
		}
	}
	//接收个人信息数据
	public Handler mhandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				JSONObject js=(JSONObject)msg.obj;
				listPro.add(js.optString("user_name"));//用户信息
				listPro.add(js.optString("email"));//邮箱
				listPro.add(js.optString("mobile"));//电话
				listPro.add(js.optString("sex"));//性别
				listPro.add(js.optString("birthday"));//生日
				// The adapter is set only after all five values are added, because getCount
				// returns str.length and getView reads listPro at every index. listPro is never
				// cleared, so a second message 11 appends values past index 4 that no row shows.
				listViews.setAdapter(new Adapter());
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	public class Adapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return str.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			if (convertView == null) {
				view = LayoutInflater.from(MyPerInfo.this).inflate(R.layout.personalgriditem,parent,false);
				holder = new ViewHolder();
				holder.personInfo=(TextView)view.findViewById(R.id.user_sex);
				holder.personInfo_details=(TextView)view.findViewById(R.id.user_sex_details);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.personInfo.setText(str[position]);
			holder.personInfo_details.setText(listPro.get(position));
			return view;
		}
		private class ViewHolder {
			public TextView personInfo,personInfo_details;
		}
	};
}
