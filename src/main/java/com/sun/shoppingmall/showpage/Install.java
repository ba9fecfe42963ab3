/*
 * Shows the install screen and, through the shared preferences file "user_id", decides whether a
 * user is logged in; a stored "id" other than "-1" counts as logged in. Logging out clears that
 * file, broadcasts the "refresh" action so listeners can update, and closes the screen.
 */
package com.sun.shoppingmall.showpage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sun.shoppingmall.R;

/*
 * 安装界面
 * 
 */
public class Install extends Activity{

	private SharedPreferences preferences;
	private Button buttonBack 	;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install);
		// Must run before the login check below, which hides buttonBack and would otherwise hit a
		// null field.
		iniView();	
		//存储取出有没有登录的东西
		 preferences=getSharedPreferences("user_id",MODE_PRIVATE);
		// A missing key yields the default "-1", so a fresh install is treated as logged out and
		// loses the log-out button.
		if (preferences.getString("id", "-1").equals("-1")) {
			buttonBack.setVisibility(View.GONE);	
		}else {
			System.out.println("看看我登录了没有...我是第二个。。。");
			Toast.makeText(this, "加载登录上的界面", Toast.LENGTH_LONG).show();
		}		
	}
	
	/*
	 * 退出此用户登录
	 */
	public void backoff(View v){
		//清除登录报存下来的信息
		preferences.edit().clear().commit();		
		// The broadcast goes out after the preferences are cleared, so any receiver that rereads
		// "user_id" sees the logged-out state.
		Intent intent=new Intent();		
		intent.setAction("refresh");
		sendBroadcast(intent);
		finish();		
	}
	
	/*
	 * 安装界面的返回
	 */
	public void clickback(View v){
		finish();	
	}

	private void iniView() {
		buttonBack	=(Button) findViewById(R.id.buttonBack);	
	}
}
