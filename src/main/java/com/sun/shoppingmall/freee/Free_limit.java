/*
 * Overrides four inherited fields in its constructor, after Free_festival's own construction has
 * finished.
 */
package com.sun.shoppingmall.freee;

// 免费频道的“限量”标签：和节日标签一样，换成限量的列表、详情页和图片目录
public class Free_limit extends Free_festival {
	public Free_limit() {
		action = "limitList";
		details = LimitDetails.class;
		idKey = "limitid";
		imageDir = "free_limit";
	}
}
