/*
 * Shows a list of CourseInfo rows in the level2_item layout, each with a cover image, name, real
 * name, play count, a status icon and collect and share controls. getView inflates a row once,
 * keeps its views in a ViewHolder2 stored in the view's tag, and then rebinds every field on each
 * call, because a recycled row still carries the last item's state. A collect tap calls the like
 * or unlike API and, on status 1, updates both the icon and the item's collect field, so later
 * rebinds agree. The share area follows the flag given to setTimeShare, and names are highlighted
 * with the shared CommonValue.SEARCH_KEYWORDS.
 */
package com.dorbedor.niulailetv.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.circleimageview.ImageUtil;
import com.dorbedor.niulailetv.BaseApiClient;
import com.dorbedor.niulailetv.BaseApplication;
import com.dorbedor.niulailetv.BaseObjectListAdapter;
import com.dorbedor.niulailetv.CommonValue;
import com.dorbedor.niulailetv.R;
import com.dorbedor.niulailetv.activity.LoginActivity;
import com.dorbedor.niulailetv.entity.CommonEntity;
import com.dorbedor.niulailetv.entity.CourseInfo;
import com.dorbedor.niulailetv.entity.Entity;
import com.dorbedor.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Level2FindAdapter extends BaseObjectListAdapter {
	/**
	 * Share flag read on every bind: "1" shows the share area, while null, empty or any other
	 * value hides it. It takes effect for rows bound after it is set.
	 */
	private String share;
	public Level2FindAdapter(BaseApplication ba, Context context, List<? extends Entity> datas) {
		super(ba, context, datas);
	}

	public void setTimeShare(String share) {
		this.share = share;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On the first call for a row the layout is inflated and its views are looked up once. On
		// reuse the holder comes back from the tag, so findViewById is skipped.
		ViewHolder2 holder;
		if (convertView == null) {
			holder = new ViewHolder2();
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
		// The list must hold CourseInfo items, or this cast throws. The item is final so that the
		// click listeners below act on this row's item.
		final CourseInfo d = (CourseInfo) getItem(position);
		// A cover path is appended to UPLOAD_URL_FILE and loaded with the application's display
		// options. With no path the default image is set, so a recycled row never keeps the
		// previous item's cover.
		if(!StringUtils.isEmpty(d.coverpic)){
			ImageLoader imageLoader = ImageLoader.getInstance();
		    imageLoader.displayImage(CommonValue.UPLOAD_URL_FILE+d.coverpic,holder.img, mApplication.options);
		}else{
			holder.img.setImageResource(R.drawable.niu_live_default_img);
		}
		
		// Both callbacks change this row's collect icon through this captured reference. The
		// listener is replaced on every bind, so a tap always acts on the item currently shown.
		final ImageView imageView = holder.img_activity;
		holder.layout_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to LoginActivity, and no request is made.
				if(!mApplication.isLogin()){
					//未登录状态
    				Intent intent = new Intent(mContext, LoginActivity.class);
        			mContext.startActivity(intent);
				}else{
					// The uncollected label sends a like request, and any other label sends an
					// unlike. Icon, label and the item's collect field change only on status 1.
					// Other statuses, failures and errors leave the row as it was.
					if(imageView.getContentDescription().equals("收藏")){
						// The like request sends the login uid, the item's product_id and the
						// login API key.
						BaseApiClient.dotv_product_like(mApplication,mApplication.getLoginUid(),d.product_id,mApplication.getLoginApiKey(), new BaseApiClient.ClientCallback() {
							@Override
							public void onSuccess(Object data) {
								CommonEntity resultEntity = (CommonEntity) data;
								switch (resultEntity.status) {
								case 1:
									showCustomToast("收藏成功");
									imageView.setImageResource(R.drawable.icon_btn_collect_no);
									imageView.setContentDescription("已收藏");
									// Storing "1" on the item keeps the collected icon when the
									// row is rebound after scrolling.
									d.collect = "1";
									break;
								}
							}
							
							@Override
							public void onFailure(String str) {
							}
							
							@Override
							public void onError(Exception e) {
								
							}
						});
					}else{
						// The unlike request takes the same uid, product_id and API key as the
						// like request.
						BaseApiClient.dotv_del_product_like(mApplication,mApplication.getLoginUid(),d.product_id,mApplication.getLoginApiKey(), new BaseApiClient.ClientCallback() {
							@Override
							public void onSuccess(Object data) {
								CommonEntity resultEntity = (CommonEntity) data;
								switch (resultEntity.status) {
								case 1:
									showCustomToast("取消收藏");
									imageView.setImageResource(R.drawable.icon_btn_collect);
									imageView.setContentDescription("收藏");
									// Storing "0" makes later rebinds show the uncollected icon
									// and label.
									d.collect = "0";
									break;
								}
							}
							
							@Override
							public void onFailure(String str) {
							}
							
							@Override
							public void onError(Exception e) {
								
							}
						});
					}
				}
			}
		});
		
		holder.img_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shares the course with its name, course_info, product_id and cover path, plus
				// fixed type "course", flag "1" and an empty argument.
				mApplication.showShare(d.productname, d.course_info, d.product_id, "course","1","",d.coverpic);
			}
		});
		
		// Reset to visible first, because a recycled row may have been hidden by an earlier item
		// with no known status.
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
		
		// The content description set here is the label the collect click handler compares
		// against, so icon and label must always be set together.
		if(!StringUtils.isEmpty(d.collect) && d.collect.equals("1")){
			//已收藏
			holder.img_activity.setImageResource(R.drawable.icon_btn_collect_no);
			imageView.setContentDescription("已收藏");
		}else{
			//未收藏
			holder.img_activity.setImageResource(R.drawable.icon_btn_collect);
			imageView.setContentDescription("收藏");
		}
		
		if(!StringUtils.isEmpty(share) && share.equals("1")){
			holder.layout_share.setVisibility(View.VISIBLE);
		}else{
			holder.layout_share.setVisibility(View.GONE);
		}
		
		// When search keywords are set, matches in the name are coloured red.
		if(!StringUtils.isEmpty(CommonValue.SEARCH_KEYWORDS)){
			holder.name.setText(mApplication.setTextViewColor(d.productname,CommonValue.SEARCH_KEYWORDS,Color.RED));	
		}else{
			holder.name.setText(d.productname);	
		}
		// The real name fills the info line and play_num fills the view count.
		holder.info.setText(d.realname);
		holder.lookCount.setText(d.play_num);
		return convertView;
	}
	
	/**
	 * Cached views of one row, created once per inflated layout.
	 */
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
