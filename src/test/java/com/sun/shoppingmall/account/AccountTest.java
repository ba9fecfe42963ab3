package com.sun.shoppingmall.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.sun.shoppingmall.FromLauncher.open;
import static com.sun.shoppingmall.FromLauncher.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.expandlistviewdemo.ShopingCart;
import com.sun.shoppingmall.FromLauncher;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallTestRunner;
import com.sun.shoppingmall.StubServer;
import com.sun.shoppingmall.showpage.CreateOrder;
import com.sun.shoppingmall.showpage.FreeRegister;
import com.sun.shoppingmall.showpage.Install;
import com.sun.shoppingmall.showpage.Login;
import com.sun.shoppingmall.showpage.MyPerInfo;
import com.sun.shoppingmall.showpage.OrderListActivity;
import com.sun.shoppingmall.showpage.OrderListInfo;
import com.sun.shoppingmall.showpage.ShopingCartLogin;
import com.sun.shoppingmall.tools.AppConstants;
import com.sun.shoppingmall.tools.PostToServer;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(ShoppingMallTestRunner.class)
public class AccountTest {

	@Test
	public void registerWithTheSmsCodeRefusesDifferentPasswordsAndATakenName() throws Exception {
		Activity main = personalTab();
		tap(main, R.id.linearlayout123);
		Login login = open(main, Login.class);
		tap(login, R.id.freeRegister);
		final FreeRegister reg = open(login, FreeRegister.class);
		String name = "reg" + System.nanoTime();
		type(reg, R.id.user_name, name);
		type(reg, R.id.user_mailbox, name + "@mall.example");
		type(reg, R.id.user_num, "13912345678");
		tap(reg, R.id.getyanzhengma);
		// the SMS: the stand-in's code as the phone received it
		final Field sms = FreeRegister.class.getDeclaredField("realYanzhengma");
		sms.setAccessible(true);
		StubServer.waitFor(() -> sms.get(reg) != null);
		type(reg, R.id.yanzhengma, (String) sms.get(reg));
		reg.findViewById(R.id.yanzhengma).requestFocus();
		reg.findViewById(R.id.password).requestFocus();
		type(reg, R.id.password, "123456");
		type(reg, R.id.passwords, "654321");
		tap(reg, R.id.nextstep);
		assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.passwords, "123456");
		tap(reg, R.id.nextstep);
		StubServer.waitFor(() -> "注册成功...".equals(ShadowToast.getTextOfLatestToast()));
		tap(reg, R.id.nextstep);
		StubServer.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", call("user", "login", "{email:'" + name + "',pwd:'123456'}").getString("error"));
	}

	@Test
	public void loginFromThePersonalTabRefusesAWrongPasswordThenSwitchesThePanel() throws Exception {
		Activity main = personalTab();
		assertEquals(View.GONE, main.findViewById(R.id.relativeLayout123).getVisibility());
		tap(main, R.id.linearlayout123);
		final Login login = open(main, Login.class);
		logIn(login, "demo", "12345");
		StubServer.waitFor(() -> "帐号或密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		logIn(login, "demo", "123456");
		StubServer.waitFor(() -> login.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.relativeLayout123).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.linearlayout123).getVisibility());
	}

	@Test
	public void myInfoShowsTheStoredFields() throws Exception {
		Activity main = loggedIn("demo", "123456");
		tap(main, R.id.qingfeng);
		MyPerInfo info = open(main, MyPerInfo.class);
		final ListView list = info.findViewById(R.id.listInfo);
		StubServer.waitFor(() -> list.getAdapter() != null);
		String[] expected = { "用户名demo", "邮箱demo@mall.example", "手机13800000000", "性别男", "生日1990-01-01" };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], text(list.getAdapter(), i, list, R.id.user_sex)
					+ text(list.getAdapter(), i, list, R.id.user_sex_details));
		}
	}

	@Test
	public void settingsLogsOutAndThePersonalTabSwitchesBack() throws Exception {
		Activity main = loggedIn("demo", "123456");
		tap(main, R.id.tvpicture);
		Install install = open(main, Install.class);
		tap(install, R.id.buttonBack);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, install.isFinishing());
		assertEquals("-1", main.getSharedPreferences("user_id", Activity.MODE_PRIVATE).getString("id", "-1"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.linearlayout123).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.relativeLayout123).getVisibility());
	}

	@Test
	public void cartListsTheUsersProductsTotalsTheCheckedOnesAndChecksOut() throws Exception {
		String name = "cart" + System.nanoTime();
		String uid = register(name);
		call("cart", "cart_add", "{user_id:'" + uid + "',goods_id:'8001',num:'2'}");
		call("cart", "cart_add", "{user_id:'" + uid + "',goods_id:'8002',num:'1'}");
		Activity main = FromLauncher.start();
		ShopingCartLogin cartLogin = cartTab(main, ShopingCartLogin.class);
		logIn(cartLogin, name, "123456");
		StubServer.waitFor(() -> shadowOf(cartLogin).peekNextStartedActivity() != null);
		final ShopingCart cart = open(cartLogin, ShopingCart.class);
		final ExpandableListView lv = cart.findViewById(R.id.listview_group_list);
		final ExpandableListAdapter adapter = lv.getExpandableListAdapter();
		StubServer.waitFor(() -> adapter.getGroupCount() == 2);
		assertEquals("泉城数码通讯", text(adapter.getGroupView(0, true, null, lv), R.id.textview_group_name));
		assertEquals("天桥手机广场", text(adapter.getGroupView(1, true, null, lv), R.id.textview_group_name));
		View phone = adapter.getChildView(0, 0, true, null, lv);
		assertEquals("华为P60手机", text(phone, R.id.textview_child_name));
		assertEquals("2", text(phone, R.id.edt));
		assertEquals("合计:￥0.00", text(cart, R.id.allmoney));
		phone.findViewById(R.id.checkbox_select_child).performClick();
		assertEquals("合计:￥5998.00", text(cart, R.id.allmoney));
		phone.findViewById(R.id.numAdd).performClick();
		assertEquals("合计:￥8997.00", text(cart, R.id.allmoney));
		tap(cart, R.id.shop_products);
		StubServer.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		CreateOrder order = open(cart, CreateOrder.class);
		assertEquals("8997.00", text(order, R.id.totalmoneyy));
		assertEquals(order.getResources().getColor(R.color.bg_Black),
				((TextView) order.findViewById(R.id.totalmoneyy)).getCurrentTextColor());
		JSONArray goods = call("order", "order_goods", "{order_id:'" + text(order, R.id.order_numm) + "'}")
				.getJSONArray("result");
		assertEquals(1, goods.length());
		assertEquals("3", goods.getJSONObject(0).getString("num"));
		StubServer.waitFor(() -> adapter.getGroupCount() == 1);
		assertEquals("天桥手机广场", text(adapter.getGroupView(0, true, null, lv), R.id.textview_group_name));
		assertEquals(uid, cartTab(main, ShopingCart.class).getIntent().getStringExtra("user_id"));
	}

	@Test
	public void orderListShowsTheOrdersWithTheirProductsAndOpensAnOrdersDetails() throws Exception {
		String name = "order" + System.nanoTime();
		String uid = register(name);
		call("cart", "cart_add", "{user_id:'" + uid + "',goods_id:'8001',num:'2'}");
		call("cart", "cart_add", "{user_id:'" + uid + "',goods_id:'8030',num:'1'}");
		order(uid);
		call("cart", "cart_add", "{user_id:'" + uid + "',goods_id:'8002',num:'1'}");
		order(uid);
		Activity main = loggedIn(name, "123456");
		tap(main, R.id.qiangge);
		OrderListActivity orders = open(main, OrderListActivity.class);
		final ExpandableListView lv = orders.findViewById(R.id.listview_group_listt);
		StubServer.waitFor(() -> lv.getExpandableListAdapter() != null);
		ExpandableListAdapter adapter = lv.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("泉城数码通讯", text(adapter.getGroupView(0, true, null, lv), R.id.order_title));
		assertEquals(3, adapter.getChildrenCount(0));
		assertEquals(2, adapter.getChildrenCount(1));
		View item = adapter.getChildView(0, 1, false, null, lv);
		assertEquals("人体工学电脑椅", text(item, R.id.order_list_item_title));
		assertEquals("1", text(item, R.id.order_list_item_number));
		adapter.getChildView(0, 2, true, null, lv).findViewById(R.id.checkout).performClick();
		final OrderListInfo info = open(orders, OrderListInfo.class);
		StubServer.waitFor(() -> text(info, R.id.order_total_price).length() > 0);
		assertEquals("总金额:6154.00", text(info, R.id.order_total_price));
		assertEquals("店铺名称:泉城数码通讯", text(info, R.id.order_shop_name));
		assertEquals("支付状态:未支付", text(info, R.id.order_pay_state));
	}

	@Test
	public void anOrderListReplyWithoutResultShowsNoOrders() throws Exception {
		String name = "none" + System.nanoTime();
		register(name);
		Activity main = loggedIn(name, "123456");
		tap(main, R.id.qiangge);
		OrderListActivity orders = open(main, OrderListActivity.class);
		// the reply for a user without orders, or an error reply, carries no result
		orders.mhandler.sendMessage(orders.mhandler.obtainMessage(11, new JSONObject("{error:'0',msg:'empty'}")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((ExpandableListView) orders.findViewById(R.id.listview_group_listt)).getChildCount());
	}

	@Test
	public void loginWhileTheServerCannotBeReachedSaysSo() throws Exception {
		Activity main = FromLauncher.start();
		ShopingCartLogin cartLogin = cartTab(main, ShopingCartLogin.class);
		tap(main, R.id.home_tab_personal);
		tap(main, R.id.linearlayout123);
		Login login = open(main, Login.class);
		AppConstants.SERVER = "http://127.0.0.1:1/tdt_api/";
		try {
			logIn(cartLogin, "demo", "123456");
			StubServer.waitFor(() -> "网络连接失败...".equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
			logIn(login, "demo", "123456");
			StubServer.waitFor(() -> "网络连接失败...".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(login.isFinishing());
		} finally {
			StubServer.use();
		}
	}

	// ---------------------------------------------------------------- steps

	private static Activity personalTab() throws Exception {
		Activity main = FromLauncher.start();
		tap(main, R.id.home_tab_personal);
		return main;
	}

	private static <T extends Activity> T cartTab(Activity main, Class<T> expected) {
		tap(main, R.id.home_tab_cart);
		return open(main, expected);
	}

	private static Activity loggedIn(String name, String pwd) throws Exception {
		Activity main = personalTab();
		tap(main, R.id.linearlayout123);
		final Login login = open(main, Login.class);
		logIn(login, name, pwd);
		StubServer.waitFor(() -> login.isFinishing());
		return main;
	}

	private static void logIn(Activity login, String name, String pwd) {
		type(login, R.id.edituse_name, name);
		type(login, R.id.edituser_pass, pwd);
		tap(login, R.id.register);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(ListAdapter adapter, int row, ListView list, int id) {
		return text(adapter.getView(row, null, list), id);
	}

	/** One call to the stand-in, as the app makes it. */
	private static JSONObject call(String c, String a, String param) throws Exception {
		StubServer.use();
		final JSONObject[] reply = new JSONObject[1];
		PostToServer.post(RuntimeEnvironment.getApplication(), c, a, new JSONObject(param), r -> {
			try {
				reply[0] = new JSONObject(r);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		StubServer.waitFor(() -> reply[0] != null);
		return reply[0];
	}

	private static String register(String name) throws Exception {
		return call("user", "register", "{user_name:'" + name + "',pwd:'123456',mobile:'13900000000',email:'"
				+ name + "@mall.example'}").getString("user_id");
	}

	/** Orders all that is in the user's cart. */
	private static void order(String uid) throws Exception {
		JSONArray rows = call("cart", "cart_list", "{user_id:'" + uid + "'}").getJSONArray("result");
		String ids = "";
		for (int i = 0; i < rows.length(); i++) {
			ids += (i == 0 ? "" : ",") + rows.getJSONObject(i).getString("id");
		}
		assertEquals("0", call("cart", "cart_order", "{user_id:'" + uid + "',ids:'" + ids + "'}").getString("error"));
	}
}
