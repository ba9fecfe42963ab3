/*
 * Covers the list tabs of Certificate, Freee, Rebate and News through list(), their detail screens
 * and claims through detail(), and every channel's tabs left in list mode through comeBack().
 * Instead of fixed shop names, list() snapshots the texts on screen at first load and compares
 * later screens with that snapshot. sorted() checks order by the number in each row's price view.
 * detail() stops the host's Volley RequestQueue to hold replies, registers users by posting to
 * AppConstants.SERVER, and writes the user id into the user_id shared preferences, which login
 * updates too. All waits poll through StubServer.waitFor.
 */
package com.sun.shoppingmall.channels2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.sun.shoppingmall.FromLauncher.open;
import static com.sun.shoppingmall.FromLauncher.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.shoppingmall.FromLauncher;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallActivities;
import com.sun.shoppingmall.Screen;
import com.sun.shoppingmall.StubServer;
import com.sun.shoppingmall.cash.Cash;
import com.sun.shoppingmall.coupon.Certificate;
import com.sun.shoppingmall.coupon.CouponDetails;
import com.sun.shoppingmall.coupon.FulfilDetails;
import com.sun.shoppingmall.coupon.VoucherDetails;
import com.sun.shoppingmall.freee.DrawDetails;
import com.sun.shoppingmall.freee.FestivalDetails;
import com.sun.shoppingmall.freee.Freee;
import com.sun.shoppingmall.freee.LimitDetails;
import com.sun.shoppingmall.freee.ShopDetails;
import com.sun.shoppingmall.group.Group;
import com.sun.shoppingmall.news.News;
import com.sun.shoppingmall.rebate.Rebate;
import com.sun.shoppingmall.sale.Sale;
import com.sun.shoppingmall.tools.AppConstants;
import com.sun.shoppingmall.trys.Trys;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.sun.shoppingmall.ShoppingMallTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Certificate, Freee, Rebate and News: their list tabs, and the detail screens with claims; every
 * channel's tabs when the user comes back to one left in list mode.
 */
@RunWith(ShoppingMallTestRunner.class)
public class ChannelsTest {

	@Test
	public void certificateTabsListPageSortFilterAndToggle() throws Exception {
		Activity host = host(Certificate.class, R.id.tjx_certificate);
		// Tab 0 means the tab shown on opening, so nothing is tapped. The second tab has its own
		// grid, list, popup and toggle ids, while the first and third share theirs; all three read
		// prices from couponPrice.
		list(host, 0, R.id.pull_refresh_grid, R.id.pull_refresh_listtt, R.id.coupon_nearby,
				R.id.coupon_geniusorder, R.id.classesupsett, R.id.couponPrice);
		list(host, R.id.certificate02, R.id.pull_refresh_gridd, R.id.pull_refresh_listt, R.id.coupon_nearbyy,
				R.id.geniuorderr, R.id.classesupset, R.id.couponPrice);
		list(host, R.id.certificate03, R.id.pull_refresh_grid, R.id.pull_refresh_listtt, R.id.coupon_nearby,
				R.id.coupon_geniusorder, R.id.classesupsett, R.id.couponPrice);
	}

	@Test
	public void freeTabsListPageSortFilterAndToggle() throws Exception {
		Activity host = host(Freee.class, R.id.tjx_free);
		// A price id of 0 makes sorted() check no order, only that each sort reloads a full page.
		for (int tab : new int[] { 0, R.id.free_draw, R.id.free_festival, R.id.free_limit }) {
			list(host, tab, R.id.pull_refresh_grid_freeshop, R.id.pull_refresh_listtt_freeshop,
					R.id.coupon_nearby_free, R.id.coupon_geniusorder_free, R.id.classesupsett_free, 0);
		}
	}

