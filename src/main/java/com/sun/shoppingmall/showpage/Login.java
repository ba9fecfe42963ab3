/*
 * Sends the typed email and password to user/login through PostToServer. If the reply has error
 * "0", the user_id is stored under "id" in the "user_id" preferences, a "refresh" broadcast is
 * sent and the page closes. Any other error value shows a wrong-credentials toast, and a request
 * failure shows a connection toast. The free-register button opens FreeRegister and the return
 * button only closes the page.
 */
package com.sun.shoppingmall.showpage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sun.shoppingmall.R;
import com.sun.shoppingmall.tools.PostToServer;

import org.json.JSONException;
import org.json.JSONObject;

// 个人中心的登录：成功后保存用户 id，发出 "refresh" 广播让个人中心切换面板，然后关闭
public class Login extends Activity implements View.OnClickListener {
	/**
	 * Read again on every login tap, so whatever the fields hold at that moment is what gets sent.
	 */
	private EditText edituser_name, edituser_pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		edituser_name = (EditText) findViewById(R.id.edituse_name);
		edituser_pass = (EditText) findViewById(R.id.edituser_pass);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.freeRegister).setOnClickListener(this);
		findViewById(R.id.login_return).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			JSONObject param = new JSONObject();
			try {
				// Both values are trimmed before sending, so leading or trailing spaces in the
				// password are dropped too.
				param.put("email", edituser_name.getText().toString().trim());
				param.put("pwd", edituser_pass.getText().toString().trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			PostToServer.post(this, "user", "login", param, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject js = new JSONObject(response);
						// optString returns "" when error is missing, so a reply without that key
						// counts as a failed login instead of throwing.
						if (js.optString("error").equals("0")) {
							SharedPreferences.Editor editor = getSharedPreferences("user_id",
									Activity.MODE_PRIVATE).edit();
							editor.putString("id", js.getString("user_id"));
							// commit writes synchronously, so the id is saved before the broadcast
							// lets other screens read it.
							editor.commit();
							sendBroadcast(new Intent("refresh"));
							finish();
						} else {
							Toast.makeText(getApplicationContext(), "帐号或密码不正确",
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						// A reply that is not JSON is only logged; the user sees no message and
						// the page stays open.
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(getApplicationContext(), "网络连接失败...",
							Toast.LENGTH_LONG).show();
				}
			});
			break;
		case R.id.freeRegister:
			startActivity(new Intent(this, FreeRegister.class));
			break;
		case R.id.login_return:
			finish();
			break;
		default:
			break;
		}
	}
}
