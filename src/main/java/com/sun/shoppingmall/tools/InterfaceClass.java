/*
 * Nests DialogOnClick, which adds nothing to DialogInterface.OnClickListener.
 */
package com.sun.shoppingmall.tools;

import android.content.DialogInterface;

public class InterfaceClass {
	public interface DialogOnClick extends DialogInterface.OnClickListener {

	}
}
