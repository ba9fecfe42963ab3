package com.sun.shoppingmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.shoppingmall.showpage.ShowADActivity;
import com.sun.shoppingmall.tools.PostForCash;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShoppingMallTestRunner.class)
public class BuildAndServerTest {

	@Test
	public void showAdActivityInflatesItsLayoutAndPrintsTheAd() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		ShowADActivity activity;
		try {
			activity = Robolectric.buildActivity(ShowADActivity.class,
					new Intent().putExtra("sun", "http://ad.example/1.jpg")).setup().get();
		} finally {
			System.setOut(out);
		}
		assertEquals("com.sun.shoppingmall", activity.getPackageName());
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertTrue(printed.toString().contains("http://ad.example/1.jpg"));
	}

	@Test
	public void postForCashPagesAndSortsWhatTheStandInHolds() throws Exception {
		StubServer.use();
		final List<JSONArray> pages = new ArrayList<JSONArray>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 11) {
					pages.add((JSONArray) msg.obj);
				}
			}
		};
		PostForCash post = new PostForCash(RuntimeEnvironment.getApplication(), "8",
				new PullToRefreshGridView(RuntimeEnvironment.getApplication()),
				new PullToRefreshListView(RuntimeEnvironment.getApplication()), handler);
		post.setAttrs("", "", "", "desc", "integral_list", "cash");
		post.addMore();
		StubServer.waitFor(() -> pages.size() == 1);
		JSONArray first = pages.get(0);
		assertEquals(8, first.length());
		for (int i = 1; i < first.length(); i++) {
			assertTrue(Double.parseDouble(first.getJSONObject(i - 1).getString("price"))
					>= Double.parseDouble(first.getJSONObject(i).getString("price")));
		}
		post.addMore();
		StubServer.waitFor(() -> pages.size() == 2);
		assertEquals(4, pages.get(1).length());
		post.addMore();
		StubServer.waitFor(() -> "您已经拉到了最底部...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, pages.size());
	}
}
