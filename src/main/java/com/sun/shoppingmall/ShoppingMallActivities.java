package com.sun.shoppingmall;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

// 整个应用共用的图片加载器和显示选项
public class ShoppingMallActivities extends Application {
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(this).build());
		mImageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultt)
				.showImageOnFail(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}
}
