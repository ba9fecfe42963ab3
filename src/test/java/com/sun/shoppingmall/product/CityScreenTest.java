/*
 * Drives the category screens opened from the home page's picture grid. It checks their first page
 * of 8 rows, paging on pull up and pull down, the sort and area popups, and the grid/list toggle.
 * The @Before method starts the app, opens ComputerCity from picture 1 and waits for 8 grid rows,
 * so every test begins on that screen. The loop tests reopen each of the six screens from the same
 * home activity. Static helpers read rows through the adapter of the refreshable view, and
 * ProductScreenTest reuses openCity and rows.
 */
package com.sun.shoppingmall.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sun.shoppingmall.FromLauncher;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.Screen;
import com.sun.shoppingmall.ShoppingMallTestRunner;
import com.sun.shoppingmall.StubServer;
import com.sun.shoppingmall.eightCities.ChildCity;
import com.sun.shoppingmall.eightCities.ClothesCity;
import com.sun.shoppingmall.eightCities.CommunicateCity;
import com.sun.shoppingmall.eightCities.ComputerCity;
import com.sun.shoppingmall.eightCities.HouseholdCity;
import com.sun.shoppingmall.eightCities.JewelryCity;
import com.sun.shoppingmall.showpage.TestActivity1;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// 从首页的城市图片打开的分类页面（电脑城，分类 5）：列表、上拉下拉、排序、区域、网格/列表切换
@RunWith(ShoppingMallTestRunner.class)
public class CityScreenTest {
	/**
	 * The home activity stays open so that the loop tests can open every other category from it.
	 */
	private Activity main;
	private ComputerCity city;
	/**
	 * The pull-to-refresh wrapper around the ComputerCity grid; its refreshable view is the
	 * AdapterView whose adapter rows() counts.
	 */
	private PullToRefreshBase<?> grid;

	// 点首页的第 picture 张城市图片，打开它的分类页面
	static <T extends Activity> T openCity(Activity home, int picture, Class<T> screen) {
		// The picture index is passed as both position and id; with a null view, performItemClick
		// only fires the grid's item-click listener, and FromLauncher.open then yields the screen
		// of the given class.
		GridView pictures = (GridView) home.findViewById(R.id.eightCities);
		pictures.performItemClick(null, picture, picture);
		return FromLauncher.open(home, screen);
	}

	@Before
	public void openComputerCity() throws Exception {
		main = FromLauncher.start();
		city = openCity(main, 1, ComputerCity.class);
		grid = (PullToRefreshBase<?>) city.findViewById(R.id.pull_refresh_grid_computer);
		// Picture 1 is ComputerCity, which matches SCREENS, where index i is also the home picture
		// position that openCity clicks.
		StubServer.waitFor(() -> rows(grid) == 8);
	}

