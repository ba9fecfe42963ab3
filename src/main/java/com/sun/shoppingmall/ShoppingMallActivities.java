/*
 * Builds, once per process, the image loader, its display options and the Volley request queue
 * that screens share through this Application object. onCreate runs before any activity, so the
 * loader singleton is initialised before getInstance hands it out. Callers reach these fields by
 * casting getApplicationContext(), which works only when the manifest names this class as the
 * application.
 */
package com.sun.shoppingmall;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

// 整个应用共用的图片加载器、显示选项和请求队列
public class ShoppingMallActivities extends Application {
	public ImageLoader mImageLoader;
	public DisplayImageOptions options;
	public RequestQueue mQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(
				new ImageLoaderConfiguration.Builder(this).build());
		mImageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, decoded as RGB_565 at two bytes per pixel,
		// downsampled by whole-number factors, with placeholders while loading and on failure or
		// empty URI.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.defaultt)
				.showImageOnFail(R.drawable.no_image)
				.showImageForEmptyUri(R.drawable.no_image)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		mQueue = Volley.newRequestQueue(this);
	}

	// 每个请求都进这一个队列，不再各开一个带线程的队列
	public static RequestQueue queue(Context context) {
		return ((ShoppingMallActivities) context.getApplicationContext()).mQueue;
	}
}
