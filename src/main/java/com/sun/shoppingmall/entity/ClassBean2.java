/*
 * Holds data only, with no logic; its two lists differ in how they start out.
 */
package com.sun.shoppingmall.entity;

import java.util.ArrayList;
import java.util.List;

// 一行两个的附近商品；或一个订单和它的商品
public class ClassBean2 {
	private String id;
	private String title;
	private String orderTime;
	private List<ProduceNearbyBean> rowItems;
	/**
	 * This list is created empty here and has no setter, so getItems() never returns null and
	 * callers fill it in place. rowItems instead stays null until setRowItems is called.
	 */
	private List<ClassBean3> items = new ArrayList<ClassBean3>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public List<ProduceNearbyBean> getRowItems() {
		return rowItems;
	}

	public void setRowItems(List<ProduceNearbyBean> rowItems) {
		this.rowItems = rowItems;
	}

	public List<ClassBean3> getItems() {
		return items;
	}
}
