/*
 * The constructor runs before onCreateView, so the very first request already uses num_list and
 * the rebate_num image folder.
 */
package com.sun.shoppingmall.rebate;

// 返利频道的“数量”标签：和店铺标签一样，换成 num_list 列表和它的图片目录
public class Rebate_num extends Rebate_shop {
	public Rebate_num() {
		action = "num_list";
		imageDir = "rebate_num";
	}
}
