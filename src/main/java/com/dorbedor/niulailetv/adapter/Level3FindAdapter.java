/*
 * Binds CourseInfo rows into the same level2_item layout as the level-2 list, with cover, live
 * status icon, collect state and share controls. Collect taps are not handled here: one outside
 * listener, set through setOnClickListener, gets every tap, and each collect area carries its
 * row's CourseInfo as the view tag. Views are cached in a ViewHolder2 kept in the row's tag and
 * rebound on every getView call. Names are shown as plain text, without search highlighting.
 */
package com.dorbedor.niulailetv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.circleimageview.ImageUtil;
import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseObjectListAdapter;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.Entity;
import com.dorbedor.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Level3FindAdapter extends BaseObjectListAdapter {
	private String share;
	/**
	 * One listener shared by all rows. It must read the clicked item from the view's tag, since
	 * the listener itself carries no position.
	 */
	private View.OnClickListener onClickListener;
	/**
	 * Holds the position given to getView the last time a new row view was inflated. Rebinding a
	 * reused view does not change it.
	 */
	private int position = 0;
	
	public Level3FindAdapter(BaseApplication ba, Context context, List<? extends Entity> datas) {
		super(ba, context, datas);
	}

	public void setTimeShare(String share) {
		this.share = share;
	}
	

	public void setOnClickListener(View.OnClickListener listener) {
		onClickListener = listener;
	}
	
	public int getPosition() {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		if (convertView == null) {
			holder = new ViewHolder2();
			// Only set on this inflation branch, never when a view is reused.
			this.position = position;
			convertView = mInflater.inflate(R.layout.level2_item, null);
			holder.img = (ImageUtil) convertView.findViewById(R.id.level2_img);
			holder.name = (TextView) convertView.findViewById(R.id.level2_name);
			holder.info = (TextView) convertView.findViewById(R.id.level2_info);
			holder.lookCount = (TextView) convertView.findViewById(R.id.level2_look_count);
			holder.status = (ImageView) convertView.findViewById(R.id.count_status);
			holder.layout_level_status = (RelativeLayout) convertView.findViewById(R.id.layout_level_status);
			holder.layout_share = (RelativeLayout) convertView.findViewById(R.id.layout_home_share);
			holder.img_activity = (ImageView) convertView.findViewById(R.id.img_activity);
			holder.img_share = (ImageView) convertView.findViewById(R.id.img_share);
			holder.layout_activity = (RelativeLayout) convertView.findViewById(R.id.layout_activity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		final CourseInfo d = (CourseInfo) getItem(position);
		if(!StringUtils.isEmpty(d.coverpic)){
			ImageLoader imageLoader = ImageLoader.getInstance();
		    imageLoader.displayImage(CommonValue.UPLOAD_URL_FILE+d.coverpic,holder.img, mApplication.options);
		}else{
			// The default image is set when there is no cover path, so a recycled row drops the
			// previous cover.
			holder.img.setImageResource(R.drawable.niu_live_default_img);
		}
		// If no listener has been set yet, null is passed and the collect area has no click
		// handler.
		holder.layout_activity.setOnClickListener(onClickListener);
		// The tag is reset on each bind, so a recycled row reports the item it shows now, not the
		// one it was built for.
		holder.layout_activity.setTag(d);
		holder.img_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shares the course with its name, course_info, product_id and cover path, plus
				// fixed type "course", flag "1" and an empty argument.
				mApplication.showShare(d.productname, d.course_info, d.product_id, "course","1","",d.coverpic);
			}
		});
		
		// Shown by default, then hidden unless live_in is "1", "2" or "3"; null or empty also hide
		// it.
		holder.layout_level_status.setVisibility(View.VISIBLE);
		//课堂状态 1：直播中 2：预告 3：回播 
		if(!StringUtils.isEmpty(d.live_in) && d.live_in.equals("1")){
			holder.status.setImageResource(R.drawable.icon_zhongbo);
		}else if(!StringUtils.isEmpty(d.live_in) && d.live_in.equals("2")){
			holder.status.setImageResource(R.drawable.icon_trailer);
		}else if(!StringUtils.isEmpty(d.live_in) && d.live_in.equals("3")){
			holder.status.setImageResource(R.drawable.icon_playback);
		}else{
			holder.layout_level_status.setVisibility(View.GONE);
		}
		
		if(!StringUtils.isEmpty(d.collect) && d.collect.equals("1")){
			//已收藏
			holder.img_activity.setImageResource(R.drawable.icon_btn_collect_no);
			// The outside listener can read this collected or uncollected label from the view to
			// choose its action.
			holder.img_activity.setContentDescription("已收藏");
		}else{
			//未收藏
			holder.img_activity.setImageResource(R.drawable.icon_btn_collect);
			holder.img_activity.setContentDescription("收藏");
		}
		
		// Only a share flag of exactly "1" shows the share area.
		if(!StringUtils.isEmpty(share) && share.equals("1")){
			holder.layout_share.setVisibility(View.VISIBLE);
		}else{
			holder.layout_share.setVisibility(View.GONE);
		}
		holder.name.setText(d.productname);	
		holder.info.setText(d.realname);
		holder.lookCount.setText(d.play_num);
		return convertView;
	}
	
	class ViewHolder2 {
		ImageUtil img;
		TextView name;
		TextView info;
		TextView lookCount;
		ImageView status;
		RelativeLayout layout_level_status;
		RelativeLayout layout_share;
		RelativeLayout layout_activity;
		ImageView img_activity;
		ImageView img_share;
	}
}
