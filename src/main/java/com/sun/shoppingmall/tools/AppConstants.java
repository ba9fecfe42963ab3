/*
 * Holds app-wide constants. The server base URL is not final, and every request or image URL
 * concatenates its current value. The rest are app ids and fixed key strings.
 */
package com.sun.shoppingmall.tools;

/**
 * 本类主要用于保存一些整个应用的常量
 */
public class AppConstants {
	// 服务器地址：所有请求和图片链接都由它拼出；默认指向本机的替身服务器
	public static String SERVER = "http://127.0.0.1:8765/tdt_api/";
	
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	public static final String WX_ACTION = "action";
	public static final String WX_ACTION_INVITE = "invite";
	public static final String WX_RESULT = "result";
	public static final String WX_RESULT_CODE = "ret";
	public static final String WX_RESULT_MSG = "msg";
	
    /**
     * Groups the key names used with ShowMsgActivity.
     */
    public static class ShowMsgActivity {
    	public static final String STitle = "showmsg_title";
    	public static final String SMessage = "showmsg_message";
    	public static final String BAThumbData = "showmsg_thumb_data";
    }
}
