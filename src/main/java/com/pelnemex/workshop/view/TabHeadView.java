/*
 * Builds a white title bar entirely in code. It has a left button, a centred title with a hidden
 * logo on the same spot, and on the right a button and an image that both start hidden. Callers
 * reach the parts through the getters and decide which right-hand control to show. setTitleLogo
 * swaps the logo in for the title.
 */
package com.pelnemex.workshop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar: a left button, a title (or a logo in its place) and a right button or image. The
 * layout's android:text is the title and android:hint the left button's word.
 */
public class TabHeadView extends RelativeLayout {

	private final Button leftButton;
	private final Button rightButton;
	private final ImageView rightImageView;
	private final TextView title;
	private final ImageView logo;

	public TabHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 of the result is android:text and index 1 is android:hint, following the order
		// of the requested attributes. Either is null when the layout leaves it out.
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.text, android.R.attr.hint });
		CharSequence titleText = a.getText(0);
		CharSequence leftText = a.getText(1);
		a.recycle();
		setBackgroundColor(Color.WHITE);
		// 40 dp in pixels, used as the height of both buttons; at a density of 2.0 this is 80.
		int size = (int) (40 * getResources().getDisplayMetrics().density);

		leftButton = new Button(context);
		// Without a hint, the left button falls back to a built-in label.
		leftButton.setText(leftText == null ? "菜单" : leftText);
		LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
		left.addRule(ALIGN_PARENT_LEFT);
		left.addRule(CENTER_VERTICAL);
		addView(leftButton, left);

		title = new TextView(context);
		title.setText(titleText);
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		center.addRule(CENTER_IN_PARENT);
		addView(title, center);

		logo = new ImageView(context);
		logo.setVisibility(GONE);
		// A copy of the title's params, so the logo sits centred exactly where the title is.
		addView(logo, new LayoutParams(center));

		rightButton = new Button(context);
		LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
		right.addRule(ALIGN_PARENT_RIGHT);
		right.addRule(CENTER_VERTICAL);
		addView(rightButton, right);

		rightImageView = new ImageView(context);
		// Shares the right button's placement. Both start hidden, so nothing shows on the right
		// until a caller makes one of them visible.
		addView(rightImageView, new LayoutParams(right));
		rightButton.setVisibility(GONE);
		rightImageView.setVisibility(GONE);
		rightButton.setGravity(Gravity.CENTER);
	}

	public Button getLeftButton() {
		return leftButton;
	}

	public Button getRightButton() {
		return rightButton;
	}

	public ImageView getRightImageView() {
		return rightImageView;
	}

	public TextView getTitle() {
		return title;
	}

	/** Shows the logo in the title's place. */
	public void setTitleLogo(int res) {
		logo.setImageResource(res);
		logo.setVisibility(VISIBLE);
		title.setVisibility(GONE);
	}
}
