/*
 * Callback the two confirmation dialogs run when their sure text is tapped.
 */
package com.pelnemex.workshop.utils;

public interface OnClickOKListener {
	public void onClickOK();
}
