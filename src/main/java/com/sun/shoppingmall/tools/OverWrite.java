/*
 * A ViewGroup that stacks exactly two children vertically. It takes the full size offered by its
 * parent. The first child sits at the top, and the second is placed directly below it with the
 * height of both children reduced by the 50 subtracted from the height spec.
 */
package com.sun.shoppingmall.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class OverWrite extends ViewGroup {

	public OverWrite(Context context) {
		this(context, null, 0);
	}

	public OverWrite(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OverWrite(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int specSize_Widht = MeasureSpec.getSize(widthMeasureSpec);
		int specSize_Heigth = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(specSize_Widht, specSize_Heigth);
		System.out.println("我是父窗体的宽" + specSize_Widht + "我是父窗体的高"
				+ specSize_Heigth + "----------");
		// MeasureSpec keeps its mode in the top bits, so subtracting 50 lowers only the size when
		// the size is at least 50; EXACTLY 800 becomes EXACTLY 750.
		measureViews(widthMeasureSpec, heightMeasureSpec - 50);
	}

	/**
	 * Assumes two children exist; the count check happens only later, in onLayout.
	 */
	public void measureViews(int widthMeasureSpec, int heightMeasureSpec) {
		final View menuView = getChildAt(0);
		// With padding 0, MATCH_PARENT under a 750 spec gives EXACTLY 750, while a fixed 100 gives
		// EXACTLY 100. Width is passed through unchanged.
		menuView.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, menuView.getLayoutParams().height));
		System.out.println(menuView.getLayoutParams().height
				+ "i am a bad gay!!!");
		View contentView = getChildAt(1);
		contentView.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, contentView.getLayoutParams().height));
		System.out.println(contentView.getLayoutParams().height
				+ "i am a bad gay(222)!!!");
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() != 2) {
			throw new IllegalStateException(
					"The childCount of SlidingMenu must be 2");
		}

		View menuView = getChildAt(0);
		int width = menuView.getMeasuredWidth();
		menuView.layout(0, 0, width, menuView.getMeasuredHeight());

		System.out.println("我是第一个的宽" + width + "我是第一个的高"
				+ menuView.getMeasuredHeight());
		View contentView = getChildAt(1);
		// The content starts at the menu's bottom edge; a 100-high menu and a 650-high content
		// place it from 100 to 750.
		contentView.layout(0, menuView.getMeasuredHeight(),
				contentView.getMeasuredWidth(), contentView.getMeasuredHeight()+menuView.getMeasuredHeight());
	}
}
