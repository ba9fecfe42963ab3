package com.sun.shoppingmall.tools;

// 存放新浪微博相关信息的类
public interface Constants {
	// App KEY：分配给第三方应用的appkey，用于新浪微博 第三方应用 去识别自己
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	// 回调页面
	public static final String REDIRECT_URL = "http://api.weibo.com/oauth2/default.html";
	// 申请的权限
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
}