	@Test
	public void rebateTabsListPageSortFilterAndToggle() throws Exception {
		Activity host = host(Rebate.class, R.id.tjx_rebate);
		// The opening tab shows prices in rebate_discount, and the other three tabs in
		// rebate_discount_shop.
		list(host, 0, R.id.pull_refresh_grid_freeshop_rebate, R.id.pull_refresh_listtt_freeshop_rebate,
				R.id.coupon_nearby_free_rebate, R.id.coupon_geniusorder_free_rebate,
				R.id.classesupsett_free_rebate, R.id.rebate_discount);
		for (int tab : new int[] { R.id.rebate_shop, R.id.rebate_full, R.id.rebate_num }) {
			list(host, tab, R.id.pull_refresh_grid_freeshop_rebate, R.id.pull_refresh_listtt_freeshop_rebate,
					R.id.coupon_nearby_free_rebate, R.id.coupon_geniusorder_free_rebate,
					R.id.classesupsett_free_rebate, R.id.rebate_discount_shop);
		}
	}

	@Test
	public void newsTabsListPageSortFilterAndToggle() throws Exception {
		Activity host = host(News.class, R.id.tjx_news);
		for (int tab : new int[] { 0, R.id.news_give }) {
			list(host, tab, R.id.pull_refresh_grid_freeshop_news, R.id.pull_refresh_listtt_freeshop_news,
					R.id.coupon_nearby_free_news, R.id.coupon_geniusorder_free_news, R.id.classesupsett_free_news,
					R.id.news_price_make);
		}
	}

	@Test
	public void couponOpensLoadsShowsIntroAndClaims() throws Exception {
		// The second item's id extra must be 102; the empty suffix means the coupon screen's view
		// names carry none.
		detail(host(Certificate.class, R.id.tjx_certificate), 0, R.id.pull_refresh_grid, R.id.pull_refresh_listtt, R.id.classesupsett,
				CouponDetails.class, "couponid", "102", "");
	}

	@Test
	public void voucherOpensLoadsShowsIntroAndClaims() throws Exception {
		// Voucher views carry the _voucher suffix, for example coupontitle_voucher.
		detail(host(Certificate.class, R.id.tjx_certificate), R.id.certificate02, R.id.pull_refresh_gridd, R.id.pull_refresh_listt,
				R.id.classesupset, VoucherDetails.class, "voucherid", "202", "_voucher");
	}

	@Test
	public void fulfilOpensLoadsShowsIntroAndClaims() throws Exception {
		detail(host(Certificate.class, R.id.tjx_certificate), R.id.certificate03, R.id.pull_refresh_grid, R.id.pull_refresh_listtt,
				R.id.classesupsett, FulfilDetails.class, "fulfilid", "302", "_fulfil");
	}

	@Test
	public void freeShopOpensLoadsShowsIntroAndClaims() throws Exception {
		detail(host(Freee.class, R.id.tjx_free), 0, R.id.pull_refresh_grid_freeshop, R.id.pull_refresh_listtt_freeshop,
				R.id.classesupsett_free, ShopDetails.class, "shopid", "402", "_shop");
	}

	@Test
	public void drawOpensLoadsShowsIntroAndClaims() throws Exception {
		// listId 0: these tabs are tapped in the grid, since no toggle is passed.
		detail(host(Freee.class, R.id.tjx_free), R.id.free_draw, R.id.pull_refresh_grid_freeshop, 0, 0, DrawDetails.class,
				"drawid", "602", "_draw");
	}

	@Test
	public void festivalOpensLoadsShowsIntroAndClaims() throws Exception {
		detail(host(Freee.class, R.id.tjx_free), R.id.free_festival, R.id.pull_refresh_grid_freeshop, 0, 0,
				FestivalDetails.class, "festivalid", "502", "_festival");
	}

	@Test
	public void limitOpensLoadsShowsIntroAndClaims() throws Exception {
		detail(host(Freee.class, R.id.tjx_free), R.id.free_limit, R.id.pull_refresh_grid_freeshop, 0, 0, LimitDetails.class,
				"limitid", "702", "_limit");
	}

