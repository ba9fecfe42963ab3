package com.sun.shoppingmall.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sun.shoppingmall.FromLauncher;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallTestRunner;
import com.sun.shoppingmall.StubServer;
import com.sun.shoppingmall.eightCities.ChildCity;
import com.sun.shoppingmall.eightCities.ClothesCity;
import com.sun.shoppingmall.eightCities.CommunicateCity;
import com.sun.shoppingmall.eightCities.ComputerCity;
import com.sun.shoppingmall.eightCities.HouseholdCity;
import com.sun.shoppingmall.eightCities.JewelryCity;
import com.sun.shoppingmall.showpage.TestActivity1;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// 从首页的城市图片打开的分类页面（电脑城，分类 5）：列表、上拉下拉、排序、区域、网格/列表切换
@RunWith(ShoppingMallTestRunner.class)
public class CityScreenTest {
	private Activity main;
	private ComputerCity city;
	private PullToRefreshBase<?> grid;

	// 点首页的第 picture 张城市图片，打开它的分类页面
	static <T extends Activity> T openCity(Activity home, int picture, Class<T> screen) {
		GridView pictures = (GridView) home.findViewById(R.id.eightCities);
		pictures.performItemClick(null, picture, picture);
		return FromLauncher.open(home, screen);
	}

	@Before
	public void openComputerCity() throws Exception {
		main = FromLauncher.start();
		city = openCity(main, 1, ComputerCity.class);
		grid = (PullToRefreshBase<?>) city.findViewById(R.id.pull_refresh_grid_computer);
		StubServer.waitFor(() -> rows(grid) == 8);
	}

	static int rows(PullToRefreshBase<?> view) {
		ListAdapter adapter = ((AdapterView<ListAdapter>) view.getRefreshableView()).getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	static String row(PullToRefreshBase<?> view, int position, int textId) {
		AdapterView<ListAdapter> v = (AdapterView<ListAdapter>) view.getRefreshableView();
		return ((TextView) v.getAdapter().getView(position, null, v).findViewById(textId)).getText().toString();
	}

	private void pull(PullToRefreshBase<?> view, boolean up) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		if (up) {
			l.onPullUpToRefresh(view);
		} else {
			l.onPullDownToRefresh(view);
		}
	}

	private View popupView(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static final List<Class<? extends Activity>> SCREENS = Arrays.asList(HouseholdCity.class,
			ComputerCity.class, CommunicateCity.class, JewelryCity.class, ClothesCity.class, ChildCity.class);
	private static final int[] GRIDS = { R.id.pull_refresh_grid_household, R.id.pull_refresh_grid_computer,
			R.id.pull_refresh_grid_communicate, R.id.pull_refresh_grid_jewelry, R.id.pull_refresh_grid_clothes,
			R.id.pull_refresh_grid_child };
	private static final String[] FIRST = { "实木双人床", "联想小新笔记本电脑", "华为P60手机", "足金手镯", "纯棉圆领T恤", "婴儿连体衣" };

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
		assertEquals("￥4599", row(grid, 0, R.id.search_price_class));
		pull(grid, true);
		StubServer.waitFor(() -> rows(grid) == 10);
		pull(grid, true);
		StubServer.waitFor(() -> "您已经拉到了最底部...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(grid));
		pull(grid, false);
		StubServer.waitFor(() -> rows(grid) == 8);
	}

	@Test
	public void sortPopupReloadsByPrice() throws Exception {
		city.findViewById(R.id.computer_geniusorder).performClick();
		popupView(R.id.orderhigh).performClick();
		StubServer.waitFor(() -> rows(grid) == 8 && row(grid, 0, R.id.search_price_class).equals("￥7358"));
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
		StubServer.waitFor(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 4);
		counties.performItemClick(null, 1, 1); // 历下区
		StubServer.waitFor(() -> circles.getAdapter() != null && circles.getAdapter().getCount() == 2);
		circles.performItemClick(null, 1, 1); // 山大路：只有 7 号店的 5 件
		StubServer.waitFor(() -> rows(grid) == 5);
		assertEquals("山大路", ((TextView) city.findViewById(R.id.computer_change)).getText().toString());
		city.findViewById(R.id.computer_nearby).performClick();
		counties.performItemClick(null, 0, 0); // 全城
		StubServer.waitFor(() -> rows(grid) == 8);
		assertEquals("全城", ((TextView) city.findViewById(R.id.computer_change)).getText().toString());
	}

	@Test
	public void eachCityScreensListModeShowsItsRowsAndARowTappedRightAfterTheToggleOpensItsProduct() throws Exception {
		int[] lists = { R.id.pull_refresh_list_household, R.id.pull_refresh_list_computer,
				R.id.pull_refresh_list_communicate, R.id.pull_refresh_list_jewelry, R.id.pull_refresh_list_clothes,
				R.id.pull_refresh_list_child };
		int[] toggles = { R.id.househole_class, R.id.computer_class, R.id.communicate_class, R.id.jewelry_class,
				R.id.colthes_class, R.id.child_class };
		for (int i = 0; i < SCREENS.size(); i++) {
			Activity screen = openCity(main, i, SCREENS.get(i));
			final PullToRefreshBase<?> g = (PullToRefreshBase<?>) screen.findViewById(GRIDS[i]);
			StubServer.waitFor(() -> rows(g) == 8);
			assertEquals(View.GONE, screen.findViewById(lists[i]).getVisibility());
			FromLauncher.tap(screen, toggles[i]);
			assertEquals(View.GONE, g.getVisibility());
			final ListView rowsShown = (ListView) ((PullToRefreshBase<?>) screen.findViewById(lists[i])).getRefreshableView();
			StubServer.waitFor(() -> rowsShown.getChildCount() > 1);
			View second = rowsShown.getChildAt(1);
			assertTrue(second.isShown());
			String title = ((TextView) second.findViewById(R.id.searchchildName_class)).getText().toString();
			assertEquals(FIRST[i], ((TextView) rowsShown.getChildAt(0).findViewById(R.id.searchchildName_class)).getText());
			rowsShown.performItemClick(second, 1, 1);
			TestActivity1 product = FromLauncher.open(screen, TestActivity1.class);
			assertEquals(title, product.getIntent().getStringExtra("productName"));
		}
	}
}
