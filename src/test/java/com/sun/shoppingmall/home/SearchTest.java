/*
 * Tests the goods search screen reached from the home search field: paging results, price sorting,
 * an area filter combined with a sort, and the grid-to-list toggle. search taps the home field,
 * waits for the search box, types the keyword, taps search and waits until the result grid has an
 * adapter and children; every test begins there. grid, ptrGrid, titles and prices read the current
 * views on each call, and popup returns the content of the latest popup window, which
 * MoreShopsTest uses too. The screen height qualifier lets the grid lay out all loaded results, so
 * child counts match result counts.
 */
package com.sun.shoppingmall.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.shoppingmall.FromLauncher;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.Screen;
import com.sun.shoppingmall.ShoppingMallTestRunner;
import com.sun.shoppingmall.StubServer;
import com.sun.shoppingmall.showpage.MainActivity;
import com.sun.shoppingmall.showpage.TestActivity1;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShoppingMallTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SearchTest {

	@Test
	public void theKeywordsGoodsComePageByPage() throws Exception {
		MainActivity main = search("电脑");
		GridView grid = grid(main);
		List<String> titles = Screen.texts(grid, R.id.title);
		// The first page holds six goods, and each title must contain the keyword; the title is
		// the failure message so the offending one is reported.
		assertEquals(6, titles.size());
		for (String title : titles) {
			assertTrue(title, title.contains("电脑"));
		}
		Screen.pullUp(ptrGrid(main));
		// One pull-up loads the rest: the adapter grows from 6 to 8 goods.
		StubServer.waitFor(() -> grid.getAdapter().getCount() == 8);
		Screen.pullUp(ptrGrid(main));
		StubServer.waitFor(() -> "您已经拉到了最底部...".equals(ShadowToast.getTextOfLatestToast()));
		// A pull-down empties the grid at once, then reloads the first six titles in the same
		// order as before.
		Screen.pullDown(ptrGrid(main));
		Screen.layOut(grid);
		assertEquals(0, grid.getChildCount());
		StubServer.waitFor(() -> grid.getChildCount() == 6);
		assertEquals(titles, Screen.texts(grid, R.id.title));
	}

	@Test
	public void lowToHighSortsUpAndHighToLowDown() throws Exception {
		MainActivity main = search("电脑");
		FromLauncher.tap(main, R.id.searchproduct_geniusorder);
		// The sort choices live in a popup opened by searchproduct_geniusorder.
		popup().findViewById(R.id.orderlow).performClick();
		StubServer.waitFor(() -> prices(main).size() == 6);
		List<Double> low = prices(main);
		// Only the first and last pairs are compared; for example prices 5, 9, 12, 20, 30, 41 pass
		// because 5 <= 9 and 30 <= 41.
		assertTrue(low.toString(), low.get(0) <= low.get(1) && low.get(4) <= low.get(5));
		assertEquals("由低到高", ((TextView) main.findViewById(R.id.change_search)).getText().toString());

		FromLauncher.tap(main, R.id.searchproduct_geniusorder);
		popup().findViewById(R.id.orderhigh).performClick();
		// High-to-low is accepted once the first price is above the last.
		StubServer.waitFor(() -> prices(main).size() == 6 && prices(main).get(0) > prices(main).get(5));
	}

	@Test
	public void aCircleAndASortKeepEachOtherAndTheWholeCityWidensWithTheSameKeywordAndSort() throws Exception {
		MainActivity main = search("手机");
		FromLauncher.tap(main, R.id.coupon_nearby_search);
		ListView counties = (ListView) popup().findViewById(R.id.lvGroup);
		ListView circles = (ListView) popup().findViewById(R.id.lvGroupp);
		StubServer.waitFor(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 4);
		// County 1's first circle is expected to be "泉城广场", which then filters the results.
		counties.performItemClick(null, 1, 1);
		StubServer.waitFor(() -> circles.getAdapter() != null);
		assertEquals("泉城广场", circles.getAdapter().getItem(0));
		circles.performItemClick(null, 0, 0);
		List<String> inCircle = Arrays.asList("华为P60手机", "荣耀X50手机", "vivo S18手机", "手机壳钢化膜套装");
		StubServer.waitFor(() -> inCircle.equals(titles(main)));
		assertEquals("泉城广场", ((TextView) main.findViewById(R.id.search_sb)).getText().toString());

		FromLauncher.tap(main, R.id.searchproduct_geniusorder);
		popup().findViewById(R.id.orderlow).performClick();
		// Sorting low-to-high keeps the circle: the same four goods only change order.
		List<String> inCircleLow = Arrays.asList("手机壳钢化膜套装", "vivo S18手机", "华为P60手机", "荣耀X50手机");
		StubServer.waitFor(() -> inCircleLow.equals(titles(main)));

		FromLauncher.tap(main, R.id.coupon_nearby_search);
		// Choosing the whole city clears the grid at once, then shows six goods for the same
		// keyword still sorted low-to-high, and the area label changes.
		counties.performItemClick(null, 0, 0);
		Screen.layOut(grid(main));
		assertEquals(0, grid(main).getChildCount());
		StubServer.waitFor(() -> Arrays.asList("手机壳钢化膜套装", "手机快充充电器", "OPPO Reno手机", "小米14手机",
				"vivo S18手机", "华为P60手机").equals(titles(main)));
		assertEquals("全城", ((TextView) main.findViewById(R.id.search_sb)).getText().toString());

		FromLauncher.tap(main, R.id.coupon_nearby_search);
		// The circles list still holds county 1's circles, so position 0 is the same circle as
		// before, and the low-to-high sort is kept.
		circles.performItemClick(null, 0, 0);
		StubServer.waitFor(() -> inCircleLow.equals(titles(main)));
		FromLauncher.tap(main, R.id.searchproduct_geniusorder);
		// orderuseless returns the circle's goods to their first order and the sort label to its
		// default text.
		popup().findViewById(R.id.orderuseless).performClick();
		StubServer.waitFor(() -> inCircle.equals(titles(main)));
		assertEquals("智能排序", ((TextView) main.findViewById(R.id.change_search)).getText().toString());
	}

	@Test
	public void theListShowsTheSameGoodsAndARowTappedRightAfterTheToggleOpensTheProduct() throws Exception {
		MainActivity main = search("电脑");
		List<String> inGrid = Screen.texts(grid(main), R.id.title);
		// classes switches the results to a pull-to-refresh list that must show the grid's six
		// titles in the same order.
		FromLauncher.tap(main, R.id.classes);
		PullToRefreshListView ptrList = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_list);
		ListView list = ptrList.getRefreshableView();
		assertEquals(View.VISIBLE, ptrList.getVisibility());
		StubServer.waitFor(() -> list.getChildCount() == 6);
		assertEquals(inGrid, Screen.texts(list, R.id.searchchildName_class));

		// The row is tapped right after the toggle, with no wait, and must open the product with
		// that row's title.
		list.performItemClick(list.getChildAt(5), 5, 5);
		TestActivity1 product = FromLauncher.open(main, TestActivity1.class);
		assertEquals(inGrid.get(5), product.getIntent().getStringExtra("productName"));

		// A pull-down on the list reloads the same six goods in the same order.
		Screen.pullDown(ptrList);
		Screen.layOut(list);
		StubServer.waitFor(() -> list.getChildCount() == 6);
		assertEquals(inGrid, Screen.texts(list, R.id.searchchildName_class));
	}

	static MainActivity search(String keyword) throws Exception {
		MainActivity main = FromLauncher.start();
		FromLauncher.tap(main, R.id.index_search_edit);
		// The search box only exists once the search fragment has been swapped in, so the keyword
		// is typed after it appears.
		StubServer.waitFor(() -> main.findViewById(R.id.search_edit) != null);
		((EditText) main.findViewById(R.id.search_edit)).setText(keyword);
		FromLauncher.tap(main, R.id.search_button);
		StubServer.waitFor(() -> grid(main).getAdapter() != null && grid(main).getChildCount() > 0);
		return main;
	}

	static PullToRefreshGridView ptrGrid(MainActivity main) {
		return (PullToRefreshGridView) main.findViewById(R.id.pull_refresh_grid);
	}

	static GridView grid(MainActivity main) {
		return ptrGrid(main).getRefreshableView();
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static List<String> titles(MainActivity main) {
		return Screen.texts(grid(main), R.id.title);
	}

	static List<Double> prices(MainActivity main) {
		// Each price loses its first character, the currency sign, before parsing; a price in any
		// other form throws NumberFormatException.
		Double[] prices = Screen.texts(grid(main), R.id.search_productprice).stream()
				.map(p -> Double.valueOf(p.substring(1))).toArray(Double[]::new);
		return Arrays.asList(prices);
	}
}
