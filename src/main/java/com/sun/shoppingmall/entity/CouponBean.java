/*
 * Plain data holder whose fields are all strings and stay null until a setter runs; nothing is
 * parsed or checked here. Rebate_shop fills only img, title, out_time, id, money, ciecle_name and
 * shop_name from its JSON, and the rest stay null.
 */
package com.sun.shoppingmall.entity;

// 列表中的一条优惠、活动或商品信息（各列表复用这些字段）
public class CouponBean {
	/**
	 * In Rebate_shop's use this is only a file name, which the adapters prefix with a folder path
	 * built from imageDir.
	 */
	private String img;
	private String title;
	private String id;
	private String goods_id;
	/**
	 * Rebate_shop puts the server's discount here and shows it followed by 折起.
	 */
	private String money;
	/**
	 * Spelled ciecle in the accessors as well; Rebate_shop fills it from circle_name.
	 */
	private String ciecle_name;
	private String shop_name;
	private String shop_id;
	private String start_time;
	private String end_time;
	/**
	 * Rebate_shop stores the server's end_time here rather than in end_time. The value is seconds
	 * since the epoch, which getTime turns into a date.
	 */
	private String out_time;
	private String distance;
	private String subhead;
	private String surplus_num;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCiecle_name() {
		return ciecle_name;
	}

	public void setCiecle_name(String ciecle_name) {
		this.ciecle_name = ciecle_name;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getOut_time() {
		return out_time;
	}

	public void setOut_time(String out_time) {
		this.out_time = out_time;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSubhead() {
		return subhead;
	}

	public void setSubhead(String subhead) {
		this.subhead = subhead;
	}

	public String getSurplus_num() {
		return surplus_num;
	}

	public void setSurplus_num(String surplus_num) {
		this.surplus_num = surplus_num;
	}
}
