/*
 * Binds each OrderListInfo into a recycled listitem_me_order row: product name, fee with the
 * currency string, and the cover image or a default. Both buttons get fixed labels. The order is
 * set as the tag of both buttons and of the row container, so each of the three listeners the
 * screen passes through the setters can recover the tapped order from the clicked view.
 */
package com.dorbedor.niulailetv.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseObjectListAdapter;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.entity.Entity;
import com.dorbedor.niulailetv.entity.OrderListInfo;
import com.dorbedor.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Unpaid orders in listitem_me_order: 取消订单 goes to the delete listener, 去付款 to the update
 * listener and the row to the detail listener, each with the order as the view's tag.
 */
public class MeWaitPayOrderAdapter extends BaseObjectListAdapter {
	/**
	 * Null until the matching setter runs; a button bound while it is null gets no click handler.
	 */
	private View.OnClickListener deleteClickListener;
	private View.OnClickListener updateClickListener;
	private View.OnClickListener detailClickListener;

	public MeWaitPayOrderAdapter(BaseApplication mApplication,
			Context mContext, List<? extends Entity> datas) {
		super(mApplication, mContext, datas);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_me_order, null);
			holder = new ViewHolder();
			holder.tx_order_content = (TextView) convertView.findViewById(R.id.tx_order_content);
			holder.tx_order_price = (TextView) convertView.findViewById(R.id.tx_order_price);
			holder.btn_off_teach = (Button) convertView.findViewById(R.id.btn_off_teach);
			holder.btn_wait_teach = (Button) convertView.findViewById(R.id.btn_wait_teach);
			holder.listview_item = (RelativeLayout) convertView.findViewById(R.id.listview_item);
			holder.order_img = (ImageView) convertView.findViewById(R.id.order_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderListInfo d = (OrderListInfo) this.getItem(position);
		holder.tx_order_content.setText(d.productname);
		// ordfee is joined as text with the niu_money string, so an ordfee of "99" shows as 99
		// followed by that string.
		holder.tx_order_price.setText(d.ordfee + mContext.getResources().getString(R.string.niu_money));
		// With no cover the default image replaces whatever a recycled row showed; otherwise the
		// image loader fetches UPLOAD_URL_FILE plus coverpic with the application's shared display
		// options.
		if (!StringUtils.isEmpty(d.coverpic)) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(CommonValue.UPLOAD_URL_FILE + d.coverpic, holder.order_img, mApplication.options);
		} else {
			holder.order_img.setImageResource(R.drawable.niu_live_default_img);
		}
		// The labels are fixed, since every order in this list is unpaid; tags and listeners are
		// set again on each bind, so a recycled row points at its current order.
		holder.btn_off_teach.setText("取消订单");
		holder.btn_off_teach.setTag(d);
		holder.btn_off_teach.setOnClickListener(deleteClickListener);
		holder.btn_wait_teach.setText("去付款");
		holder.btn_wait_teach.setTag(d);
		holder.btn_wait_teach.setOnClickListener(updateClickListener);
		// A tap anywhere on the row container opens the detail, with the same order in its tag as
		// the buttons carry.
		holder.listview_item.setTag(d);
		holder.listview_item.setOnClickListener(detailClickListener);
		return convertView;
	}

	/**
	 * Set these before rows are bound; rows bound earlier keep the listener they had.
	 */
	public void setOnClickListenerDelete(View.OnClickListener listener) {
		deleteClickListener = listener;
	}

	public void setOnClickListenerUpdate(View.OnClickListener listener) {
		updateClickListener = listener;
	}

	public void setOnClickListenerDetail(View.OnClickListener listener) {
		detailClickListener = listener;
	}

	public class ViewHolder {
		TextView tx_order_content;
		TextView tx_order_price;
		Button btn_off_teach;
		Button btn_wait_teach;
		RelativeLayout listview_item;
		ImageView order_img;
	}
}
