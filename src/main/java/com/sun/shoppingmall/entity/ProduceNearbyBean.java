/*
 * Plain data holder of strings, all null until set, with no parsing or checks. ClassBean2 groups
 * these in its rowItems list.
 */
package com.sun.shoppingmall.entity;

// 附近、推荐的商品或店铺
public class ProduceNearbyBean {
	private String imgUrl;
	private String title;
	private String price;
	/**
	 * id, product_id, goods_id and shop_id are stored side by side and none is derived from
	 * another, so each must be set on its own.
	 */
	private String id;
	private String product_id;
	private String goods_id;
	private String shop_id;
	private String shop_name;
	private String shop_address;
	private String circle_name;
	/**
	 * distance and price are kept as text, so sorting or comparing them numerically needs parsing
	 * first.
	 */
	private String distance;
	private String phone_number;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_address() {
		return shop_address;
	}

	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	public String getCircle_name() {
		return circle_name;
	}

	public void setCircle_name(String circle_name) {
		this.circle_name = circle_name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getPhone_number() {
		return phone_number;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}
}
