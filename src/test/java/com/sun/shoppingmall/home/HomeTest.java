/*
 * Drives MainActivity's home screen through its tiles, city pictures, banner, recommended goods
 * and shops, nearby list and city picker, and checks which activity each tap starts and what
 * extras it carries. Each test starts a fresh MainActivity with FromLauncher.start and reads
 * started intents through Robolectric's shadow of that activity, one per tap and in tap order.
 * Checks that depend on the screen changing later, such as the banner turning, are given to
 * StubServer.waitFor as conditions instead of being asserted once. The static helpers at the end
 * read dot backgrounds, label text and the next started intent.
 */
package com.sun.shoppingmall.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.shoppingmall.FromLauncher;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.Screen;
import com.sun.shoppingmall.ShoppingMallTestRunner;
import com.sun.shoppingmall.StubServer;
import com.sun.shoppingmall.showpage.ChangeCities;
import com.sun.shoppingmall.showpage.MainActivity;
import com.sun.shoppingmall.showpage.MainnActivity2;
import com.sun.shoppingmall.showpage.ShowADActivity;
import com.sun.shoppingmall.showpage.TestActivity1;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(ShoppingMallTestRunner.class)
public class HomeTest {

	@Test
	public void theEightTilesOpenTheirChannels() throws Exception {
		MainActivity main = FromLauncher.start();
		// tiles and opened are parallel arrays: the tile at index i must open the class at index
		// i, so a new tile needs its class at the same index.
		int[] tiles = { R.id.tjx_certificate, R.id.tjx_free, R.id.tjx_rebate, R.id.tjx_cash,
				R.id.tjx_sale, R.id.tjx_group, R.id.tjx_trys, R.id.tjx_news };
		String[] opened = { "coupon.Certificate", "freee.Freee", "rebate.Rebate", "cash.Cash",
				"sale.Sale", "group.Group", "trys.Trys", "news.News" };
		for (int i = 0; i < tiles.length; i++) {
			FromLauncher.tap(main, tiles[i]);
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent its own tap produced.
			assertEquals("com.sun.shoppingmall." + opened[i], started(main).getComponent().getClassName());
		}
	}

	@Test
	public void sixOfTheEightCityPicturesOpenTheirCityScreens() throws Exception {
		MainActivity main = FromLauncher.start();
		GridView cities = (GridView) main.findViewById(R.id.eightCities);
		// Checking that all eight cells are laid out first keeps getChildAt(i) in the loop from
		// returning null.
		assertEquals(8, cities.getChildCount());
		String[] opened = { "HouseholdCity", "ComputerCity", "CommunicateCity", "JewelryCity",
				"ClothesCity", "ChildCity" };
		for (int i = 0; i < 8; i++) {
			cities.performItemClick(cities.getChildAt(i), i, i);
			Intent intent = started(main);
			// Only positions 0 to 5 open a screen, and the guard also keeps opened[i] within its
			// six entries; positions 6 and 7 must start nothing, so the next started intent is
			// null.
			if (i < 6) {
				assertEquals("com.sun.shoppingmall.eightCities." + opened[i], intent.getComponent().getClassName());
			} else {
				assertNull(intent);
			}
		}
	}

	@Test
	public void theBannerRotatesAndATapOpensTheAd() throws Exception {
		MainActivity main = FromLauncher.start();
		final ViewPager banner = (ViewPager) main.findViewById(R.id.vp);
		// The starting page is captured before waiting, so the condition means the pager has moved
		// off it.
		final int first = banner.getCurrentItem();
		StubServer.waitFor(() -> banner.getCurrentItem() != first);
		// After a turn the dot for the current page must be focused and the dot for the starting
		// page back to normal.
		assertEquals(R.drawable.dot_focused, dot(main, banner.getCurrentItem()));
		assertEquals(R.drawable.dot_normal, dot(main, first));

		banner.getChildAt(0).performClick();
		ShowADActivity ad = FromLauncher.open(main, ShowADActivity.class);
		// The expected "sun" extra comes from the first entry of getBannerAd on a new
		// MainnActivity2, so the check follows that data rather than a fixed URL.
		assertEquals(new MainnActivity2().getBannerAd().get(0).getImgUrl(), ad.getIntent().getStringExtra("sun"));
	}

	static int dot(MainActivity main, int page) {
		// Only two dot ids exist, so page must be 0 or 1; any other index throws
		// ArrayIndexOutOfBoundsException.
		int[] dots = { R.id.v_dot0, R.id.v_dot1 };
		// getCreatedFromResId reports the drawable resource the background was built from, which
		// is how a focused dot is told from a normal one.
		return shadowOf(main.findViewById(dots[page]).getBackground()).getCreatedFromResId();
	}

