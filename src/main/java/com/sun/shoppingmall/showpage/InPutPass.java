/*
 * Last step of registration: checks two password entries and, if they are valid, sends them with
 * the name, phone, email and code that the previous screen put in this activity's intent extras.
 * The request goes to index.php with the "register" action, a timestamp and a double-MD5 signature
 * computed in getParams. A zero "error" shows a dialog whose button opens the login screen; any
 * other value shows a failure toast.
 */
package com.sun.shoppingmall.showpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class InPutPass extends Activity {
	private String bingge;
	private String sign;
	private String pwd1, pwd2;
	private JSONObject js;
	private EditText editPass1, editPass2;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkinputpass);
		editPass1 = (EditText) findViewById(R.id.editPass1);
		editPass2 = (EditText) findViewById(R.id.editPass2);
	}

	/**
	 * The View argument is unused; each run reads the passwords and the intent extras again.
	 */
	public void clickme(View v) {
		pwd1 = editPass1.getText().toString().trim();
		pwd2 = editPass2.getText().toString().trim();
		// 获取从上一页面传送过来的bundle信息
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Only the first entry's trimmed length is checked against 6 to 16. The second entry must
		// equal it exactly, so it falls within the same bounds.
		if (pwd1.length() < 6 || pwd1.length() > 16) {
			Toast.makeText(this, "密码的位数请在6到16位之间，谢谢", Toast.LENGTH_LONG).show();
		} else if (pwd1.equals(pwd2)) {
			// Extras missing from the bundle arrive as null from getString, and org.json drops a
			// key put with a null value, so that field is left out of the body.
			volleyPostRegister("register", "user",
					bundle.getString("parName"), bundle.getString("parNum"),
					bundle.getString("parMailbox"), pwd2,
					bundle.getString("parCode"));
		} else {
			Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * volley联网进行注册
	 * 
	 * @param action
	 * @param controller
	 * @param name
	 * @param mobile
	 * @param email
	 * @param pwd
	 * @param code
	 */
	public void volleyPostRegister(final String action,
			final String controller, String name, String mobile, String email,
			String pwd, String code) {
		// Rebuilt on every call; getParams reads it later, when Volley assembles the request.
		js = new JSONObject();
		try {
			js.put("user_name", name);
			js.put("mobile", mobile);
			js.put("email", email);
			js.put("pwd", pwd);
			js.put("code", code);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestQueue mQueue = ShoppingMallActivities.queue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				com.sun.shoppingmall.tools.AppConstants.SERVER + "index.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						JSONObject js;
						try {
							js = new JSONObject(response);
							int parseInt_error = Integer.parseInt(js
									.optString("error"));
							if (parseInt_error == 0) {
								AlertDialog.Builder builder = new AlertDialog.Builder(
										InPutPass.this);
								builder.setTitle("提示");
								builder.setMessage("用户注册成功,请登录...");
								builder.setCancelable(false);
								builder.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Opens the login screen on top of this one. This
												// activity is not finished, so going back returns
												// here.
												Intent intent = new Intent(
														InPutPass.this,
														Login.class);
												startActivity(intent);
												dialog.dismiss();
											}
										});
								AlertDialog dialog = builder.create();
								dialog.show();
							} else {
								Toast.makeText(getApplicationContext(),
										"注册失败...", Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("openid", "1");
				// The timestamp is set first, then getStr, so the signature covers the same value
				// that is sent as "timesnamp".
				bingge = new Date().getTime() + "";
				getStr(action, controller);
				map.put("sign", sign);
				map.put("a", action);
				map.put("c", controller);
				map.put("timesnamp", bingge);
				map.put("param", js.toString());
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * md5加密
	 * 
	 * @param plainText
	 */
	public void md5s(String plainText) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			// Each digest byte is shifted into 0 to 255 and written as two hex digits, so 16 bytes
			// give 32 characters.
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

	private void getStr(String action, String controller) {
		// sign ends as the hex MD5 of the hex MD5 of "register" + "user" + timestamp + the fixed
		// suffix; the second call rehashes the first result.
		md5s(action + controller + bingge + "YOUR_SIGN_SALT");
		md5s(sign);
	}
}
