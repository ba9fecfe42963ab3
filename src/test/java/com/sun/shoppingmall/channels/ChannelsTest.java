/*
 * Runs the nine Cash, Group, Sale and Trys list tabs end to end under Robolectric. Each test walks
 * ALL. open() starts home through FromLauncher, taps the channel's tile, switches to its tab
 * unless the host shows it on opening, and waits until page one is loaded. The test then drives
 * pulls, the sort and area popups, the grid/list toggle or a row tap, using the ids the Channel
 * holds. Rows are read two ways: row() builds a fresh view from the adapter, while onScreen()
 * reads only what the list has laid out. Every wait polls through StubServer.waitFor until its
 * condition holds.
 */
package com.sun.shoppingmall.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sun.shoppingmall.FromLauncher;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.Screen;
import com.sun.shoppingmall.ShoppingMallTestRunner;
import com.sun.shoppingmall.StubServer;
import com.sun.shoppingmall.cash.Cash;
import com.sun.shoppingmall.cash.IntegralDetails;
import com.sun.shoppingmall.group.Group;
import com.sun.shoppingmall.group.SeckillDetails;
import com.sun.shoppingmall.sale.PriceDetails;
import com.sun.shoppingmall.sale.Sale;
import com.sun.shoppingmall.showpage.MainActivity;
import com.sun.shoppingmall.trys.Trys;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The nine lists of Cash, Group, Sale and Trys against the stand-in, from the launcher through home's tiles and the hosts' tabs. */
@RunWith(ShoppingMallTestRunner.class)
public class ChannelsTest {

	/** One list: its host, the host's tab and label, the fragment's views, and the shop of the first row by default, sorted high to low and low to high. */
	private static final class Channel {
		/**
		 * The Activity class FromLauncher.open expects after the tile tap. opensFirst also
		 * compares it by identity to group the entries of one host.
		 */
		final Class<? extends Activity> host;
		/**
		 * tile is tapped on home, and tab and label live in the host; back finishes the host. grid
		 * and list are the pull-to-refresh wrappers the toggle swaps. area and order anchor the
		 * two popups, and areaLabel shows the chosen area's name.
		 */
		final int tile, tab, label, back, grid, list, toggle, area, order, areaLabel;
		/**
		 * Shop names expected in row 0: first on the default page one, desc after the high-to-low
		 * sort, and asc after the low-to-high one.
		 */
		final String first, desc, asc;

		/**
		 * Takes back before tab, unlike the field order; the factories below pass their arguments
		 * in this order.
		 */
		Channel(Class<? extends Activity> host, int tile, int back, int tab, int label, int grid, int list,
				int toggle, int area, int order, int areaLabel, String first, String desc, String asc) {
			this.host = host;
			this.tile = tile;
			this.back = back;
			this.tab = tab;
			this.label = label;
			this.grid = grid;
			this.list = list;
			this.toggle = toggle;
			this.area = area;
			this.order = order;
			this.areaLabel = areaLabel;
			this.first = first;
			this.desc = desc;
			this.asc = asc;
		}
	}

	/**
	 * Fixes the host, tile, back and fragment ids shared by all Cash tabs, so each entry names
	 * only its tab, label and expected shops. The Group, Sale and Trys factories below do the same
	 * for their hosts.
	 */
	private static Channel cash(int tab, int label, String first, String desc, String asc) {
		return new Channel(Cash.class, R.id.tjx_cash, R.id.cliclforreturnfulcash, tab, label,
				R.id.pull_refresh_grid_freeshop_cash, R.id.pull_refresh_listtt_freeshop_cash, R.id.classesupsett_free_cash,
				R.id.coupon_nearby_free_cash, R.id.coupon_geniusorder_free_cash, R.id.sundashabi_cash, first, desc, asc);
	}

	private static Channel group(int tab, int label, String first, String desc, String asc) {
		return new Channel(Group.class, R.id.tjx_group, R.id.cliclforreturnfulgroup, tab, label,
				R.id.pull_refresh_grid_freeshop_group, R.id.pull_refresh_listtt_freeshop_group, R.id.classesupsett_free_group,
				R.id.coupon_nearby_free_group, R.id.coupon_geniusorder_free_group, R.id.sundashabi_group, first, desc, asc);
	}

	private static Channel sale(int tab, int label, String first, String desc, String asc) {
		return new Channel(Sale.class, R.id.tjx_sale, R.id.cliclforreturnfulsale, tab, label,
				R.id.pull_refresh_grid_freeshop_sale, R.id.pull_refresh_listtt_freeshop_sale, R.id.classesupsett_free_sale,
				R.id.coupon_nearby_free_sale, R.id.coupon_geniusorder_free_sale, R.id.sundashabi_sale, first, desc, asc);
	}

