/*
 * Returns a new, empty ImageView list on every call; nothing is kept between calls.
 */
package com.sun.shoppingmall.tools;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GetThePictureSet {

	public static List<ImageView> getList() {
		List<ImageView> imageViews = new ArrayList<ImageView>();
		return imageViews;
	}

}
