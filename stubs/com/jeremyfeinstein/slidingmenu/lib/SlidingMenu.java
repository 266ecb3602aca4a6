/*
 * Stand-in for the SlidingMenu library (not served by any registry here): a plain side menu.
 * The menu lies behind the content; showing it reveals it at the left and moves the content aside
 * by the menu's width, with the shadow at the content's edge. It always slides from the left, has
 * no touch gestures and no animation, and calls its open and close listeners.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private final View shadow;
	private boolean showing;
	private OnOpenListener openListener;
	private OnCloseListener closeListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		shadow = new View(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		behind.setVisibility(GONE);
		shadow.setVisibility(GONE);
	}

	/** Puts the menu behind the content; SlidingFragmentActivity calls it. */
	public void attach(View menu, View content) {
		behind.addView(menu);
		above.addView(content);
	}

	/** Only the left mode exists here. */
	public void setMode(int mode) {
	}

	/** Touches above the menu are not tracked here. */
	public void setTouchModeAbove(int mode) {
	}

	public void setBehindWidthRes(int res) {
		behind.getLayoutParams().width = getResources().getDimensionPixelSize(res);
	}

	public void setShadowDrawable(int res) {
		shadow.setBackgroundResource(res);
	}

	public void setShadowWidth(int width) {
		shadow.getLayoutParams().width = width;
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void showMenu() {
		show(true);
	}

	public void showContent() {
		show(false);
	}

	public void toggle(boolean animate) {
		show(!showing);
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	private void show(boolean menu) {
		if (menu == showing) {
			return;
		}
		showing = menu;
		int width = behind.getLayoutParams().width;
		behind.setVisibility(menu ? VISIBLE : GONE);
		shadow.setVisibility(menu ? VISIBLE : GONE);
		shadow.setTranslationX(width - shadow.getLayoutParams().width);
		above.setTranslationX(menu ? width : 0);
		if (menu && openListener != null) {
			openListener.onOpen();
		} else if (!menu && closeListener != null) {
			closeListener.onClose();
		}
	}
}