	@Test
	public void aTabLeftInListModeShowsItsRowsWhenTheUserComesBack() throws Exception {
		// One grid id and one toggle id serve all tabs of these hosts. Certificate below needs one
		// per tab and names its first tab explicitly, so round 1 taps back to it.
		comeBack(host(Cash.class, R.id.tjx_cash), new int[] { R.id.pull_refresh_grid_freeshop_cash },
				new int[] { R.id.classesupsett_free_cash }, R.id.cash_integral, R.id.cash_old, R.id.cash_join);
		comeBack(host(Group.class, R.id.tjx_group), new int[] { R.id.pull_refresh_grid_freeshop_group },
				new int[] { R.id.classesupsett_free_group }, R.id.group_seckill, R.id.group_num);
		comeBack(host(Sale.class, R.id.tjx_sale), new int[] { R.id.pull_refresh_grid_freeshop_sale },
				new int[] { R.id.classesupsett_free_sale }, R.id.sale_price, R.id.sale_pack);
		comeBack(host(Trys.class, R.id.tjx_trys), new int[] { R.id.pull_refresh_grid_freeshop_trys },
				new int[] { R.id.classesupsett_free_trys }, R.id.trys_limit, R.id.trys_ever);
		comeBack(host(Certificate.class, R.id.tjx_certificate),
				new int[] { R.id.pull_refresh_grid, R.id.pull_refresh_gridd, R.id.pull_refresh_grid },
				new int[] { R.id.classesupsett, R.id.classesupset, R.id.classesupsett },
				R.id.certificate01, R.id.certificate02, R.id.certificate03);
		comeBack(host(Freee.class, R.id.tjx_free), new int[] { R.id.pull_refresh_grid_freeshop },
				new int[] { R.id.classesupsett_free }, R.id.free_shop, R.id.free_draw, R.id.free_festival,
				R.id.free_limit);
		comeBack(host(Rebate.class, R.id.tjx_rebate), new int[] { R.id.pull_refresh_grid_freeshop_rebate },
				new int[] { R.id.classesupsett_free_rebate }, R.id.rebate_brand, R.id.rebate_shop, R.id.rebate_full,
				R.id.rebate_num);
		comeBack(host(News.class, R.id.tjx_news), new int[] { R.id.pull_refresh_grid_freeshop_news },
				new int[] { R.id.classesupsett_free_news }, R.id.news_make, R.id.news_give);
	}

	// ---------------------------------------------------------------- steps

	/** Opens the channel from home's tile. */
	private static Activity host(Class<? extends Activity> cls, int tile) throws Exception {
		Activity main = FromLauncher.start();
		tap(main, tile);
		return open(main, cls);
	}

	/**
	 * Leaves each tab in list mode, then comes back to each: it shows its first page in the grid
	 * again. grids and toggles hold one id for all tabs, or one a tab.
	 */
	private static void comeBack(Activity host, int[] grids, int[] toggles, int... tabs) throws Exception {
		// Round 0 switches each tab to list mode; round 1 waits for each grid to be shown with
		// rows again. i % length picks the shared id when an array has one entry: for Cash's three
		// tabs, grids[i % 1] is always grids[0].
		for (int round = 0; round < 2; round++) {
			for (int i = 0; i < tabs.length; i++) {
				PullToRefreshGridView grid = shown(host, tabs[i], grids[i % grids.length]);
				StubServer.waitFor(() -> grid.isShown() && grid.getRefreshableView().getChildCount() > 0);
				if (round == 0) {
					tap(host, toggles[i % toggles.length]);
					assertFalse(grid.isShown());
				}
			}
		}
	}

