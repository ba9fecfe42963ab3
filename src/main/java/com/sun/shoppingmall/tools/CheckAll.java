/*
 * Holds a single mutable selection flag, which is false until it is set.
 */
package com.sun.shoppingmall.tools;

/**
 * 保存是否选中的状态
 */
public class CheckAll {
	private boolean isSected;

	public boolean isSected() {
		return isSected;
	}

	public void setSected(boolean isSected) {
		this.isSected = isSected;
	}
}
