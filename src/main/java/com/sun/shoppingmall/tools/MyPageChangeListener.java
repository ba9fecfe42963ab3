/*
 * Keeps exactly one dot highlighted to match the selected pager page.
 */
package com.sun.shoppingmall.tools;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sun.shoppingmall.R;

import java.util.List;

// 广告翻页时点亮当前页的小圆点
public class MyPageChangeListener implements ViewPager.OnPageChangeListener {
	private List<View> dots;
	/**
	 * Starts at 0, which assumes dot 0 is already highlighted before the first page change.
	 */
	private int oldPosition = 0;

	public MyPageChangeListener(List<View> dots) {
		this.dots = dots;
	}

	@Override
	public void onPageSelected(int position) {
		// The old dot is reset before the new one is lit, so reselecting the same page leaves it
		// lit. dots needs an entry for every page index, or get throws.
		dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
		dots.get(position).setBackgroundResource(R.drawable.dot_focused);
		oldPosition = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