	/**
	 * Lists and pages to the end; a pull-down empties the grid at once and brings the first page
	 * back; sorts both ways; a circle keeps the sort, a sort keeps the circle and the smart order
	 * brings the circle's own order back; the whole city empties the grid at once and brings the
	 * first page back; toggles to the list, where a pull-down does the same.
	 */
	private static void list(Activity host, int tab, int gridId, int listId, int nearbyId, int orderId,
			int toggleId, int priceId) throws Exception {
		PullToRefreshGridView grid = shown(host, tab, gridId);
		GridView cells = grid.getRefreshableView();
		Drawable bg = grid.getBackground();
		// Either no background or the bg_Black color.
		assertTrue(bg == null || ((ColorDrawable) bg).getColor() == host.getResources().getColor(R.color.bg_Black));
		int page = count(grid);
		// Page one holds 6 or 8 rows depending on the list; later checks compare against this page
		// size.
		assertTrue(page == 6 || page == 8);
		StubServer.waitFor(() -> cells.getChildCount() > 0);
		// A snapshot of the laid-out rows, compared against the screen after each reload back to
		// page one.
		List<List<String>> first = screen(cells);

		Screen.pullUp(grid);
		// One pull-up reaches 12 rows. The next only raises the bottom toast, which the reset lets
		// the wait tell apart from earlier toasts.
		StubServer.waitFor(() -> count(grid) == 12);
		ShadowToast.reset();
		Screen.pullUp(grid);
		StubServer.waitFor(() -> "您已经拉到了最底部...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, count(grid));
		// All 12 rows' texts, read from the adapter, form the pool the circle filter is checked
		// against.
		List<List<String>> all = new ArrayList<List<String>>();
		for (int i = 0; i < 12; i++) {
			all.add(texts(grid, i));
		}
		Screen.pullDown(grid);
		// Laid out before any reply runs: the pull-down must empty the grid at once.
		Screen.layOut(cells);
		assertEquals(0, cells.getChildCount());
		StubServer.waitFor(() -> first.equals(screen(cells)));

		tap(host, orderId);
		// One content view serves both sorts here and the picks in the circle loop below.
		View order = popup().getContentView();
		for (String sort : new String[] { "desc", "asc" }) {
			order.findViewById(sort.equals("desc") ? R.id.orderhigh : R.id.orderlow).performClick();
			// Each sort reloads a full page, whose prices must then follow the sort.
			StubServer.waitFor(() -> count(grid) == page);
			sorted(grid, priceId, sort);
		}

		tap(host, nearbyId);
		View area = popup().getContentView();
		ListView counties = (ListView) area.findViewById(R.id.lvGroup);
		ListView circles = (ListView) area.findViewById(R.id.lvGroupp);
		StubServer.waitFor(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 4);
		counties.performItemClick(null, 1, 1);
		StubServer.waitFor(() -> circles.getAdapter() != null && circles.getAdapter().getCount() > 0);
		// The circle's name in brackets, as rows show it in one field. collect() keeps fields
		// apart, so contains() must match the whole field.
		String circle = "[" + circles.getAdapter().getItem(0) + "]";
		List<List<String>> inCircle = new ArrayList<List<String>>();
		for (List<String> row : all) {
			if (row.contains(circle)) {
				inCircle.add(row);
			}
		}
		// The circle must hold more than one row and fewer than a page, so the filter visibly
		// narrows the list; for example, with a page of 8, two circle rows pass.
		assertTrue(inCircle.size() > 1 && inCircle.size() < page);
		circles.performItemClick(null, 0, 0);
		// the circle keeps low to high, high to low keeps the circle, the smart order its own order
		for (int pick : new int[] { 0, R.id.orderhigh, R.id.orderuseless }) {
			if (pick != 0) {
				tap(host, orderId);
				order.findViewById(pick).performClick();
			}
			StubServer.waitFor(() -> count(grid) > 0);
			List<List<String>> rows = new ArrayList<List<String>>();
			for (int i = 0; i < count(grid); i++) {
				rows.add(texts(grid, i));
			}
			if (pick == R.id.orderuseless) {
				assertEquals(inCircle, rows);
			} else {
				// The same rows in any order, then checked by price.
				assertTrue(circle + rows, rows.size() == inCircle.size() && rows.containsAll(inCircle));
				sorted(grid, priceId, pick == 0 ? "asc" : "desc");
			}
		}

		tap(host, nearbyId);
		// Reuses the counties list of the area popup; index 0 is the whole city.
		counties.performItemClick(null, 0, 0);
		Screen.layOut(cells);
		assertEquals(0, cells.getChildCount());
		// The smart order was picked last, so page one must match the first snapshot again.
		StubServer.waitFor(() -> first.equals(screen(cells)));
		assertEquals(page, count(grid));

		tap(host, toggleId);
		PullToRefreshListView list = (PullToRefreshListView) host.findViewById(listId);
		ListView rows = list.getRefreshableView();
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		// The list adapter holds the same number of rows as the grid's page.
		assertEquals(page, rows.getAdapter().getCount());
		StubServer.waitFor(() -> rows.getChildCount() > 0);
		List<List<String>> listed = screen(rows);
		// In list mode a pull-down also empties the rows at once, then restores the same rows.
		Screen.pullDown(list);
		Screen.layOut(rows);
		assertEquals(0, rows.getChildCount());
		StubServer.waitFor(() -> listed.equals(screen(rows)));
		assertEquals(page, rows.getAdapter().getCount());
	}

	/** Checks that the rows' prices come in the order sort asks (a list without prices has none). */
	private static void sorted(PullToRefreshGridView grid, int priceId, String sort) {
		List<Double> prices = new ArrayList<Double>();
		for (int i = 0; priceId != 0 && i < count(grid); i++) {
			// The first run of digits and dots in the price text is the price; for example, ￥1296
			// gives 1296.0. A priceId of 0 skips the loop and leaves nothing to check.
			Matcher m = Pattern.compile("[0-9.]+").matcher(((TextView) row(grid, i).findViewById(priceId)).getText());
			assertTrue(m.find());
			prices.add(Double.valueOf(m.group()));
		}
		// Neighbours are compared non-strictly, so equal prices pass either sort.
		for (int i = 1; i < prices.size(); i++) {
			assertTrue(sort + " " + prices, sort.equals("desc") ? prices.get(i - 1) >= prices.get(i)
					: prices.get(i - 1) <= prices.get(i));
		}
	}

	/** The texts of each row the list or grid shows on screen. */
	private static List<List<String>> screen(ViewGroup v) {
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; i < v.getChildCount(); i++) {
			List<String> texts = new ArrayList<String>();
			collect(v.getChildAt(i), texts);
			out.add(texts);
		}
		return out;
	}

