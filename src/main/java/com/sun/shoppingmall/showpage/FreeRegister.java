/*
 * Collects sign-up data and checks each field as focus leaves it. Asking for a code posts the
 * phone number to the server and keeps the reply's "result" in realYanzhengma; leaving the code
 * box with a matching entry sets isYanzheng. The next-step button then requires that flag and two
 * equal passwords before passing the name, phone, email, password and mhandler to PostForIfLogin.
 * mhandler receives the outcome as message 11 and either shows a success dialog that closes the
 * screen or shows the server's "msg".
 */
package com.sun.shoppingmall.showpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.tools.InterfaceClass;
import com.sun.shoppingmall.tools.PostForIfLogin;
import com.sun.shoppingmall.ShoppingMallActivities;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于手机短信验证和填写账户的你资料，进行用户注册
 *
 */
public class FreeRegister extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {
	private EditText user_name, user_mailbox, user_num, user_yanzheng,
			user_mima1, user_mima2;
	private Button getyanzhengma, nextstep;
	private String bingge;
	private String sign;
	private JSONObject js;
	/**
	 * Only the reply to the code request fills this in. It stays null until that reply arrives, so
	 * no entry in the code box can match before then.
	 */
	private String realYanzhengma;
	/**
	 * Only ever set to true, so after one matching entry it stays true for the life of the screen,
	 * even if the box is edited later.
	 */
	private boolean isYanzheng = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freeregister);
		iniControl();
	}

	/**
	 * 进行控件的注册获取
	 */
	private void iniControl() {
		user_name = (EditText) findViewById(R.id.user_name);
		user_mailbox = (EditText) findViewById(R.id.user_mailbox);
		user_num = (EditText) findViewById(R.id.user_num);
		user_yanzheng = (EditText) findViewById(R.id.yanzhengma);
		user_mima1 = (EditText) findViewById(R.id.password);
		user_mima2 = (EditText) findViewById(R.id.passwords);
		nextstep = (Button) findViewById(R.id.nextstep);
		user_name.setOnFocusChangeListener(this);
		user_mailbox.setOnFocusChangeListener(this);
		user_yanzheng.setOnFocusChangeListener(this);
		user_mima1.setOnFocusChangeListener(this);
		user_mima2.setOnFocusChangeListener(this);
		user_num.setOnFocusChangeListener(this);
		getyanzhengma = (Button) findViewById(R.id.getyanzhengma);
		getyanzhengma.setOnClickListener(this);
		nextstep.setOnClickListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each check runs when a field loses focus and only shows a toast; nothing stops the user
		// moving on, and only the code check changes state.
		switch (v.getId()) {
		case R.id.user_name:
			if (!hasFocus) {
				if (user_name.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "用户名不能为空",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.user_mailbox:
			if (!hasFocus) {
				Pattern pattern = Pattern
						.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
				Matcher m = pattern.matcher(user_mailbox.getText().toString()
						.trim());
				if (!m.matches()) {
					Toast.makeText(getApplicationContext(), "你请入的邮箱的格式不正确",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.user_num:
			if (!hasFocus) {
				// Eleven digits in all: 13 and any digit, 15 and any digit but 4, or 18 and 0 or 5
				// to 9, followed by eight more digits. So "13812345678" passes, while
				// "15412345678" and "18312345678" fail.
				Pattern p = Pattern
						.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
				Matcher m = p.matcher(user_num
						.getText().toString().trim());
				if (!m.matches()) {
					Toast.makeText(getApplication(), "请输入正确的手机格式",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.yanzhengma:
			if (!hasFocus) {
				// The stored code is the equals argument, so a null value just fails the match
				// rather than throwing.
				if (user_yanzheng.getText().toString().trim()
						.equals(realYanzhengma)) {
					isYanzheng = true;
				} else {
					Toast.makeText(this, "验证码输入不正确", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.password:
			if (!hasFocus) {
				if (user_mima1.getText().toString().trim().length() < 6
						|| user_mima1.getText().toString().trim().length() > 16) {
					Toast.makeText(FreeRegister.this, "密码的位数请在6到16位之间，谢谢",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.passwords:
			if (!hasFocus) {
				if (user_mima2.getText().toString().trim().length() < 6
						|| user_mima2.getText().toString().trim().length() > 16) {
					Toast.makeText(FreeRegister.this, "密码的位数请在6到16位之间，谢谢",
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getyanzhengma:
			Pattern p = Pattern
					.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
			Matcher m = p.matcher(user_num.getText().toString().trim());
			if (m.matches()) {
				volleyPostMessage("mobileCode", "user", user_num.getText()
						.toString().trim());
			} else {
				Toast.makeText(getApplication(), "请输入正确的手机格式",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.nextstep:
			System.out.println("看看我执行不...");
			if (!isYanzheng) {
				Toast.makeText(this, "请进行短信验证...", Toast.LENGTH_LONG).show();
			} else {
				// Only equality of the trimmed passwords is checked here; a wrong length is
				// reported only by the focus-loss toasts.
				if (user_mima1.getText().toString().trim()
						.equals(user_mima2.getText().toString().trim())) {
					new PostForIfLogin(FreeRegister.this, user_name.getText()
							.toString().trim(), user_num.getText().toString()
							.trim(), user_mailbox.getText().toString().trim(),
							user_mima1.getText().toString().trim(), mhandler);
				} else {
					Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 手机短信验证-->volley联网
	 * 
	 * @param action
	 * @param controller
	 * @param mobile
	 */
	public void volleyPostMessage(final String action, final String controller,
			final String mobile) {
		// Stored in the shared js field, which getParams reads only when Volley builds the
		// request.
		js = new JSONObject();
		try {
			js.put("mobile", mobile);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestQueue mQueue = ShoppingMallActivities.queue(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				com.sun.shoppingmall.tools.AppConstants.SERVER + "index.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject reply;
						try {
							reply = new JSONObject(response);
							realYanzhengma = reply.optString("result");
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
				// The timestamp is taken before getStr, so the signature and the "timesnamp"
				// parameter carry the same value.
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
		// The inner MD5 covers action, controller, timestamp and the fixed suffix, and the outer
		// one hashes that hex string. For the code request the input begins "mobileCode" + "user".
		md5s(action + controller + bingge + "YOUR_SIGN_SALT");
		md5s(sign);
	}

	/**
	 * Listener for the success dialog's button: it finishes this activity, then dismisses the
	 * dialog.
	 */
	public class DialogListener implements InterfaceClass.DialogOnClick {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			FreeRegister.this.finish();
			dialog.dismiss();
		}
	}

	/**
	 * Created during construction on the activity's thread, so messages are handled there. Only
	 * what 11 is handled, and msg.obj must be a JSONObject reply with "error" and optionally
	 * "msg".
	 */
	public Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 11:
				JSONObject js = (JSONObject) msg.obj;
				System.out.println(js);
				// "error" 0 means success. The dialog cannot be cancelled, so its button, which
				// closes this screen, is the only way out.
				if (Integer.parseInt(js.optString("error")) == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							FreeRegister.this);
					builder.setTitle("提示");
					builder.setMessage("用户注册成功,请登录...");
					builder.setCancelable(false);
					builder.setPositiveButton("确定",
							new FreeRegister.DialogListener());
					AlertDialog dialog = builder.create();
					dialog.show();
					Toast.makeText(FreeRegister.this, "注册成功...",
							Toast.LENGTH_LONG).show();
				} else {
					// Any other code shows the server's "msg" text, or an empty toast if the reply
					// has none.
					Toast.makeText(FreeRegister.this, js.optString("msg"),
							Toast.LENGTH_LONG).show();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
}
