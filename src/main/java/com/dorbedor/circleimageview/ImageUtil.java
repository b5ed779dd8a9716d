package com.dorbedor.circleimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A plain ImageView under the name the layouts use.
 */
public class ImageUtil extends ImageView {

	public ImageUtil(Context context) {
		super(context);
	}

	public ImageUtil(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
