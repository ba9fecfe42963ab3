/*
 * ViewPager adapter that shows a fixed list of views, one per page, in list order.
 */
package com.sun.shoppingmall.tools;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

// ViewPager 的适配器：每一页就是列表里的一个 View
public class MyAdapter extends PagerAdapter {
	private List<? extends View> views;

	/**
	 * The context is not stored, and the list is kept as given without a copy, so later changes to
	 * it need notifyDataSetChanged.
	 */
	public MyAdapter(Context context, List<? extends View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
