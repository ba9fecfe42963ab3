package com.sun.shoppingmall.tools;

public class GetWhatIWant {

	public static String getLink() {
		return "http://203.0.113.10/tdt_api/upload/admin_adv/large/";
	}

}
