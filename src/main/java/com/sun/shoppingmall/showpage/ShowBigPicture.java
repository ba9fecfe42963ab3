/*
 * Shows a swipeable, zoomable full-screen gallery. The URL list comes from the "sun" extra and the
 * start index from "xue". One ZoomImageView is created per URL and loaded through Universal Image
 * Loader, and the views are handed to MyAdapter for the ViewPager. A text counter shows the
 * current position as "n/total".
 */
package com.sun.shoppingmall.showpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.tools.MyAdapter;
import com.sun.shoppingmall.tools.SerializableUrl;
import com.sun.shoppingmall.tools.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class ShowBigPicture extends Activity {
	private ViewPager mViewPager;
	private MyAdapter myAdapter;
	private List<ZoomImageView> imageViews;
	private ImageView forReturn;
	private List<SerializableUrl> list;
	private TextView tv1;
	private Intent intent;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.showbigpicture);
		mViewPager = (ViewPager) findViewById(R.id.bigpicture);
		tv1 = (TextView) findViewById(R.id.tv1);
		forReturn = (ImageView) findViewById(R.id.forreturnnnnn);
		forReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		intent = getIntent();
		// The extra must be present, because list.size() is called on the next line.
		list = (List<SerializableUrl>) intent.getSerializableExtra("sun");
		// The index is zero-based, so 1 is added for display; with xue=2 and five URLs it shows
		// "3/5".
		tv1.setText((intent.getIntExtra("xue", 0) + 1) + "/" + list.size());
		// The loader and options must exist before ForRecycle starts displayImage for each view.
		initImageLoader();
		ForRecycle();
		myAdapter = new MyAdapter(this, imageViews);
		mViewPager.setAdapter(myAdapter);
		// Set after the adapter, so the pager has pages to jump to.
		mViewPager.setCurrentItem(intent.getIntExtra("xue", 0));
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// The counter is refreshed when the scroll state changes rather than in
				// onPageSelected.
				int Current = mViewPager.getCurrentItem() + 1;
				tv1.setText(Current + "/" + list.size());
			}
		});
	}

	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		// Nothing is cached in memory or on disk. RGB_565 uses two bytes per pixel, and
		// IN_SAMPLE_INT downsamples large images by an integer factor.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * Every image is created and starts loading at once, not only when its page is shown.
	 */
	private void ForRecycle() {
		imageViews = new ArrayList<ZoomImageView>();
		for (int i = 0; i < list.size(); i++) {
			ZoomImageView im = new ZoomImageView(this);
			ImageLoader.getInstance().displayImage(list.get(i).getuRL(), im,options);
			imageViews.add(im);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().clearDiscCache();
	}

}
