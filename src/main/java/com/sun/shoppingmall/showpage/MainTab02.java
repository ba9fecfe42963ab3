/*
 * Fragment that lists a product's attributes, each row pairing an attribute name with its values.
 * The host TestActivity1 receives a GetTwo callback, and calling it with a shop id and a goods id
 * sends two posts that reply to mhandler. Message 11 fills js1, the attribute definitions, and
 * message 12 fills js2, the goods' attribute values; each reply refreshes the adapter. Rows are
 * counted from js1 alone but get text only once js2 has also arrived.
 */
package com.sun.shoppingmall.showpage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.shoppingmall.R;
import com.sun.shoppingmall.tools.PostForGoodsId;
import com.sun.shoppingmall.tools.PostForcategory3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商品详情的做成
 */
@SuppressLint("NewApi")
public class MainTab02 extends Fragment {
	private ListView listView;
	private ImageAdapter adapter;
	private List<String> listNams = new ArrayList<String>();
	private JSONObject js1;
	private JSONObject js2;
	private String index;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_tab_02, container, false);
		listView=(ListView) view.findViewById(R.id.goods_attrs);
		adapter=new ImageAdapter();
		listView.setAdapter(adapter);
		((TestActivity1) getActivity()).setReclallTwo(new GetTwo());
		return view;
	}

	public class GetTwo implements TestActivity1.recallTwo {
		@Override
		public void getTwo(String shops_id, String goods_id) {
				PostForcategory3 post=new PostForcategory3(getActivity(),
						"attrs","attrs_all_list", shops_id, mhandler);
				post.sendPost();
				PostForGoodsId pos=new PostForGoodsId(getActivity(),
						"attrs","goods_attrs", goods_id, mhandler);
				pos.sendPost();

		}
	}
	
	//父类商品属性
	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message codes decide which field is filled; after either reply the list is
			// redrawn from whatever has arrived so far.
			switch (msg.what) {
			case 11:
				js1 = (JSONObject) msg.obj;
				adapter.notifyDataSetChanged();
				break;
			case 12:
				js2 = (JSONObject) msg.obj;
				adapter.notifyDataSetChanged();
				
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// With no js1 yet the list is empty.
			if(js1==null){
				return 0;
			}else{
			// js1 is read as numbered rows "0", "1", … plus two other keys, so a js1 with five
			// keys gives three rows, keyed "0" to "2"; js2 is read the same way below.
			return js1.length()-2;
			}
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater flater = (LayoutInflater) getActivity()
					.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			View myView = flater.inflate(R.layout.mainitem_attrs, null);
			// A row is inflated fresh on each call, and its text is filled only when both replies
			// are present.
			if (js1!=null && js2!=null) {
				// 通过js的id取出js的属性（通过位置position）
				JSONObject jsFthItem = js1.optJSONObject(position+"");
				TextView attrName = (TextView) myView.findViewById(R.id.attrs_sb1);
				TextView attrValues = (TextView) myView.findViewById(R.id.attrs_sb2);
				attrName.setText(jsFthItem.optString("attr_name"));
				// The row's "sort" value is matched against each value's "attr_id", trimmed on
				// both sides, to collect the values that belong to this attribute.
				index=jsFthItem.optString("sort");
				for (int j = 0; j <(js2.length()-2); j++) {
					JSONObject jsSonItem = js2.optJSONObject(j+"");	
					if(index.trim().equals(jsSonItem.optString("attr_id").trim())){
						listNams.add(jsSonItem.optString("value"));
					} 
				}
				// List.toString gives "[red, blue]", and cutting the first and last characters
				// leaves "red, blue"; with no matches "[]" becomes an empty string.
				attrValues.setText(listNams.toString().subSequence(1, (listNams.toString().length()-1 )));
				// listNams is a field shared by all rows, so it is emptied here or the next row
				// would also show this row's values.
				listNams.clear();
			}
			return myView;
		}
	}	
}