	private static Channel trys(int tab, int label, String first, String desc, String asc) {
		return new Channel(Trys.class, R.id.tjx_trys, R.id.cliclforreturnfultrys, tab, label,
				R.id.pull_refresh_grid_freeshop_trys, R.id.pull_refresh_listtt_freeshop_trys, R.id.classesupsett_free_trys,
				R.id.coupon_nearby_free_trys, R.id.coupon_geniusorder_free_trys, R.id.sundashabi_trys, first, desc, asc);
	}

	// The first tab of each host is the one it shows on opening.
	private static final Channel CASH_INTEGRAL = cash(R.id.cash_integral, R.id.cash_tv1, "天桥手机广场", "火车站电脑配件", "经四路时尚服饰");
	/**
	 * Kept in named fields because the detail-screen tests reuse these opening tabs.
	 */
	private static final Channel GROUP_SECKILL = group(R.id.group_seckill, R.id.group_tv1, "北园家居生活馆", "山大路电脑城", "山大路潮流女装");
	private static final Channel SALE_PRICE = sale(R.id.sale_price, R.id.sale_tv1, "山大路电脑城", "火车站电脑配件", "经四路时尚服饰");
	/**
	 * The order matters: opensFirst treats the first entry of each host as the tab it opens on, so
	 * each host's opening tab must come before its other tabs. Where first equals asc or desc,
	 * page one already starts with that shop; for example, cash_old's first and asc are the same.
	 */
	private static final Channel[] ALL = {
			CASH_INTEGRAL,
			cash(R.id.cash_old, R.id.cash_tv2, "经四路时尚服饰", "火车站电脑配件", "经四路时尚服饰"),
			cash(R.id.cash_join, R.id.cash_tv3, "山大路潮流女装", "山大路电脑城", "山大路潮流女装"),
			GROUP_SECKILL,
			group(R.id.group_num, R.id.group_tv2, "火车站电脑配件", "火车站电脑配件", "经四路时尚服饰"),
			SALE_PRICE,
			sale(R.id.sale_pack, R.id.sale_tv2, "经四路金店", "火车站电脑配件", "经四路时尚服饰"),
			trys(R.id.trys_limit, R.id.trys_tv1, "万达母婴", "山大路电脑城", "万达母婴"),
			trys(R.id.trys_ever, R.id.trys_tv2, "泺口童装城", "山大路电脑城", "泺口童装城"),
	};

	/** Whether the host shows this list on opening (the first of its host in ALL). */
	private static boolean opensFirst(Channel c) {
		// Returns at the first entry with c's host, and the result is true only if that entry is
		// c. For cash(R.id.cash_old, ...) the first Cash entry is CASH_INTEGRAL, so the result is
		// false and open() taps the tab.
		for (Channel o : ALL) {
			if (o.host == c.host) {
				return o == c;
			}
		}
		// Reached only for a host that no entry in ALL has.
		return false;
	}

	/** Opens the channel's host from home's tile, switches to its tab (unless it is the first) and waits for page 1. */
	private static Activity open(Channel c) throws Exception {
		MainActivity main = FromLauncher.start();
		FromLauncher.tap(main, c.tile);
		Activity host = FromLauncher.open(main, c.host);
		if (!opensFirst(c)) {
			FromLauncher.tap(host, c.tab);
		}
		// Waiting for 8 rows with the expected shop on top makes each test start from a loaded
		// page one, not from the previous tab's rows.
		waitForRows(host, c.grid, 8, c.first);
		return host;
	}

	private static AbsListView view(Activity host, int id) {
		// Both grid and list ids hold a pull-to-refresh wrapper; the inner AbsListView it returns
		// owns the adapter.
		return ((PullToRefreshAdapterViewBase<?>) host.findViewById(id)).getRefreshableView();
	}

	private static int count(Activity host, int id) {
		AbsListView v = view(host, id);
		// Before the first reply the adapter can be null; counting that as 0 lets waits poll from
		// the start.
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
	}

	/** All text the row at position shows. */
	private static String row(Activity host, int id, int position) {
		AbsListView v = view(host, id);
		// Builds a new view for position with no recycled view, so it reads rows whether or not
		// they are laid out or visible.
		return texts(v.getAdapter().getView(position, null, v));
	}

