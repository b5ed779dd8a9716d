/*
 * Binds course rows that show a cover image, name, time range, view count and sponsor name, along
 * with a collect toggle and a share button. Each bind reattaches click listeners that capture the
 * row's CourseInfo and its icon. The collect listener reads the icon's content description as the
 * current state and calls BaseApiClient to add or remove the like. On success it updates the icon,
 * the description and the item's collect field. The time field set through setTime chooses between
 * two date layouts for every row.
 */
package com.dorbedor.niulailetv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class Level1FindAdapter extends BaseObjectListAdapter {

	/**
	 * "1" selects the month-day layout with the start time; null or any other value selects the
	 * start-end hours layout.
	 */
	private String time;

	/**
	 * Takes effect only on rows bound after the call, because nothing notifies the adapter here.
	 * Rows already on screen keep their text until they are rebound.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public Level1FindAdapter(BaseApplication ac, Context context,
			List<? extends Entity> data) {
		super(ac, context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1;
		if (convertView == null) {

			holder1 = new ViewHolder1();
			convertView = mInflater.inflate(R.layout.level1_item, null);
			holder1.imageView = (ImageView) convertView
					.findViewById(R.id.level1_img);
			holder1.time = (TextView) convertView.findViewById(R.id.level1_time);
			holder1.name = (TextView) convertView.findViewById(R.id.level_name);
			holder1.lookCount = (TextView) convertView.findViewById(R.id.look_count);
			holder1.sponsor_text = (TextView) convertView.findViewById(R.id.sponsor_text);
			holder1.layout_share = (RelativeLayout) convertView
					.findViewById(R.id.layout_share);
			holder1.img_share = (ImageView) convertView
					.findViewById(R.id.img_share);
			
			holder1.img_activity = (ImageView) convertView
					.findViewById(R.id.img_activity);
			holder1.layout_activity = (RelativeLayout) convertView
					.findViewById(R.id.layout_activity);
			convertView.setTag(holder1);
		} else {
			holder1 = (ViewHolder1) convertView.getTag();
		}

		// The cast assumes the list given to the constructor holds only CourseInfo entries.
		final CourseInfo d = (CourseInfo) getItem(position);
		
		
		//设置封面图片
		if (!StringUtils.isEmpty(d.coverpic)) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(CommonValue.UPLOAD_URL_FILE+d.coverpic, holder1.imageView, mApplication.options);
		
		}else{
			holder1.imageView.setImageResource(R.drawable.niu_live_default_img);
		}
		//设置名称
		holder1.name.setText(d.productname);

		//设置直播时间
		if (time != null && time.equals("1")) {
			// With time "1", the text is the start's month and day, a tab, then its hour and
			// minute; the end timestamp is not used.
			holder1.time.setText(StringUtils.timestampToMonth(d.date_start)
					+ "-"
					+ StringUtils.timestampToDay(d.date_start)
					+ "\t"
					+ StringUtils.timestampToHour(d.date_start)
					+ ":"
					+ StringUtils.timestampToMinute(d.date_start));
		} else {
			// Otherwise the text is the start's hour:minute, a dash, then the end's hour:minute,
			// all built by StringUtils helpers from date_start and date_end.
			holder1.time.setText(StringUtils.timestampToHour(d.date_start) + ":"
					+ StringUtils.timestampToMinute(d.date_start) + "-"
					+ StringUtils.timestampToHour(d.date_end) + ":"
					+ StringUtils.timestampToMinute(d.date_end));
		}
		
		//收藏
		final ImageView imageView = holder1.img_activity;
		// Each bind replaces the previous listener on a recycled row, so a click always acts on
		// the item now shown. Without a login, a click only opens LoginActivity and sends no
		// request.
		holder1.layout_activity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!mApplication.isLogin()) {
					Intent intent = new Intent(mContext,
							LoginActivity.class);
					mContext.startActivity(intent);
				} else {
					// The description holds the toggle state: "收藏" means not yet collected and
					// triggers the like call, and any other value triggers the delete call. It is
					// set from d.collect further down during binding, before any click can reach
					// this line.
					if (imageView.getContentDescription().equals("收藏")) {
						BaseApiClient.dotv_product_like(mApplication, mApplication.getLoginUid(),
								d.product_id, mApplication.getLoginApiKey(),
								new BaseApiClient.ClientCallback() {

									@Override
									public void onSuccess(Object data) {
										CommonEntity entity = (CommonEntity) data;
										// Only status 1 flips the icon, description and the item's
										// collect field. Other statuses, failures and errors leave
										// the row as it is.
										switch (entity.status) {
										case 1:
											showCustomToast("收藏成功");
											
											imageView
													.setImageResource(R.drawable.icon_btn_collect_no);
											imageView.setContentDescription("已收藏");
											d.collect = "1";
											break;
										}

									}

									@Override
									public void onFailure(String message) {
										
									}

									@Override
									public void onError(Exception e) {
										
									}

								});
					} else {
						// Mirrors the like call: only status 1 resets the icon, the description
						// and d.collect to the uncollected state. Any other status, a failure or
						// an error leaves the row unchanged.
						BaseApiClient.dotv_del_product_like(mApplication,
								mApplication.getLoginUid(), d.product_id,
								mApplication.getLoginApiKey(),
								new BaseApiClient.ClientCallback() {

									@Override
									public void onSuccess(Object data) {
										CommonEntity entity = (CommonEntity) data;
										switch (entity.status) {
										case 1:
											showCustomToast("取消收藏");
											imageView
													.setImageResource(R.drawable.icon_btn_collect);
											imageView.setContentDescription("收藏");
											d.collect = "0";
											break;
										}
									}

									@Override
									public void onFailure(String message) {
										
									}

									@Override
									public void onError(Exception e) {
										
									}

								});
					}
				}
			}
		});
		
		//分享
		holder1.img_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Shares the course name, course info, id and cover path; the remaining arguments
				 // are fixed strings passed as they are.
				 mApplication.showShare(d.productname, d.course_info, d.product_id,
						"course", "1", "", d.coverpic);
			}
		});
		
		//设置是否已经收藏
		if(!StringUtils.isEmpty(d.collect)&&d.collect.equals("1")){
			holder1.img_activity.setImageResource(R.drawable.icon_btn_collect_no);
			imageView.setContentDescription("已收藏");
		}else{
			holder1.img_activity.setImageResource(R.drawable.icon_btn_collect);
			imageView.setContentDescription("收藏");
		}
		
		//设置查看人数
		holder1.lookCount.setText(d.play_num);
		
		//设置赞助商
		holder1.sponsor_text.setText(d.realname);
		return convertView;
	}

	class ViewHolder1 {
		ImageView imageView;
		TextView time;
		TextView name;
		TextView lookCount;
		TextView sponsor_text;
		RelativeLayout layout_share;
		ImageView img_share;

		ImageView img_activity;
		RelativeLayout layout_activity;
	}

	public interface Level1FindAdapterCallBack{
		
		public void reset(int pos,CourseInfo course);
	}
	
	private Level1FindAdapterCallBack callBack;
	
}
