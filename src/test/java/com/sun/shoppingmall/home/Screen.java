package com.sun.shoppingmall.home;

import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What a list shows on screen, and the pull gestures of PullToRefresh views. */
final class Screen {
	private Screen() {
	}

	/** The text of view {@code textId} in each row or cell the list shows. */
	static List<String> texts(ViewGroup list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	static void pullDown(PullToRefreshBase<?> view) throws Exception {
		listener(view).onPullDownToRefresh(view);
	}

	static void pullUp(PullToRefreshBase<?> view) throws Exception {
		listener(view).onPullUpToRefresh(view);
	}

	@SuppressWarnings({ "rawtypes" })
	private static PullToRefreshBase.OnRefreshListener2 listener(PullToRefreshBase<?> view) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2) f.get(view);
	}
}
