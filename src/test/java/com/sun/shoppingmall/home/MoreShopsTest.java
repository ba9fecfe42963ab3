/*
 * Exercises the more-shops screen opened from home: paging the pull-to-refresh shop grid, the list
 * view of the same shops, keyword search and the area popup. open starts home, taps addmare_shops
 * and waits until the grid exists and shows its first eight shops; every test starts from there.
 * grid and ptrGrid look the views up again on every call, so the conditions passed to
 * StubServer.waitFor always read the views currently on screen. The tall screen qualifier lets the
 * grid and list lay out every loaded row, so child counts equal the number of shops shown.
 */
package com.sun.shoppingmall.home;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.shoppingmall.FromLauncher;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.Screen;
import com.sun.shoppingmall.ShoppingMallTestRunner;
import com.sun.shoppingmall.StubServer;
import com.sun.shoppingmall.showpage.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShoppingMallTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MoreShopsTest {

	@Test
	public void theShopsComePageByPageAndTheListsPullDownStartsAgain() throws Exception {
		MainActivity main = open();
		assertEquals("泉城数码通讯", Screen.texts(grid(main), R.id.titlee_shop).get(0));
		Screen.pullUp(ptrGrid(main));
		// One pull-up adds a second page: the adapter grows from the first 8 shops to 12.
		StubServer.waitFor(() -> grid(main).getAdapter().getCount() == 12);
		Screen.pullUp(ptrGrid(main));
		// Another pull-up adds nothing and instead shows the end-of-list toast, so the paging
		// stops after 12 shops.
		StubServer.waitFor(() -> "您已经拉到了最底部...".equals(ShadowToast.getTextOfLatestToast()));

		// classes_shops switches to the list form of the same shops.
		FromLauncher.tap(main, R.id.classes_shops);
		PullToRefreshListView ptrList = (PullToRefreshListView) main.findViewById(R.id.pull_refresh_list_shops);
		ListView list = ptrList.getRefreshableView();
		// The list shows all 12 shops loaded so far.
		StubServer.waitFor(() -> list.getChildCount() == 12);
		assertEquals("济南市泉城路188号", Screen.texts(list, R.id.shop_list_address).get(0));
		// Pulling down starts again from the first page, so after a layout pass the list goes back
		// to 8 shops headed by the first shop.
		Screen.pullDown(ptrList);
		Screen.layOut(list);
		StubServer.waitFor(() -> list.getChildCount() == 8);
		assertEquals("泉城数码通讯", Screen.texts(list, R.id.shop_list_name).get(0));
	}

	@Test
	public void theTypedKeywordFindsItsShops() throws Exception {
		MainActivity main = open();
		((EditText) main.findViewById(R.id.search_edit_shops)).setText("电脑");
		FromLauncher.tap(main, R.id.search_button_shops);
		// The typed keyword narrows the grid to two shops.
		StubServer.waitFor(() -> grid(main).getChildCount() == 2);
		assertEquals(Arrays.asList("山大路电脑城", "火车站电脑配件"), Screen.texts(grid(main), R.id.titlee_shop));
		// A pull-down clears the grid at once (0 children after layout), then reloads the same two
		// shops, so the keyword survives the refresh.
		Screen.pullDown(ptrGrid(main));
		Screen.layOut(grid(main));
		assertEquals(0, grid(main).getChildCount());
		StubServer.waitFor(() -> grid(main).getChildCount() == 2);
		assertEquals(Arrays.asList("山大路电脑城", "火车站电脑配件"), Screen.texts(grid(main), R.id.titlee_shop));
	}

	@Test
	public void theAreaPopupNarrowsToACircleAndTheWholeCityWidensAgain() throws Exception {
		MainActivity main = open();
		FromLauncher.tap(main, R.id.coupon_nearby_search_shops);
		// Both lists belong to the most recent popup window, found through SearchTest.popup.
		ListView counties = (ListView) SearchTest.popup().findViewById(R.id.lvGroup);
		ListView circles = (ListView) SearchTest.popup().findViewById(R.id.lvGroupp);
		// The adapter can still be null while the counties load, so the check guards it before
		// counting four counties.
		StubServer.waitFor(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 4);
		// Item clicks pass a null view; the screen is expected to act on the position alone.
		counties.performItemClick(null, 3, 3);
		StubServer.waitFor(() -> circles.getAdapter() != null);
		assertEquals("火车站", circles.getAdapter().getItem(0));
		circles.performItemClick(null, 0, 0);
		StubServer.waitFor(() -> grid(main).getChildCount() == 2);
		// Picking the first circle of county 3 narrows the grid to that circle's two shops.
		assertEquals(Arrays.asList("天桥手机广场", "火车站电脑配件"), Screen.texts(grid(main), R.id.titlee_shop));

		FromLauncher.tap(main, R.id.coupon_nearby_search_shops);
		// County 0 of the reopened popup stands for the whole city and brings back all eight
		// shops.
		counties.performItemClick(null, 0, 0);
		StubServer.waitFor(() -> grid(main).getChildCount() == 8);
	}

	/**
	 * Waits for the grid view before counting, since grid(main) would fail while
	 * pull_refresh_grid_shops is not yet on screen.
	 */
	static MainActivity open() throws Exception {
		MainActivity main = FromLauncher.start();
		FromLauncher.tap(main, R.id.addmare_shops);
		StubServer.waitFor(() -> main.findViewById(R.id.pull_refresh_grid_shops) != null
				&& grid(main).getChildCount() == 8);
		return main;
	}

	static PullToRefreshGridView ptrGrid(MainActivity main) {
		return (PullToRefreshGridView) main.findViewById(R.id.pull_refresh_grid_shops);
	}

	static GridView grid(MainActivity main) {
		return ptrGrid(main).getRefreshableView();
	}
}
