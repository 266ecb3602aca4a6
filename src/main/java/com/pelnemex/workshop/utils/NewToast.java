/*
 * Shows a short toast from either a text or a string resource id; the two overloads differ only in
 * how the text is given.
 */
package com.pelnemex.workshop.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast.
 */
public class NewToast {

	public static void makeText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void makeText(Context context, int textRes) {
		Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
	}
}
