/*
 * Plain data holder with getters and setters only. price and num are kept as strings, so any
 * arithmetic or formatting is left to whoever displays them.
 */
package com.sun.shoppingmall.entity;

// 订单里的一件商品
public class ClassBean3 {
	private String title;
	private String price;
	private String num;
	private String img;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
