/*
 * Checks which fragment fills R.id.tabcontent as the user moves between home, search, more shops
 * and the bottom tabs, and that the city chosen in the picker stays on the home screen. Each step
 * taps a view with FromLauncher.tap and then asks shown for the fragment class. shown idles the
 * main looper first because fragment transactions committed by a tap run on a later pass of the
 * looper; reading right away could report the previous fragment.
 */
package com.sun.shoppingmall.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sun.shoppingmall.FromLauncher;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallTestRunner;
import com.sun.shoppingmall.showpage.ChangeCities;
import com.sun.shoppingmall.showpage.MainActivity;
import com.sun.shoppingmall.showpage.MainnActivity2;
import com.sun.shoppingmall.showpage.MoreShopsActivity;
import com.sun.shoppingmall.showpage.PersonalInfo;
import com.sun.shoppingmall.showpage.SearchActivity;
import com.sun.shoppingmall.showpage.ShopingCartLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

@RunWith(ShoppingMallTestRunner.class)
public class LauncherTest {

	@Test
	public void homeHandsOverToSearchAndMoreShopsAndTheirBackReturnsHome() throws Exception {
		MainActivity main = FromLauncher.start();
		// Home content is the MainnActivity2 fragment.
		assertEquals(MainnActivity2.class, shown(main));

		FromLauncher.tap(main, R.id.index_search_edit);
		assertEquals(SearchActivity.class, shown(main));
		FromLauncher.tap(main, R.id.search_return);
		assertEquals(MainnActivity2.class, shown(main));

		FromLauncher.tap(main, R.id.addmare_shops);
		assertEquals(MoreShopsActivity.class, shown(main));
		FromLauncher.tap(main, R.id.search_return_shops);
		assertEquals(MainnActivity2.class, shown(main));
		// After returning from more shops the home view tree, including the city pictures, is
		// present again.
		assertNotNull(main.findViewById(R.id.eightCities));
	}

	@Test
	public void theHomeTabShowsHomeWithTheChosenCityFromEveryScreenAndTheCartLeavesTheTabOnThePageShown()
			throws Exception {
		MainActivity main = FromLauncher.start();
		FromLauncher.tap(main, R.id.change_city);
		ChangeCities picker = FromLauncher.open(main, ChangeCities.class);
		ListView cities = (ListView) picker.findViewById(R.id.list_view);
		cities.performItemClick(cities.getChildAt(2), 2, 2);
		// The picker's result is handed back by hand, as Robolectric does not deliver it itself.
		shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		TextView city = (TextView) main.findViewById(R.id.change_city);
		assertEquals("上海", city.getText().toString());

		// Each of search, more shops and the personal tab replaces home, so the city label must be
		// hidden there and show the same city again once the home tab is tapped.
		for (int other : new int[] { R.id.index_search_edit, R.id.addmare_shops, R.id.home_tab_personal }) {
			FromLauncher.tap(main, other);
			assertFalse(city.isShown());
			FromLauncher.tap(main, R.id.home_tab_main);
			// The label is found again after each return, as the earlier TextView may belong to a
			// view tree that was replaced.
			city = (TextView) main.findViewById(R.id.change_city);
			assertTrue(city.isShown());
			assertEquals("上海", city.getText().toString());
		}

		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.home_radio_button_group);
		// The cart tab opens ShopingCartLogin as an activity instead of swapping the fragment, so
		// the checked tab must stay on home.
		FromLauncher.tap(main, R.id.home_tab_cart);
		FromLauncher.open(main, ShopingCartLogin.class);
		assertEquals(R.id.home_tab_main, tabs.getCheckedRadioButtonId());
		// Likewise from the personal tab: after the cart tap, personal stays checked and
		// PersonalInfo stays shown.
		FromLauncher.tap(main, R.id.home_tab_personal);
		FromLauncher.tap(main, R.id.home_tab_cart);
		assertEquals(R.id.home_tab_personal, tabs.getCheckedRadioButtonId());
		assertEquals(PersonalInfo.class, shown(main));
	}

	static Class<?> shown(MainActivity main) {
		ShadowLooper.idleMainLooper();
		return main.getFragmentManager().findFragmentById(R.id.tabcontent).getClass();
	}
}
