/*
 * Logs a user in against the shop server and, on success, opens the shopping cart. Clicking the
 * login button builds the email/password JSON into loginJson, then volleyPost queues a POST whose
 * parameters carry that JSON, a millisecond timestamp and a signature computed from the timestamp.
 * On a zero "error" code the returned user_id is saved to private preferences and passed to
 * ShopingCart; any other code, or a network failure, only shows a toast. The return icon finishes
 * the screen and the free-register link opens FreeRegister.
 */
package com.sun.shoppingmall.showpage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.expandlistviewdemo.ShopingCart;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallActivities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopingCartLogin extends Activity implements OnClickListener {
	private TextView freRegister;
	private TextView forgetPass;
	private Button register;
	private ImageView login_return;
	/**
	 * Filled in initControl, which onCreate calls right after setContentView; the views do not
	 * exist before that.
	 */
	private EditText edituser_name, edituser_pass;
	/**
	 * Rebuilt on every login click; getParams reads it, so jsMade must run before volleyPost or
	 * toString() is called on null.
	 */
	private JSONObject loginJson;
	/**
	 * Output slot of md5s: it holds the last digest computed, not a return value.
	 */
	private String sign;
	/**
	 * Timestamp in milliseconds as text, shared by the signature input and the "timesnamp"
	 * parameter.
	 */
	private String bingge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login);
		initControl();
	}

	private void initControl() {
		freRegister = (TextView) findViewById(R.id.freeRegister);
		forgetPass = (TextView) findViewById(R.id.forgerPass);
		login_return = (ImageView) findViewById(R.id.login_return);
		login_return.setOnClickListener(this);
		freRegister.setOnClickListener(this);
		forgetPass.setOnClickListener(this);
		register = (Button) findViewById(R.id.register);
		register.setOnClickListener(this);
		edituser_name = (EditText) findViewById(R.id.edituse_name);
		edituser_pass = (EditText) findViewById(R.id.edituser_pass);
		// Only the button colour follows the password field (red when non-empty, gray when empty);
		// clicks are handled either way.
		edituser_pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edituser_pass.getText().toString().length() != 0) {
					register.setBackgroundColor(Color.RED);
				} else {
					register.setBackgroundColor(Color.GRAY);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * JSONException cannot normally occur for string values, so loginJson always ends up with both
	 * keys.
	 */
	private void jsMade(String email, String pwd) {
		loginJson = new JSONObject();
		try {
			loginJson.put("email", email);
			loginJson.put("pwd", pwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_return:
			finish();
			break;
		case R.id.register:
			// Both fields are trimmed, so a password with surrounding spaces is sent without them.
			String user_name = edituser_name.getText().toString().trim();
			String user_pass = edituser_pass.getText().toString().trim();
			jsMade(user_name, user_pass);
			volleyPost();
			break;
		case R.id.freeRegister:
			Intent intent = new Intent(this, FreeRegister.class);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	public void volleyPost() {
		RequestQueue mQueue = ShoppingMallActivities.queue(this);
		StringRequest stringRequest = new StringRequest(Method.POST,
				com.sun.shoppingmall.tools.AppConstants.SERVER + "index.php",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							JSONObject js = new JSONObject(response);
								// "error" is read as a string and then parsed, so the server may
								// send it either as a number or as quoted digits.
								if (Integer.parseInt(js.getString("error")) == 0) {
									Toast.makeText(getApplicationContext(),
											"Merry Christmats", Toast.LENGTH_LONG)
											.show();
									   // commit() writes the id under key "id" synchronously,
									   // before the cart screen starts.
									   SharedPreferences mySharedPreferences = getSharedPreferences("user_id",
												Activity.MODE_PRIVATE);
										SharedPreferences.Editor editor=mySharedPreferences.edit();
										editor.putString("id", js.getString("user_id"));
										editor.commit();
									// 跳转到购物车页面
									Intent intent = new Intent(
											ShopingCartLogin.this,
											ShopingCart.class);
									intent.putExtra("user_id", js.getString("user_id"));
									intent.putExtra("leishen", "xue");
									startActivity(intent);

								} else {
									Toast.makeText(getApplicationContext(),
											"帐号或密码不正确，不能放你过去,sorry...",
											Toast.LENGTH_LONG).show();
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(getApplicationContext(),
								"网络连接失败...", Toast.LENGTH_LONG).show();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("openid", "1");
				bingge = new Date().getTime() + "";
				getStr();
				map.put("sign", sign);
				map.put("a", "login");
				map.put("c", "user");
				map.put("timesnamp", bingge);
				map.put("param", loginJson.toString());
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	public void md5s(String plainText) {
		try {
			// 生成实现指定摘要算法的 MessageDigest对象。
			MessageDigest md = MessageDigest.getInstance("MD5");

			// 使用指定的字节数组更新摘要。
			md.update(plainText.getBytes());
			// 通过执行诸如填充之类的最终操作完成哈希计算。
			byte b[] = md.digest();

			// 把摘要转成十六进制字符串
			int buffer = 0;
			StringBuffer buf = new StringBuffer("");

			// Java bytes are signed, so adding 256 maps -128..-1 onto 128..255. Values below 16
			// get a leading "0" so every byte gives two hex digits. For example, -1 becomes "ff"
			// and 10 becomes "0a", for 32 characters in all.
			for (int offset = 0; offset < b.length; offset++) {
				buffer = b[offset];
				if (buffer < 0) {
					buffer += 256;
				}
				if (buffer < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(buffer));
			}
			sign = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hashes twice. The second call hashes the 32-character hex text of the first, and its result
	 * overwrites sign.
	 */
	private void getStr() {
		md5s("loginuser" + bingge + "YOUR_SIGN_SALT");
		md5s(sign);
	}
}
