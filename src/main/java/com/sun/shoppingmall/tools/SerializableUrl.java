/*
 * Wraps one URL string in a Serializable holder, whose fixed serialVersionUID keeps its serialized
 * form stable.
 */
package com.sun.shoppingmall.tools;

import java.io.Serializable;

public class SerializableUrl implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uRL;

	public SerializableUrl(String url) {
		this.uRL = url;
	}

	public String getuRL() {
		return uRL;
	}

	public void setuRL(String uRL) {
		this.uRL = uRL;
	}

}