	/**
	 * Taps the second item (in list mode when listId is given); a claim and a pull-up before the
	 * details arrive do nothing; checks the detail screen loads it and shows its intro on pull-up; a
	 * logged-in user claims it once; a logged-out user logs in through the popup and the claim
	 * follows.
	 */
	private static void detail(Activity host, int tab, int gridId, int listId, int toggleId,
			Class<? extends Activity> cls, String extra, String id, String sfx) throws Exception {
		PullToRefreshGridView grid = shown(host, tab, gridId);
		// With a list id, the toggle switches to list mode and the tap goes to the list's position
		// 1; otherwise it goes to the grid's position 1.
		if (listId != 0) {
			tap(host, toggleId);
			((PullToRefreshListView) host.findViewById(listId)).getRefreshableView().performItemClick(null, 1, 1);
		} else {
			grid.getRefreshableView().performItemClick(null, 1, 1);
		}
		// peek leaves the intent queued; its id extra must match the expected item.
		Intent intent = shadowOf(host).peekNextStartedActivity();
		assertEquals(id, intent.getStringExtra(extra));
		// A registered user is stored under id in user_id before the detail opens, so the screen
		// starts logged in.
		host.getSharedPreferences("user_id", Activity.MODE_PRIVATE).edit().putString("id", register("a")).commit();
		// The request queue is held, as on a slow network: a claim and a pull-up before the details
		// arrive do nothing (the claim below is still this user's first).
		RequestQueue queue = ShoppingMallActivities.queue(host);
		queue.stop();
		Activity d = open(host, cls);
		// Detail views are looked up by name plus sfx, for example rightnowdraw_voucher;
		// getIdentifier gives 0 for a missing name.
		TextView title = (TextView) d.findViewById(id(d, "coupontitle" + sfx));
		ScrollView find = (ScrollView) d.findViewById(id(d, "find" + sfx));
		WebView web = (WebView) d.findViewById(id(d, "webVieww" + sfx));
		int claim = id(d, "rightnowdraw" + sfx);
		tap(d, claim);
		// Scrolling to the bottom and dragging up from y 400 to 50 is the pull-up. While replies
		// are held, the web view must load nothing.
		find.scrollTo(0, 100000);
		drag((ViewGroup) find.getParent(), 400, 300, 50);
		assertEquals(null, shadowOf(web).getLastLoadedUrl());
		drag((ViewGroup) find.getParent(), 50, 300, 400);
		queue.start();
		// Once the queue runs, the title fills and the usertime field must start with its 有效期：
		// caption.
		StubServer.waitFor(() -> title.getText().length() > 0);
		assertTrue(((TextView) d.findViewById(id(d, "usertime" + sfx))).getText().toString().startsWith("有效期："));

		find.scrollTo(0, 100000);
		drag((ViewGroup) find.getParent(), 400, 300, 50);
		// Now the same pull-up loads the intro, whose URL ends with the item id, for example /202
		// for the voucher.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/" + id));

		// The first claim succeeds; a repeat by the same user fails.
		tap(d, claim);
		StubServer.waitFor(() -> "领取成功...".equals(ShadowToast.getTextOfLatestToast()));
		tap(d, claim);
		StubServer.waitFor(() -> "领取失败...".equals(ShadowToast.getTextOfLatestToast()));

		// Clearing the preferences logs the user out. The name's length above 1 keeps register()
		// from appending more.
		d.getSharedPreferences("user_id", Activity.MODE_PRIVATE).edit().clear().commit();
		String name = "b" + System.nanoTime();
		String userId = register(name);
		// A logged-out claim opens the login popup. Logging in with the registered name and
		// password must close the popup, store that user's id and let the claim through.
		tap(d, claim);
		PopupWindow login = popup();
		View form = login.getContentView();
		((EditText) form.findViewById(R.id.editText1)).setText(name);
		((EditText) form.findViewById(R.id.editText2)).setText("123456");
		form.findViewById(R.id.login).performClick();
		StubServer.waitFor(() -> "领取成功...".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isShowing());
		assertEquals(userId, d.getSharedPreferences("user_id", Activity.MODE_PRIVATE).getString("id", "-1"));
	}

