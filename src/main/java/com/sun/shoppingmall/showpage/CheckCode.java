/*
 * Screen that checks a typed code against the "parCode" extra it was launched with. On a match it
 * sends the same intent and its extras on to InPutPass; otherwise it shows an error toast and
 * stays open.
 */
package com.sun.shoppingmall.showpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sun.shoppingmall.R;

public class CheckCode extends Activity implements View.OnClickListener{
	private EditText editText11;
	private Button checkButton;
	
 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkcode);
        editText11 = (EditText)findViewById(R.id. editText11);
        // The button with id registerr runs the check in onClick.
        checkButton = (Button)findViewById(R.id.registerr);
        checkButton.setOnClickListener(this);
    }

@Override
public void onClick(View v) {

	Intent intent = getIntent();
	Bundle bundle = intent.getExtras();
	  // Only the typed text is trimmed, so " 1234 " matches a stored "1234".
	  if(editText11.getText().toString().trim().equals(bundle.getString("parCode")) ){
				Toast.makeText(this, "成功验证...",Toast.LENGTH_LONG).show();
				// Reuses the launching intent, so every original extra reaches InPutPass.
				intent.setClass(CheckCode.this,InPutPass.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{
				Toast.makeText(this, "验证码不正确...",Toast.LENGTH_LONG).show();
			}
	  
	  intent.getStringExtra("parCode");
}


}