	static int rows(PullToRefreshBase<?> view) {
		// The unchecked cast serves both the GridView and the ListView wrappers; an adapter that
		// is not yet set counts as 0 rows, so a wait condition can be checked before the first
		// reply arrives.
		ListAdapter adapter = ((AdapterView<ListAdapter>) view.getRefreshableView()).getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	static String row(PullToRefreshBase<?> view, int position, int textId) {
		AdapterView<ListAdapter> v = (AdapterView<ListAdapter>) view.getRefreshableView();
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so it
		// works for rows that are off screen; it throws while the adapter is null, so call it only
		// once rows() is positive.
		return ((TextView) v.getAdapter().getView(position, null, v).findViewById(textId)).getText().toString();
	}

	private View popupView(int id) {
		// Takes the popup window the application showed most recently, so call it straight after
		// the click that opens the popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/**
	 * The arrays below run parallel to SCREENS: index i holds that screen's grid id, its first
	 * product title, its list id and its grid/list toggle id.
	 */
	private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(HouseholdCity.class,
			ComputerCity.class, CommunicateCity.class, JewelryCity.class, ClothesCity.class, ChildCity.class);
	private static final int[] GRIDS = { R.id.pull_refresh_grid_household, R.id.pull_refresh_grid_computer,
			R.id.pull_refresh_grid_communicate, R.id.pull_refresh_grid_jewelry, R.id.pull_refresh_grid_clothes,
			R.id.pull_refresh_grid_child };
	private static final String[] FIRST = { "实木双人床", "联想小新笔记本电脑", "华为P60手机", "足金手镯", "纯棉圆领T恤", "婴儿连体衣" };
	private static final int[] LISTS = { R.id.pull_refresh_list_household, R.id.pull_refresh_list_computer,
			R.id.pull_refresh_list_communicate, R.id.pull_refresh_list_jewelry, R.id.pull_refresh_list_clothes,
			R.id.pull_refresh_list_child };
	private static final int[] TOGGLES = { R.id.househole_class, R.id.computer_class, R.id.communicate_class,
			R.id.jewelry_class, R.id.colthes_class, R.id.child_class };

	@Test
	public void eachCityScreenListsItsCategory() throws Exception {
		for (int i = 0; i < SCREENS.size(); i++) {
			Activity screen = openCity(main, i, SCREENS.get(i));
			final PullToRefreshBase<?> g = (PullToRefreshBase<?>) screen.findViewById(GRIDS[i]);
			StubServer.waitFor(() -> rows(g) == 8);
			assertEquals(FIRST[i], row(g, 0, R.id.searchchildName_class));
		}
	}

	@Test
	public void listsItsCategoryAndPagesOnPullUpAndDown() throws Exception {
		assertEquals("联想小新笔记本电脑", row(grid, 0, R.id.searchchildName_class));
		// Prices are shown with a ￥ prefix and no decimals, which is what pricesFall relies on.
		assertEquals("￥4599", row(grid, 0, R.id.search_price_class));
		Screen.pullUp(grid);
		// A pull up appends the second page: 8 + 2 = 10 rows, so this category holds 10 items in
		// all.
		StubServer.waitFor(() -> rows(grid) == 10);
		Screen.pullUp(grid);
		// Pulling up again finds nothing further to load, so the toast appears and the count stays
		// at 10.
		StubServer.waitFor(() -> "您已经拉到了最底部...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(grid));
		Screen.pullDown(grid);
		// A pull down reloads from the first page and replaces the rows instead of appending, so
		// the count drops back from 10 to 8.
		StubServer.waitFor(() -> rows(grid) == 8);
	}

	@Test
	public void sortPopupReloadsByPrice() throws Exception {
		city.findViewById(R.id.computer_geniusorder).performClick();
		popupView(R.id.orderhigh).performClick();
		// The wait also checks the first price, because the count is already 8 before the reload
		// and would pass on its own.
		StubServer.waitFor(() -> rows(grid) == 8 && row(grid, 0, R.id.search_price_class).equals("￥7358"));
		// The sort bar's label changes to the option that was chosen.
		assertEquals("由高到低", ((TextView) city.findViewById(R.id.computer_changee)).getText().toString());
		city.findViewById(R.id.computer_geniusorder).performClick();
		popupView(R.id.orderlow).performClick();
		StubServer.waitFor(() -> rows(grid) == 8 && row(grid, 0, R.id.search_price_class).equals("￥230"));
	}

	@Test
	public void areaPopupReloadsForACircleAndForTheWholeCity() throws Exception {
		city.findViewById(R.id.computer_nearby).performClick();
		final ListView counties = (ListView) popupView(R.id.lvGroup);
		final ListView circles = (ListView) popupView(R.id.lvGroupp);
		// Four entries: the whole city at position 0, then the counties.
		StubServer.waitFor(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 4);
		counties.performItemClick(null, 1, 1); // 历下区
		// Picking a county fills the second list with its circles, two of them here.
		StubServer.waitFor(() -> circles.getAdapter() != null && circles.getAdapter().getCount() == 2);
		circles.performItemClick(null, 1, 1); // 山大路：只有 7 号店的 5 件
		// The grid reloads with only that circle's items, so the count goes from 8 down to 5.
		StubServer.waitFor(() -> rows(grid) == 5);
		assertEquals("山大路", ((TextView) city.findViewById(R.id.computer_change)).getText().toString());
		city.findViewById(R.id.computer_nearby).performClick();
		// counties still refers to the list captured when the popup first opened.
		counties.performItemClick(null, 0, 0); // 全城
		StubServer.waitFor(() -> rows(grid) == 8);
		assertEquals("全城", ((TextView) city.findViewById(R.id.computer_change)).getText().toString());
	}

	@Test
	public void eachCityScreensListModeShowsItsRowsAndARowTappedRightAfterTheToggleOpensItsProduct() throws Exception {
		for (int i = 0; i < SCREENS.size(); i++) {
			Activity screen = openCity(main, i, SCREENS.get(i));
			final PullToRefreshBase<?> g = (PullToRefreshBase<?>) screen.findViewById(GRIDS[i]);
			StubServer.waitFor(() -> rows(g) == 8);
			// List mode starts hidden; the toggle hides the grid and shows the list.
			assertEquals(View.GONE, screen.findViewById(LISTS[i]).getVisibility());
			FromLauncher.tap(screen, TOGGLES[i]);
			assertEquals(View.GONE, g.getVisibility());
			final ListView rowsShown = (ListView) ((PullToRefreshBase<?>) screen.findViewById(LISTS[i])).getRefreshableView();
			// Waits for at least two laid-out children so that the second row exists and can be
			// tapped.
			StubServer.waitFor(() -> rowsShown.getChildCount() > 1);
			View second = rowsShown.getChildAt(1);
			assertTrue(second.isShown());
			String title = ((TextView) second.findViewById(R.id.searchchildName_class)).getText().toString();
			assertEquals(FIRST[i], ((TextView) rowsShown.getChildAt(0).findViewById(R.id.searchchildName_class)).getText());
			// Taps row 1, the second row, straight after the toggle; the title read from that
			// shown row must match the productName extra of the product screen it opens.
			rowsShown.performItemClick(second, 1, 1);
			TestActivity1 product = FromLauncher.open(screen, TestActivity1.class);
			assertEquals(title, product.getIntent().getStringExtra("productName"));
		}
	}

	// 回复到了以后，列表显示的标题
	private static List<String> reply(final PullToRefreshBase<?> view) throws Exception {
		// Waits for any rows at all, runs a layout pass so children exist, and then collects their
		// titles with Screen.texts.
		StubServer.waitFor(() -> rows(view) > 0);
		Screen.layOut((AbsListView) view.getRefreshableView());
		return Screen.texts((AbsListView) view.getRefreshableView(), R.id.searchchildName_class);
	}

	/**
	 * Checks the prices currently laid out, not the whole adapter.
	 */
	private static boolean pricesFall(PullToRefreshBase<?> view) {
		List<String> prices = Screen.texts((AbsListView) view.getRefreshableView(), R.id.search_price_class);
		for (int i = 1; i < prices.size(); i++) {
			// substring(1) drops the ￥ sign: ￥7358 followed by ￥4599 passes, equal prices pass,
			// and any later higher price fails.
			if (Integer.parseInt(prices.get(i).substring(1)) > Integer.parseInt(prices.get(i - 1).substring(1))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Opens the sort popup from the bar and clicks the option without waiting; callers follow with
	 * reply() to wait for the reload.
	 */
	private void sort(Activity screen, int bar, int option) {
		screen.findViewById(bar).performClick();
		popupView(option).performClick();
	}

	// 区域弹窗里点第 county 个区县（0 是全城），再点它的第 circle 个商圈
	private void pickArea(Activity screen, int bar, int county, int circle) throws Exception {
		screen.findViewById(bar).performClick();
		final ListView counties = (ListView) popupView(R.id.lvGroup);
		final ListView circles = (ListView) popupView(R.id.lvGroupp);
		StubServer.waitFor(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 4);
		counties.performItemClick(null, county, county);
		// Position 0, the whole city, has no circles, so a circle is clicked only for a county
		// above 0; that wait needs only the circles adapter, not a count.
		if (county > 0) {
			StubServer.waitFor(() -> circles.getAdapter() != null);
			circles.performItemClick(null, circle, circle);
		}
	}

	@Test
	public void eachCityScreenShowsNoDroppedRowAndKeepsItsAreaAndSortTogether() throws Exception {
		int[] nearby = { R.id.household_nearby, R.id.computer_nearby, R.id.communicate_nearby, R.id.jewelry_nearby,
				R.id.clothes_nearby, R.id.child_nearby };
		int[] orders = { R.id.household_geniusorder, R.id.computer_geniusorder, R.id.communicate_geniusorder,
				R.id.jewelry_geniusorder, R.id.clothes_geniusorder, R.id.child_geniusorder };
		// For example, {1, 1} for ComputerCity is county 1, circle 1, the same area in which the
		// earlier test is left with 5 rows.
		int[][] area = { { 3, 1 }, { 1, 1 }, { 1, 0 }, { 1, 0 }, { 2, 0 }, { 2, 1 } }; // 区县、商圈的位置
		// Five titles per screen, in that area's default order.
		String[][] inArea = { { "实木双人床", "北欧餐桌", "乳胶床垫", "落地台灯", "收纳储物柜" },
				{ "联想小新笔记本电脑", "华硕台式电脑主机", "苹果MacBook Air", "机械键盘", "平板电脑10寸" },
				{ "华为P60手机", "荣耀X50手机", "vivo S18手机", "蓝牙耳机", "手机壳钢化膜套装" },
				{ "足金手镯", "钻石戒指", "18K金吊坠", "翡翠挂件", "情侣对戒" },
				{ "纯棉圆领T恤", "羊毛呢大衣", "休闲运动套装", "针织开衫", "真丝围巾" },
				{ "婴儿连体衣", "婴儿推车", "儿童积木玩具", "纸尿裤L码", "宝宝辅食机" } };
		for (int i = 0; i < SCREENS.size(); i++) {
			Activity screen = openCity(main, i, SCREENS.get(i));
			PullToRefreshBase<?> g = (PullToRefreshBase<?>) screen.findViewById(GRIDS[i]);
			PullToRefreshBase<?> l = (PullToRefreshBase<?>) screen.findViewById(LISTS[i]);
			assertEquals(FIRST[i], reply(g).get(0));
			// 下拉后、回复到来之前重排：网格不再显示清掉的行，列表不抛异常
			Screen.pullDown(g);
			Screen.layOut((AbsListView) g.getRefreshableView());
			// Checks the children actually laid out, not the adapter count.
			assertEquals(0, ((AbsListView) g.getRefreshableView()).getChildCount());
			assertEquals(FIRST[i], reply(g).get(0));
			FromLauncher.tap(screen, TOGGLES[i]);
			// The same pull down and layout before the reply is repeated on the list once the
			// toggle has shown it.
			Screen.pullDown(l);
			Screen.layOut((AbsListView) l.getRefreshableView());
			assertEquals(FIRST[i], reply(l).get(0));
			// 选了区域再排序，仍是这个区域的；排序后再选区域，排序留着
			pickArea(screen, nearby[i], area[i][0], area[i][1]);
			assertEquals(Arrays.asList(inArea[i]), reply(l));
			sort(screen, orders[i], R.id.orderhigh);
			List<String> shown = reply(l);
			// Sorting keeps the area: the same five titles as a set, now in falling price order.
			assertEquals(new HashSet<String>(Arrays.asList(inArea[i])), new HashSet<String>(shown));
			assertTrue(shown.toString(), pricesFall(l));
			pickArea(screen, nearby[i], area[i][0], area[i][1]);
			// Picking the same area again keeps the descending sort, so the order matches shown
			// exactly.
			assertEquals(shown, reply(l));
			// 智能排序：这个区域的默认次序
			sort(screen, orders[i], R.id.orderuseless);
			// orderuseless brings back the area's default order.
			assertEquals(Arrays.asList(inArea[i]), reply(l));
			// 全城：回复到来之前重排不抛异常；排序留着，区域去掉，智能排序后又是第一页
			sort(screen, orders[i], R.id.orderhigh);
			assertEquals(shown, reply(l));
			pickArea(screen, nearby[i], 0, 0);
			Screen.layOut((AbsListView) l.getRefreshableView());
			reply(l);
			// Choosing the whole city drops the area, so the full first page of 8 comes back while
			// the descending sort stays.
			assertEquals(8, rows(l));
			assertTrue(pricesFall(l));
			sort(screen, orders[i], R.id.orderuseless);
			// Going back to the default order shows the first page again, starting with FIRST[i].
			assertEquals(FIRST[i], reply(l).get(0));
			assertEquals(8, rows(l));
		}
	}
}
