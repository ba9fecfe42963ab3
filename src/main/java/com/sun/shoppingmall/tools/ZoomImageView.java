package com.sun.shoppingmall.tools;

import android.content.Context;
import android.widget.ImageView;

// 大图浏览里的一页图片
public class ZoomImageView extends ImageView {

	public ZoomImageView(Context context) {
		super(context);
	}
}
