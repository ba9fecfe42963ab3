/*
 * Opens each list from home's tiles and checks how its requests behave. Paging must start no new
 * Volley dispatcher threads, a failed pull must report the failure and leave the next page
 * unchanged, and home must report each list it cannot load. AppConstants.SERVER is a static field
 * that the tests point at a closed port and then put back.
 */
package com.sun.shoppingmall.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sun.shoppingmall.FromLauncher;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.Screen;
import com.sun.shoppingmall.ShoppingMallTestRunner;
import com.sun.shoppingmall.StubServer;
import com.sun.shoppingmall.cash.Cash;
import com.sun.shoppingmall.freee.Freee;
import com.sun.shoppingmall.group.Group;
import com.sun.shoppingmall.news.News;
import com.sun.shoppingmall.rebate.Rebate;
import com.sun.shoppingmall.showpage.MainActivity;
import com.sun.shoppingmall.tools.AppConstants;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The list requests of tools/ (PostForCash, PostForFree, ..., PostForNearBy) as the user opens home and pages its lists. */
@RunWith(ShoppingMallTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RequestsTest {

	/** Home's tile, the screen it opens (none: more shops, a page of home itself) and its grid: one for each request class. */
	private static final Object[][] LISTS = {
			{ R.id.tjx_cash, Cash.class, R.id.pull_refresh_grid_freeshop_cash },
			{ R.id.tjx_group, Group.class, R.id.pull_refresh_grid_freeshop_group },
			{ R.id.tjx_free, Freee.class, R.id.pull_refresh_grid_freeshop },
			{ R.id.tjx_news, News.class, R.id.pull_refresh_grid_freeshop_news },
			{ R.id.tjx_rebate, Rebate.class, R.id.pull_refresh_grid_freeshop_rebate },
			{ R.id.addmare_shops, null, R.id.pull_refresh_grid_shops },
	};

	/**
	 * A null screen class means the grid sits on home itself. The view id is polled until the view
	 * exists, then until the grid has laid-out rows.
	 */
	@SuppressWarnings("unchecked")
	private static PullToRefreshGridView open(Object[] list) throws Exception {
		Activity main = FromLauncher.start();
		FromLauncher.tap(main, (Integer) list[0]);
		Activity host = list[1] == null ? main : FromLauncher.open(main, (Class<? extends Activity>) list[1]);
		StubServer.waitFor(() -> host.findViewById((Integer) list[2]) != null);
		PullToRefreshGridView ptr = (PullToRefreshGridView) host.findViewById((Integer) list[2]);
		StubServer.waitFor(() -> ptr.getRefreshableView().getChildCount() > 0);
		return ptr;
	}

	/** A pull up as the library ends a drag: the view shows its spinner and calls the screen's listener; waits till the spinner is gone. */
	private static void pullUp(PullToRefreshGridView ptr) throws Exception {
		// Waiting until refreshing stops covers success and failure alike.
		ptr.setRefreshing(false);
		Screen.pullUp(ptr);
		StubServer.waitFor(() -> !ptr.isRefreshing());
	}

	/** The server setting for a port just opened and closed: every request fails. */
	private static String deadServer() throws Exception {
		// Binding port 0 takes a free port; once the socket is closed, nothing listens on it.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		return "http://127.0.0.1:" + closed.getLocalPort() + "/tdt_api/";
	}

	private static int dispatchers() {
		int n = 0;
		// Counts live Volley dispatcher threads by class name; a queue started per request would
		// add to this count.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String name = t.getClass().getName();
			if (t.isAlive() && (name.equals("com.android.volley.NetworkDispatcher")
					|| name.equals("com.android.volley.CacheDispatcher"))) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void pagingAListStartsNoNewRequestThreads() throws Exception {
		// Page one is loaded before the baseline is taken, so threads started for it are already
		// counted.
		PullToRefreshGridView ptr = open(LISTS[0]);
		int before = dispatchers();
		pullUp(ptr);
		pullUp(ptr);
		Screen.pullDown(ptr);
		StubServer.waitFor(() -> ptr.getRefreshableView().getChildCount() == 8);
		// The count may be at most the baseline: threads may end, but none may be added.
		assertTrue(before + " then " + dispatchers(), dispatchers() <= before);
	}

	@Test
	public void aFailedPullStopsItsSpinnerSaysSoAndTheNextPullAsksTheSamePage() throws Exception {
		for (Object[] list : LISTS) {
			PullToRefreshGridView ptr = open(list);
			GridView grid = ptr.getRefreshableView();
			String server = AppConstants.SERVER;
			AppConstants.SERVER = deadServer();
			// Cleared so the latest toast is the failed pull's.
			ShadowToast.reset();
			pullUp(ptr);
			assertEquals("网络连接失败...", ShadowToast.getTextOfLatestToast());
			AppConstants.SERVER = server;

			// With the server restored, one more pull must lay out 12 rows, the count after one
			// successful pull-up. This shows the failed pull did not move the page on; the tall
			// screen from @Config lets all 12 be laid out.
			pullUp(ptr);
			Screen.layOut(grid);
			assertEquals(12, grid.getChildCount());
		}
	}

	@Test
	public void homeWithoutTheServerSaysSoForEachOfItsLists() throws Exception {
		StubServer.use();
		AppConstants.SERVER = deadServer();
		// Home is built directly, with every request failing.
		Robolectric.buildActivity(MainActivity.class).setup();
		// the recommended goods, the recommended shops and the nearby shops
		StubServer.waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("网络连接失败...", ShadowToast.getTextOfLatestToast());
	}
}
