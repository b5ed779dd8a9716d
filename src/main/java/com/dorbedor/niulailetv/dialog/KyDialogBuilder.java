/*
 * Builds the whole view tree in the constructor: a white rounded panel holding title, message, a
 * one-pixel divider and a 48dp row of two equal-width buttons, each hidden until its setter fills
 * it. The setters only change text, listener and visibility, so they can be called in any order.
 * The positive button's text color is a pressed/normal ColorStateList, rebuilt whenever either
 * color changes.
 */
package com.dorbedor.niulailetv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Confirmation dialog built in code: a title, a message and up to two buttons (negative on the left,
 * positive on the right). A button shows only once its text is set. The callers' listeners decide
 * when to dismiss.
 */
public class KyDialogBuilder extends Dialog {

	private final TextView mTitle;
	private final TextView mMessage;
	private final Button mNegativeButton;
	private final Button mPositiveButton;
	private final GradientDrawable mBackground;
	/**
	 * Both colors start equal, so the positive label does not change when pressed until a caller
	 * sets them apart.
	 */
	private int mPositiveNormalColor = 0xff1e88e5;
	private int mPositivePressedColor = 0xff1e88e5;

	public KyDialogBuilder(Context context) {
		super(context);
		// The title bar has to be dropped before setContentView, because window features cannot be
		// requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// Pixel sizes scale by screen density: at density 2.0, pad is 32px and the minimum width
		// is 560px.
		int pad = (int) (16 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setMinimumWidth((int) (280 * density));
		mBackground = new GradientDrawable();
		mBackground.setColor(Color.WHITE);
		mBackground.setCornerRadius(8 * density);
		// mBackground is kept as a field so setBackgroundAlpha later changes this same drawable.
		root.setBackgroundDrawable(mBackground);

		mTitle = new TextView(context);
		mTitle.setTextSize(18);
		mTitle.setTextColor(0xff333333);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setPadding(pad, pad, pad, 0);
		mTitle.setVisibility(View.GONE);
		root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mMessage = new TextView(context);
		mMessage.setTextSize(15);
		mMessage.setTextColor(0xff666666);
		mMessage.setGravity(Gravity.CENTER);
		mMessage.setPadding(pad, pad, pad, pad);
		mMessage.setVisibility(View.GONE);
		root.addView(mMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View divider = new View(context);
		divider.setBackgroundColor(0xffdddddd);
		root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// Negative is added first, so it sits on the left; each button has width 0 and weight 1,
		// and a GONE button takes no space, so a lone visible button fills the row.
		mNegativeButton = newButton(context, buttons);
		mNegativeButton.setTextColor(0xff666666);
		mPositiveButton = newButton(context, buttons);
		updatePositiveTextColor();
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (48 * density)));

		setContentView(root);
		// The window's own background is made transparent so only the rounded panel shows, with no
		// frame around its corners.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private static Button newButton(Context context, LinearLayout parent) {
		Button button = new Button(context);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setTextSize(16);
		button.setVisibility(View.GONE);
		parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		return button;
	}

	/**
	 * Overrides Dialog.setTitle, so the text goes into the custom title view rather than the
	 * removed window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
	}

	public void setMessage(CharSequence message) {
		mMessage.setText(message);
		mMessage.setVisibility(View.VISIBLE);
	}

	public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
		mNegativeButton.setText(text);
		mNegativeButton.setOnClickListener(listener);
		mNegativeButton.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
		mPositiveButton.setText(text);
		mPositiveButton.setOnClickListener(listener);
		mPositiveButton.setVisibility(View.VISIBLE);
	}

	public void setPositiveNormalTextColor(int color) {
		mPositiveNormalColor = color;
		updatePositiveTextColor();
	}

	public void setPositivePressedTextColor(int color) {
		mPositivePressedColor = color;
		updatePositiveTextColor();
	}

	/** Alpha (0-255) of the dialog's background panel. */
	public void setBackgroundAlpha(int alpha) {
		mBackground.setAlpha(alpha);
	}

	private void updatePositiveTextColor() {
		// Pressed comes first because ColorStateList picks the first matching state set; the empty
		// set matches any state and supplies the normal color.
		mPositiveButton.setTextColor(new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_pressed }, new int[0] },
				new int[] { mPositivePressedColor, mPositiveNormalColor }));
	}
}
