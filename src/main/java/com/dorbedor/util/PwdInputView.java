/*
 * Both constructors configure a numeric password input type and a four-character length filter.
 * setFilters replaces any filters given by XML attributes.
 */
package com.dorbedor.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input box for a meeting password: at most 4 digits, shown as dots.
 */
public class PwdInputView extends EditText {

	public PwdInputView(Context context) {
		super(context);
		init();
	}

	public PwdInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// Longer typed or pasted input is cut to four characters.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
	}
}
