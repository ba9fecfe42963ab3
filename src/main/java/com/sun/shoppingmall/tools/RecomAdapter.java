package com.sun.shoppingmall.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.entity.ProduceNearbyBean;

import java.util.List;

/**
 * 推荐商品的格子：图片、名称、价格、商圈和店名
 */
public class RecomAdapter extends BaseAdapter {
	private List<ProduceNearbyBean> listPro;
	private ImageLoader mimageLoader;
	private Context mcontext;
	private DisplayImageOptions options;

	public RecomAdapter(Context Mcontext, List<ProduceNearbyBean> ListPRO,
			ImageLoader Imageloader, DisplayImageOptions option) {
		this.listPro = ListPRO;
		this.mimageLoader = Imageloader;
		this.mcontext = Mcontext;
		this.options = option;
	}

	@Override
	public int getCount() {
		return listPro.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewholder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_grid_image, parent, false);
			viewholder = new ViewHolder();
			viewholder.image = (ImageView) view.findViewById(R.id.imagess);
			viewholder.title = (TextView) view.findViewById(R.id.titlee);
			viewholder.price = (TextView) view.findViewById(R.id.pricee);
			viewholder.circle_name = (TextView) view.findViewById(R.id.circle_namee);
			viewholder.shop_name = (TextView) view.findViewById(R.id.main_page_shopname);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		ProduceNearbyBean bean = listPro.get(position);
		viewholder.title.setText(bean.getTitle());
		viewholder.price.setText("￥" + bean.getPrice());
		viewholder.circle_name.setText("[" + bean.getCircle_name() + "]");
		viewholder.shop_name.setText(bean.getShop_name());
		mimageLoader.displayImage("http://www.shop.example/upload/goods/small/"
				+ bean.getImgUrl(), viewholder.image, options);
		return view;
	}

	private class ViewHolder {
		public ImageView image;
		public TextView title, price, circle_name, shop_name;
	}
}
