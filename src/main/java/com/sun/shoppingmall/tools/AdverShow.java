/*
 * ViewPager adapter for the home banner. Each page is an ImageView supplied by the caller, and
 * tapping page N opens ShowADActivity with entry N of adList's image URL in "sun". Positions index
 * both lists, so adList needs an entry for every image view.
 */
package com.sun.shoppingmall.tools;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sun.shoppingmall.showpage.ShowADActivity;

import java.util.List;

// 首页广告的ViewPager适配器：每页一张广告图，点击打开广告页（extra "sun" = 广告地址）
public class AdverShow extends PagerAdapter {
	private Context mcontext;
	private List<MainnActivityHelper> adList;
	private List<ImageView> imageViews;

	public AdverShow(Context context, List<MainnActivityHelper> adList, List<ImageView> imageViews) {
		this.mcontext = context;
		this.adList = adList;
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		// The page count comes only from imageViews; a page without a matching adList entry throws
		// IndexOutOfBoundsException when tapped.
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = imageViews.get(position);
		// The listener is attached again each time the page is built, capturing that page's
		// position.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext, ShowADActivity.class);
				intent.putExtra("sun", adList.get(position).getImgUrl());
				mcontext.startActivity(intent);
			}
		});
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The same ImageView objects are reused, so each must be removed here before it can be
		// added back when the page returns.
		container.removeView(imageViews.get(position));
	}
}
