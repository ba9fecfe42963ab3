/*
 * Assigns four inherited fields after the parent constructor has run, so these values replace the
 * parent's.
 */
package com.sun.shoppingmall.freee;

// 免费频道的“抽奖”标签：和节日标签一样，换成抽奖的列表、详情页和图片目录
public class Free_draw extends Free_festival {
	public Free_draw() {
		action = "drawList";
		details = DrawDetails.class;
		idKey = "drawid";
		imageDir = "free_draw";
	}
}