	/**
	 * Tab 0 keeps the current tab; the method then waits until the grid's adapter has rows.
	 */
	private static PullToRefreshGridView shown(Activity host, int tab, int gridId) throws Exception {
		if (tab != 0) {
			tap(host, tab);
		}
		PullToRefreshGridView grid = (PullToRefreshGridView) host.findViewById(gridId);
		StubServer.waitFor(() -> count(grid) > 0);
		return grid;
	}

	/**
	 * The latest popup the application shadow recorded; it must be showing.
	 */
	private static PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p;
	}

	/**
	 * A null adapter, before the first reply, counts as 0.
	 */
	private static int count(PullToRefreshGridView grid) {
		Adapter a = grid.getRefreshableView().getAdapter();
		return a == null ? 0 : a.getCount();
	}

	/**
	 * A fresh view for row i, built without recycling, so rows off screen can be read.
	 */
	private static View row(PullToRefreshGridView grid, int i) {
		return grid.getRefreshableView().getAdapter().getView(i, null, grid.getRefreshableView());
	}

	private static List<String> texts(PullToRefreshGridView grid, int i) {
		List<String> out = new ArrayList<String>();
		collect(row(grid, i), out);
		return out;
	}

	/**
	 * Adds each TextView's text as its own entry, depth first; other leaf views add nothing.
	 */
	private static void collect(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * Sends DOWN at the first y, MOVE at each other y and UP at the last, all at x 50 and 10 ms
	 * apart. For example, drag(v, 400, 300, 50) gives DOWN 400 at 10, MOVE 300 at 20, MOVE 50 at
	 * 30 and UP 50 at 40. Idling the main looper then runs what the gesture posted.
	 */
	private static void drag(ViewGroup v, float... ys) {
		long t = 0;
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(0, t += 10, action, 50, ys[i], 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, t + 10, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Resolves a view id by name in the app's package; the result is 0 if there is none.
	 */
	private static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	/** A fresh user registered with the stand-in (password 123456); returns its user_id. */
	private static String register(String name) throws Exception {
		// A one-letter name gets nanoTime appended, so each call registers a distinct user, for
		// example a followed by the digits.
		if (name.length() == 1) {
			name += System.nanoTime();
		}
		// Posts the form c=user&a=register with the JSON, URL-encoded, as param.
		HttpURLConnection c = (HttpURLConnection) new URL(AppConstants.SERVER + "index.php").openConnection();
		c.setDoOutput(true);
		String param = new JSONObject().put("user_name", name).put("pwd", "123456").put("mobile", "1")
				.put("email", name + "@mail.example").toString();
		c.getOutputStream().write(("c=user&a=register&param=" + URLEncoder.encode(param, "UTF-8")).getBytes("UTF-8"));
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole body; its user_id field is the
			// result.
			return new JSONObject(s.useDelimiter("\\A").next()).getString("user_id");
		}
	}
}
