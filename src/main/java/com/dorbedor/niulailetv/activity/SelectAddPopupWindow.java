package com.dorbedor.niulailetv.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorbedor.niulailetv.R;

/**
 * The "more" menu popup (layout activity_moremenu): my orders, scan, create course, contacts. Each row
 * goes to the caller's listener. Its width is fixed (160dp) so getWidth() is known before it shows.
 */
public class SelectAddPopupWindow extends PopupWindow {

	private static final int[] ROW_IDS = { R.id.popmenu_me_order, R.id.popmenu_qrcode,
			R.id.popmenu_createcourse, R.id.popmenu_addcontacts };

	public SelectAddPopupWindow(Activity context, View.OnClickListener itemsOnClick, String type) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.activity_moremenu, null);
		for (int i = 0; i < ROW_IDS.length; i++) {
			View row = menuView.findViewById(ROW_IDS[i]);
			if (row != null) {
				row.setOnClickListener(itemsOnClick);
			}
		}
		setContentView(menuView);
		float density = context.getResources().getDisplayMetrics().density;
		setWidth((int) (160 * density + 0.5f));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
