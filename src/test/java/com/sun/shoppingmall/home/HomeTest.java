package com.sun.shoppingmall.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.sun.shoppingmall.FromLauncher;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallTestRunner;
import com.sun.shoppingmall.StubServer;
import com.sun.shoppingmall.showpage.MainActivity;
import com.sun.shoppingmall.showpage.MainnActivity2;
import com.sun.shoppingmall.showpage.ShowADActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(ShoppingMallTestRunner.class)
public class HomeTest {

	@Test
	public void theEightTilesOpenTheirChannels() throws Exception {
		MainActivity main = FromLauncher.start();
		int[] tiles = { R.id.tjx_certificate, R.id.tjx_free, R.id.tjx_rebate, R.id.tjx_cash,
				R.id.tjx_sale, R.id.tjx_group, R.id.tjx_trys, R.id.tjx_news };
		String[] opened = { "coupon.Certificate", "freee.Freee", "rebate.Rebate", "cash.Cash",
				"sale.Sale", "group.Group", "trys.Trys", "news.News" };
		for (int i = 0; i < tiles.length; i++) {
			FromLauncher.tap(main, tiles[i]);
			assertEquals("com.sun.shoppingmall." + opened[i], started(main).getComponent().getClassName());
		}
	}

	@Test
	public void sixOfTheEightCityPicturesOpenTheirCityScreens() throws Exception {
		MainActivity main = FromLauncher.start();
		GridView cities = (GridView) main.findViewById(R.id.eightCities);
		assertEquals(8, cities.getChildCount());
		String[] opened = { "HouseholdCity", "ComputerCity", "CommunicateCity", "JewelryCity",
				"ClothesCity", "ChildCity" };
		for (int i = 0; i < 8; i++) {
			cities.performItemClick(cities.getChildAt(i), i, i);
			Intent intent = started(main);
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
		final int first = banner.getCurrentItem();
		StubServer.waitFor(() -> banner.getCurrentItem() != first);
		assertEquals(R.drawable.dot_focused, dot(main, banner.getCurrentItem()));
		assertEquals(R.drawable.dot_normal, dot(main, first));

		banner.getChildAt(0).performClick();
		ShowADActivity ad = FromLauncher.open(main, ShowADActivity.class);
		assertEquals(new MainnActivity2().getBannerAd().get(0).getImgUrl(), ad.getIntent().getStringExtra("sun"));
	}

	static int dot(MainActivity main, int page) {
		int[] dots = { R.id.v_dot0, R.id.v_dot1 };
		return shadowOf(main.findViewById(dots[page]).getBackground()).getCreatedFromResId();
	}

	static Intent started(MainActivity main) {
		return shadowOf(main).getNextStartedActivity();
	}
}
