/*
 * Adds no behaviour of its own: the constructor reorders its arguments into PostForCounty's order,
 * with the listener first and the fixed "370100" in place of a caller-chosen code.
 */
package com.sun.shoppingmall.eightCities;

import android.content.Context;
import android.os.Handler;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sun.shoppingmall.tools.PostForCounty;

// 分类页面的区域弹窗：和 PostForCounty 一样列出本城（370100）的区县和商圈
public class PostForSecondClass extends PostForCounty {

	public PostForSecondClass(Context context, ClickPositonZero clickPositonZero,
			String categoryId, ListView lvGroup, ListView lvCircle,
			PopupWindow popupWindow, Handler mhandler) {
		super(clickPositonZero, context, "370100", lvGroup, lvCircle,
				popupWindow, mhandler);
	}
}
