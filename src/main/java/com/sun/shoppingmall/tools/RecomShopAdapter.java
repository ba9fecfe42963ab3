/*
 * Fills a grid or list with one cell per ProduceNearbyBean, showing the shop name and loading the
 * shop image through the supplied ImageLoader. The caller passes in the list, loader, context and
 * display options, and the adapter keeps a reference to the list rather than a copy. Each getCount
 * and getView call reads that list directly, so later changes show once the view is refreshed.
 */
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

public class RecomShopAdapter extends BaseAdapter {
	private List<ProduceNearbyBean> listPro;
	private ImageLoader mimageLoader;
	private Context mcontext;
	private DisplayImageOptions options;

	public RecomShopAdapter(Context Mcontext, List<ProduceNearbyBean> ListPRO,
			ImageLoader Imageloader, DisplayImageOptions option) {
		this.listPro = ListPRO;
		this.mimageLoader = Imageloader;
		this.mcontext = Mcontext;
		this.options = option;
	}

	@Override
	public int getCount() {
		// The cell count follows the caller's list, so an empty list gives an empty grid.
		return listPro.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids stay tied to an item only while the list
		// order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewholder = null;
		// Only a fresh cell is inflated and has its children looked up; a recycled cell reuses the
		// holder stored in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing parent with attachToRoot false applies the parent's layout params while
			// leaving the adapter view to attach the cell itself.
			view = inflater.inflate(R.layout.item_recomand_shop_grid_image,
					parent, false);
			viewholder = new ViewHolder();
			viewholder.image = (ImageView) view.findViewById(R.id.image_shop);
			viewholder.shop_name = (TextView) view
					.findViewById(R.id.titlee_shop);
			view.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) view.getTag();
		}
		viewholder.shop_name.setText(listPro.get(position).getShop_name());
		// The image address is a fixed upload prefix followed by the bean's image path, loaded
		// with the caller's display options.
		mimageLoader.displayImage(
				"http://www.shop-images.example/upload/shop/middle/"
						+ listPro.get(position).getImgUrl(), viewholder.image,
				options);
		return view;
	}

	/**
	 * Holds the two child views of one cell so getView can skip findViewById on reuse.
	 */
	private class ViewHolder {
		public ImageView image;
		public TextView shop_name;
	}
}
