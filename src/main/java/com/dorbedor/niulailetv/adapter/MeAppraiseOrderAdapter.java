/*
 * Shows the user's orders for rating in listitem_me_order rows, with product name, price, cover
 * and a rate button. The row and the rate button each carry their OrderListInfo as the tag, so the
 * two outside listeners set through the setters can tell which order was clicked. Views are
 * inflated once and reused through a ViewHolder kept in the tag, and getView rebinds every field
 * because rows are recycled.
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

public class MeAppraiseOrderAdapter extends BaseObjectListAdapter {
	/**
	 * Listener for the rate button of every row.
	 */
	private View.OnClickListener clickListener;
	/**
	 * Listener for taps on the whole row, meant to open the order's detail.
	 */
	private View.OnClickListener detailClickListener;
	
	public MeAppraiseOrderAdapter(BaseApplication mApplication,
			Context mContext, List<? extends Entity> datas) {
		super(mApplication, mContext, datas);
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.listitem_me_order,null);
			holder = new ViewHolder();
			holder.tx_order_content = (TextView) convertView.findViewById(R.id.tx_order_content);
			holder.tx_order_price = (TextView) convertView.findViewById(R.id.tx_order_price);
			holder.tx_appraise_teache = (TextView) convertView.findViewById(R.id.tx_appraise_teache);
			holder.btn_off_teach = (Button) convertView.findViewById(R.id.btn_off_teach);
			holder.btn_wait_teach = (Button) convertView.findViewById(R.id.btn_wait_teach);
			holder.listview_item = (RelativeLayout) convertView.findViewById(R.id.listview_item);
			holder.order_img = (ImageView) convertView.findViewById(R.id.order_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		OrderListInfo d = (OrderListInfo)this.getItem(position);
		holder.tx_order_content.setText(d.productname);
		// The price is the order fee followed by the currency string resource. For example, fee
		// "30" is shown as "30" with that suffix attached.
		holder.tx_order_price.setText(d.ordfee+mContext.getResources().getString(R.string.niu_money));
		// statuscomment "1" marks a rated order: the label is set and the rate button hidden. Any
		// other value clears the label and shows the button, so recycled rows switch correctly.
		if(d.statuscomment.equals("1")){
			holder.tx_appraise_teache.setText("已评价");
			holder.btn_wait_teach.setVisibility(View.GONE);
		}else{
			holder.tx_appraise_teache.setText("");
			holder.btn_wait_teach.setVisibility(View.VISIBLE);
			holder.btn_wait_teach.setText("评价");
		}
		// The second button is hidden in every row of this list.
		holder.btn_off_teach.setVisibility(View.GONE);
		holder.btn_wait_teach.setTag(d);
		// Rows bound before setOnClickListsener is called get a null listener, so the button stays
		// without a handler until they are bound again.
		holder.btn_wait_teach.setOnClickListener(clickListener);
		//加载商品图片
		
		if(!StringUtils.isEmpty(d.coverpic)){
			ImageLoader imageLoader = ImageLoader.getInstance();
		    imageLoader.displayImage(CommonValue.UPLOAD_URL_FILE+d.coverpic,holder.order_img, mApplication.options);
		}else{
			holder.order_img.setImageResource(R.drawable.niu_live_default_img);
		}
		holder.listview_item.setTag(d);
		holder.listview_item.setOnClickListener(detailClickListener);
		return convertView;
	}
	

	/**
	 * Affects rate buttons in rows bound after this call.
	 */
	public void setOnClickListsener(View.OnClickListener listener){
		clickListener = listener;
	}
	
	/**
	 * Affects whole-row taps in rows bound after this call.
	 */
	public void setOnClickListenerDetail(View.OnClickListener listener){
		detailClickListener = listener;
	}
	
	public class ViewHolder {
		TextView tx_order_content;
		TextView tx_order_price;
		TextView tx_appraise_teache;
		Button btn_off_teach;
		Button btn_wait_teach;
		RelativeLayout listview_item;
		ImageView order_img;
	}
}
