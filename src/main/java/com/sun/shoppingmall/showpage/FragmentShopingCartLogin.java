/*
 * Logs a user in by packing the typed email and password into a JSON object and posting it to the
 * server's index.php with a timestamp and a signature derived from it. A zero "error" in the reply
 * stores the returned user_id in private preferences, hands it back to the caller and closes the
 * screen; any other value shows a failure toast. The fields loginJson, bingge and sign are shared
 * by the click handler, the request's getParams and the hashing helpers, so they must be filled in
 * that order.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.ShoppingMallActivities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentShopingCartLogin extends Activity implements
		View.OnClickListener {
	private TextView freRegister;
	private TextView forgetPass;
	private EditText edituser_name, edituser_pass;
	private Button register;
	/**
	 * jsMade rebuilds this on each login tap, and getParams reads it later when the request body
	 * is assembled.
	 */
	private JSONObject loginJson;
	/**
	 * Millisecond timestamp as a decimal string, set afresh whenever request parameters are built;
	 * it feeds both the signature and the "timesnamp" parameter.
	 */
	private String bingge;
	/**
	 * Output slot of md5s; getStr calls md5s twice, so this holds the final double hash only after
	 * getStr returns.
	 */
	private String sign;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login2);
		initControl();
	}

	private void initControl() {
		freRegister = (TextView) findViewById(R.id.freeRegister);
		forgetPass = (TextView) findViewById(R.id.forgerPass);
		freRegister.setOnClickListener(this);
		forgetPass.setOnClickListener(this);	
		register = (Button) findViewById(R.id.register);
		register.setOnClickListener(this);
		edituser_name = (EditText) findViewById(R.id.edituse_name);
		edituser_pass = (EditText) findViewById(R.id.edituser_pass);
		back = (ImageView) findViewById(R.id.return_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only recolours the login button: green while the password field holds any character and
		// grey when it is empty. The button stays clickable either way.
		edituser_pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edituser_pass.getText().toString().length() != 0) {
					register.setBackgroundColor(Color.GREEN);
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

	private void jsMade(String email, String pwd) {
		loginJson = new JSONObject();
		try {
			loginJson.put("email", email);// 传递用户名
			loginJson.put("pwd", pwd);// 传递密码
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:// 点击登录
			// Both values are trimmed, so leading and trailing spaces never reach the server.
			String user_name = edituser_name.getText().toString().trim();
			String user_pass = edituser_pass.getText().toString().trim();
			jsMade(user_name, user_pass);
			// 进行网络请求，开始请求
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
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				com.sun.shoppingmall.tools.AppConstants.SERVER + "index.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						JSONObject js = null;
						try {
							js = new JSONObject(response);
							if (Integer.parseInt(js.getString("error")) == 0) {
								Toast.makeText(getApplicationContext(),
										"Merry Christmats",Toast.LENGTH_LONG)
										.show();
								// 将用户登陆成功的信息保存到sharedpreferences文件中
								// 1保存文件 2保存的文件名: 3保存的模式 0代表私有
								SharedPreferences mySharedPreferences = FragmentShopingCartLogin.this
										.getSharedPreferences("user_id",
												Activity.MODE_PRIVATE);
								SharedPreferences.Editor editor = mySharedPreferences.edit();
								// 用putString的方法保存数据
								editor.putString("id", js.getString("user_id"));
								// 提交edit
								editor.commit();
							// The caller's own intent is reused to carry "id" back with result
							// code 0, and finishing returns control to the caller.
							Intent intent = FragmentShopingCartLogin.this.getIntent();
							intent.putExtra("id", js.getString("user_id"));
							setResult(0, intent);
							finish();
							} else {
								Toast.makeText(getApplicationContext(),
										"帐号或密码不正确，不能放你过去,sorry...", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(),
								"网络连接失败...", Toast.LENGTH_LONG).show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("openid", "1");
				// Must be set before getStr because the signature hashes this exact value. Volley
				// calls getParams when it builds the body, so each send gets a fresh timestamp.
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
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			// Each byte becomes two lowercase hex digits: -1 is raised to 255 and gives "ff",
			// while 10 gets a leading "0" and gives "0a". The 16-byte digest therefore yields 32
			// characters.
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			sign = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private void getStr() {
		// sign ends as the hex MD5 of the hex MD5 of "loginuser", the timestamp and the fixed
		// suffix; the second call rehashes what the first left in sign.
		md5s("loginuser" + bingge + "YOUR_SIGN_SALT");
		md5s(sign);
	}
}
