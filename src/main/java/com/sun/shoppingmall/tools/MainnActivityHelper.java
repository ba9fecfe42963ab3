/*
 * Plain holder for one banner ad's image URL, read by AdverShow when a page is tapped.
 */
package com.sun.shoppingmall.tools;

// 首页轮播的一条广告：图片地址
public class MainnActivityHelper {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
