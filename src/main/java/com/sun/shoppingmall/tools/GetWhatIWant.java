/*
 * Builds the large advertisement image folder URL from the current server base.
 */
package com.sun.shoppingmall.tools;

public class GetWhatIWant {

	public static String getLink() {
		return AppConstants.SERVER + "upload/admin_adv/large/";
	}

}
