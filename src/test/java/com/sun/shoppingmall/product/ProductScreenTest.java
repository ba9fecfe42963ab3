/*
 * Opens the first product of ComputerCity by reusing CityScreenTest's helpers, then checks the
 * product screen. It covers the attribute list, a tap from a picture into the big-picture viewer,
 * and adding to the cart both when logged in and after logging in. Users are registered and carts
 * read back by posting form requests straight to AppConstants.SERVER through stub(), outside the
 * app, so the cart is checked on the server side. Each cart test registers a name with a nanoTime
 * suffix so that names don't collide across runs.
 */
package com.sun.shoppingmall.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sun.shoppingmall.FromLauncher;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallTestRunner;
import com.sun.shoppingmall.StubServer;
import com.sun.shoppingmall.eightCities.ComputerCity;
import com.sun.shoppingmall.showpage.FragmentShopingCartLogin;
import com.sun.shoppingmall.showpage.ShowBigPicture;
import com.sun.shoppingmall.showpage.TestActivity1;
import com.sun.shoppingmall.tools.AppConstants;
import com.sun.shoppingmall.tools.SerializableUrl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

// 从首页的电脑城打开的商品页（第一件：联想小新笔记本电脑，goods_id 8031，7 号店）：属性、大图、加入购物车
@RunWith(ShoppingMallTestRunner.class)
public class ProductScreenTest {
	private TestActivity1 product;

	@Before
	public void openTheFirstComputer() throws Exception {
		// Picture 1 opens ComputerCity; waiting for 8 rows makes sure row 0 exists before it is
		// clicked.
		ComputerCity city = CityScreenTest.openCity(FromLauncher.start(), 1, ComputerCity.class);
		final PullToRefreshBase<?> grid = (PullToRefreshBase<?>) city.findViewById(R.id.pull_refresh_grid_computer);
		StubServer.waitFor(() -> CityScreenTest.rows(grid) == 8);
		((AdapterView<?>) grid.getRefreshableView()).performItemClick(null, 0, 0);
		product = FromLauncher.open(city, TestActivity1.class);
	}

	/**
	 * Posts c, a and the URL-encoded JSON param as a form body to index.php, then parses the whole
	 * reply as one JSON object.
	 */
	static JSONObject stub(String c, String a, JSONObject param) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(AppConstants.SERVER + "index.php").openConnection();
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			// setDoOutput(true) makes HttpURLConnection send a POST; the body is written before
			// getInputStream, which sends the request and reads the reply.
			out.write(("c=" + c + "&a=" + a + "&param=" + URLEncoder.encode(param.toString(), "UTF-8")).getBytes("UTF-8"));
		}
		try (InputStream in = con.getInputStream()) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body; an empty body would throw NoSuchElementException.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	private static String newUser(String name) throws Exception {
		// Returns the new user's user_id; getString throws if the reply has no such field.
		return stub("user", "register", new JSONObject().put("user_name", name)
				.put("pwd", "pw").put("mobile", "13900000000").put("email", "")).getString("user_id");
	}

	private static JSONArray cart(String userId) throws Exception {
		// A reply with no result array counts as an empty cart, so length() checks work before
		// anything has been added.
		JSONArray rows = stub("cart", "cart_list", new JSONObject().put("user_id", userId)).optJSONArray("result");
		return rows == null ? new JSONArray() : rows;
	}

	@Test
	public void showsTheProductWithItsAttributes() throws Exception {
		assertEquals("联想小新笔记本电脑", ((TextView) product.findViewById(R.id.title_producttttt)).getText().toString());
		final ListView attrs = (ListView) product.findViewById(R.id.goods_attrs);
		// The attribute values arrive after the list exists, so the wait also requires the third
		// row's value text to be non-empty.
		StubServer.waitFor(() -> attrs.getAdapter().getCount() == 3
				&& !((TextView) attrs.getAdapter().getView(2, null, attrs).findViewById(R.id.attrs_sb2)).getText().toString().isEmpty());
		// Each entry is the attribute name and its values, joined with | as in the assertion
		// below.
		String[] expected = { "颜色|银色, 深空灰", "内存|8G, 16G, 32G", "硬盘|512G, 1T" };
		for (int i = 0; i < 3; i++) {
			android.view.View row = attrs.getAdapter().getView(i, null, attrs);
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.attrs_sb1)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.attrs_sb2)).getText());
		}
	}

	@Test
	public void aTapOnAPictureOpensTheBigPicturesAtThatPicture() throws Exception {
		final ViewPager pictures = (ViewPager) product.findViewById(R.id.viewGoodPager);
		// Needs at least two page children so that the second picture can be clicked.
		StubServer.waitFor(() -> pictures.getAdapter() != null && pictures.getChildCount() >= 2);
		pictures.getChildAt(1).performClick();
		ShowBigPicture big = FromLauncher.open(product, ShowBigPicture.class);
		List<SerializableUrl> sun = (List<SerializableUrl>) big.getIntent().getSerializableExtra("sun");
		// sun carries all three picture URLs; the viewer opens at index 1, the picture that was
		// tapped, and its counter shows that index 1-based as 2/3.
		assertEquals(3, sun.size());
		assertTrue(sun.get(1).getuRL().endsWith("/upload/goods/large/g8031_2.jpg"));
		ViewPager pager = (ViewPager) big.findViewById(R.id.bigpicture);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/3", ((TextView) big.findViewById(R.id.tv1)).getText().toString());
	}

	@Test
	public void addToCartPutsTheProductIntoTheLoggedInUsersCart() throws Exception {
		final String userId = newUser("cart" + System.nanoTime());
		// Stores the id under key id in the user_id preferences, so the add-to-cart click finds a
		// logged-in user.
		product.getSharedPreferences("user_id", Activity.MODE_PRIVATE).edit().putString("id", userId).commit();
		product.findViewById(R.id.addShoppingCart).performClick();
		StubServer.waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		// Reads the cart back from the server; its first row must be goods 8031.
		assertEquals("8031", cart(userId).getJSONObject(0).getString("goods_id"));
	}

	@Test
	public void addToCartLogsInFirstWhenLoggedOut() throws Exception {
		String name = "login" + System.nanoTime();
		final String userId = newUser(name);
		// With no id stored, the click opens the login screen instead.
		product.findViewById(R.id.addShoppingCart).performClick();
		final FragmentShopingCartLogin login = FromLauncher.open(product, FragmentShopingCartLogin.class);
		((EditText) login.findViewById(R.id.edituse_name)).setText(name);
		((EditText) login.findViewById(R.id.edituser_pass)).setText("pw");
		// The button with id register is the one that submits the login here.
		login.findViewById(R.id.register).performClick();
		StubServer.waitFor(() -> login.isFinishing());
		// The login's result code and intent are handed back to product by hand with
		// receiveResult; only then does product go on to add the item, which the wait below
		// checks.
		shadowOf(product).receiveResult(login.getIntent(), shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		// Waits on the cart held by the server, not on a toast.
		StubServer.waitFor(() -> cart(userId).length() == 1);
		assertEquals("8031", cart(userId).getJSONObject(0).getString("goods_id"));
	}
}