	@Test
	public void recommendedGoodsShowTheStandInsGoodsAndATapOpensTheProduct() throws Exception {
		MainActivity main = FromLauncher.start();
		GridView goods = (GridView) main.findViewById(R.id.gridview2);
		assertEquals(8, goods.getChildCount());
		View first = goods.getChildAt(0);
		assertEquals("华为P60手机", text(first, R.id.titlee));
		assertEquals("￥2999", text(first, R.id.pricee));
		assertEquals("[泉城广场]", text(first, R.id.circle_namee));
		assertEquals("泉城数码通讯", text(first, R.id.main_page_shopname));
		// Position and id are both 0; the product screen must then receive the name, goodsId and
		// shop_id extras as strings.
		goods.performItemClick(first, 0, 0);
		TestActivity1 product = FromLauncher.open(main, TestActivity1.class);
		assertEquals("华为P60手机", product.getIntent().getStringExtra("productName"));
		assertEquals("8001", product.getIntent().getStringExtra("goodsId"));
		assertEquals("1", product.getIntent().getStringExtra("shop_id"));
	}

	@Test
	public void recommendedShopsShowTheStandInsFirstThreeShops() throws Exception {
		MainActivity main = FromLauncher.start();
		GridView shops = (GridView) main.findViewById(R.id.gridview3);
		// The names are compared as an ordered list, so the order of the shops is checked as well
		// as the names.
		assertEquals(Arrays.asList("泉城数码通讯", "天桥手机广场", "经四路时尚服饰"), Screen.texts(shops, R.id.titlee_shop));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void nearbyGoodsComeTwoToARowAndATapOpensTheProduct() throws Exception {
		MainActivity main = FromLauncher.start();
		ListView list = (ListView) main.findViewById(R.id.list);
		// The count is one leading item plus ten rows; child 1 is therefore the first row, which
		// holds a two-cell nearby_gridView.
		assertEquals(1 + 10, list.getCount());
		GridView row = (GridView) list.getChildAt(1).findViewById(R.id.nearby_gridView);
		assertEquals(2, row.getChildCount());
		View cell = row.getChildAt(1);
		// Price and circle name are checked by pattern only, a leading "￥" and text in square
		// brackets, because the test does not fix which goods land in this cell.
		assertTrue(text(cell, R.id.nearby_pricee).startsWith("￥"));
		assertTrue(text(cell, R.id.nearby_circle_namee).matches("\\[.+\\]"));
		cell.performClick();
		TestActivity1 product = FromLauncher.open(main, TestActivity1.class);
		assertEquals(text(cell, R.id.nearby_titlee), product.getIntent().getStringExtra("productName"));
	}

	@Test
	public void theCityPickerReturnsTheChosenCityToHome() throws Exception {
		MainActivity main = FromLauncher.start();
		FromLauncher.tap(main, R.id.change_city);
		ChangeCities picker = FromLauncher.open(main, ChangeCities.class);
		ListView cities = (ListView) picker.findViewById(R.id.list_view);
		cities.performItemClick(cities.getChildAt(2), 2, 2);
		assertTrue(picker.isFinishing());
		// Robolectric does not pass the picker's result back by itself; receiveResult hands its
		// result code and intent to main, using the picker's start intent to match the request.
		shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The label is looked up from the decor view and must show the city at picker position 2.
		assertEquals("上海", text(main.getWindow().getDecorView(), R.id.change_city));
	}

	@Test
	public void afterAnotherScreenHomeStillShowsTheCityPicturesAndRotatesTheBanner() throws Exception {
		// This test builds the activity itself with Robolectric.buildActivity instead of
		// FromLauncher.start, so StubServer.use is called first.
		StubServer.use();
		ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = launcher.get();
		FromLauncher.tap(main, R.id.change_city);
		FromLauncher.open(main, ChangeCities.class);
		// Going through pause, stop, restart and resume in that order mirrors the home screen
		// being covered by the picker and then shown again.
		launcher.pause().stop().restart().resume();
		GridView cities = (GridView) main.findViewById(R.id.eightCities);
		// A new layout pass plus idling the main looper makes the grid build its children again
		// before they are counted.
		cities.requestLayout();
		ShadowLooper.idleMainLooper();
		assertEquals(8, cities.getChildCount());
		ViewPager banner = (ViewPager) main.findViewById(R.id.vp);
		int shown = banner.getCurrentItem();
		// The banner must keep turning after the restart, not only on first launch.
		StubServer.waitFor(() -> banner.getCurrentItem() != shown);
	}

	static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when no activity was started, which the city-picture test relies on for
	 * positions 6 and 7.
	 */
	static Intent started(MainActivity main) {
		return shadowOf(main).getNextStartedActivity();
	}
}
