package com.sun.shoppingmall.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.sun.shoppingmall.FromLauncher;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallTestRunner;
import com.sun.shoppingmall.showpage.MainActivity;
import com.sun.shoppingmall.showpage.MainnActivity2;
import com.sun.shoppingmall.showpage.MoreShopsActivity;
import com.sun.shoppingmall.showpage.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

@RunWith(ShoppingMallTestRunner.class)
public class LauncherTest {

	@Test
	public void homeHandsOverToSearchAndMoreShopsAndTheirBackReturnsHome() throws Exception {
		MainActivity main = FromLauncher.start();
		assertEquals(MainnActivity2.class, shown(main));

		FromLauncher.tap(main, R.id.index_search_edit);
		assertEquals(SearchActivity.class, shown(main));
		FromLauncher.tap(main, R.id.search_return);
		assertEquals(MainnActivity2.class, shown(main));

		FromLauncher.tap(main, R.id.addmare_shops);
		assertEquals(MoreShopsActivity.class, shown(main));
		FromLauncher.tap(main, R.id.search_return_shops);
		assertEquals(MainnActivity2.class, shown(main));
		assertNotNull(main.findViewById(R.id.eightCities));
	}

	static Class<?> shown(MainActivity main) {
		ShadowLooper.idleMainLooper();
		return main.getFragmentManager().findFragmentById(R.id.tabcontent).getClass();
	}
}
