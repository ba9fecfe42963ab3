package com.sun.shoppingmall;

import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** What a list shows on screen, and the pull gestures of PullToRefresh views. */
public final class Screen {
	private Screen() {
	}

	/** The text of view {@code textId} in each row or cell the list shows. */
	public static List<String> texts(ViewGroup list, int textId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	public static void pullDown(PullToRefreshBase<?> view) throws Exception {
		listener(view).onPullDownToRefresh(view);
	}

	public static void pullUp(PullToRefreshBase<?> view) throws Exception {
		listener(view).onPullUpToRefresh(view);
	}

	/**
	 * Lays the list's rows out again, as a touch, a scroll or the next frame does, before any reply
	 * is handled. A ListView whose rows were dropped without telling it throws here, as on a device;
	 * a GridView keeps showing the dropped rows.
	 */
	public static void layOut(AbsListView list) throws Exception {
		Method layoutChildren = AbsListView.class.getDeclaredMethod("layoutChildren");
		layoutChildren.setAccessible(true);
		try {
			layoutChildren.invoke(list);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
	}

	@SuppressWarnings({ "rawtypes" })
	private static PullToRefreshBase.OnRefreshListener2 listener(PullToRefreshBase<?> view) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2) f.get(view);
	}
}