	/**
	 * Concatenates every TextView's text depth first, each followed by a space, so contains() can
	 * match one field within the row's text. Other leaf views add nothing.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}

	private static void waitForRows(final Activity host, final int id, final int rows, final String firstShop)
			throws Exception {
		// Both conditions are needed. After a sort or a pull-down the old page may already have 8
		// rows, so only the expected shop in row 0 shows that the new reply has been applied.
		StubServer.waitFor(() -> count(host, id) == rows && row(host, id, 0).contains(firstShop));
	}

	private static void pull(Activity host, int id, boolean down) throws Exception {
		// A pull-down reloads page one and a pull-up asks for the next page, as the tests below
		// check.
		PullToRefreshBase<?> v = (PullToRefreshBase<?>) host.findViewById(id);
		if (down) {
			Screen.pullDown(v);
		} else {
			Screen.pullUp(v);
		}
	}

	private static View popup(Activity host, int anchor) {
		FromLauncher.tap(host, anchor);
		// Takes the latest popup the application shadow recorded. Asserting that it shows makes a
		// tap that opened no popup fail here, rather than on a null view later.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	@Test
	public void eachTabShowsTheFirstPageOfItsList() throws Exception {
		for (Channel c : ALL) {
			Activity host = open(c);
			// Only tabs reached by a tap are checked: their label must turn white.
			if (!opensFirst(c)) {
				assertEquals(Color.WHITE, ((TextView) host.findViewById(c.label)).getCurrentTextColor());
			}
			// Row 0 must carry the 截止日期: caption on every tab but trys_ever.
			assertTrue(row(host, c.grid, 0).contains("截止日期:") || c.tab == R.id.trys_ever);
			FromLauncher.tap(host, c.back);
			assertTrue(host.isFinishing());
		}
	}

	@Test
	public void pullUpAppendsTillTheBottomAndPullDownReloadsPageOne() throws Exception {
		for (Channel c : ALL) {
			Activity host = open(c);
			// One pull-up grows page one's 8 rows to 12, so page two holds 4 rows.
			pull(host, c.grid, false);
			waitForRows(host, c.grid, 12, c.first);
			// A snapshot of the toast count, so the wait below sees a toast raised by the second
			// pull rather than an earlier one.
			final int toasts = ShadowToast.shownToastCount();
			// A pull past the last page adds no rows and only shows the bottom toast, so the count
			// stays 12.
			pull(host, c.grid, false);
			StubServer.waitFor(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("您已经拉到了最底部...", ShadowToast.getTextOfLatestToast());
			assertEquals(12, count(host, c.grid));
			// A pull-down replaces the 12 rows with page one's 8 again.
			pull(host, c.grid, true);
			waitForRows(host, c.grid, 8, c.first);
		}
	}

	@Test
	public void sortPopupReloadsHighToLowAndLowToHigh() throws Exception {
		for (Channel c : ALL) {
			Activity host = open(c);
			// Each pick reloads a page of 8 rows; the top shop tells the two sorts apart.
			popup(host, c.order).findViewById(R.id.orderhigh).performClick();
			waitForRows(host, c.grid, 8, c.desc);
			popup(host, c.order).findViewById(R.id.orderlow).performClick();
			waitForRows(host, c.grid, 8, c.asc);
		}
	}

	@Test
	public void areaPopupReloadsForACircleAndWholeCityReloadsAll() throws Exception {
		for (Channel c : ALL) {
			final Activity host = open(c);
			// County 1 and its first circle leave 2 rows, both tagged [泉城广场], and the area label
			// then shows the circle's name.
			pickArea(host, c, 1);
			waitForRows(host, c.grid, 2, "[泉城广场]");
			assertTrue(row(host, c.grid, 1).contains("[泉城广场]"));
			assertEquals("泉城广场", ((TextView) host.findViewById(c.areaLabel)).getText().toString());
			// County 0, the whole city, brings page one back, and the label reads 全城.
			pickArea(host, c, 0);
			waitForRows(host, c.grid, 8, c.first);
			assertEquals("全城", ((TextView) host.findViewById(c.areaLabel)).getText().toString());
		}
	}

	/** The texts of each row the list lays out on screen now, before any reply is handled. */
	private static List<String> onScreen(Activity host, int id) throws Exception {
		AbsListView v = view(host, id);
		// Forces a layout so the children match the adapter's current contents. Only rows that fit
		// become children, and an emptied adapter gives none.
		Screen.layOut(v);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < v.getChildCount(); i++) {
			rows.add(texts(v.getChildAt(i)));
		}
		return rows;
	}

	/** Waits for the rows, then checks that the screen shows them with first on top. */
	private static List<String> waitForScreen(Activity host, int id, int rows, String first) throws Exception {
		// The adapter-level wait comes first. The on-screen check then shows that the same rows
		// reached the screen, with the shown texts as the failure message.
		waitForRows(host, id, rows, first);
		List<String> shown = onScreen(host, id);
		assertTrue(shown.toString(), !shown.isEmpty() && shown.get(0).contains(first));
		return shown;
	}

	// The circle 泉城广场 has two rows in each list; the first shop's is dearer than the second's.
	private static final String CIRCLE = "[泉城广场]", DEAR = "泉城数码通讯", CHEAP = "泉城珠宝";

	/** Waits for the circle's two rows with first on top. */
	private static void waitForCircle(Activity host, Channel c, String first) throws Exception {
		List<String> shown = waitForScreen(host, c.grid, 2, first);
		// Exactly two laid-out rows, both in the circle, so the filter still holds after each
		// sort.
		assertEquals(2, shown.size());
		assertTrue(shown.toString(), shown.get(0).contains(CIRCLE) && shown.get(1).contains(CIRCLE));
	}

	private static void pickArea(Activity host, Channel c, int county) throws Exception {
		View areas = popup(host, c.area);
		// lvGroup lists the counties and lvGroupp lists the circles of the picked county.
		final ListView counties = areas.findViewById(R.id.lvGroup);
		final ListView circles = areas.findViewById(R.id.lvGroupp);
		// Waits until the counties' adapter holds its four entries before clicking.
		// performItemClick with a null view still calls the list's item listener with that
		// position and id.
		StubServer.waitFor(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 4);
		counties.performItemClick(null, county, county); // 0 全城, 1 历下区
		// The whole city needs no circle; any other county waits for its two circles and takes the
		// first.
		if (county != 0) {
			StubServer.waitFor(() -> circles.getAdapter() != null && circles.getAdapter().getCount() == 2);
			circles.performItemClick(null, 0, 0); // 泉城广场
		}
	}

	@Test
	public void reloadsDropTheShownRowsAndSortAndAreaKeepEachOther() throws Exception {
		for (Channel c : ALL) {
			Activity host = open(c);
			// A pull-down drops the shown rows at once, in the grid and in the list.
			Screen.pullDown((PullToRefreshBase<?>) host.findViewById(c.grid));
			// Checked before any reply runs: the emptied page must show no row at once.
			assertEquals(0, onScreen(host, c.grid).size());
			waitForScreen(host, c.grid, 8, c.first);
			// The same holds in list mode; the second tap returns to the grid for the steps below.
			FromLauncher.tap(host, c.toggle);
			Screen.pullDown((PullToRefreshBase<?>) host.findViewById(c.list));
			assertEquals(0, onScreen(host, c.list).size());
			waitForScreen(host, c.list, 8, c.first);
			FromLauncher.tap(host, c.toggle);
			// An area, then both sorts within it, then the default order back.
			pickArea(host, c, 1);
			// The circle's default order decides which sort to try first.
			boolean dearFirst = waitForScreen(host, c.grid, 2, CIRCLE).get(0).contains(DEAR);
			String first = dearFirst ? DEAR : CHEAP, second = dearFirst ? CHEAP : DEAR;
			// sorts[0] keeps the current top row and sorts[1] swaps it. If the dearer shop is on
			// top by default, high to low keeps it there, low to high puts the cheaper one on top,
			// and orderuseless restores the default.
			int[] sorts = dearFirst ? new int[] { R.id.orderhigh, R.id.orderlow } : new int[] { R.id.orderlow, R.id.orderhigh };
			popup(host, c.order).findViewById(sorts[0]).performClick();
			waitForCircle(host, c, first);
			popup(host, c.order).findViewById(sorts[1]).performClick();
			waitForCircle(host, c, second);
			popup(host, c.order).findViewById(R.id.orderuseless).performClick();
			waitForCircle(host, c, first);
			// The whole city drops the shown rows at once and shows page one again.
			pickArea(host, c, 0);
			assertEquals(0, onScreen(host, c.grid).size());
			waitForScreen(host, c.grid, 8, c.first);
			// A sort, then an area in that order, then the whole city still in that order.
			String sorted = dearFirst ? c.asc : c.desc;
			popup(host, c.order).findViewById(sorts[1]).performClick();
			waitForScreen(host, c.grid, 8, sorted);
			pickArea(host, c, 1);
			// The circle keeps that sort, so second, the shop sorts[1] puts on top, leads.
			waitForCircle(host, c, second);
			pickArea(host, c, 0);
			// The whole city keeps the sort too.
			waitForScreen(host, c.grid, 8, sorted);
		}
	}

	@Test
	public void toggleSwitchesBetweenGridAndList() throws Exception {
		for (Channel c : ALL) {
			Activity host = open(c);
			FromLauncher.tap(host, c.toggle);
			assertEquals(View.GONE, host.findViewById(c.grid).getVisibility());
			assertEquals(View.VISIBLE, host.findViewById(c.list).getVisibility());
			// The list adapter already holds page one's 8 rows when it shows, so no wait is
			// needed.
			assertEquals(8, count(host, c.list));
			assertTrue(row(host, c.list, 0).contains(c.first));
			FromLauncher.tap(host, c.toggle);
			assertEquals(View.VISIBLE, host.findViewById(c.grid).getVisibility());
			assertEquals(View.GONE, host.findViewById(c.list).getVisibility());
			// Back in the grid, the rows are kept.
			assertEquals(8, count(host, c.grid));
		}
	}

	@Test
	public void aRowTappedRightAfterTheToggleOpensItsDetailScreen() throws Exception {
		// Only these three tabs are paired with a detail screen here; details[i] is the screen for
		// lists[i].
		Channel[] lists = { CASH_INTEGRAL, GROUP_SECKILL, SALE_PRICE };
		Class<?>[] details = { IntegralDetails.class, SeckillDetails.class, PriceDetails.class };
		for (int i = 0; i < lists.length; i++) {
			Activity host = open(lists[i]);
			FromLauncher.tap(host, lists[i].toggle);
			final AbsListView rows = view(host, lists[i].list);
			// Waits for at least two laid-out rows, since the tap below is on the second.
			StubServer.waitFor(() -> rows.getChildCount() > 1);
			assertTrue(texts(rows.getChildAt(0)).contains(lists[i].first));
			// Passes the laid-out child for position 1. The started intent must name the detail
			// class and carry a shop extra that this child shows, so the tap resolves to the row
			// on screen.
			rows.performItemClick(rows.getChildAt(1), 1, 1);
			Intent started = shadowOf(host).getNextStartedActivity();
			assertEquals(details[i].getName(), started.getComponent().getClassName());
			assertTrue(texts(rows.getChildAt(1)).contains(started.getStringExtra("shop")));
		}
	}

	private static void tapFirstAndCheckDetail(Channel c, Class<? extends Activity> detail, int title, int price,
			int market, int shop, int back, String... shown) throws Exception {
		Activity host = open(c);
		// Taps grid position 0 with no view; the detail screen must then open.
		view(host, c.grid).performItemClick(null, 0, 0);
		Activity details = FromLauncher.open(host, detail);
		// Joins the title, price, market price and shop texts with spaces, so each expected
		// fragment is found wherever it sits.
		String text = ((TextView) details.findViewById(title)).getText() + " "
				+ ((TextView) details.findViewById(price)).getText() + " "
				+ ((TextView) details.findViewById(market)).getText() + " "
				+ ((TextView) details.findViewById(shop)).getText();
		for (String s : shown) {
			assertTrue(text, text.contains(s));
		}
		// The screen's back control must finish it.
		FromLauncher.tap(details, back);
		assertTrue(details.isFinishing());
	}

	@Test
	public void tappingAnItemOpensItsDetailScreenAndBackClosesIt() throws Exception {
		// Each call pairs a tab with its detail screen, the ids of the four text views and the
		// back control there, and fragments of the first item's texts.
		tapFirstAndCheckDetail(CASH_INTEGRAL, IntegralDetails.class, R.id.mustfindu, R.id.currentPrice,
				R.id.market_price, R.id.shop_circle, R.id.integral_return,
				"OPPO Reno手机", "￥1296", "最多抵10元共需100喜币", "市场价:￥1440", "[火车站]天桥手机广场");
		tapFirstAndCheckDetail(GROUP_SECKILL, SeckillDetails.class, R.id.mustfindu_seckill, R.id.currentPrice_seckill,
				R.id.market_price_seckill, R.id.shop_circle_seckill, R.id.seckill_return,
				"乳胶床垫", "￥584", "市场价:￥1169", "[北园大街]北园家居生活馆");
		tapFirstAndCheckDetail(SALE_PRICE, PriceDetails.class, R.id.mustfindu_price, R.id.currentPrice_price,
				R.id.market_price_price, R.id.shop_circle_price, R.id.price_return,
				"平板电脑10寸", "￥161", "市场价:￥230", "[山大路]山大路电脑城");
	}
}
